/*
 * Builds a house search form: an address QR field, owner ID number, owner name, three spinners and
 * a search button. The form's values are posted on a background thread to the
 * house/getBaseList.action service. The reply is parsed as Info.Msg and passed to houseHandler on
 * the main thread. houseHandler then opens XcListActivity with the JSON and the column arrays. A
 * search starts from the button, which needs a name or an ID, or right after a valid QR scan.
 * While the screen is resumed, NFC foreground dispatch for NfcB tags lets an ID card be read
 * through OTGReadCardAPI to fill the name and ID fields.
 */
package com.lk.sq.fw.fwxc;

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
import android.view.MotionEvent;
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
import com.lk.util.Validate;
import com.otg.idcard.OTGReadCardAPI;
import com.zbar.lib.EwmTestActivity;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class FwxcSearchActivity extends TopBarActivity {

	InputContainer m_gridView = null; // 信息录入容器
	Button m_btnSave = null; // 保存按钮
	// 当前地址
	private String dzbh;
	private String fzxm;//房主姓名
	private String fzsfz;//房主身份证明
	private String fwxj;//房屋星级
	private String sfxc;//是否巡查
	private String zzlx;//租住类型
	//绑定数据
	private InputItemText fzsfz_adpterBase;//房主身份证含
	private InputItemText fzxm_adpterBase;//房主姓名
	private InputItemSpinner fwxj_adpterBase;//房屋星级
	private String[] fwxj_xb;//房屋星级数组下标
	private String[] fwxj_;//房屋星级数组
	private InputItemSpinner sfxc_adpterBase;//是否寻查
	private String[] sfxc_xb;//是否寻查数组下标
	private String[] sfxc_;//是否寻查数组
	private InputItemSpinner zzlx_adpterBase;//租住类型 
	private String[] zzlx_xb;//租住类型数组下标
	private String[] zzlx_;//租住类型数组
	private InputItemText dzsm;
	private ArrayList<String> IPArray = null;
	private int portin;
	private OTGReadCardAPI ReadCardAPI;
	public static final int MESSAGE_VALID_NFCBUTTON = 16;
	private NfcAdapter mAdapter = null;
	// nfc
	private PendingIntent pi = null;
	private IntentFilter tagDetected = null;
	private String[][] mTechLists;
	private Intent inintent = null;
	/**
	 * Set to 1 while an NFC read is pending; tag intents that arrive meanwhile are ignored until
	 * mHandler sets it back to 0.
	 */
	private int readflag = 0;
	List<InputItemBase> stringList;
	List<InputItemBase> dataList;
	InputItemText sfzText;
	InputItemText xmText;

	/**
	 * Created on the main thread, so it runs there and can touch views and toasts that the worker
	 * thread cannot.
	 */
	Handler houseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			try {
				String jsonStr = null;
				String fwbh = "";
				if (result) {
					jsonStr = msg.getData().getString("jsons");
					// Any parse failure, including a missing jsons string, falls to the catch
					// below and shows a general toast.
					JSONArray arr = new JSONArray(jsonStr);
					if (arr != null && arr.length() > 0) {
						for (int i = 0; i < arr.length(); i++) {
							// Overwrites on each pass, so the FWBH of the last record is the one
							// passed on.
							fwbh = arr.getJSONObject(i).getString("FWBH");
						}
					}
					Intent i = new Intent();
					// An empty array still opens the list, showing "共0条".
					i.putExtra("num", "共" + arr.length() + "条");
					i.putExtra(
							"showField",
							new String[] { "房主姓名", "身份证号", "星级", "租住类型","地址","巡查时间"});
					i.putExtra("getName", new String[] { "XM", "GMSFHM",
							"XJ_NAME", "ZZLX", "SZDXZ","XCSJ" });
					i.putExtra("jsons", jsonStr);
					i.putExtra("fwbh", fwbh);
					i.setClass(FwxcSearchActivity.this, XcListActivity.class);
					startActivity(i);
				} else {
					Toast.makeText(FwxcSearchActivity.this, msg.getData().getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(FwxcSearchActivity.this, "查询信息失败，请核对查询条件",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_search, savedInstanceState,
				"房屋信息查询", R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		initData();
		// dzsm is created only inside initData's null check, so this relies on the layout
		// providing the InputContainer.
		dzsm.SetHint("点击扫描地址二维码");
		initNFCData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		if (m_gridView != null) {
			stringList = new ArrayList<InputItemBase>();
			View.OnClickListener searchListener = new OnClickSearchListener();
			// Order matters: initkj reads positions 1 to 5 and onNewIntent writes positions 1 and
			// 2, so inserting a field shifts those indices.
			dzsm = new InputItemText("地址扫描", "");
			dzsm.setEwmListener(new OnClickDwsm());
			stringList.add(dzsm);
			sfzText = new InputItemText("身份证号", "");
			stringList.add(sfzText);
			xmText = new InputItemText("房主姓名", "");
			stringList.add(xmText);
			// getSZ also stores the code and label arrays for this spinner as a side effect, which
			// getHouseXc needs later.
			stringList.add(new InputItemSpinner("租住类型",getSZ(
					getResources().getStringArray(R.array.fwzzlx_category), "zzlx")));
			stringList.add(new InputItemSpinner("房屋星级",getSZ(
					getResources().getStringArray(R.array.fwxj_category), "fwxj")));
			stringList.add(new InputItemSpinner("是否巡查",getSZ(
					getResources().getStringArray(R.array.fwsfxc_category), "sfxc")));
			InputItemButton btnsearch = new InputItemButton(getString(R.string.search));
			btnsearch.setLeftBtnListener(searchListener);
			stringList.add(btnsearch);
			m_gridView.AppendData(stringList);
			dataList = m_gridView.GetData();
		}
	}

	class OnClickDwsm implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts only on ACTION_UP, so one tap opens the scanner once; returning false lets the
			// touch carry on to the view.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Intent in = new Intent();
				in.setClass(FwxcSearchActivity.this,
						EwmTestActivity.class);
				// Request code 0 is the one case handled in onActivityResult.
				startActivityForResult(in, 0);
			}
			return false;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				String resultStr = data.getExtras().getString("result");
				if (resultStr != null && !resultStr.equals("")) {
					// Expects "label@code": e.g. "A@12" shows "A" in the address field and sets
					// dzbh to "12". A scan alone starts the search, with no name or ID required.
					String[] str = resultStr.split("@");
					if (str != null && str.length > 1) {
						if (str.length > 0) {
							dzbh = str[1];
							dzsm.SetValue(str[0]);
							ShowLoading(this, "正在查询...");
							// Reads the form again so the worker thread sees the current spinner
							// and text values.
							initkj();
							Thread personThread = new Thread(new getHouseXc());
							personThread.start();
						}
					} else {
						Toast.makeText(this, "二维码扫描内容格式不正确！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "二维码扫描为空！", Toast.LENGTH_SHORT)
							.show();
				}

			}
			break;
		default:
			;
		}
	}

	class OnClickScanCardListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		}
	}

	class OnClickSearchListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (!Validate.isFastClick()) {
				initkj();
				// At least one of owner name or ID number is required; the address and spinners
				// alone are not enough from the button.
				if (fzxm.equals("") && fzsfz.equals("")) {
					Toast.makeText(FwxcSearchActivity.this, "至少输入一条查询条件",
							Toast.LENGTH_SHORT).show();
				} else {
					ShowLoading(FwxcSearchActivity.this, "正在查询...");
					Thread personThread = new Thread(new getHouseXc());
					personThread.start();
				}
			}
		}
	}
	//初始化控件（每次取参数之前必须调用）
	public void initkj(){
		// Casts rely on the fixed order from initData; a different item type at an index throws
		// ClassCastException.
		dataList = m_gridView.GetData();
		fzsfz_adpterBase = (InputItemText) dataList.get(1);
		fzxm_adpterBase = (InputItemText) dataList.get(2);
		zzlx_adpterBase = (InputItemSpinner) dataList.get(3);
		fwxj_adpterBase = (InputItemSpinner) dataList.get(4);
		sfxc_adpterBase = (InputItemSpinner) dataList.get(5);
		
		fzxm = fzxm_adpterBase.GetStringResult();
		fzsfz = fzsfz_adpterBase.GetStringResult();
		fwxj = fwxj_adpterBase.GetStringResult();
		zzlx = zzlx_adpterBase.GetStringResult();
		sfxc = sfxc_adpterBase.GetStringResult();
	}

	/**
	 * Runs off the main thread and reads the fields initkj last set, so initkj must run before
	 * each start.
	 */
	class getHouseXc implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = FwxcSearchActivity.this.getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
			//重新对参数赋值返回正常需要传进的值
			int fwfwxj = Integer.parseInt(fwxj);
			int fwzzlx = Integer.parseInt(zzlx);
			int fwsfxc = Integer.parseInt(sfxc);
			String str_fwxj = fwxj_[fwfwxj];
			String str_zzlx = zzlx_[fwzzlx];
			String str_sfxc = sfxc_[fwsfxc];
			
			if(str_fwxj.equals("请选择")){
				params.add(new BasicNameValuePair("XJ", ""));
			}else{
				params.add(new BasicNameValuePair("XJ", String.valueOf(fwxj)));
			}
			
			if(str_zzlx.equals("请选择")){
				params.add(new BasicNameValuePair("ZZLX", ""));
			}else{
				params.add(new BasicNameValuePair("ZZLX", String.valueOf(zzlx)));
			}
			
			// For this spinner the no-filter label is "全部" instead of "请选择".
			if(str_sfxc.equals("全部")){
				params.add(new BasicNameValuePair("SFXC", ""));
			}else{
				params.add(new BasicNameValuePair("SFXC", String.valueOf(sfxc)));
			}
			
			params.add(new BasicNameValuePair("SFZX", "0"));
			params.add(new BasicNameValuePair("GMSFHM", fzsfz));
			params.add(new BasicNameValuePair("XM", fzxm));
			params.add(new BasicNameValuePair("ZZBH", dzbh));
			// DJDW and SSSQ both come from the same stored dwdm value, which is null if it was
			// never saved.
			params.add(new BasicNameValuePair("DJDW",spf.getString("dwdm", null)));
			params.add(new BasicNameValuePair("SSSQ", spf.getString("dwdm", null)));
			// This is a static field, so the 30-second timeout also applies to later requests made
			// elsewhere until something changes it.
			OptRequest.timeout = 30 * 1000;
			byte[] by = OptRequest.doPost(GetResource
					.getResource("servicesURL") + "/house/getBaseList.action",
					params, FwxcSearchActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// An empty or missing reply reports a network error; a reply that fails to parse
			// reports a query failure; both still go through houseHandler so the loading dialog is
			// closed.
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					houseHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					houseHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				houseHandler.sendMessage(message);
			}
		}
	}
	//重新组装数据
	public String[] getSZ(String[] str, String bz){
		// Each entry is split on '=', with the part before it stored as the code and the part
		// after as the label; e.g. "2=B" gives code "2" and label "B". An unknown tag or an empty
		// array returns null.
		if (str != null && str.length > 0) {
			if(bz.equals("fwxj")){
				fwxj_xb = new String[str.length];
				fwxj_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						fwxj_xb[i] = spStr[0];
						fwxj_[i] = spStr[1];
					}
				}
				return fwxj_;
			}else if(bz.equals("zzlx")){
				zzlx_xb = new String[str.length];
				zzlx_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						zzlx_xb[i] = spStr[0];
						zzlx_[i] = spStr[1];
					}
				}
				return zzlx_;
			}else if(bz.equals("sfxc")){
				sfxc_xb = new String[str.length];
				sfxc_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						sfxc_xb[i] = spStr[0];
						sfxc_[i] = spStr[1];
					}
				}
				return sfxc_;
			}
		}
		return null;
	}
	/**
	 * The card API gets a server list and port for its reads. NFC dispatch is set up only when the
	 * device has an adapter; otherwise mAdapter stays null and onResume and onPause skip it.
	 */
	private void initNFCData() {
		IPArray = new ArrayList<String>();
		portin = 19018;
		IPArray.add("203.0.113.10");
		ReadCardAPI = new OTGReadCardAPI(getApplicationContext(), IPArray);
		ReadCardAPI.setport(portin);
		ReadCardAPI.setpathflag(2);
		mAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
		if (mAdapter != null)
			init_NFC();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (readflag != 1) {
			inintent = intent;
			readflag = 1;

			((InputItemText) stringList.get(2)).SetValue("");
			((InputItemText) stringList.get(1)).SetValue("");
			// Posting with zero delay runs the read in a later main-thread message, after the
			// cleared fields are shown.
			mHandler.sendEmptyMessageDelayed(MESSAGE_VALID_NFCBUTTON, 0);
		}
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The port is set again before every read.
			ReadCardAPI.setport(portin);
			switch (msg.what) {
			case MESSAGE_VALID_NFCBUTTON: {

				// Codes 2, 41, 42 and 43 each show the toast given below; 90 is the only case that
				// reads the name and number and releases the API.
				int tt = ReadCardAPI.NfcReadCard(inintent);
				if (tt == 2) {// 超时的提示
					Toast.makeText(FwxcSearchActivity.this, "nfc接收数据超时,请重试！",
							Toast.LENGTH_SHORT).show();
				}
				if (tt == 41) {
					Toast.makeText(FwxcSearchActivity.this, "读卡失败,请重试！",
							Toast.LENGTH_SHORT).show();
				}
				if (tt == 42) {
					Toast.makeText(FwxcSearchActivity.this, "没有找到nfc服务器,请重试！",
							Toast.LENGTH_SHORT).show();
				}
				if (tt == 43) {
					Toast.makeText(FwxcSearchActivity.this, "nfc服务器繁忙,请重试！",
							Toast.LENGTH_SHORT).show();
				}
				if (tt == 90) {
					SharedPreferences spf = getSharedPreferences("policeInfo",
							Context.MODE_PRIVATE);
					
					// The fields are filled only when the stored sbxh device model contains this
					// marker; otherwise a no-NFC toast is shown.
					if (spf.getString("sbxh", "").indexOf("HD508") == -1) {
						Toast.makeText(FwxcSearchActivity.this,
								"读卡失败,请检查设备是否拥有NFC功能！",
								Toast.LENGTH_SHORT).show();
					} else {
						((InputItemText) stringList.get(2)).SetValue(ReadCardAPI.Name());
						((InputItemText) stringList.get(1)).SetValue(ReadCardAPI.CardNo());
					}
					ReadCardAPI.release();
				}
				// Cleared for every result, so the next tag is accepted even after a failure.
				readflag = 0;
				break;
			}
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		if (mAdapter != null) {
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

	private void startNFC_Listener() {
		// Only intents that match tagDetected and the NfcB tech list are routed to this activity
		// while it is in the foreground.
		mAdapter.enableForegroundDispatch(this, pi, new IntentFilter[] { tagDetected }, mTechLists);

	}

	private void stopNFC_Listener() {
		mAdapter.disableForegroundDispatch(this);
	}

	private void init_NFC() {
		pi = PendingIntent
				.getActivity(this, 0,
						new Intent(this, getClass())
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		tagDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
		mTechLists = new String[][] { new String[] { NfcB.class.getName() } };

	}

	public Bitmap Bytes2Bimap(byte[] b) {
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

}
