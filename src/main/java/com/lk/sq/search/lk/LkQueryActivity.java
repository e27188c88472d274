/*
 * Builds a person-lookup form (address code, ID number, name, birth date, sex, ethnicity) and
 * fills it from three sources: an address QR scan, an NFC card read through OTGReadCardAPI, and an
 * attached card reader on devices whose model contains "HD508". The search button and a successful
 * QR scan both copy the form into shared fields (sfzh, xm, csrq, xbStr, mzStr). getPerson then
 * posts those fields to the server on a worker thread. personHandler takes the reply on the main
 * thread and opens BaseList with the results.
 */
package com.lk.sq.search.lk;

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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.priteria.idcard.PriteriaIDcard;
import com.priteria.idcard.Info;
import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemBtnText;
import com.lk.ui.input.InputItemButton;
import com.lk.ui.input.InputItemDatePicker;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.ui.list.BaseList;
import com.lk.util.DBHelper;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.SfzVerification;
import com.otg.idcard.OTGReadCardAPI;
import com.zbar.lib.EwmTestActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class LkQueryActivity extends TopBarActivity implements PriteriaIDcard.IdCardCallBack{
	InputContainer m_gridView = null;
	Button m_btnScanCard = null;
	Button m_btnSearch = null;
	/**
	 * Form rows in fixed order: 0 address, 1 ID number, 2 name, 3 birth date, 4 sex, 5 ethnicity,
	 * 6 search button. Every dataList.get in this class depends on that order, so a reorder in
	 * initData must be matched everywhere.
	 */
	List<InputItemBase> dataList;
	
	//红外读卡
	   PriteriaIDcard priteriaIDcard = null;
	   //NFC连接
	   private ArrayList<String> IPArray = null;
	   private OTGReadCardAPI ReadCardAPI;
	   private int portin;																		
	   private NfcAdapter mAdapter = null;
	   private PendingIntent pi = null;
	   private IntentFilter tagDetected = null;
	   private String[][] mTechLists;
	   private Intent inintent = null;
	   /**
	    * Set to 1 while an NFC read is queued or running, and reset to 0 by mHandler once the read
	    * returns. While it is 1, onNewIntent drops any further tag intents.
	    */
	   private int readflag = 0;
	   private InputItemText dzsm;
	   
		private String dzbh,sfzh,xm,csrq,xbStr,mzStr;
		private String sfzhyz;
		/**
		 * Code arrays filled by getSplitValue, parallel to the sex and ethnicity spinner labels.
		 * The selected spinner position indexes into them to get the code that is sent.
		 */
		private String[] xb_xb,mz_xb;
		private int xb,mz;
		
		private InputItemText  sfz_adpterBase,xm_adpterBase;
		private InputItemSpinner mzSpinner,xbSpinner;
		private InputItemDatePicker csrq_adpterBase;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "流动人员查询", R.drawable.control_back);
		this.setLeftBtnListener(new TopBarActivity.OnClickBack());
		this.setRightBtnListener(new LkQueryActivity.Xhdk());
		
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		initData();
		initNFCData();
		dzsm.SetHint("点击扫描地址二维码");
	}
	
	private void initData(){
		if(m_gridView != null){
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			View.OnClickListener searchListener = new OnClickSearchListener();
			dzsm = new InputItemText("地址扫描","");
			dzsm.setEwmListener(new OnClickDwsm());
			stringList.add(dzsm);
			stringList.add(new InputItemText("身份证号",""));
			stringList.add(new InputItemText("姓名",""));
			stringList.add(new InputItemDatePicker("出生日期",""));
			// getSplitValue also stores the parsed codes in xb_xb (and in mz_xb on the next line),
			// so the search listener can map spinner positions to codes.
			stringList.add(new InputItemSpinner("性别",getSplitValue(getResources().getStringArray(R.array.sex_category),"xb")));
			stringList.add(new InputItemSpinner("民族",getSplitValue(getResources().getStringArray(R.array.nation_category),"mz")));
			
			InputItemButton btnsearch = new InputItemButton(getString(R.string.search));
			btnsearch.setLeftBtnListener(searchListener);
			
			stringList.add(btnsearch);
			
			m_gridView.AppendData(stringList);
			dataList = m_gridView.GetData();
			sfz_adpterBase = (InputItemText)dataList.get(1);
			xm_adpterBase = (InputItemText)dataList.get(2);
			// Runs only after the form exists, because a card read writes into sfz_adpterBase and
			// xm_adpterBase.
			yz508dk();
		}
	}
	/**
	 * On devices whose Build.MODEL contains "HD508", reads the DKBS flag from table SFDK and
	 * starts the reader only when it equals "true". An empty table leaves bs as "", so no read
	 * starts. Exceptions are printed and swallowed, and the cursor and database are closed in
	 * every case.
	 */
	private void yz508dk(){
		
		DBHelper db = new DBHelper(this);
		Cursor cs = null;
		try{
			Build b = new Build();
			String wxCode = b.MODEL;
			if (wxCode.indexOf("HD508") != -1)
	        {
				String sql = "select DKBS from SFDK";
				cs = db.selectData(sql, null);
				String bs = "";
				// Only the last row's value is kept when the table has several rows.
				while(cs.moveToNext()){
					
					bs = cs.getString(cs.getColumnIndex("DKBS"));
				}
				if(bs.equals("true")){
					readCard();
				}
	        }
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cs!=null){
				cs.close();
			}
			if(db!=null){
				db.sqlClose();
			}
		}
	}
	
	/**
	 * Opens the QR scanner with request code 0 when the finger lifts. It returns false so the view
	 * still gets the rest of the touch handling.
	 */
	class OnClickDwsm implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_UP){
				Intent in = new Intent();
				in.setClass(LkQueryActivity.this, EwmTestActivity.class);
				startActivityForResult(in, 0);
			}
			return false;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case 0:
				if (RESULT_OK == resultCode) {
					String resultStr = data.getExtras().getString("result");
					if(resultStr==null||resultStr.equals("")){
						Toast.makeText(this, "二维码扫描为空！", Toast.LENGTH_SHORT).show();
						return;
					}
					// A result of "Street 5@A123" shows "Street 5" in the address row and sends
					// "A123" as ZZBH. A string without "@" yields one part and is rejected, and
					// any parts after the second are ignored.
					String str[] = resultStr.split("@");
					if(str==null||str.length<=1){
						Toast.makeText(this, "二维码扫描内容格式不正确！", Toast.LENGTH_SHORT).show();
						return;
					}
					if(str.length>0){
						dzbh = str[1];
						dzsm.SetValue(str[0]);
						// initkj refreshes sfzh, xm and csrq but not xbStr and mzStr. The request
						// started here therefore carries the codes from the last search click, or
						// none if there has been no search yet.
						initkj();
						ShowLoading(this, "正在查询...");
						Thread personThread = new Thread(new getPerson());
						personThread.start();
					}
				}
				break;
		}
		
	}

	
	/**
	 * Reads the form rows into the shared query fields. The spinner results are parsed as integer
	 * positions, so a non-numeric result throws NumberFormatException.
	 */
	public void initkj(){
		sfz_adpterBase = (InputItemText)dataList.get(1);
		xm_adpterBase = (InputItemText)dataList.get(2);
		csrq_adpterBase = (InputItemDatePicker)dataList.get(3);
		xbSpinner = (InputItemSpinner)dataList.get(4);
		mzSpinner = (InputItemSpinner)dataList.get(5);
		sfzh = sfz_adpterBase.GetStringResult();
		xm = xm_adpterBase.GetStringResult();
		csrq = csrq_adpterBase.GetStringResult();
		xb = Integer.parseInt(xbSpinner.GetStringResult());
		mz = Integer.parseInt(mzSpinner.GetStringResult());
	}
	/**
	 * 分离并读取值
	 */
	public String[] getSplitValue(String[] val,String bj){
		// Each entry is split as "code=label", so "01=A" gives code "01" and label "A". Only the
		// labels are returned, and the codes go to xb_xb or mz_xb depending on bj. An entry
		// without "=" throws ArrayIndexOutOfBoundsException. A null or empty input returns null
		// and leaves the code arrays as they were.
		if(val!=null&&val.length>0){
			String[] xb = new String[val.length];
			String[] ss = new String[val.length];
			for(int i=0;i<val.length;i++){
				String[] spVal = val[i].split("=");
				xb[i] = spVal[0];
				ss[i] = spVal[1];
			}
			if(bj.equals("xb")){
				xb_xb = xb;
				return ss;
			}else if(bj.equals("mz")){
				mz_xb = xb;
				return ss;
			}else{
				return ss;
			}
		}else{
			return null;
		}
	}
	
	/**
	 * 初始化NFC数据
	 */
	private void initNFCData(){
		// Socket通信部分
		IPArray = new ArrayList<String>();
		// Server port and address list for OTGReadCardAPI. mHandler sets the port again before
		// each read.
		portin = 19018;
		IPArray.add("124.117.209.140");// 服务器IP
		ReadCardAPI = new OTGReadCardAPI(getApplicationContext(), IPArray);
		ReadCardAPI.setport(portin);
		ReadCardAPI.setpathflag(2);
		mAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());

		// getDefaultAdapter returns null on devices without NFC. Every later NFC call is guarded
		// by this same check.
		if (mAdapter != null) {
			init_NFC();
		}
	}

	
	
	@Override
    public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Clears the ID and name rows before the read, so old values are not mixed with the new
		// card's data.
		if (readflag != 1) {// NFC读取未完成时 不允许读取新的
			inintent = intent;
			readflag = 1;
			((InputItemText) dataList.get(1)).SetValue("");
			((InputItemText) dataList.get(2)).SetValue("");
			// A zero delay still defers the read to the main looper, after onNewIntent returns.
			mHandler.sendEmptyMessageDelayed(MESSAGE_VALID_NFCBUTTON, 0);
		}
    }

	@Override
	public void onPause(){
		super.onPause();
		if (mAdapter != null) {
			stopNFC_Listener();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		if (mAdapter != null) {
			startNFC_Listener();
		}
	}
	
	private void startNFC_Listener()
	{
		// Foreground dispatch routes matching tags to this activity only while it is resumed. It
		// is paired with the disable call in onPause.
		mAdapter.enableForegroundDispatch(this, pi, new IntentFilter[] { tagDetected }, mTechLists); 
	}
	
	private void stopNFC_Listener()
	{
		mAdapter.disableForegroundDispatch(this);
	}
	
	private void init_NFC()
	{

		// FLAG_ACTIVITY_SINGLE_TOP makes the tag intent reach this instance through onNewIntent
		// instead of starting a new activity.
		pi = PendingIntent.getActivity(this, 0, new Intent(this,getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		
		tagDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		
		tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
		
		// Only tags that expose NfcB technology match the TECH_DISCOVERED filter.
		mTechLists = new String[][] { new String[] { NfcB.class.getName() } };
	}
	
	/**
	 * An empty array returns null. Otherwise the result is whatever BitmapFactory decodes, which
	 * is null for data it cannot decode.
	 */
	public Bitmap Bytes2Bimap(byte[] b) {
		 	if (b.length != 0) {
		     return BitmapFactory.decodeByteArray(b, 0, b.length);
		  }else {
		     return null;
		  }
	}
	
	
	
	
	public static final int MESSAGE_VALID_NFCBUTTON = 0x10;
	/**
	 * Runs NfcReadCard on the main thread with the intent saved by onNewIntent, and turns its
	 * result code into a toast or form values. Code 90 counts as a read. The name and ID are
	 * written only when the stored "zdbh" contains "HD508", and release is called only for code
	 * 90.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			ReadCardAPI.setport(portin);
			switch (msg.what) {
			
			
			case MESSAGE_VALID_NFCBUTTON:
					int tt = 0;
					tt = ReadCardAPI.NfcReadCard(inintent);
					if (tt == 2) {
						 Toast.makeText(LkQueryActivity.this, "nfc接收数据超时,请重试！", Toast.LENGTH_SHORT).show();
					}
					if (tt == 41) {
						 Toast.makeText(LkQueryActivity.this, "读卡失败,请重试！", Toast.LENGTH_SHORT).show();
					}
					if (tt == 42) {
						 Toast.makeText(LkQueryActivity.this, "没有找到nfc服务器,请重试！", Toast.LENGTH_SHORT).show();
					}
					if (tt == 43) {
						 Toast.makeText(LkQueryActivity.this, "nfc服务器繁忙,请重试！", Toast.LENGTH_SHORT).show();
					}

					if (tt == 90) {
						SharedPreferences spf = LkQueryActivity.this.getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
						
						String pdm = spf.getString("zdbh", "");
						if(pdm.indexOf("HD508") != -1)
				        {
							((InputItemText) dataList.get(1)).SetValue(ReadCardAPI.CardNo());
							((InputItemText) dataList.get(2)).SetValue(ReadCardAPI.Name());
							
				        }else
				        {
				        	Toast.makeText(LkQueryActivity.this, "读卡失败,请检查设备是否拥有NFC功能！", Toast.LENGTH_SHORT).show();
				        }
						
						ReadCardAPI.release();
					}
					// Reset for every result, so a failed read does not block the next tag.
					readflag = 0;
					break;
			}
		};
	};

	/**
	 * Broadcasts a stop to the device power service and sleeps 500 ms on the calling thread before
	 * init. Reached from onCreate, that sleep delays the first screen. onDestroy sends the
	 * matching start broadcast.
	 */
	public void readCard(){
		priteriaIDcard = new PriteriaIDcard();
		sendBroadcast(new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_STOP"));
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		priteriaIDcard.init(this,this);
	}
	
	/**
	 * Plays the beep, releases the player when it finishes, and fills the ID and name rows from
	 * the bundle keys "idCode" and "name".
	 */
	private void updateInfo(Bundle b) {
		MediaPlayer mp = MediaPlayer.create(this,R.raw.beep);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();
		sfz_adpterBase.SetValue(b.getString("idCode"));
		xm_adpterBase.SetValue(b.getString("name"));
	}
	
	/**
	 * Handles reader status codes. 999 asks the reader for card data, 2002 carries an Info whose
	 * bundle fills the form, and 1003, 2000, 2001 and 2004 are ignored. Any code not listed falls
	 * to the generic connection-failure toast.
	 */
	private void updateGuidInfo(int code,int arg1,Object obj){
		switch (code) {
		case -2004: // 设备连接失败
			Toast.makeText(this, "设备连接失败，请检查设备是否连接良好,没有背夹到系统设置查看是否关闭读卡",
	                Toast.LENGTH_SHORT).show();
			break;
		case 1003:
		case 2000:
		case 2001:
		case 2004:
			break;
		case 999:
			priteriaIDcard.getIdCardInfo();
			break;
		case -2002:
			Toast.makeText(this, "扫描失败，请重新扫描！",
	                Toast.LENGTH_SHORT).show();
			break;
		case 2002:
			updateInfo(((Info)obj).getBundleInfo());
			break;
		case 3001:
			Toast.makeText(this, "为确保二代证正常使用,请及时充电！",
	                Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(this, "连接失败，请确定背夹配件是否与手机接触良好,没有背夹到系统设置查看是否关闭读卡",
	                Toast.LENGTH_SHORT).show();
			break;
		}
	}

	
	/**
	 * Only messages with what == 1 are acted on, and arg1 is passed on as the status code.
	 */
	private Handler mHandler_508 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				updateGuidInfo(msg.arg1, msg.arg2, msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onReceived(int what, int arg1, int arg2, Object obj) {
		// Posting through mHandler_508 makes updateGuidInfo, its toasts and its view updates run
		// on the main looper, whatever thread delivers the callback.
		mHandler_508.obtainMessage(what, arg1, arg2, obj).sendToTarget();
		
	}

	@Override
	protected void onDestroy() {
		// The power service is restarted only when readCard created priteriaIDcard, which keeps the
		// stop and start broadcasts paired.
		if(priteriaIDcard!=null){
			sendBroadcast(new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_START"));
			priteriaIDcard.isRunning = false;
		}
		super.onDestroy();
	}
	
	class OnClickScanCardListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
		}
		
	}
	
	/**
	 * Runs on a worker thread and reads the shared query fields set on the main thread just before
	 * it starts. ZZBH, GMSFHM, XM and CSRQ are always sent, while MZ and XB are sent only when
	 * their code is non-null and not "000". Exactly one message reaches personHandler on every
	 * path, so the loading dialog is always closed.
	 */
	class getPerson implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = LkQueryActivity.this.getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
			
			params.add(new BasicNameValuePair("ZZBH", dzbh));
			
			params.add(new BasicNameValuePair("GMSFHM", sfzh));
			params.add(new BasicNameValuePair("XM", xm));
			params.add(new BasicNameValuePair("CSRQ", csrq));
			
			if(mzStr!=null && !mzStr.equals("000")){
				params.add(new BasicNameValuePair("MZ", mzStr));
			}
			if(xbStr!=null && !xbStr.equals("000")){
				params.add(new BasicNameValuePair("XB", xbStr));
			}
			// timeout is a static field, so the 30 s value also applies to later OptRequest calls
			// elsewhere.
			OptRequest.timeout = 1000 * 30;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/lk/getJcLkList.action", params,LkQueryActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if(by!=null&&by.length>0){
				try {
					// The response is a protobuf Msg, whose boolean flag and JSON string are
					// passed on. Any parse exception is reported as a query failure.
					info.Info.Msg msg = info.Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					personHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					personHandler.sendMessage(message);
				}
			}else{
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				personHandler.sendMessage(message);
			}
		}

	}

	Handler personHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			// A false result from the server has no "msg" entry, so it falls to the "no results"
			// text in the else branch.
			if(msg.getData().getBoolean("result")){
				try {
					String jsonStr = msg.getData().getString("jsons");
					// A jsons value that is not a JSON array, including null, lands in the catch
					// and is shown as "no matching records".
					JSONArray arr = new JSONArray(jsonStr);
						Intent in = new Intent();
						in.putExtra("num", "共"+arr.length()+"条");
						in.putExtra("className", "com.lk.sq.search.lk.LkInfoActivity");
						// showField and getName are parallel arrays: each display label pairs with
						// the JSON key at the same position.
						in.putExtra("showField", new String[] { "姓名", "性别", "民族", "身份证号" });
						in.putExtra("getName", new String[] { "XM","XB","MZ","GMSFHM" });
						in.putExtra("jsons", jsonStr);
						in.setClass(LkQueryActivity.this, BaseList.class);
						startActivity(in);
					}catch (JSONException e) {
						Toast.makeText(LkQueryActivity.this, "没有符合条件的记录，请重新查询！", Toast.LENGTH_SHORT).show();
					}
			}else{
				String errMsg = msg.getData().getString("msg");
				Toast.makeText(LkQueryActivity.this, errMsg != null ? errMsg : "查询信息为空,请更改查询条件！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	class Xhdk implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		}
	}
	
	/**
	 * Reads the form, maps the spinner positions to codes and validates before querying. At least
	 * one of ID number or name is required. IDCardValidate returns an error text, and an empty
	 * string means the number passed.
	 */
	class OnClickSearchListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// This local shadows the field of the same name, so the field itself is not updated
			// here.
			InputItemBase sfz_adpterBase = dataList.get(1);
			xm_adpterBase = (InputItemText)dataList.get(2);
			csrq_adpterBase = (InputItemDatePicker)dataList.get(3);
			xbSpinner = (InputItemSpinner)dataList.get(4);
			mzSpinner = (InputItemSpinner)dataList.get(5);
			sfzh = sfz_adpterBase.GetStringResult();
			xm = xm_adpterBase.GetStringResult();
			csrq = csrq_adpterBase.GetStringResult();
			xb = Integer.parseInt(xbSpinner.GetStringResult());
			mz = Integer.parseInt(mzSpinner.GetStringResult());
			// Spinner position 0 maps to xb_xb[0]. These arrays must be in the same order as the
			// labels that getSplitValue returned.
			xbStr = xb_xb[xb];
			mzStr = mz_xb[mz];
			if(sfzh.equals("")&&xm.equals("")){
				Toast.makeText(LkQueryActivity.this, "身份证号或姓名至少输入一项", Toast.LENGTH_SHORT).show();
				return;
			}
			if(sfzh!=null&&sfzh.length()>0){
				sfzhyz = SfzVerification.IDCardValidate(sfzh);
				if(!sfzhyz.equals("")){
					Toast.makeText(LkQueryActivity.this, sfzhyz, Toast.LENGTH_SHORT).show();
					return ;
				}
			}
			
			ShowLoading(LkQueryActivity.this, "正在查询...");
			Thread personThread = new Thread(new getPerson());
			personThread.start();
		}
		
	}
}
