/*
 * Builds a search form with ID number, name and four coded drop-down filters, posts the criteria
 * on a worker thread, and hands the JSON reply to WlRyListActivity for display. The ID number and
 * name fields can also be filled from an ID card in two ways. One is an NFC tag read through
 * OTGReadCardAPI while the activity is in the foreground. The other is an attached reader, started
 * at creation when the device model and a stored flag allow it. The worker thread and reader
 * callbacks do not set form values themselves; they post to one of three Handlers, which run on
 * the main thread.
 */
package com.lk.sq.wl;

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
import com.lk.util.Validate;
import com.otg.idcard.OTGReadCardAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class WlRySearchActivity extends TopBarActivity implements PriteriaIDcard.IdCardCallBack  {
	
	
	InputContainer m_gridView = null;
	Button m_btnSave = null;
	private InputItemText sfzText;
	private InputItemText xmText;
	private InputItemSpinner ryfl_sp;
	private InputItemSpinner wlyy_sp;
	private InputItemSpinner hklb_sp;
	private InputItemSpinner zxbs_sp;
	private String[] hklb_;
	private String[] ryfl_;
	private String[] wlyy_;
	private String[] zxbs_;
	/**
	 * Code arrays run parallel to the label arrays above. For each filter, entry i holds the code
	 * for the label shown at spinner position i; getSZ fills both arrays.
	 */
	private String[] hklb_xb;
	private String[] ryfl_xb;
	private String[] wlyy_xb;
	private String[] zxbs_xb;
	private String sfz;
	private String xm;
	/**
	 * Form items in insertion order. Later code relies on indexes 0 to 5 being the ID number, the
	 * name, and then the four spinners in the order initData adds them.
	 */
	List<InputItemBase> dataList;
	
	PriteriaIDcard priteriaIDcard = null;//身份证读卡器
	
	private OTGReadCardAPI ReadCardAPI; 
	private String sfzhyz;
	private ArrayList<String> IPArray = null;
	private int portin;	
	
	
	//NFC设备变量
	private NfcAdapter mAdapter = null;		
	private PendingIntent pi = null;
	private String[][] mTechLists;
	private IntentFilter tagDetected = null;  
	private Intent inintent = null;
	/**
	 * Set to 1 while an NFC read is queued, so tags arriving meanwhile are ignored. mHandler
	 * resets it to 0 after any read result.
	 */
	private int readflag = 0;//nfc读卡状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_search, savedInstanceState, "无户人员查询", R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		initData();
		initNFCData();
	}

	private void initData() {
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();

			// 查询按钮
			View.OnClickListener searchListener = new OnClickSearchListener();
			
			stringList.add(new InputItemText("身份证号", ""));
			stringList.add(new InputItemText("姓名", ""));			
			stringList.add(new InputItemSpinner("人员分类",getSZ(getResources().getStringArray(R.array.ryfl_category),"ryfl")));
			stringList.add(new InputItemSpinner("未落户原因",getSZ(getResources().getStringArray(R.array.wlhyy_category),"wlhyy")));
			stringList.add(new InputItemSpinner("户口类别",getSZ(getResources().getStringArray(R.array.wlhhklb_category),"hklb")));
			stringList.add(new InputItemSpinner("注销标识",getSZ(getResources().getStringArray(R.array.fwxx_sfzx),"zxbs")));
			InputItemButton btnsearch = new InputItemButton(getString(R.string.search));
			btnsearch.setLeftBtnListener(searchListener);
			stringList.add(btnsearch);

			m_gridView.AppendData(stringList);

			dataList = m_gridView.GetData();
			sfzText = (InputItemText) dataList.get(0);
			xmText = (InputItemText) dataList.get(1);	
			//是否开启508刷卡			
			yz508dk();
		}
	}
	/**
	 * Starts the attached reader only when Build.MODEL contains the marker and the last DKBS row
	 * of SFDK reads "true". Any other value, no rows, or an exception leaves the reader off. The
	 * cursor and database are closed in every case.
	 */
	private void yz508dk(){//HD508设备上按SFDK表的设置决定是否启动读卡

		DBHelper db = new DBHelper(this);
		Cursor cs = null;       
		try {			
			Build bu = new Build();
			if(Build.MODEL.indexOf("HD508")!=-1){
				String sql = "select DKBS from SFDK";
				cs = db.selectData(sql, null);	
				String bs = "";
				while (cs.moveToNext()) {		
					bs = cs.getString(cs.getColumnIndex("DKBS"));
				}
				if(bs.equals("true")){
					readCard();
				}
			}
		} catch (Exception e) {e.printStackTrace();
		}finally {
			if(cs!=null) cs.close();
			if(db!=null) db.sqlClose();
		}
	}	

	/**
	 * Splits each "code=label" resource entry at "=" and fills the code and label arrays chosen by
	 * bz, then returns the labels for the spinner. For example, an entry "01=X" stores "01" in the
	 * code array and "X" in the label array at the same index. An unknown bz or an empty array
	 * returns null.
	 */
	public String[] getSZ(String[] str,String bz) {
		if(str !=null && str.length>0){
			if(bz.equals("ryfl")){
				ryfl_xb = new String[str.length];
				ryfl_ = new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if(spStr !=null && spStr.length>0){
						ryfl_xb[i] = spStr[0];
						ryfl_[i] = spStr[1];
					}
				}
				return ryfl_;
			}else if(bz.equals("wlhyy")){
				wlyy_xb = new String[str.length];
				wlyy_ = new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if(spStr !=null && spStr.length>0){
						wlyy_xb[i] = spStr[0];
						wlyy_[i] = spStr[1];
					}
				}
				return wlyy_;
			}else if(bz.equals("hklb")){
				hklb_xb = new String[str.length];
				hklb_ = new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if(spStr !=null && spStr.length>0){
						hklb_xb[i] = spStr[0];
						hklb_[i] = spStr[1];
					}
				}
				return hklb_;
			}else if(bz.equals("zxbs")){
				zxbs_xb = new String[str.length];
				zxbs_ = new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if(spStr !=null && spStr.length>0){
						zxbs_xb[i] = spStr[0];
						zxbs_[i] = spStr[1];
					}
				}
				return zxbs_;
			}
		}
		return null;
	}	
    /**
     * Configures the NFC card API with its address list, port and path flag. Foreground dispatch
     * is prepared only when the device has an NFC adapter; otherwise mAdapter stays null, which
     * onPause and onResume check.
     */
    private void initNFCData(){			    	 	
		 IPArray=new ArrayList<String>();   	
		 portin=19018;
		 IPArray.add("203.0.113.10");
    	 ReadCardAPI=new OTGReadCardAPI(getApplicationContext(),IPArray);	
		 ReadCardAPI.setport(portin);	
		 ReadCardAPI.setpathflag(2);		
		 //NFC设备初始化
		  mAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
	      if (mAdapter != null) {
	    	  init_NFC();  // 初始化 NFC
	      }

	}
	 
	/**
	 * With foreground dispatch on, each matching tag arrives here. The intent is kept for
	 * mHandler, both fields are cleared, and the read is queued on the Handler rather than run
	 * inline.
	 */
	public void onNewIntent(Intent intent) {	
		super.onNewIntent(intent);
		if(readflag!=1){
			inintent = intent;
			readflag = 1;
			((InputItemText)dataList.get(0)).SetValue("");
			((InputItemText)dataList.get(1)).SetValue("");					
			mHandler.sendEmptyMessageDelayed(MESSAGE_VALID_NFCBUTTON, (long)0);	
		}

	}
	/**
	 * Dispatch is disabled here and enabled again in onResume, so it is held only while the
	 * activity is in the foreground.
	 */
	public void onPause() {
		super.onPause();
		if(mAdapter !=null){
			stopNFC_Listener();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(mAdapter!=null){
			startNFC_Listener();	//开启 NFC 监听	
		}
	}	
	// 开启 NFC 前台分发
    private void startNFC_Listener() {
		mAdapter.enableForegroundDispatch(this, pi, new IntentFilter[] {tagDetected}, mTechLists);
    }
    private void stopNFC_Listener() {
    	mAdapter.disableForegroundDispatch(this);	
    }
	/**
	 * The single-top flag makes the PendingIntent deliver tags to this instance through
	 * onNewIntent instead of starting a new activity. Only ACTION_TECH_DISCOVERED with the NfcB
	 * technology is matched.
	 */
	private void init_NFC() {
		pi = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
	    tagDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
	    tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
		mTechLists = new String[][] {new String[] { NfcB.class.getName() }};
	}
	
	public static final int    MESSAGE_VALID_NFCBUTTON     =16;
	/**
	 * Runs NfcReadCard on the saved intent. Codes 2, 41, 42 and 43 show a retry message. On 90,
	 * the card number and name go into the form only if the stored sbxh value contains the model
	 * marker; otherwise an error toast is shown, and in both cases the API is then released. Every
	 * result clears readflag so the next tag is accepted.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {		
			ReadCardAPI.setport(portin);	
		    switch (msg.what) {
			    case MESSAGE_VALID_NFCBUTTON:
			    	int tt=ReadCardAPI.NfcReadCard(inintent);
				    if(tt==2){
				    	Toast.makeText(WlRySearchActivity.this,"nfc接收数据超时,请重试！", Toast.LENGTH_SHORT).show();
				     }
				    if(tt==41){
				        Toast.makeText(WlRySearchActivity.this,"读卡失败,请重试！", Toast.LENGTH_SHORT).show();
				    }
				    if(tt==42){
				    	Toast.makeText(WlRySearchActivity.this,"没有找到nfc服务器,请重试！", Toast.LENGTH_SHORT).show();
				    }
				    if(tt==43){
				        Toast.makeText(WlRySearchActivity.this,"nfc服务器繁忙,请重试！", Toast.LENGTH_SHORT).show();
				    }		        	  					   
				    if(tt==90){	
				    	boolean st = false;
				    	SharedPreferences t_spf = getSharedPreferences("policeInfo", MODE_PRIVATE);
				        if(t_spf.getString("sbxh", "").indexOf("HD508")!=-1){
				        	st = true;
				        }
					    if(st){
						      ((InputItemText)dataList.get(0)).SetValue(ReadCardAPI.CardNo());
						      ((InputItemText)dataList.get(1)).SetValue(ReadCardAPI.Name());
					     }else{
					        	Toast.makeText(WlRySearchActivity.this,"读卡失败,请检查设备是否拥有NFC功能！", Toast.LENGTH_SHORT).show();
					     }
					     ReadCardAPI.release();
				     }
				    readflag = 0;
				  break;	
			   default:
				   break;
			 }			
		  }
    };
	
	class OnClickScanCardListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}
	class OnClickSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Repeated taps in quick succession are dropped.
			if (!Validate.isFastClick()) {
				// Field texts and spinner references are captured here on the main thread, so
				// getPerson reads settled values from fields.
				dataList = m_gridView.GetData();
				sfzText = (InputItemText) dataList.get(0);
				xmText = (InputItemText) dataList.get(1);	
				ryfl_sp = (InputItemSpinner) dataList.get(2);
				wlyy_sp = (InputItemSpinner) dataList.get(3);
				hklb_sp = (InputItemSpinner) dataList.get(4);
				zxbs_sp = (InputItemSpinner) dataList.get(5);	
				sfz = ((InputItemText) dataList.get(0)).GetStringResult();
				xm = ((InputItemText) dataList.get(1)).GetStringResult();
				ShowLoading(WlRySearchActivity.this, "正在查询...");
				Thread personThread = new Thread(new getPerson());
				personThread.start();
			}
		}
	}
	class getPerson implements Runnable{
		@Override
		public void run() {
			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("GMSFHM",sfz));
			params.add(new BasicNameValuePair("XM",xm));
			params.add(new BasicNameValuePair("DJDW",spf.getString("jwsdwdm", null)));
			// Each spinner result is parsed as an integer and used as an index into its code
			// array, so it must be a position within that array.
			int _ryfl = Integer.parseInt(ryfl_sp.GetStringResult());
			int _wlyy = Integer.parseInt(wlyy_sp.GetStringResult());
			int _hklb = Integer.parseInt(hklb_sp.GetStringResult());
			int _zxbs = Integer.parseInt(zxbs_sp.GetStringResult());
			// A code of "000" is sent as an empty parameter. For example, if ryfl position 0 maps
			// to "000", RYFL goes out as "", while any other code is sent unchanged.
			if(ryfl_xb[_ryfl].equals("000")){
				params.add(new BasicNameValuePair("RYFL",""));
			}else{
				params.add(new BasicNameValuePair("RYFL",ryfl_xb[_ryfl]));
			}
			if(wlyy_xb[_wlyy].equals("000")){
				params.add(new BasicNameValuePair("WLHYY",""));
			}else{
				params.add(new BasicNameValuePair("WLHYY",wlyy_xb[_wlyy]));
			}
			if(hklb_xb[_hklb].equals("000")){
				params.add(new BasicNameValuePair("HKLB",""));
			}else{
				params.add(new BasicNameValuePair("HKLB",hklb_xb[_hklb]));
			}
			if(zxbs_xb[_zxbs].equals("000")){
				params.add(new BasicNameValuePair("ZXBS",""));
			}else{
				params.add(new BasicNameValuePair("ZXBS",zxbs_xb[_zxbs]));
			}
			// Sets the shared OptRequest timeout to 30 000 ms before the post.
			OptRequest.timeout = 30*1000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/wlry/getBaseList.action",
					params, WlRySearchActivity.this);
			Message message = new Message();			
			Bundle bundle = new Bundle();
			// personHandler receives one of three outcomes. A parsed reply sends result true with
			// the jsons text; a parse failure, or no bytes at all, sends result false with a
			// message.
			if(by!=null&&by.length>0){
				try{	
					// The reply bytes are parsed as a message whose jsons field holds the JSON
					// array text.
					info.Info.Msg msg = info.Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					OptRequest.timeout = 30*1000;
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					personHandler.sendMessage(message);	
				}catch(Exception e){
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					personHandler.sendMessage(message);	
				}
			}
			else{	
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				personHandler.sendMessage(message);	
			}
		}
	}	
	/**
	 * Runs on the main thread. It hides the loading dialog, then on success counts the array
	 * entries for the list header (3 entries give "共3条") and passes headings and their JSON keys
	 * as parallel arrays. Text that is not a JSON array shows the no-records message instead.
	 */
	Handler personHandler = new Handler(){
		public void handleMessage(Message msg){
			CloseLoading();
			if(msg.getData().getBoolean("result")){
				try{ 
					String jsonStr = msg.getData().getString("jsons");
					JSONArray arr = new JSONArray(jsonStr);
					Intent in = new Intent();
					in.putExtra("num","共"+arr.length()+"条");
					in.putExtra("showField", new String[] { "姓名", "性别","民族","注销标识","身份证号"});
					in.putExtra("getName", new String[] { "XM", "XB","MZ","ZXBS","GMSFHM"}); 
					in.putExtra("jsons",jsonStr);
					in.setClass(WlRySearchActivity.this, WlRyListActivity.class);
					startActivity(in);			
				}catch(JSONException e){ 
					Toast.makeText(WlRySearchActivity.this, "没有符合条件的记录，请重新查询！", Toast.LENGTH_SHORT).show();
				}
			}else
				Toast.makeText(WlRySearchActivity.this, "查询信息失败！", Toast.LENGTH_SHORT).show();
		}
	};
	
	//字节数组转图片
	public Bitmap Bytes2Bimap(byte[] b) {
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}
	//身份证读卡
	public void readCard() {	    
			// Broadcasts a stop for the device power service, waits 500 ms, then initialises the
			// reader with this activity as its callback. Results come back through onReceived.
			priteriaIDcard = new PriteriaIDcard();
			sendBroadcast(new Intent(
				    "android.intent.ACTION_DEVICE_POWER_SERVICE_STOP"));
			    try {
			    	Thread.sleep(500);
			    } catch (InterruptedException e) {
			    	e.printStackTrace();
			    }
			    priteriaIDcard.init(this, this);

	}
	/**
	 * Plays a beep, releasing the player when playback ends, and fills the ID number and name
	 * fields from the reader's bundle.
	 */
	private void updateInfo(Bundle bu) {		
		  MediaPlayer mp = MediaPlayer.create(this, R.raw.beep);  
		  mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			  @Override
			  public void onCompletion(MediaPlayer p) {
				  p.release();
			  }
		  });
		  mp.start();
		  sfzText.SetValue(bu.getString("idCode"));
		  xmText.SetValue(bu.getString("name"));
	}
	/**
	 * Maps reader status codes. 999 requests the card data, 2002 carries the read card info, and
	 * 1003, 2000, 2001 and 2004 are ignored. The listed error codes, 3001 and any unknown code
	 * each show a toast.
	 */
	private void updateGuidInfo(int arg1, int arg2, Object obj) {
		  switch (arg1) {
		  // 设备连接失败
		  case -2004:
			  Toast.makeText(this, "设备连接失败，请检查设备是否连接良好,没有背夹到系统设置查看是否关闭读卡", Toast.LENGTH_SHORT)
		        .show();
			  break;
		  // 扫描失败
		  case -2002:
			  Toast.makeText(this, "扫描失败，请重新扫描！", Toast.LENGTH_SHORT).show();
		      break;
		  case 999:
		      priteriaIDcard.getIdCardInfo();
		      break;
		  case 1003:
		  case 2000:
		  case 2001:
		  case 2004:
		      break;
		  // 读取身份证成功
		  case 2002:
		      updateInfo(((Info) obj).getBundleInfo());
		      break;
		  case 3001:
			  Toast.makeText(this, "为确保二代证正常使用,请及时充电！", Toast.LENGTH_SHORT).show();
		      break;
		  default:
			  Toast.makeText(this, "连接失败，请确定背夹配件是否与手机接触良好,没有背夹到系统设置查看是否关闭读卡",Toast.LENGTH_SHORT).show();
		      break;
		  }
	}

	@Override
	public void onReceived(int what, int arg1, int arg2, Object obj) {
		// Reader callbacks are forwarded to mHandler_508 so that form updates happen on the main
		// thread.
		mHandler_508.obtainMessage(what, arg1, arg2, obj).sendToTarget();
		  
	}
	  
	protected void onDestroy() {
		// Only when the reader was started, the power service start broadcast is sent and the
		// reader's isRunning flag is cleared.
		if(priteriaIDcard!=null){
			sendBroadcast(new Intent(
					    "android.intent.ACTION_DEVICE_POWER_SERVICE_START"));
			priteriaIDcard.isRunning = false;
		}
		super.onDestroy();
	}

	 private Handler mHandler_508 = new Handler(){
		  
		  public void handleMessage(Message msg)
		  {	  
		    super.handleMessage(msg);
		    switch (msg.what) {
			// 读卡
		      case 1:
		    	  updateGuidInfo(msg.arg1,msg.arg2,msg.obj);
		      break;

		      default:
		        break;
		    }
		  }
		};
		
	
}
