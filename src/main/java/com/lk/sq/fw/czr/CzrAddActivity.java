/*
 * Registers a renter for a house: the house's details arrive as a JSON array in the "jsons" extra,
 * and the user enters an ID number, a rent start date and a phone number. The ID number can also
 * be filled by tapping a card over NFC: foreground dispatch delivers the tag to onNewIntent, which
 * hands it to mHandler for reading. Saving runs addCzrThread off the main thread to post the form
 * plus house and officer data. addHandler then starts getCzrxx to fetch the renters for the same
 * house, and czrHandler opens FwCzrListhActivity with them. The three input rows are always
 * addressed by position 0, 1 and 2, in the order initData creates them.
 */
package com.lk.sq.fw.czr;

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
import android.view.View;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemDatePicker;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.SfzVerification;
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

public class CzrAddActivity extends TopBarActivity {
	InputContainer m_gridView = null;
	private List<InputItemBase> dataList;
	private InputItemText sfzh_adpterBase;	
	private InputItemDatePicker qzrq_adpterBase;
	private InputItemText lxdh_adpterBase;

	//数据获取
	private String fwbh;//房屋编号
	private String szdxz;//房屋地址
	private String fwlb;//房屋类别
	private String fwxz;//房屋性质
	private String fwyt;//房屋用途
	private String fwsyxs;
	private String fwmj;//房屋面积
	private String fzsfzh;//房主身份证号
	private String fzxm;//房主姓名
	private String zzbh;
	/**
	 * Keys from the last getSZ call that got the "yfzgx" flag, index-aligned with yfzgx_.
	 */
	private String[] yfzgx_xb;
	private String[] yfzgx_;
	/**
	 * Raw house JSON kept so czrHandler can pass it on unchanged as "jsons_fwxx".
	 */
	private String jsons;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "承租人登记",R.drawable.control_back, "保存");
		setLeftBtnListener(new TopBarActivity.OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		//获取自定义控件
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		// initData must run before any NFC read, since onNewIntent and mHandler write into
		// dataList.
		initData();
		
		//初始化NFC
		initNFCData();
		//获取房屋登记页面数据
		jsons =getIntent().getStringExtra("jsons");
		JSONArray array;
		try {
			array = new JSONArray(jsons);
			if (array.length()>0) {
				// Each pass overwrites the same fields, so with several objects the last one's
				// values are kept.
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonobj =array.getJSONObject(i);
					// getString throws when a key is absent, so fields after the missing key stay
					// null and are posted as null by addCzrThread.
					fwbh = jsonobj.getString("FWBH");
					szdxz = jsonobj.getString("SZDXZ");
					fwlb = jsonobj.getString("FWLB");
					fwxz = jsonobj.getString("FWXZ");
					fwyt = jsonobj.getString("FWYT");
					fwsyxs = jsonobj.getString("SYXS");
					fwmj = jsonobj.getString("FWMJ");
					fzsfzh = jsonobj.getString("GMSFHM");
					fzxm = jsonobj.getString("XM");
					zzbh = jsonobj.getString("ZZBH");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}		
	
	/**
	 * 初始化数据编辑框
	 * */
	private void initData() {
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			//身份证号
			stringList.add(new InputItemText("身份证号", "", true));
			//时间选择框
			stringList.add(new InputItemDatePicker("起租日期", "", true));
			//联系电话
			stringList.add(new InputItemText("联系电话", "", true));				
			// The container keeps the rows in insertion order, which fixes the 0/1/2 indices used
			// throughout the class.
			m_gridView.AppendData(stringList);
			dataList = m_gridView.GetData();

			sfzh_adpterBase = (InputItemText) dataList.get(0);
			qzrq_adpterBase =  (InputItemDatePicker) dataList.get(1);	
			lxdh_adpterBase =(InputItemText) dataList.get(2);
		//hint信息设置
			lxdh_adpterBase.SetHint("必填");
			sfzh_adpterBase.SetHint("必填");
			
		}
	}	
	
	/** 
	 * 拆分"键=值"格式的数组,键存入yfzgx_xb,值存入yfzgx_
	 * @param  values 数组
	 * @param  bz 标识,仅处理"yfzgx"
	 * @return  String[]  值数组,不处理时返回null   */
	public String[] getSZ(String[] values,String bz){
		// Example: {"a=b", "c", "=d", "e=f=g"} gives keys {"a","c","","e"} and values
		// {"b","","d","f"}; any text after a second '=' is dropped. A null or empty array returns
		// null, and so does any flag other than "yfzgx".
		if (values!=null&&values.length>0) {
			if (bz.equals("yfzgx")) {
				yfzgx_xb =new String[values.length];
				yfzgx_ =new String[values.length];
				for (int i = 0; i < values.length; i++) {
					String[] spStr =values[i].split("=");
					if (spStr!=null&&spStr.length>0) {
						yfzgx_xb[i] =spStr[0];
						yfzgx_[i] =spStr.length>1 ? spStr[1] : "";
					}		
				}
				return yfzgx_;
			}		
		}else {
			return null;
		}		
		return null;

	}

	//NFC读卡
    private OTGReadCardAPI ReadCardAPI;
    private ArrayList<String> IPArray = null;
	private NfcAdapter mAdapter = null;
	private PendingIntent pi = null;
	private IntentFilter tagDetected = null;
	private String[][] mTechLists;

	public static final int MESSAGE_VALID_NFCBUTTON = 16;
	/**
	 * Tag intent stored for mHandler, which reads it on a later message.
	 */
	private Intent inintent = null;
	private int portin;
	/**
	 * Guards against starting a second card read while one is pending; mHandler sets it back to 0
	 * after every read, whatever the result.
	 */
	private int readflag = 0;//0-未读卡1-读卡中

	@Override
	public void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// Tags that arrive while readflag is 1 are ignored rather than queued.
		if (readflag != 1) {
			inintent = intent;
			readflag = 1;
			((InputItemText) dataList.get(0)).SetValue("");
			// A zero delay still defers the read to a later turn of the main looper, after
			// onNewIntent returns.
			mHandler.sendEmptyMessageDelayed(MESSAGE_VALID_NFCBUTTON, 0);
		}
	}

	private void init_NFC(){

		// SINGLE_TOP makes tag intents reach this running instance through onNewIntent instead of
		// creating a new activity.
		pi = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		tagDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		tagDetected.addCategory(Intent.CATEGORY_DEFAULT);

		// Only tags that expose the NfcB technology match the dispatch filter.
		mTechLists = new String[][] {new String[] { NfcB.class.getName() }};

	}

	private final Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			// The port is set again before each read.
			ReadCardAPI.setport(portin);
			switch (msg.what) {

				case MESSAGE_VALID_NFCBUTTON:

					// Only result 90 can fill the ID field; 2, 41, 42 and 43 show the retry
					// toasts, and any other value ends the read silently.
					int tt = ReadCardAPI.NfcReadCard(inintent);
					if(tt==2)
					{
						Toast.makeText(CzrAddActivity.this, "nfc接收数据超时,请重试！", Toast.LENGTH_SHORT).show();
					}
					if(tt==41)
					{
						Toast.makeText(CzrAddActivity.this, "读卡失败,请重试！", Toast.LENGTH_SHORT).show();
					}
					if(tt==42)
					{
						Toast.makeText(CzrAddActivity.this, "没有找到nfc服务器,请重试！", Toast.LENGTH_SHORT).show();
					}
					if(tt==43)
					{
						Toast.makeText(CzrAddActivity.this, "nfc服务器繁忙,请重试！", Toast.LENGTH_SHORT).show();
					}
					if(tt==90)
					{
						SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
						String deviceid = spf.getString("sbxh", "");
						// The card number is accepted only when the device model saved under
						// "sbxh" contains the given marker; an empty or missing model always leads
						// to the failure toast.
						if (deviceid.indexOf("HD508")!=-1) {
							((InputItemText) dataList.get(0)).SetValue(ReadCardAPI.CardNo());
						} else {
							Toast.makeText(CzrAddActivity.this, "读卡失败,请检查设备是否拥有NFC功能！", Toast.LENGTH_SHORT).show();
						}
						// release is called only on the 90 path.
						ReadCardAPI.release();

					}


					readflag = 0;
					break;
				default :
					break;

			}

		}

	};
	private void initNFCData() {

		IPArray = new ArrayList<String>();
		portin = 19018;
		IPArray.add("203.0.113.10");


		// The reader gets the application context and the IP list built above; port and path flag
		// must be set before the first read.
		ReadCardAPI = new OTGReadCardAPI(getApplicationContext(), IPArray);//传入应用的Context和IP列表容器
		ReadCardAPI.setport(portin);
		ReadCardAPI.setpathflag(2);
		mAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
		// On devices without NFC, pi, tagDetected and mTechLists stay null, and the lifecycle
		// methods below skip dispatch for the same reason.
		if(mAdapter != null){
			init_NFC();
		}

	}



	@Override
	public void onPause() {

		super.onPause();

		// Android requires foreground dispatch to be turned off before the activity leaves the
		// resumed state, so it is paired with startNFC_Listener in onResume.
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

	private void startNFC_Listener(){
		mAdapter.enableForegroundDispatch(this, pi, new IntentFilter[] { tagDetected }, mTechLists);

	}

	private void stopNFC_Listener(){

		mAdapter.disableForegroundDispatch(this);
	}

	class OnClickSaveListener  implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Taps that Validate reports as too fast are ignored.
			if (!Validate.isFastClick()) {//快速点击
				dataList = m_gridView.GetData();
				//数据收集
				sfzh_adpterBase = (InputItemText) dataList.get(0);
				qzrq_adpterBase =  (InputItemDatePicker) dataList.get(1);	
				lxdh_adpterBase =(InputItemText) dataList.get(2);
				//身份证号有无效验证
				String sfzhyz =SfzVerification.IDCardValidate(sfzh_adpterBase.GetStringResult());
				String str1 =sfzh_adpterBase.GetStringResult();
				String str2 =qzrq_adpterBase.GetStringResult();
				String str3 =lxdh_adpterBase.GetStringResult();
				// The empty-field check comes first, so the ID message is shown only when all
				// three fields are filled.
				if (str1.length()==0||str2.length()==0||str3.length()==0) {
					Toast.makeText(CzrAddActivity.this, "请填完整数据", Toast.LENGTH_LONG).show();
				}else {
					if (sfzhyz.equals("")) {
						ShowLoading(CzrAddActivity.this,"正在添加数据...");
						// The network call must not run on the main thread; the loading dialog
						// stays until addHandler closes it.
						Thread tezhufamilyThread = new Thread(new addCzrThread());
						tezhufamilyThread.start();
					}else {
						Toast.makeText(CzrAddActivity.this,sfzhyz, Toast.LENGTH_LONG).show();
					}					
				}
			}

		}

	}

	/**
	 * 新增承租人线程
	 */
	class addCzrThread implements Runnable {
		byte[] by;
		@Override
		public void run() {
			// Each parameter pairs a server field name with a value; the officer fields come from
			// the "policeInfo" preferences and are null when they were never saved.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			//共享文件
			SharedPreferences spf = getSharedPreferences("policeInfo",Context.MODE_PRIVATE);	
			//数据收集
			dataList = m_gridView.GetData();
			sfzh_adpterBase = (InputItemText) dataList.get(0);
			qzrq_adpterBase =  (InputItemDatePicker) dataList.get(1);	
			lxdh_adpterBase =(InputItemText) dataList.get(2);
			params.add(new BasicNameValuePair("GMSFHM",sfzh_adpterBase.GetStringResult()));// 必填 身份证号
			params.add(new BasicNameValuePair("LXDH",lxdh_adpterBase.GetStringResult()));// 联系电话
			params.add(new BasicNameValuePair("QZRQ",qzrq_adpterBase.GetStringResult()));// 必填 起租日期
			params.add(new BasicNameValuePair("FWBH",fwbh));// 必传
			params.add(new BasicNameValuePair("SZDXZ",szdxz));// 必传
			params.add(new BasicNameValuePair("FWLB",fwlb));// 必传
			params.add(new BasicNameValuePair("FWXZ",fwxz));		
			params.add(new BasicNameValuePair("FWYT",fwyt));
			params.add(new BasicNameValuePair("FWSYXS",fwsyxs));// 必传
			params.add(new BasicNameValuePair("FWMJ",fwmj));		
			params.add(new BasicNameValuePair("FZGMSFHM",fzsfzh));
			params.add(new BasicNameValuePair("FZXM",fzxm));// 必传
			params.add(new BasicNameValuePair("ZZBH",zzbh));
			params.add(new BasicNameValuePair("CZR",spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW",spf.getString("dwdm", null)));
			params.add(new BasicNameValuePair("DJDW",spf.getString("jwsdwdm", null)));
			params.add(new BasicNameValuePair("jyxm",spf.getString("jyxm", null)));
			params.add(new BasicNameValuePair("jysfz",spf.getString("jysfz", null)));
			params.add(new BasicNameValuePair("jydw",spf.getString("jwsdwdm", null)));

			// timeout is set through the class, so this 30-second value also applies to other
			// OptRequest calls that follow.
			OptRequest.timeout =30000;
			by = OptRequest.doPost(GetResource.getResource("servicesURL")+"/fwczr/addCzr.action",
					params,CzrAddActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// Every outcome posts exactly one message, so addHandler always closes the loading
			// dialog; a null response carries no "jsons" key.
			if (by != null) {
				Info.Msg msg;
				try {
					msg = Info.Msg.parseFrom(by);
					if (msg.getMessage()) {//接口请求到数据
						bundle.putBoolean("result", true);
						bundle.putString("jsons", msg.getJsons());
						message.setData(bundle);
						addHandler.sendMessage(message);
					}else {
						bundle.putBoolean("result", false);
						bundle.putString("jsons", msg.getJsons());
						message.setData(bundle);
						addHandler.sendMessage(message);
					}
				} catch (InvalidProtocolBufferException e) {
					//返回数据解析失败
					bundle.putString("jsons", "");
					bundle.putBoolean("result", false);				
					message.setData(bundle);
					addHandler.sendMessage(message);
				}					
			}else {//获取失败
				bundle.putBoolean("result", false);
				message.setData(bundle);
				addHandler.sendMessage(message);
			}

		}

	}

	Handler addHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			// result only chooses between two identical branches: in both, a non-empty "bdjg" text
			// is shown and the renter list is queried.
			boolean result =msg.getData().getBoolean("result");
			String jsons = msg.getData().getString("jsons");	
			// A null or empty payload, from network or parse failure, ends here with a toast and
			// no list query.
			if (jsons != null&&!jsons.equals("")) {
				try {
					JSONObject json =new JSONObject(jsons);
					// A missing "bdjg" key throws, is only printed, and the list query does not
					// start.
					String bdjg =json.getString("bdjg");
					if (result) {
						if (!bdjg.equals("")) {
							DialogBox(CzrAddActivity.this, bdjg);
						}
						ShowLoading(CzrAddActivity.this, "正在查询数据");
						Thread rhflThread =  new Thread(new getCzrxx());
						rhflThread.start();
					}else {
						if (!bdjg.equals("")) {
							DialogBox(CzrAddActivity.this, bdjg);
						}
						ShowLoading(CzrAddActivity.this, "正在查询数据");
						Thread rhflThread =  new Thread(new getCzrxx());
						rhflThread.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}												
			}else {
				Toast.makeText(CzrAddActivity.this, "网络异常，请重试！",Toast.LENGTH_LONG).show();
			}			
		}
	};
	
	/**
	 * 获取承租人信息
	 * */
	class getCzrxx implements Runnable{
		byte[] by;
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("FWBH", fwbh));			
			OptRequest.timeout =30000;
			by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/fwczr/getBaseList.action",params,CzrAddActivity.this);
			//数据接收
			Message message = new Message();
			Bundle bundle = new Bundle();
			//判断数据是否为空
			if (by != null && by.length > 0) {					
				Info.Msg msgVO;
				try {
					msgVO = Info.Msg.parseFrom(by);
					String jsons = msgVO.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					czrHandler.sendMessage(message);
				} catch (Exception e) {								
					bundle.putBoolean("result",false);
					bundle.putString("msg", "查询信息失败");					
					message.setData(bundle);
					czrHandler.sendMessage(message);
				}							
			}else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");		
				message.setData(bundle);
				czrHandler.sendMessage(message);					
			}
		}
	}
	/**
	 * 消息处理列表
	 * */
	Handler czrHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result =msg.getData().getBoolean("result");
			if (result) {
				String jsons = msg.getData().getString("jsons");
				JSONArray array;
				try {
					// Invalid list JSON is only printed, so the list screen does not open.
					array = new JSONArray(jsons);
					Intent i =new Intent();
					i.putExtra("num",  "共"+array.length()+"条");
					// showField labels and getName keys are paired by index, for example "姓名" with
					// "XM".
					i.putExtra("showField", new String[] {"姓名","性别","起租日期","身份证"});
					i.putExtra("getName", new String[] {"XM","XB","QZRQ","GMSFHM"});
					i.putExtra("jsons", jsons);
					// The outer class name is needed because this handler's own local "jsons"
					// hides the field.
					i.putExtra("jsons_fwxx",CzrAddActivity.this.jsons);
					i.putExtra("szdxz",szdxz);
					i.setClass(CzrAddActivity.this, FwCzrListhActivity.class);
                    startActivity(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}					
			}else {
				Toast.makeText(CzrAddActivity.this, "网络异常，请重试！",Toast.LENGTH_LONG).show();
			}				
		}
	};


	public Bitmap Bytes2Bimap(byte[] b)
	{
		// An empty array returns null instead of calling decodeByteArray.
		if (b.length != 0)
		{
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		}
		else
		{
			return null;
		}

	}
	/**
	 * 关闭当前页面
	 * 
	 */
	class OnClickSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Closes this screen and returns to the one below it in the back stack.
			finish();
		}
	}

}
