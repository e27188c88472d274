/*
 * Searches daily visit records for key persons. The screen has a form with an ID number field, a
 * name field, four code spinners and a search button. The ID number and name can also be filled
 * from an ID card, read either through NFC tag dispatch and an OTG read-card API or through a
 * card-reader callback on a matching device model. A search validates the ID number and posts the
 * form on a background thread. The returned JSON goes to RczfListActivity. The form's item order
 * and the code arrays filled by getSZ are state shared by the builder, the card readers and the
 * search thread.
 */
package com.lk.sq.zdry.rczf;

import android.annotation.SuppressLint;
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

/**
 * 重点人员 日常走访查询
 */
public class RczfSearchActivity extends TopBarActivity implements PriteriaIDcard.IdCardCallBack {

	/**
	 * Item order is fixed by initData: 0 ID number, 1 name, 2 sex, 3 ethnicity, 4 person type, 5
	 * visited flag, 6 button; every positional cast in this class depends on it.
	 */
	InputContainer m_gridView = null;
	private  List<InputItemBase> dataList;
	private InputItemText sfzText,xmText;
	private InputItemSpinner xbSpinner,mzSpinner,rylxSpinner,sfzfSpinner;
	private String sfzh,xm,xb,mz,rylx,sfzf;
	/**
	 * Each pair is filled by getSZ: the *_xb array holds the codes left of "=", the other holds
	 * the labels right of it, index-aligned so a spinner position maps straight to its code.
	 */
	private String [] xb_xb,xb_,mz_xb,mz_,rylx_xb,rylx_,sfzf_xb,sfzf_;//性别，民族，人员类型,是否走访
	private String sfzhyz;
	
	/**
	 * Created only in readCard, so onDestroy uses null to tell that the reader was never started.
	 */
	PriteriaIDcard priteriaIDcard = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo,savedInstanceState, "日常走访",R.drawable.control_back);
		this.setLeftBtnListener(new TopBarActivity.OnClickBack());
		// The right button opens a new instance of this same search screen.
		this.setRightBtnListener(new addXzldry());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer); // 实例化输入框架的类(处理页面的类)
		initData();
		initNFCData();
	}
	
	/**
	 * 走访查询控件初始化和数据初始化
	 */
	private void initData() {
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();

			View.OnClickListener searchListener = new OnClickSearchListener();
			
			stringList.add(new InputItemText("身份证号", ""));
			stringList.add(new InputItemText("姓名", ""));
			// Besides returning spinner labels, each getSZ call fills the code array that
			// getPerson later indexes, so these calls must run before any search.
			stringList.add(new InputItemSpinner("性别",getSZ(getResources().getStringArray(R.array.sex_category),"xb")));
			stringList.add(new InputItemSpinner("民族",getSZ(getResources().getStringArray(R.array.nation_category),"mz")));
			stringList.add(new InputItemSpinner("人员类型",getSZ(getResources().getStringArray(R.array.zdry_rczf_rylx),"rylx")));
			stringList.add(new InputItemSpinner("是否走访",getSZ(getResources().getStringArray(R.array.zdry_rczf_sfzf), "sfzf")));
			
			InputItemButton btnsearch=new InputItemButton(getString(R.string.search));
			btnsearch.setLeftBtnListener(searchListener);
			stringList.add(btnsearch);
			m_gridView.AppendData(stringList);
			dataList=m_gridView.GetData();
			// Cached so updateInfo can write card-reader results without looking items up again.
			sfzText=(InputItemText) dataList.get(0);
			xmText=(InputItemText) dataList.get(1);
			// Runs after the items exist, because the reader callback writes into sfzText and
			// xmText.
			yz508dk();
			
			
		}
	}
	
	
	// HD508设备且已开启读卡时启动身份证读卡
	private void yz508dk() {
		// Only a model match starts the reader, and only if the DKBS column reads "true"; the loop
		// keeps the last row's value, and with no rows bs stays "" and nothing starts. Errors are
		// swallowed, and the cursor and DB are always closed.
		DBHelper db=new DBHelper(this);
		Cursor cs=null;
		try{
			Build bui=new Build ();
			if(bui.MODEL.indexOf("HD508")!=-1){
		 		String sql="select DKBS from SFDK";
				cs=db.selectData(sql,null);
				String bs="";
				while (cs.moveToNext()) {
					bs=cs.getString(cs.getColumnIndex("DKBS"));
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
	 * Splits each "code=label" entry, so "01=Foo" gives code "01" and label "Foo", stores both
	 * arrays for the group named by bz and returns the labels; a null or empty input or an unknown
	 * bz returns null and leaves the arrays untouched.
	 */
	public String[] getSZ(String[] str,String bz){
		if(str!=null&&str.length>0){
			if(bz.equals("xb")){
				xb_xb=new String[str.length];
				xb_=new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						xb_xb[i]=spStr[0];
						xb_[i]=spStr[1];
					}
				}
				return xb_;
			}else if(bz.equals("mz")){
				mz_xb=new String[str.length];
				mz_=new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						mz_xb[i]=spStr[0];
						mz_[i]=spStr[1];
					}
				}
				return mz_;
			}else if(bz.equals("rylx")){
				rylx_xb=new String[str.length];
				rylx_=new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						rylx_xb[i]=spStr[0];
						rylx_[i]=spStr[1];
					}
				}
				return rylx_;
			}else if(bz.equals("sfzf")){
				sfzf_xb=new String[str.length];
				sfzf_=new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						sfzf_xb[i]=spStr[0];
						sfzf_[i]=spStr[1];
					}
				}
				return sfzf_;
			}
		}
		return null;
	}
	
	
	//otg专用读头信息
	private OTGReadCardAPI ReadCardAPI;
	private ArrayList<String> IPArray = null;
	private NfcAdapter mAdapter = null; // 获取nfcadapter适配器
	private PendingIntent pi = null; // 申请pding
	private IntentFilter tagDetected = null;
	private String[][] mTechLists;
	private Intent inintent = null;
	private int portin;
	/**
	 * Set in onNewIntent and cleared when the handler finishes, so tags arriving while a read is
	 * pending are ignored.
	 */
	private int readflag = 0;  //等于1是开读，0是关闭

	public static final int MESSAGE_VALID_NFCBUTTON = 0X10;	//读NFC卡
	/**
	 * Configures the OTG read API with the server list, port and path flag; NFC dispatch is set up
	 * only when the device has an adapter, otherwise mAdapter stays null and onResume/onPause skip
	 * dispatch.
	 */
	private void initNFCData() {
		IPArray = new ArrayList<String>();
		portin = 19018;
		IPArray.add("203.0.113.10");
		ReadCardAPI = new OTGReadCardAPI(getApplicationContext(), IPArray);
		ReadCardAPI.setport(portin);
		ReadCardAPI.setpathflag(2);

		mAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
		if (mAdapter != null) { // 判断本机是否支持NFC
			init_NFC();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		if(readflag != 1){
			inintent = intent;
			readflag = 1;
			((InputItemText) dataList.get(0)).SetValue("");
			((InputItemText) dataList.get(1)).SetValue("");
			// Posted with zero delay so the read runs later on the handler's thread, after this
			// callback returns.
			mHandler.sendEmptyMessageDelayed(MESSAGE_VALID_NFCBUTTON,0);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Android requires foreground dispatch to be disabled before the activity pauses; onResume
		// turns it back on.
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

	// Foreground mode 需要开启和停止监听，记住，哪里开启就在哪里停止监听
	private void startNFC_Listener() {
		// Only TECH_DISCOVERED intents for NfcB tags are delivered to this activity while it is in
		// front.
		mAdapter.enableForegroundDispatch(this, pi,
				new IntentFilter[] { tagDetected }, mTechLists);
	}

	private void stopNFC_Listener() {
		mAdapter.disableForegroundDispatch(this);
	}

	private void init_NFC() {

		// Reopens this same activity class with SINGLE_TOP, so a scanned tag arrives through
		// onNewIntent rather than a new instance.
		pi = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		tagDetected = new IntentFilter("android.nfc.action.TECH_DISCOVERED");
		tagDetected.addCategory(Intent.CATEGORY_DEFAULT);

		mTechLists = new String[][] { new String[] { NfcB.class.getName() } };

	}
	
	/**
	 * Returns null for an empty array; otherwise returns whatever BitmapFactory decodes, which is
	 * null when the bytes are not an image.
	 */
	public Bitmap Bytes2Bimap(byte[] b) {
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() { 

		@Override
		public void handleMessage(Message msg) {
			ReadCardAPI.setport(portin);
			int tt;
			switch (msg.what) {
			case MESSAGE_VALID_NFCBUTTON:
				
				tt = ReadCardAPI.NfcReadCard(inintent);
				if (tt == 2) {
					Toast.makeText(RczfSearchActivity.this, "nfc接收数据超时,请重试！",
							Toast.LENGTH_SHORT).show();
				}
				if (tt == 41) {
					Toast.makeText(RczfSearchActivity.this,
							"读卡失败,请重试！", Toast.LENGTH_SHORT).show();
				}
				if (tt == 42) {
					Toast.makeText(RczfSearchActivity.this, "没有找到nfc服务器,请重试！",
							Toast.LENGTH_SHORT).show();
				}
				if (tt == 43) {
					Toast.makeText(RczfSearchActivity.this, "nfc服务器繁忙,请重试！",
							Toast.LENGTH_SHORT).show();
				}
				// On success the fields are filled only when the saved "sbxh" device model
				// contains the checked model string; otherwise a failure toast appears. release is
				// called only on this path.
				if (tt == 90) {
					SharedPreferences policeInfo = RczfSearchActivity.this.getSharedPreferences("policeInfo", MODE_PRIVATE); 
					String sbxh = policeInfo.getString("sbxh", "");
					if(sbxh.indexOf("HD508")!=-1){
						((InputItemText) dataList.get(0)).SetValue(ReadCardAPI.CardNo());
						((InputItemText) dataList.get(1)).SetValue(ReadCardAPI.Name());
					}else{
						Toast.makeText(RczfSearchActivity.this, "读卡失败,请检查设备是否拥有NFC功能！",
								Toast.LENGTH_SHORT).show();
					}
					ReadCardAPI.release();
				}

				// Cleared for every result so the next tag can start a new read.
				readflag = 0;
				break;
			default:
				break;
			}
		}
	};


	
	/**
	 * Sends the stop broadcast, waits 500 ms on the calling thread, then starts the reader with
	 * this activity as context and callback; results come back through onReceived.
	 */
	public void readCard(){
		priteriaIDcard=new PriteriaIDcard();
		
		sendBroadcast(new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_STOP"));
		try {
			Thread.sleep(500);
		}catch (InterruptedException e) {
			e.printStackTrace();
		}
		priteriaIDcard.init(this, this);
	}
	
	private void updateInfo(Bundle bu){
		// The beep player releases itself on completion so each read does not leak a MediaPlayer.
		MediaPlayer mp = MediaPlayer.create(this, R.raw.beep);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();
		// Bundle keys idCode and name come from the reader's Info object.
		sfzText.SetValue(bu.getString("idCode"));
		xmText.SetValue(bu.getString("name"));
	}
	
	
	@SuppressLint({ "HandlerLeak", "ShowToast" })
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
	 * 999 asks the reader for card data, 2002 delivers it, the few listed codes are ignored or
	 * toasted, and any code not listed shows the generic connection-failure toast.
	 */
	private void updateGuidInfo(int arg1, int arg2, Object obj) {
		switch (arg1) {
		case 999:
			priteriaIDcard.getIdCardInfo();
			break;
		case 1003:
			break;
		case 2000:
			break;
		case 2001:
			break;
		case -2002:
			Toast.makeText(this, "扫描失败，请重新扫描！", Toast.LENGTH_SHORT).show();
			break;
		/** 身份证信息 */
		case 2002:
			Info getinfo = (Info) obj;
			Bundle bu = getinfo.getBundleInfo();
			updateInfo(bu);
			break;
		case 2004:
			break;
		case -2004:
			Toast.makeText(this, "设备连接失败，请检查设备是否连接良好,没有背夹到系统设置查看是否关闭读卡", Toast.LENGTH_SHORT).show();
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

	@Override
	public void onReceived(int what, int arg1, int arg2, Object obj) {
		// Relays reader events through mHandler_508, whose looper is the one it was built on, so
		// UI updates happen there.
		mHandler_508.obtainMessage(what, arg1, arg2, obj).sendToTarget();
	}
	

	@Override
	protected void onDestroy() {
		// Restarts the power service and stops the reader only if readCard ran.
		if(priteriaIDcard!=null){
			sendBroadcast(new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_START"));
			priteriaIDcard.isRunning=false;
		}
		super.onDestroy();
	}
	

	class OnClickScanCardListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		}
	}
	
	class addXzldry implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(RczfSearchActivity.this, RczfSearchActivity.class);
			startActivity(i);
		}
		
	}
	

	class OnClickSearchListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Items are fetched again on each click. A search needs a non-empty ID number:
			// name-only input shows the same prompt. SfzVerification returns "" for a valid
			// number, otherwise a message that is shown.
			if (!Validate.isFastClick()) {
				dataList=m_gridView.GetData();
				sfzText=(InputItemText) dataList.get(0);
				xmText=(InputItemText) dataList.get(1);
				xbSpinner=(InputItemSpinner) dataList.get(2);
				mzSpinner=(InputItemSpinner) dataList.get(3);
				rylxSpinner=(InputItemSpinner) dataList.get(4);
				sfzfSpinner=(InputItemSpinner) dataList.get(5);
				
				sfzh = sfzText.GetStringResult();
				xm = xmText.GetStringResult();

				if (sfzh.equals("") && xm.equals("")) {
					Toast.makeText(RczfSearchActivity.this, "身份证号或姓名至少输入一项", Toast.LENGTH_SHORT).show();
				}else{
					if(sfzh == null || sfzh.length() <= 0){
						Toast.makeText(RczfSearchActivity.this, "身份证号或姓名至少输入一项", Toast.LENGTH_SHORT).show();
					}else{
						sfzhyz = SfzVerification.IDCardValidate(sfzh);
						if (!sfzhyz.equals("")) {
							Toast.makeText(RczfSearchActivity.this, sfzhyz, Toast.LENGTH_SHORT).show();
						} else {
							ShowLoading(RczfSearchActivity.this,"正在查询...");
							// The query runs off the main thread; getPerson reads sfzh, xm and the
							// spinner fields set just above.
							Thread personThread = new Thread(new getPerson());
							personThread.start();
						}
					}
				}
			}
		}
	}
	
	Handler personHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			// An empty result arrives with result false and no "msg"; a network or parse error
			// brings its own text.
			if(msg.getData().getBoolean("result")){
				try {
					String jsonStr = msg.getData().getString("jsons");
					Intent i = new Intent();
					// Paired by position with getName: label i is shown for JSON key i, e.g. "姓名"
					// shows XM.
					i.putExtra("showField",new String[] { "姓名", "人员类型", "身份证号", "性别","民族", "最近走访时间"});
					i.putExtra("getName", new String[] { "XM", "RYLX", "GMSFHM", "XB", "MZ", "ZFSJ"});
					i.putExtra("jsons", jsonStr);
					i.setClass(RczfSearchActivity.this, RczfListActivity.class);
					startActivity(i);
				} catch (Exception e) {
					Toast.makeText(RczfSearchActivity.this, "没有符合条件的记录，请重新查询！", Toast.LENGTH_SHORT).show();
				}
			}else{
				String error = msg.getData().getString("msg");
				Toast.makeText(RczfSearchActivity.this, error != null ? error : "查询信息为空,请更改查询条件！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Each spinner returns its selected index as a string, which picks the code at that index.
	 * Code "000" means no filter for MZ, XB and RYLX, so they are then left out, while ZFSJ is
	 * always sent. Example: index "0" whose code is "000" adds no MZ parameter.
	 */
	class getPerson implements Runnable  {
		@Override
		public void run() {
			
			List<NameValuePair> params=new ArrayList<NameValuePair>(); 
			
			int _xb=Integer.parseInt(xbSpinner.GetStringResult());
			int _mz=Integer.parseInt(mzSpinner.GetStringResult());
			int _rylx=Integer.parseInt(rylxSpinner.GetStringResult());
			int _sfzf=Integer.parseInt(sfzfSpinner.GetStringResult());
			xb = xb_xb[_xb];
			mz = mz_xb[_mz];
			rylx = rylx_xb[_rylx];
			sfzf = sfzf_xb[_sfzf];
			params.add(new BasicNameValuePair("XM", xm));
			params.add(new BasicNameValuePair("GMSFHM", sfzh));
			params.add(new BasicNameValuePair("ZFSJ", sfzf));  //是否走访
			if(!mz.equals("000")){
				params.add(new BasicNameValuePair("MZ", mz));
			}
			if(!xb.equals("000")){
				params.add(new BasicNameValuePair("XB", xb));
			}
			if(!rylx.equals("000")){
				params.add(new BasicNameValuePair("RYLX", rylx));
			}
			
			
			//直接请求返回数据
			OptRequest.timeout = 10000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")+"/ryzf/getBaseList.action", params, RczfSearchActivity.this);
			OptRequest.timeout = 30000;
			Message message = new Message();
			Bundle bundle=new Bundle();
			// Every branch sends exactly one message, so the loading dialog is always closed; null
			// or empty bytes report a network error.
			if (by != null && by.length > 0) {// byte[]不为空则解析
				try {
					info.Info.Msg msg = info.Info.Msg.parseFrom(by);
					String jsons=msg.getJsons();
					// The parsed getMessage flag becomes "result", and the JSON string is passed
					// through unchanged.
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
	
    
}
