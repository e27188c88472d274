/*
 * Builds a unit search form and loads the economic-nature dictionary in the background. It runs a
 * unit-list query from either the search button or a scanned QR code, then opens DwList with the
 * results. Worker threads make the network calls and post Bundle messages to handlers that update
 * the UI or show toasts. The query thread reads fields that initkj fills just before the thread
 * starts. A non-"000" economic-nature choice is turned into a code through jjxzArr, which getZDZ
 * fills from the dictionary response.
 */
package com.lk.sq.dwgl.dwxx;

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
 * 单位检索
 */
public class DwSearchActivity extends TopBarActivity {
	/**
	 * Form container; initData fixes the item order, and initkj and upSpinner read items by that
	 * position.
	 */
	InputContainer m_gridView = null;
	//检索值
	private String dwmc;
	private String frdb;
	private String kyrq;
	private String zxbs;
	private String dzbh;
	private String jjxz;
	private String jjxzStr;
	private String zxbsStr;
	//控件
	InputItemText dzsm;
	InputItemSpinner zxbsSpin;
	
	/**
	 * Dictionary entries kept by getZDZ; an entry's index matches the position of its ZDZ text in
	 * the economic-nature spinner.
	 */
	JSONArray jjxzArr = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateActivity(R.layout.activity_input_damo,savedInstanceState,
        		getResources().getString(R.string.dan_wei_guan_li),R.drawable.control_back,getString(R.string.append));
        this.setLeftBtnListener(new TopBarActivity.OnClickBack());
        this.setRightBtnListener(new OnClickAppendListener());
        m_gridView = (InputContainer)this.findViewById(R.id.InputContainer);
        initData();
        // dzsm is created only inside initData, so the hint can be set only after that call.
        dzsm.SetHint("点击扫描单位地址二维码");
        //加载经济性质
        Thread getDict=new Thread(new getDic());
    	// The dictionary reply reaches dictHandler, which fills spinner index 3.
    	getDict.start();
    }
    /**
     * 初始化数据
     */
    private void initData(){
		if(this.m_gridView != null){
			// Positions are 0 scan, 1 unit name, 2 legal representative, 3 economic nature, 4
			// opening date, 5 cancellation status, 6 search button; reordering these breaks initkj
			// and upSpinner(3, ...).
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			dzsm = new InputItemText("地址扫描", "");
			dzsm.setEwmListener(new OnClickDwsm());
			stringList.add(dzsm);
			stringList.add(new InputItemText("单位名称", ""));
			stringList.add(new InputItemText("法定代表人", ""));
			// Starts with no values; dictHandler fills it once the dictionary arrives.
			stringList.add(new InputItemSpinner("经济性质", null));
			stringList.add(new InputItemDatePicker("开业日期", ""));
			stringList.add(new InputItemSpinner("注销标识", 
					this.getResources().getStringArray(R.array.orgnization_state_category_all),1));
			InputItemButton btnsearch = new InputItemButton(getString(R.string.search));
			btnsearch.setLeftBtnListener(new OnClickSearchListener());
			stringList.add(btnsearch);
			m_gridView.AppendData(stringList);
		}
	}
    /**
     * 解析字典值，并保存经济性质字典
     */
    public String[] getZDZ(JSONObject obj,String name) {
		String[] zdz = null;
		
		try {
			// Reads the array text stored under name, keeps the parsed array in jjxzArr, and
			// returns each entry's ZDZ in order, e.g. two entries give a two-element array; empty
			// text, an empty array or a JSON error return null.
			String jsons = obj.getString(name);
			if(jsons != null && jsons.length() > 0){
				jjxzArr = new JSONArray(jsons);
				if(jjxzArr != null && jjxzArr.length() > 0){
					zdz = new String[jjxzArr.length()];
					for(int i = 0;i<jjxzArr.length();i++){
						zdz[i] = jjxzArr.getJSONObject(i).getString("ZDZ");
					}
					return zdz;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return zdz;
	}
    /**
     * 更新spinner
     */
    public void upSpinner(int num,String[] values){
    	List<InputItemBase> dataList = this.m_gridView.GetData();
		// The cast assumes the item at num is a spinner, which holds for index 3 as built in
		// initData.
		InputItemSpinner spBase = (InputItemSpinner) dataList.get(num);
		spBase.SetValue(values);
    }
    /**
     * 添加单位按钮事件
     */
    class OnClickAppendListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Repeated quick taps are dropped so only one add screen opens.
			if(Validate.isFastClick()){
				return;
			}
			Intent in = new Intent();
			in.setClass(DwSearchActivity.this, DwAddActivity.class);
			startActivity(in);
		}
	}
    /**
     * 查询按钮事件
     */
    class OnClickSearchListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(Validate.isFastClick()){
				return;
			}
			initkj();
			dzbh = null;
			// initkj has just refreshed dwmc and frdb; a manual search needs at least one of them,
			// while a scanned search skips this check.
			if(dwmc.equals("")&& frdb.equals("")){
				Toast.makeText(DwSearchActivity.this, "单位名称和法人代表至少填写一项", Toast.LENGTH_SHORT).show();
				return;
			}
			ShowLoading(DwSearchActivity.this,"正在查询...");
			Thread getDwListThread =new Thread(new getDwList());
			getDwListThread.start();
		}
	}
    /**
     * 单位扫码
     */
    class OnClickDwsm implements View.OnTouchListener {
    	@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Opens the scanner only on finger-up and returns false, so the touch is not consumed
			// and the field handles it as usual.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Intent in = new Intent();
				in.setClass(DwSearchActivity.this, EwmTestActivity.class);
				startActivityForResult(in, 0);
			}
			return false;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the scanner launch in OnClickDwsm.
		switch (requestCode) { // 扫码返回
		case 0:
			if (resultCode == RESULT_OK) {
				Bundle b = data.getExtras(); //扫码页面回传的Intent
				String resultStr =b.getString("result");
				if(resultStr != null && !resultStr.equals("")){
					// Expected form is "A@B": A is shown in the scan field and B becomes dzbh;
					// text without "@" gives one part and shows the format toast.
					String resultArr[] = resultStr.split("@");
					if(resultArr != null && resultArr.length > 1){
						if(resultArr.length > 0){
							dzbh = resultArr[1];
							dzsm.SetValue(resultArr[0]);
							ShowLoading(DwSearchActivity.this,"正在查询...");
							//获取页面数据
							initkj();
							Thread getDwListThread =new Thread(new getDwList());
							getDwListThread.start();
						}
					}else{
						Toast.makeText(DwSearchActivity.this, "二维码扫描内容格式不正确！", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(DwSearchActivity.this, "二维码扫描为空！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	/**
	 * 加载经济性质
	 */
	Handler dictHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the activity; only a true result leads to parsing,
			// and a JSON error or a false result gives the same toast.
			if(msg.getData().getBoolean("result") == true){
				try {
					String jsons = msg.getData().getString("jsons");
					JSONObject obj = new JSONObject(jsons);
					upSpinner(3, getZDZ(obj,"JJXZ"));
				} catch (JSONException e) {
					Toast.makeText(DwSearchActivity.this, "加载字典失败！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(DwSearchActivity.this, "加载字典失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	class getDic implements Runnable{
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Asks for the JJXZ dictionary, the key the handler later passes to getZDZ.
			params.add(new BasicNameValuePair("QQXX", "JJXZ=单位性质"));
			// The dictionary request gets its own 10 s timeout, and the shared value is set back
			// to 30 s as soon as the request returns.
			OptRequest.timeout=10000;
			byte[] response = OptRequest.doPost(GetResource.getResource("servicesURL")+"/dict/getDict.action", params, DwSearchActivity.this); 
			OptRequest.timeout=30000;
			Message message = new Message();
			Bundle bundle = new Bundle();
			///////////////单独设置超时时间，查询完成后再设置整个请求的超时时间////////////////
			if(response != null){
				try {
					// A decode failure is reported to dictHandler as a false result, like a
					// missing response.
					Info.Msg msg = Info.Msg.parseFrom(response);
	                String jsons=msg.getJsons();
	                bundle.putBoolean("result", true);//参数为true 成功 或者为false 失败
	                bundle.putString("jsons", jsons);//参数为json字符串，根据需要自行解析
	                message.setData(bundle);
	                dictHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);//参数为true 成功 或者为false 失败
					bundle.putString("msg", "获取字典信息失败");
					message.setData(bundle);
					dictHandler.sendMessage(message);
				}
			}else{
				bundle.putBoolean("result", false);//参数为true 成功 或者为false 失败
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				dictHandler.sendMessage(message);
			}
		
		}
	}
	/**
	 * 页面控件取值
	 */
	public void initkj(){
		// Must run before each getDwList thread starts, since that thread reads these fields.
		List<InputItemBase> dataList = this.m_gridView.GetData();
		InputItemBase dwmcText = dataList.get(1);
		InputItemBase frdbText = dataList.get(2);
		InputItemSpinner jjxzSpin = (InputItemSpinner) dataList.get(3);
		InputItemDatePicker kyrqDate = (InputItemDatePicker) dataList.get(4);
		zxbsSpin = (InputItemSpinner) dataList.get(5);
		dwmc = dwmcText.GetStringResult();
		frdb = frdbText.GetStringResult();
		// The spinner result is read as an index into jjxzArr, and the value "000" leaves out the
		// DWXZ filter.
		jjxz = jjxzSpin.GetStringResult();
		kyrq = kyrqDate.GetStringResult();
		// Takes the display text, because getDwList maps it by comparing against the status names.
		zxbs = zxbsSpin.getStringForName();
	}
	/**
	 * 获取单位列表
	 */
	Handler getDwListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the loading dialog opened by both the search button and the scan path,
			// whatever the outcome.
			CloseLoading();
			// The flag is the server's message value; an empty response or a decode error also
			// arrives as false and gives the empty-result toast.
			if(msg.getData().getBoolean("result") == true){
				try {
					String jsons = msg.getData().getString("jsons");
					JSONArray arr=new JSONArray(jsons);
					Intent in = new Intent();
					// A result array of 3 entries shows "共3条".
					in.putExtra("num", "共"+arr.length()+"条");
					// showField and getName are parallel arrays: the label at each index is shown
					// for the JSON field at the same index.
					in.putExtra("showField", new String[] {"单位名称","法定代表人","注销标识","注册地址"});
					in.putExtra("getName", new String[] {"DWMC","FRDBXM","ZXBS","DWDZXZ"});
					in.putExtra("jsons", jsons);
					in.setClass(DwSearchActivity.this, DwList.class);
					startActivity(in);
				} catch (JSONException e) {
					Toast.makeText(DwSearchActivity.this, "查询信息失败！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(DwSearchActivity.this, "查询信息为空,请更换查询条件！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	class getDwList implements Runnable{
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The DJDW and SSSQ codes come from saved preferences and are sent as null when
			// missing.
			SharedPreferences spf = getSharedPreferences("policeInfo",MODE_APPEND);
			params.add(new BasicNameValuePair("DJDW", spf.getString("jwsdwdm", null)));
			params.add(new BasicNameValuePair("SSSQ", spf.getString("dwdm", null)));
			params.add(new BasicNameValuePair("DWMC", dwmc));
			params.add(new BasicNameValuePair("FRDB", frdb));
			// dzbh is set only by a scan and is cleared by a manual search, so only a scan
			// sends it as ZZBH.
			params.add(new BasicNameValuePair("ZZBH", dzbh));
			params.add(new BasicNameValuePair("KYRQ", kyrq));
			params.add(new BasicNameValuePair("CXBZ", "xg"));
			
			if(!jjxz.equals("000")){
				// A selection of "2" sends the ZDDM of jjxzArr entry 2 as DWXZ; after a JSON error
				// jjxzStr keeps whatever it held before.
				int jjxzNum = Integer.parseInt(jjxz);
				try {
					jjxzStr = jjxzArr.getJSONObject(jjxzNum).getString("ZDDM");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				params.add(new BasicNameValuePair("DWXZ", jjxzStr));
			}
			// Maps the status text to a code: 正常 gives 0, 注销 gives 1, and any other text gives 9.
			if(zxbs.equals("正常")){
				zxbsStr = "0";
			}else if(zxbs.equals("注销")){
				zxbsStr = "1";
			}else{
				zxbsStr = "9";
			}
			params.add(new BasicNameValuePair("ZXBS", zxbsStr));
			// Same shared timeout handling as the dictionary request, at 10 s for the query and 30
			// s restored once the request returns.
			OptRequest.timeout=10000;
			byte[] response = OptRequest.doPost(GetResource.getResource("servicesURL")+"/dwxx/getDwList.action", params, DwSearchActivity.this); 
			OptRequest.timeout=30000;
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null or zero-length response is handled like a failed query.
			if(response != null && response.length > 0){
				try {
					Info.Msg msg = Info.Msg.parseFrom(response);
	                String jsons =msg.getJsons();
	                bundle.putBoolean("result", msg.getMessage());
	                bundle.putString("jsons", jsons);
	                message.setData(bundle);
	                getDwListHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					getDwListHandler.sendMessage(message);
				}
			}else{
				bundle.putBoolean("result", false);
				message.setData(bundle);
				getDwListHandler.sendMessage(message);
			}
		}
	}
}
