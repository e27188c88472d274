/*
 * Collects a house registration form (address, owner ID number and four coded choices) and posts
 * it to the server, with the owner ID optionally filled from a card read. Choosing an address in
 * the search screen returns through onActivityResult, which starts yyfwThread; yyfwHandler then
 * clears the address if the server answers false. The save button starts addCzrThread, which turns
 * spinner positions into codes via the arrays filled by getSZ, posts them, and hands the outcome
 * to addHandler on the main thread. ID numbers can arrive by NFC (onNewIntent, then mHandler and
 * OTGReadCardAPI) or, on HD508 models with the local SFDK flag set, from PriteriaIDcard callbacks
 * relayed through mHandler_508. initData must run first, because the save path and both card paths
 * index into the item list it builds.
 */
package com.lk.sq.fw.fwadd;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.priteria.idcard.PriteriaIDcard;
import com.priteria.idcard.Info;
import com.lk.R;
import com.lk.sq.adress.AdressSearch;
import com.lk.sq.fw.czfwdj.HouseCzAddActivity;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemButton;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.DBHelper;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
import com.otg.idcard.OTGReadCardAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房屋信息登记界面
 */
public class HouseAddActivity extends TopBarActivity implements PriteriaIDcard.IdCardCallBack {
	/**
	 * All form reads go through GetData() and depend on the fixed item order built in initData: 0
	 * address, 1 owner ID, 2 to 5 the four spinners, 6 the save button.
	 */
	InputContainer m_gridView=null;
	private InputItemSpinner fwlb_adpterBase;//房屋类别
	private InputItemSpinner fwxz_adpterBase;//房屋性质
	private InputItemSpinner fwyt_adpterBase;//房屋用途
	private InputItemSpinner syxs_adpterBase;//使用形式
	private InputItemText  fzsfz_adpterBase;//房主身份证
	private InputItemText  sfzText;
	private InputItemText  dzsm;//房屋地址
	private List<InputItemBase> dataList;
	/**
	 * Codes taken from the left of "=" in each resource entry; an entry's index equals its spinner
	 * position, which is how addCzrThread finds the code to send.
	 */
	private String[] fwlb_xb;
	private String[] fwxz_xb;
	private String[] fwyt_xb;
	private String[] syxs_xb;
	/**
	 * Display labels from the right of "=", given to the matching spinner.
	 */
	private String[] fwlb_;
	private String[] fwxz_;
	private String[] fwyt_;
	private String[] syxs_;
	/**
	 * Address number from the "jsons" extra or from the address search result; sent by both the
	 * duplicate check and the insert request, as "" if neither source supplied it.
	 */
	private String zzbh="";
	private String dzxz = "";
	/**
	 * House number the server returns on a successful insert; forwarded to the rental registration
	 * screen.
	 */
	private String fwbh;
	/**
	 * Spinner position of the use form, written by addCzrThread before it posts its message, so
	 * addHandler reads the value that was submitted.
	 */
	private int fwsyxs;
	PriteriaIDcard priteriaIDcard = null;
	 private OTGReadCardAPI ReadCardAPI = null;
	 private ArrayList<String> IPArray = null;
	 private int portin;
	private NfcAdapter mAdapter = null;
	private PendingIntent pi = null;
	private IntentFilter tagDetected = null;
	private String[][] mTechLists;
	/**
	 * Latest NFC intent, held so mHandler can pass it to NfcReadCard.
	 */
	private Intent inintent = null;
	public static final int MESSAGE_VALID_NFCBUTTON = 0X10;
	/**
	 * Set to 1 while an NFC read is queued or running; onNewIntent ignores new tags until mHandler
	 * sets it back to 0.
	 */
	private int readflag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,"房屋信息登记",R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		// initData must come before initNFCData, since NFC results are written into
		// dataList.get(1).
		getIntentValue();
		initData();
		initNFCData();
	}

	// 接收意图中的信息，并做处理
	private void getIntentValue() {
		String jsonStr = getIntent().getStringExtra("jsons");
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				JSONObject obj = new JSONObject(jsonStr);
				// getString throws when a key is absent; the exception is only logged, so a
				// missing DZXZ still leaves ZZBH assigned.
				zzbh = obj.getString("ZZBH");
				dzxz = obj.getString("DZXZ");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initData()
	{
		if(m_gridView!=null)
		{
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			View.OnClickListener searchListener=new OnClickSearchListener();//保存
			dzsm=new InputItemText("房屋地址", "", true);
			// Touching the address field opens the address search screen through OnClickDwsm.
			dzsm.setEwmListener(new OnClickDwsm());
			stringList.add(dzsm);
			sfzText=new InputItemText("房主身份证", "", true);
			stringList.add(sfzText);
			// getSZ fills the code arrays as a side effect while returning the labels shown here.
			stringList.add(new InputItemSpinner("房屋类别", getSZ(getResources().getStringArray(R.array.fwlb_category), "fwlb"), true));
			stringList.add(new InputItemSpinner("房屋性质", getSZ(getResources().getStringArray(R.array.fwxz_category), "fwxz"), true));
			stringList.add(new InputItemSpinner("房屋用途", getSZ(getResources().getStringArray(R.array.fwyt_category), "fwyt"), true));
			stringList.add(new InputItemSpinner("使用形式", getSZ(getResources().getStringArray(R.array.syxs_category), "syxs"), true));
			InputItemButton btnsearch = new InputItemButton(getString(R.string.save));
			btnsearch.setLeftBtnListener(searchListener);
			stringList.add(btnsearch);
			
			m_gridView.AppendData(stringList);
			// Items are fetched back from the container after appending, and the casts below rely
			// on the order they were added in.
			dataList = m_gridView.GetData();
			dzsm=(InputItemText)dataList.get(0);//房屋地址
			fzsfz_adpterBase=(InputItemText)dataList.get(1);//房主身份证文本
			fwlb_adpterBase=(InputItemSpinner)dataList.get(2);//房屋类别
			fwxz_adpterBase=(InputItemSpinner)dataList.get(3);//房屋性质
			fwyt_adpterBase=(InputItemSpinner)dataList.get(4);//房屋用途
			syxs_adpterBase=(InputItemSpinner)dataList.get(5);//使用形式
			
			dzsm.SetHint("点击查询地址");
			fzsfz_adpterBase.SetHint("必填");
			yz508dk();//验证是否需要刷卡，如需要进行刷卡操作
		}
	}
	/**
	 * Runs only on devices whose model contains "HD508". It reads every SFDK row but keeps only
	 * the last DKBS value, and starts the card reader only if that value is "true"; an empty table
	 * leaves bs as "" and no read starts.
	 */
	private void yz508dk() {
		DBHelper db = new DBHelper(this);
		Cursor cs = null;
		try {
			Build bd = new Build();
			String model = bd.MODEL;
			if(model.indexOf("HD508") != -1){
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
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Cursor and database are closed even when the query throws.
			if(cs!=null) cs.close();
			if(db!=null) db.sqlClose();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		// Request code 0 is the address search started by OnClickDwsm.
		case 0:
			// Only result code 0 is processed; other codes show a toast, and code 0 with null data
			// does nothing.
			if(resultCode==0){
				if(data!=null){
					Bundle bundle = data.getExtras();
					dzxz = bundle.getString("dzmc");
					zzbh = bundle.getString("dzbh");
					dzsm.SetValue(dzxz);
					// The loading dialog is closed by yyfwHandler once yyfwThread reports back.
					ShowLoading(this, "正在验证地址是否登记过房屋...");
					Thread yyfwThread1 = new Thread(new yyfwThread());
					yyfwThread1.start();
				}
			}else{
				Toast.makeText(HouseAddActivity.this,"返回地址为空！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	class OnClickSearchListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// isFastClick suppresses repeated taps so the insert is not posted twice.
			if (!Validate.isFastClick()) {
				dataList = m_gridView.GetData();
				fzsfz_adpterBase=(InputItemText)dataList.get(1);
				String str2=fzsfz_adpterBase.GetStringResult();
				// Only the owner ID is checked for emptiness before submitting.
				if(str2.length()==0)
				{
					Toast.makeText(HouseAddActivity.this, "请填完整数据", Toast.LENGTH_LONG).show();
				}
				else
				{
					ShowLoading(HouseAddActivity.this,"正在添加数据...");
					Thread addCzrThread1 = new Thread(new addCzrThread());
					addCzrThread1.start();
				}
			}
		}

	}

	/**
	 * Created on the main thread, so results from addCzrThread are handled there. A false result
	 * covers a server refusal, an unparsable reply and no reply alike, and all three show the same
	 * toast.
	 */
	Handler addHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			Bundle bundle = msg.getData();
			boolean result = bundle.getBoolean("result");
			fwbh = bundle.getString("fwbh");
			if(result){
				DialogBox(HouseAddActivity.this,"房屋添加成功");
				// Example: if the chosen use-form entry's text left of "=" is "2", the user is
				// asked whether to register the house as rented.
				if(syxs_xb[fwsyxs].equals("2")){
					AlertDialog.Builder builder = new AlertDialog.Builder(HouseAddActivity.this).setMessage("该房屋形式为出租房屋，是否登记出租房屋信息？").setTitle("提示")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									Intent i = new Intent();
									// fwbh is read when the button is tapped, so it holds the
									// number from this result.
									i.putExtra("fwbh", fwbh);
									i.setClass(HouseAddActivity.this, HouseCzAddActivity.class);
									startActivity(i);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {}
							});
					AlertDialog alert=builder.create();
					alert.show();//询问是否登记出租房屋
				}
			}else{
				Toast.makeText(HouseAddActivity.this, "新疆人员暂无该人员，请先登记当前人员流口信息！！！！", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Runs off the main thread. Each spinner's result string is parsed as an integer and used as
	 * an index into its code array.
	 */
	class addCzrThread implements Runnable {

		@Override
		public void run() {
			String url ="";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Officer and unit values come from the "policeInfo" preferences; a missing key is
			// sent as a null value.
			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);
			
			dataList = m_gridView.GetData();
			dzsm = (InputItemText)dataList.get(0);
			fzsfz_adpterBase = (InputItemText)dataList.get(1);
			fwlb_adpterBase=(InputItemSpinner)dataList.get(2);
			fwxz_adpterBase=(InputItemSpinner)dataList.get(3);
			fwyt_adpterBase=(InputItemSpinner)dataList.get(4);
			syxs_adpterBase=(InputItemSpinner)dataList.get(5);
			
			// Example: choosing the second house-category entry yields "1", and fwlb_xb[1], the
			// text left of "=" in the second resource entry, is sent as FWLB.
			int _fwlb=Integer.parseInt(fwlb_adpterBase.GetStringResult());
			int _fwxz=Integer.parseInt(fwxz_adpterBase.GetStringResult());
			int _fwyt=Integer.parseInt(fwyt_adpterBase.GetStringResult());
			fwsyxs=Integer.parseInt(syxs_adpterBase.GetStringResult());
			params.add(new BasicNameValuePair("FWLB", fwlb_xb[_fwlb]));//房屋类别
			params.add(new BasicNameValuePair("FWXZ", fwxz_xb[_fwxz]));//房屋性质
			params.add(new BasicNameValuePair("FWYT", fwyt_xb[_fwyt]));//房屋用途
			params.add(new BasicNameValuePair("SYXS", syxs_xb[fwsyxs]));//使用形式
			params.add(new BasicNameValuePair("SZDXZ", dzsm.GetStringResult()));//所在地详址
			params.add(new BasicNameValuePair("GMSFHM", fzsfz_adpterBase.GetStringResult()));
			params.add(new BasicNameValuePair("ZZBH", zzbh));
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));
			params.add(new BasicNameValuePair("SSZRQ", spf.getString("jwsdwdm", null)));
			// timeout is a static field on OptRequest, so this 30 second value applies to any
			// request made after it.
			OptRequest.timeout = 30 * 1000;
			url = GetResource.getResource("servicesURL") + "/house/insertFw"
					+ ".action";
			byte[] by = OptRequest.doPost(url, params, HouseAddActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if(by != null){
				try {
					// The reply is a protobuf Msg whose boolean field signals success; on success
					// getJsons carries the new house number.
					info.Info.Msg msg = info.Info.Msg.parseFrom(by);
					boolean res=msg.getMessage();
					if(res){
						bundle.putBoolean("result", true);
						bundle.putString("fwbh", msg.getJsons());
						message.setData(bundle);
						addHandler.sendMessage(message);
					}else{
						bundle.putBoolean("result", false);
						message.setData(bundle);
						addHandler.sendMessage(message);
					}
				} catch (InvalidProtocolBufferException e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					addHandler.sendMessage(message);
				}
			}else{
				bundle.putBoolean("result", false);
				message.setData(bundle);
				addHandler.sendMessage(message);
			}
		}
	}

	/**
	 * 验证地址是否已经登记过
	 */
	Handler yyfwHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			Bundle bundle = msg.getData();
			boolean ok = bundle.getBoolean("result");
			if (!ok) {
				dzsm.SetValue("");
				DialogBox(HouseAddActivity.this, "该地址已经登记过房屋信息！");
			}
		}
	};

	/**
	 * Posts only ZZBH to /house/yyFw.action and reports through yyfwHandler with the same result
	 * bundle layout as addCzrThread.
	 */
	class yyfwThread implements Runnable {

		@Override
		public void run() {
			String url = "";

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ZZBH", zzbh));
			OptRequest.timeout = 30 * 1000;
			url = GetResource.getResource("servicesURL") + "/house/yyFw"
					+ ".action";

			byte[] by = OptRequest.doPost(url, params, HouseAddActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if(by != null){
				try {
					info.Info.Msg msg = info.Info.Msg.parseFrom(by);
					boolean res=msg.getMessage();
					if(res){
						bundle.putBoolean("result", true);
						bundle.putString("fwbh", msg.getJsons());
						message.setData(bundle);
						yyfwHandler.sendMessage(message);
					}else{
						bundle.putBoolean("result", false);
						message.setData(bundle);
						yyfwHandler.sendMessage(message);
					}
				} catch (InvalidProtocolBufferException e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					yyfwHandler.sendMessage(message);
				}
			}else{
				bundle.putBoolean("result", false);
				message.setData(bundle);
				yyfwHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Splits each "code=label" entry on "=", storing codes and labels in the array pair chosen by
	 * bz, and returns the labels. Example: an entry "01=A" gives code "01" and label "A". A null
	 * or empty array, or an unknown bz, returns null and leaves all arrays unchanged.
	 */
	public String[] getSZ(String[] str, String bz) {
		if (str != null && str.length > 0) {
			if (bz.equals("fwlb")) {
				fwlb_xb = new String[str.length];
				fwlb_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						fwlb_xb[i] = spStr[0];
						fwlb_[i] = spStr[1];
					}
				}
				return fwlb_;
			}else if(bz.equals("fwxz")){
				fwxz_xb = new String[str.length];
				fwxz_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						fwxz_xb[i] = spStr[0];
						fwxz_[i] = spStr[1];
					}
				}
				return fwxz_;
			}else if(bz.equals("fwyt")){
				fwyt_xb = new String[str.length];
				fwyt_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						fwyt_xb[i] = spStr[0];
						fwyt_[i] = spStr[1];
					}
				}
				return fwyt_;
			}else if(bz.equals("syxs")){
				syxs_xb = new String[str.length];
				syxs_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						syxs_xb[i] = spStr[0];
						syxs_[i] = spStr[1];
					}
				}
				return syxs_;
			}
		}
		return null;
	}

	/**
	 * Configures the OTG reader with a single server address and port, and prepares NFC dispatch
	 * only when the device has an NFC adapter.
	 */
	private void initNFCData()
	  {
	    this.IPArray = new ArrayList<String>();
	    this.portin = 19018;
	    this.IPArray.add("203.0.113.10");
	    
	    this.ReadCardAPI = new OTGReadCardAPI(getApplicationContext(), this.IPArray);
	    this.ReadCardAPI.setport(this.portin);
	    this.ReadCardAPI.setpathflag(2);
	    this.mAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
	    if (this.mAdapter != null) {
	      init_NFC();
	    }
	  }
	  /**
	   * Tags reach this method because init_NFC's pending intent reopens this activity as single
	   * top. The ID field is cleared and the read is queued with no delay, so it runs on mHandler.
	   */
	  public void onNewIntent(Intent intent){
		  super.onNewIntent(intent);
		  // 正在读卡时忽略新的NFC意图
		  if(readflag != 1){
		  	inintent = intent;
		  	readflag =1;
		  	((InputItemText)this.dataList.get(1)).SetValue("");
		  	this.mHandler.sendEmptyMessageDelayed(MESSAGE_VALID_NFCBUTTON, 0); 
		  }
	  }
	  /**
	   * Foreground dispatch is enabled only between onResume and onPause, and mAdapter is null on
	   * devices without NFC.
	   */
	  public void onPause(){
		  super.onPause();
		  if(this.mAdapter != null){
		  	stopNFC_Listener();
		  }
	  }
	  protected void onResume(){
		  super.onResume();
		  if(this.mAdapter != null){
		  	startNFC_Listener();
		  }
	  }
	  private void startNFC_Listener()
	  {
	    this.mAdapter.enableForegroundDispatch(this, this.pi, new IntentFilter[] { this.tagDetected }, this.mTechLists);
	  }
	  
	  private void stopNFC_Listener()
	  {
	    this.mAdapter.disableForegroundDispatch(this);
	  }
	  /**
	   * Dispatch is limited to TECH_DISCOVERED tags exposing NfcB; the pending intent reopens this
	   * activity as single top.
	   */
	  private void init_NFC()
	  {
	    this.pi = PendingIntent.getActivity(this, 0, new Intent(this, 
	      getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
	    this.tagDetected = new IntentFilter("android.nfc.action.TECH_DISCOVERED");
	    this.tagDetected.addCategory("android.intent.category.DEFAULT");
	    this.mTechLists = new String[][] { { NfcB.class.getName() } };
	  }
	  /**
	   * Runs NfcReadCard on the main thread and turns each result code into a toast. readflag is
	   * reset after every result, so the next tag is accepted.
	   */
	  private final Handler mHandler = new Handler()
	  {
	    public void handleMessage(Message msg)
	    {
	    	HouseAddActivity.this.ReadCardAPI.setport(HouseAddActivity.this.portin);
	      switch (msg.what)
	      {
	
	      case MESSAGE_VALID_NFCBUTTON: 

	    	  int tt = HouseAddActivity.this.ReadCardAPI.NfcReadCard(HouseAddActivity.this.inintent);
	    	  if (tt == 2) {
	    		  Toast.makeText(HouseAddActivity.this, "nfc接收数据超时,请重试！", Toast.LENGTH_SHORT).show();
	          }
	          if (tt == 41) {
	        	  Toast.makeText(HouseAddActivity.this, "读卡失败,请重试！", Toast.LENGTH_SHORT).show();
	          }
	          if (tt == 42) {
	        	  Toast.makeText(HouseAddActivity.this, "没有找到nfc服务器,请重试！", Toast.LENGTH_SHORT).show();
	          	}
	          if (tt == 43) {
	          	Toast.makeText(HouseAddActivity.this, "nfc服务器繁忙,请重试！", Toast.LENGTH_SHORT).show();
	         }
	         // On 90 the card number is written to the ID field only if the stored "sbxh" contains
	         // HD508; otherwise a toast is shown. The reader is released in both cases.
	         if (tt == 90){
	        	 SharedPreferences mySharedPreferences= getSharedPreferences("policeInfo", MODE_PRIVATE);  
	        	 String sbxh = mySharedPreferences.getString("sbxh", "");
	        	 if (sbxh.indexOf("HD508")!=-1) {
	        		
	        		 ((InputItemText)dataList.get(1)).SetValue(ReadCardAPI.CardNo());
	        	 }else{
	        		 Toast.makeText(HouseAddActivity.this, "读卡失败,请检查设备是否拥有NFC功能！", Toast.LENGTH_SHORT).show();
	        	 }
	        	 HouseAddActivity.this.ReadCardAPI.release();
	          }
	         HouseAddActivity.this.readflag = 0;
	         break;
	      }
	    }
	  };
	/**
	 * An empty array returns null; otherwise the bytes are decoded as an image.
	 */
	public Bitmap Bytes2Bimap(byte[] b) {  
        if (b.length != 0) {  
            return BitmapFactory.decodeByteArray(b, 0, b.length);  
        }  
        else {  
            return null;  
        }  
    }  
	/**
	 * Broadcasts the stop action and sleeps 500 ms on the calling thread before initialising the
	 * reader, passing this activity as both context and callback; onDestroy sends the matching
	 * start broadcast.
	 */
	public void readCard(){
		
		priteriaIDcard = new PriteriaIDcard();
		sendBroadcast(new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_STOP"));
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		priteriaIDcard.init(this, this);
	}
	/**
	 * Plays the beep and releases the player when it finishes, then fills the owner ID from the
	 * "idCode" entry.
	 */
	private void updateInfo(Bundle bu) {
		MediaPlayer mp;
		mp = MediaPlayer.create(this, R.raw.beep);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();
		fzsfz_adpterBase.SetValue(bu.getString("idCode"));
	}
	/**
	 * Reacts to reader status codes. Only 2002 carries an Info with the read data, 999 asks the
	 * reader for the card info, several codes are ignored, and any code not listed shows the
	 * connection-failure toast.
	 */
	private void updateGuidInfo(int arg1, int arg2, Object obj) {
		switch(arg1){
			case -2004:
				Toast.makeText(this, "设备连接失败，请检查设备是否连接良好,没有背夹到系统设置查看是否关闭读卡", Toast.LENGTH_SHORT).show();
				break;
			case -2002:
				Toast.makeText(this, "扫描失败，请重新扫描！", Toast.LENGTH_SHORT).show();
				break;
			case 2002:
				Info ii = (Info)obj;
				updateInfo(ii.getBundleInfo());  //扫描完成，更新UI并提示
				break;
			case 1003:break;
			case 999:
				priteriaIDcard.getIdCardInfo();
				break;
			case 3001:
				Toast.makeText(this, "为确保二代证正常使用,请及时充电！", Toast.LENGTH_SHORT).show();
				break;
			case 2000:break;
			case 2001:break;
			case 2004:break;
			default:
				Toast.makeText(this, "连接失败，请确定背夹配件是否与手机接触良好,没有背夹到系统设置查看是否关闭读卡", Toast.LENGTH_SHORT).show();
				break;
		}
	}
	
	/**
	 * Forwards only messages whose what is 1; any other value is dropped.
	 */
	private Handler mHandler_508 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				updateGuidInfo(msg.arg1, msg.arg2, msg.obj);
				break;
			}
		};
	};
	@Override
	public void onReceived(int what, int arg1, int arg2, Object obj) {
		mHandler_508.obtainMessage(what, arg1, arg2, obj).sendToTarget();		
	}
	
	@Override
	protected void onDestroy() {
		// Only when readCard ran: it undoes the stop broadcast and sets the reader's isRunning
		// flag to false.
		if(priteriaIDcard!=null){
			sendBroadcast(new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_START"));
			priteriaIDcard.isRunning = false;
		}
		super.onDestroy();
	}
	
	class OnClickDwsm implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The search screen opens on ACTION_UP only, and false is returned so the touch is not
			// consumed.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// 打开地址查询界面
				Intent in = new Intent();
				in.setClass(HouseAddActivity.this, AdressSearch.class);
				startActivityForResult(in, 0);
			}
			return false;
		}
	}
}
