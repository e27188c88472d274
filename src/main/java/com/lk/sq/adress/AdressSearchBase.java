/*
 * Searches address records. It builds an input form, then a background request loads the
 * dictionary that fills the unit and street spinners. The search button, or a scanned code, starts
 * a second background request. Each worker thread posts its outcome through a Handler to the UI
 * thread, which either fills the spinners or opens CallbackList with the returned JSON array. The
 * row picked there comes back through onActivityResult, is copied under new keys and returned to
 * this activity's caller before it finishes. The UI thread writes the form values, the scanned key
 * and the dictionary arrays into fields that the worker threads read.
 */
package com.lk.sq.adress;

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

public class AdressSearchBase extends TopBarActivity {
	/**
	 * Items in the order initData appends them; later code reaches them by fixed index (1 to 6 in
	 * the search, 4 and 6 in upSpinner), so changing that order breaks the casts.
	 */
	private List<InputItemBase> dataList; 
	InputContainer m_gridView = null;
	private String mph;
	private String dyh;
	private String fh;
	private String zlh;
	private String sh;
	private String jlxmc;
	private String zzbh;
	private String jlxbh;
	private InputItemText ewm_adpterBase;
	/**
	 * Filled by getZDZ when the dictionary arrives and read by the search; both stay null until
	 * the dictionary request succeeds.
	 */
	JSONArray dyhArr = null;
	JSONArray jlxArr = null;
	InputItemSpinner zxbsSpin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, getResources().getString(R.string.di_zhi_cha_xun), R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());//返回
		m_gridView = (InputContainer)findViewById(R.id.InputContainer);
		initData();
		// The dictionary thread starts only after initData has built the spinners that dictHandler
		// will fill.
		Thread getDicDyh1 = new Thread(new getDicDyh());
		getDicDyh1.start();
	}
	/**
	 * 初始化界面
	 */
	private void initData(){
		if(m_gridView!=null){
			// The order here fixes the indices: 0 scan field, 1 to 3 text, 4 unit spinner, 5 text,
			// 6 street spinner, 7 search button.
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			InputItemText ewmText = new InputItemText("二维码","");
			ewmText.setEwmListener(new OnClickEwmListener());
			stringList.add(ewmText);
			stringList.add(new InputItemText("门 牌 号",""));
			stringList.add(new InputItemText("副号",""));
			stringList.add(new InputItemText("幢楼号",""));
			stringList.add(new InputItemSpinner("单元号", null));
			stringList.add(new InputItemText("室号",""));
			stringList.add(new InputItemSpinner("街路巷", null,true,true));
			InputItemButton btnsearch = new InputItemButton(getString(R.string.search));
			btnsearch.setLeftBtnListener(new OnClickSearchListener());
			stringList.add(btnsearch);
			m_gridView.AppendData(stringList);
			dataList = m_gridView.GetData();
			//对查询进行一些设置
			ewm_adpterBase = (InputItemText) dataList.get(0);
			ewm_adpterBase.SetHint("点击扫描二维码");
		}
	}
	/**
	 * 查询
	 */
	class OnClickSearchListener implements View.OnClickListener {
		public void onClick(View v) {
			if (!Validate.isFastClick()) {
			InputItemText mph_adpterBase = (InputItemText) dataList.get(1);
			InputItemText fh_adpterBase = (InputItemText) dataList.get(2);  
			InputItemText zlh_adpterBase = (InputItemText) dataList.get(3);
			InputItemSpinner dyh_adpterBase = (InputItemSpinner) dataList.get(4);
			InputItemText sh_adpterBase = (InputItemText) dataList.get(5);
			  InputItemSpinner jlx_adpterBase = (InputItemSpinner) dataList.get(6);
			//门牌号
			mph = mph_adpterBase.GetStringResult();
			fh = fh_adpterBase.GetStringResult();
			//幢楼号
			zlh = zlh_adpterBase.GetStringResult();
			//单元号
			dyh = dyh_adpterBase.GetStringResult();
			//室号
			sh =sh_adpterBase.GetStringResult();
			zzbh = null;
			//街路巷
			jlxmc =jlx_adpterBase.getStringForName();
			// A street selection is required; without one no request is sent and only a toast
			// appears.
			if(jlxmc!=null){
				try {
					// If the dictionary has not loaded, jlxArr is null and the code becomes an
					// empty string rather than null.
					jlxbh =  getCodeByName(jlxmc,jlxArr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The loading dialog opened here is closed by getDwListHandler on both success and
				// failure.
				ShowLoading(AdressSearchBase.this, "正在查询...");
				Thread getDzList1 = new Thread(new getDzList());
				getDzList1.start();
			}else{
				Toast.makeText(AdressSearchBase.this, "请选择街路巷", Toast.LENGTH_SHORT).show();
			}
			}
		}
	}
	Handler getDwListHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			// result is the server's own flag from getDzList, or false when the response was empty
			// or could not be parsed.
			Boolean result  = msg.getData().getBoolean("result");
			if(result){//成功
				try {
					String jsonStr = msg.getData().getString("jsons");
					JSONArray arr = new JSONArray(jsonStr);
					Intent in = new Intent();
					// The count shown by CallbackList is the array length, e.g. an array of 3
					// objects gives 共3条.
					in.putExtra("num", "共" + arr.length() + "条");
					in.putExtra("showField", new String[] {""});// 显示在列表中的字段名
					in.putExtra("getName", new String[] {"DZXZ"});//取出返回的字段数据
					// CallbackList returns these seven keys for the chosen row, and
					// onActivityResult case 1 reads exactly these names.
					in.putExtra("fhzd", new String[] {"ZZBH", "DZXZ", "SSXQ", "JLX", "MPH", "MPHZ", "MLXZ"});//要返回的字段
					in.putExtra("jsons", jsonStr);
					in.setClass(AdressSearchBase.this, CallbackList.class);
					// Request code 1 routes the picked row to case 1 of onActivityResult.
					startActivityForResult(in, 1);
				} catch (JSONException e) {
					Toast.makeText(AdressSearchBase.this, "查询信息失败！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(AdressSearchBase.this, "查询信息为空,请更换查询条件！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	//查询
	class getDzList implements Runnable{
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_APPEND);
			params.add(new BasicNameValuePair("DJDW",  spf.getString("jwsdwdm", null)));
			params.add(new BasicNameValuePair("MPH", mph));
			params.add(new BasicNameValuePair("FH",fh));
			params.add(new BasicNameValuePair("ZLH",zlh));
			params.add(new BasicNameValuePair("SH",sh));
			params.add(new BasicNameValuePair("JLX",jlxbh));
			// zzbh holds the scanned value for a scan's search; a manual search clears it.
			params.add(new BasicNameValuePair("ZZBH", zzbh));
			String dyhCode = "";
			try {
				// dyh is parsed as a position into dyhArr; any failure (no dictionary, non-numeric
				// text, position out of range) leaves dyhCode empty.
				dyhCode = dyhArr.getJSONObject(Integer.parseInt(dyh)).getString("ZDDM");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A code of 000 leaves DYH out of the request, while an empty code from a failed
			// lookup is still sent as an empty DYH.
			if(!dyhCode.equals("000")){
			params.add(new BasicNameValuePair("DYH", dyhCode));}
			// OptRequest.timeout is a static setting shared with the dictionary request, so it is
			// set again before each post.
			OptRequest.timeout=30*1000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/address/getBaseList.action", params, AdressSearchBase.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null or zero-length response counts as failure, so the handler shows the
			// empty-result toast.
			if( by!= null && by.length > 0){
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
			}else{
				bundle.putBoolean("result", false);
				message.setData(bundle);
				getDwListHandler.sendMessage(message);
			}
		}
	}
	//查询街路巷和单元号
	Handler dictHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Boolean result  = msg.getData().getBoolean("result");
			if(result){//成功
				try {
					String jsonStr = msg.getData().getString("jsons");
					// The response is one JSON object whose DYH and JLX members each hold a JSON
					// array text.
					JSONObject obj = new JSONObject(jsonStr);
					// getZDZ also stores dyhArr and jlxArr, which the search later uses to turn a
					// selected name or position into a code.
					upSpinner(4, getZDZ(obj,"DYH"));
					upSpinner(6, getZDZ(obj,"JLX"));
				} catch (JSONException e) {
					Toast.makeText(AdressSearchBase.this, "加载字典失败！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(AdressSearchBase.this, "加载字典失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Runs once from onCreate and always ends by posting one message to dictHandler.
	 */
	class getDicDyh implements Runnable{
		@Override
		public void run() {
			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_APPEND);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("QQXX", "DYH=单元号,JLX=街路巷"));
			params.add(new BasicNameValuePair("ZDBH", "1646"));
			params.add(new BasicNameValuePair("ZDDM", spf.getString("jwsdwdm", null)));
			params.add(new BasicNameValuePair("SSSQ", spf.getString("dwdm", null)));
			// Dictionary calls wait 10 s; the value returns to 30 s as soon as the request returns.
			OptRequest.timeout=10*1000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/dict/getJLXandDYH.action", params, AdressSearchBase.this);
			OptRequest.timeout=30*1000;
			Message message = new Message();
			Bundle bundle = new Bundle();
			// Unlike the search, only null is checked here, and success does not depend on the
			// flag inside the parsed message.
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
				bundle.putString("msg", "网络连接异常，请检查网络");
				message.setData(bundle);
				dictHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Reads obj[name] as a JSON array and returns each entry's ZDZ in order, e.g.
	 * [{"ZDZ":"A"},{"ZDZ":"B"}] gives {"A","B"}. A missing key, invalid JSON or an empty array
	 * returns null. Only DYH and JLX are handled; any other name returns null.
	 */
	public String[] getZDZ(JSONObject obj,String name){
		String[] zdz=null;
		try {
			String jsons=obj.getString(name);
			if(jsons!=null&&jsons.length()>0){
				if("DYH".equals(name)){
					dyhArr=new JSONArray(jsons);
					if(dyhArr!=null&&dyhArr.length()>0){
						zdz=new String[dyhArr.length()];
						for(int i=0;i<dyhArr.length();i++){
							zdz[i]=dyhArr.getJSONObject(i).getString("ZDZ");
						}
					}
	
				}else if("JLX".equals(name)){
					jlxArr=new JSONArray(jsons);
					if(jlxArr!=null&&jlxArr.length()>0){
						zdz=new String[jlxArr.length()];
						for(int i=0;i<jlxArr.length();i++){
							zdz[i]=jlxArr.getJSONObject(i).getString("ZDZ");
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return zdz;
	}
	public void upSpinner(int num,String[] values){
		// Reads the container's current item list, so index num must match the order set in
		// initData.
		List<InputItemBase> dataList = m_gridView.GetData();
		InputItemSpinner spBase = (InputItemSpinner)dataList.get(num);
		spBase.SetValue(values);
	}
	/**
	 * 扫一扫
	 */
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 1 is the CallbackList pick. Only data being non-null is checked, because
		// CallbackList always sets result code 0.
		case 1:
			Intent in = new Intent();
			if(data != null){
				in.putExtra("dzbh", data.getStringExtra("ZZBH"));
				in.putExtra("dzmc", data.getStringExtra("DZXZ"));
				in.putExtra("ssxq", data.getStringExtra("SSXQ"));
				in.putExtra("jlx", data.getStringExtra("JLX"));
				in.putExtra("mlph", data.getStringExtra("MPH"));
				in.putExtra("mphz", data.getStringExtra("MPHZ"));
				in.putExtra("mlxz", data.getStringExtra("MLXZ"));
				// The row's fields go back to this activity's caller under new keys, with result
				// code 0.
				in.putExtra("isTrue", true);
				setResult(0,in);
				finish();
			}
			break;
		// Request code 0 is the scanner started by OnClickEwmListener.
		case 0:
			if (resultCode == RESULT_OK) {
				String resultStr = data.getExtras().getString("result");//二维码获取出来的信息
				if (resultStr != null && !resultStr.equals("")) {
					// The scan text must hold at least one @; the part after the first @ becomes
					// zzbh, e.g. X@Y gives Y.
					String[] parts=resultStr.split("@");
					if(parts!=null&&parts.length>1){
						int length=parts.length;
						if (length > 0) {
							zzbh = parts[1];
							ShowLoading(AdressSearchBase.this, "正在查询...");
							// The scan search reuses the current field values; only zzbh comes
							// from the code.
							Thread getDzList1 = new Thread(new getDzList());
							getDzList1.start();
						}
					}else{
						Toast.makeText(AdressSearchBase.this, "二维码扫描内容格式不正确！",
								Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(AdressSearchBase.this, "二维码扫描为空！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}
	 /**
	  * Opens the scanner with request code 0 when the finger lifts from the scan field.
	  */
	 class OnClickEwmListener implements View.OnTouchListener{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent in=new Intent();
					in.setClass(AdressSearchBase.this, EwmTestActivity.class);
					startActivityForResult(in, 0);
				}
				// Returning false leaves the touch unconsumed, so the view still gets its own
				// handling.
				return false;
			}
		}
	 /**
		 * 按名称查询信息对应的编号
		 * 
		 * @param name 名称
		 * @param arr 字典数组
		 * @return 名称对应的编号
		 */
		private String getCodeByName(String name, JSONArray arr) {
			// Scans the entries in order and returns the ZDDM of the first whose ZDZ equals name.
			// It returns an empty string when nothing matches or when arr or name is null, and
			// skips entries missing either key.
			if (arr != null && name != null) {
				for (int i = 0; i < arr.length(); i++) {
					try {
						if (arr.getJSONObject(i).getString("ZDZ").equals(name)) {
							return arr.getJSONObject(i).getString("ZDDM");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return "";
		}
}
