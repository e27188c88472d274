/*
 * Collects person search criteria in a form (a scanned address QR code, ID number, name, birth
 * date, sex and nation), posts them on a worker thread, and opens LkListActivity with the JSON
 * rows the server returns. The form items are looked up by position in the container's data list,
 * so the order built in initData is shared by the search, scan and card-reader paths. The ID
 * number and name fields can also be filled from an ID card, either over NFC through
 * OTGReadCardAPI or, on HD508 models, through PriteriaIDcard callbacks. Results from the worker
 * thread and from both readers return to the UI through Handlers that are created with the
 * activity.
 */
package com.lk.sq.lk;

import android.app.Activity;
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

public class LkSearchActivity extends TopBarActivity implements
		PriteriaIDcard.IdCardCallBack {

	InputContainer m_gridView = null;
	Button m_btnScanCard = null;
	Button m_btnSearch = null;
	PriteriaIDcard priteriaIDcard = null;

	/**
	 * Criteria copied from the form by the search listener or initkj and read by the getPerson
	 * worker thread.
	 */
	private String sfzh;
	private String xm;
	private int xb;
	private int mz;
	private String csrq;
	private InputItemText sfz_adpterBase;
	private InputItemText xm_adpterBase;
	private InputItemDatePicker csrq_adpterBase;
	private InputItemSpinner xbSpinner;
	private InputItemSpinner mzSpinner;
	private List<InputItemBase> dataList;
	private String sfzhyz;
	/**
	 * Code arrays filled by getSplitValue, parallel to the labels shown in the sex and nation
	 * spinners.
	 */
	private String[] xb_xb;
	private String[] mz_xb;
	private String xbStr;
	private String mzStr;
	/**
	 * Second part of the last scanned QR text, sent as ZZBH; null until a scan succeeds.
	 */
	private String dzbh;
	private InputItemText dzsm;
	public static final int MESSAGE_VALID_NFCBUTTON = 0x10;
	private OTGReadCardAPI ReadCardAPI;
	private ArrayList<String> IPArray = null;
	private NfcAdapter mAdapter = null;
	private PendingIntent pi = null;
	private IntentFilter tagDetected = null;
	private Intent inintent = null;
	private int portin;
	/**
	 * Set to 1 when an NFC tag intent is accepted and reset to 0 after mHandler handles the read,
	 * so only one read is pending at a time.
	 */
	private int readflag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before the hint is set below, because it creates dzsm.
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,
				"流动人员查询", R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new RightBarClickListener());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		initData();
		initNFCData();
		dzsm.SetHint("点击扫描地址二维码");

	}

	/**
	 * Fixes the item order that the rest of the class relies on: 0 address scan, 1 ID number, 2
	 * name, 3 birth date, 4 sex spinner, 5 nation spinner, 6 search button. Adding or reordering
	 * items changes every dataList.get index and cast.
	 */
	private void initData() {
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();

			OnClickSearchListener searchListener = new OnClickSearchListener();
			dzsm = new InputItemText("地址扫描", "");
			dzsm.setEwmListener(new OnClickDwsm());
			stringList.add(dzsm);

			InputItemText sfz = new InputItemText("身份证号", "");
			stringList.add(sfz);
			InputItemText xm = new InputItemText("姓名", "");
			stringList.add(xm);
			InputItemDatePicker csrq = new InputItemDatePicker("出生日期", "");
			stringList.add(csrq);
			// getSplitValue also stores the matching code array in xb_xb or mz_xb as a side
			// effect, so these calls must happen before any search.
			InputItemSpinner xbSpinnerItem = new InputItemSpinner("性别",
					getSplitValue(
							getResources().getStringArray(R.array.sex_category),
							"xb"));
			stringList.add(xbSpinnerItem);
			InputItemSpinner mzSpinnerItem = new InputItemSpinner("民族",
					getSplitValue(
							getResources().getStringArray(
									R.array.nation_category), "mz"));
			stringList.add(mzSpinnerItem);

			InputItemButton btnsearch = new InputItemButton(
					getString(R.string.search));

			btnsearch.setLeftBtnListener(searchListener);
			stringList.add(btnsearch);
			m_gridView.AppendData(stringList);

			dataList = m_gridView.GetData();

			sfz_adpterBase = (InputItemText) dataList.get(1);
			xm_adpterBase = (InputItemText) dataList.get(2);
			yz508dk();
		}
	}

	// On HD508 devices, start the card reader if the SFDK table enables it
	private void yz508dk() {
		DBHelper db = new DBHelper(this);
		Cursor cs = null;
		try {
			String md = Build.MODEL;
			if (md.indexOf("HD508") != -1) {

				String sql = "select DKBS from SFDK";

				cs = db.selectData(sql, null);
				String bs = "";

				while (cs.moveToNext()) {
					bs = cs.getString(cs.getColumnIndex("DKBS"));
				}
				if (bs.equals("true")) {
					readCard();
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
			if (db != null) {
				db.sqlClose();
			}
		}
	}

	class OnClickScanCardListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

		}
	}

	/**
	 * Copies the form values, then starts getPerson. The spinner result is parsed as an integer
	 * index and used to pick the code from xb_xb or mz_xb, so a non-numeric result throws
	 * NumberFormatException here.
	 */
	class OnClickSearchListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			InputItemBase sfz_adpterBase = dataList.get(1);
			xm_adpterBase = (InputItemText) dataList.get(2);
			csrq_adpterBase = (InputItemDatePicker) dataList.get(3);
			xbSpinner = (InputItemSpinner) dataList.get(4);
			mzSpinner = (InputItemSpinner) dataList.get(5);

			sfzh = sfz_adpterBase.GetStringResult();
			xm = xm_adpterBase.GetStringResult();
			csrq = csrq_adpterBase.GetStringResult();
			xb = Integer.parseInt(xbSpinner.GetStringResult());
			mz = Integer.parseInt(mzSpinner.GetStringResult());
			xbStr = xb_xb[xb];
			mzStr = mz_xb[mz];

			sfzhyz = SfzVerification.IDCardValidate(sfzh);
			// The loading dialog is closed by personHandler, which gets exactly one message from
			// each worker run.
			ShowLoading(LkSearchActivity.this, "正在查询...");
			Thread personThread = new Thread(new getPerson());
			personThread.start();

		}
	}

	/**
	 * Request code 0 is the QR scanner launched by OnClickDwsm. The text is split on "@": for
	 * "A@B" the field shows "A" and dzbh becomes "B". Text without "@" gives a single part and the
	 * format-error toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				String resultStr = data.getExtras().getString("result");
				if (resultStr != null && !resultStr.equals("")) {
					String[] str = resultStr.split("@");
					if (str != null && str.length > 1) {
						if (str.length > 0) {
							dzbh = str[1];
							dzsm.SetValue(str[0]);

							// initkj refreshes the text, date and index fields but not xbStr or
							// mzStr, so this query reuses the sex and nation codes from the last
							// button search, or sends neither if none has run.
							initkj();
							ShowLoading(LkSearchActivity.this, "正在查询...");
							Thread personThread = new Thread(new getPerson());
							personThread.start();
						}
					} else {
						Toast.makeText(LkSearchActivity.this, "二维码扫描内容格式不正确！",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(LkSearchActivity.this, "二维码扫描为空！",
							Toast.LENGTH_SHORT).show();
				}

			}
			break;
		}
	}

	class OnClickDwsm implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Starts the scanner only on ACTION_UP, so one tap opens one scanner. Returning false
			// leaves the event to the view's normal handling.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Intent in = new Intent();
				in.setClass(LkSearchActivity.this, EwmTestActivity.class);
				LkSearchActivity.this.startActivityForResult(in, 0);
			}
			return false;
		}

	}

	public void initkj() {
		InputItemBase sfz_adpterBase = dataList.get(1);
		xm_adpterBase = (InputItemText) dataList.get(2);
		csrq_adpterBase = (InputItemDatePicker) dataList.get(3);
		xbSpinner = (InputItemSpinner) dataList.get(4);
		mzSpinner = (InputItemSpinner) dataList.get(5);
		sfzh = sfz_adpterBase.GetStringResult();
		xm = xm_adpterBase.GetStringResult();
		csrq = csrq_adpterBase.GetStringResult();
		xb = Integer.parseInt(xbSpinner.GetStringResult());
		mz = Integer.parseInt(mzSpinner.GetStringResult());
	}

	class RightBarClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

		}
	}

	/**
	 * Each entry must have the form "code=label". For an entry "01=A", "01" goes into the code
	 * array kept for bj "xb" or "mz", and "A" goes into the returned label array. An entry without
	 * "=" makes spVal[1] throw. Null or empty input returns null and leaves the stored codes
	 * unchanged.
	 */
	public String[] getSplitValue(String[] val, String bj) {
		if (val != null && val.length > 0) {
			String[] xb = new String[val.length];
			String[] ss = new String[val.length];
			for (int i = 0; i < val.length; i++) {
				String[] spVal = val[i].split("=");
				xb[i] = spVal[0];
				ss[i] = spVal[1];
			}
			if (bj.equals("xb")) {
				xb_xb = xb;
			} else if (bj.equals("mz")) {
				mz_xb = xb;
			}
			return ss;

		} else {
			return null;
		}
	}

	// 查询线程
	class getPerson implements Runnable {
		@Override
		public void run() {
			// Runs off the UI thread and reads the criteria fields set just before it started.
			// SSSQ comes from the saved "dwdm" preference and is null if that preference is
			// absent.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);
			params.add(new BasicNameValuePair("SSSQ", spf.getString("dwdm",
					null)));
			params.add(new BasicNameValuePair("GMSFHM", sfzh));
			params.add(new BasicNameValuePair("ZZBH", dzbh));
			params.add(new BasicNameValuePair("XM", xm));
			params.add(new BasicNameValuePair("CSRQ", csrq));
			// "000" in the code arrays is treated as no filter, so MZ and XB are only sent for a
			// real choice.
			if (mzStr != null && !mzStr.equals("000")) {
				params.add(new BasicNameValuePair("MZ", mzStr));
			}
			if (xbStr != null && !xbStr.equals("000")) {
				params.add(new BasicNameValuePair("XB", xbStr));
			}
			// The timeout is a static field on OptRequest, so it also applies to every later
			// request through that class.
			OptRequest.timeout = 30 * 1000;// 设置超时时间 30秒
			byte[] by = OptRequest.doPost(
					GetResource.getResource("servicesURL") + "/lk/getBaseList.action",
					params, LkSearchActivity.this);

			// Every path sends one message: a parsed reply with its own result flag and jsons, a
			// parse failure with "msg", or an empty response with the network "msg".
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null && by.length > 0) {
				try {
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
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				personHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Created with the activity, so it runs on the main thread. The false branch shows the
	 * worker's "msg" for a network or parse failure, and the empty-result toast otherwise.
	 */
	Handler personHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			if (msg.getData().getBoolean("result")) {
				try {
					String jsonStr = msg.getData().getString("jsons");
					JSONArray arr = new JSONArray(jsonStr);
					// showField and getName are parallel arrays, so each display heading lines up
					// with the JSON key at the same index.
					Intent i = new Intent();
					i.putExtra("num", "共" + arr.length() + "条");
					i.putExtra("showField", new String[] { "姓名", "性别", "民族",
							"身份证号", "注销标识" });
					i.putExtra("getName", new String[] { "XM", "XB", "MZ",
							"GMSFHM", "ZXBS" });
					i.putExtra("jsons", jsonStr);
					i.setClass(LkSearchActivity.this, LkListActivity.class);
					startActivity(i);
				} catch (JSONException e) {
					Toast.makeText(LkSearchActivity.this, "没有符合条件的记录，请重新查询！", Toast.LENGTH_SHORT).show();
				}

			} else if (msg.getData().getString("msg") != null) {
				Toast.makeText(LkSearchActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(LkSearchActivity.this, "查询信息为空,请更改查询条件！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Prepares the OTG reader with a one-entry server list and port. If the device has no
	 * NfcAdapter, init_NFC is skipped, and onResume and onPause then skip foreground dispatch.
	 */
	private void initNFCData() {
		IPArray = new ArrayList<String>();
		portin = 19018;
        IPArray.add("203.0.113.10");
        ReadCardAPI = new OTGReadCardAPI(getApplicationContext(), IPArray);
        ReadCardAPI.setport(portin);
        ReadCardAPI.setpathflag(2);
        mAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
        if (mAdapter != null) {
        	init_NFC();
        }
        
    }
	/**
	 * Runs on the main thread after onNewIntent. The port is set again before each read. Each
	 * listed return code shows its own toast, and any other code shows nothing.
	 */
	private final Handler mHandler = new Handler(){
		 @Override
		    public void handleMessage(Message msg) {
		        ReadCardAPI.setport(portin);
		        int tt;
		        switch (msg.what) {
		            case MESSAGE_VALID_NFCBUTTON:
		            	tt=ReadCardAPI.NfcReadCard(inintent);
		                if(tt==2){
		                	Toast.makeText(LkSearchActivity.this, "nfc接收数据超时,请重试！", Toast.LENGTH_SHORT).show();
		                }
		                if(tt==41){
		                	Toast.makeText(LkSearchActivity.this, "读卡失败,请重试！", Toast.LENGTH_SHORT).show();
		                }
		                if(tt==42){
		                	Toast.makeText(LkSearchActivity.this, "没有找到nfc服务器,请重试！", Toast.LENGTH_SHORT).show();
		                }
		                if(tt==43){
		                	Toast.makeText(LkSearchActivity.this, "nfc服务器繁忙,请重试！", Toast.LENGTH_SHORT).show();
		                }
		                // Code 90 is the only case that reads CardNo and Name. They are written to
		                // items 1 and 2 only when the saved "sbxh" preference contains "HD508",
		                // and the reader is then released.
		                if(tt==90){
		                	SharedPreferences spf = LkSearchActivity.this.getSharedPreferences("policeInfo", MODE_PRIVATE);
		                	String xh=spf.getString("sbxh", "");
                        	if(xh.indexOf("HD508")!=-1)
                        	{
                        		((InputItemText) dataList.get(1)).SetValue(ReadCardAPI.CardNo());
        		             	((InputItemText) dataList.get(2)).SetValue(ReadCardAPI.Name());
                        	}
                        	else
                        	{
                        		Toast.makeText(LkSearchActivity.this, "读卡失败,请检查设备是否拥有NFC功能！", Toast.LENGTH_SHORT).show();
                        	}
		                	
		                    ReadCardAPI.release();
		                    }
		                
		                // Resetting the flag on every code lets onNewIntent accept the next tag.
		                readflag=0;
		                break;
		        }

		    }

		};
	private void init_NFC(){
		// SINGLE_TOP on the pending intent makes a detected tag come back to this running activity
		// through onNewIntent, instead of starting a new instance. The filter and tech list limit
		// dispatch to NfcB tags.
		pi =PendingIntent.getActivity(
				this, 0, new Intent(this, getClass()).addFlags(
						Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		//intentFilter for NFC
		tagDetected =new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
		mTechLists =new String[][]{
				new String[]{NfcB.class.getName()}
		};
		
	}
	
	
	/**
	 * Filled in init_NFC and passed to enableForegroundDispatch.
	 */
	private String[][] mTechLists;

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A tag that arrives while a read is still pending is dropped.
		if (readflag == 1) {
			return;
		}
		inintent = intent;
		readflag = 1;
		((InputItemText) dataList.get(1)).SetValue("");
		((InputItemText) dataList.get(2)).SetValue("");
		// A delay of zero still defers the read until onNewIntent has returned and the main loop
		// takes the message.
		mHandler.sendEmptyMessageDelayed(MESSAGE_VALID_NFCBUTTON, 0);
        
	}
	@Override
	public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            stopNFC_Listener();
        }
    }
	
	/**
	 * Android allows foreground dispatch only while the activity is resumed, so it is enabled here
	 * and disabled in onPause.
	 */
	@Override
	protected void onResume() {
        super.onResume();
        if (mAdapter != null) {
            startNFC_Listener();
        }
    }
	private void startNFC_Listener()
    {
        mAdapter.enableForegroundDispatch(this, pi, new IntentFilter[]{tagDetected}, mTechLists);
    }

    private void stopNFC_Listener()
    {
        mAdapter.disableForegroundDispatch(this);
    }

	/**
	 * An empty array returns null. A null array throws on b.length.
	 */
	public Bitmap Bytes2Bimap(byte[] b) {
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	/**
	 * Broadcasts the power-service stop action and waits 500 ms on the calling thread, which is
	 * the UI thread when reached from onCreate, before init registers this activity as the
	 * callback. onDestroy sends the matching start broadcast.
	 */
	public void readCard() {
		priteriaIDcard = new PriteriaIDcard();
		Intent intent = new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_STOP");
		this.sendBroadcast(intent);
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		priteriaIDcard.init(this, this);
	}

	private void updateInfo(Bundle bu) {// 更新控件值
		// The player releases itself when the beep finishes. The bundle's "idCode" and "name" go
		// into the ID number and name items.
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

	/**
	 * Declared as a field, so it is bound to the main thread. onReceived posts every reader
	 * callback here, so UI work happens on that thread whatever thread the reader calls from.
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

	/**
	 * Only messages with what == 1 reach this method. Code 2002 carries an Info whose bundle fills
	 * the form, and 999 asks the reader for card data. Codes 3001, -2002 and -2004 show their own
	 * toasts, 2004, 1003, 2000 and 2001 are ignored, and any other code shows the generic
	 * connection toast.
	 */
	private void updateGuidInfo(int arg1, int arg2, Object obj) {
		switch (arg1) {
		case 2002:
			updateInfo(((Info) obj).getBundleInfo());
			break;
		case 3001:
			Toast.makeText(this, "为确保二代证正常使用,请及时充电！", Toast.LENGTH_SHORT).show();
			break;
		case -2002:
			Toast.makeText(this, "扫描失败，请重新扫描！", Toast.LENGTH_SHORT).show();
			break;
		case -2004:
			Toast.makeText(this, "设备连接失败，请检查设备是否连接良好,没有背夹到系统设置查看是否关闭读卡", Toast.LENGTH_SHORT).show();
			break;
		case 2004:
			break;
		default:
			Toast.makeText(this, "连接失败，请确定背夹配件是否与手机接触良好,没有背夹到系统设置查看是否关闭读卡", Toast.LENGTH_SHORT).show();
			break;
		case 999:
			priteriaIDcard.getIdCardInfo();
			break;
		case 1003:
		case 2000:
		case 2001:
			break;
		}
	}

	@Override
	public void onReceived(int what, int arg1, int arg2, Object obj) {
		mHandler_508.obtainMessage(what, arg1, arg2, obj).sendToTarget();
	}

	@Override
	protected void onDestroy() {
		// Runs only if readCard created the reader, and it also clears the reader's isRunning
		// flag.
		if (priteriaIDcard != null) {
			Intent intent = new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_START");
			this.sendBroadcast(intent);
			priteriaIDcard.isRunning = false;
		}
		super.onDestroy();
	}
}
