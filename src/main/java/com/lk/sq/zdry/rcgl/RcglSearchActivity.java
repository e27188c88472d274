/*
 * Collects search conditions for the leave records of managed persons, posts them to the server on
 * a worker thread and opens RcglListActivity with the returned JSON. The form's five inputs are
 * read back by position from the InputContainer, so the order initData adds them in is the order
 * the search click and NFC code rely on. Spinner positions map to request codes through arrays
 * filled by getSZ. The worker reports through QxjPersonHandler on the UI thread. An NFC path fills
 * the ID number and name fields from a scanned card, using foreground dispatch that is active only
 * while the activity is resumed.
 */
package com.lk.sq.zdry.rcgl;

import android.app.Activity;
import android.app.PendingIntent;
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
import android.widget.Button;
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
import com.lk.util.SfzVerification;
import com.lk.util.Validate;
import com.otg.idcard.OTGReadCardAPI;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

//重点人员日常管理查询
public class RcglSearchActivity extends TopBarActivity {
	InputContainer m_gridView = null;
	InputItemText sfzText;
	InputItemText xmText;
	InputItemText sjhmText;

	Button m_btnSave = null;

	private String lcyy;
	private String ryzt;
    
	/**
	 * Filled by getSZ: each _xb array holds the codes before "=", its partner holds the labels
	 * shown in the spinner, at matching indexes.
	 */
	private String[] lcyy_xb;// 流出原因下标
	private String[] lcyy_;// 流出原因值
	private String[] ryzt_xb;// 人员状态下标
	private String[] ryzt_;// 人员状态值
	
	private String sfzh;// 身份证号
	private String sfzhyz;// 身份证验证结果

	private List<InputItemBase> dataList;
	private InputItemSpinner lcyy_adpterBase;// 流出原因
	private InputItemSpinner ryzt_adpterBase;// 人员状态
	
	private InputItemText sfz_adpterBase;//身份证
	private InputItemText xm_adpterBase;//姓名
	private InputItemText sjhm_adpterBase;//手机号
	
	
	/**
	 * NFC读卡相关
	 */
	private ArrayList<String> IPArray = null;
	private OTGReadCardAPI ReadCardAPI;
	private int portin;
	private NfcAdapter mAdapter = null; // 声明一个NFC适配器
	private PendingIntent pi = null; // 建立一个延时意图
	private String[][] mTechLists;
	private IntentFilter tagDetected = null; // 用于过滤到NFC设备，且需要做技术交换时激活本程序
	private Intent inintent = null;
	/**
	 * Set to 1 while a card read is pending; onNewIntent ignores further tags until mHandler sets
	 * it back to 0.
	 */
	private int readflag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_search, savedInstanceState,
				"重点人员日常管理查询", R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());

		setRightBtnListener(new Xhdk());

		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		// initData runs before NFC setup, so dataList already exists when a tag intent arrives and
		// onNewIntent writes to it.
		initData();
		initNFCData();
	}

	class Xhdk implements View.OnClickListener {

		@Override
		public void onClick(View v) {

		}

	}

	private void initData() {
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			OnClickSearchListener searchListener = new OnClickSearchListener();
			sfzText = new InputItemText("身份证号", "");
			stringList.add(sfzText);
			xmText = new InputItemText("姓名", "");
			stringList.add(xmText);
			sjhmText = new InputItemText("手机号码", "");
			stringList.add(sjhmText);
			
			InputItemSpinner lcyySpinner = new InputItemSpinner(
					"流出原因",
					getSZ(getResources()
							.getStringArray(R.array.zdry_qxj_lcyy),"lcyy"));
			stringList.add(lcyySpinner);
			
			InputItemSpinner ryztSpinner = new InputItemSpinner(
					"人员状态",
					getSZ(getResources()
							.getStringArray(R.array.zdry_qxj_ryzt),"ryzt"));
			stringList.add(ryztSpinner);
			
			InputItemButton btnsearch = new InputItemButton(
					getString(R.string.search));
			btnsearch.setLeftBtnListener(searchListener);
			stringList.add(btnsearch);

			// Items go in at positions 0 to 4 in this order; the search listener and the NFC
			// handler cast them by those indexes, so inserting an item shifts them all.
			m_gridView.AppendData(stringList);

			dataList = m_gridView.GetData();
		}
	}
	/**
	 * Splits each "code=label" resource entry and stores codes and labels in the field pair chosen
	 * by bz, returning the labels for the spinner; e.g. "A=B" gives code "A" and label "B". A null
	 * or empty array, or any other bz, returns null.
	 */
	public String[] getSZ(String[] str,String bz){
		if (null != str && str.length > 0) {
			if(bz.equals("lcyy")){
				lcyy_xb = new String[str.length];
				lcyy_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (null != spStr && spStr.length > 0) {
						lcyy_xb[i] = spStr[0];
						lcyy_[i] = spStr[1];
					}
				}
				return lcyy_;
			}else if(bz.equals("ryzt")){
				ryzt_xb = new String[str.length];
				ryzt_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (null != spStr && spStr.length > 0) {
						ryzt_xb[i] = spStr[0];
						ryzt_[i] = spStr[1];
					}
				}
				return ryzt_;
			}
		}
		return null;
	}

	class OnClickScanCardListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		}
	}

	// 查询
	class OnClickSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The search runs only when Validate does not report a fast repeat click.
			if (!Validate.isFastClick()) {
				// Fetched again so the casts below read the container's current items at their
				// fixed positions.
				dataList = m_gridView.GetData();
				sfz_adpterBase = (InputItemText)dataList.get(0);
				
				xm_adpterBase = (InputItemText)dataList.get(1);
				sjhm_adpterBase = (InputItemText)dataList.get(2);
				lcyy_adpterBase = (InputItemSpinner) dataList.get(3);// 流出原因
				ryzt_adpterBase = (InputItemSpinner) dataList.get(4);// 人员状态
				sfzh = sfz_adpterBase.GetStringResult();
				
				// At least one of ID number, name or phone must be filled; spinner choices alone
				// don't start a search.
				if (sfzh.equals("") && xm_adpterBase.GetStringResult().equals("")
						&& sjhm_adpterBase.GetStringResult().equals("")) {
					Toast.makeText(RcglSearchActivity.this, "身份证号或姓名至少输入一项", Toast.LENGTH_SHORT).show();
				} else {
					// 判断输入身份证号是否正确有效
					if (null != sfzh && sfzh.length() > 0) {
						// IDCardValidate returns an empty string for a valid number; any other
						// result is a message that is shown, and the search stops.
						sfzhyz = SfzVerification.IDCardValidate(sfzh);
						if (!sfzhyz.equals("")) {
							Toast.makeText(RcglSearchActivity.this, sfzhyz,
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// The loading view stays up until QxjPersonHandler closes it on receiving the
					// worker's message.
					ShowLoading(RcglSearchActivity.this, "正在查询...");
					Thread kpThread = new Thread(new getQxjPerson());
					kpThread.start();
				}
			}
		}
	}

	// 查询请销假人员列表
	class getQxjPerson implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The spinner results are parsed as positions and used as indexes into the code
			// arrays; e.g. "0" selects lcyy_xb[0].
			int _lcyy = Integer.parseInt(lcyy_adpterBase.GetStringResult());// 流出原因
			int _ryzt = Integer.parseInt(ryzt_adpterBase.GetStringResult());// 人员状态
			lcyy = lcyy_xb[_lcyy];
			ryzt = ryzt_xb[_ryzt];
			
			// The code "000" is sent as an empty string, not as the code itself; the same holds
			// for LCYY below.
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
			

			// timeout is a static field, so this value stays set for later requests made through
			// OptRequest as well.
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/qxj/getBaseList.action", params, RcglSearchActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null or empty reply gives the network error message; a reply that fails to parse
			// as Info.Msg gives the query failure message.
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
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
	 * Created along with the activity on the UI thread, so the worker's messages are handled there
	 * and may show toasts and start activities.
	 */
	Handler QxjPersonHandler = new Handler() {
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			try {
				if (result) {
					String jsonStr = msg.getData().getString("jsons");

					// Parsed here only to count the records; the raw string is forwarded and
					// RcglListActivity parses it again.
					JSONArray arr = new JSONArray(jsonStr);
					Intent i = new Intent();
					i.putExtra("num", "共" + arr.length() + "条"); // 传递人员列表条数
					// showField and getName are parallel: RcglListActivity.getStr fills heading i
					// from JSON key i, so both arrays must change together.
					i.putExtra("showField", new String[] { "姓名", "身份证",
							"手机号码", "开始日期", "返回日期", "流出原因", "流入地区划" });
					i.putExtra("getName", new String[] {"XM", "SFZH",
							"SJHM", "KSRQ", "FHRQ","LCYY","LRDQH"});
					i.putExtra("jsons", jsonStr);

					i.setClass(RcglSearchActivity.this, RcglListActivity.class);
					startActivity(i);
				} else {
					Toast.makeText(RcglSearchActivity.this, msg.getData().getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Reached when the jsons string cannot be parsed as a JSON array.
				Toast.makeText(RcglSearchActivity.this, "查询信息失败，请核对查询条件",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Configures the card-reading API with a server list, port and access mode, then prepares NFC
	 * dispatch only if the device has an adapter; without one mAdapter stays null and onResume and
	 * onPause skip dispatch.
	 */
	private void initNFCData()
	{
		//1.1得到IP地址
		IPArray=new ArrayList<String>();
		//1.2得到端口号
		portin=19018;
		IPArray.add("203.0.113.10");
		// 1.3实例对象
		ReadCardAPI=new OTGReadCardAPI(getApplicationContext(),IPArray);
		// 1.4设置端口
		ReadCardAPI.setport(portin);
		// 1.5设置访问方式
		ReadCardAPI.setpathflag(2);
		// NFC操作
		mAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
		if (mAdapter != null) {
			init_NFC();
		}
	}
    @Override
    public void onNewIntent(Intent intent) {
    	// Tag intents arrive here because the PendingIntent built in init_NFC targets this
    	// activity with FLAG_ACTIVITY_SINGLE_TOP. The intent is stored for mHandler, the ID and
    	// name fields are cleared, and the read is posted as a message.
    	super.onNewIntent(intent);
		if(readflag!=1){
			inintent = intent;
			readflag=1;
				((InputItemText)dataList.get(0)).SetValue("");
				((InputItemText)dataList.get(1)).SetValue("");
				 
				mHandler.sendEmptyMessageDelayed(RECEIPT_NFC_INFO, 0);
			}
    }
	public static final int MESSAGE_VALID_NFCBUTTON=0x10;
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
			// The port is applied again before every read.
			ReadCardAPI.setport(portin);
            switch (msg.what) {
                	case MESSAGE_VALID_NFCBUTTON:
                	{
                    	// Result 90 is the branch that reads card number and name; 2, 41, 42 and
                    	// 43 each show their own error toast, and any other value shows nothing.
                    	int tt =ReadCardAPI.NfcReadCard(inintent);
                		if(tt==2)
                		{
                			Toast.makeText(RcglSearchActivity.this,"nfc接收数据超时,请重试！",Toast.LENGTH_SHORT).show();
                		}
                		if(tt==41)
                		{
                			Toast.makeText(RcglSearchActivity.this,"读卡失败,请重试！",Toast.LENGTH_SHORT).show();
                		}
                		if(tt==42)
                		{
                			Toast.makeText(RcglSearchActivity.this,"没有找到nfc服务器,请重试！",Toast.LENGTH_SHORT).show();
                		}
                		if(tt==43)
                		{
                			Toast.makeText(RcglSearchActivity.this,"nfc服务器繁忙,请重试！",Toast.LENGTH_SHORT).show();
                		}
                    	if(tt==90)
                    	{
							SharedPreferences preferences = getSharedPreferences(
									"policeInfo", Activity.MODE_PRIVATE);
							String sbxh=preferences.getString("sbxh", "");
							// The fields are filled only when the device model saved under "sbxh"
							// contains the marker checked here; otherwise an error toast appears
							// even though the read returned 90.
							if(sbxh.indexOf("HD508")!=-1)
							{
                    			((InputItemText)dataList.get(0)).SetValue(ReadCardAPI.CardNo());
								((InputItemText)dataList.get(1)).SetValue(ReadCardAPI.Name());
                			}else{
                				Toast.makeText(RcglSearchActivity.this,"读卡失败,请检查设备是否拥有NFC功能！",Toast.LENGTH_SHORT).show();
                			}
                        	ReadCardAPI.release();
                    	}
						// Reset after every result so the next tag can be read.
						readflag=0;
        				break;
        			}
            }
        }
    };

    private void startNFC_Listener() {
		// Enabled in onResume and disabled in onPause, so dispatch is on only while this activity
		// is in the foreground.
		mAdapter.enableForegroundDispatch(this, pi,
				new IntentFilter[] { tagDetected }, mTechLists);
	}

	private void stopNFC_Listener() {
		mAdapter.disableForegroundDispatch(this);
	}

	public void onPause() {
		super.onPause();
		if (mAdapter != null) {
			stopNFC_Listener();
		}
	}

	protected void onResume() {
		super.onResume();
		if (mAdapter != null) {
			startNFC_Listener();
		}
	}

	private void init_NFC() {
		pi = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		// Matches tech-discovered intents whose tag supports NfcB, the one technology listed in
		// mTechLists.
		tagDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
		mTechLists = new String[][] { new String[] { NfcB.class.getName() } };
	}

	/**
	 * Same value as MESSAGE_VALID_NFCBUTTON, so the message posted by onNewIntent reaches that
	 * case in mHandler.
	 */
	private static final int RECEIPT_NFC_INFO = MESSAGE_VALID_NFCBUTTON; // 刷NFC
 /**
  * Returns null for an empty array; otherwise decodes the whole array as a bitmap.
  */
 public Bitmap Bytes2Bimap(byte[] b) {
		if (b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

}
