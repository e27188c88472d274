/*
 * Builds a search form with ID number, name and three coded dropdowns, fills the ID and name
 * fields from ID cards, and posts the query to a server. Card data arrives two ways. NFC tag
 * intents reach onNewIntent and are read in mHandler. On a matching device model with auto-read
 * stored as enabled, a PriteriaIDcard reader reports through onReceived, mHandler_508 and
 * updateGuidInfo. The search button validates input, then a getZdry worker thread turns spinner
 * positions into codes using the arrays getSZ filled, and QxjPersonHandler opens ZdryListActivity
 * with the returned JSON.
 */
package com.lk.sq.zdry;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcB;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.priteria.idcard.PriteriaIDcard;
import com.priteria.idcard.Info;
import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemButton;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.DBHelper;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.SfzVerification;
import com.lk.util.Validate;
import com.otg.idcard.OTGReadCardAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Implements IdCardCallBack so the card reader started in readCard delivers its events to
 * onReceived on this activity.
 */
public class ZdrySearchActivity extends TopBarActivity  implements PriteriaIDcard.IdCardCallBack{
	InputContainer m_gridView = null;
	Button m_btnSave = null;
	PriteriaIDcard priteriaIDcard=null;
	private InputItemText sfz_adpterBase, xm_adpterBase;
	private InputItemSpinner mz_adpterBase, fldj_adpterBase, ryzt_adpterBase;
	/**
	 * sfzh is written by the search click on the main thread and read afterwards by the getZdry
	 * worker thread.
	 */
	private String sfzh, sfzhyz, mz, fldj, ryzt;
	/**
	 * Each label array (mz_, fldj_, ryzt_) runs parallel to its code array (mz_xb and so on): the
	 * same index gives one entry's label and its code.
	 */
	private String[] mz_, fldj_, ryzt_,mz_xb,fldj_xb,ryzt_xb;
	private List<InputItemBase> dataList;
	private OTGReadCardAPI ReadCardAPI;
	private ArrayList<String> IPArray = null;
	private NfcAdapter mAdapter=null;
	private PendingIntent pi=null;
	private IntentFilter tagDetected=null;
	private String[][] mTechLists;
	private Intent inintent = null;
	/**
	 * Set to 1 while an NFC read is pending so further tag intents are ignored; mHandler sets it
	 * back to 0 after every read attempt.
	 */
	private int readflag = 0;
	private int portin;
	InputItemText sfzText,xmText,sjhmText;
	public static final int MESSAGE_VALID_NFCBUTTON = 0X10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_search, savedInstanceState, "重点人员日常管理查询", R.drawable.control_back);
		super.setLeftBtnListener(new TopBarActivity.OnClickBack());
		super.setRightBtnListener(new Xhdk());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		// initData does nothing if the InputContainer view was not found, so no form is built and
		// dataList stays null.
		initData();
		initNFCData();
	}

	private void initData() {
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			View.OnClickListener clickListener1 = new OnClickSearchListener();
			sfzText = new InputItemText("身份证号", "");
			stringList.add(sfzText);
			xmText = new InputItemText("姓名", "");
			stringList.add(xmText);
			stringList.add(new InputItemSpinner("民族", getSZ(
					getResources().getStringArray(R.array.nation_category),"mz")));
			stringList.add(new InputItemSpinner("分类等级", getSZ(
					getResources().getStringArray(R.array.zdry_zfdj),"fldj")));
			stringList.add(new InputItemSpinner("人员状态", getSZ(
					getResources().getStringArray(R.array.zdry_rygkzt),"ryzt")));
			InputItemButton btnsearch = new InputItemButton(
					getString(R.string.search));
			btnsearch.setLeftBtnListener(clickListener1);
			stringList.add(btnsearch);
			m_gridView.AppendData(stringList);
			// The items are read back by position, so code here and in the search listener relies
			// on the append order: 0 ID number, 1 name, 2 to 4 the spinners.
			dataList = m_gridView.GetData();
			sfz_adpterBase = (InputItemText) dataList.get(0);
			xm_adpterBase = (InputItemText) dataList.get(1);
			checkHd508AutoReadCard();
		}
	}
	
	private void checkHd508AutoReadCard() {
		
		DBHelper db = new DBHelper(this);
		Cursor cs = null;
		try {
			android.os.Build m = new android.os.Build();
			String model = m.MODEL;//型号
			
			// Auto-read applies only when the device model string contains the checked model name;
			// on other devices the form starts without a reader.
			if(model.indexOf("HD508")!=-1){
				String sql = "select DKBS from SFDK";
				cs = db.selectData(sql, null);
				String bs = "";
				// Every row of SFDK is read and the last row's DKBS wins; with no rows, bs stays
				// "" and no read starts.
				while (cs.moveToNext()) {
					bs = cs.getString(cs.getColumnIndex("DKBS"));
				}
				if(bs.equals("true")){
					readCard();
				}
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null)
				cs.close();
			if (db != null)
				db.sqlClose();
		}
	}
	
	/**
	 * Splits each resource entry at "=" into a code and a label, e.g. "12=X" stores code "12" at
	 * index i of the _xb array and label "X" at the same index of the label array. It returns the
	 * labels for the spinner and null for an empty array or an unknown bz.
	 */
	public String[] getSZ(String[] str,String bz) {
		if (str != null && str.length > 0) {
			if(bz.equals("mz")){
				mz_xb=new String[str.length];
				mz_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						mz_xb[i]=spStr[0];
						mz_[i] = spStr[1];
					}
				}
				return mz_;
			}else if(bz.equals("fldj")){
				fldj_xb=new String[str.length];
				fldj_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						fldj_xb[i]=spStr[0];
						fldj_[i] = spStr[1];
					}
				}
				return fldj_;				
			}else if(bz.equals("ryzt")){
				ryzt_xb=new String[str.length];
				ryzt_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						ryzt_xb[i]=spStr[0];
						ryzt_[i] = spStr[1];
					}
				}
				return ryzt_;				
			}
		}
		return null;
	}
	/**
	 * The card API is given its server list and port on every device, but foreground dispatch is
	 * prepared only when an NFC adapter exists; with mAdapter null, onResume and onPause skip all
	 * NFC work.
	 */
	private void initNFCData() {
		IPArray = new ArrayList<String>();
		portin = 19018;
		IPArray.add("203.0.113.10");
		ReadCardAPI = new OTGReadCardAPI(getApplicationContext(),
				IPArray);
		ReadCardAPI.setport(portin);
		ReadCardAPI.setpathflag(2);
		mAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
		if (mAdapter != null) {
			init_NFC();
		}
	}
	/**
	 * nfc里面必须的函数
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the first tag intent starts a read; the ID and name fields are cleared so stale
		// values are not left if the read fails.
		if (readflag != 1) {
			inintent = intent;
			readflag = 1;
			((InputItemText)dataList.get(0)).SetValue("");
			((InputItemText)dataList.get(1)).SetValue("");
			// Posting with zero delay runs the read in mHandler on the main looper after
			// onNewIntent has returned.
			mHandler.sendEmptyMessageDelayed(MESSAGE_VALID_NFCBUTTON, 0);
			
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if (mAdapter != null) {
			// Android requires foreground dispatch to be disabled before the activity leaves the
			// foreground, and onResume re-enables it, so the two calls must stay paired.
			stopNFC_Listener();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (mAdapter != null) {
			startNFC_Listener();
		}
	}
	/**
	 * nfc监听启动
	 */
	private void startNFC_Listener() {
		// While resumed, this activity receives TECH_DISCOVERED intents for NfcB tags ahead of
		// other apps.
		mAdapter.enableForegroundDispatch(this, pi, new IntentFilter[] { tagDetected },
				mTechLists );
	}
	/**
	 * nfc监听停止
	 */
	private void stopNFC_Listener() {
		mAdapter.disableForegroundDispatch(this);
	}
	/**
	 * 初始化nfc参数
	 */
	private void init_NFC(){
		// FLAG_ACTIVITY_SINGLE_TOP makes the dispatched intent reach this running instance through
		// onNewIntent instead of starting a new activity.
		pi = PendingIntent.getActivity(this, 0, new Intent(this,getClass())
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		tagDetected = new IntentFilter(
				NfcAdapter.ACTION_TECH_DISCOVERED);
		tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
		mTechLists = new String[][] { new String[] { NfcB.class.getName() } };
	}

	/**
	 * Returns null for an empty array; decodeByteArray also returns null when the bytes are not a
	 * decodable image.
	 */
	public Bitmap Bytes2Bimap(byte[] b) {
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		}
		return null;
	}
	
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int tt;
			// The port is set again before every read.
			ReadCardAPI.setport(portin);
			switch (msg.what) {
			case MESSAGE_VALID_NFCBUTTON:
				// Each listed result code maps to one toast; only 90 fills the fields and releases
				// the API, and any other code does nothing beyond clearing readflag.
				tt = ReadCardAPI.NfcReadCard(inintent);
				if(tt==2){
					Toast.makeText(ZdrySearchActivity.this, "nfc接收数据超时,请重试！",
						Toast.LENGTH_SHORT).show();
				}
				if(tt==41){
					Toast.makeText(ZdrySearchActivity.this, "读卡失败,请重试！",
							Toast.LENGTH_SHORT).show();
				}
				if(tt==42){
					Toast.makeText(ZdrySearchActivity.this, "没有找到nfc服务器,请重试！",
							Toast.LENGTH_SHORT).show();
				}
				if(tt==43){
					Toast.makeText(ZdrySearchActivity.this, "nfc服务器繁忙,请重试！",
							Toast.LENGTH_SHORT).show();
				}
				if(tt == 90){
					SharedPreferences spf = getSharedPreferences("policeInfo",
							Context.MODE_PRIVATE);
					String sbxh = spf.getString("sbxh", "");
					// The device model saved in the policeInfo preferences decides whether the
					// read values are used; otherwise a toast asks the user to check for NFC
					// support.
					if(sbxh.indexOf("HD508")!=-1){
						((InputItemText)dataList.get(0)).SetValue(ReadCardAPI.CardNo());
						((InputItemText)dataList.get(1)).SetValue(ReadCardAPI.Name());
					}else{
						Toast.makeText(ZdrySearchActivity.this, "读卡失败,请检查设备是否拥有NFC功能！",
								Toast.LENGTH_SHORT).show();	
					}
					ReadCardAPI.release();
				}
				// Cleared on every outcome so the next tag can be read.
				readflag = 0;
				break;
			default:
				break;
			}
		}
	};
	class OnClickScanCardListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			
		}
	}
	class OnClickSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// isFastClick debounces repeated taps so only one search thread starts per quick
			// burst.
			if (!Validate.isFastClick()) {
				// Items are fetched again so the current user input is read, not the values from
				// form setup.
				dataList = m_gridView.GetData();
				sfz_adpterBase = (InputItemText)dataList.get(0);
				xm_adpterBase = (InputItemText)dataList.get(1);
				mz_adpterBase =(InputItemSpinner)dataList.get(2);
				fldj_adpterBase =(InputItemSpinner)dataList.get(3);
				ryzt_adpterBase = (InputItemSpinner)dataList.get(4);
				
				sfzh = sfz_adpterBase.GetStringResult();
				// At least one of ID number or name is required; an ID number, when given, must
				// also pass validation.
				if(sfzh.equals("") && xm_adpterBase.GetStringResult().equals(""))
				{
					Toast.makeText(ZdrySearchActivity.this, "身份证号或姓名至少输入一项", Toast.LENGTH_SHORT).show();return;
				}
				else
				{
					if(sfzh != null && sfzh.length() > 0)
					{
						// IDCardValidate returns "" for a valid number and otherwise the message
						// to show.
						sfzhyz = SfzVerification.IDCardValidate(sfzh);
						if(!sfzhyz.equals(""))
						{
							Toast.makeText(ZdrySearchActivity.this, sfzhyz, Toast.LENGTH_SHORT).show();
							return;
						}
					}
					ShowLoading(ZdrySearchActivity.this, "正在查询...");
					// The network call runs off the main thread; its result comes back as a
					// Message to QxjPersonHandler.
					Thread kpThread = new Thread(new getZdry());
					kpThread.start();
				}
			}
		}
	}
	Handler QxjPersonHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// The loading dialog is closed first so it goes away on success, on error and when
			// parsing fails.
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			try 
			{
				if(result == true)
				{
					String jsonStr = msg.getData().getString("jsons");
					// Malformed JSON throws here and ends in the generic failure toast.
					JSONArray arr = new JSONArray(jsonStr);
					Intent i = new Intent();
					i.putExtra("num", "共"+arr.length()+"条");
					// showField and getName are parallel: each label pairs with the JSON key at
					// the same index, e.g. "姓名" with "XM".
					i.putExtra("showField", new String[]{"姓名","身份证","民族","人员状态","分类等级","管控对象种类"});
					i.putExtra("getName", new String[] { "XM","GMSFHM", "MZ", "RYZT","FLDJQK","GKDXZL"});
					i.putExtra("jsons", jsonStr);
					i.setClass(ZdrySearchActivity.this,ZdryListActivity.class);
					startActivity(i);
				}
				else
				{
					Toast.makeText(ZdrySearchActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} 
			catch (Exception e) {
				
				Toast.makeText(ZdrySearchActivity.this, "查询信息失败，请核对查询条件", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	class getZdry implements Runnable
	{

		@Override
		public void run() 
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
			// A spinner result is its selected position, used as an index into the code array,
			// e.g. position "3" gives mz_xb[3].
			int _fldj = Integer.parseInt(fldj_adpterBase.GetStringResult());
			int _mz = Integer.parseInt(mz_adpterBase.GetStringResult());
			int _ryzt = Integer.parseInt(ryzt_adpterBase.GetStringResult());
			mz = mz_xb[_mz];
			fldj = fldj_xb[_fldj];
			ryzt = ryzt_xb[_ryzt];
			// The code "000" is sent as an empty parameter value; any other code is sent as it is.
			if(ryzt.equals("000"))
            {
            	params.add(new BasicNameValuePair("RYZT",""));
            }else
            {
            	params.add(new BasicNameValuePair("RYZT",ryzt));
            }
			if(mz.equals("000"))
            {
            	params.add(new BasicNameValuePair("MZ",""));
            }else
            {
            	params.add(new BasicNameValuePair("MZ",mz));
            }
			if(fldj.equals("000"))
            {
            	params.add(new BasicNameValuePair("FLDJQK",""));
            }else
            {
            	params.add(new BasicNameValuePair("FLDJQK",fldj));
            }  
			// SSSQ comes from the stored dwdm preference and is null if that key was never saved.
			params.add(new BasicNameValuePair("SSSQ",spf.getString("dwdm", null)));
			params.add(new BasicNameValuePair("GMSFHM", sfzh));
			params.add(new BasicNameValuePair("XM", xm_adpterBase.GetStringResult()));
			// timeout is a static field, so the 30 second value also holds for later OptRequest
			// calls elsewhere.
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/zdryrcgl/getZdBaseList.action", params, ZdrySearchActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if(by != null)
			{
				try 
				{
					// The reply is parsed as a Msg; a false getMessage means an empty result, and
					// a parse error falls to the catch below.
					info.Info.Msg msg = info.Info.Msg.parseFrom(by);
					if(msg.getMessage() == true)
					{
						String jsons = msg.getJsons();
						bundle.putBoolean("result", true);
						bundle.putString("jsons", jsons);	
					}
					else
					{
						bundle.putBoolean("result", false);
						bundle.putString("msg", "查询结果为空,请重新输入查询条件");
					}
					// Every branch of run sends exactly one message, so the loading dialog is
					// always closed.
					message.setData(bundle);
					QxjPersonHandler.sendMessage(message);
				}
				catch (Exception e) 
				{
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					QxjPersonHandler.sendMessage(message);
				}
			}
			else
			{
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				QxjPersonHandler.sendMessage(message);
			}
		}	
	}
	class Xhdk implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {

		}

	}

	/********************公安金盾二代证读卡器508数据接收区开始********************/
	public void readCard(){
		priteriaIDcard = new PriteriaIDcard();
		//通过广播关闭read卡服务
		Intent intent = new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_STOP");
		sendBroadcast(intent);
		// The 500 ms pause gives the stopped read service time to shut down before init; when
		// called from onCreate it blocks the main thread for that long.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// The activity serves as both context and callback, so reader events come back through
		// onReceived.
		priteriaIDcard.init(this,this);
	}
	private void updateInfo(Bundle bu) {
		// The beep player releases itself when playback completes.
		MediaPlayer mp = MediaPlayer.create(this,R.raw.beep);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer p) {
				p.release();
			}
		});
		mp.start();
		// The reader's bundle supplies the values under the keys "idCode" and "name".
		sfz_adpterBase.SetValue(bu.getString("idCode"));
		xm_adpterBase.SetValue(bu.getString("name"));
	}
	
	/**
	 * arg1 is the reader's event code: 999 triggers getIdCardInfo, 2002 carries the Info with the
	 * card data, the listed codes are ignored, and any unlisted code shows the connection-failure
	 * toast.
	 */
	private void updateGuidInfo(int arg1, int arg2, Object obj) {
		switch (arg1) {
		case -2004:
			Toast.makeText(this, "设备连接失败，请检查设备是否连接良好,没有背夹到系统设置查看是否关闭读卡",
					Toast.LENGTH_SHORT).show();
			break;
		case -2002:
			Toast.makeText(this, "扫描失败，请重新扫描！", Toast.LENGTH_SHORT).show();
			break;
		case 999://下面设定指令
			priteriaIDcard.getIdCardInfo();	
			break;
		case 1003:
		case 2000:
		case 2001:
		case 2004:
			break;
		case 2002:
			updateInfo(((Info) obj).getBundleInfo());
			break;
		case 3001:
			Toast.makeText(this, "为确保二代证正常使用,请及时充电！", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(this, "连接失败，请确定背夹配件是否与手机接触良好,没有背夹到系统设置查看是否关闭读卡",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onReceived(int what, int arg1, int arg2, Object obj) {			
		// The Handler is created on the main thread, so reader events reach the UI code on the
		// main looper whatever thread calls onReceived.
		mHandler_508.obtainMessage(what, arg1, arg2, obj).sendToTarget();
	}
	private Handler mHandler_508 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only what == 1 is handled; other event types are dropped.
			case 1:
				updateGuidInfo(msg.arg1, msg.arg2, msg.obj);
				break;
			default:
				break;
			}
		}
	};
	/********************公安金盾二代证读卡器508数据接收区结束********************/
	@Override
	protected void onDestroy() {

		if(priteriaIDcard != null){
			// This restarts the read service stopped in readCard. It only happens when readCard
			// ran, because priteriaIDcard stays null otherwise.
			Intent intent = new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_START");
			sendBroadcast(intent);
			// Clearing isRunning happens after the restart broadcast and before the activity is
			// torn down.
			priteriaIDcard.isRunning = false;	
		}
		
		super.onDestroy();
	}
	
}
