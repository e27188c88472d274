/*
 * Builds a residence-permit search form, fills its ID-number and name fields from a card read, and
 * runs the query in the background. Card data comes two ways. An NFC tag intent reaches
 * onNewIntent, which posts to mHandler so OTGReadCardAPI can read it. On HD508-model devices whose
 * stored DKBS flag is "true", PriteriaIDcard is started and its callbacks are passed on through
 * mHandler_508. The search button checks the inputs, maps spinner indexes to codes, and starts
 * getJzz on a worker thread; getJzz reports to ajHandler, which opens JzzListhActivity. Every part
 * relies on the fixed field order in dataList: ID, name, sex, nation, date, status.
 */
package com.lk.sq.search.jzz;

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
import android.widget.Button;
import android.widget.Toast;

import com.priteria.idcard.PriteriaIDcard;
import com.priteria.idcard.Info;
import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemButton;
import com.lk.ui.input.InputItemDatePicker;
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
import org.json.JSONException;

/**
 * 居住证人员信息查询 HD508 NFC读卡
 */
public class JzzSearchActivity extends TopBarActivity implements
		PriteriaIDcard.IdCardCallBack {

	/**
	 * The what code that onNewIntent posts to mHandler to start an NFC read.
	 */
	public static final int MESSAGE_VALID_NFCBUTTON = 16;

	InputContainer m_gridView = null;
	Button m_btnScanCard = null;
	Button m_btnSearch = null;

	private InputItemText sfz_adpterBase;
	private InputItemText xm_adpterBase;
	private String sfzh;
	private String xm;
	/**
	 * An index into xb_xb, parsed from the sex spinner's result; mz and blzt work the same way.
	 */
	int xb; // 性别下拉框选项
	int mz; // 民族下拉框
	private String xbStr;
	private String mzStr;
	
	int blzt; // 办理状态下拉框
	private String blztStr;
	private String   sqsj;//申请时间
	private List<InputItemBase> dataList;
	/**
	 * These hold the codes to the left of '=' in each resource entry, filled by getSplitValue, at
	 * the same indexes as the spinner labels.
	 */
	private String[] xb_xb;
	private String[] mz_xb;
	private String[] blzt_xb;
	private String sfzhyz; // 身份证号验证返回信息
	
	// 初始化508设备
	PriteriaIDcard priteriaIDcard = null;
	private ArrayList<String> IPArray=null;
	private NfcAdapter mAdapter = null;
	private PendingIntent pi = null;
	private IntentFilter tagDetected = null;
	private Intent inintent = null;
	/**
	 * Set to 1 by onNewIntent while a read is pending, so tags that arrive meanwhile are ignored.
	 * mHandler sets it back to 0 after every read attempt, whatever the result.
	 */
	private int readflag = 0;
	private String[][] mTechLists;
	private int portin ;
	private OTGReadCardAPI ReadCardAPI;


	/**
	 * Runs on the main thread. A true "result" with parseable "jsons" opens the list screen. A
	 * JSON parse error shows the no-records toast. A false result shows "msg", or a default text
	 * when it is absent.
	 */
	Handler ajHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			CloseLoading();
			Boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsonStr = null;
				try {
					jsonStr = msg.getData().getString("jsons");
					JSONArray arr = new JSONArray(jsonStr);
					Intent in = new Intent();
					// For example, an array of 3 objects gives "共3条".
					in.putExtra("num", "共" + arr.length() + "条");
					// showField and getName are parallel arrays: each label is shown for the JSON
					// key at the same index.
					in.putExtra("showField", new String[] { "姓名", "办理状态", "身份证号", "居住地址" });
					in.putExtra("getName", new String[] { "XM", "BLZT", "SFZH", "SJJZDXZ" });
					in.putExtra("jsons", jsonStr);
					in.setClass(JzzSearchActivity.this, JzzListhActivity.class);
					startActivity(in);
				} catch (JSONException e) {

					Toast.makeText(JzzSearchActivity.this, "没有符合条件的记录，请重新查询！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				String failMsg = msg.getData().getString("msg");
				Toast.makeText(JzzSearchActivity.this, failMsg != null ? failMsg : "查询信息为空,请更改查询条件！",
						Toast.LENGTH_SHORT).show();
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,
				"居住证信息查询", R.drawable.control_back);

		// 设置顶部监听
		setLeftBtnListener(new OnClickBack());

		// 初始化grideView
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		initData();
		initNFCData();
	}

	// 初始化数据
	private void initData() {
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			View.OnClickListener searchListener = new OnClickSearchListener();
			stringList.add(new InputItemText("身份证号", ""));
			stringList.add(new InputItemText("姓名", ""));// 姓名
			stringList.add(new InputItemSpinner("性别", getSplitValue(getResources()
					.getStringArray(R.array.sex_category),"xb")));
			stringList.add(new InputItemSpinner("民族", getSplitValue(getResources()
					.getStringArray(R.array.nation_category),"mz")));
			stringList.add(new InputItemDatePicker("申请时间", ""));
			stringList.add(new InputItemSpinner("办理状态", getSplitValue(getResources()
					.getStringArray(R.array.jzzblzt_category),"blzt"))); 
			InputItemButton btnsearch = new InputItemButton(getString(R.string.search));

			btnsearch.setLeftBtnListener(searchListener);
			stringList.add(btnsearch);

			m_gridView.AppendData(stringList);

			// GetData is read after AppendData, so indexes 0 and 1 are the two text items added
			// first; the casts depend on this order.
			dataList = m_gridView.GetData();
			sfz_adpterBase = (InputItemText) dataList.get(0);
			xm_adpterBase = (InputItemText) dataList.get(1);
			// Called only after the two text fields are bound, because a card read writes into
			// them.
			yz508dk();
		}

	}

	// 获取相应的数组 从弹出框里面取值，
	public String[] getSplitValue(String[] val,String bj) {
		if (val != null && val.length > 0) {
			String[] xb = new String[val.length];
			String[] ss = new String[val.length];
			for (int i = 0; i < val.length; i++) {
				String[] spVal = val[i].split("=");

				xb[i] = spVal[0];
				ss[i] = spVal[1];
			}
			if(bj.equals("xb")){
				this.xb_xb = xb;
			}else if(bj.equals("mz")){
				this.mz_xb = xb;
			}else if(bj.equals("blzt")){
				this.blzt_xb = xb;
			}
			return ss;
		}
		return null;

	}
	private void yz508dk(){//验证当前是否打开了nfc读卡
		DBHelper db=new DBHelper(this);
		Cursor cs=null;
		try{
			Build    bd   =  new  Build();
		    String   dk   =  bd.MODEL;
		    // Only models whose Build.MODEL contains "HD508" check the flag.
		    if(dk.indexOf("HD508")!=-1){
		    	
		    	String sql="select DKBS from SFDK";
		    	cs=db.selectData(sql, null);
		    	String bs="";
		    	// Every row is read, so the last row's DKBS wins. An empty table leaves bs as "",
		    	// and no read starts.
		    	while(cs.moveToNext()){
		    		bs=cs.getString(cs.getColumnIndex("DKBS"));
		    	}
		    	if(bs.equals("true")){
		    		readCard();
		    	}
		    }
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cs!=null){cs.close();}			
			if(db!=null){db.sqlClose(); }
		}

	}
	// 初始化NFC
	private void initNFCData() {
		// The reader gets one address and port 19018. mHandler sets the port again before each
		// read.
		IPArray=new ArrayList<String>();
		portin = 19018;
		IPArray.add("203.0.113.10");
		ReadCardAPI = new OTGReadCardAPI(getApplicationContext(),IPArray);
		ReadCardAPI.setport(portin);
		ReadCardAPI.setpathflag(2);// 读身份证模块
		mAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
		if (mAdapter != null) {
			init_NFC();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (readflag == 1) {
		} else {
			inintent = intent;
			readflag = 1;// 开始读卡 ，不可以再读
			((InputItemText) dataList.get(0)).SetValue("");
			((InputItemText) dataList.get(1)).SetValue("");
			// A zero delay still queues the read on the main looper, so it runs after onNewIntent
			// returns.
			mHandler.sendEmptyMessageDelayed(MESSAGE_VALID_NFCBUTTON, 0);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Foreground dispatch is on only while resumed: it is enabled in onResume and disabled
		// here.
		if (mAdapter != null)
			stopNFC_Listener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdapter != null)
			startNFC_Listener();
	}

	private void startNFC_Listener() {
		mAdapter.enableForegroundDispatch(this, pi,
				new IntentFilter[] { tagDetected }, mTechLists);
	}

	private void stopNFC_Listener() {
		mAdapter.disableForegroundDispatch(this);
	}

	private void init_NFC() {
		// FLAG_ACTIVITY_SINGLE_TOP lets a dispatched tag reach this running instance through
		// onNewIntent instead of creating a new activity.
		pi = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		tagDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
		// Only tags that expose the NfcB technology match.
		mTechLists = new String[][] { new String[] { NfcB.class.getName() } };
	}

	/**
	 * An empty array gives null; otherwise the result is whatever decodeByteArray returns for the
	 * bytes.
	 */
	public Bitmap Bytes2Bimap(byte[] b) {
		Bitmap bitmap = null;
		if (b.length != 0) {
			bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
		}
		return bitmap;
	}

	/**
	 * The stop broadcast and the 500 ms pause run on the calling thread (from onCreate, the main
	 * thread) before init. onDestroy sends the matching START broadcast only if this method
	 * created priteriaIDcard.
	 */
	public void readCard() {
		priteriaIDcard = new PriteriaIDcard();
		sendBroadcast(new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_STOP"));
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		priteriaIDcard.init(this, this);
	}

	private void updateInfo(Bundle bu) {
		// The beep's player is released when playback completes.
		MediaPlayer mp = MediaPlayer.create(this, R.raw.beep);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();

		// The bundle keys "idCode" and "name" fill the first two form fields.
		sfz_adpterBase.SetValue(bu.getString("idCode"));
		xm_adpterBase.SetValue(bu.getString("name"));
	}

	// 显示信息
	private void updateGuidInfo(int what, int arg1, Object obj) {
		Info info;
		switch (what) {
		case -2004:
			Toast.makeText(JzzSearchActivity.this, "设备连接失败，请检查设备是否连接良好,没有背夹到系统设置查看是否关闭读卡",Toast.LENGTH_SHORT).show();
			break;
		case -2002:
			Toast.makeText(JzzSearchActivity.this, "扫描失败，请重新扫描！",Toast.LENGTH_SHORT).show();
			break;
		case 999:
			priteriaIDcard.getIdCardInfo();
			break;
		case 1003:
		case 2000:
		case 2001:
		case 2004:
			break;
		case 2002:
			info = (Info) obj;
			updateInfo(info.getBundleInfo());
			break;
		case 3001:
			Toast.makeText(JzzSearchActivity.this, "为确保二代证正常使用,请及时充电！",Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(JzzSearchActivity.this, "连接失败，请确定背夹配件是否与手机接触良好,没有背夹到系统设置查看是否关闭读卡",Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onReceived(int what, int arg1, int arg2, Object obj) {
		// The callback is reposted to mHandler_508, which was created with the activity on the
		// main thread, so the UI updates run there.
		mHandler_508.obtainMessage(what, arg1, arg2, obj).sendToTarget();
	}

	private Handler mHandler_508 = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Only what == 1 is handled. Its arg1 becomes the status code and its arg2 is passed
			// on as arg1.
			switch (msg.what) {
			case 1:
				updateGuidInfo(msg.arg1, msg.arg2, msg.obj);
				break;

			default:
				break;
			}
		}
	};

	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int tt = 0;
			ReadCardAPI.setport(portin);
			switch (msg.what) {
			// NFC读卡
			case MESSAGE_VALID_NFCBUTTON:
				// NfcReadCard returns a status. 2, 41, 42 and 43 each show a toast, 90 is a
				// successful read, and other values are silent.
				tt = ReadCardAPI.NfcReadCard(inintent);
				if (tt == 2) {
					Toast.makeText(JzzSearchActivity.this, "nfc接收数据超时,请重试！",Toast.LENGTH_SHORT).show();
				}
				if (tt == 41) {
					Toast.makeText(JzzSearchActivity.this, "读卡失败,请重试！",Toast.LENGTH_SHORT).show();
				}
				if (tt == 42) {
					Toast.makeText(JzzSearchActivity.this, "没有找到nfc服务器,请重试！",Toast.LENGTH_SHORT).show();
				}
				if (tt == 43) {
					Toast.makeText(JzzSearchActivity.this, "nfc服务器繁忙,请重试！",Toast.LENGTH_SHORT).show();
				}
				if (tt == 90) {
					// A successful read is copied into the form only if the stored "sbxh"
					// preference contains "HD508"; otherwise an error toast is shown.
					SharedPreferences sp = getSharedPreferences("policeInfo", MODE_PRIVATE);
				     String sbxh=sp.getString("sbxh", "");
				     if(sbxh.indexOf("HD508")!=-1){
				    	 ((InputItemText) dataList.get(0)).SetValue(ReadCardAPI.CardNo());
							((InputItemText) dataList.get(1)).SetValue(ReadCardAPI.Name());
				     }else{
				    	 Toast.makeText(JzzSearchActivity.this, "读卡失败,请检查设备是否拥有NFC功能！",Toast.LENGTH_SHORT).show(); 
				     }
					
					ReadCardAPI.release();// 释放连载对象
				}
				// Cleared for every outcome, so the next tag is accepted.
				readflag = 0;
				break;
			}
		}
	};
	
	
	class OnClickSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Clicks that isFastClick flags as too fast are ignored.
			if (Validate.isFastClick()) {

			} else {
				dataList = m_gridView.GetData();
				sfz_adpterBase = (InputItemText) dataList.get(0);
				xm_adpterBase = (InputItemText) dataList.get(1);
				InputItemSpinner xb_ = (InputItemSpinner) dataList.get(2);
				InputItemSpinner mz_ = (InputItemSpinner) dataList.get(3);
				InputItemDatePicker sqsj_adpterBase=(InputItemDatePicker)dataList.get(4);
				InputItemSpinner blzt_ = (InputItemSpinner) dataList.get(5);
				
				sfzh = sfz_adpterBase.GetStringResult();
				sfzhyz = SfzVerification.IDCardValidate(sfz_adpterBase
						.GetStringResult());
				xm = xm_adpterBase.GetStringResult();
				// Each spinner's result is parsed as an index into the code arrays from
				// getSplitValue; for example, index 2 selects xb_xb[2].
				xb = Integer.parseInt(xb_.GetStringResult());
				mz = Integer.parseInt(mz_.GetStringResult());
				blzt = Integer.parseInt(blzt_.GetStringResult());
				sqsj=sqsj_adpterBase.GetStringResult();
				xbStr=xb_xb[xb];
				mzStr=mz_xb[mz];
				blztStr=blzt_xb[blzt];
				// The query goes ahead when at least one of ID number, name or application date is
				// non-empty.
				if (sfzh.equals("") && xm.equals("") && sqsj.equals("")) {
					Toast.makeText(JzzSearchActivity.this, "姓名和身份证号请至少输入一项！",Toast.LENGTH_SHORT).show();
				} else {
					// A non-empty ID number must pass IDCardValidate; a non-empty return value is
					// the error text, which is shown before stopping.
					if (sfzh != null && sfzh.length() > 0) {
						sfzhyz = SfzVerification.IDCardValidate(sfzh);
						if (!sfzhyz.equals("")) {
							Toast.makeText(JzzSearchActivity.this, sfzhyz,Toast.LENGTH_SHORT).show();
							return;
						}
					}

					ShowLoading(JzzSearchActivity.this, "正在查询...");
					// The fields that getJzz reads (sfzh, xm, sqsj and the code strings) are all
					// set before this thread starts.
					Thread getAjMsg = new Thread(new getJzz());
					getAjMsg.start();
				}
			}
		}
	}

	/**
	 * 提交信息
	 */
	class getJzz implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo",
					MODE_PRIVATE);
			// SQDW comes from the "dwdm" preference.
			params.add(new BasicNameValuePair("SQDW", spf.getString(
					"dwdm", null)));
			params.add(new BasicNameValuePair("SFZH", sfzh));
			params.add(new BasicNameValuePair("XM", xm));
			params.add(new BasicNameValuePair("SQSJ", sqsj));			
			// A code of "000" leaves that filter out of the request.
			if(!mzStr.equals("000")){
				params.add(new BasicNameValuePair("MZ", mzStr));
			}
			if(!xbStr.equals("000")){
				params.add(new BasicNameValuePair("XB", xbStr));
			}
			if(!blztStr.equals("000")){
				params.add(new BasicNameValuePair("BLZT", blztStr));
			}
			// OptRequest.timeout is static, so this 10 s limit also applies to later requests. It
			// goes back to 30 s once the request returns.
			OptRequest.timeout = 10000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/jzzzt/getBaseList.action", params, JzzSearchActivity.this);
			OptRequest.timeout = 30000;
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null or empty response is reported as a network error. Otherwise the parsed
			// message's getMessage becomes the result flag, and any parse exception becomes
			// "查询信息失败".
			if (by != null && by.length > 0) {
				try {
					info.Info.Msg msg = info.Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					ajHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					ajHandler.sendMessage(message);
				}

			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				ajHandler.sendMessage(message);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (priteriaIDcard != null) {
			sendBroadcast(new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_START"));
			// Sets isRunning to false on the reader.
			priteriaIDcard.isRunning = false;
		}

		super.onDestroy();
	}
}
