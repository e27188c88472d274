/*
 * Unit search form: it builds the input grid, loads the economic-nature dictionary in the
 * background, and searches either by typed name or legal representative, or by scanning an address
 * QR code. getDic fetches the dictionary, dictHandler passes it through getZDZ into the spinner at
 * form position 3, and getZDZ keeps the raw rows so getDwList can turn a spinner position back
 * into a dictionary code. Both search paths call initkj to copy form values into fields, then
 * start getDwList, whose result getDwListHandler turns into a DwListActivity launch. The fixed
 * order of form items is relied on by position in initkj and upSpinner.
 */
package com.lk.sq.dw;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemButton;
import com.lk.ui.input.InputItemDatePicker;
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

/**
 * 此类描述的是：单位信息查询
 *
 */
public class DwSearchActivity extends TopBarActivity {

	InputContainer m_gridView = null;
	private String dwmc;
	/**
	 * Address code from the QR scan, sent as ZZBH; set to null on a manual search so an earlier
	 * scan does not narrow it.
	 */
	private String dzbh;
	InputItemText dzsm;
	private String frdb;
	private String jjxz;
	private String kyrq;
	private String zxbs;
	/**
	 * Dictionary rows in spinner order, kept so a selected position can be mapped to its ZDDM code
	 * in getDwList.
	 */
	JSONArray jjxzArr = null;
	private String zxbsStr;
	private String jjxzStr;
	/**
	 * Assigned in initkj, not in initData, where a local variable of the same name is used.
	 */
	InputItemSpinner zxbsSpin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo,
							   savedInstanceState, 
							   getResources().getString(R.string.dan_wei_guan_li),
							   R.drawable.control_back);
		//左按钮事件
		setLeftBtnListener(new OnClickBack());
		//初始化控件
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		// Must run before the next line, because dzsm is only assigned inside initData.
		initData();
		dzsm.SetHint("点击扫描单位地址二维码");
		//初始化字典
		Thread getDict = new Thread(new getDic());
		getDict.start();
	}

	private void initData() {

		// Item order fixes the positions used elsewhere: 0 scan, 1 unit name, 2 legal
		// representative, 3 economic nature, 4 opening date, 5 cancellation flag, 6 search button.
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			dzsm = new InputItemText("地址扫描", "");
			dzsm.setEwmListener(new OnClickDwsm());
			stringList.add(dzsm);
			//单位名称
			InputItemBase dwmc = new InputItemText("单位名称", "");
			stringList.add(dwmc);
			//法定代表人
			InputItemBase frdb = new InputItemText("法定代表人", "");
			stringList.add(frdb);
			//单位性质
			InputItemSpinner jjxzSpin = new InputItemSpinner("经济性质", 
					null);
			stringList.add(jjxzSpin);
			//开业日期
			InputItemDatePicker kyrqDate = new InputItemDatePicker("开业日期","");
			stringList.add(kyrqDate);
			//注销标识
			InputItemSpinner zxbsSpin = new InputItemSpinner("注销标识", 
					getResources().getStringArray(R.array.orgnization_state_category_all),1);
			stringList.add(zxbsSpin);
			InputItemButton btnsearch = new InputItemButton(getString(R.string.search));
			btnsearch.setLeftBtnListener(new OnClickSearchListener());
			stringList.add(btnsearch);
			m_gridView.AppendData(stringList);
		}
	}
	
	/**
	 * 获取字典
	 */
	class getDic implements Runnable{

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();  
			// Asks for the JJXZ dictionary; dictHandler then expects the reply JSON to hold an
			// entry under that key.
			params.add(new BasicNameValuePair("QQXX","JJXZ=单位性质"));
			OptRequest.timeout = 10000;
			byte[] info = OptRequest.doPost(GetResource.getResource("servicesURL")+"/dict/getDict.action", params,DwSearchActivity.this);
			OptRequest.timeout = 30000;
			Message message=new Message();
			Bundle b=new Bundle();
			// Only a null reply counts as a network failure here, and any reply that parses is
			// sent as success without checking the server flag.
			if(info!=null){
				try {
					Info.Msg msg = Info.Msg.parseFrom(info);
					String jsons = msg.getJsons();
					b.putBoolean("result", true);
					b.putString("jsons", jsons);
					message.setData(b);
					dictHandler.sendMessage(message);
				} catch (Exception e) {
					b.putBoolean("result", false);
					b.putString("msg", "获取字典信息失败");
					message.setData(b);
					dictHandler.sendMessage(message);
				} 
			}else{
				b.putBoolean("result", false);
				b.putString("msg", "网路连接异常，请检查网络");
				message.setData(b);
				dictHandler.sendMessage(message);
			}
		}
		
	}
	Handler dictHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.getData().getBoolean("result")){
				try {
				String jsons = msg.getData().getString("jsons");
				JSONObject obj = new JSONObject(jsons);
				String[] zdz = getZDZ(obj,"JJXZ");
				if(zdz!=null){
					// Position 3 is the economic-nature spinner created empty in initData.
					upSpinner(3, zdz);
				}else{
					Toast.makeText(DwSearchActivity.this, "加载字典失败！", Toast.LENGTH_SHORT).show();
				}
				}catch(JSONException e){
					Toast.makeText(DwSearchActivity.this, "加载字典失败！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(DwSearchActivity.this, "加载字典失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 获取字典值
	 * @param obj
	 * @param name
	 * @return
	 */
	public String[] getZDZ(JSONObject obj,String name){
		String[] zdz = null;
		try {
			// A missing "JJXZ" key throws, and the catch below turns that into a null result so
			// the caller shows the load failure toast.
			String jsons = obj.getString(name);
			if(jsons!=null && jsons.length()>0){
				jjxzArr = new JSONArray(jsons);
				if(jjxzArr!=null && jjxzArr.length()>0){
					zdz = new String[jjxzArr.length()];
					for(int i=0;i<jjxzArr.length();i++){
							// Names are collected in array order, so spinner position i matches
							// jjxzArr entry i; e.g. three dictionary rows give a three-item
							// spinner.
							zdz[i] = jjxzArr.getJSONObject(i).getString("ZDZ");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			zdz = null;
		}
		return zdz;
	}

	/**
	 * 刷新spinner的值
	 */
	public void upSpinner(int num, String [] str) {
		List<InputItemBase> dataList = m_gridView.GetData();
		// The cast assumes the item at num is a spinner, which holds for position 3 and position
		// 5.
		InputItemSpinner spBase = (InputItemSpinner)dataList.get(num);
		spBase.SetValue(str);
	}
	
	/**
	 * 接收二维码返回值
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		switch (requestCode) {
		case 0:
			if(resultCode == RESULT_OK){
		        String resultStr = data.getExtras().getString("result");
		        if(resultStr!=null && !resultStr.equals("")){
		        	// Scan text is split on "@": the first part is shown in the scan field, the
		        	// second becomes dzbh; "A@B" shows A and sends B as ZZBH.
		        	String[] str = resultStr.split("@");
		        	if(str!=null && str.length>1){
		        		if(str.length>0){
		        			dzbh = str[1];
		        			dzsm.SetValue(str[0]);
		        			ShowLoading(DwSearchActivity.this, "正在查询...");
		        			// Unlike the search button, the scan path does not require a unit name
		        			// or legal representative; the current form values are sent along with
		        			// the address code.
		        			initkj();
		        			Thread getDwList1 = new Thread(new getDwList());
		        			getDwList1.start();
		        		}
		        	}else{
		        		Toast.makeText(DwSearchActivity.this, "二维码扫描内容格式不正确！", Toast.LENGTH_SHORT).show();
		        		break;
		        	}
		        }else{
		        	Toast.makeText(DwSearchActivity.this, "二维码扫描为空！", Toast.LENGTH_SHORT).show();
		        }
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取查询时需要的值
	 */
	public void initkj(){
		List<InputItemBase> dataList = m_gridView.GetData();
		//获取要参数
		InputItemBase dwmcText = dataList.get(1);
		InputItemBase frdbText = dataList.get(2);
		// The positions match the order set up in initData; reordering the form means changing
		// these indexes.
		InputItemSpinner jjxzSpin = (InputItemSpinner) dataList.get(3);
		InputItemDatePicker kyrqDate = (InputItemDatePicker) dataList.get(4);
		zxbsSpin = (InputItemSpinner) dataList.get(5);
		dwmc = dwmcText.GetStringResult();
		frdb = frdbText.GetStringResult();
		jjxz = jjxzSpin.GetStringResult();
		kyrq = kyrqDate.GetStringResult();
		// The cancellation flag is read as its label text, which getDwList maps to a code.
		zxbs = zxbsSpin.getStringForName();
	}
	
	/**
	 * 单位地址二维码扫描
	 */
	class OnClickDwsm implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_UP) {
				Intent in = new Intent();
				in.setClass(DwSearchActivity.this, EwmTestActivity.class);
				// Request code 0 is the one onActivityResult handles for the scan result.
				DwSearchActivity.this.startActivityForResult(in, 0);
			}
			// Returning false leaves the touch unconsumed, so the view still gets its normal touch
			// handling after the scanner starts.
			return false;
		}
	}
	
	/**
	 * 单位查询
	 */
	class OnClickSearchListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The search runs only when Validate.isFastClick() returns false.
			if(!Validate.isFastClick()){
				initkj();
				dzbh = null;
				// Both fields come from initkj just above; at least one must be non-empty before
				// the request is sent.
				if (!dwmc.equals("") || !frdb .equals("")) {
					ShowLoading(DwSearchActivity.this, "正在查询...");
					Thread getDwList1 = new Thread(new getDwList());
					getDwList1.start();
				} else {
					Toast.makeText(DwSearchActivity.this, "单位名称和法人代表至少填写一项", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	Handler getDwListHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is opened before every getDwList start, so it is closed first on
			// all outcomes.
			CloseLoading();
			if(msg.getData().getBoolean("result")){
				try {
				String jsons = msg.getData().getString("jsons");
				JSONArray arr = new JSONArray(jsons);
					Intent in = new Intent();
					in.putExtra("num", "共"+arr.length()+"条");
					in.putExtra("showField", new String[]{"单位名称","法定代表人","注销标识","注册地址"});
					in.putExtra("getName", new String[]{"DWMC","FRDBXM","ZXBS","DWDZXZ"});
					in.putExtra("jsons", jsons);
					in.setClass(DwSearchActivity.this, DwListActivity.class);
					DwSearchActivity.this.startActivity(in);
				}catch(JSONException e){
					Toast.makeText(DwSearchActivity.this, "查询信息失败！", Toast.LENGTH_SHORT).show();
				}
			}else{
				// Every failure, including network errors and bad replies, shows this one message,
				// because getDwList puts no "msg" in the Bundle.
				Toast.makeText(DwSearchActivity.this, "查询信息为空,请更换查询条件！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 获取单位信息
	 */
	class getDwList implements Runnable{

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();  
			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_APPEND);
			// The registering unit code comes from stored preferences and is null if it was never
			// saved.
			params.add(new BasicNameValuePair("DJDW", spf.getString("jwsdwdm", null)));
			params.add(new BasicNameValuePair("DWMC", dwmc));
			params.add(new BasicNameValuePair("FRDB", frdb));
			params.add(new BasicNameValuePair("ZZBH", dzbh));
			params.add(new BasicNameValuePair("KYRQ", kyrq));
			params.add(new BasicNameValuePair("CXBZ", "xg"));
			// "000" is taken to mean no economic nature was chosen; any other value is parsed as a
			// position into jjxzArr, so the dictionary must have loaded.
			if(!jjxz.equals("000")){
				int index  = Integer.parseInt(jjxz);
				try {
					jjxzStr = jjxzArr.getJSONObject(index).getString("ZDDM");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				params.add(new BasicNameValuePair("DWXZ", jjxzStr));
			}
			// Label to code: "正常" gives "0", "注销" gives "1", and any other label gives "9".
			if(zxbs.equals("正常")){
				zxbsStr = "0";
			}else if(zxbs.equals("注销")){
				zxbsStr = "1";
			}else{
				zxbsStr = "9";
			}
			params.add(new BasicNameValuePair("ZXBS", zxbsStr));
			// This search uses the 30000 ms timeout instead of the shorter one the other requests
			// set.
			OptRequest.timeout = 30000;
			
			byte[] info = OptRequest.doPost(GetResource.getResource("servicesURL")+ "/dwxx/getDwList.action", params,DwSearchActivity.this);
			Message message=new Message();
			Bundle b=new Bundle();
			if(info!=null && info.length>0){
				try {
					Info.Msg msg = Info.Msg.parseFrom(info);
					String jsons = msg.getJsons();
					// The server flag is passed on as the result, so a false reply reaches the
					// handler's empty-result toast.
					b.putBoolean("result", msg.getMessage());
					b.putString("jsons", jsons);
					message.setData(b);
					getDwListHandler.sendMessage(message);
				} catch (Exception e) {
					b.putBoolean("result", false);
					message.setData(b);
					getDwListHandler.sendMessage(message);
				} 
			}else{
				b.putBoolean("result", false);
				message.setData(b);
				getDwListHandler.sendMessage(message);
			}
		}
		
	}
	
}
