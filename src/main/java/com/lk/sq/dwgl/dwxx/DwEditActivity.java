/*
 * Edits one registered unit (work place) record passed in as the JSON string extra "json_str", in
 * two tabs of input items, and posts the changed record to the server. After the fields are
 * filled, a background chain loads dictionaries: the economic-nature list comes first, and its
 * handler then starts the load of the three linked industry-category levels for the record's
 * current code. Later user picks in the level-1 and level-2 spinners fetch the next level's
 * entries. Background runnables post results to Handlers that update the views. Many fields (hylb,
 * zdbh, the cached JSON arrays) are read and written by both the threads and the handlers. Saving
 * needs a permission check, then ordered field validation, then the update thread.
 */
package com.lk.sq.dwgl.dwxx;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.lk.R;
import com.lk.sq.dwgl.dzxx.DzxxSearch;
import com.lk.ui.HomeTabLayout;
import com.lk.ui.TopBarActivity;
import com.lk.ui.UIUtil;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemBtnText;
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
import org.json.JSONObject;

/**
 * 单位编辑界面
 */
public class DwEditActivity extends TopBarActivity {

	/**
	 * Tab host; one tab holds the basic items and the other holds the other items.
	 */
	private HomeTabLayout  m_topTabHandle = null;	
	InputContainer m_basicGridView = null;
	InputContainer m_otherGridView = null;
	/**
	 * Address number, first read from "ZZBH" and replaced by the address search result; checkComit
	 * requires it, not the visible address text.
	 */
	private String dzbh;
	private String dzmc;
	private String frdb;
	private String gmsfhm;
	private String hylb;
	private String jjxz_code;
	private String cyrs;
	private String djr;
	/**
	 * Dictionary number taken from the text before "@" in dictionary responses, and later sent as
	 * ZDBH when the next industry level is fetched.
	 */
	private String zdbh;
	private String ssxq;
	private String jlx;
	private String mlph;
	private String mphz;
	private String mlxz;
	/**
	 * Logged-in officer id, read on each save click; pdQx compares it with djr, the registrant id
	 * taken from the record.
	 */
	private String djr_;
	private String lxdh;
	private String dwmc;
	private JSONObject obj;
	private String jgbh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets up the layout, the title, a back icon on the left and a save button on the right.
		super.onCreateActivity(R.layout.activity_main_layout,savedInstanceState,getString(R.string.dan_wei_info),R.drawable.control_back, getString(R.string.save));
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		m_topTabHandle = (HomeTabLayout) findViewById(R.id.home_tab);
		m_topTabHandle.appendView("基本信息", getBasicInfoView());
		m_topTabHandle.appendView("其他信息", getOtherInfoView());
		// Must come after both tab views exist, because initData appends its items into
		// m_basicGridView and m_otherGridView.
		initData();
		// Runs after initData because lxdhText is created there.
		lxdhText.SetDigital(11);
		((InputItemText)stringList.get(1)).SetHint("点击提取地址信息");
	}
	
	/**
	 * Inflates the shared input layout and keeps its container, so initData can fill it.
	 */
	private View getBasicInfoView() {
		View basicView = UIUtil.CreateView(this, R.layout.ctrl_input_view);
		m_basicGridView = (InputContainer) basicView.findViewById(R.id.InputContainer);
		return basicView;
	}
	
	private View getOtherInfoView() {
		View basicView = UIUtil.CreateView(this, R.layout.ctrl_input_view);
		m_otherGridView = (InputContainer) basicView.findViewById(R.id.InputContainer);
		return basicView;
	}
	
	/**
	 * Basic-tab items by index: 0 name, 1 address, 2 legal representative, 3 ID number with a scan
	 * button, 4 phone; checkComit reads them back by these indices.
	 */
	private List<InputItemBase> stringList;
	private InputItemText dwdz;
	InputItemSpinner jjxz;
	
	private InputItemText lxdhText;
	/**
	 * Parses the record JSON into the address and code fields, then builds both item lists from
	 * it. A JSONException stops the build at the failing key, but the dictionary thread below
	 * still starts.
	 */
	private void initData() {
		String jsonStr = this.getIntent().getStringExtra("json_str");
		try {
			obj = new JSONObject(jsonStr);
			djr = obj.getString("DJR");
			jjxz_code = obj.getString("DWXZ");
			hylb = obj.getString("XYLB");
			jgbh = obj.getString("JGBH");
			dzbh = obj.getString("ZZBH");
			ssxq = obj.getString("SSXQ");
			jlx = obj.getString("JLX");
			mlph = obj.getString("MLPH");
			mphz = obj.getString("MPHZ");
			mlxz = obj.getString("MLXZ");
			
			// Labels come from a string array whose positions 0 to 9 match the items built here in
			// order.
			String[] labelsStrings = getResources().getStringArray(R.array.dan_wei_basic_info_items);
			stringList = new ArrayList<InputItemBase>();
			stringList.add(new InputItemText(labelsStrings[0], obj.getString("DWMC"), true)); //单位名称
			dwdz = new InputItemText(labelsStrings[1], obj.getString("DWDZXZ"), true); //单位地址
			dwdz.setEwmListener(new OnClickDwdz());
			stringList.add(dwdz);
			stringList.add(new InputItemText(labelsStrings[2], obj.getString("FRDBXM"), true)); //法人姓名
			InputItemBtnText scancard = new InputItemBtnText(labelsStrings[3], obj.getString("FRDBGMSFHM"));
			scancard.setBtnListener(new OnClickScancardListener());
			stringList.add(scancard);  //公民身份号码
			lxdhText = new InputItemText(labelsStrings[4], obj.getString("DWDH"));
			stringList.add(lxdhText);
			m_basicGridView.AppendData(stringList);
			
			// Other-tab items by index: 0 to 2 industry levels 1 to 3, 3 economic nature, 4 staff
			// count. The spinners start with no entries and are filled by the dictionary handlers.
			stringList2 = new ArrayList<InputItemBase>();
			hylb1 = new InputItemSpinner(labelsStrings[5], null, true, true);
			hylb1.setOnSelectedListener(new OnSelChangedOne());
			stringList2.add(hylb1);
			hylb2 = new InputItemSpinner(labelsStrings[6], null, false, true);
			hylb2.setOnSelectedListener(new OnSelChangedTwo());
			stringList2.add(hylb2);
			hylb3 = new InputItemSpinner(labelsStrings[7], null, false, true);
			hylb3.setOnSelectedListener(new OnSelChangedThree());
			stringList2.add(hylb3);
			jjxz = new InputItemSpinner(labelsStrings[8], null, true);
			stringList2.add(jjxz);
			stringList2.add(new InputItemText(labelsStrings[9], obj.getString("CYRS"), true)); //从业人数
			m_otherGridView.AppendData(stringList2);
			m_otherGridView.resetMargin();	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Starts the dictionary chain: getDWXZ, then dwxzHandler, then getDicAll, then
		// resultDictHandler.
		Thread getJJXZ = new Thread(new getDWXZ());
		getJJXZ.start();
	}
	
	private String hylb_1;
	InputItemSpinner hylb1;
	private String hylb_2;
	InputItemSpinner hylb2;
	private String hylb_3;
	InputItemSpinner hylb3;
	private List<InputItemBase> stringList2;
	
	/**
	 * Fills the next level down: 1 fills the level-2 spinner and 2 fills level 3. Any other number
	 * does nothing.
	 */
	public void upSpinner(int num,String [] str){
		if(num == 1){
			hylb2.SetValue(str);
		}else if(num==2){
			hylb3.SetValue(str);
		}
	}
	
	 /**
	  * Cached dictionary arrays; the selection listeners and checkComit map a picked index back to
	  * its ZDDM code through them, so they must stay aligned with the spinner entries.
	  */
	 private JSONArray jsonArr1;
	 private JSONArray jsonArr2;
	 private JSONArray jsonArr3;
	 private JSONArray jjxzArr;
	 
	 /**
	  * Splits a "number@array" response, stores the number in zdbh and caches the array for level
	  * 2 (hybz 1) or level 3 (hybz 2). It returns the ZDZ names, or null for another hybz or an
	  * empty array. For example, "7@[{"ZDZ":"A"},{"ZDZ":"B"}]" gives zdbh "7" and the names A and
	  * B.
	  */
	 public String[] getZDZ(String str,int hybz){		
		 String[] zdz = null;
		 // The text must contain "@"; otherwise indexOf gives -1 and substring throws, and this
		 // try does not catch that.
		 int len = str.indexOf("@");
		 zdbh = str.substring(0,len);
		 String jsonStr = str.substring(len+1, str.length());
		 try {
			JSONArray jsonArr = null;
			if (hybz ==1) {
				jsonArr2 = new JSONArray(jsonStr);
				jsonArr = jsonArr2;
			}else if(hybz == 2){
				jsonArr3 = new JSONArray(jsonStr);
				jsonArr = jsonArr3;
			}
			if (jsonArr!=null&&jsonArr.length()>0) {
				zdz = new String[jsonArr.length()];
				for (int i = 0; i < jsonArr.length(); i++) {
					zdz[i] = jsonArr.getJSONObject(i).getString("ZDZ");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return zdz;
	}
	 
	/**
	 * Index of the entry to preselect; getDwxzZDZ sets it and the caller reads it right after.
	 */
	private int defult_xz =0;
	/**
	 * Reads the array string stored under name, caches it in the field that matches the name, and
	 * returns its ZDZ names. It also records in defult_xz the position whose ZDDM equals code.
	 * Callers pass getDwxzZDZ(...) before defult_xz in the same argument list, and Java evaluates
	 * arguments left to right, so the index is already updated when it is read.
	 */
	public String[] getDwxzZDZ(JSONObject obj,String name,String code){
		// Reset so that a code with no match preselects entry 0.
		defult_xz = 0;
		String[] zdz = null;
		try {
			String jsons = obj.getString(name);
			if (jsons!=null&&jsons.length()>0) {
				JSONArray jsArr = null;
				if (name.equals("JJXZ")) {
					jjxzArr = new JSONArray(jsons);
					jsArr = jjxzArr;
				}else if(name.equals("zd1")){
					jsonArr1 = new JSONArray(jsons);
					jsArr = jsonArr1;
				}else if(name.equals("zd2")){
					jsonArr2 = new JSONArray(jsons);
					jsArr = jsonArr2;
				}else if(name.equals("zd3")){
					jsonArr3 = new JSONArray(jsons);
					jsArr = jsonArr3;
				}
				if (jsArr !=null&&jsArr.length()>0) {
					zdz = new String[jsArr.length()];
					for (int i = 0; i < jsArr.length(); i++) {
						JSONObject json = jsArr.getJSONObject(i);
						zdz[i] = json.getString("ZDZ");
						// When several entries share the code, the last one wins because later
						// matches overwrite the index.
						if (json.getString("ZDDM").equals(code)) {
							defult_xz = i;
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
	 * Sets the spinner's entries and preselects index ind.
	 */
	public void upSpinnerdwxz(String[] str,int ind,InputItemSpinner spinner){
		spinner.SetValue(str, ind);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one OnClickDwdz uses to open the address search.
		switch (requestCode) {
		case 0:
			// A null intent (search left without a pick) keeps every current address field.
			if (data != null) {
				dzmc = data.getStringExtra("dzmc");
				dwdz.SetValue(dzmc);
				dzbh = data.getStringExtra("dzbh");
				ssxq = data.getStringExtra("ssxq");
				jlx = data.getStringExtra("jlx");
				mlph = data.getStringExtra("mlph");
				mphz = data.getStringExtra("mphz");
				mlxz = data.getStringExtra("mlxz");
			}
			break;
			default :
				break;
		}
	}
	
	/**
	 * 校验&提交
	 */
	public void checkComit(){
		// Indices follow the build order in initData.
		dwmc = ((InputItemText)stringList.get(0)).GetStringResult();
		frdb = ((InputItemText)stringList.get(2)).GetStringResult();
		gmsfhm = ((InputItemBtnText)stringList.get(3)).GetStringResult();
		lxdh = ((InputItemText)stringList.get(4)).GetStringResult();
		try {
			// The spinner result is read as an entry index and mapped to its code through jjxzArr.
			// A non-numeric result or a failed lookup leaves jjxz_code as it was, which at first
			// is the record's DWXZ.
			int jjxz_xb = Integer.parseInt(jjxz.GetStringResult());
			if (jjxzArr != null) {
				jjxz_code = jjxzArr.getJSONObject(jjxz_xb).getString("ZDDM");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		cyrs = stringList2.get(4).GetStringResult();	
		// Only the first failing check shows its message, in the order written here.
		if(dwmc==null||dwmc.trim().equals("")){
    		Toast.makeText(DwEditActivity.this, "单位名称不许为空！", Toast.LENGTH_SHORT).show();
    	}
    	else if(dzbh==null||dzbh.trim().equals("")){
    		Toast.makeText(DwEditActivity.this, "地址不许为空！", Toast.LENGTH_SHORT).show();
    	}
    	else if(frdb==null||frdb.trim().equals("")){
    		Toast.makeText(DwEditActivity.this, "法人代表不许为空！", Toast.LENGTH_SHORT).show();
    	}
    	else if(gmsfhm==null||gmsfhm.trim().equals("")){
    		Toast.makeText(DwEditActivity.this, "公民身份号码不许为空！", Toast.LENGTH_SHORT).show();
    	}
    	else if(hylb==null||hylb.trim().equals("")){
    		Toast.makeText(DwEditActivity.this, "行业类别不许为空！", Toast.LENGTH_SHORT).show();
    	}
    	else if(jjxz_code==null||jjxz_code.trim().equals("000")){
    		Toast.makeText(DwEditActivity.this, "请选择经济性质！", Toast.LENGTH_SHORT).show();
    	}
    	else if(cyrs==null||cyrs.trim().equals("")){
    		Toast.makeText(DwEditActivity.this, "从业人数不许为空！", Toast.LENGTH_SHORT).show();
    	}
    	else if(lxdh!=null&&lxdh.trim().length()>0&&lxdh.trim().length()!=11){
    		Toast.makeText(DwEditActivity.this, "联系电话位数输入有误！", Toast.LENGTH_SHORT).show();
    	}
		else{
			// The loading dialog is closed by upDwHandler when the thread reports back.
			ShowLoading(DwEditActivity.this, "数据提交中...");
			Thread AddUnit = new Thread(new upDwxx());
			AddUnit.start();
		}
	}
	
	/**
	 * Allows editing when the stored "zw" preference is the text "true", or when the record's
	 * registrant id equals djr_. djr_ must be set first, which the save listener does.
	 */
	private boolean pdQx() {
		SharedPreferences spfPolice = getSharedPreferences("policeInfo", MODE_APPEND);
		String police_admin = spfPolice.getString("zw", null);
		if ("true".equals(police_admin) || djr.equals(djr_)) {
			return true;
		} 
		return false;
	}
	
	/**
	 * Reads the current officer id, checks permission, then validates and submits. Validation is
	 * skipped while Validate.isFastClick() returns true.
	 */
	class OnClickSaveListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_APPEND);
			djr_ = spf.getString("jyid", null);
			if(pdQx()){
			if(!Validate.isFastClick()){
			checkComit();
			}
			}
			else{Toast.makeText(DwEditActivity.this, "不是本人登记信息，无权修改！", Toast.LENGTH_SHORT).show();}
		}
	}
	
	/**
	 * Opens the address search on finger release. The result comes back through onActivityResult
	 * with request code 0.
	 */
	class OnClickDwdz implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Intent in = new Intent();
				in.setClass(DwEditActivity.this, DzxxSearch.class);
				startActivityForResult(in, 0);
			}
			// Returning false leaves the touch event unconsumed, so the view's own touch handling
			// still runs.
			return false;
		}
	}
	
	class OnClickScancardListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
		}
	}
	
	/**
	 * 一级行业类别选择变化
	 *
	 */
	class OnSelChangedOne implements TextWatcher {
		@Override
		public void afterTextChanged(Editable arg0) {
		
		}
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			
		}
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			// The first text change on this spinner only sets the flag; after that, changes are
			// handled as selections.
			if(isTrueOne){
			int xb = hylb1.getXbByName();
			// Index 0 counts as no selection. A higher index looks up the level-1 code in jsonArr1
			// and fetches level-2 entries for it.
			if (xb>0) {
				try {
					hylb_1 = jsonArr1.getJSONObject(xb).get("ZDDM").toString();
					hylb = hylb_1;
					Thread getDictLx = new Thread(new getDicLx1());
					getDictLx.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}else{
				// Clearing level 1 also empties both lower levels and leaves hylb null.
				hylb_1 = null;
				hylb2.SetValue(null);
				hylb3.SetValue(null);
			}
			hylb = hylb_1;
			}
			isTrueOne = true;
		}
	}
	/**
	 * One flag per level; each is false until that spinner's first text change has passed.
	 */
	private boolean isTrueOne = false;
	private boolean isTrueTwo = false;
	private boolean isTrueTree = false;
	class OnSelChangedTwo implements TextWatcher {
		@Override
		public void afterTextChanged(Editable arg0) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			
		}
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			// Same pattern one level down, using jsonArr2 and fetching level-3 entries.
			if(isTrueTwo){
			int xb = hylb2.getXbByName();
			if (xb>0) {
				try {
					hylb_2 = jsonArr2.getJSONObject(xb).get("ZDDM").toString();
					hylb = hylb_2;
					Thread getDictLx = new Thread(new getDicLx2());
					getDictLx.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}else{
				// With no level-2 pick, the category falls back to the level-1 code and level 3 is
				// emptied.
				hylb_2 = hylb_1;
				hylb3.SetValue(null);
			}
			hylb = hylb_2;
		}
		isTrueTwo = true;}
	}
	
	class OnSelChangedThree implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Deepest level, so no fetch follows. With no pick, hylb falls back to the level-2
			// code.
			if(isTrueTree){
			int xb = hylb3.getXbByName();
			if (xb>0) {
				try {
					hylb_3 = jsonArr3.getJSONObject(xb).get("ZDDM").toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				hylb_3 = hylb_2;
			}
			hylb = hylb_3;
		}
		isTrueTree = true;}

		
	}
		
		
	/**
	 * 获取经济性质词典对应名称。
	 */
	class getDWXZ implements Runnable{
		@Override
		public void run() {
			// Asks the dictionary service for the economic-nature entries.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			BasicNameValuePair vltm = new BasicNameValuePair(
					"QQXX", "JJXZ=单位性质");
			params.add(vltm);
			// OptRequest.timeout is a shared static value, so each request sets it just before
			// posting; the submit uses 30000.
			OptRequest.timeout = 10000;
			byte[] by = OptRequest.doPost(
					GetResource.getResource("servicesURL")+ "/dict/getDict.action", params,DwEditActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// Null bytes mean the request failed. Every path sends exactly one message with
			// "result", so the handler always runs.
			if(by!=null){
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					dwxzHandler.sendMessage(message);
				} catch (Exception e) {
					// The "msg" text is not read by dwxzHandler, which shows its own fixed text.
					bundle.putBoolean("result", false);
					bundle.putString("msg", "获取字典信息失败");
					message.setData(bundle);
					dwxzHandler.sendMessage(message);
				}
			}else{
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				dwxzHandler.sendMessage(message);
			}
		}
	}
	/**
	 * 获取经济性质词典对应名称处理结果
	 */
	Handler dwxzHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Handler is built with the no-argument constructor when the activity is created, so
			// this runs on the UI thread and may update views.
			boolean isSuccess = msg.getData().getBoolean("result");
			if (isSuccess) {
				try {
					String jsonStr = msg.getData().getString("jsons");
					JSONObject obj = new JSONObject(jsonStr);
					// Fills the economic-nature spinner and preselects the record's current code.
					upSpinnerdwxz(getDwxzZDZ(obj, "JJXZ",jjxz_code),defult_xz,jjxz);
					 // Industry levels are loaded only after this step succeeds; on a failure they
					 // stay empty.
					 Thread getDicAll1 = new Thread(new getDicAll());
					 getDicAll1.start();
				} catch (JSONException e) {
					 Toast.makeText(
							DwEditActivity.this,
									"加载字典失败！", Toast.LENGTH_SHORT)
							.show();
				}	
			} else {
				Toast.makeText(DwEditActivity.this,
						"加载字典失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * 获取已选的三级行业类别
	 */
	class getDicAll implements Runnable{
		@Override
		public void run() {
				// Asks for all three industry levels around the record's current code hylb.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				BasicNameValuePair vltm = new BasicNameValuePair(
						"ZDMC", "行业类别");
				params.add(vltm);
				BasicNameValuePair vltm1 = new BasicNameValuePair(
						"ZDDM", hylb);
				params.add(vltm1);
				OptRequest.timeout = 10000;
				byte[] by = OptRequest.doPost(
						GetResource.getResource("servicesURL")+ "/dict/getDictAll.action", params,DwEditActivity.this);
				Message message = new Message();
				Bundle bundle = new Bundle();
				if(by!=null){
					try {
						Info.Msg msg = Info.Msg.parseFrom(by);
						String jsons = msg.getJsons();
						bundle.putBoolean("result", msg.getMessage());
						bundle.putString("jsons", jsons);
						message.setData(bundle);
						resultDictHandler.sendMessage(message);
					} catch (Exception e) {
						bundle.putBoolean("result", false);
						bundle.putString("msg", "获取字典信息失败");
						message.setData(bundle);
						resultDictHandler.sendMessage(message);
					}
				}else{
					bundle.putBoolean("result", false);
					bundle.putString("msg", "网路连接异常，请检查网络");
					message.setData(bundle);
					resultDictHandler.sendMessage(message);
				}
		}		
	}
	
	/**
	 * Expects "number@object", where zd1, zd2 and zd3 each hold an array string for one level.
	 */
	Handler resultDictHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			boolean isSuccess = msg.getData().getBoolean("result");
			if (isSuccess) {
				String jsonStr = msg.getData().getString("jsons");
				// An empty response leaves the spinners untouched.
				if(jsonStr.trim().length()>0){
					// As in getZDZ, the "@" must be present for the substring calls to work.
					int num = jsonStr.indexOf("@");
					zdbh = jsonStr.substring(0,num);
					String subStr = jsonStr.substring(num+1,jsonStr.length());
					try {
						JSONObject obj = new JSONObject(subStr);
						// Each level's code is the six-character category padded with zeros. For
						// example, hylb "123456" preselects "120000" at level 1, "123400" at level
						// 2 and "123456" at level 3. The category must be at least four characters
						// for these substrings.
						upSpinnerdwxz(getDwxzZDZ(obj, "zd1",hylb.substring(0,2)+"0000"),defult_xz,hylb1);
						upSpinnerdwxz(getDwxzZDZ(obj, "zd2",hylb.substring(0,4)+"00"),defult_xz,hylb2);
						upSpinnerdwxz(getDwxzZDZ(obj, "zd3",hylb),defult_xz,hylb3);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}	
			} else {
				 Toast.makeText(DwEditActivity.this,
							"加载字典失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 获取第二级的行业类型
	 *
	 */
	class getDicLx1 implements Runnable{
		@Override
		public void run() {
				// Fetches the level-2 children of hylb_1 under the stored dictionary number.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				BasicNameValuePair vltm = new BasicNameValuePair(
						"ZDMC", "行业类别");
				params.add(vltm);
				BasicNameValuePair vltm1 = new BasicNameValuePair(
						"ZDBH", zdbh);
				params.add(vltm1);
				// treeNum gives the level being asked for: 1 here and 2 in getDicLx2.
				BasicNameValuePair vltm2 = new BasicNameValuePair("treeNum", "1");
				params.add(vltm2);
				BasicNameValuePair vltm3 = new BasicNameValuePair(
						"ZDDM", hylb_1);
				params.add(vltm3);
				OptRequest.timeout = 10000;
				byte[] by = OptRequest.doPost(
						GetResource.getResource("servicesURL")+ "/dict/getDictLx.action", params,DwEditActivity.this);
				Message message = new Message();
				Bundle bundle = new Bundle();
				if(by!=null){
					try {
						Info.Msg msg = Info.Msg.parseFrom(by);
						String jsons = msg.getJsons();
						bundle.putBoolean("result", msg.getMessage());
						bundle.putString("jsons", jsons);
						message.setData(bundle);
						dictHandler1.sendMessage(message);
					} catch (Exception e) {
						bundle.putBoolean("result", false);
						bundle.putString("msg", "获取字典信息失败");
						message.setData(bundle);
						dictHandler1.sendMessage(message);
					}
					
				}else{
					bundle.putBoolean("result", false);
					bundle.putString("msg", "网路连接异常，请检查网络");
					message.setData(bundle);
					dictHandler1.sendMessage(message);
				}
		}		
	}
	
	/**
	 * Fills level 2 with the response. getZDZ also replaces zdbh and jsonArr2, so level-2 picks
	 * map against the new list.
	 */
	Handler dictHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean isSuccess = msg.getData().getBoolean("result");
			if (isSuccess) {
				String jsonStr = msg.getData().getString("jsons");
				// The response string is used without a null check, so a success result must carry
				// "jsons".
				if(jsonStr.trim().length()>0){
					upSpinner(1, getZDZ(jsonStr,1));
				}
			} else {
				Toast.makeText(DwEditActivity.this, "加载字典失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 获取第三级的行业类型
	 */
	class getDicLx2 implements Runnable{
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			BasicNameValuePair vltm = new BasicNameValuePair(
					"ZDMC", "行业类别");
			params.add(vltm);
			// Uses the zdbh stored by the latest level-2 response.
			BasicNameValuePair vltm1 = new BasicNameValuePair("ZDBH", zdbh);
			params.add(vltm1);
			// Asks for level 3 under the level-2 code hylb_2.
			BasicNameValuePair vltm2 = new BasicNameValuePair("treeNum", "2");
			params.add(vltm2);
			BasicNameValuePair vltm3 = new BasicNameValuePair(
					"ZDDM", hylb_2);
			params.add(vltm3);
			OptRequest.timeout = 10000;
			byte[] by = OptRequest.doPost(
					GetResource.getResource("servicesURL")+ "/dict/getDictLx.action", params,DwEditActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if(by!=null){
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					dictHandler2.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "获取字典信息失败");
					message.setData(bundle);
					dictHandler2.sendMessage(message);
				}
			}else{
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				dictHandler2.sendMessage(message);
			}
		}
	}

	Handler dictHandler2 = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	boolean isSuccess = msg.getData().getBoolean("result");
	if (isSuccess) {
	String jsonStr = msg.getData().getString("jsons");
	if(jsonStr.trim().length()>0){
	// Fills level 3 and replaces jsonArr3, which OnSelChangedThree reads.
	upSpinner(2, getZDZ(jsonStr,2));
		}
	} else {
	 Toast.makeText(DwEditActivity.this,
						"加载字典失败！", Toast.LENGTH_SHORT).show();
	}
  }
};
	
	/**
	 * 提交单位修改信息
	 */
	class upDwxx implements Runnable{
		@Override
		public void run() {
			// Collects every edited field plus the officer's unit and id from preferences. The
			// address parts come from the record or from the last address search.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_APPEND);
			BasicNameValuePair vltDM = new BasicNameValuePair("DJDW", spf.getString("dwdm", null));
			params.add(vltDM);
			BasicNameValuePair vltm = new BasicNameValuePair("DJR",spf.getString("jyid", null));
			params.add(vltm);
			BasicNameValuePair vltm12 = new BasicNameValuePair("JGBH",jgbh);
			params.add(vltm12);
			BasicNameValuePair vltm3 = new BasicNameValuePair("DWMC",dwmc);
			params.add(vltm3);
			BasicNameValuePair vltm4= new BasicNameValuePair("ZZBH",dzbh);
			params.add(vltm4);
			BasicNameValuePair vltm5 = new BasicNameValuePair("SSXQ", ssxq);
			params.add(vltm5);
			BasicNameValuePair vltm6 = new BasicNameValuePair("JLX", jlx);
			params.add(vltm6);
			BasicNameValuePair vltm7 = new BasicNameValuePair("FRDBXM",frdb);
			params.add(vltm7);
			BasicNameValuePair vltm8 = new BasicNameValuePair("FRDBGMSFHM", gmsfhm);
			params.add(vltm8);
			BasicNameValuePair vltm9 = new BasicNameValuePair("HYLB",hylb);
			params.add(vltm9);
			BasicNameValuePair vltm10 = new BasicNameValuePair("DWXZ",jjxz_code);
			params.add(vltm10);
			BasicNameValuePair vltm11 = new BasicNameValuePair("CYRS",cyrs);
			params.add(vltm11);
			// The phone value is sent twice, as LXDH and as DWDH.
			BasicNameValuePair vltm13 = new BasicNameValuePair("LXDH",lxdh);
			params.add(vltm13);
			BasicNameValuePair vltm14 = new BasicNameValuePair("MLPH",mlph);
			params.add(vltm14);
			BasicNameValuePair vltm15 = new BasicNameValuePair("MPHZ",mphz);
			params.add(vltm15);
			BasicNameValuePair vltm16 = new BasicNameValuePair("MLXZ",mlxz);
			params.add(vltm16);
			BasicNameValuePair vltm17 = new BasicNameValuePair("DWDH",lxdh);
		    params.add(vltm17);
		    // Log text is built by getLogMsg with the module, the action, the unit name and the
		    // code "2".
		    BasicNameValuePair logInfo = new BasicNameValuePair("logInfo",getLogMsg("DWGL","单位信息-修改","单位名称："+dwmc,"2"));
			params.add(logInfo);
				// Uses a longer timeout than the dictionary requests.
				OptRequest.timeout = 30000;
				byte[] by = OptRequest.doPost(
						GetResource.getResource("servicesURL")+ "/dwxx/upDwxx.action", params, DwEditActivity.this);
				Message message = new Message();
				Bundle bundle = new Bundle();
				// An empty byte array counts as a failure here, unlike in the dictionary
				// runnables.
				if(by!=null&&by.length>0){
					try {
						Info.Msg msg = Info.Msg.parseFrom(by);
						boolean resultCode = msg.getMessage();
						bundle.putBoolean("result", resultCode);
						message.setData(bundle);
						upDwHandler.sendMessage(message);
					} catch (Exception e) {
						bundle.putBoolean("result", false);
						message.setData(bundle);
						upDwHandler.sendMessage(message);
					}
				}else{
					bundle.putBoolean("result", false);
					message.setData(bundle);
					upDwHandler.sendMessage(message);
				}
		}
	}

	/**
	 * 提交单位修改信息处理结果
	 */
	Handler upDwHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the dialog opened in checkComit, whether the save worked or not.
			CloseLoading();
			boolean isSuccess = msg.getData().getBoolean("result");
			if (isSuccess) {
				// Marks the result OK for the caller but leaves this screen open.
				setResult(RESULT_OK);
				Toast.makeText(DwEditActivity.this, "单位修改成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(DwEditActivity.this, "单位修改失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
