/*
 * Shows a six-field form for adding a certificate record for one person, whose number, name and ID
 * arrive as intent extras. Tapping save checks that the three text and date fields are filled in,
 * then starts AddJzHandler on a background thread. That thread turns the spinner choices into
 * codes, posts the record to the insert service and reports a boolean to addHandler. On success
 * addHandler starts getZjxx to reload the person's records and closes this screen. getZjxx posts
 * the result to zjxxHandler, which opens ZjxxListActivity with the returned JSON.
 */
package com.lk.sq.ck.zjxx;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemDatePicker;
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

public class ZjxxAddActivity extends TopBarActivity{
	private String rybh;//人员编号
	private String sfzh;
	private String xm;//姓名
	private List<InputItemBase> dataList;
	private InputItemText zjxm_adpterBase;
	private InputItemText zjhm_adpterBase;
	private InputItemDatePicker zfrq_adpterBase;
	private InputItemSpinner zwbs_adpterBase;
	private InputItemSpinner gjdq_adpterBase;
	private InputItemSpinner zjmc_adpterBase;
	
	
	/**
	 * Each label array and its matching *_xb code array are filled together by getSZ and share
	 * indexes, so label i and code i come from the same resource entry.
	 */
	private String[] zwbs_;//真伪标识
	private String[] zwbs_xb;
	
	private String[] gjdq_;//国籍地区
	private String[] gjdq_xb;
	
	private String[] zjmc_;//证件名称
	private String[] zjmc_xb;
	
	/**
	 * If this stays null, initData adds no items and dataList stays null.
	 */
	InputContainer m_gridView = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,
				"证件信息登记", R.drawable.control_back,getString(R.string.save));
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		m_gridView = (InputContainer)this.findViewById(R.id.InputContainer);
		// initData must run after the container lookup above, because it adds items only when
		// m_gridView is non-null.
		initData();
		Intent intent=this.getIntent();
		        rybh=intent.getStringExtra("rybh");//人员编号
				xm=intent.getStringExtra("xm");
				sfzh=intent.getStringExtra("sfzh");
	}
	
	private void initData(){
		if(m_gridView != null){
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			// The order of these six items fixes positions 0 to 5, which AddJzHandler and
			// OnClickSaveListener read back by index, so a reorder here needs the same change
			// there.
			stringList.add(new InputItemSpinner("国家地区", getSZ(getResources().getStringArray(R.array.gj_category),"gjdq"),true,true));
			stringList.add(new InputItemText("证件姓名", "",true));
			stringList.add(new InputItemSpinner("证件名称", getSZ(getResources().getStringArray(R.array.zjmc_category),"zjmc"),true));
			stringList.add(new InputItemText("证件号码", "",true));
			stringList.add(new InputItemDatePicker("制发日期", "", true));
			stringList.add(new InputItemSpinner("真伪标识", getSZ(getResources().getStringArray(R.array.zwbs_category),"zwbs"), true));
			m_gridView.AppendData(stringList);
			dataList = m_gridView.GetData();
		}
	}
	/**
	 * 取到数组的汉字
	 */
	public String[] getSZ(String[] values, String kind){
		// Each entry is split at '=': the part before it goes to the *_xb code array and the part
		// after it to the label array, so an entry "A=B" gives code A and label B at the same
		// index. Only the labels are returned, for the spinner. A null or empty input, or an
		// unknown kind, returns null and leaves the arrays unchanged.
		if(values!=null&&values.length>0){
			if(kind.equals("gjdq")){
				gjdq_xb=new String[values.length];
				gjdq_=new String[values.length];
				for(int i=0;i<values.length;i++){
					String[] spStr = values[i].split("=");
					if(spStr!=null&&spStr.length>0){
						gjdq_xb[i] = spStr[0];
						gjdq_[i] = spStr[1];
					}
				}
				return gjdq_;
			}else if(kind.equals("zjmc")){
				zjmc_xb=new String[values.length];
				zjmc_=new String[values.length];
				for(int i=0;i<values.length;i++){
					String[] spStr = values[i].split("=");
					if(spStr!=null&&spStr.length>0){
						zjmc_xb[i] = spStr[0];
						zjmc_[i] = spStr[1];
					}
				}
				return zjmc_;
			}else if(kind.equals("zwbs")){
				zwbs_xb=new String[values.length];
				zwbs_=new String[values.length];
				for(int i=0;i<values.length;i++){
					String[] spStr =values[i].split("=");
					if(spStr!=null&&spStr.length>0){
						zwbs_xb[i] = spStr[0];
						zwbs_[i] = spStr[1];
					}
				}
				return zwbs_;
			}
		}
		return null;
	}
	/**
	 * Scans every label and keeps the last matching index. With no match the index stays 0, so the
	 * first code is returned. Only type "gjdq" yields a code; any other type, or a null name or
	 * array, gives an empty string.
	 */
	private String getCodeByName( String name,String[] arr, String type) {
		if(arr!=null&&name!=null){
			int index = 0;
			for (int i = 0; i < arr.length; i++) {
				if (name.equals(arr[i])) {
					index = i;
				}
			}
			if (type.equals("gjdq")) {
				return gjdq_xb[index];
			}
		}
		return "";
	}	
	
	
	
	/**
	 * Handles the insert result on the main thread. It closes the loading dialog; on success it
	 * starts getZjxx and finishes this screen, and the reload thread still runs on and its handler
	 * opens the list.
	 */
	Handler addHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				Thread read_upload_Thread = new Thread(new getZjxx());
				read_upload_Thread.start();
				finish();
			} else {
				Toast.makeText(ZjxxAddActivity.this, "添加证件信息失败，请重试！",
						Toast.LENGTH_LONG).show();
			}
		}

	};
	
	
	/**
	 * Runs off the main thread and reads the six form items by position. It sends them together
	 * with the person's keys and with the officer id and unit from the "policeInfo" preferences.
	 * Exactly one boolean message goes to addHandler on every path.
	 */
	class AddJzHandler implements Runnable {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf=getSharedPreferences("policeInfo", MODE_PRIVATE);
			dataList = m_gridView.GetData();
			gjdq_adpterBase = (InputItemSpinner) dataList.get(0);
			zjxm_adpterBase = (InputItemText) dataList.get(1);
			zjmc_adpterBase = (InputItemSpinner) dataList.get(2);
			zjhm_adpterBase = (InputItemText) dataList.get(3);
			zfrq_adpterBase = (InputItemDatePicker) dataList.get(4);
			zwbs_adpterBase = (InputItemSpinner) dataList.get(5);
			// These two spinner results are parsed as integers and used as positions into zjmc_xb
			// and zwbs_xb. The country, by contrast, is looked up by its shown label through
			// getCodeByName.
			int zjmc=Integer.parseInt(zjmc_adpterBase.GetStringResult());
			int zwbs=Integer.parseInt(zwbs_adpterBase.GetStringResult());
			
			params.add(new BasicNameValuePair("XM", xm));
			params.add(new BasicNameValuePair("GMSFHM", sfzh));
			params.add(new BasicNameValuePair("RYBH", rybh));
			params.add(new BasicNameValuePair("ZJGJDQ", getCodeByName(
					gjdq_adpterBase.getStringForName(), gjdq_, "gjdq")));
			params.add(new BasicNameValuePair("ZJXM",zjxm_adpterBase.GetStringResult()));
			params.add(new BasicNameValuePair("ZFRQ",zfrq_adpterBase.GetStringResult()));
			params.add(new BasicNameValuePair("ZJMC",zjmc_xb[zjmc]));
			params.add(new BasicNameValuePair("ZJHM",zjhm_adpterBase.GetStringResult()));
			params.add(new BasicNameValuePair("ZWBS",zwbs_xb[zwbs]));
			// A missing preference key sends a null value for CZR or CZDW.
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));
			// timeout is a static field of OptRequest, so this 30-second value stays set for later
			// requests as well.
			OptRequest.timeout = 30 * 1000;
			byte[] data = OptRequest.doPost(GetResource.getResource("servicesURL")
					+"/zjxx/insertZjxx.action", params,
					ZjxxAddActivity.this);
			android.os.Message message = new android.os.Message();
			Bundle bundle = new Bundle();
			// A null response, a false flag and an unparsable body all end in the same false
			// result, so the user sees the one failure toast in each case.
			if (data != null) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(data);
					boolean result = msg.getMessage();
					if (result) {
						bundle.putBoolean("result", true);
						message.setData(bundle);
						addHandler.sendMessage(message);
					} else {
						bundle.putBoolean("result", false);
						message.setData(bundle);
						addHandler.sendMessage(message);
					}
				} catch (InvalidProtocolBufferException e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					addHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				addHandler.sendMessage(message);
			}
		}
	}
	
	class OnClickSaveListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A tap that Validate counts as a fast repeat is dropped before any field is read.
			if(Validate.isFastClick()){
				return;
			}
			// Only the name, number and date are checked here; the three spinners are not
			// validated.
			dataList = m_gridView.GetData();
			zjxm_adpterBase = (InputItemText) dataList.get(1);
			zjhm_adpterBase = (InputItemText) dataList.get(3);
			zfrq_adpterBase = (InputItemDatePicker) dataList.get(4);
			String zjxmValue = zjxm_adpterBase.GetStringResult();
			String zjhmValue = zjhm_adpterBase.GetStringResult();
			String zfrqValue = zfrq_adpterBase.GetStringResult();
			// The save is refused when any of name, number and date is empty. All three filled
			// lets the request go.
			if ((zjxmValue.length()==0)||(zjhmValue.length()==0) ||(zfrqValue.length()==0)) {
				Toast.makeText(ZjxxAddActivity.this, "请填完整数据在添加",Toast.LENGTH_LONG).show();
				return;
			}else{
				// The loading dialog shown here is closed by addHandler when the insert thread
				// reports back.
				ShowLoading(ZjxxAddActivity.this, "正在添加数据...");
				Thread addJzThread = new Thread(new AddJzHandler());
				addJzThread.start();
			}
		}
	}

	class OnClickSearchListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	/**
	 * On success, opens ZjxxListActivity with the fetched JSON and the four column labels in
	 * showField. The matching JSON keys go in getName, in the same order and of the same length.
	 * The person's keys are passed on too, so that screen can open this form again.
	 */
	Handler zjxxHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();
				i.putExtra("showField", new String[] { "证件国家地区", "证件姓名",
						"制发日期", "证件号码" });
				i.putExtra("getName", new String[] { "ZJGJDQ", "ZJXM", "ZFRQ",
						"ZJHM" });
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.putExtra("xm", xm);
				i.putExtra("sfzh", sfzh);
				i.setClass(ZjxxAddActivity.this, ZjxxListActivity.class);
				startActivity(i);
			} else {
				Toast.makeText(ZjxxAddActivity.this, msg.getData().getString("msg"),
						Toast.LENGTH_LONG).show();
			}
		}

	};
	/**
	 * Fetches the person's record list by RYBH and posts either the JSON string or an error text
	 * to zjxxHandler. A null or empty response is reported as a network problem, and a parse
	 * failure as a query failure.
	 */
	class getZjxx implements Runnable {

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			OptRequest.timeout = 30 * 1000;
			byte[] data = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/zjxx/getBaseList.action", params,
					ZjxxAddActivity.this);
			android.os.Message message = new android.os.Message();
			Bundle bundle = new Bundle();
			if (data != null && data.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(data);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					zjxxHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					zjxxHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				zjxxHandler.sendMessage(message);
			}
		}
	}

}
