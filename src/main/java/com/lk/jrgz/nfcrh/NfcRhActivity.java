/*
 * Records a household visit by scanning an NFC tag. The activity stays registered for tag intents
 * through foreground dispatch while it is resumed. The first NDEF record of a scanned tag is read
 * as text split on "@" into an address and a number, and a worker thread posts that number with a
 * timestamp to the server. If the server accepts it, addrhHandler saves the visit locally and
 * shows a button. That button's worker looks up the address by number, and getEwmListHandler opens
 * RhFwxxActivity with the result. The fields nfczzbh, nfczzxz and nfczfsj carry the scanned data
 * from the UI thread to the workers and handlers.
 */
package com.lk.jrgz.nfcrh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lk.R;
import com.lk.jrgz.rhzf.fwxx.RhFwxxActivity;
import com.lk.util.DBHelper;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

@SuppressLint("NewApi")
public class NfcRhActivity extends Activity {
	private IntentFilter[] mFilters;  
	private String[][] mTechLists;  
	private PendingIntent pendingIntent;  
	private NfcAdapter nfcAdapter;
	private TextView nfcView;
	private boolean isFirst=true;
	private ProgressDialog m_progressDlg;
	private ImageButton fhBtn;
	private TextView nfcrhtsView;
	private String nfczzbh=null;
	private String nfczzxz;
	private String nfczfsj;
	private Button ckxxBtn;
	
	DBHelper db;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// pendingIntent, mFilters and mTechLists are set only in cshNfc's enabled branch. With no
		// adapter, or with NFC switched off, it shows a toast and calls finish().
		cshNfc();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.rhzf_nfc_info);
		nfcView=(TextView) this.findViewById(R.id.nfcView);
		this.nfcrhtsView=(TextView) this.findViewById(R.id.nfcrhtsView);
		this.ckxxBtn=(Button) this.findViewById(R.id.ckxxBtn);
		ckxxBtn.setVisibility(View.GONE);
		db = new DBHelper(NfcRhActivity.this);
		fh();
	}

	private void cshNfc(){
		nfcAdapter=NfcAdapter.getDefaultAdapter(this);
		if(nfcAdapter==null){
			Toast.makeText(this, this.getResources().getString(R.string.no_nfc), Toast.LENGTH_SHORT).show();
			finish();
		}else if(!nfcAdapter.isEnabled()){
			Toast.makeText(this, this.getResources().getString(R.string.open_nfc), Toast.LENGTH_SHORT).show();
			finish();
		}else{
			// Scans are routed back to this same activity. FLAG_ACTIVITY_SINGLE_TOP makes a scan
			// while it is on top arrive in onNewIntent instead of starting a new instance.
			pendingIntent=PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

			IntentFilter ndef=new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
			ndef.addCategory("*/*");
			mFilters=new IntentFilter[]{
					ndef,
			};
			// Each inner array is one alternative, so a tag matches if it supports either
			// MifareClassic or NfcA.
			mTechLists = new String[][]{{ MifareClassic.class.getName() },{ NfcA.class.getName() }};
		}
	}
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// Android allows foreground dispatch only while the activity is resumed, which is why it
		// is enabled here and disabled in onPause.
		nfcAdapter.enableForegroundDispatch(this, pendingIntent, mFilters, mTechLists);
		// The launching intent is handled only on the first resume. Its payload is shown in
		// nfcView but not submitted to the server.
		if(isFirst){
			if(NfcAdapter.ACTION_TECH_DISCOVERED
					.equals(getIntent().getAction())){
				String result=processIntent(getIntent());
				nfcView.setText(result);
			}
			isFirst=false;
		}
	}
	@Override
	protected void onPause() {
		nfcAdapter.disableForegroundDispatch(this);
		super.onPause();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(NfcAdapter.ACTION_TECH_DISCOVERED
				.equals(intent.getAction())){
			String result=processIntent(intent);
			if(result!=null&&!result.equals("")){
				// For example, "A@12" gives address "A" and number "12". Parts after the second
				// are ignored, and a payload without "@" produces the format toast.
				String[] str=result.split("@");
				if(str!=null&& str.length>1){
					if(str.length>0){
						nfczzxz=str[0];
						nfczzbh=str[1];
						// The same yyyyMMddHHmmss stamp is sent as ZFSJ and stored locally as
						// RHSJ.
						nfczfsj = Validate.getCurrentDateFormat("yyyyMMddHHmmss");
						ShowLoading(this, "正在添加入户信息...");
						Thread rhThread = new Thread(new RhzfHandler());
						rhThread.start();
					}
				}else{
					 Toast.makeText(NfcRhActivity.this, "nfc格式不正确！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	@SuppressLint("NewApi")
	private String processIntent(Intent intent) {
		Parcelable[] rawmsgs = intent// 解析获取到得intent信息
				.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		// 标签中没有NDEF消息时不做解析
		if(rawmsgs==null||rawmsgs.length==0){
			return null;
		}
		NdefMessage msg=(NdefMessage)rawmsgs[0];
		NdefRecord[] records=msg.getRecords();
		return new String(records[0].getPayload());
	}
	/**
	 * 将入户信息存放到本地
	 * @param nfcdzbh
	 * @param nfcdzxz
	 */
	private void nfcdate(String nfcdzbh,String nfcdzxz){
		try {
			ContentValues cvs = new ContentValues();
			cvs.put("NFCDZBH", nfcdzbh);
			cvs.put("NFCDZMC", nfcdzxz);
			cvs.put("RHSJ", nfczfsj);
			db.insertData("NFCRHJL", cvs);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (db != null) {
				db.sqlClose();
			}
		}
	}
	/**
	 * 查看信息
	 */
	private void ckxxBut(){
		// Called after each successful visit. Setting the listener again replaces the earlier one.
		ckxxBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 ShowLoading(NfcRhActivity.this, "正在加载请稍候...");
				  Thread getList = new Thread(new getYhxxList());
				  getList.start();
			}
		});
	}
	/**
	 * 打开查询到的房屋信息
	 */
	Handler getEwmListHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			CloseLoading();
			boolean result=msg.getData().getBoolean("result");
			if(result){
				try {
					Intent in = new Intent();
					JSONArray arr = new JSONArray(msg.getData().getString("jsons"));
					in.putExtra("zzxz", arr.getJSONObject(0).getString("DZXZ"));
					in.putExtra("zzbh", arr.getJSONObject(0).getString("ZZBH"));
					in.setClass(NfcRhActivity.this, RhFwxxActivity.class);
					startActivity(in);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(NfcRhActivity.this, "查询信息为空,请更换查询条件！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(NfcRhActivity.this, "查询信息为空,请更换查询条件！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * 入户
	 */
	class RhzfHandler implements Runnable{

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf=getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
			params.add(new BasicNameValuePair("NFCBM", nfczzbh));
			params.add(new BasicNameValuePair("ZFSJ", nfczfsj));
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid",null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm",null)));
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")+"/nfczf/insertNfcZf.action", params, NfcRhActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					if (msg.getMessage()) {
						bundle.putBoolean("result", true);
					} else {
						bundle.putBoolean("result", false);
					}
					message.setData(bundle);
					addrhHandler.sendMessage(message);
				} catch (InvalidProtocolBufferException e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					addrhHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				addrhHandler.sendMessage(message);
			}
		}
		
	}
	/**
	 * 服务器保存入户信息
	 */
	Handler addrhHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			CloseLoading();
			boolean result=msg.getData().getBoolean("result");
			if(result){
				nfcdate(nfczzbh, nfczzxz);
				nfcrhtsView.setText("入户成功");
				ckxxBtn.setVisibility(View.VISIBLE);
				ckxxBut();
			}else{
				nfcrhtsView.setText("入户失败，请从刷nfc");
			}
		}
	};
	/**
	 * 房屋查询
	 */
	class getYhxxList implements Runnable {

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ZZBH", nfczzbh));
			OptRequest.timeout=30*1000;//将连接时间调整为30秒
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/address/getOneAddresList.action", params, NfcRhActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					getEwmListHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					getEwmListHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				getEwmListHandler.sendMessage(message);
			}
		}

	}
	/**
	 * 提示加载数据
	 * @param mContext
	 * @param msg
	 */
	public void ShowLoading(Context mContext,String msg){
		// Each call replaces m_progressDlg, so CloseLoading dismisses the latest dialog.
		m_progressDlg=new ProgressDialog(mContext);
		m_progressDlg.setMessage(Html.fromHtml(msg));
		m_progressDlg.show();
	}
	/**
	 * 加载数据完成关闭
	 */
	public void CloseLoading(){
		m_progressDlg.dismiss();
	}
	/**
	 * 返回键
	 */
	private void fh(){
		fhBtn =(ImageButton) findViewById(R.id.fhBtn);
		fhBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
