/*
 * Lets a user search a local person database by ID number, name, birth date, sex and ethnicity.
 * initData builds five input items plus a search button, and getSplitValue turns each "code=label"
 * resource array into spinner labels while keeping the codes in xb_xb or mz_xb. A search click
 * reads the items back by position into fields, validates them, and starts a getPerson thread that
 * posts those fields. The reply returns through personHandler, which opens PersonListActivity or
 * shows a toast. The fields set on the UI thread are how the search values reach the worker
 * thread.
 */
package com.lk.sq.search.person;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemBtnText;
import com.lk.ui.input.InputItemButton;
import com.lk.ui.input.InputItemDatePicker;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.SfzVerification;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 人员信息查询-本地库查询
 *
 */
public class PersonSearchActivity extends TopBarActivity{

	/**
	 * Items as held by the container after AppendData; positions 0 to 4 follow the order initData
	 * adds them, and the click handler casts them by those positions.
	 */
	List<InputItemBase> dataList;
	private String sfzh;
	private String xm;
	private String csrq;
	private int xb;
	private int mz;
	
	/**
	 * Codes parallel to the spinner labels: index i holds the part before "=" for the label shown
	 * at spinner position i.
	 */
	private String[] xb_xb;
	private String[] mz_xb;
	private String xbStr;
	private String mzStr;
	
	private String sfzhyz;
	
	InputContainer m_gridView = null;
	InputItemBtnText sfzText;
	InputItemText xmText;
	
	Button m_btnScanCard =null;
	Button m_btnSearch = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,
				"本地人员查询", R.drawable.control_back);

		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new Xhdk());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		initData();
	}
	
	private void initData() {
		if (m_gridView != null) {
			String[] labelsStrings = getResources().getStringArray(R.array.person_search_conditions);
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();

			// 创建监听器(读卡、查询）
			View.OnClickListener scanCardListener = new OnClickScanCardListener();
			View.OnClickListener searchListener = new OnClickSearchListener();
			
			// The label order in person_search_conditions must match these five inputs, and the
			// array needs at least five entries.
			sfzText = new InputItemBtnText(labelsStrings[0], "");
			sfzText.setBtnListener(scanCardListener);
			stringList.add(sfzText);
			
			xmText = new InputItemText(labelsStrings[1], "");
			stringList.add(xmText);
			
			stringList.add(new InputItemDatePicker(labelsStrings[2], ""));
			
			stringList.add(new InputItemSpinner(labelsStrings[3],this.getSplitValue(
					getResources().getStringArray(R.array.sex_category),"xb")));
			
			stringList.add(new InputItemSpinner(labelsStrings[4],this.getSplitValue(
					getResources().getStringArray(R.array.nation_category),"mz")));
			
			InputItemButton btnsearch = new InputItemButton(this.getString(R.string.search));
			btnsearch.setLeftBtnListener(searchListener);
			stringList.add(btnsearch);

			m_gridView.AppendData(stringList);
			dataList = m_gridView.GetData();
		}
	}
	
	/**
	 * Splits each entry at "=" into a code and a label and returns the labels. The codes go to
	 * xb_xb when bj is "xb" or to mz_xb when bj is "mz"; any other bj still returns the labels but
	 * stores no codes. For an entry "a=b", xb gets "a" and ss gets "b". An entry without "="
	 * throws ArrayIndexOutOfBoundsException, and null or empty input returns null.
	 */
	public String[] getSplitValue(String[] val, String bj) {
		String[] spVal ;
		String[] xb = null;
		String[] ss = null;
		if(val!=null&&val.length>0){
			xb = new String[val.length];
			ss = new String[val.length];
			for(int i=0;i<val.length;i++){
				spVal = val[i].split("=");
				xb[i] = spVal[0];
				ss[i] = spVal[1];
			}
			if(bj.equals("xb")){
				xb_xb = xb;
				return ss;
			}else if(bj.equals("mz")){
				mz_xb = xb;
			}
			return ss;
		}else{
			return null;
		}
	}

	/**
	 * 读卡
	 */
	class OnClickScanCardListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// TODO 读卡
		}
	}
	
	/**
	 * 查询
	 */
	class OnClickSearchListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			dataList = m_gridView.GetData();
			InputItemBase sfz_adpterBase = dataList.get(0);
			InputItemText xm_adpterBase = (InputItemText) dataList.get(1);
			InputItemDatePicker csrq_adpterBase = (InputItemDatePicker) dataList.get(2);
			InputItemSpinner xb_ = (InputItemSpinner) dataList.get(3);
			InputItemSpinner mz_ = (InputItemSpinner) dataList.get(4);

			sfzh = sfz_adpterBase.GetStringResult();
			xm = xm_adpterBase.GetStringResult();
			csrq = csrq_adpterBase.GetStringResult();
			// The spinner result is parsed as its selected position and used to index the code
			// arrays, so selecting position 2 gives xb_xb[2].
			xb = Integer.parseInt(xb_.GetStringResult());
			mz = Integer.parseInt(mz_.GetStringResult());
			xbStr = xb_xb[xb];
			mzStr = mz_xb[mz];
			
			// At least one of ID number or name must be filled; birth date, sex and ethnicity
			// alone do not start a search.
			if(sfzh.equals("")&&xm.equals("")){
				Toast toast = Toast.makeText(PersonSearchActivity.this, "身份证号或姓名至少输入一项", Toast.LENGTH_SHORT);
				toast.show();
				return;
			}else{
				if(sfzh!=null&&sfzh.length()>0){
					// The toast shows whatever text IDCardValidate returns, and the search stops
					// unless that text is empty.
					sfzhyz = SfzVerification.IDCardValidate(sfzh);
					if(!sfzhyz.equals("")){
						Toast toast = Toast.makeText(PersonSearchActivity.this, sfzhyz, Toast.LENGTH_SHORT);
						toast.show();
						return;
					}
				}
				// The loading dialog stays up until personHandler calls CloseLoading; each path
				// through getPerson sends one message, so every search reaches it.
				ShowLoading(PersonSearchActivity.this, "正在查询...");
				Thread personThread = new Thread(new getPerson());
				personThread.start();
			}
		}
	}

	class Xhdk implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
		}
		
	}
	
	/**
	 * Runs off the UI thread and reads the fields set by the search click, so they must be
	 * assigned before the thread starts.
	 */
	class getPerson implements Runnable {

		@Override
		public void run() {
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = PersonSearchActivity.this.getSharedPreferences(
					"policeInfo", Activity.MODE_PRIVATE);
			
			// The unit code comes from the "policeInfo" preferences; if the key is absent the
			// value sent is null.
			params.add(new BasicNameValuePair("SSSQ",spf.getString("dwdm",null)));
			params.add(new BasicNameValuePair("GMSFHM",sfzh));
			params.add(new BasicNameValuePair("XM",xm));
			params.add(new BasicNameValuePair("CSRQ",csrq));
			// A code of "000" leaves that filter out of the request entirely.
			if(!mzStr.equals("000")){
				params.add(new BasicNameValuePair("MZ",mzStr));
			}
			if(!xbStr.equals("000")){
				params.add(new BasicNameValuePair("XB",xbStr));
			}
			
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/lk/getBaseList.action", params, PersonSearchActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null or empty body is reported as a network failure; a body that cannot be parsed
			// as Info.Msg is reported as a query failure.
			if (by != null && by.length > 0) {
				try{
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					personHandler.sendMessage(message);
				}catch(Exception e){
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					personHandler.sendMessage(message);
				}
				
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				personHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Handles the worker's message on the thread that created it, so it can update views; "result"
	 * chooses between opening the list and showing a toast.
	 */
	Handler personHandler = new Handler() {
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				try{
					String jsonStr = msg.getData().getString("jsons");
					// The array length gives the count text; a JSON parse failure is treated as no
					// matching records.
					JSONArray arr = new JSONArray(jsonStr);
					Intent i = new Intent();
					i.putExtra("num", "共" + arr.length() + "条");
					// showField and getName are parallel: each caption pairs with the JSON key at
					// the same index.
					i.putExtra("showField", new String[] { "姓名", "性别", "民族", "身份证号", "注销标识"});
					i.putExtra("getName", new String[] { "XM", "XB", "MZ", "GMSFHM","ZXBS" });
					i.putExtra("jsons", jsonStr);
					i.setClass(PersonSearchActivity.this, PersonListActivity.class);
					startActivity(i);
				}catch(JSONException e){
					Toast toast = Toast.makeText(PersonSearchActivity.this, "没有符合条件的记录，请重新查询！", Toast.LENGTH_SHORT);
					toast.show();
					return;
				}
			} else {
				String failMsg = msg.getData().getString("msg");
				// A false result without "msg" comes from a parsed reply whose message flag was
				// false, and is shown as an empty result.
				if (failMsg == null) {
					failMsg = "查询信息为空,请更改查询条件！";
				}
				Toast toast = Toast.makeText(PersonSearchActivity.this, failMsg, Toast.LENGTH_SHORT);
				toast.show();
				return;
			}

		}

	};
}
