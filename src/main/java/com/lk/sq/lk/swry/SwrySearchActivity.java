/*
 * Builds a search form with an alias field, spinners for sex, nation and person type, and a search
 * button, then queries the server off the main thread and opens the list screen with the results.
 * Spinner options come from string-array resources whose entries hold a code and a label joined by
 * "="; getSZ splits them into parallel code and label arrays kept in fields. The search listener
 * maps each selected position to its code and starts getPerson. getPerson posts the request and
 * returns a Bundle through personHandler, which runs on the main thread. The right title button
 * opens the add screen.
 */
package com.lk.sq.lk.swry;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemBtnText;
import com.lk.ui.input.InputItemButton;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class SwrySearchActivity extends TopBarActivity {

	private String[] xb_;
	private String[] mz_;
	private String[] rylx_;
	private String[] xb_xb;
	private String[] mz_xb;
	private String[] rylx_xb;
	InputItemBtnText sfzText;
	InputItemText xmText;
	private int xb;
	private int mz;
	private int rylx;
	private String bm;
	private String xbStr;
	private String mzStr;
	private String rylxStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "社区三无查询", R.drawable.control_back, "+新增");
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new addSury());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		initData();
		
	}
	/**
	 * Assigned in onCreate before initData runs; initData does nothing if the layout has no such
	 * container.
	 */
	InputContainer m_gridView = null;
	private void initData() {
		if (m_gridView != null) {
			// The order of the items fixes the positions 0 to 3 that OnClickSearchListener reads
			// and casts, so reordering here breaks the search.
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			View.OnClickListener searchListener = new OnClickSearchListener();
			InputItemText bmText = new InputItemText("别名","");
			stringList.add(bmText);
			stringList.add(new InputItemSpinner("性别", getSZ(getResources().getStringArray(R.array.sex_category),"xb")));
			stringList.add(new InputItemSpinner("民族", getSZ(getResources().getStringArray(R.array.nation_category),"mz")));
			stringList.add(new InputItemSpinner("人员类型", getSZ(getResources().getStringArray(R.array.swry_rylx_category),"rylx")));
			InputItemButton btnsearch = new InputItemButton(getString(R.string.search));
			btnsearch.setLeftBtnListener(searchListener);
			stringList.add(btnsearch);
			m_gridView.AppendData(stringList);
		}
	}
	/**
	 * Splits each entry at "=", so "A=B" puts A in the code array and B in the label array at the
	 * same index. The label array goes to the spinner, so spinner position i matches code index i.
	 * bz picks which field pair is filled; an unknown bz or empty input returns null.
	 */
	public String[] getSZ(String[] str, String bz){
		if(str!=null&&str.length>0){
			if(bz.equals("xb")){
				xb_xb = new String[str.length];
				xb_ = new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if(spStr!=null&&spStr.length>0){
						xb_xb[i]=spStr[0];
						xb_[i]=spStr[1];
					}
				}
				return xb_;
			}else if(bz.equals("mz")){
				mz_xb = new String[str.length];
				mz_ = new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if(spStr!=null&&spStr.length>0){
						mz_xb[i]=spStr[0];
						mz_[i]=spStr[1];
					}
				}
				return mz_;
			}else if(bz.equals("rylx")){
				rylx_xb = new String[str.length];
				rylx_ = new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if(spStr!=null&&spStr.length>0){
						rylx_xb[i]=spStr[0];
						rylx_[i]=spStr[1];
					}
				}
				return rylx_;
			}
		}
		return null;
	}
	class OnClickScanCardListener implements View.OnClickListener {
		public void onClick(View v) {
			
		}
	}

	class OnClickSearchListener implements View.OnClickListener {
		public void onClick(View v){
			// Skips repeated taps so that one search starts only one request.
			if(!Validate.isFastClick()){
				List<InputItemBase> dataList = m_gridView.GetData();
				InputItemBase bm_adpterBase = dataList.get(0);
				InputItemSpinner xb_ = (InputItemSpinner) dataList.get(1);
				InputItemSpinner mz_ = (InputItemSpinner) dataList.get(2);
				InputItemSpinner rylx_ = (InputItemSpinner) dataList.get(3);
				
				// The spinner result is parsed as the selected position and then used as an index
				// into the code arrays below.
				xb  = Integer.parseInt(xb_.GetStringResult());
				mz  = Integer.parseInt(mz_.GetStringResult());
				rylx  = Integer.parseInt(rylx_.GetStringResult());
				
				xbStr = xb_xb[xb];
				mzStr = mz_xb[mz];
				rylxStr = rylx_xb[rylx];
				// These fields are written on the main thread before the worker starts and are
				// read by getPerson.
				bm = bm_adpterBase.GetStringResult();
				// Every path in getPerson sends a message to personHandler, which closes this
				// loading view.
				ShowLoading(SwrySearchActivity.this, "正在查询...");
				new Thread(new getPerson()).start();	
			}
		}
	}
	class addSury implements View.OnClickListener {
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(SwrySearchActivity.this, SwryAddActivity.class);
			startActivity(i);
		}
	}
	class getPerson implements Runnable{
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("BM",bm));
			// A selected code of "000" leaves that filter out, so only BM is sent in every
			// request.
			if(!mzStr.equals("000")){
				params.add(new BasicNameValuePair("MZ",mzStr));
			}
			if(!xbStr.equals("000")){
				params.add(new BasicNameValuePair("XB",xbStr));
			}
			if(!rylxStr.equals("000")){
				params.add(new BasicNameValuePair("RYLX",rylxStr));
			}
			// The timeout goes back to 30000 as soon as the request returns.
			OptRequest.timeout = 10000;
			// A null or empty response is reported below as a network error.
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/swry/getBaseList.action",params, SwrySearchActivity.this);
			OptRequest.timeout = 30000;
			Message message = new Message();
			Bundle bundle = new Bundle();
			if(by!=null&&by.length>0){
				try{
					// The message flag becomes "result" and the jsons text is passed on; any parse
					// failure is reported as a query failure.
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result",msg.getMessage());
					bundle.putString("jsons",jsons);
					message.setData(bundle);
					personHandler.sendMessage(message);
				}catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					personHandler.sendMessage(message);
				}					
			}else{
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				personHandler.sendMessage(message);
			}
		}
	}
	/**
	 * Created on the main thread, so handleMessage can show toasts and start activities.
	 */
	Handler personHandler=new Handler(){
		public void handleMessage(Message msg) {
			CloseLoading();
			if(msg.getData().getBoolean("result")){
				try{
					String jsonStr = msg.getData().getString("jsons");
					// The array is parsed here only to count records for the header, for example
					// three items give "共3条"; the raw text is passed on and parsed again by the
					// list screen.
					JSONArray arr = new JSONArray(jsonStr);
					Intent i = new Intent();
					i.putExtra("num", "共"+arr.length()+"条");
					// Labels and keys are parallel arrays: column i shows the record's value for
					// key getName[i].
					i.putExtra("showField", new String[]{"别名","性别","民族","身高","人员类型"});
					i.putExtra("getName", new String[]{"BM","XB","MZ","SG","RYLX"});
					i.putExtra("jsons", jsonStr);
					i.setClass(SwrySearchActivity.this,SwryListhActivity.class);
					startActivity(i);
				}catch (JSONException e) {
					// Text that does not parse as a JSON array is treated as no matching records.
					Toast.makeText(SwrySearchActivity.this, "没有符合条件的记录，请重新查询！", Toast.LENGTH_SHORT).show();
				}
			}else{
				String failMsg = msg.getData().getString("msg");
				// A false result without a "msg" entry comes from the server flag, and the default
				// text is shown for it.
				Toast.makeText(SwrySearchActivity.this, failMsg != null ? failMsg : "查询信息为空,请更改查询条件！", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
