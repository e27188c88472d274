/*
 * Runs a two-tab form for registering a new unit and posting it to the insertDwxx action. Worker
 * threads fetch dictionaries: economic nature first, whose handler then starts the first
 * industry-level request, and each industry spinner selection starts the request for the next
 * level. Each result comes back through a Handler on the main thread, which fills a spinner and
 * keeps the JSON array so a later selection can map a position to its ZDDM code. The address comes
 * from AdressSearch through onActivityResult, and NFC foreground dispatch lets a card reader fill
 * the name and ID fields. Saving validates the collected values, then posts them on a worker
 * thread.
 */
package com.lk.sq.dwgl.dwxx;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcB;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Toast;

import com.lk.R;
import com.lk.sq.adress.AdressSearch;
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
import com.otg.idcard.OTGReadCardAPI;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DwAddActivity extends TopBarActivity{
	private HomeTabLayout m_topTabHandle = null;
	InputContainer m_basicGridView = null;
	InputContainer m_otherGridView = null;
	/**
	 * stringList holds the basic-tab items and stringList2 the other-tab items; checkComit and the
	 * NFC handler read them by position, so reordering items in initData changes which value each
	 * index yields.
	 */
	private List<InputItemBase> stringList, stringList2;
	//数据字典
	private String zdbh;
	/**
	 * jsonArr1 to jsonArr3 keep the last dictionary array loaded for industry levels one to three,
	 * so a spinner position can be turned back into its ZDDM code; zdbh, just above, is
	 * overwritten by each getZDZ call and sent with the next level request.
	 */
	private JSONArray jsonArr1;
	private JSONArray jsonArr2;
	private JSONArray jsonArr3;
	/**
	 * Each flag starts false so the first onTextChanged of its spinner is ignored; after that
	 * first call every text change is handled as a selection.
	 */
	private boolean isTrueOne = false;
	private boolean isTrueTwo = false;
	private boolean isTrueTree = false;
	int as = 0;
	private String dwmc;//单位名称
	private  String dzmc;
	private String dzbh;
	private String ssxq;
	private String jlx;
	private String mlph;
	private String mphz;
	private String mlxz;
	private String frdb;//法人代表
	private String gmsfhm;//公民身份证号
	private String hylb;//行业类别
	/**
	 * hylb_1 to hylb_3 hold the code chosen at each industry level; hylb takes the code of the
	 * level last changed, falling back to the level above when that level is reset, and is what
	 * addUnit sends as HYLB.
	 */
	private String hylb_1;
	private String hylb_2;
	private String hylb_3;
	private String jjxz_code;//经济性质
	private String cyrs;//从业人数
	private String lxdh;//联系电话
    private InputItemText dwdz,lxdhText;
    InputItemSpinner jjxz;
    InputItemSpinner hylb1;
    InputItemSpinner hylb2;
    InputItemSpinner hylb3;

  //读身份证
	private ArrayList<String> IPArray = null;
	private int portin;
	private OTGReadCardAPI ReadCardAPI;
	private NfcAdapter mAdapter = null;
	private PendingIntent pi = null;
	private IntentFilter tagDetected = null;
	private String[][] mTechLists;
	private Intent inintent = null;
	/**
	 * The message mHandler matches; onNewIntent posts it to start a card read.
	 */
	public static final int MESSAGE_VALID_NFCBUTTON = 16;
	/**
	 * readflag is 1 while a card read is pending, so further tag intents arriving before mHandler
	 * finishes are dropped; it returns to 0 after each read attempt.
	 */
	private int readflag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		// The tabs must be appended before initData, because getBasicInfoView and getOtherInfoView
		// assign the containers that initData fills.
		super.onCreateActivity(R.layout.activity_main_layout, savedInstanceState, getString(R.string.dan_wei_info), R.drawable.control_back,getString(R.string.add));
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		m_topTabHandle = (HomeTabLayout)findViewById(R.id.home_tab); 
		m_topTabHandle.appendView("基本信息", getBasicInfoView());
		m_topTabHandle.appendView("其他信息", getOtherInfoView());
		initData();
		// lxdhText only exists after initData, so this call must follow it; the 11 matches the
		// length checkComit requires for a non-empty phone number.
		lxdhText.SetDigital(11);
		((InputItemText)stringList.get(1)).SetHint("点击提取地址信息");
		initNFCData();
	}
	
	/**
	 * Inflates the shared input layout and keeps its InputContainer in m_basicGridView as a side
	 * effect; getOtherInfoView does the same for m_otherGridView.
	 */
	private View getBasicInfoView()
	{
		View basicView = UIUtil.CreateView(this, R.layout.ctrl_input_view);
		m_basicGridView = (InputContainer)basicView.findViewById(R.id.InputContainer);
		return basicView;
	}
	
	private View getOtherInfoView()
	{
		View basicView = UIUtil.CreateView(this, R.layout.ctrl_input_view);
		m_otherGridView = (InputContainer)basicView.findViewById(R.id.InputContainer);
		return basicView;
	}
	
	/**
	 * Item order here fixes the indexes used elsewhere: on the basic tab 0 feeds dwmc, 1 is the
	 * address, 2 feeds frdb, 3 gmsfhm and 4 lxdh; on the other tab 0 to 2 are the industry levels,
	 * 3 is jjxz and 4 feeds cyrs. Spinners start with no items and are filled when their
	 * dictionary arrives.
	 */
	private void initData()
	{
		String[] labelsStrings = getResources().getStringArray(R.array.dan_wei_basic_info_items);
		stringList = new ArrayList<InputItemBase>();
		stringList.add(new InputItemText(labelsStrings[0], "", true));
		
		dwdz = new InputItemText(labelsStrings[1], "", true);
		
		// The address item opens AdressSearch on touch instead of being typed; the pick sets dzbh
		// and the other address parts in onActivityResult.
		dwdz.setEwmListener(new OnClickDwdz());
		stringList.add(dwdz);
		
		stringList.add(new InputItemText(labelsStrings[2], "", true));
		InputItemBtnText scancard = new InputItemBtnText(labelsStrings[3], "", true);
		scancard.setBtnListener(new OnClickScancardListener());
		stringList.add(scancard);
		lxdhText = new InputItemText(labelsStrings[4], "");
		stringList.add(lxdhText);
		m_basicGridView.AppendData(stringList);
		
		stringList2 = new ArrayList<InputItemBase>();
		hylb1 = new InputItemSpinner(labelsStrings[5], null, true);
		hylb1.setOnSelectedListener(new OnSelChangedOne());
		stringList2.add(hylb1);
		hylb2 = new InputItemSpinner(labelsStrings[6], null, false,true);
		hylb2.setOnSelectedListener(new OnSelChangedTwo());
		stringList2.add(hylb2);
		hylb3 = new InputItemSpinner(labelsStrings[7], null, false,true);
		hylb3.setOnSelectedListener(new OnSelChangedThree());
		stringList2.add(hylb3);
		jjxz = new InputItemSpinner(labelsStrings[8], null, true);
		stringList2.add(jjxz);
		stringList2.add(new InputItemText(labelsStrings[9], "", true));
		m_otherGridView.AppendData(stringList2);
		m_otherGridView.resetMargin();
		
		//初始化经济性质数据字典信息
		Thread getJJXZ = new Thread(new getDWXZ());
		// Only the economic-nature dictionary is requested here; dwxzHandler starts the first
		// industry-level request after it succeeds, so the two requests run one after the other.
		getJJXZ.start();
	}
	/**
	 * dictHandler, dictHandler1 and dictHandler2 receive the three industry-level results on the
	 * main thread and fill hylb1, hylb2 and hylb3; an empty jsons string leaves the spinner
	 * unchanged, and a false result only shows a toast.
	 */
	Handler dictHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.getData().getBoolean("result")){
				String jsons = msg.getData().getString("jsons");
				if(jsons.trim().length()>0){
					// getZDZ with type 1 also stores the array in jsonArr1, which OnSelChangedOne
					// indexes later.
					upSpinner(0, getZDZ(jsons,1));
				}
			}else{
				Toast.makeText(DwAddActivity.this, "加载字典失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	Handler dictHandler1 = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.getData().getBoolean("result")){
				String jsons = msg.getData().getString("jsons");
				if(jsons.trim().length()>0){
					upSpinner(1, getZDZ(jsons,2));
				}
			}else{
				Toast.makeText(DwAddActivity.this, "加载字典失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	Handler dictHandler2 = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.getData().getBoolean("result")){
				String jsons = msg.getData().getString("jsons");
				if(jsons.trim().length()>0){
					upSpinner(2, getZDZ(jsons,3));
				}
			}else{
				Toast.makeText(DwAddActivity.this, "加载字典失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * num 1 fills hylb2, 2 fills hylb3, and any other value, including the 0 that dictHandler
	 * passes, fills hylb1.
	 */
	public void upSpinner(int num,String[] items){
		if(num==1){
			hylb2.SetValue(items);
		}else if(num==2){
			hylb3.SetValue(items);
		}else{
			hylb1.SetValue(items);
		}
	}
	
	private JSONArray jjxzArr;
	/**
	 * On success parses the JSON object, fills jjxz from its JJXZ entry and only then starts
	 * getDicLx; a parse error or false result shows the toast and the industry dictionary is not
	 * requested.
	 */
	Handler dwxzHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.getData().getBoolean("result")){
				try{
					String jsonStr = msg.getData().getString("jsons");
					JSONObject obj = new JSONObject(jsonStr);
					upSpinnerdwxz(getDwxzZDZ(obj, "JJXZ"));
					Thread getDictLx = new Thread(new getDicLx());
					getDictLx.start();
				}catch (JSONException e) {
					Toast.makeText(DwAddActivity.this, "加载字典失败！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(DwAddActivity.this, "加载字典失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Expects data as the dictionary number, an '@', then a JSON array: for
	 * "A1@[{"ZDZ":"a"},{"ZDZ":"b"}]" it sets zdbh to "A1" and returns {"a","b"}. An empty array
	 * returns null, and a malformed array logs the error, returns null and leaves the stored array
	 * for that type unchanged.
	 */
	public String[] getZDZ(String data,int type){
		String zdz []=null;
		int len = data.indexOf("@");
		zdbh = data.substring(0, len);
		String jsonStr = data.substring(len+1, data.length());
		try {
			JSONArray jsonArr = new JSONArray(jsonStr);
			if(jsonArr!=null&&jsonArr.length()>0){
				zdz= new String[jsonArr.length()];
				for(int i=0;i<jsonArr.length();i++){
					zdz[i] = jsonArr.getJSONObject(i).getString("ZDZ");
				}
			}
			// type picks which level's array is kept; any other type only returns the labels.
			if(type==1){
				jsonArr1 = jsonArr;
			}else if(type==2){
				jsonArr2 = jsonArr;
			}else if(type==3){
				jsonArr3 = jsonArr;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return zdz;
	}
	
	
	/**
	 * Reads the named key as a JSON array string and returns its ZDZ labels in order, keeping the
	 * array in jjxzArr so checkComit can map the chosen position back to ZDDM; a missing key or
	 * bad JSON logs the error and returns null.
	 */
	public String[] getDwxzZDZ(JSONObject obj,String name){
		String zdz [] = null;
		try {
			String jsons = obj.getString(name);
			if(jsons!=null&&jsons.length()>0){
				jjxzArr = new JSONArray(jsons);
				if(jjxzArr!=null&&jjxzArr.length()>0){
					zdz= new String[jjxzArr.length()];
					for(int i=0;i<jjxzArr.length();i++){
						zdz[i] = jjxzArr.getJSONObject(i).getString("ZDZ");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return zdz;
	}
	
	public void upSpinnerdwxz(String[] items){
		jjxz.SetValue(items);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if(data!=null){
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
		default:
			break;
		}
	}
	class OnClickSaveListener implements OnClickListener{
		
		@Override
		public void onClick(View v) {
			if(!Validate.isFastClick())
				checkComit();
		}
	}
	
	/**
	 * Runs on a worker thread started by checkComit and reads the fields checkComit just
	 * collected; the registering unit, police area and user come from the policeInfo preferences,
	 * and a missing key is sent as null. Every outcome, including an empty response or a parse
	 * failure, ends with one message to getDwAddHandler so the loading dialog is closed.
	 */
	class addUnit implements Runnable{
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo",
					Context.MODE_APPEND);
			params.add(new BasicNameValuePair("DJDW", spf.getString("dwdm", null)));
			params.add(new BasicNameValuePair("JWZRQ", spf.getString("jwsdwdm", null)));
			params.add(new BasicNameValuePair("DJR", spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("DWMC", dwmc));
			params.add(new BasicNameValuePair("ZZBH", dzbh));
			params.add(new BasicNameValuePair("SSXQ", ssxq));
			params.add(new BasicNameValuePair("JLX", jlx));
			params.add(new BasicNameValuePair("MLPH", mlph));
			params.add(new BasicNameValuePair("MPHZ", mphz));
			params.add(new BasicNameValuePair("MLXZ", mlxz));
			params.add(new BasicNameValuePair("FRDBXM", frdb));
			params.add(new BasicNameValuePair("FRDBGMSFHM", gmsfhm));
			params.add(new BasicNameValuePair("HYLB", hylb));
			params.add(new BasicNameValuePair("DWXZ", jjxz_code));
			params.add(new BasicNameValuePair("CYRS", cyrs));
			params.add(new BasicNameValuePair("DWDH", lxdh));
			// OptRequest.timeout is a shared static, so this value also applies to any request
			// another thread starts before a dictionary runnable sets it to 10000.
			OptRequest.timeout =30000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/dwxx/insertDwxx.action", params, DwAddActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg =Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					// The server's message flag becomes the result and its jsons text is what the
					// toast shows, on success or failure.
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("msg", jsons);
					message.setData(bundle);
					getDwAddHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "单位添加失败,请重试");
					message.setData(bundle);
					getDwAddHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "单位添加失败,请重试");
				message.setData(bundle);
				getDwAddHandler.sendMessage(message);
			}
		}
		
	}
	
	/**
	 * Closes the loading dialog opened by checkComit and shows the server or fallback text; the
	 * form stays open with its values, so a failed save can be sent again.
	 */
	Handler getDwAddHandler = new Handler(){
		public void handleMessage(Message msg) {
			CloseLoading();
			Toast.makeText(DwAddActivity.this, msg.getData().getString("msg"), Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Reads the form by item position and checks values in a fixed order, showing only the first
	 * failure; dzbh, set by the address picker, is checked rather than the address text. The jjxz
	 * result is parsed as a position in jjxzArr, and any failure there, such as a non-number or an
	 * unloaded dictionary, leaves jjxz_code null so the economic-nature check fails.
	 */
	public void checkComit(){
		dwmc = ((InputItemText)stringList.get(0)).GetStringResult();
		
		frdb = ((InputItemText)stringList.get(2)).GetStringResult();
		gmsfhm = ((InputItemBtnText)stringList.get(3)).GetStringResult();
		lxdh = ((InputItemText)stringList.get(4)).GetStringResult();
		try {
			int jjxz_xb = Integer.parseInt(jjxz.GetStringResult());
			jjxz_code = jjxzArr.getJSONObject(jjxz_xb).getString("ZDDM");
		} catch (Exception e) {
			jjxz_code = null;
			e.printStackTrace();
		}
		cyrs = stringList2.get(4).GetStringResult();
		if(dwmc==null||dwmc.trim().equals("")){
			Toast.makeText(DwAddActivity.this, "单位名称不许为空！", Toast.LENGTH_SHORT).show();
		}else if(dzbh==null||dzbh.trim().equals("")){
			Toast.makeText(DwAddActivity.this, "地址不许为空！", Toast.LENGTH_SHORT).show();
		}else if(frdb==null||frdb.trim().equals("")){
			Toast.makeText(DwAddActivity.this, "法人代表不许为空！", Toast.LENGTH_SHORT).show();
		}else if(gmsfhm==null||gmsfhm.trim().equals("")){
			Toast.makeText(DwAddActivity.this, "公民身份号码不许为空！", Toast.LENGTH_SHORT).show();
		}else if(hylb==null||hylb.trim().equals("")){
			Toast.makeText(DwAddActivity.this, "行业类别不许为空！", Toast.LENGTH_SHORT).show();
		}else if(jjxz_code==null||jjxz_code.trim().equals("000")){
			Toast.makeText(DwAddActivity.this, "请选择经济性质！", Toast.LENGTH_SHORT).show();
		}else if(cyrs==null||cyrs.trim().equals("")){
			Toast.makeText(DwAddActivity.this, "从业人数不许为空！", Toast.LENGTH_SHORT).show();
		}else if(lxdh!=null&&lxdh.trim().length()>0&&lxdh.trim().length()!=11){
			Toast.makeText(DwAddActivity.this, "联系电话位数输入有误！", Toast.LENGTH_SHORT).show();
		}else{
			// The loading dialog opened here is closed only by getDwAddHandler, which addUnit
			// reaches on every path.
			ShowLoading(this, "数据提交中...");
			Thread AddUnit = new Thread(new addUnit());
			AddUnit.start();
		}
	
	}
	
	/**
	 * A non-zero position takes that ZDDM from jsonArr1 and requests level two for it; position 0
	 * clears level one and empties both lower spinners. Example: choosing position 3 sets hylb_1
	 * and hylb to the ZDDM of jsonArr1 entry 3 and starts getDicLx1 with that code.
	 */
	class OnSelChangedOne implements TextWatcher{

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(isTrueOne){
				int xb = hylb1.getXbByName();
	    		if(xb != 0){
	    			try {
	    				// With jsonArr1 still null no code is taken and no request starts, but
	    				// hylb is still reset from hylb_1 below.
	    				if(jsonArr1!=null){
	    					hylb_1 = jsonArr1.getJSONObject(xb).get("ZDDM").toString();
		    				hylb = hylb_1;
		    				Thread getDictLx = new Thread(new getDicLx1());
	    					getDictLx.start();
	    				}
					} catch (Exception e) {
						e.printStackTrace();
					}
	    		}else{
	    			hylb_1 = null;
	    			hylb2.SetValue(null);
	    			hylb3.SetValue(null);
	    		}
				hylb = hylb_1;
			}
			isTrueOne=true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	
	/**
	 * Works like level one with jsonArr2 and getDicLx2; position 0 falls back to hylb_1, so a unit
	 * with only a level-one choice still sends that code, and level three is emptied.
	 */
	class OnSelChangedTwo implements TextWatcher{

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(isTrueTwo){
				int xb = hylb2.getXbByName();
	    		if(xb != 0){
	    			try {
	    				if(jsonArr2!=null){
	    					hylb_2 = jsonArr2.getJSONObject(xb).get("ZDDM").toString();
	    					hylb = hylb_2;
		    				Thread getDictLx = new Thread(new getDicLx2());
	    					getDictLx.start();
	    				}
					} catch (Exception e) {
						e.printStackTrace();
					}
	    		}else{
	    			hylb_2 = hylb_1;
	    			hylb3.SetValue(null);
	    		}
	    		hylb = hylb_2;
			}
			isTrueTwo=true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	
	/**
	 * Last level, so no further request; position 0 falls back to hylb_2. Example: level one gives
	 * code X, level two is reset to position 0 so hylb_2 becomes X, level three at position 0 then
	 * gives hylb = X.
	 */
	class OnSelChangedThree implements TextWatcher{

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(isTrueTree){
				int xb = hylb3.getXbByName();
	    		if(xb != 0){
	    			try {
	    				if(jsonArr3!=null){
	    					hylb_3 = jsonArr3.getJSONObject(xb).get("ZDDM").toString();
	    				}
					} catch (Exception e) {
						e.printStackTrace();
					}
	    		}else{
	    			hylb_3 = hylb_2;
	    		}
	    		hylb = hylb_3;
			}
			isTrueTree = true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	
	// 行业类别 
	class getDicLx implements Runnable{
		/**
		 * getDicLx, getDicLx1 and getDicLx2 differ only in treeNum (0, 1, 2), the timeout restore
		 * in getDicLx2 and the handler they notify; each reads hylb and zdbh when it runs, so it
		 * sends the latest selection and dictionary number. A null response or parse error reaches
		 * the handler as result false.
		 */
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ZDMC", "行业类别"));
			params.add(new BasicNameValuePair("ZDDM", hylb));
			params.add(new BasicNameValuePair("ZDBH", zdbh));
			params.add(new BasicNameValuePair("treeNum", "0"));
			OptRequest.timeout = 10000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/dict/getDictLx.action", params, DwAddActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", msg.getMessage());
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
		
	}
	
	/**
	 * Level-two request: hylb holds the level-one code set just before this thread starts, and the
	 * result goes to dictHandler1 to fill hylb2.
	 */
	class getDicLx1 implements Runnable{
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ZDMC", "行业类别"));
			params.add(new BasicNameValuePair("ZDDM", hylb));
			params.add(new BasicNameValuePair("ZDBH", zdbh));
			params.add(new BasicNameValuePair("treeNum", "1"));
			OptRequest.timeout = 10000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/dict/getDictLx.action", params, DwAddActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null) {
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
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				dictHandler1.sendMessage(message);
			}
		}
		
	}
	
	// 行业类别 
	class getDicLx2 implements Runnable{
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ZDMC", "行业类别"));
			params.add(new BasicNameValuePair("ZDDM", hylb));
			params.add(new BasicNameValuePair("ZDBH", zdbh));
			params.add(new BasicNameValuePair("treeNum", "2"));
			OptRequest.timeout = 10000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/dict/getDictLx.action", params, DwAddActivity.this);
			// Only this runnable puts the static timeout back after its call; the other dictionary
			// runnables leave it at 10000.
			OptRequest.timeout = 30000;
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null) {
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
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				dictHandler2.sendMessage(message);
			}
		}
		
	}
	
	// 经济性质
	class getDWXZ implements Runnable{
		/**
		 * Requests the economic-nature dictionary under key JJXZ; dwxzHandler reads that same key
		 * from the returned JSON object, so the two must match.
		 */
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("QQXX", "JJXZ=单位性质"));
			OptRequest.timeout = 10000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/dict/getDict.action", params, DwAddActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					dwxzHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "获取字典信息失败");
					message.setData(bundle);
					dwxzHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				dwxzHandler.sendMessage(message);
			}
		}
		
	}
	
	/**
	 * Opens AdressSearch with request code 0 when the touch is released; returning false lets the
	 * item go on handling the touch itself.
	 */
	class OnClickDwdz implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Intent in = new Intent();
				in.setClass(DwAddActivity.this, AdressSearch.class);
				startActivityForResult(in, 0);
			}
			return false;
		}
	}
	
	class OnClickScancardListener implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			
		}
	}
	
	
	/**
	 * The card-reader API is set up on each creation with one server address, the port kept in
	 * portin and path flag 2; NFC dispatch is prepared only when the device reports an adapter,
	 * and onPause and onResume check mAdapter before touching dispatch.
	 */
	private void initNFCData() {
        IPArray = new ArrayList<String>();
        portin = 19018;
        IPArray.add("203.0.113.10");
        ReadCardAPI = new OTGReadCardAPI(getApplicationContext(),IPArray);
        ReadCardAPI.setport(portin);
        ReadCardAPI.setpathflag(2);
        mAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
        if(mAdapter != null)
        {
        	init_NFC();
        }
	}
	
	@Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(readflag != 1)
        {
        	inintent  = intent;
        	readflag = 1;
            ((InputItemText)stringList.get(2)).SetValue("");
            ((InputItemBtnText)stringList.get(3)).SetValue("");
        	mHandler.sendEmptyMessageDelayed(MESSAGE_VALID_NFCBUTTON, 0);
        }
    }
	
	/**
	 * portin is reapplied before each read. The NfcReadCard result picks the outcome: 2, 41, 42
	 * and 43 each show a retry toast, 90 fills the name and ID fields only if the stored sbxh
	 * contains "HD508" and then releases the reader, and other values show nothing. readflag
	 * returns to 0 in every case so the next tag can be read.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			ReadCardAPI.setport(portin);
			
			switch (msg.what) {
			
		        case MESSAGE_VALID_NFCBUTTON:  
		        	
		        	int tt =  ReadCardAPI.NfcReadCard(inintent);
			            
			            if(tt==2)
			        	{
			            	 Toast.makeText(DwAddActivity.this,"nfc接收数据超时,请重试！", Toast.LENGTH_SHORT).show();
			        	}
			            
			            if(tt==41)
			        	{
			            	 Toast.makeText(DwAddActivity.this,"读卡失败,请重试！", Toast.LENGTH_SHORT).show();
			        	}
			            
			            if(tt==42)
			        	{
			            	 Toast.makeText(DwAddActivity.this,"没有找到nfc服务器,请重试！", Toast.LENGTH_SHORT).show();
			        	}
			            
			            if(tt==43)
			        	{
			            	 Toast.makeText(DwAddActivity.this,"nfc服务器繁忙,请重试！", Toast.LENGTH_SHORT).show();
			        	}
			            
			            if(tt==90)
			        	{
			            	 SharedPreferences spf = getSharedPreferences("policeInfo",
										Context.MODE_PRIVATE);
						 		String 	sbxh = spf.getString("sbxh", "");
								int index = sbxh.indexOf("HD508");
			
								if(index != -1)
								{
								 ((InputItemText)stringList.get(2)).SetValue(ReadCardAPI.Name());
								 ((InputItemBtnText)stringList.get(3)).SetValue(ReadCardAPI.CardNo());
								}
								else
								{
									Toast.makeText(DwAddActivity.this,"读卡失败,请检查设备是否拥有NFC功能！", Toast.LENGTH_SHORT).show();
								}
			            	 ReadCardAPI.release();
			        	}
			         readflag = 0;   
		        break;
			}
		}
	};
	
	@Override
    public void onPause() {
        super.onPause();
        if(mAdapter != null)
        {
        	stopNFC_Listener();
        }
    }
	
	@Override
    protected void onResume() {
        super.onResume();
        if(mAdapter != null)
        {
        	 startNFC_Listener();
        }
    }
	
	private void startNFC_Listener() {
	      // tagDetected and mTechLists limit dispatch to NfcB tags found through
	      // ACTION_TECH_DISCOVERED; pi, tagDetected and mTechLists come from init_NFC, which ran
	      // only when mAdapter was non-null, the same condition that guards this call.
	      mAdapter.enableForegroundDispatch(this, pi, new IntentFilter[] { tagDetected }, mTechLists);
	  }
	
	private void stopNFC_Listener() {
	      mAdapter.disableForegroundDispatch(this);
	  }
	
	private void init_NFC() {
		
			// FLAG_ACTIVITY_SINGLE_TOP makes the tag intent reach onNewIntent of the running
			// instance instead of starting a new one.
			pi = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

			tagDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
			tagDetected.addCategory(Intent.CATEGORY_DEFAULT);   
			mTechLists = new String[][] { new String[] { NfcB.class.getName() } };   
	}
	
	/**
	 * Decodes image bytes into a Bitmap; an empty array returns null without decoding,
	 * decodeByteArray returns null for bytes it cannot decode, and b must not be null.
	 */
	public Bitmap Bytes2Bimap(byte[] b) {  
        if (b.length != 0) {  
            return BitmapFactory.decodeByteArray(b, 0, b.length);  
        }  
        else {  
            return null;  
        }  
    }
}
