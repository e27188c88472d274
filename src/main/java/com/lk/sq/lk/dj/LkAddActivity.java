/*
 * Runs a registration form for a resident: it builds a fixed-order list of text, date and spinner
 * inputs, fills two spinners from chained server lookups, and posts the validated entries to the
 * server on a worker thread. An ID number can come from typing, from an NFC tag read through
 * OTGReadCardAPI, or from a back-clip reader that starts only on HD508 devices with the SFDK flag
 * set. The form's item positions are shared state: initData fixes them, and checkAll, the NFC
 * handler and AddLkHandler read items by index. Each network or reader result is passed through a
 * Handler so that toasts and form writes happen on the main thread. Spinner selections are turned
 * into codes through arrays filled earlier by getSZ and by the lookup handlers, so those must run
 * before a save.
 */
package com.lk.sq.lk.dj;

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
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.priteria.idcard.PriteriaIDcard;
import com.priteria.idcard.Info;
import com.lk.R;
import com.lk.sq.adress.AdressSearch;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemDatePicker;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the ID-card callback so reader events arrive in onReceived and are then dispatched by
 * mHandler_508.
 */
public class LkAddActivity extends TopBarActivity implements PriteriaIDcard.IdCardCallBack {
	InputContainer m_gridView = null;
	/**
	 * Items as returned by the container; positions 0 to 13 follow the order of the appends in
	 * initData.
	 */
	private List<InputItemBase> dataList;
	private InputItemText sfzh_adpterBase;//证件号码
	private InputItemText lxdh_adpterBase;//联系电话
	private InputItemText dzsm;//详细地址
	private InputItemText sg_adpterBase;//身高
	//----------------------------下拉框-------------------------------------------------
	private InputItemSpinner zzsy_adpterBase;		//暂（居）住事由
	private InputItemSpinner zzcs_adpterBase;		//暂（居）住场所
	private InputItemSpinner hklb_adpterBase;		//原户口类别
	private InputItemSpinner njzsj_adpterBase;		//拟居住时间
	private InputItemSpinner zzlx_adpterBase;		//居住方式
	private InputItemSpinner lrqy_Spinner;
	private InputItemSpinner sszrq_Spinner;
    private InputItemSpinner ssgb_Spinner;
    private InputItemSpinner hkszdlx_Spinner;
		
	private String sfzh = "";
	/**
	 * Message from SfzVerification; an empty string means the ID number passed, and anything else
	 * is shown as the error.
	 */
	private String sfzhyz;
	private String lxdh;
	private String sg;
	/**
	 * Address code from the address search screen, sent as ZZBH; it stays empty until an address
	 * is picked.
	 */
	private String zzbh = "";
	/**
	 * Address name from the address search screen; checkAll refuses to save while it is empty.
	 */
	private String dzxz = "";
	
	/**
	 * Each _xb array holds the left side of the "code=text" resource entries, index for index with
	 * the displayed texts, and it supplies the value sent on save.
	 */
	private String[] zzsy_xb;				//暂（居）住事由备份
	private String[] zzcs_xb;				//暂（居）住场所备份
	private String[] hklb_xb;				//原户口类别备份
	private String[] njzsj_xb;				//拟居住时间
	private String[] zzlx_xb;				//居住方式
	private String[] lrqy_xb;
	private String[] hkszdlx_xb;
	
	/**
	 * Texts shown in the spinners, built by getSZ from the right side of each resource entry.
	 */
	private String[] zzsy_;				//暂（居）住事由字典值
	private String[] zzcs_;				//暂（居）住场所字典值
	private String[] hklb_;				//原户口类别字典值
	private String[] njzsj_;				//拟居住时间字典值
	private String[] zzlx_;				//居住方式字典值
	private String[] lrqy_;
	private String[] hkszdlx_;
	
	/**
	 * Tech list for foreground dispatch; only NfcB tags are matched.
	 */
	private String[][] mTechLists;
	PriteriaIDcard priteriaIDcard = null;
	
	private ArrayList<String> IPArray = null;
	
	private OTGReadCardAPI ReadCardAPI;
	/**
	 * Port given to the reader API, set again before every read in mHandler.
	 */
	private int portin;
	
	private NfcAdapter mAdapter = null;
	private PendingIntent pi = null;
	private IntentFilter tagDetected = null;
	private Intent inintent = null;
	/**
	 * Set to 1 while an NFC read is queued or running; onNewIntent ignores new tags until mHandler
	 * sets it back to 0.
	 */
	private int readflag = 0;
	/**
	 * Cadre rows from the server; the cadre spinner's position i is row i here, which supplies
	 * LXDH on save.
	 */
	public JSONArray ssgbarr;
	/**
	 * Community rows from the server; the community spinner's position i is row i here, which
	 * supplies JWSCODE on save.
	 */
	public JSONArray zrqarr;
	public static final int MESSAGE_VALID_NFCBUTTON = 0x10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before any tag intent arrives, because onNewIntent writes to dataList.
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,
				"流动人口登记", R.drawable.control_back, getString(R.string.save));
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		initData();
		initNFCData();
	}

	/**
	 * The cadre lookup is started first, but its handler runs on the main thread only after
	 * onCreate returns, so ssgb_Spinner is already assigned below when the result is applied.
	 */
	private void initData() {
		
       Thread sqgbThread = new Thread(new getSqgb());
       sqgbThread.start();
		if (m_gridView != null) {
			// The append order fixes the indexes used elsewhere: 0 address, 1 ID number, 2 phone,
			// 3 height, 4 to 5 and 7 to 10 dictionary spinners, 6 date, 11 community, 12 cadre, 13
			// household location type.
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			//详细地址
			dzsm = new InputItemText("居住地址", "", true);
			dzsm.setEwmListener(new OnClickDwsm());
			stringList.add(dzsm);

			stringList.add(new InputItemText("身份证号", "", true));
			stringList.add(new InputItemText("联系电话", "", true));
			stringList.add(new InputItemText("身高", "", true));
			// Besides returning the texts, getSZ fills the matching _xb code array that
			// AddLkHandler indexes on save.
			stringList.add(new InputItemSpinner("暂（居）住事由",getSZ(getResources().getStringArray(R.array.zzsy_category),"zzsy"), true));
			stringList.add(new InputItemSpinner("暂（居）住处所",getSZ(getResources().getStringArray(R.array.zzcs_category),"zzcs"), true));
			stringList.add(new InputItemDatePicker("迁（流）入日期", "", true));
			stringList.add(new InputItemSpinner("原户口类别",
					getSZ(getResources().getStringArray(R.array.hklb_category),"hklb"), true));
			stringList.add(new InputItemSpinner("拟居住时间",
					getSZ(getResources().getStringArray(R.array.njzsj_category),"njzsj"), true));
			stringList.add(new InputItemSpinner("居住方式",
					getSZ(getResources().getStringArray(R.array.zzlx_category),"zzlx"), true));
			stringList.add(new InputItemSpinner("流动区域",
					getSZ(getResources().getStringArray(R.array.ldqy_category),"lrqy"), true));
			
			// These two spinners start with no items; ssgbHandler and sszrqHandler fill them when
			// the lookups return.
			sszrq_Spinner = new InputItemSpinner("所属社区", null, true);
			stringList.add(sszrq_Spinner);
			ssgb_Spinner = new InputItemSpinner("社区干部", null, true);
			stringList.add(ssgb_Spinner);
			stringList.add(new InputItemSpinner("户口所在地类型",
                    getSZ(getResources().getStringArray(R.array.hksdzlx_category),"hkszdlx"), true));
			m_gridView.AppendData(stringList);
			// The typed fields are then taken back from GetData by position, so they refer to the
			// items the container holds.
			this.dataList = this.m_gridView.GetData();
			//--------------------------------------------
			dzsm = (InputItemText) this.dataList.get(0);
			sfzh_adpterBase = (InputItemText) this.dataList.get(1);
			lxdh_adpterBase = (InputItemText) this.dataList.get(2);
			sg_adpterBase = (InputItemText) this.dataList.get(3);
			lxdh_adpterBase.SetHint("必填");
			sg_adpterBase.SetHint("例如1米7请输入：170");
			dzsm.SetHint("点击进入地址查询");
			//---------------判断508读卡开关------------------
			yz508dk();
			//------------------------------------------------------------
		}
		
	}
	//------------HD508设备：按SFDK表中的DKBS标识决定是否启动读卡--------------------------
	private void yz508dk(){
	      // Only a device whose model contains HD508 reads DKBS from SFDK; any exception is only
	      // printed, and the cursor and database are closed in every case.
	      DBHelper db = new DBHelper(this);
          Cursor cursor = null;
	       String sql;
	       String bs = "";
	       Build b=new Build();
	       try {
		         if(b.MODEL.indexOf("HD508")!=-1){
		            sql = "select DKBS from SFDK";
		            cursor = db.selectData(sql, null);
		            // Each row overwrites bs, so the last row decides; with no rows bs stays empty
		            // and the reader is not started.
		            while (cursor.moveToNext()) {
		            	bs = cursor.getString(cursor.getColumnIndex("DKBS"));
		            }
		            if(bs.equals("true")){
		            	readCard();
		            }
		        } 
	        } catch (Exception e) {
	             e.printStackTrace();
	        }finally {
	        	if (cursor != null) {
                   cursor.close();
	        	}
                if (db != null) {
                   db.sqlClose();
                }
           }
	}
	//-------------------------------------------------------
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 is the address search started by OnClickDwsm; a result code of 0 with data
		// copies dzmc and dzbh into the form, and any other code shows a toast.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == 0) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					dzxz = bundle.getString("dzmc");
					zzbh = bundle.getString("dzbh");
					dzsm.SetValue(dzxz);
				}
			}else Toast.makeText(LkAddActivity.this, "返回地址为空！", Toast.LENGTH_SHORT).show();
			break;
		}
		
	}
	//下拉框字典值
	public String[] getSZ(String[] items,String bz){
		if ((items != null) && (items.length > 0)) {
			if(bz.equals("zzsy")){
				this.zzsy_xb = new String[items.length];
				this.zzsy_ = new String[items.length];
				for (int i = 0; i < items.length; ++i) {
				    String[] spStr = items[i].split("=");
				    if ((spStr == null) || (spStr.length <= 0))
				    	continue;
				    this.zzsy_xb[i] = spStr[0];
				    this.zzsy_[i] = spStr[1];
				}
				return this.zzsy_;
			}else if(bz.equals("zzcs")){
				this.zzcs_xb = new String[items.length];
				this.zzcs_ = new String[items.length];
				for (int i = 0; i < items.length; ++i) {
					String[] spStr = items[i].split("=");
					if ((spStr == null) || (spStr.length <= 0))
						continue;
					this.zzcs_xb[i] = spStr[0];
					this.zzcs_[i] = spStr[1];
			    }
				return this.zzcs_;
			}else if(bz.equals("hklb")){
				this.hklb_xb = new String[items.length];
				this.hklb_ = new String[items.length];
				for (int i = 0; i < items.length; ++i) {
					String[] spStr = items[i].split("=");
					if ((spStr == null) || (spStr.length <= 0))
						continue;
					this.hklb_xb[i] = spStr[0];
					this.hklb_[i] = spStr[1];
			    }
				return this.hklb_;
			}else if(bz.equals("njzsj")){
				this.njzsj_xb = new String[items.length];
				this.njzsj_ = new String[items.length];
				for (int i = 0; i < items.length; ++i) {
				     String[] spStr = items[i].split("=");
				     if ((spStr == null) || (spStr.length <= 0))
				    	 continue;
				     this.njzsj_xb[i] = spStr[0];
				     this.njzsj_[i] = spStr[1];
				}
				return this.njzsj_;
			}else if(bz.equals("zzlx")){
				this.zzlx_xb = new String[items.length];
				this.zzlx_ = new String[items.length];
				for (int i = 0; i < items.length; ++i) {
					String[] spStr = items[i].split("=");
					if ((spStr == null) || (spStr.length <= 0))
						continue;
					this.zzlx_xb[i] = spStr[0];
					this.zzlx_[i] = spStr[1];
				}
				return this.zzlx_;
			}else if(bz.equals("hkszdlx")){
                this.hkszdlx_xb = new String[items.length];
                this.hkszdlx_ = new String[items.length];
                for (int i = 0; i < items.length; ++i) {
                    String[] spStr = items[i].split("=");
                    if ((spStr == null) || (spStr.length <= 0))
                        continue;
                    this.hkszdlx_xb[i] = spStr[0];
                    this.hkszdlx_[i] = spStr[1];
                }
                return this.hkszdlx_;
			}else if(bz.equals("lrqy")){
                this.lrqy_xb = new String[items.length];
                this.lrqy_ = new String[items.length];
                for (int i = 0; i < items.length; ++i) {
                    String[] spStr = items[i].split("=");
                    if ((spStr == null) || (spStr.length <= 0))
                        continue;
                    this.lrqy_xb[i] = spStr[0];
                    this.lrqy_[i] = spStr[1];
                }
                return this.lrqy_;
            }
		}
		return null;
	}
	
	//所属责任区
			public String[] getDwxzZDZ(JSONArray ary) {
				String[] zdz = (String[])null;
				try {
					if ((ary != null)&&(ary.length() > 0)) {
						zdz = new String[ary.length()];
						for (int i = 0; i < ary.length(); ++i) {
							 zdz[i] = ary.getJSONObject(i).getString("JWSNAME");
							  
						}
						return zdz;
				    }
					Toast.makeText(LkAddActivity.this, "null", Toast.LENGTH_SHORT).show();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
			    }
				return zdz;
		}
		
	//所辖干部
				public String[] getGbxm(JSONArray ary) {
					String[] zdz = (String[])null;
					try {
						if ((ary != null)&&(ary.length() > 0)) {
							zdz = new String[ary.length()];
							for (int i = 0; i < ary.length(); ++i) {
								 zdz[i] = ary.getJSONObject(i).getString("XM");
								  
							}
							return zdz;
					    }
						Toast.makeText(LkAddActivity.this, "null", Toast.LENGTH_SHORT).show();
					}
					catch (JSONException e)
					{
						e.printStackTrace();
				    }
					return zdz;
			}
	
	/**
	 * Also stores sfzh, lxdh and sg for AddLkHandler to send. The checks run in order (address,
	 * ID, phone, height), and only the first failure shows a toast. The phone must be exactly 11
	 * characters, and the height only needs to be non-empty.
	 */
	private boolean checkAll() {
		// 检查输入
		boolean result = true;
		dataList = m_gridView.GetData();
		InputItemBase sfscb_adpterBase = dataList.get(1);
		sfzh = sfscb_adpterBase.GetStringResult();
		lxdh = lxdh_adpterBase.GetStringResult();
		sg = sg_adpterBase.GetStringResult();
		sfzhyz = SfzVerification.IDCardValidate(sfzh);
		if("".equals(dzxz)){
             Toast.makeText(LkAddActivity.this, "地址不能为空！", Toast.LENGTH_SHORT).show();
             result = false;
		}else 
		if(!"".equals(sfzhyz)){
			Toast.makeText(LkAddActivity.this, sfzhyz, Toast.LENGTH_SHORT).show();
			result = false;
		}else if(lxdh.length() != 11 || "".equals(lxdh) ){
			Toast.makeText(LkAddActivity.this, "联系电话信息错误,请输入11为电话，如果是固定电话加4位区号", Toast.LENGTH_SHORT).show();
			result = false;
		}else if("".equals(sg)){
			Toast.makeText(LkAddActivity.this, "身高信息错误，请输入数字，例如1米7，输入170", Toast.LENGTH_SHORT).show();
			result = false;
		}
		return result;
	}
	
	/**
	 * -------------------NFC------------------------------
	 */
	private void initNFCData(){
		// The reader API is set up even without NFC hardware; if getDefaultAdapter returns null,
		// foreground dispatch is never prepared, and onPause and onResume skip it.
		IPArray = new ArrayList<String>();
		portin = 19018; 
		IPArray.add("203.0.113.10");
		this.ReadCardAPI = new OTGReadCardAPI(getApplicationContext(), this.IPArray);
		this.ReadCardAPI.setport(portin);
		this.ReadCardAPI.setpathflag(2);
		// 初始化NFC 设备

		mAdapter = NfcAdapter.getDefaultAdapter(this.getApplicationContext());
		if (mAdapter != null)
			init_NFC();

	}

	// 读卡返回监听
			@Override
			public void onNewIntent(Intent intent) {
				// Because the pending intent uses SINGLE_TOP, tags found while this screen is in
				// front arrive here. The ID field is cleared, and the read is queued on mHandler
				// so that it runs in a later turn of the main loop.
				super.onNewIntent(intent);
				if(readflag != 1){
					this.inintent = intent;
					readflag = 1;
					//重置输入框
					((InputItemText)dataList.get(1)).SetValue("");
					// 交由mHandler执行NFC读卡
					mHandler.sendEmptyMessageDelayed(MESSAGE_VALID_NFCBUTTON, 0);
				}
				
			}

			// NFC读卡
			private final Handler mHandler = new Handler() {
				public void handleMessage(Message msg) {
					// Every code other than 90 only shows a toast, or nothing if it is unlisted.
					// Code 90 fills the ID field only when the saved device model sbxh contains
					// HD508, and it is the only case that calls release. readflag is reset after
					// any result, so the next tag is accepted.
					ReadCardAPI.setport(portin);
					switch (msg.what) {

					case MESSAGE_VALID_NFCBUTTON:
						int Readcode = 0;
						Readcode = ReadCardAPI.NfcReadCard(inintent);
						
						if (Readcode == 2) {
							Toast.makeText(LkAddActivity.this, "nfc接收数据超时,请重试！", Toast.LENGTH_SHORT).show();
						}
						if (Readcode == 41) {
							Toast.makeText(LkAddActivity.this, "读卡失败,请重试！", Toast.LENGTH_SHORT).show();
						}
						if (Readcode == 42) {
							Toast.makeText(LkAddActivity.this, "没有找到nfc服务器,请重试！", Toast.LENGTH_SHORT).show();
						}
						if (Readcode == 43) {
							Toast.makeText(LkAddActivity.this, "nfc服务器繁忙,请重试！", Toast.LENGTH_SHORT).show();
						}
						if (Readcode == 90) {
				    		SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);	
							String sbxh = spf.getString("sbxh", "");
							if((sbxh.indexOf("HD508")) != -1){
								((InputItemText)dataList.get(1)).SetValue(ReadCardAPI.CardNo());
							}else{
								Toast.makeText(LkAddActivity.this, "读卡失败,请检查设备是否拥有NFC功能！", Toast.LENGTH_SHORT).show();
							}
							ReadCardAPI.release();
						}
						readflag = 0;
						break;

					default:
						break;
					}

			};
			};

			@Override
			public void onPause() {
				super.onPause();
				// Foreground dispatch is turned off while paused and turned on again in onResume,
				// which keeps it active only while the activity is in the foreground.
				if (mAdapter != null)
					stopNFC_Listener();
			}

			@Override
			protected void onResume() {
				super.onResume();
				if (mAdapter != null)
					startNFC_Listener();
			}

			private void startNFC_Listener() {
				mAdapter.enableForegroundDispatch(this, pi, new IntentFilter[] { tagDetected }, mTechLists);
			}

			private void stopNFC_Listener() {
				mAdapter.disableForegroundDispatch(this);
			}

			private void init_NFC() {
				// The pending intent reopens this same activity with SINGLE_TOP, so tag intents
				// reach onNewIntent of the running instance instead of starting a new one.
				pi = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
				tagDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
				tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
				mTechLists = new String[][] { new String[] { NfcB.class.getName() } };
			}
	
	class OnClickSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	//地名地址
	class OnClickDwsm implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Intent in = new Intent();
				in.setClass(LkAddActivity.this, AdressSearch.class);
				startActivityForResult(in, 0);
			}
			return false;
		}
	}

	class OnClickSaveListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A repeated fast tap is ignored. Validation runs on the main thread, and the loading
			// dialog shown here is closed by addHandler whatever the outcome.
			if (Validate.isFastClick())
				return;
			if(checkAll()){
				ShowLoading(LkAddActivity.this,"数据正在提交...");
				Thread addlkThread = new Thread(new AddLkHandler());
				addlkThread.start();
			}
		}
	}
	//得到社区干部
	class getSqgb implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);
			params.add(new BasicNameValuePair("SSDWCODE", spf.getString("dwdm", null)));
		    OptRequest.timeout = 30000;
			byte[] response = OptRequest.doPost(GetResource.getResource("servicesURL")+ "/dict/getSqgb.action", params, LkAddActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (response != null && response.length > 0) {
				try {
					info.Info.Msg msg = info.Info.Msg.parseFrom(response);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					ssgbHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					ssgbHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				ssgbHandler.sendMessage(message);
			}
		}
	}
	
	//获取社区干部，成功后再获取所属社区
	 Handler ssgbHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
					boolean result = msg.getData().getBoolean("result");
					String jsonStr = msg.getData().getString("jsons");
					if(result){
						try {
							ssgbarr = new JSONArray(jsonStr);
							ssgb_Spinner.SetValue(getGbxm(ssgbarr));
							 Thread sszrqThread = new Thread(new getSszrq());
						     sszrqThread.start();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else Toast.makeText(LkAddActivity.this,"获取社区干部信息失败",Toast.LENGTH_SHORT).show();
			}
		};
		
	//得到社区责任区
		class getSszrq implements Runnable {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);
				params.add(new BasicNameValuePair("SQDM_NEW", spf.getString("dwdm", null)));
			    OptRequest.timeout = 30000;
				byte[] response = OptRequest.doPost(GetResource.getResource("servicesURL")+ "/dict/getSqdzb.action", params, LkAddActivity.this);
				Message message = new Message();
				Bundle bundle = new Bundle();
				if (response != null && response.length > 0) {
					try {
						info.Info.Msg msg = info.Info.Msg.parseFrom(response);
						String jsons = msg.getJsons();
						bundle.putBoolean("result", true);
						bundle.putString("jsons", jsons);
						message.setData(bundle);
						sszrqHandler.sendMessage(message);
					} catch (Exception e) {
						bundle.putBoolean("result", false);
						bundle.putString("msg", "查询信息失败");
						message.setData(bundle);
						sszrqHandler.sendMessage(message);
					}
				} else {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "网路连接异常，请检查网络");
					message.setData(bundle);
					sszrqHandler.sendMessage(message);
				}
			}
		}
		
	//获取所属社区
		 Handler sszrqHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
						boolean result = msg.getData().getBoolean("result");
						String jsonStr = msg.getData().getString("jsons");
						if(result){
							try {
                                zrqarr = new JSONArray(jsonStr);
                                sszrq_Spinner.SetValue(getDwxzZDZ(zrqarr));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else Toast.makeText(LkAddActivity.this,"获取社区对照表失败",Toast.LENGTH_SHORT).show();
				}
			};
	
			
	//人口注册
	class AddLkHandler implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
    		SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);	
			//-----------获取下拉框InputItemSpinner及选中条目-------------------
			dataList = m_gridView.GetData();
			zzsy_adpterBase = (InputItemSpinner) dataList.get(4);
			zzcs_adpterBase = (InputItemSpinner) dataList.get(5);
			hklb_adpterBase = (InputItemSpinner) dataList.get(7);
			njzsj_adpterBase = (InputItemSpinner) dataList.get(8);
			zzlx_adpterBase = (InputItemSpinner) dataList.get(9);
            lrqy_Spinner = (InputItemSpinner) dataList.get(10);
            sszrq_Spinner = (InputItemSpinner) dataList.get(11);
            ssgb_Spinner = (InputItemSpinner) dataList.get(12);
            hkszdlx_Spinner = (InputItemSpinner) dataList.get(13);

            // The cadre is sent by the displayed name, while the cadre's phone number comes from
            // ssgbarr by position further down.
            String sqgmxm = ssgb_Spinner.getStringForName();
            int zzsy = Integer.parseInt(zzsy_adpterBase.GetStringResult());
			int zzcs = Integer.parseInt(zzcs_adpterBase.GetStringResult());
			int hklb = Integer.parseInt(hklb_adpterBase.GetStringResult());
			int njzsj = Integer.parseInt(njzsj_adpterBase.GetStringResult());
			int zzlx = Integer.parseInt(zzlx_adpterBase.GetStringResult());
			int lrqyNum = Integer.parseInt(lrqy_Spinner.GetStringResult());
            int sszrqNum = Integer.parseInt(sszrq_Spinner.GetStringResult());
            int ssgblxdh = Integer.parseInt(ssgb_Spinner.GetStringResult());
            int hkszdlx = Integer.parseInt(hkszdlx_Spinner.GetStringResult());
			//-------------------------		
			params.add(new BasicNameValuePair("ZZBH", zzbh));
			params.add(new BasicNameValuePair("GMSFHM", sfzh));
			// Takes the first six characters of the saved unit code, so "123456789" gives
			// "123456"; dwdm must be present and at least six characters long.
			params.add(new BasicNameValuePair("JZDZSSXQ", spf.getString("dwdm", null).toString().substring(0, 6)));
			params.add(new BasicNameValuePair("JZDZXZ", dzxz));
			params.add(new BasicNameValuePair("LXDH", lxdh));
			params.add(new BasicNameValuePair("SG",sg ));
			params.add(new BasicNameValuePair("JZSY", zzsy_xb[zzsy]));
			params.add(new BasicNameValuePair("JZCS", zzcs_xb[zzcs]));
			params.add(new BasicNameValuePair("YHKLB", hklb_xb[hklb]));
			params.add(new BasicNameValuePair("NJZSJ", njzsj_xb[njzsj]));
			params.add(new BasicNameValuePair("JZFS", zzlx_xb[zzlx]));
            params.add(new BasicNameValuePair("LRFW", lrqy_xb[lrqyNum]));
            params.add(new BasicNameValuePair("HKSZDLX", hkszdlx_xb[hkszdlx]));
            params.add(new BasicNameValuePair("SQGB", sqgmxm));
            // Both lookup arrays must already be filled. A JSONException is only printed, and
            // SSZRQ and GBLXDH are then left out of the request.
            try {
				params.add(new BasicNameValuePair("SSZRQ", zrqarr.getJSONObject(sszrqNum).getString("JWSCODE")));
				params.add(new BasicNameValuePair("GBLXDH", ssgbarr.getJSONObject(ssgblxdh).getString("LXDH")));
			} catch (JSONException e1) {
				e1.printStackTrace();
		    }
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));
			//------------------------警员信息-----------------------------------------
			params.add(new BasicNameValuePair("jyxm", spf.getString("jyxm", null)));
			params.add(new BasicNameValuePair("jysfz", spf.getString("jysfz", null)));
			params.add(new BasicNameValuePair("jydw", spf.getString("jwsdwdm", null)));

			// A null reply and an unparsable reply both report failure with empty jsons. Otherwise
			// the reply's getMessage flag decides the result, and its jsons text is passed on
			// unchanged.
			byte[] response = OptRequest.doPost(GetResource.getResource("servicesURL")+ "/lk/insertLkDj.action", params, LkAddActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (response != null) {
				try {
					info.Info.Msg msg = info.Info.Msg.parseFrom(response);
					if (msg.getMessage()) {
						bundle.putBoolean("result", true);
					} else {
						bundle.putBoolean("result", false);
					}
					bundle.putString("jsons", msg.getJsons());
					message.setData(bundle);
					addHandler.sendMessage(message);
				} catch (InvalidProtocolBufferException e) {
					bundle.putBoolean("result", false);
					bundle.putString("jsons", "");
					message.setData(bundle);
					addHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("jsons", "");
				message.setData(bundle);
				addHandler.sendMessage(message);
			}
		}
	}

	Handler addHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is closed before anything else, so it closes on success, on
			// failure and on a JSON error.
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			String jsonStr = msg.getData().getString("jsons");
			// An empty or missing jsons always gives the same generic failure toast. A reply
			// without "bdjg" is treated as having an empty comparison result.
			if(jsonStr != null && !jsonStr.equals("")){
				try {
					JSONObject obj = new JSONObject(jsonStr);
					String bdjg = obj.optString("bdjg", "");
					if (result) {
						// On success any bdjg text is shown in a dialog first, followed by the
						// success toast.
						if(!bdjg.equals("")) DialogBox(LkAddActivity.this, bdjg);
						Toast.makeText(LkAddActivity.this, "流口信息添加成功", Toast.LENGTH_SHORT)
								.show();
					} else {
						if(!bdjg.equals("")) DialogBox(LkAddActivity.this, bdjg);
						// On failure the reply's msg is shown; if msg is missing, getString
						// throws, and only a printed stack trace follows the dialog.
						Toast.makeText(LkAddActivity.this, obj.getString("msg"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else Toast.makeText(LkAddActivity.this, "第一次来疆人员，因请求服务不稳定获取人员信息失败，请重试登记或者到社区登记此人信息！", Toast.LENGTH_LONG)
			.show();
		}
	};
	
	/**
	 * An empty array returns null without decoding; a non-empty one is passed to decodeByteArray,
	 * which itself returns null for bytes it cannot decode.
	 */
	public Bitmap Bytes2Bimap(byte[] img) {
	    if (img.length != 0) {
	        return BitmapFactory.decodeByteArray(img, 0, img.length);
	    }
	    return null;
	}
	
//----------------------扫描证件信息---一代508证--------------------------------------
	public void readCard() {
		priteriaIDcard = new PriteriaIDcard();
        // 读卡前停止设备电源服务
        sendBroadcast(new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_STOP"));
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //开始读卡
        priteriaIDcard.init(this, this);

    }
	private void updateInfo(Bundle bundle) {
		// Plays the beep and releases the player when it finishes, then writes the card's idCode
		// into the ID field that the form shows at position 1.
		MediaPlayer mp = MediaPlayer.create(this, R.raw.beep);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();
		sfzh_adpterBase.SetValue(bundle.getString("idCode"));
	}

	private void updateGuidInfo(int arg1, int arg2, Object obj) {
	     // Code 999 asks the reader for the card data, and 2002 carries the result; the four
	     // listed codes are ignored, and any unlisted code shows the generic connection toast.
	     switch (arg1) {
            case 2002:
                //读取身份证
                updateInfo(((Info) obj).getBundleInfo());
                break;
            case -2002:
                Toast.makeText(LkAddActivity.this, "扫描失败，请重新扫描！", Toast.LENGTH_SHORT ).show();
                break;
            case 999:
                //开始读卡
                priteriaIDcard.getIdCardInfo();
                break;
            case 3001:
                Toast.makeText(LkAddActivity.this, "为确保二代证正常使用,请及时充电！", Toast.LENGTH_SHORT).show();
                break;
            case -2004:
                Toast.makeText(LkAddActivity.this, "设备连接失败，请检查设备是否连接良好,没有背夹到系统设置查看是否关闭读卡", Toast.LENGTH_SHORT).show();
                break;
            case 1003:
            case 2000:
            case 2001:
            case 2004:
                break;
            default:
                Toast.makeText(LkAddActivity.this, "连接失败，请确定背夹配件是否与手机接触良好,没有背夹到系统设置查看是否关闭读卡", Toast.LENGTH_SHORT).show();
                break;
        }
	}
	
	@Override
    public void onReceived(int what, int arg1, int arg2, Object obj) {
        // Passing the event to a Handler created on the main thread moves all the UI work in
        // updateGuidInfo onto that thread.
        mHandler_508.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }

    private Handler mHandler_508 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what equal to 1 is acted on; every other message is dropped.
            switch (msg.what) {
                case 1:
                    updateGuidInfo(msg.arg1 , msg.arg2 ,msg.obj);
                    break;
            }
        }
    };
    
    @Override
    protected void onDestroy() {
        // The power service is restarted and the reader loop is flagged to stop only when readCard
        // actually created a reader.
        if(priteriaIDcard != null) {
            sendBroadcast(new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_START"));
            priteriaIDcard.isRunning = false;
        }
        super.onDestroy();
    }
	
}
