/*
 * Builds a person-search form (ID number, name and three coded dropdowns), fills ID number and
 * name from an ID card, and posts the query to a server on a worker thread. getSZ splits
 * "code=label" resource strings so each spinner shows labels while the parallel *_xb arrays keep
 * the codes, which getZdry looks up by the selected index. Card data arrives two ways: NFC intents
 * pass through onNewIntent to mHandler and OTGReadCardAPI, guarded by readflag; on HD508 devices
 * PriteriaIDcard calls onReceived, which reposts to mHandler_508 and updateGuidInfo. The query
 * result travels as a Bundle through QxjPersonHandler, which opens TsqtListActivity or shows a
 * toast.
 */
package com.lk.sq.tsqt;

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

public class TsqtSearchActivity extends TopBarActivity implements PriteriaIDcard.IdCardCallBack{

	
	/**
	 * Form container; initData appends items in a fixed order, and later code reads them back by
	 * position: 0 ID number, 1 name, 2 nation, 3 control level, 4 person status.
	 */
	InputContainer m_gridView = null;

	
	Button m_btnSave = null;
	
	PriteriaIDcard  priteriaIDcard = null;
	private List<InputItemBase> dataList;
	private String ryzt;
	private String mz;
	private String gkcd;
	private InputItemSpinner ryzt_adpterBase;
	private InputItemSpinner mz_adpterBase;
	private InputItemSpinner gkcd_adpterBase;
	private InputItemText sfz_adpterBase;
	private InputItemText xm_adpterBase;
	InputItemText sfzText;
	InputItemText xmText;
	InputItemText sjhmText;
	/**
	 * Spinner labels returned by getSZ; the *_xb array with the same prefix holds the code at the
	 * same index.
	 */
	private String[] ryzt_ = null;
	private String[] mz_ = null;
	private String[] gkcd_ = null;
	/**
	 * Codes taken from the part before '=' in each resource entry; getZdry indexes these with the
	 * spinner's parsed result.
	 */
	private String[] ryzt_xb = null;
	private String[] mz_xb = null;
	private String[] gkcd_xb = null;
	/**
	 * ID number read on the UI thread by the search listener and used later by getZdry.
	 */
	private String sfzh;

	
	   private OTGReadCardAPI ReadCardAPI;
	   private ArrayList<String> IPArray = null;	
	   /**
	    * Null on devices without NFC; every foreground-dispatch call is skipped in that case.
	    */
	   private NfcAdapter mAdapter = null;
	   /**
	    * pi, tagDetected and mTechLists are built once by init_NFC and reused by each
	    * enableForegroundDispatch call in onResume.
	    */
	   private PendingIntent pi = null;  
       private IntentFilter tagDetected = null;
       private String[][] mTechLists; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_search, savedInstanceState, "特殊群体日常管理查询", R.drawable.control_back);
		super.setLeftBtnListener(new OnClickBack());
		super.setRightBtnListener(new Xhdk());
		m_gridView = (InputContainer)findViewById(R.id.InputContainer);
		
		initData();
		//初始化 NFC读卡功能
        initNFCData();		
	}
	
    //初始化数据
 	private void initData() {
 		// Without the container nothing is built and dataList stays null.
 		if (m_gridView != null) {	
 			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
 			OnClickSearchListener searchListener = new OnClickSearchListener();
 			sfzText = new InputItemText("身份证号","");
 			stringList.add(sfzText);
 			xmText = new InputItemText("姓名","");
 			stringList.add(xmText);
 			//民族
 			String[] str = getResources().getStringArray(R.array.nation_category);
 			// getSZ also fills mz_xb as a side effect; the next two spinners follow the same
 			// pattern for gkcd_xb and ryzt_xb.
 			InputItemSpinner mzType = new InputItemSpinner("民族", getSZ(str,"mz"));
 			stringList.add(mzType);
 			//管控程度
			String[] gkcd = getResources().getStringArray(R.array.gkcd_category);
			InputItemSpinner gkcdType = new InputItemSpinner("管控程度", getSZ(gkcd,"gkcd"));
			stringList.add(gkcdType);
			//人员状态
			String[] rygkzt = getResources().getStringArray(R.array.zdry_rygkzt);
			InputItemSpinner ryztType = new InputItemSpinner("人员状态", getSZ(rygkzt,"ryzt"));
			stringList.add(ryztType);	
			
 	 		InputItemButton btnsearch = new InputItemButton(getString(R.string.search));
 	 		btnsearch.setLeftBtnListener(searchListener);
 	 		stringList.add(btnsearch);
 			// The add order above fixes the positions later used by onNewIntent, mHandler and the
 			// search listener.
 			m_gridView.AppendData(stringList);
 			dataList = m_gridView.GetData();
			sfz_adpterBase = (InputItemText) dataList.get(0);
 			xm_adpterBase = (InputItemText) dataList.get(1);
            // Runs last because a card read writes into sfz_adpterBase and xm_adpterBase, which
            // must already be set.
            yz508dk();
 		}
 	}
 	
 	/**
 	 * Starts the PriteriaIDcard reader only when the device model contains HD508 and the DKBS
 	 * value read from SFDK is the string "true"; with no rows bs stays empty and nothing starts.
 	 */
 	private void yz508dk(){
	     DBHelper db = new DBHelper(this);
	      Cursor cs = null;
	      try{
	          Build bd= new Build();
	          if(Build.MODEL.indexOf("HD508") != -1){
	              String sql="select DKBS from SFDK";
	              cs = db.selectData(sql, null);
	              String bs = "";
	              // Every row is visited, so the last row's value is the one compared.
	              while (cs.moveToNext()) {  
	                  bs =  cs.getString(cs.getColumnIndex("DKBS"));
	              } 
	              if(bs.equals("true")){
	                  readCard();
	              }
	          }
	      }catch (Exception e) {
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
 	 * Splits each entry at '=', writes the code into the lb-specific *_xb array and the label into
 	 * the returned array; for example "A=B" at index i gives code "A" and label "B". Each call
 	 * replaces both arrays; null or empty input, or an lb other than mz, gkcd or ryzt, returns
 	 * null and changes nothing.
 	 */
 	public String [] getSZ(String[] sz_,String lb){
 		if(sz_!=null&&sz_.length>0){
 			if(lb.equals("mz")){
 				mz_xb = new String[sz_.length];
 				mz_ = new String[sz_.length];
 	 			for(int i=0;i<sz_.length;i++){
 	 				String[] spStr = sz_[i].split("=");
 	 				if(spStr!=null&&spStr.length>0){
 	 					mz_xb[i] = spStr[0];
 	 					mz_[i] = spStr[1];
 	 				}
 	 			}
 	 			return mz_;
 			}else if(lb.equals("gkcd")){
 				gkcd_xb = new String[sz_.length];
 				gkcd_ = new String[sz_.length];
 	 			for(int i=0;i<sz_.length;i++){
 	 				String[] spStr = sz_[i].split("=");
 	 				if(spStr!=null&&spStr.length>0){
 	 					gkcd_xb[i] = spStr[0];	
 	 					gkcd_[i] = spStr[1];
 	 				}
 	 			}
 	 			return gkcd_;
 			}else if(lb.equals("ryzt")){
 				ryzt_xb = new String[sz_.length];
 				ryzt_ = new String[sz_.length];
 	 			for(int i=0;i<sz_.length;i++){
 	 				String[] spStr = sz_[i].split("=");
 	 				if(spStr!=null&&spStr.length>0){
 	 					ryzt_xb[i] = spStr[0];
 	 					ryzt_[i] = spStr[1];
 	 				}
 	 			}
 	 			return ryzt_;
 			}
 		}
 		return null;
 	}
 	
     /** 初始化NFC读卡*/
     private void initNFCData(){
         // The fixed address list and port are passed straight to OTGReadCardAPI, as is
         // setpathflag(2).
         IPArray=new ArrayList<String>();
         portin=19018;
         String ip1 = "203.0.113.10";
         IPArray.add(ip1);
         ReadCardAPI=new OTGReadCardAPI(this.getApplicationContext(),IPArray);
         ReadCardAPI.setport(portin);
         ReadCardAPI.setpathflag(2);     
         // getDefaultAdapter returns null when the device has no NFC, so the dispatch objects are
         // then never built.
         mAdapter = NfcAdapter.getDefaultAdapter(this.getApplicationContext()); 
         if(mAdapter != null){
             init_NFC();
         }  
     }
     
     
 	/**
 	 * Tag intents arrive here because pi targets this activity with SINGLE_TOP. While readflag is
 	 * 1 further tags are dropped; otherwise the intent is saved, ID and name are cleared, and the
 	 * read is queued.
 	 */
 	@Override
 	public void onNewIntent(Intent intent){
 		super.onNewIntent(intent);	
 		if(readflag!=1){
 			inintent=intent;
 			readflag = 1;
 			((InputItemText) dataList.get(0)).SetValue("");
 			((InputItemText) dataList.get(1)).SetValue("");
 			// Zero delay still defers the read to the main looper until onNewIntent has returned.
 			mHandler.sendEmptyMessageDelayed(MESSAGE_VALID_NFCBUTTON,0);
 		}
 	}
 	
     @Override
     public void onPause() {
         super.onPause();
         // Foreground dispatch is only allowed while the activity is resumed, so it is disabled
         // here and re-enabled in onResume.
         if(mAdapter != null){
             stopNFC_Listener();
         }
         
     }
 	
     @Override
     protected void onResume()
     {
         super.onResume(); 
         if(mAdapter != null){
     	    startNFC_Listener();
         }    
     }
     /**
      * Latest accepted tag intent, kept for mHandler to read.
      */
     private Intent inintent=null;
     
     /**
      * 1 while an NFC read is queued or running, 0 otherwise.
      */
     private int readflag=0;
     
     /** 启动移动读卡监听*/
     private void startNFC_Listener(){
         mAdapter.enableForegroundDispatch(this, pi, new IntentFilter[]{tagDetected},mTechLists);
     }
     
     
     /** 停止移动读卡监听*/
     private void stopNFC_Listener(){
         mAdapter.disableForegroundDispatch(this);
     }   
     
     /** 初始化移动读卡组件*/
     private void init_NFC(){
         // SINGLE_TOP lets the tag intent reach this running instance through onNewIntent instead
         // of starting a new one.
         pi = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);        
         // Only TECH_DISCOVERED intents whose tag offers NfcB, per mTechLists, are dispatched
         // here.
         tagDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
         tagDetected.addCategory(Intent.CATEGORY_DEFAULT);        
         mTechLists = new String[][] { new String[] { NfcB.class.getName() } };
     } 

     public static final int MESSAGE_VALID_NFCBUTTON=16;   
     /**
      * Set in initNFCData and reapplied to the reader before every handled message.
      */
     private int portin ;
     /**
      * Created on the main thread, so reads and field updates run on the main looper.
      */
     private final Handler mHandler = new Handler() {
     public void handleMessage(Message msg) {
    	 ReadCardAPI.setport(portin);
		 switch (msg.what) {

		 case MESSAGE_VALID_NFCBUTTON:
			 // States 2, 41, 42 and 43 only show the matching toast, and any other value except 90
			 // shows nothing.
			 int state = ReadCardAPI.NfcReadCard(inintent);
			 if (state == 2) {
				 Toast.makeText(TsqtSearchActivity.this, "nfc接收数据超时,请重试！",Toast.LENGTH_SHORT).show();
			 }
			 if (state == 41) {
				 Toast.makeText(TsqtSearchActivity.this, "读卡失败,请重试！",Toast.LENGTH_SHORT).show();
			 }
			 if (state == 42) {
				 Toast.makeText(TsqtSearchActivity.this, "没有找到nfc服务器,请重试！",Toast.LENGTH_SHORT).show();
			 }
			 if (state == 43) {
				 Toast.makeText(TsqtSearchActivity.this, "nfc服务器繁忙,请重试！",Toast.LENGTH_SHORT).show();
			 }
			 // The fields are filled only when the stored device model sbxh contains HD508; either
			 // way release() is called, but only on this state.
			 if (state == 90) {
				 SharedPreferences spfSet = getSharedPreferences("policeInfo",MODE_PRIVATE);
				 String ph = spfSet.getString("sbxh","");					 
				 if(ph.indexOf("HD508")!=-1){
					 ((InputItemText) dataList.get(0)).SetValue(ReadCardAPI.CardNo());
	 				 ((InputItemText) dataList.get(1)).SetValue(ReadCardAPI.Name());
				 }else{
					 Toast.makeText(TsqtSearchActivity.this, "读卡失败,请检查设备是否拥有NFC功能！",Toast.LENGTH_SHORT).show();
				 }
			     ReadCardAPI.release();
			 }
			 // Reset after every outcome so the next tag intent is accepted.
			 readflag = 0;
		 break;
		 }
	  }
    };
    
	class Xhdk implements View.OnClickListener{
		@Override
		public void onClick(View v) {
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
			//来回切换快速点击判断 快速连续乱点后数据显示错乱
			if(!Validate.isFastClick()){
				// Items are re-read by position on each click, so the order set in initData must
				// stay the same.
				dataList = m_gridView.GetData();
				sfz_adpterBase = (InputItemText) dataList.get(0);
				xm_adpterBase = (InputItemText) dataList.get(1);
				mz_adpterBase = (InputItemSpinner) dataList.get(2);
				gkcd_adpterBase = (InputItemSpinner) dataList.get(3);
				ryzt_adpterBase = (InputItemSpinner) dataList.get(4);
				sfzh=sfz_adpterBase.GetStringResult();
				// At least one of ID number and name must be non-empty.
				if (sfzh.equals("")&& xm_adpterBase.GetStringResult().equals("")) {
					Toast.makeText(TsqtSearchActivity.this, "身份证号或姓名至少输入一项", Toast.LENGTH_SHORT).show();
				} else {
					if (sfzh!= null && sfzh.length() > 0) {
						// A non-empty result is shown as the error and the search stops.
						sfzhyz = SfzVerification.IDCardValidate(sfzh);
						if (!sfzhyz.equals("")) {
							Toast.makeText(TsqtSearchActivity.this, sfzhyz,Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// The loading indicator is closed by QxjPersonHandler when the worker reports
					// back.
					ShowLoading(TsqtSearchActivity.this, "正在查询...");
					// The network post runs off the main thread; its result returns through
					// QxjPersonHandler.
					Thread kpThread = new Thread(new getZdry());
					kpThread.start();
				}
			}
				
		}
	}
    /**
      * @ClassName: getZdry
      * @description 
      * 	查重点人员信息
      */
	class getZdry implements Runnable{
		@Override
		public void run() {
			// Each spinner result is parsed as an integer index into its code array; for example a
			// result of 3 for nation selects mz_xb[3].
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo",MODE_PRIVATE);	
			int _gkcd = Integer.parseInt(gkcd_adpterBase.GetStringResult());
			int _mz = Integer.parseInt(mz_adpterBase.GetStringResult());
			int _ryzt = Integer.parseInt(ryzt_adpterBase.GetStringResult());
			mz = mz_xb[_mz];
			gkcd = gkcd_xb[_gkcd];
			ryzt = ryzt_xb[_ryzt];
 			// A code of 000 is sent as an empty value for that filter.
 			if(ryzt.equals("000")){
 				params.add(new BasicNameValuePair("RYZT",""));
 			}else{
 				params.add(new BasicNameValuePair("RYZT",ryzt));
 			}
 			if(mz.equals("000")){
 				params.add(new BasicNameValuePair("MZ",""));
 			}else{
 				params.add(new BasicNameValuePair("MZ",mz));
 			}
 			if(gkcd.equals("000")){
 				params.add(new BasicNameValuePair("GKCD",""));
 			}else{
 				params.add(new BasicNameValuePair("GKCD",gkcd));
 			}	
 			// SSSQ comes from dwdm in the policeInfo preferences and is null if never stored.
 			params.add(new BasicNameValuePair("SSSQ", spf.getString("dwdm", null)));
 			params.add(new BasicNameValuePair("GMSFHM", sfzh));
 			params.add(new BasicNameValuePair("XM", xm_adpterBase.GetStringResult()));
 			// Sets the static OptRequest timeout to 30*1000 = 30 000 ms before posting.
 			OptRequest.timeout = 30*1000;
			byte[] response= OptRequest.doPost(GetResource.getResource("servicesURL") + "/zdryrcgl/getSwBaseList.action", params, TsqtSearchActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// Each path sends exactly one message: data with result true, a false flag or parse
			// failure with a message, or a null response reported as a network error.
			if (response != null){
				try {
					// parseFrom decodes the protobuf reply; getMessage() true means getJsons()
					// carries the result.
					info.Info.Msg msg = info.Info.Msg.parseFrom(response);
					if (msg.getMessage()){
						String jsons = msg.getJsons();
						bundle.putBoolean("result", true);
						bundle.putString("jsons", jsons);
					} else {
						bundle.putBoolean("result", false);
						bundle.putString("msg", "查询结果为空,请重新输入查询条件");
					}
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
	
	Handler QxjPersonHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs first on every outcome, so the indicator opened by the search listener always
			// closes.
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			try {
				if (result) {
					String jsonStr = msg.getData().getString("jsons");
					// The reply must be a JSON array; its length becomes the count text, and a
					// parse error falls to the catch toast.
					JSONArray arr=new JSONArray(jsonStr);
					Intent i = new Intent();
					i.putExtra("num", "共" + arr.length()+ "条");
					// showField and getName are parallel: label i is shown for JSON key i.
					i.putExtra("showField", new String[] { "姓名", "身份证","民族", "人员状态", "管控程度", "管控对象种类" });
					i.putExtra("getName",new String[] { "XM", "GMSFHM","MZ", "RYZT", "GKCD", "GKDXZL" });
					i.putExtra("jsons", jsonStr);
					i.setClass(TsqtSearchActivity.this,TsqtListActivity.class);
					startActivity(i);	
				} else {
					Toast.makeText(TsqtSearchActivity.this,msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(TsqtSearchActivity.this,"查询信息失败，请核对查询条件", Toast.LENGTH_SHORT).show();
			}
		}

	};
/***********508读卡start***********/
    private Handler mHandler_508 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only what 1 is handled; other message codes are ignored.
			case 1:
				updateGuidInfo(msg.arg1, msg.arg2,msg.obj);
				break;
			}
		}
	};	
    @Override
    public void onReceived(int what, int arg1, int arg2, Object obj) {
        // Reposts the reader callback to mHandler_508 so updateGuidInfo and its UI writes run on
        // the main looper.
        mHandler_508.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }	
	/**
	 * An empty array yields null; otherwise BitmapFactory decodes it and returns null for data it
	 * cannot decode.
	 */
	public Bitmap Bytes2Bimap(byte[] data) {
		if (data.length != 0) {
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} else {
			return null;
		}
	}
	/**
	 * Last SfzVerification result; empty means the ID number passed.
	 */
	private String sfzhyz;
	/**
	 * Sends the power-service stop broadcast and pauses 500 ms before init registers this activity
	 * as the reader callback.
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
	 * Plays the beep, then fills ID number and name from the bundle keys idCode and name; the
	 * player releases itself on completion.
	 */
	private void updateInfo(Bundle bundle) {
		//播放读卡音效
		MediaPlayer mp = MediaPlayer.create(this, R.raw.beep);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();
		sfz_adpterBase.SetValue(bundle.getString("idCode"));
        xm_adpterBase.SetValue(bundle.getString("name"));
	}
	
	/**
	 * Event 999 asks the reader to parse the card, and 2002 then delivers an Info whose bundle
	 * fills the form. 1003, 2000, 2001 and 2004 are ignored, -2004, -2002 and 3001 show their own
	 * toasts, and any other code shows a generic connection toast.
	 */
	private void updateGuidInfo(int arg1, int arg2, Object obj) {
		switch (arg1) {
		case 999:
			// 解析身份证
			priteriaIDcard.getIdCardInfo();
			break;
		case 2002:
			// 显示身份证信息
			updateInfo(((Info) obj).getBundleInfo());
			break;
		case 1003:
		case 2000:
		case 2001:
		case 2004:
			break;
		case -2004:
			Toast.makeText(
					this,
							"设备连接失败，请检查设备是否连接良好,没有背夹到系统设置查看是否关闭读卡",
					Toast.LENGTH_SHORT).show();
			break;
		case -2002:
			// 提示用户读卡失败
			Toast.makeText(this, "扫描失败，请重新扫描！", Toast.LENGTH_SHORT).show();
			break;
		case 3001:
			// 提示用户电量低
			Toast.makeText(this,"为确保二代证正常使用,请及时充电！", Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			Toast.makeText(this,
					"连接失败，请确定背夹配件是否与手机接触良好,没有背夹到系统设置查看是否关闭读卡",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
	/**
	 * The start broadcast is sent only when readCard created priteriaIDcard, so it pairs with the
	 * stop broadcast sent there.
	 */
	protected void onDestroy() {
		if (priteriaIDcard != null) {
			sendBroadcast(new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_START"));
			priteriaIDcard.isRunning = false;
		}
		super.onDestroy();
	}
	
}
