/*
 * Lets a user search house records by owner ID number, owner name, three dropdown filters and a
 * scanned address code, then opens HouseListActivity with the server's JSON result. A search
 * starts from the search button, which needs a name or ID, or at once from a QR scan result split
 * on "@". In both cases initkj copies the form values into fields on the UI thread, then a
 * getHouse worker thread posts them and reports back through houseHandler. The ID and name fields
 * can also be filled from an ID card: by NFC foreground dispatch for NfcB tags read through
 * OTGReadCardAPI on mHandler, or on HD508 models through PriteriaIDcard when the local SFDK flag
 * is "true", with reader events passed through onReceived and mHandler_508. Several methods reach
 * form items by their position in the container, so the order set in initData fixes indices 1 to
 * 5.
 */
package com.lk.sq.fw;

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
import com.lk.sq.fw.fwadd.HouseAddActivity;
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
import com.zbar.lib.EwmTestActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Implements PriteriaIDcard.IdCardCallBack so that readCard can register this activity to receive
 * the reader's events in onReceived.
 */
public class HouseSearchActivity extends TopBarActivity implements PriteriaIDcard.IdCardCallBack
{
    InputContainer m_gridView = null;// 页面最主要的两块，一块是列表类，一块是底部按钮类
    Button m_btnSave = null;
    /**
     * Item list taken from m_gridView; index 1 is the ID text, 2 the name text and 3 to 5 the
     * three spinners, following the append order in initData.
     */
    List<InputItemBase> dataList; 
    private InputItemText dzsm ;	//地址扫描	
    private InputItemSpinner syxs_adpterBase ;	//使用形式
    private InputItemSpinner zzlx_adpterBase ;	//租住类型
    private InputItemSpinner zlzt_adpterBase ;	//租赁状态
    private InputItemText fzxm_adpterBase ;	//房主（户主）姓名
    private InputItemText fzsfz_adpterBase ;	//房主（户主）身份证
	/**
	 * Address code taken from the part after "@" in a QR result and sent as ZZBH; it stays null
	 * until a scan succeeds and keeps its last value for later searches.
	 */
	private String dzbh ;
	/**
	 * The search values below are written by initkj on the UI thread and read by the getHouse
	 * worker, so initkj has to run before each worker starts.
	 */
	private String syxs;
	private String fzxm ;
	private String fzsfz ;
	private String zzlx  ;
	private String zlzt  ;
    /**
     * Filled by getSZ with the part before "=" of each resource entry, one array per spinner.
     */
    private String[] syxs_xb;
    private String[] zzlx_xb;
    private String[] zlzt_xb;
    /**
     * Filled by getSZ with the part after "=", which is what the spinners show; getHouse indexes
     * these arrays with the spinner values.
     */
    private String[] syxs_;
    private String[] zzlx_;
    private String[] zlzt_;
    PriteriaIDcard priteriaIDcard = null;
    private ArrayList<String> IPArray = null ;
	/**
	 * Stays null on devices without NFC, and then the NFC setup and the onResume and onPause
	 * dispatch calls are all skipped.
	 */
	private NfcAdapter mAdapter = null ;  
	private PendingIntent pi = null ;  
	private String[][] mTechLists;
	private IntentFilter tagDetected = null ;
	private Intent inintent = null ;
	/**
	 * Set once in initNFCData and applied again to the reader before each NFC read.
	 */
	private int portin;
	InputItemText xmText;	
	InputItemText sfzText;
	/**
	 * Set to 1 while an NFC read is pending so that onNewIntent ignores further tags; mHandler
	 * puts it back to 0 after any read result.
	 */
	private int readflag = 0;
	public static final int MESSAGE_VALID_NFCBUTTON = 0x10;	
	
	private OTGReadCardAPI ReadCardAPI ;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreateActivity(R.layout.activity_search, savedInstanceState, "房屋信息查询",R.drawable.control_back, getString(R.string.append));
        setLeftBtnListener(new TopBarActivity.OnClickBack());
        setRightBtnListener(new OnClickAppendListener()); 
        m_gridView = (InputContainer) this.findViewById(R.id.InputContainer);
        // initData creates dzsm, so it has to run before the hint is set on the next line.
        initData();
        initNFCData();
        dzsm.SetHint("点击扫描地址二维码");
    }
    //初始化数据
    private void initData()
    {       	
    	if (m_gridView != null)
        {
    		// The order of the adds below fixes the indices that initkj, mHandler and onNewIntent
    		// use with dataList.
    		List<InputItemBase> stringList = new ArrayList<InputItemBase>();
    		View.OnClickListener searchListener = new OnClickSearchListener();
            dzsm = new InputItemText("地址扫描","");	//地址扫描
            dzsm.setEwmListener(new OnClickDwsm());
            stringList.add(dzsm);
            sfzText = new InputItemText("身份证号","");	
            stringList.add(sfzText);
            xmText = new InputItemText("房主姓名","");	
            stringList.add(xmText);
            // getSZ turns "code=label" resource entries into the label list shown by the spinner
            // and keeps both halves for the later search.
            stringList.add(new InputItemSpinner("使用形式",getSZ(getResources().getStringArray(R.array.syxs_cx_category),"syxs")));
            stringList.add(new InputItemSpinner("租住类型",getSZ(getResources().getStringArray(R.array.fwzzlx_category),"zzlx"))); 
            stringList.add(new InputItemSpinner("租赁状态",getSZ(getResources().getStringArray(R.array.zlzt_cx_category),"zlzt")));
            InputItemButton btnsearch= new InputItemButton(getString(R.string.search));
            btnsearch.setLeftBtnListener(searchListener);
            stringList.add(btnsearch);
            m_gridView.AppendData(stringList);
            dataList = m_gridView.GetData();
            // These two references let updateInfo and initkj reach the ID and name items without
            // going back to dataList.
            fzsfz_adpterBase = (InputItemText)dataList.get(1);
            fzxm_adpterBase = (InputItemText)dataList.get(2);
            // Runs last so that the ID and name references are set before a card read can write
            // into them.
            yz508dk();
        }
   }
 
	/**
	 * Starts the PriteriaIDcard reader only when the device model contains "HD508" and the DKBS
	 * value read from SFDK is "true". An empty table leaves bs as "", so no read starts. Any
	 * exception is printed, and the cursor and database are closed in every case.
	 */
	private void yz508dk() {
		DBHelper db = new DBHelper(this);
		Cursor cs = null;
        try
        {	
        	Build bu = new Build();
        	// MODEL is a static field; reading it through the new Build instance gives the same
        	// value.
        	if (bu.MODEL.indexOf("HD508") != -1)
        	{
        		String sql = "select DKBS from SFDK";
    	    	cs = db.selectData(sql,null);
    	    	String bs="";
    	    	// Each row overwrites bs, so only the last row's DKBS value decides.
    	    	while (cs.moveToNext()) 
    	    	{
        			bs= cs.getString(cs.getColumnIndex("DKBS")); 
        		}
    	    	if(bs.equals("true"))
    	    	{
    	    		readCard();
    	    	}
        	}
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
           if (cs != null)
            {
                cs.close();
            }
            if (db != null)
            {
                db.sqlClose();
            }
        }
	}
    
	/**
	 * Request code 0 comes from OnClickDwsm. A result such as "A@7" puts "A" in the address field
	 * and "7" in dzbh, then starts a search at once without the name or ID check the search button
	 * makes. Text with no "@" gives one part and shows the format error; extra parts after the
	 * second are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 0:  // 地址二维码扫描结果
			if (resultCode == RESULT_OK)
			{
				String resultStr = data.getExtras()  
					.getString("result");
				if (resultStr != null && !resultStr.equals(""))
				{
				  
		   		  String[] str = resultStr.split("@");
		   		  if (str != null && str.length > 1)
		   		  {
		   		  if (str.length > 0){		   			  
		   			dzbh = str[1];
		   		    dzsm.SetValue(str[0]);
		   			// The loading dialog is closed by houseHandler when the worker reports back.
		   			this.ShowLoading(this, "正在查询...");
		   			initkj();
					Thread personThread = new Thread(new getHouse());
					personThread.start();
		   		  }
		   		  }
		   		  else
		   		  {
		   			  Toast.makeText(HouseSearchActivity.this, "二维码扫描内容格式不正确！", Toast.LENGTH_SHORT).show();
		   		  }
				}
				else
				{ 
					Toast.makeText(HouseSearchActivity.this, "二维码扫描为空！", Toast.LENGTH_SHORT).show();
				}
			}
				break;
		}
    }
	
	/**
	 * Created on the main thread, so it runs there, where the worker's result can update the UI
	 * and start the list screen. The loading dialog is closed first so that it goes away on
	 * success and on failure alike.
	 */
	Handler houseHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			try{
			if (result) // 查询成功
			{
				String jsonStr = msg.getData().getString("jsons");
				// The JSON is parsed only to count its entries for the "共N条" text; the raw string
				// is passed on unchanged, and JSON that will not parse falls to the catch toast.
				JSONArray arr = new JSONArray(jsonStr);
				Intent i = new Intent();
				i.putExtra("num", "共" + arr.length() + "条");
				// showField and getName are parallel arrays: each display label matches the JSON
				// key at the same position, for example "房主姓名" with XM.
				i.putExtra("showField", new String[]{"房主姓名","身份证","房屋类别","地址"});
				i.putExtra("getName", new String[]{"XM","GMSFHM","FWLB_NAME","SZDXZ"});
				i.putExtra("jsons", jsonStr);
				i.setClass(HouseSearchActivity.this, HouseListActivity.class);
				startActivity(i);
			}
			else
			{
				// A false result is a network or parse failure; the worker's "msg" text tells which.
				Toast.makeText(HouseSearchActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			}
			}catch(Exception e){
				Toast.makeText(HouseSearchActivity.this, "查询信息失败，请核对查询条件", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Takes a fresh copy of the form values from the container items into the shared fields; the
	 * spinners are fetched again at positions 3 to 5 each time.
	 */
	public void initkj(){	    
		dataList = m_gridView.GetData();		
	    syxs_adpterBase = (InputItemSpinner) dataList.get(3);
        zzlx_adpterBase = (InputItemSpinner) dataList.get(4);
        zlzt_adpterBase = (InputItemSpinner) dataList.get(5);
	    fzxm = fzxm_adpterBase.GetStringResult();
		fzsfz = fzsfz_adpterBase.GetStringResult();
		syxs = syxs_adpterBase.GetStringResult();
		zlzt = zlzt_adpterBase.GetStringResult();
		zzlx= zzlx_adpterBase.GetStringResult();
	}
	
    /**
     * bz chooses which pair of arrays is filled: "syxs", "zzlx" or "zlzt". Each entry is split on
     * "=", so "1=A" stores "1" in the _xb array and "A" in the label array that is returned.
     * Entries are expected in code=label form, because the part after "=" is read directly.
     */
    public String[] getSZ(String[] str,String bz){
    	if(str!=null && str.length>0){
    		if(bz.equals("syxs")){
    			syxs_xb = new String[str.length];
    			syxs_ = new String[str.length];
    			for (int i = 0; i < str.length; i++){
    				String[] spStr = str[i].split("=");
    				if(spStr!=null && spStr.length>0){
    					syxs_xb[i] = spStr[0];
    					syxs_[i] = spStr[1];
    				}
    			}
    			return syxs_;
    		}
    		else if(bz.equals("zzlx")){
    			zzlx_xb = new String[str.length];
    			zzlx_ = new String[str.length];
    			for (int i = 0; i < str.length; i++){
    				String[] spStr = str[i].split("=");
    				if(spStr!=null && spStr.length>0){
    					zzlx_xb[i] = spStr[0];
    					zzlx_[i] = spStr[1];
    				}
    			}
    			return zzlx_;
    		}
    		else if(bz.equals("zlzt")){
    			zlzt_xb = new String[str.length];
    			zlzt_ = new String[str.length];
    			for (int i = 0; i < str.length; i++){
    				String[] spStr = str[i].split("=");
    				if(spStr!=null && spStr.length>0){
    					zlzt_xb[i] = spStr[0];
    					zlzt_[i] = spStr[1];
    				}
    			}
    			return zlzt_;
    		}
    	}
    	// Reached for a null or empty array or for any other bz value, and null is returned.
    	return null;
    }
    
	/**
	 * Sets up the OTG card reader with its server list, port and path flag whether or not NFC
	 * exists; only the NFC dispatch setup depends on the adapter.
	 */
	private void initNFCData(){
		IPArray = new ArrayList<String>();
		portin = 19018;
		IPArray.add("203.0.113.10");
		ReadCardAPI = new OTGReadCardAPI(getApplicationContext(), IPArray);
		ReadCardAPI.setport(portin);
		ReadCardAPI.setpathflag(2);
		
		mAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
		if(mAdapter!=null){
			init_NFC();
		}
	}
	
	/**
	 * Runs the NFC card read posted by onNewIntent, using the intent saved in inintent. The status
	 * codes are matched to the toasts shown, and codes not listed give no message. Only status 90
	 * fills the fields, and only when the saved device model "sbxh" contains "HD508"; the reader
	 * is released only in that branch.
	 */
	private final Handler mHandler = new Handler() {  
        public void handleMessage(Message msg)  
        {
        	ReadCardAPI.setport(portin);  
            switch (msg.what) {  
                case MESSAGE_VALID_NFCBUTTON:  
                {
                	int tt = ReadCardAPI.NfcReadCard(inintent);
                	if(tt==2)
                	{
                		Toast.makeText(HouseSearchActivity.this, "nfc接收数据超时,请重试！", Toast.LENGTH_SHORT).show(); 
                	}
                	if(tt==41)
                	{
                		Toast.makeText(HouseSearchActivity.this, "读卡失败,请重试！", Toast.LENGTH_SHORT).show(); 
                	}
                	if(tt==42){
                		Toast.makeText(HouseSearchActivity.this, "没有找到nfc服务器,请重试！", Toast.LENGTH_SHORT).show(); 
                	}
                	if(tt==43){
                		Toast.makeText(HouseSearchActivity.this, "nfc服务器繁忙,请重试！", Toast.LENGTH_SHORT).show(); 
                	}
                	if(tt==90)
                	{
                		SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);
            			String sbxh = spf.getString("sbxh", "");
            			if(sbxh.indexOf("HD508")!=-1){                			
                			((InputItemText)dataList.get(1)).SetValue(ReadCardAPI.CardNo());
                			((InputItemText)dataList.get(2)).SetValue(ReadCardAPI.Name());
                			
            			}
            			else{
                			Toast.makeText(HouseSearchActivity.this, "读卡失败,请检查设备是否拥有NFC功能！", Toast.LENGTH_SHORT).show(); 
            			}
            			ReadCardAPI.release();		
                	}
                	// Reset for every result so that the next tag is accepted.
                	readflag = 0;
                	break;  
                }
                default:
                	break;
            }  
        }

	};
	
	
    
    /**
     * The PendingIntent is built with FLAG_ACTIVITY_SINGLE_TOP, so a dispatched tag comes back to
     * this instance here. The ID and name fields are cleared before the read, and a tag that
     * arrives while readflag is 1 is dropped.
     */
    public void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);
        if(readflag!=1){
        	inintent = intent;
        	readflag = 1;
        	((InputItemText)dataList.get(1)).SetValue("");
			((InputItemText)dataList.get(2)).SetValue("");
        	// The read runs later from the message queue rather than inside onNewIntent.
        	mHandler.sendEmptyMessageDelayed(MESSAGE_VALID_NFCBUTTON, 0);
        }
    }  
    
    /**
     * Foreground dispatch may only be active while the activity is resumed, so it is turned off
     * here and turned on again in onResume.
     */
    public void onPause() {  
        super.onPause();  
        if (mAdapter!= null) { 
        	stopNFC_Listener();  
        } 
    }  
      
    protected void onResume() {  
        super.onResume();  
        if (mAdapter!= null) {
        	 startNFC_Listener();  
        }   
    }  
    
    private void startNFC_Listener() {  
        mAdapter.enableForegroundDispatch(this, pi, new IntentFilter[]{tagDetected},  mTechLists);  
    }

    private void stopNFC_Listener() {  
        mAdapter.disableForegroundDispatch(this);   
    }
    
	
    /**
     * Builds what startNFC_Listener passes on: a PendingIntent back to this activity, a
     * TECH_DISCOVERED filter and a tech list limited to NfcB.
     */
    private void init_NFC()
    {
    	pi = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    	tagDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);  
    	tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
    	mTechLists = new String[][] { new String[] { NfcB.class.getName() } };
    }
    
	/**
	 * Decodes the bytes as an image, and returns null for an empty array.
	 */
	public Bitmap Bytes2Bimap(byte[] b) {
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}
	
    /**
     * Worker that builds the search form and posts it with a 30-second timeout, then sends a
     * Bundle to houseHandler. On success the Bundle holds result true and "jsons"; otherwise it
     * holds result false and a "msg" text.
     */
    class getHouse implements Runnable
	{
		@Override
		public void run()
		{	
			List<NameValuePair> params = new ArrayList<NameValuePair>();
	        SharedPreferences spf = getSharedPreferences("policeInfo",MODE_PRIVATE);	        
	        // The spinner values are treated as positions into the label arrays; for example syxs
	        // "0" gives syxs_[0].
	        int fwsyxs =Integer.parseInt(syxs);
	        int fwzlzt = Integer.parseInt(zlzt);
	        int fwzzlx = Integer.parseInt(zzlx);
		   		  
			String str_syxs = syxs_[fwsyxs];
			String str_zlzt = zlzt_[fwzlzt];
			String str_zzlx = zzlx_[fwzzlx];
			
			// When the chosen label is the placeholder "请选择", the filter is sent empty; otherwise
			// the spinner value itself is sent, not its label.
			if(str_syxs.equals("请选择"))
			{
				params.add(new BasicNameValuePair("SYXS",""));
			}
			else
			{
				params.add(new BasicNameValuePair("SYXS", syxs));
			}
			
			if(str_zlzt.equals("请选择"))
			{
				params.add(new BasicNameValuePair("ZLZT", ""));
			}
			else
			{
				params.add(new BasicNameValuePair("ZLZT", zlzt));
			}
			
			if(str_zzlx.equals("请选择"))
			{
				params.add(new BasicNameValuePair("ZZLX", ""));
			}
			else
			{
				params.add(new BasicNameValuePair("ZZLX", zzlx));
			}

			params.add(new BasicNameValuePair("GMSFHM", fzsfz));
			params.add(new BasicNameValuePair("XM", fzxm));
			params.add(new BasicNameValuePair("ZZBH", dzbh));
			// DJDW and SSSQ both take the saved "dwdm" value, which is null when it was never
			// saved.
			params.add(new BasicNameValuePair("DJDW",spf.getString("dwdm", null)));
			params.add(new BasicNameValuePair("SSSQ",spf.getString("dwdm", null)));
			
			// The timeout is a static field on OptRequest, so it applies to every later request
			// made through that class as well.
			OptRequest.timeout = 30000;  //单位为毫秒
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/house/getBaseList.action", params, HouseSearchActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null or empty response counts as a network failure, and a response that does not
			// parse as Info.Msg counts as a query failure.
			if (by != null && by.length > 0) //网路连接成功
			{
				try
				{
					info.Info.Msg msg = info.Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					houseHandler.sendMessage(message);
				}
				catch (Exception e)
				{
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					houseHandler.sendMessage(message);
				}
			}
			else  // 网络连接失败
			{
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				houseHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Sends the power-service stop broadcast, waits 500 ms on the calling thread, which is the UI
	 * thread when called from onCreate, then registers this activity as the reader callback.
	 * onDestroy sends the matching start broadcast.
	 */
	public void readCard(){
    	priteriaIDcard = new PriteriaIDcard();
		Intent intent = new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_STOP");   //关闭安全服务
		sendBroadcast(intent); 
		try
        {
            Thread.sleep(500);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    	priteriaIDcard.init(this, this);
    }
	
	 /**
	  * Plays a beep and releases the player when it finishes, then copies the "idCode" and "name"
	  * values into the ID and name fields.
	  */
	 private void updateInfo(Bundle bu) { 
		 	MediaPlayer mp =MediaPlayer.create(this, R.raw.beep);		
		 	mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		 		@Override
		 		public void onCompletion(MediaPlayer player) {
		 			player.release();
		 		}
		 	});
		 	mp.start();
	        fzsfz_adpterBase.SetValue(bu.getString("idCode"));
	        fzxm_adpterBase.SetValue(bu.getString("name"));
	    }
	
	/**
	 * arg1 is the reader's status. Code 999 asks the reader for the card data, and 2002 delivers
	 * it as an Info whose Bundle updateInfo shows.
	 */
	private void updateGuidInfo(int arg1, int arg2, Object obj) {
	        switch (arg1) {
	            case -2004:
	                Toast.makeText(HouseSearchActivity.this, "设备连接失败，请检查设备是否连接良好,没有背夹到系统设置查看是否关闭读卡", Toast.LENGTH_SHORT)  
		   		     .show();
	                break;
	            case -2002:
	                Toast.makeText(HouseSearchActivity.this, "扫描失败，请重新扫描！", Toast.LENGTH_SHORT)  
		   		     .show();
	                break;
	            case 999:  	//连接硬件成功可以读卡
	            	priteriaIDcard.getIdCardInfo();
	                break;
	            // These statuses need no action and are ignored without a message.
	            case 1003:
	            case 2000:
	            case 2001:
	            case 2004:
	                break;
	            case 2002:  	//读取到身份证信息
	                updateInfo(((Info) obj).getBundleInfo());
	                break;
	            case 3001:
	                Toast.makeText(HouseSearchActivity.this, "为确保二代证正常使用,请及时充电！", Toast.LENGTH_SHORT)  
		   		     .show();
	                break;
	            // Any status not listed above shows the generic connection failure toast.
	            default:
	                Toast.makeText(HouseSearchActivity.this, "连接失败，请确定背夹配件是否与手机接触良好,没有背夹到系统设置查看是否关闭读卡", Toast.LENGTH_SHORT)  
		   		     .show();
	                break;
	        }
	    }

	 /**
	  * Main-thread handler; it passes only messages with what == 1 to updateGuidInfo.
	  */
	 private Handler mHandler_508 = new Handler() {
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            switch (msg.what) {
	                case 1:
	                	updateGuidInfo(msg.arg1, msg.arg2, msg.obj);
	                    break;
	            }
	        }
	    };
	
	 /**
	  * Posting through mHandler_508 moves each reader event onto the main thread, where the toasts
	  * and field updates run, whatever thread the reader calls from.
	  */
	 @Override
	 public void onReceived(int what, int arg1, int arg2, Object obj) 
	 {
		 mHandler_508.obtainMessage(what, arg1, arg2, obj).sendToTarget();
	 }
	 
	 protected void onDestroy(){
  		// priteriaIDcard is only non-null if readCard ran, so the power service is only restarted
  		// when it was stopped.
  		if(priteriaIDcard!=null){
  			Intent intent = new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_START");
	        sendBroadcast(intent);
	        priteriaIDcard.isRunning=false;
  		}
  		super.onDestroy();
  	}
    
    /**
     * Opens HouseAddActivity from the top bar's right button, skipping the tap when
     * Validate.isFastClick reports a rapid repeat.
     */
    class OnClickAppendListener implements View.OnClickListener
    {
		@Override
		public void onClick(View arg0)
		{
			if (!Validate.isFastClick())
			{
				Intent in = new Intent();
				in.setClass(HouseSearchActivity.this, HouseAddActivity.class);
				startActivity(in);
			}
		}
    } 
    
    class OnClickDwsm implements View.OnTouchListener{

		@Override
		public boolean onTouch(View arg0, MotionEvent touch) {
			// The scanner opens once per tap. Returning false leaves the touch to other handlers.
			if(touch.getAction()==MotionEvent.ACTION_UP)
			{
				// Request code 0 sends the scan result to the case 0 branch of onActivityResult.
				Intent in = new Intent();
				in.setClass(HouseSearchActivity.this, EwmTestActivity.class);
				startActivityForResult(in,0);
   			  }
   			return false;
		}
	}
    
    class OnClickScanCardListener implements View.OnClickListener
    {
		@Override
		public void onClick(View arg0)
		{
		}
    }

    /**
     * Copies the form values with initkj, then starts the worker only when a name or an ID number
     * has been entered. An address scanned earlier is still sent through dzbh.
     */
    class OnClickSearchListener implements View.OnClickListener
    {
		@Override
		public void onClick(View arg0)
		{
			if (!Validate.isFastClick())
			{
				initkj();
				// Spinner choices alone are not enough; with both text fields empty the search is
				// refused.
				if (fzxm.equals("") && fzsfz.equals(""))
				{
					Toast.makeText(HouseSearchActivity.this, "至少输入一条查询条件", Toast.LENGTH_SHORT).show();
				}
				else
				{
					ShowLoading(HouseSearchActivity.this, "正在查询...");
					Thread personThread = new Thread(new getHouse());
					personThread.start();
				}
			}
		}
    }
       
}
