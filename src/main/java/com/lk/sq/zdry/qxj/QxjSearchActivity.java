/*
 * Builds a search form for leave-request records (ID number, name, phone, outflow reason, person
 * status), fills ID number and name from an ID card, and posts the query to the server. initData
 * builds the form and stores spinner codes through getSZ, then yz508dk may start the clip-on card
 * reader, whose callbacks pass through onReceived, mHandler_508 and updateGuidInfo into
 * updateInfo. NFC tags arrive in onNewIntent and are read in mHandler, with readflag blocking
 * overlapping reads. The search button validates input and runs getQxjPerson on a worker thread,
 * and QxjPersonHandler opens QxjListActivity with the returned JSON.
 */
package com.lk.sq.zdry.qxj;

import android.app.PendingIntent;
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
import android.view.View.OnClickListener;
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
 * 
 * 请销假查询界面
 * 
 **/
public class QxjSearchActivity extends TopBarActivity implements PriteriaIDcard.IdCardCallBack {

	/**
	 * Form container; its items are read back by position, so the order they are added in initData
	 * fixes the indices.
	 */
	InputContainer m_gridView = null;
	Button m_btnSave = null;
	PriteriaIDcard priteriaIDcard = null;
	/**
	 * Items as returned by the container: 0 ID number, 1 name, 2 phone, 3 outflow reason spinner,
	 * 4 person status spinner.
	 */
	private List<InputItemBase> dataList;

	InputItemText sfzText;
	InputItemText xmText;
	InputItemText sjhmText;
	private InputItemText sfz_adpterBase;
	private InputItemText xm_adpterBase;
	private InputItemText sjhm_adpterBase;
	private InputItemSpinner lcyy_adpterBase;
	private InputItemSpinner ryzt_adpterBase;
	/**
	 * Captured on the UI thread by the search listener and then read by the worker thread in
	 * getQxjPerson.
	 */
	private String sfzh;
	private String sfzhyz;
	
	/**
	 * Codes parsed by getSZ, indexed by spinner position; the matching lcyy_ and ryzt_ arrays hold
	 * the labels the spinners show.
	 */
	private String[] lcyy_xb;
	private String[] lcyy_;
	private String[] ryzt_xb;
	private String[] ryzt_;
	private String lcyy;
	private String ryzt;
	/**
	 * Message sent by onNewIntent to mHandler to perform the NFC card read.
	 */
	public static final int MESSAGE_VALID_NFCBUTTON=16;//nfc设备
	private ArrayList<String> IPArray=null;
	private int portin;
	private OTGReadCardAPI ReadCardAPI;
	private NfcAdapter mAdapter = null;
	private PendingIntent pi=null;
	private IntentFilter tagDetected=null;
	private String[][] mTechLists;
	private Intent inintent = null;
	/**
	 * Set to 1 by onNewIntent while an NFC read is pending and reset to 0 by mHandler afterwards,
	 * so tags arriving meanwhile are ignored.
	 */
	private int readflag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_search, savedInstanceState, "请销假查询",R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new RightBtnClickListener());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		// initData runs first because it may start the clip-on reader, which writes into the text
		// items it sets up.
		initData();
		initNFCData();
	}

	private void initData() {
		if (m_gridView != null) {

			List<InputItemBase> stringList = new ArrayList<InputItemBase>();

			OnClickListener searchListener = new OnClickSearchListener();

			/*************** 身份证号 ******************/
			sfzText = new InputItemText("身份证号", "");
			// The order of add calls here defines the indices used everywhere else in this class.
			stringList.add(sfzText);
			/*************** 姓名 ******************/
			xmText = new InputItemText("姓名", "");
			stringList.add(xmText);
			/*************** 手机号码******************/
			sjhmText = new InputItemText("手机号码", "");
			stringList.add(sjhmText);
			/*************** 流出原因 ******************/
			InputItemSpinner lcyy_SpItemBase = new InputItemSpinner("流出原因",
					getSZ(getResources().getStringArray(R.array.zdry_qxj_lcyy),"lcyy"));
			/*************** 人员状态******************/
			InputItemSpinner ryzt_SpItemBase = new InputItemSpinner("人员状态",
					getSZ(getResources().getStringArray(R.array.zdry_qxj_ryzt),"ryzt"));

			/*************** 查询 ******************/
			InputItemButton btnsearch = new InputItemButton(getString(R.string.search));
			btnsearch.setLeftBtnListener(searchListener);

			stringList.add(lcyy_SpItemBase);
			stringList.add(ryzt_SpItemBase);
			stringList.add(btnsearch);

			m_gridView.AppendData(stringList);
			// The casts below by index depend on GetData keeping the order in which items were
			// appended.
			dataList = m_gridView.GetData();
			sfz_adpterBase = (InputItemText) dataList.get(0);
			xm_adpterBase = (InputItemText) dataList.get(1);
			
			// Called after the ID and name items are stored, because reader results are written
			// into those items by updateInfo.
			yz508dk();	
		}
	}
	/**
	 * 判断是否需要读卡
	 */
	private void yz508dk(){
		
		
		DBHelper db = new DBHelper(QxjSearchActivity.this);
		Cursor cs = null;
		try {
			Build bd = new Build();
			// The SFDK table is consulted only when the device model string contains the checked
			// marker; other devices never start the clip-on reader.
			if(bd.MODEL.indexOf("HD508") != -1){
				String sql = "select DKBS from SFDK";
				cs = db.selectData(sql, null);
				String bs = "";
				// Keeps the value from the last row; an empty table leaves bs empty, so no read is
				// started.
				while (cs.moveToNext()) {
					bs = cs.getString(cs.getColumnIndex("DKBS"));
				}
				
				// Only the exact string "true" starts the reader.
				if(bs.equals("true")){
					readCard();	
				}
			}	
		} catch (Exception e) {
			// Failures are only printed, leaving the form usable without a reader; the finally
			// block still closes the cursor and the database.
			e.printStackTrace();
		}finally{
			if(cs != null){
				cs.close();
			}
			if(db != null){
				db.sqlClose();
			}
		}
	}
	/**
	 * 从资源文件中获取输入框的数据
	 * 
	 * */
	public String[] getSZ(String[] s,String sp){
		 // Each resource entry is split on "=": for "01=Label" the code "01" goes into the *_xb
		 // array and "Label" into the label array at the same index. The labels are returned for
		 // the spinner, while the codes stay in fields for getQxjPerson. Returns null when the
		 // array is null or empty, or when sp is neither "lcyy" nor "ryzt".
		 if(s!=null && s.length>0){
			 if(sp.equals("lcyy")){
				 lcyy_xb = new String[s.length];
				 lcyy_ = new String[s.length];
				 for(int i = 0; i < s.length; i++){
					 String[] spStr = s[i].split("=");
					 if(spStr==null || spStr.length==0){
						 continue;
					 }
					 lcyy_xb[i] = spStr[0];
					 lcyy_[i] = spStr[1];
				 }
				 return lcyy_;
			 }else if(sp.equals("ryzt")){
				 ryzt_xb = new String[s.length];
				 ryzt_ = new String[s.length];
				 for(int i = 0; i < s.length; i++){
					 String[] spStr = s[i].split("=");
					 if(spStr==null || spStr.length==0){
						 continue;
					 }
					 ryzt_xb[i] = spStr[0];
					 ryzt_[i] = spStr[1];		
				 }
				 return ryzt_;
			 }
		 }
		return null;
	}
	
	private void initNFCData(){
		IPArray=new ArrayList<String>();
		portin=19018;
		IPArray.add("203.0.113.10");
		ReadCardAPI=new OTGReadCardAPI(getApplicationContext(),IPArray);
		// The port and server list are handed to the reader API here; mHandler sets the port again
		// before each message.
		ReadCardAPI.setport(portin);
		ReadCardAPI.setpathflag(2);//方式二
		// With no NFC adapter, no foreground dispatch is set up, and onPause and onResume skip the
		// listener calls.
		mAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
		if(mAdapter != null){
			init_NFC();
		}
	}
	
	@Override
    public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Tags delivered while a read is pending are dropped.
		if(readflag != 1){
    		inintent = intent;
    		readflag = 1;
    		((InputItemText) dataList.get(0)).SetValue("");
			((InputItemText) dataList.get(1)).SetValue("");
    		// The read runs through the handler on the main thread after onNewIntent has returned.
    		mHandler.sendEmptyMessageDelayed(MESSAGE_VALID_NFCBUTTON, 0);
    	}
	}
	

	
	@Override
	public void onPause(){
		super.onPause();
		// Foreground dispatch is turned off in onPause and back on in onResume, since Android
		// allows enabling it only while the activity is in the foreground.
		if(mAdapter != null){
			stopNFC_Listener();
		}		
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(mAdapter != null){
			startNFC_Listener();
		}
	}
	//打开NFC监听
	private void startNFC_Listener(){
		mAdapter.enableForegroundDispatch(this, pi, new IntentFilter[] { tagDetected }, mTechLists);
	}
	//关闭NFC监听
	private void stopNFC_Listener(){
		mAdapter.disableForegroundDispatch(this);
	}
	//创建NFC监听
	private void init_NFC(){
		// With SINGLE_TOP the tag intent is delivered to this running instance through onNewIntent
		// instead of starting a new activity.
		pi = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0); 
    	tagDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED); 
    	tagDetected.addCategory(Intent.CATEGORY_DEFAULT); 
		// Only tags that offer the NfcB technology match the dispatch filter.
		mTechLists = new String[][] { new String[] { NfcB.class.getName() } };
	}
	//把byte数据转换成Bitmap
	  public Bitmap Bytes2Bimap(byte[] b) {
		  // An empty array gives null without calling the decoder; decodeByteArray itself also
		  // returns null for data it cannot decode.
		  if (b.length != 0) {
	    	return BitmapFactory.decodeByteArray(b, 0, b.length);
	    	}
	    	else {
	    		return null;
	    	}
	 }
	  //启动身份证读卡
	  public void readCard(){
			priteriaIDcard = new PriteriaIDcard();
			// Sends a broadcast to stop the device power service and sleeps 500 on the calling
			// thread before initialising the reader; onDestroy sends the matching START broadcast.
			sendBroadcast(new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_STOP"));
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// This activity serves as both context and callback, so reader results come back
			// through onReceived.
			priteriaIDcard.init(QxjSearchActivity.this, QxjSearchActivity.this);
	  }
	 private void updateInfo(Bundle bu) {
			// Plays a beep on each successful read; the player is released in its completion
			// listener.
			MediaPlayer mp = MediaPlayer.create(this, R.raw.beep);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.start();

			sfz_adpterBase.SetValue(bu.getString("idCode"));
			xm_adpterBase.SetValue(bu.getString("name"));
		}
	    private void updateGuidInfo(int arg1, int arg2, Object obj) {
			// 2002 carries an Info with the card data, and 999 asks the reader for the card info.
			// -2002, -2004 and 3001 show their own messages, 2001, 2004, 2000 and 1003 are
			// ignored, and any other code shows the connection failure message.
			switch (arg1) {
			case 2001:
				break;
			case 2004:
				break;
			case 2000:
				break;
			case 1003:
				break;
			case 2002:
				updateInfo(((Info)obj).getBundleInfo());				
				break;
			case -2002:
				Toast.makeText(this, "扫描失败，请重新扫描！", Toast.LENGTH_SHORT).show();
				break;
			case -2004:
				Toast.makeText(this, "设备连接失败，请检查设备是否连接良好"+",没有背夹到系统设置查看是否关闭读卡", Toast.LENGTH_SHORT).show();
				break;
			case 999:
				priteriaIDcard.getIdCardInfo();
				break;
			case 3001:
				Toast.makeText(this, "为确保二代证正常使用,请及时充电！", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(this, "连接失败，请确定背夹配件是否与手机接触良好"+",没有背夹到系统设置查看是否关闭读卡", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	//读卡操作的回调
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		ReadCardAPI.setport(portin);
			switch (msg.what) {
			case MESSAGE_VALID_NFCBUTTON:
				// NfcReadCard returns a status: 90 is handled as the success path, 2, 41, 42 and
				// 43 each show a retry message, and any other value is silent.
				int tt=ReadCardAPI.NfcReadCard(inintent);
				if(tt==2){
					Toast.makeText(QxjSearchActivity.this, "nfc接收数据超时,请重试！", Toast.LENGTH_SHORT).show();
				}
				if(tt==41){
					Toast.makeText(QxjSearchActivity.this, "读卡失败,请重试！", Toast.LENGTH_SHORT).show();
				}
				if(tt==42){
					Toast.makeText(QxjSearchActivity.this, "没有找到nfc服务器,请重试！", Toast.LENGTH_SHORT).show();
				}
				if(tt==43){
					Toast.makeText(QxjSearchActivity.this, "nfc服务器繁忙,请重试！", Toast.LENGTH_SHORT).show();
				}
				if (tt == 90) {
					// 判断sbxh中是否有HD508
					SharedPreferences policeSP = getSharedPreferences(
							"policeInfo", MODE_PRIVATE);
					String sbxh = policeSP.getString("sbxh", "");
					// Even after a successful read, the fields are filled only if the stored
					// device model sbxh contains the marker; otherwise an error is shown. release
					// runs in both branches.
					if(sbxh.indexOf("HD508") != -1){
						((InputItemText) dataList.get(0)).SetValue(ReadCardAPI
								.CardNo());
						((InputItemText) dataList.get(1)).SetValue(ReadCardAPI
								.Name());
					}
					else{
						Toast.makeText(QxjSearchActivity.this, "读卡失败,请检查设备是否拥有NFC功能！", Toast.LENGTH_SHORT).show();
					}
					
					ReadCardAPI.release();
				}
				// Reset after every outcome, so the next tag is accepted.
				readflag = 0;
				break;
			default:
				break;
			}
		}
		};
		
		private Handler mHandler_508 = new Handler() {
			@Override
			public void handleMessage(Message msg1) {
				super.handleMessage(msg1);
				// onReceived passes cmd as what, so only callbacks with cmd 1 reach
				// updateGuidInfo; others are dropped.
				switch (msg1.what) {
				case 1:
					updateGuidInfo(msg1.arg1, msg1.arg2, msg1.obj);
					break;
				default:
					break;
				}
			}
		};
		
		@Override
		public void onReceived(int cmd, int arg1, int arg2, Object arg3) {
			// Posting to the handler moves the UI work onto the main thread, whatever thread calls
			// this callback.
			mHandler_508.obtainMessage(cmd, arg1, arg2, arg3).sendToTarget();
		}

	class OnClickScanCardListener implements OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}

	class OnClickSearchListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Clicks that Validate.isFastClick reports as fast are ignored, which avoids starting
			// duplicate queries.
			if (Validate.isFastClick()) {
				// 如果是快速点击，则不做任何操作...

			} else {
				dataList = m_gridView.GetData();
				sfz_adpterBase = (InputItemText) dataList.get(0);
				xm_adpterBase = (InputItemText) dataList.get(1);
				sjhm_adpterBase = (InputItemText) dataList.get(2);
				lcyy_adpterBase = (InputItemSpinner) dataList.get(3);
				ryzt_adpterBase = (InputItemSpinner) dataList.get(4);

				// 获取需要查询的数据
				sfzh = sfz_adpterBase.GetStringResult();
				
				// At least one of ID number, name or phone must be filled before querying.
				if(sfzh.equals("") && xm_adpterBase.GetStringResult().equals("")
						&& sjhm_adpterBase.GetStringResult().equals("")){
					Toast.makeText(QxjSearchActivity.this, "身份证号或姓名至少输入一项", Toast.LENGTH_SHORT).show();
				}else{
					// 若身份证不为空，则校验身份证
					if(sfzh != null && sfzh.length() > 0){
						// IDCardValidate returns an empty string for a valid number; any other
						// text is shown and the search stops.
						sfzhyz = SfzVerification.IDCardValidate(sfzh);
						if(!sfzhyz.equals("")){
							Toast.makeText(QxjSearchActivity.this, sfzhyz, Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// The loading dialog is closed by QxjPersonHandler, which receives exactly one
					// message from every path of getQxjPerson.
					ShowLoading(QxjSearchActivity.this, "正在查询...");
					Thread kpThread = new Thread(new getQxjPerson());
					kpThread.start();
				}
			}

		}
	}
	
	class RightBtnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
		}
		
	}

	class getQxjPerson implements Runnable {

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// Spinner results are parsed as position indices into the code arrays; position 0
			// picks lcyy_xb[0].
			int _lcyy = Integer.parseInt(lcyy_adpterBase.GetStringResult());
			int _ryzt = Integer.parseInt(ryzt_adpterBase.GetStringResult());
			lcyy = lcyy_xb[_lcyy];
			ryzt = ryzt_xb[_ryzt];
			
			// The code "000" is sent as an empty value instead of the code itself; the same rule
			// applies to LCYY below.
			if(ryzt.equals("000")){
				params.add(new BasicNameValuePair("QXXRYZT", ""));
			}else{
				params.add(new BasicNameValuePair("QXXRYZT", ryzt));
			}
			
			if(lcyy.equals("000")){
				params.add(new BasicNameValuePair("LCYY", ""));
			}else{
				params.add(new BasicNameValuePair("LCYY", lcyy));
			}
			
			params.add(new BasicNameValuePair("SFZH", sfzh));
			params.add(new BasicNameValuePair("XM", xm_adpterBase.GetStringResult()));
			params.add(new BasicNameValuePair("SJHM", sjhm_adpterBase.GetStringResult()));

			// The shared static timeout of OptRequest is set to 30000 before the post.
			OptRequest.timeout = 30000;
			// 获取网络请求对象
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/qxj/getBaseList.action", params, QxjSearchActivity.this);
			
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null && by.length > 0) {
				try {
					String jsons = null;
					// 字节数据解析成Msg对象
					info.Info.Msg msg;
					// The response bytes are parsed into info.Info.Msg, whose jsons string holds
					// the result list; a parse failure becomes the "查询信息失败" message.
					msg = info.Info.Msg.parseFrom(by);
					jsons = msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					QxjPersonHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					QxjPersonHandler.sendMessage(message);
				}
				
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				QxjPersonHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Runs on the main thread, so it can close the dialog, show toasts and start the list screen.
	 */
	Handler QxjPersonHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			CloseLoading();
			Boolean result = msg.getData().getBoolean("result");

			try {
				// 当result = true的时候，说明是数据结果展示到前台的
				if (result == true) {
					
					String jsonStr = msg.getData().getString("jsons");      
        			// The array is parsed here only to count rows for the "共N条" label; the raw
        			// string itself is passed on.
        			JSONArray arr = new JSONArray(jsonStr);
					
					
					
					Intent i = new Intent();
					i.putExtra("num", "共" + arr.length() + "条");
					// 把要显示在前台的字段传递过去
					i.putExtra("showField", new String[] { "姓名", "人员状态", "身份证","手机号码" ,
							"开始日期","返回日期","流出原因","流入地区划"});

					i.putExtra("getName", new String[] { "XM", "QXXRYZT", "SFZH",
							"SJHM","KSRQ","FHRQ", "LCYY" ,"LRDQH"});

					i.putExtra("jsons", jsonStr);

					i.setClass(QxjSearchActivity.this, QxjListActivity.class);
					startActivity(i);
				} else {
					Toast.makeText(QxjSearchActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Reached when the JSON string cannot be parsed as an array.
				Toast.makeText(QxjSearchActivity.this, "查询信息失败，请核对查询条件", Toast.LENGTH_SHORT)
						.show();
			}
		};
	};

	@Override
    protected void onDestroy() {
        // The reader exists only if readCard ran; then the power service is restarted and the
        // reader's loop is stopped through isRunning.
        if(priteriaIDcard != null){
            sendBroadcast(new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_START"));
            priteriaIDcard.isRunning = false;
        }
        super.onDestroy();
    }
}
