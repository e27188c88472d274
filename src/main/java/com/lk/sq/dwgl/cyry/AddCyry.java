/*
 * Collects an employee record across two input tabs, checks it, and posts it to the server on a
 * background thread. On success it posts the ID number to a comparison service and raises a
 * vibration and a dialog when a match comes back. Worker threads report through personHandler and
 * bd_handler, and the first starts the second request only after a successful insert. An NFC
 * reader, enabled by foreground dispatch between onResume and onPause, fills the first two basic
 * fields from an ID card through mHandler.
 */
package com.lk.sq.dwgl.cyry;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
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
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import com.lk.R;
import com.lk.sq.lk.dj.LkAddActivity;
import com.lk.ui.HomeTabLayout;
import com.lk.ui.TopBarActivity;
import com.lk.ui.UIUtil;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemBtnText;
import com.lk.ui.input.InputItemDatePicker;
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

/**
 * 添加从业人员
 */
public class AddCyry extends TopBarActivity {

	private HomeTabLayout m_topTabHandle = null;	
	InputContainer m_basicGridView = null;
	InputContainer m_otherGridView =null;
	String jgbh,sfzh,lwxz,sgrq,zxbz,lxdh;
	/**
	 * Parallel arrays filled by getSZ. Each array ending in _xb holds the part before '=', and its
	 * partner ending in a bare underscore holds the label after it, at the same index.
	 */
	String [] xb_xb,xb_,mz_xb,mz_,zx_xb,zx_,lwxz_xb,lwxz_;
	/**
	 * Kept as a field so the NFC path can write the card number into item 0 and the name into item
	 * 1.
	 */
	List<InputItemBase> stringList;
	private InputItemText lxdhText;
	private Vibrator mVibrator;
	public static final int MESSAGE_VALID_NFCBUTTON = 16;//NFCBUTTON返回消息
	private ArrayList<String> IPArray=null;	
	private OTGReadCardAPI ReadCardAPI;	
	private NfcAdapter mAdapter=null;
	private PendingIntent pi=null;
	private IntentFilter tagDetected=null;
	private String[][] mTechLists;
	private Intent inintent=null;
	/**
	 * Set to 1 while a card read is pending; onNewIntent ignores new tags until mHandler sets it
	 * back to 0.
	 */
	private int readflag=0;	
	private int portin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_main_layout, savedInstanceState, getString(R.string.employee_info), R.drawable.control_back,getString(R.string.save));
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());		
		m_topTabHandle = (HomeTabLayout) findViewById(R.id.home_tab);		
		m_topTabHandle.appendView("基本信息",getBasicInfoView());		
		m_topTabHandle.appendView("从业信息",getEmployInfoView());	
		mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);		
		// Runs after both tab views are built because it appends items into m_basicGridView and
		// m_otherGridView, and lxdhText exists only once it has run.
		initData();	
		lxdhText.SetDigital(11);
		initNFCData();
	}
	
	/**
	 * 基本信息
	 * @return
	 */
	private View getBasicInfoView() {
		View basicView = UIUtil.CreateView(this,R.layout.ctrl_input_view);		
		m_basicGridView = (InputContainer) basicView.findViewById(R.id.InputContainer);		
		return basicView;
	}
	

	/**
	 * 从业信息
	 * @return
	 */
	private View getEmployInfoView() {
		View basicView = UIUtil.CreateView(this,R.layout.ctrl_input_view);		
		m_otherGridView = (InputContainer) basicView.findViewById(R.id.InputContainer);		
		return basicView;
	}
	
	
	/**
	 * 数据源
	 */
	private void initData(){
		String[] labelsStrings = getResources().getStringArray(R.array.dan_wei_employee_info_items);
		stringList = new ArrayList<>();
		// Item order is relied on elsewhere: the save listener reads basic index 0 and other
		// indexes 0, 1 and 2, and the NFC path writes basic indexes 0 and 1.
		InputItemBtnText scancard = new InputItemBtnText(labelsStrings[0], "",true);		
		stringList.add(scancard);	
		stringList.add(new InputItemText(labelsStrings[1], ""));
		stringList.add(new InputItemSpinner(labelsStrings[2], getSZ(getResources().getStringArray(R.array.sex_category), "xb")));			
		stringList.add(new InputItemSpinner(labelsStrings[3], getSZ(getResources().getStringArray(R.array.nation_category), "mz")));			
		stringList.add(new InputItemDatePicker(labelsStrings[4], ""));	
		m_basicGridView.AppendData(stringList);	
		
		List<InputItemBase> stringList2 = new ArrayList<>();				
		stringList2.add(new InputItemSpinner(labelsStrings[5], getSZ(getResources().getStringArray(R.array.lao_wu_category), "lwxz"), true));	
		stringList2.add(new InputItemDatePicker(labelsStrings[6], "",true));
		stringList2.add(new InputItemSpinner(labelsStrings[7], getSZ(getResources().getStringArray(R.array.orgnization_state_category), "zx"), true));
		lxdhText = new InputItemText(labelsStrings[8], "");
		stringList2.add(lxdhText);
		m_otherGridView.AppendData(stringList2);		
		scancard.setHint("必填");	
	}	
	/**
	 * Splits each 'code=label' entry, stores codes and labels in the field pair chosen by flag,
	 * and returns the labels for the spinner. For example, an entry "1=A" gives code "1" and label
	 * "A" at the same index. Any flag other than xb, mz or zx goes to the lwxz pair. Null or empty
	 * items return null and leave the fields unchanged.
	 */
	public String[] getSZ(String[] items,String flag){		
		if(items!=null&&items.length>0) {
			if(flag.equals("xb")) {
				xb_xb = new String[items.length];
				xb_ = new String[items.length];
				for(int i=0;i<items.length;i++) {
					String[] spStr = items[i].split("=");
					if(spStr!=null&&spStr.length>0) {
						xb_xb[i] = spStr[0];
						xb_[i] = spStr[1];
					}
				
				}
				return xb_;
			}else if(flag.equals("mz")){
				mz_xb = new String[items.length];
				mz_ = new String[items.length];
				for(int i=0;i<items.length;i++) {
					String[] spStr = items[i].split("=");
					if(spStr!=null&&spStr.length>0) {
						mz_xb[i] = spStr[0];
						mz_[i] = spStr[1];
					}
				
				}
				return mz_;
			}else if(flag.equals("zx")){
				zx_xb = new String[items.length];
				zx_ = new String[items.length];
				for(int i=0;i<items.length;i++) {
					String[] spStr = items[i].split("=");
					if(spStr!=null&&spStr.length>0) {
						zx_xb[i] = spStr[0];
						zx_[i] = spStr[1];
					}
				
				}				
				return zx_;
			}else{
				lwxz_xb = new String[items.length];
				lwxz_ = new String[items.length];
				for(int i=0;i<items.length;i++) {
					String[] spStr = items[i].split("=");
					if(spStr!=null&&spStr.length>0) {
						lwxz_xb[i] = spStr[0];
						lwxz_[i] = spStr[1];
					}
				
				}	
				
				return lwxz_;
			}
		}
		
		return null;
	}
	
	
	/**
	 * 保存
	 */
	class OnClickSaveListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
				
			// Drops repeated taps so that one save does not start two insert threads.
			if(Validate.isFastClick()) {
				return;
			}
			
			jgbh = getIntent().getStringExtra("JGBH");
			List<InputItemBase> dataList = m_basicGridView.GetData();
			List<InputItemBase> dataList2 = m_otherGridView.GetData();			
			InputItemBase sfz_adp = dataList.get(0);
			InputItemSpinner lwxz_adp = (InputItemSpinner) dataList2.get(0);
			InputItemBase sgrq_adp = dataList2.get(1);
			InputItemSpinner zxbz_adp = (InputItemSpinner) dataList2.get(2);
			// An empty string from IDCardValidate counts as valid; any other value is shown to the
			// user as the error text.
			String sfzhyz=SfzVerification.IDCardValidate(sfz_adp.GetStringResult());
			
			sfzh = sfz_adp.GetStringResult();
			lwxz = lwxz_adp.GetStringResult();
			sgrq = sgrq_adp.GetStringResult();
			zxbz = zxbz_adp.GetStringResult();
			lxdh = lxdhText.GetStringResult();
			
			// Checks run in a fixed order: organisation number, then ID number, then start date.
			// Only the first failure is shown.
			if(jgbh==null||jgbh.equals("")){
				Toast.makeText(AddCyry.this, "机构编号为空,不能添加从业人员", Toast.LENGTH_SHORT).show();	
				return;
			}
			if(!sfzhyz.equals("")){
				Toast.makeText(AddCyry.this, sfzhyz, Toast.LENGTH_SHORT).show();	
				return;
			}
			
			if(sgrq==null||sgrq.equals("")){
				Toast.makeText(AddCyry.this, "上岗日期必填", Toast.LENGTH_SHORT).show();	
				return;
			}
			
			// The field values were captured above on the UI thread; addCyry reads those fields
			// from its worker thread.
			ShowLoading(AddCyry.this, "正在添加数据...");			
			Thread insertCyry = new Thread(new addCyry());
			insertCyry.start();
			
		}
	}	

	class OnClickScancardListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}
	
	class addCyry implements Runnable{

		@Override
		public void run() {

			int a,b;
			// The spinner results are parsed as indexes into the code arrays, so the server
			// receives the code, not the label. For example, if lwxz is "2", LWXZ is sent as
			// lwxz_xb[2].
			a=Integer.parseInt(zxbz);
			b=Integer.parseInt(lwxz);
			SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_APPEND);
			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("GMSFHM",sfzh));
			params.add(new BasicNameValuePair("JGBH",jgbh));
			params.add(new BasicNameValuePair("SGRQ",sgrq));//SGRQ
			params.add(new BasicNameValuePair("LWXZ",lwxz_xb[b]));
			params.add(new BasicNameValuePair("ZXBS",zx_xb[a]));
			// The phone number is sent only when it has exactly 11 characters, which matches the
			// SetDigital(11) limit set in onCreate.
			if(lxdh.length()==11){
				params.add(new BasicNameValuePair("LXDH",lxdh));//LXDH
			}			
			// Officer and unit identifiers come from the policeInfo preferences; a missing key is
			// sent as null.
			params.add(new BasicNameValuePair("DJDW",spf.getString("jwsdwdm", null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));
			params.add(new BasicNameValuePair("DJR", spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("logInfo",getLogMsg("CYRY", "从业人员-新增",
					"机构编号："+jgbh+",身份证号："+sfzh, "1")));
			// The timeout is a static value on OptRequest, so this setting applies to every
			// request that reads it.
			OptRequest.timeout = 30 * 1000;
			byte[] by = OptRequest.doPost(
					GetResource.getResource("servicesURL")+"/cyry/insertCyry.action", params,AddCyry.this);	
			Message message = new Message();
			Bundle bundle = new Bundle();
			// Every outcome sends one message carrying "result" and "msg": the parsed reply, a
			// parse failure, or no bytes at all.
			if(by != null && by.length > 0){									
				try{
					Info.Msg msg = Info.Msg.parseFrom(by);
					bundle.putBoolean("result",msg.getMessage());
					bundle.putString("msg", msg.getJsons());
					message.setData(bundle);
					personHandler.sendMessage(message);	
				}catch(Exception e){
					bundle.putBoolean("result",false);
					bundle.putString("msg", "添加信息失败");
					message.setData(bundle);
					personHandler.sendMessage(message);	
				}					
				
			}else {
				//网络异常
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				personHandler.sendMessage(message);
			}				
	
		}

	}
	
	/**
	 * On success it shows the server text and starts the comparison request. On failure, a "djlk"
	 * reply opens the registration dialog; any other text is shown as a toast.
	 */
	Handler personHandler = new Handler(){

		public void handleMessage(Message msg) {	
			CloseLoading();
			if(msg.getData().getBoolean("result")){					
				Toast.makeText(AddCyry.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();				
				ShowLoading(AddCyry.this, "正在比对数据...");	
				Thread bdThread = new Thread(new GetBdHandler());
				bdThread.start();	
			}else{
				if(msg.getData().getString("msg").equals("djlk")){
					exit();
				}else{
					Toast.makeText(AddCyry.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
				}
			
			}
			
		};
	};
	
	//提示对话框
	public void exit(){
		// The positive button opens LkAddActivity with no extras, and the negative button only
		// closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("人员基本信息无此人,是否登记流动人口？").setTitle("提示")
				.setPositiveButton("登记流口信息",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
																
								Intent in = new Intent();
								in.setClass(AddCyry.this, LkAddActivity.class);
								startActivity(in);
								
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
		builder.create().show();
	}
	
	//初始化NFC
	private void initNFCData(){
		// Sets up the card reader on every device. Dispatch setup runs only when an NFC adapter
		// exists, which is why onResume and onPause check mAdapter.
		IPArray=new ArrayList<String>();
		portin =19018;
		IPArray.add("203.0.113.10");
		
		ReadCardAPI = new OTGReadCardAPI(getApplicationContext(),IPArray);
		ReadCardAPI.setport(portin);
		ReadCardAPI.setpathflag(2);
		mAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
		if (mAdapter != null) {
			init_NFC();
		}
	}
	
	@Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the first tag is taken while a read is pending. The two fields are cleared so that
        // stale values do not stay if the read fails.
        if(readflag!=1){
        	inintent=intent;
     		readflag=1;
     		((InputItemBtnText) stringList.get(0)).SetValue("");
     		((InputItemText) stringList.get(1)).SetValue("");
     		// Posting with zero delay moves the card read into mHandler on the main looper instead
     		// of running it inside onNewIntent.
     		mHandler.sendEmptyMessageDelayed(MESSAGE_VALID_NFCBUTTON,0);
        }
       
    }
	@Override
	public void onPause() {
	    super.onPause();
	    // Foreground dispatch is tied to the visible period: it is stopped here and restarted in
	    // onResume.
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
	/**
	 * 启动NFC监听
	 */
	private void startNFC_Listener() {
	    mAdapter.enableForegroundDispatch(this, pi, new IntentFilter[] { tagDetected }, mTechLists);
	}
	/**
	 * 停止NFC监听
	 */
	private void stopNFC_Listener() {
		mAdapter.disableForegroundDispatch(this);
	}
	/**
	 * 初始化NFC
	 */
	private void init_NFC() {
	    // SINGLE_TOP delivers tags to this instance through onNewIntent instead of stacking a new
	    // copy of the activity.
	    pi = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
	    tagDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
	    tagDetected.addCategory(Intent.CATEGORY_DEFAULT);

	    // Only tags that offer NfcB technology are dispatched to this activity.
	    mTechLists = new String[][] { new String[] { NfcB.class.getName() } };
	    
	}
	/**
	 * 读卡消息处理
	 */
	private final Handler mHandler =new Handler() { 
	    public void handleMessage(Message msg) {
	    	
	    	// The port is set again before each read.
	    	ReadCardAPI.setport(portin);
	    	
	    	switch (msg.what) {
	    	
	        case MESSAGE_VALID_NFCBUTTON:
	        	
	        	// Codes 2, 41, 42 and 43 each show a retry toast, and code 90 is the only one that
	        	// fills the fields; any other code shows nothing.
	        	int tt=ReadCardAPI.NfcReadCard(inintent);
	        	if(tt==2){
	        		Toast.makeText(AddCyry.this, "nfc接收数据超时,请重试！", Toast.LENGTH_SHORT).show();
	        	}
	        	if(tt==41){
	        		Toast.makeText(AddCyry.this, "读卡失败,请重试！", Toast.LENGTH_SHORT).show();
	        	}
	        	
	        	if(tt==42){
	        		Toast.makeText(AddCyry.this, "没有找到nfc服务器,请重试！", Toast.LENGTH_SHORT).show();
	        	}
	        	
	        	if(tt==43){
	        		Toast.makeText(AddCyry.this, "nfc服务器繁忙,请重试！", Toast.LENGTH_SHORT).show();
	        	}
	        	
	        	if(tt==90){
	        		
	        		SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
	        		// The card values are written only when the stored sbxh value contains the
	        		// given model string. Otherwise the user is told to check the device's NFC
	        		// support.
	        		if(spf.getString("sbxh", "").indexOf("HD508")!=-1){
	        			((InputItemBtnText) stringList.get(0)).SetValue(ReadCardAPI.CardNo());	
	        			((InputItemText) stringList.get(1)).SetValue(ReadCardAPI.Name());	        			
	        		}else{
	        			Toast.makeText(AddCyry.this, "读卡失败,请检查设备是否拥有NFC功能！", Toast.LENGTH_SHORT).show();
	        		}        		
	        		// The reader is released only after a result of 90.
	        		ReadCardAPI.release();	        		
	        	}

	        	// Reached for every read result, so the next tag is accepted whether or not this
	        	// read succeeded.
	        	readflag=0;
	        	break;
	        default:
	        	
	            break;
	        }
	    }
	};

	/**
	 * Returns null for an empty array; otherwise it decodes the bytes with BitmapFactory.
	 */
	public Bitmap Bytes2Bimap(byte[] b) {
	      if (b.length != 0) {
	          return BitmapFactory.decodeByteArray(b, 0, b.length);
	      }
	      else {
	          return null;
	      }
	 }

	//获取人员比对信息
	class GetBdHandler implements Runnable{
		
		@Override
		public void run() {
			
			List<NameValuePair> params = new ArrayList<>();
			// Sends only the ID number that was captured by the last save.
			params.add(new BasicNameValuePair("GMSFHM",sfzh));
			
			Message message = new Message();
			Bundle bundle = new Bundle();
			OptRequest.timeout = 30 * 1000;
			byte[] by = OptRequest.doPost(
					GetResource.getResource("servicesURL")+"/xxbd/getXxBd.action", params,AddCyry.this);
					
			// Unlike the insert, an empty byte array still goes to parseFrom. A reply that reports
			// no match still sets result to true, with an empty checkValue.
			if(by != null){
				
				try{
					Info.Msg   msg = Info.Msg.parseFrom(by);
					if(msg.getMessage()) {
						bundle.putString("checkValue",msg.getJsons());
					}else {
						bundle.putString("checkValue","");
					}
					bundle.putBoolean("result", true);
					message.setData(bundle);
					bd_handler.sendMessage(message);	
				}catch(Exception e){
					//解析异常
					bundle.putBoolean("result", false);
					message.setData(bundle);
					bd_handler.sendMessage(message);
				}				
				
			}else {
				//网络异常
				bundle.putBoolean("result", false);
				message.setData(bundle);
				bd_handler.sendMessage(message);
			}
		}
		
	}
	
	/**
	 * A failed request only closes the loading dialog and gives the user no message.
	 */
	Handler bd_handler = new Handler(){

		public void handleMessage(Message msg) {

			CloseLoading();
			
	    	boolean result = msg.getData().getBoolean("result");
			if(result) {
				String bdjg = msg.getData().getString("checkValue");
				if(bdjg.length()>0) {
					
					// Starts at once and gives five 500 ms pulses separated by 100 ms pauses; -1
					// means the pattern does not repeat.
					mVibrator.vibrate(new long[]{0, 500, 100, 500, 100, 500, 100, 500, 100, 500},-1);
					DialogBox(AddCyry.this,bdjg);
					
				}else {
					Toast.makeText(AddCyry.this,"无该人员比对无结果", Toast.LENGTH_LONG).show();
				}
			}
			
		};
		
	};

}
