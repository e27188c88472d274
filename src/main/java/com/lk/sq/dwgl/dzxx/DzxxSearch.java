/*
 * Searches address records and returns the one the user picks to the activity that opened this
 * screen. At startup, getDicDyh runs on a background thread and loads the unit and street
 * dictionaries. dictHandler then fills the two spinners and stores the raw entries in dyhArr and
 * jlxArr. A search starts either from a QR scan (result code 0) or from the form's button; both
 * store criteria in fields, then start getDzList, which posts them and hands the reply to
 * getDwListHandler. That handler opens CallbackList, and the row chosen there comes back through
 * request code 1 and is returned with setResult.
 */
package com.lk.sq.dwgl.dzxx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.lk.R;
import com.lk.sq.adress.CallbackList;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemButton;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
import com.zbar.lib.EwmTestActivity;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DzxxSearch extends TopBarActivity {

	/**
	 * These fields hold the criteria of the pending search; they are written on the UI thread and
	 * read by getDzList on its worker thread, so they must be set before that thread starts.
	 */
	private String zzbh;
	private String mph;
	private String fh;
	private String jlxbh;
	private String jlxmc;
	private String dyh;
	private String sh;
	private String zlh;

	private List<InputItemBase> dataList;
	private InputItemText  ewm_adpterBase;
	InputItemSpinner zxbsSpin;
	InputContainer m_gridView = null;
	/**
	 * Entries of the unit dictionary, set by getZDZ; stays null until the dictionary loads, and
	 * getDzList indexes into it by the spinner's selected position.
	 */
	JSONArray dyhArr=null;
	/**
	 * Entries of the street dictionary, set by getZDZ and searched by getCodeByName to turn the
	 * selected street name into its code.
	 */
	JSONArray  jlxArr=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,
				getResources().getString(R.string.di_zhi_cha_xun),
				R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		initData();
		// Started after initData because dictHandler replaces the items of the spinners at
		// positions 4 and 6, which must already exist.
		Thread getDicDyh1 = new Thread(new getDicDyh());
		getDicDyh1.start();
	}
	/**
	 * The order of items is a contract: other methods reach them by position (0 QR, 1 to 3 text
	 * fields, 4 unit spinner, 5 room, 6 street spinner), so inserting an item shifts every index
	 * used below.
	 */
	private void initData() {
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			InputItemText ewmText = new InputItemText("二维码", "");
			ewmText.setEwmListener(new OnClickEwmListener());
			stringList.add(ewmText);
			stringList.add(new InputItemText("门 牌 号", ""));
			stringList.add(new InputItemText("副号", ""));
			stringList.add(new InputItemText("幢楼号", ""));
			stringList.add(new InputItemSpinner("单元号", null));
			stringList.add(new InputItemText("室号", ""));
			stringList.add(new InputItemSpinner("街路巷", null,true,true));

			InputItemButton btnsearch = new InputItemButton(
					getString(R.string.search));
			btnsearch.setLeftBtnListener(new OnClickSearchListener());
			stringList.add(btnsearch);
			m_gridView.AppendData(stringList);
			dataList = m_gridView.GetData();
			ewm_adpterBase = (InputItemText) dataList.get(0);
			ewm_adpterBase.SetHint("点击扫描二维码");
		}


	}
	/**
	 * Reads the field name of obj as a JSON array string, keeps the parsed array in dyhArr or
	 * jlxArr, and returns each entry's ZDZ value. For example, a DYH field of
	 * [{"ZDZ":"A","ZDDM":"B"}] gives ["A"]. It returns null for an empty field, an empty array or
	 * any name other than DYH or JLX. A JSONException, including a missing field, is caught; if it
	 * happens inside the loop, the partly filled array is returned.
	 */
	public String[] getZDZ(JSONObject obj,String name){
		String[] zdz=null;
		try {
			String jsons=obj.getString(name);
			if(jsons!=null&&jsons.length()>0){
				if("DYH".equals(name)){
					dyhArr = new JSONArray(jsons);
					if(dyhArr!=null&&dyhArr.length()>0){
						zdz=new String[dyhArr.length()];
						for(int i=0;i<dyhArr.length();i++){
							zdz[i] = dyhArr.getJSONObject(i).getString("ZDZ");
						}	
						return zdz;
					}		
				}else if("JLX".equals(name)){
					jlxArr = new JSONArray(jsons);
					if(jlxArr!=null&&jlxArr.length()>0){
						zdz=new String[jlxArr.length()];
						for(int i=0;i<jlxArr.length();i++){
					        zdz[i] = jlxArr.getJSONObject(i).getString("ZDZ");
						}	
					}		
				}
			
			}
		} catch (JSONException e) {
			e.printStackTrace();	
		}	
		return zdz;
	}
	/**
	 * Replaces the items of the spinner at position num; the cast fails if that position holds
	 * another item type.
	 */
	public void upSpinner(int num,String[] items){
		List<InputItemBase> dataList = m_gridView.GetData();
		InputItemSpinner spBase = (InputItemSpinner) dataList.get(num);
		spBase.SetValue(items);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String resultStr = bundle.getString("result");
				if (resultStr != null && !resultStr.equals("")) {
					// A result such as "x@y" splits into ["x","y"]; only the second segment is
					// used as zzbh, and a result without "@" is rejected.
					String[] parts = resultStr.split("@");
					if (parts != null && parts.length > 1) {
						if (parts.length > 0) {				
							// zzbh holds the scanned value for this search. A later button search
							// clears it.
							zzbh = parts[1];
							ShowLoading(DzxxSearch.this,"正在查询...");
							Thread getDzList1 = new Thread(new getDzList());
							getDzList1.start();
						}
					} else {
						Toast.makeText(this, "二维码扫描内容格式不正确！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "二维码扫描为空！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 1:
			// When the list returns an intent, its row fields are copied under this screen's own
			// keys and the screen finishes with result code 0; with no intent, nothing happens and
			// the screen stays open.
			if(data!=null){
				Intent intent = new Intent();
		        intent.putExtra("dzbh", data.getStringExtra("ZZBH"));
		        intent.putExtra("dzmc", data.getStringExtra("DZXZ"));
		        intent.putExtra("ssxq", data.getStringExtra("SSXQ"));
		        intent.putExtra("jlx", data.getStringExtra("JLX"));
		        intent.putExtra("mlph", data.getStringExtra("MPH"));
		        intent.putExtra("mphz", data.getStringExtra("MPHZ"));
		        intent.putExtra("mlxz", data.getStringExtra("MLXZ"));
		        intent.putExtra("isTrue", true);
		        this.setResult(0, intent);
				finish();
			}
			break;
		}
	}
		/**
		 * Opens the scanner when the finger lifts; returning false leaves the touch event to the
		 * view's other handlers.
		 */
		class OnClickEwmListener implements View.OnTouchListener {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					Intent in = new Intent();
					in.setClass(DzxxSearch.this, EwmTestActivity.class);
					startActivityForResult(in, 0);
					break;
				}
				return false;
			}
		}
		
		class OnClickSearchListener implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				// Clicks that Validate.isFastClick reports as too quick are ignored, so one tap
				// does not start two searches.
				if (!Validate.isFastClick()) {
					InputItemText mph_adpterBase = (InputItemText) dataList
							.get(1);
					InputItemText fh_adpterBase = (InputItemText) dataList.get(2);
					InputItemText zlh_adpterBase = (InputItemText) dataList.get(3);
					InputItemSpinner dyh_adpterBase = (InputItemSpinner) dataList
							.get(4);
					InputItemText sh_adpterBase = (InputItemText) dataList.get(5);
					InputItemSpinner jlx_adpterBase = (InputItemSpinner) dataList
							.get(6);
					mph = mph_adpterBase.GetStringResult();
					fh = fh_adpterBase.GetStringResult();
					zlh = zlh_adpterBase.GetStringResult();
					dyh = dyh_adpterBase.GetStringResult();
					sh = sh_adpterBase.GetStringResult();
					// Cleared so that a code from an earlier scan is not sent with a form search.
					zzbh = null;
					jlxmc = jlx_adpterBase.getStringForName();
					// A street selection is required; without one, no request is made.
					if(jlxmc!=null){
						try {
							// jlxbh becomes "" when the name is not in jlxArr or the dictionary
							// has not loaded.
							jlxbh=getCodeByName(jlxmc, jlxArr);
						} catch (Exception e) {
							e.printStackTrace();
						}
						ShowLoading(DzxxSearch.this,"正在查询...");
						Thread getDzList1 = new Thread(new getDzList());
						getDzList1.start();	
					}else{
						Toast.makeText(DzxxSearch.this, "请选择街路巷" , Toast.LENGTH_SHORT)
						.show();
					}			
				}
		
			}
					
			
		}
		/**
		 * Created on the activity's thread, so handleMessage runs there and may show toasts and
		 * start activities. On success it passes the raw JSON to CallbackList, with a count label
		 * such as "共3条" for three records. fhzd lists the keys that case 1 of onActivityResult
		 * reads back.
		 */
		Handler getDwListHandler = new Handler() {
			public void handleMessage(Message msg) {
				CloseLoading();
				if (msg.getData().getBoolean("result")) {
					try {
						String jsons = msg.getData().getString("jsons");
						JSONArray arr = new JSONArray(jsons);
						String[] showField = new String[] { "" };
						String[] getName = new String[] { "DZXZ" };
						String[] fhzd =new String[]{"ZZBH", "DZXZ", "SSXQ", "JLX", "MPH", "MPHZ", "MLXZ"};
						Intent in = new Intent();
						in.putExtra("num", "共" + arr.length() + "条");
						in.putExtra("showField", showField);
						in.putExtra("getName", getName);
						in.putExtra("fhzd", fhzd);
						in.putExtra("jsons", jsons);
						in.setClass(DzxxSearch.this, CallbackList.class);
						startActivityForResult(in, 1);
					} catch (JSONException e) {
						Toast.makeText(DzxxSearch.this,"查询信息失败！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(DzxxSearch.this,"查询信息为空,请更换查询条件！", Toast.LENGTH_SHORT).show();
				}
			}
		};
		/**
		 * Linear scan for the first entry whose ZDZ equals name, returning its ZDDM. Entries that
		 * fail to parse are skipped, and "" is returned when nothing matches or either argument is
		 * null.
		 */
		private String getCodeByName(String name,JSONArray arr){
			if(arr!=null&&name!=null){
				for(int i=0;i<arr.length();i++){
					try {
						if(arr.getJSONObject(i).getString("ZDZ").equals(name)){
							return arr.getJSONObject(i).getString("ZDDM");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return "";
		}
		/**
		 * Runs off the UI thread. It sends DJDW from saved preferences plus the criteria fields;
		 * zzbh is null for form searches and the text fields are null for scans.
		 */
		class getDzList implements Runnable {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				SharedPreferences spf = getSharedPreferences("policeInfo",
						Context.MODE_APPEND);
				params.add(new BasicNameValuePair("DJDW", spf.getString("jwsdwdm",null)));
				params.add(new BasicNameValuePair("MPH", mph));
				params.add(new BasicNameValuePair("FH", fh));
				params.add(new BasicNameValuePair("ZLH", zlh));
				params.add(new BasicNameValuePair("SH", sh));
				params.add(new BasicNameValuePair("JLX", jlxbh));
				params.add(new BasicNameValuePair("ZZBH", zzbh));
				String dyhCode="";
				try {
					// dyh is the spinner's result parsed as an index, so "2" picks the third
					// entry's ZDDM. A non-number, an out-of-range index or a null dyhArr leaves
					// dyhCode as "", which is still sent.
					dyhCode=dyhArr.getJSONObject(Integer.parseInt(dyh)).getString("ZDDM");
				} catch (Exception e) {
					e.printStackTrace();
				}			
				// An entry whose code is "000" is left out of the request.
				if(!dyhCode.equals("000")){
					params.add(new BasicNameValuePair("DYH", dyhCode));
				}
				// OptRequest.timeout is static, so this value also applies to any other request
				// made through OptRequest after this point.
				OptRequest.timeout = 30000;
				byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")+ "/address/getBaseList.action",params, DzxxSearch.this);
				Message message = new Message();
				Bundle bundle = new Bundle();
				// The handler receives the server's own message flag. An empty or null body, or
				// one that fails to parse, is reported as false.
				if (by != null && by.length > 0) {
					try {
						Info.Msg msg = Info.Msg.parseFrom(by);
						String jsons = msg.getJsons();
						bundle.putBoolean("result", msg.getMessage());
						bundle.putString("jsons", jsons);
						message.setData(bundle);
						getDwListHandler.sendMessage(message);
					} catch (Exception e) {
						bundle.putBoolean("result", false);
						message.setData(bundle);
						getDwListHandler.sendMessage(message);
					}
				} else {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					getDwListHandler.sendMessage(message);
				}
			}
		};	
		/**
		 * Expects a JSON object whose DYH and JLX fields are array strings, and fills spinner 4
		 * and then spinner 6 from them.
		 */
		Handler dictHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.getData().getBoolean("result")) {
					try {
						String jsons = msg.getData().getString("jsons");
						JSONObject obj =new JSONObject(jsons);
						upSpinner(4, getZDZ(obj,"DYH"));
						upSpinner(6, getZDZ(obj,"JLX"));
					} catch (JSONException e) {
						Toast.makeText(DzxxSearch.this, "加载字典失败！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(DzxxSearch.this, "加载字典失败！", Toast.LENGTH_SHORT).show();
				}
			}
		};	
		/**
		 * Requests both dictionaries in one call, with a 10-second timeout that is reset to 30
		 * seconds afterwards.
		 */
		class getDicDyh implements Runnable {
			public void run() {
				SharedPreferences spf = getSharedPreferences("policeInfo",Context.MODE_APPEND);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("QQXX", "DYH=单元号,JLX=街路巷"));
				params.add(new BasicNameValuePair("ZDBH", "1646"));
				params.add(new BasicNameValuePair("ZDDM", spf.getString("jwsdwdm",null)));
				params.add(new BasicNameValuePair("SSSQ", spf.getString("dwdm", null)));
				OptRequest.timeout = 10000;
				byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")+ "/dict/getJLXandDYH.action",params, DzxxSearch.this);
				OptRequest.timeout = 30000;
				Message message = new Message();
				Bundle bundle = new Bundle();
				// Unlike getDzList, result is true whenever the body parses; the server's message
				// flag is not checked, and an empty body still goes to parseFrom.
				if (by != null) {
					try {
						Info.Msg msg = Info.Msg.parseFrom(by);
						String jsons = msg.getJsons();
						bundle.putBoolean("result", true);
						bundle.putString("jsons", jsons);
						message.setData(bundle);
						dictHandler.sendMessage(message);
					} catch (Exception e) {
						bundle.putBoolean("result", false);
						bundle.putString("msg", "获取字典信息失败");
						message.setData(bundle);
						dictHandler.sendMessage(message);
					}
				} else {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "网路连接异常，请检查网络");
					message.setData(bundle);
					dictHandler.sendMessage(message);
				}
			}
		};
	}
