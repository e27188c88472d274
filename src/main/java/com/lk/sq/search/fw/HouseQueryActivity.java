/*
 * Runs a house-information search screen. It builds a form with an address scan field, ID number,
 * owner name, three spinners and a search button. A search click, or a scanned address QR code,
 * packs the entered values into an Intent and opens FwList. The owner's ID number and name can be
 * filled in two ways: NFC tag intents from foreground dispatch are read by OTGReadCardAPI through
 * mHandler, and on matching device models a callback reader started by readCard reports through
 * onReceived and mHandler_508. Both paths write to list positions 1 and 2, so the item order in
 * initData is a contract that initkj, the handlers and onNewIntent all depend on.
 */
package com.lk.sq.search.fw;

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
import com.lk.ui.input.InputItemButton;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.DBHelper;
import com.lk.util.Validate;
import com.otg.idcard.OTGReadCardAPI;
import com.zbar.lib.EwmTestActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 房屋信息查询
 */
public class HouseQueryActivity extends TopBarActivity implements PriteriaIDcard.IdCardCallBack {
    /**
     * The message code onNewIntent posts to mHandler to start an NFC read; it is the only case
     * mHandler handles.
     */
    public static final int MESSAGE_VALID_NFCBUTTON = 16;
    private int portin;
    InputContainer m_gridView = null;
    Button m_btnSave = null;
    List<InputItemBase> dataList;
    InputItemText xmText, sfzText;
    PriteriaIDcard priteriaIDcard = null;
    private ArrayList<String> IPArray = null;
    private OTGReadCardAPI ReadCardAPI;
    private InputItemText dzsm;
    private InputItemText fzsfz_adpterBase;// 房主身份证
    private InputItemText fzxm_adpterBase;// 房主姓名
    private InputItemSpinner syxs_adpterBase;// 使用形式
    private InputItemSpinner zzlx_adpterBase;// 租住类型
    private InputItemSpinner zlzt_adpterBase;// 租赁状态
    private String syxs;
    private String zlzt;
    private String zzlx;
    private String dzbh;
    private String fzsfz;
    private String fzxm;
    /**
     * The label arrays hold the text after '=' in each resource entry; searchMsage indexes them
     * with the parsed spinner values.
     */
    private String[] zzlx_;
    private String[] syxs_;
    private String[] zlzt_;
    /**
     * The parallel code arrays hold the text before '=', at the same index as the matching label.
     */
    private String[] zzlx_xb;
    private String[] syxs_xb;
    private String[] zlzt_xb;
    private NfcAdapter mAdapter = null;
    private PendingIntent pi = null;
    private IntentFilter tagDetected = null;
    private Intent inintent = null;
    private String[][] mTechLists;
    /**
     * Set to 1 while an NFC read is pending and back to 0 when mHandler finishes, so a second tag
     * intent that arrives mid-read is ignored.
     */
    private int readflag = 0;
    
    /**
     * This handler is created without an explicit Looper, so it binds to the looper of the thread
     * that builds the activity, and the NFC read runs there.
     */
    private final Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            // The port is set again before every read, so each read uses portin whatever the API
            // was left with.
            ReadCardAPI.setport(portin);
            switch (msg.what) {
                case MESSAGE_VALID_NFCBUTTON:
                	// The result code picks the feedback: 2, 41, 42 and 43 each show a retry
                	// toast, and only 90 fills the form.
                	int tt = ReadCardAPI.NfcReadCard(inintent);
                	if(tt==2)
                   	{
                   		Toast.makeText(HouseQueryActivity.this,"nfc接收数据超时,请重试！", Toast.LENGTH_SHORT).show();
                   	}
                	if(tt==41)
                   	{
                   		Toast.makeText(HouseQueryActivity.this,"读卡失败,请重试！", Toast.LENGTH_SHORT).show();
                   	}
                   	if(tt==42)
                   	{
                   		Toast.makeText(HouseQueryActivity.this,"没有找到nfc服务器,请重试！", Toast.LENGTH_SHORT).show();
                   	}
                   	if(tt==43)
                   	{
                   		Toast.makeText(HouseQueryActivity.this,"nfc服务器繁忙,请重试！", Toast.LENGTH_SHORT).show();
                   	}
        			if(tt==90)
        			{	
        				SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);
                		// On 90 the card number and name go into the ID and name fields only when
                		// the stored zdbh preference contains "HD508"; any other value shows the
                		// no-NFC toast instead. release() is called in both branches.
                		if(spf.getString("zdbh", "").indexOf("HD508")!=-1)
        				{
		                	((InputItemText) dataList.get(1)).SetValue(ReadCardAPI.CardNo()); 
		               	    ((InputItemText) dataList.get(2)).SetValue(ReadCardAPI.Name());  
        				}else
        				{
        					Toast.makeText(HouseQueryActivity.this,"读卡失败,请检查设备是否拥有NFC功能！", Toast.LENGTH_SHORT).show();
        				}
            			ReadCardAPI.release();
        			}
			        // This reset runs for every result code, including unknown ones, so the next
			        // tag intent is always accepted.
			        readflag = 0;
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// dzsm is created inside initData, so the SetHint call below must come after initData.
    	super.onCreateActivity(R.layout.activity_search, savedInstanceState, "房屋信息查询", R.drawable.control_back);
	    setLeftBtnListener(new OnClickBack());
        m_gridView = (InputContainer) findViewById(R.id.InputContainer);
        initData();
        initNFCData();
        dzsm.SetHint("点击扫描地址二维码");
    }
    
    private void initData() {
        // If the container is missing, dataList and the input fields stay null, and later list
        // lookups cannot run.
        if (m_gridView != null) {
        	List<InputItemBase> stringList = new ArrayList<InputItemBase>();
        	OnClickSearchListener searchListener = new OnClickSearchListener();
        	dzsm = new InputItemText("地址扫描", "");
        	dzsm.setEwmListener(new OnClickDwsm());
            stringList.add(dzsm);
            sfzText = new InputItemText("身份证号", "");            
            stringList.add(sfzText);
            xmText = new InputItemText("房主姓名", "");          
            stringList.add(xmText);
        	// Each getSZ call also fills that category's code and label arrays as a side effect,
        	// and searchMsage reads those arrays later.
        	stringList.add(new InputItemSpinner("使用形式", getSZ(getResources().getStringArray(R.array.syxs_cx_category), "syxs")));
        	stringList.add(new InputItemSpinner("租住类型", getSZ(getResources().getStringArray(R.array.fwzzlx_category), "zzlx")));
        	stringList.add(new InputItemSpinner("租赁状态", getSZ(getResources().getStringArray(R.array.zlzt_cx_category), "zlzt")));
            InputItemButton btnsearch = new InputItemButton(getString(R.string.search));
            btnsearch.setLeftBtnListener(searchListener);
            stringList.add(btnsearch);
            
            m_gridView.AppendData(stringList);
            // The list is read back from the container so that the positions used below and
            // elsewhere match what it actually holds.
            dataList = m_gridView.GetData();
            
            fzsfz_adpterBase = ((InputItemText) dataList.get(1));
            fzxm_adpterBase = ((InputItemText) dataList.get(2));
            yz508dk();
        }
    }

	/**
	 * Starts the callback card reader only when Build.MODEL contains "HD508" and the SFDK table's
	 * DKBS value is the string "true".
	 */
	private void yz508dk() {
		
		DBHelper db = new DBHelper(
				this);
		Cursor cs = null;
		try {
			Build build = new Build();
			if(build.MODEL.indexOf("HD508") != -1){
				String sql = "select DKBS from SFDK";

				cs = db.selectData(sql, null);
				String bs = "";
				// Every row overwrites bs, so only the last row's DKBS counts; with no rows bs
				// stays "" and the reader is not started.
				while (cs.moveToNext()) {
					bs = cs.getString(cs.getColumnIndex("DKBS"));
				}
				if(bs.equals("true")){
					
					readCard();
				}
				
			}
		} catch (Exception e) {
			// Any failure, including one from readCard, is only printed, and the screen opens
			// without the reader.
			e.printStackTrace();
		}finally{
		
			// The finally block closes the cursor and the helper whether the query succeeded or
			// threw.
			if (null != cs)
				cs.close();
			if (null != db) {
				db.sqlClose();
			}
		}
		
	}
    /**
     * 接收地址二维码参数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 comes from the QR scanner that OnClickDwsm starts.
        switch(requestCode)
         {
            case 0 :
            	if(resultCode==RESULT_OK)
             {
                Bundle extras = data.getExtras();
                String resultStr = extras.getString("result");
                if(resultStr!= null && !resultStr.equals("")){
                	// The scan text is split on '@' into a display part and an address code. For
                	// example "Road 5@A12" shows "Road 5" and sets dzbh to "A12"; text with no '@'
                	// gives one piece and the format toast.
                	String[] str = resultStr.split("@");
                	if(null!=str&&str.length>1){
                		if(str.length>0){
                			dzbh = str[1];
                			dzsm.SetValue(str[0]);
                			ShowLoading(HouseQueryActivity.this,"正在查询...");
                			// This path goes straight from initkj to searchMsage and skips the
                			// search button's rule that a name or ID must be present, because dzbh
                			// alone is the condition here.
                			initkj();
                        	searchMsage();
                        }
                	}else{
                		Toast.makeText(this, "二维码扫描内容格式不正确！", Toast.LENGTH_SHORT).show();
                	}
                }else{
                	Toast.makeText(this, "二维码扫描为空！", Toast.LENGTH_SHORT).show();
                }
             }
             break ;
         }
    }
	
    /**
     * Refreshes the field references and copies the current values into the String fields that
     * searchMsage reads. Positions 1 to 5 must match the order in initData.
     */
    public void initkj() {
    	dataList = m_gridView.GetData();
    	fzsfz_adpterBase = ((InputItemText) dataList.get(1));
        fzxm_adpterBase = ((InputItemText) dataList.get(2));//房主姓名
        syxs_adpterBase = ((InputItemSpinner) dataList.get(3));//使用形式
        zzlx_adpterBase = ((InputItemSpinner) dataList.get(4));//租住类型
        zlzt_adpterBase = ((InputItemSpinner) dataList.get(5));//租赁状态
        fzxm = fzxm_adpterBase.GetStringResult();
        fzsfz = fzsfz_adpterBase.GetStringResult();
        syxs = syxs_adpterBase.GetStringResult();
        zlzt = zlzt_adpterBase.GetStringResult();
        zzlx = zzlx_adpterBase.GetStringResult();
    }
    /**
	 * 按条件打开房屋查询结果列表
	 */
	private void searchMsage() {
		SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
		// Each spinner result is parsed as an integer and used as an index into both the label and
		// code arrays, so the spinner order must match the order of the resource entries.
		int fwsyxs = Integer.parseInt(syxs);//使用形式
		int fwzlzt = Integer.parseInt(zlzt);//租赁状态
		int fwzzlx = Integer.parseInt(zzlx);//租住类型
		String str_syxs = syxs_[fwsyxs];
		String str_zlzt = zlzt_[fwzlzt];
		String str_zzlx = zzlx_[fwzzlx];
		Intent in = new Intent();
		// djdw and sssq both take the dwdm preference; if it is absent, each gets null.
		in.putExtra("djdw", spf.getString("dwdm", null));
		in.putExtra("sssq", spf.getString("dwdm", null));
		in.putExtra("str_syxs", str_syxs);
		in.putExtra("str_zlzt", str_zlzt);
		in.putExtra("str_zzlx", str_zzlx);
		in.putExtra("syxs", syxs_xb[fwsyxs]);
		in.putExtra("zlzt", zlzt_xb[fwzlzt]);
		in.putExtra("zzlx", zzlx_xb[fwzzlx]);
    	in.putExtra("fzsfz", fzsfz);
    	in.putExtra("fzxm", fzxm);
    	in.putExtra("dzbh", dzbh);
		// showField and getName are paired by position: each display heading lines up with the
		// column key at the same index.
		in.putExtra("showField", new String[] { "房主姓名","身份证","房屋类别","地址"});
		in.putExtra("getName", new String[] {"XM", "GMSFHM", "FWLB_NAME", "SZDXZ"});
		in.setClass(HouseQueryActivity.this, FwList.class);
		startActivityForResult(in, 1);
	}
	/**
     * 给字段汉字赋值
     */
    public String[] getSZ(String[] str, String bz) {
        if (str != null && str.length > 0) {
            if (bz.equals("syxs")) {
                syxs_xb = new String[str.length];// int
                syxs_ = new String[str.length];// String
                for (int i = 0; i < str.length; i++) {
                    String[] spStr = str[i].split("=");
                    if (spStr != null && spStr.length > 0) {
                        syxs_xb[i] = spStr[0];
                        syxs_[i] = spStr[1];
                    }
                }
                return syxs_;
            } else if (bz.equals("zzlx")) {
                zzlx_xb = new String[str.length];// int
                zzlx_ = new String[str.length];// String
                for (int i = 0; i < str.length; i++) {
                    String[] spStr = str[i].split("=");
                    if (spStr != null && spStr.length > 0) {
                        zzlx_xb[i] = spStr[0];
                        zzlx_[i] = spStr[1];
                    }
                }
                return zzlx_;
            } else if (bz.equals("zlzt")) {
                zlzt_xb = new String[str.length];// int
                zlzt_ = new String[str.length];// String
                for (int i = 0; i < str.length; i++) {
                    String[] spStr = str[i].split("=");
                    if (spStr != null && spStr.length > 0) {
                        zlzt_xb[i] = spStr[0];
                        zlzt_[i] = spStr[1];
                    }
                }
                return zlzt_;
            }

        }
        return null;
    }
    
    class OnClickDwsm implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only finger-up opens the scanner, so one tap starts it once. Returning false leaves
			// the touch for other handling.
			if (event.getAction()==MotionEvent.ACTION_UP) {
				Intent in = new Intent();
				in.setClass(HouseQueryActivity.this, EwmTestActivity.class);
				startActivityForResult(in, 0);
			}
			return false;
		}
	}
	/**
     * 查询按钮
     */
    class OnClickSearchListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        // isFastClick filters out repeated taps before any values are read.
        if (!Validate.isFastClick()){
            initkj();
            // At least one of owner name or ID number must be non-empty; the spinners alone do not
            // allow a search.
            if(fzxm.equals("") && fzsfz.equals("")){
        		Toast.makeText(HouseQueryActivity.this, "至少输入一条查询条件", Toast.LENGTH_SHORT).show();
        	}else{
            	searchMsage();
        	}
          }
        }
    }
    class OnClickScanCardListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }
    private void initNFCData() {
        
        IPArray = new ArrayList<String>();
        // The reader API gets one server address and this port, and mHandler sets the port again
        // before each read.
        portin = 19018;
        IPArray.add("203.0.113.10");
        ReadCardAPI = new OTGReadCardAPI(this.getApplicationContext(), IPArray);
        ReadCardAPI.setport(portin);
        ReadCardAPI.setpathflag(2);
        this.mAdapter = NfcAdapter.getDefaultAdapter(this.getApplicationContext());
        // Without an NFC adapter the dispatch setup is skipped, and onResume and onPause do
        // nothing with NFC.
        if (this.mAdapter != null) {
            this.init_NFC();
        }
    }
    @Override
    public void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);

		// On a new tag, the intent is stored for mHandler, both fields are cleared, and the read
		// is posted rather than run inside onNewIntent.
		if(readflag!=1){
	    	inintent = intent;
	    	readflag = 1;
	    	((InputItemText) dataList.get(1)).SetValue("");
	    	((InputItemText) dataList.get(2)).SetValue("");
	    	mHandler.sendEmptyMessageDelayed(MESSAGE_VALID_NFCBUTTON, 0);
		}
    }
    @Override
    public void onPause() {
        super.onPause();
        if (this.mAdapter != null) {
            // Foreground dispatch is turned off here and back on in onResume, so tag intents reach
            // this activity only while it is in the foreground.
            this.stopNFC_Listener();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.mAdapter != null) {
            this.startNFC_Listener();
        }
    }

    private void startNFC_Listener() {
        this.mAdapter.enableForegroundDispatch(this, this.pi, new IntentFilter[] { this.tagDetected }, this.mTechLists);
    }

    private void stopNFC_Listener() {
        this.mAdapter.disableForegroundDispatch(this);
    }

    private void init_NFC() {
        // The SINGLE_TOP flag delivers tag intents to this instance through onNewIntent instead of
        // starting a new copy.
        this.pi = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        this.tagDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        this.tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
        // The tech list limits dispatch to tags that expose NfcB.
        this.mTechLists = new String[][] { new String[] { NfcB.class.getName() } };
    }
    /**
     * A zero-length array returns null; otherwise BitmapFactory decodes the whole array.
     */
    public Bitmap Bytes2Bimap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }
    public void readCard() {
    	priteriaIDcard = new PriteriaIDcard();
    	// The power-service stop broadcast and the 500 ms sleep run on the calling thread before
    	// the reader is initialised. onDestroy sends the matching start broadcast.
    	sendBroadcast(new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_STOP"));
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        // This activity is passed as both context and callback, so reader events come back through
        // onReceived.
        priteriaIDcard.init(HouseQueryActivity.this, HouseQueryActivity.this);
    }
    private void updateInfo(Bundle bu) {
        // The player releases itself when the beep finishes, so no reference to it is kept.
        MediaPlayer mp = MediaPlayer.create(this, R.raw.beep); 
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mp.start();
        // Only the idCode and name keys of the bundle are used; they fill the owner ID and name
        // fields.
        fzsfz_adpterBase.SetValue(bu.getString("idCode"));
        fzxm_adpterBase.SetValue(bu.getString("name"));
    }

    private void updateGuidInfo(int arg1, int arg2, Object obj) {
        switch (arg1) {
            case -2004:
                Toast.makeText(this, "设备连接失败，请检查设备是否连接良好,没有背夹到系统设置查看是否关闭读卡", Toast.LENGTH_SHORT).show();
                break;
            case -2002:
                Toast.makeText(this, "扫描失败，请重新扫描！", Toast.LENGTH_SHORT).show();
                break;
            // 999 asks the reader for card data; the data then arrives as 2002, carrying an Info
            // object.
            case 999:
                priteriaIDcard.getIdCardInfo();
                break;
            // These codes are ignored on purpose. Any code without its own case falls to the
            // default connection-failure toast.
            case 1003:
            case 2000:
            case 2001:
            case 2004:
                break;
            case 2002:
                updateInfo(((Info) obj).getBundleInfo());
                break;
            case 3001:
                Toast.makeText(this, "为确保二代证正常使用,请及时充电！", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, "连接失败，请确定背夹配件是否与手机接触良好,没有背夹到系统设置查看是否关闭读卡", Toast.LENGTH_SHORT).show();
                break;
        }
    }
    private Handler mHandler_508 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages whose what is 1 are handled; others are dropped without any feedback.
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
        // Posting through mHandler_508 moves the toasts and field updates onto the thread that
        // owns this handler, whatever thread the reader calls back on.
        mHandler_508.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }
    
    
	@Override
	protected void onDestroy() {
		// The power service is restarted only if readCard ran, since priteriaIDcard is set nowhere
		// else.
		if(priteriaIDcard!=null){
		sendBroadcast(new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_START"));
		// The flag on the reader object is cleared before the activity is torn down.
		priteriaIDcard.isRunning = false;
		}
		super.onDestroy();
	}
}
