/*
 * Binds an NFC tag's code to an address picked from the address search screen, then posts the pair
 * to a server. NFC foreground dispatch is registered on each resume. A tag is read either from the
 * launching intent, once in onResume, or from onNewIntent. The text after the first "@" in the
 * first NDEF record's payload is kept in nfczzbh and shown in the second row. Tapping the first
 * row opens the address search, whose result fills zzbh and dzxz. Saving checks the NFC row, then
 * a background runnable posts ZZBH, NFCBM and the stored officer and unit codes, and a Handler
 * closes the loading dialog and shows a toast.
 */
package com.lk.xtsz.ewmbd;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lk.R;
import com.lk.sq.adress.AdressSearch;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 打码绑定地址activity
 */
@SuppressLint("NewApi")
public class EwmBdActivity extends TopBarActivity{
	
	InputContainer m_gridView = null;
	private List<InputItemBase> dataList;		//表格展示内容
	private InputItemText nfcdmText,dzsmText;	//表格中的文本框
	/**
	 * Filled only by the address search result; if no address was picked it stays empty and is
	 * posted as an empty ZZBH.
	 */
	private String zzbh="";	//地址中的房屋编号信息
	private String dzxz="";		//地址中地址信息
	private NfcAdapter nfcAdapter;				//NFC对象
	private PendingIntent pendingIntent;		//传输内容
	private IntentFilter[] mFilters; 			//过滤器
	private String[][] mTechLists; 				//过滤的类型
	/**
	 * Null until a tag with a valid payload is read; sent as NFCBM on save.
	 */
	private String nfczzbh;						//NFC中解析的字符串的房屋标识ID
	/**
	 * Makes onResume inspect the launching intent only once, so returning from the address search
	 * does not re-read the same tag.
	 */
	private boolean isFirst=true;				//是否首次进入onResume
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "NFC标签和地址绑定", R.drawable.control_back, getString(R.string.save));	
		// NFC setup runs first; if the device has no adapter or it is switched off, finish() is
		// requested but the rest of onCreate still runs and builds the form.
		cshNfc();				//初始化NFC
		setLeftBtnListener(new OnClickBack());					//设置左关闭
		setRightBtnListener(new OnClickSaveListener());			//设置右按钮
		m_gridView = (InputContainer)this.findViewById(R.id.InputContainer);
		initData();
	}
	
	/**
	 * 初始化绑定地址页面
	 */
	private void initData(){
		if(m_gridView!=null){
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			dzsmText = new InputItemText("地址查询", "", true);
			dzsmText.setEwmListener(new OnClickDwsm());
			stringList.add(dzsmText);
			
			nfcdmText = new InputItemText("NFC读码", "", true);
			stringList.add(nfcdmText);
			
			m_gridView.AppendData(stringList);
			dataList = m_gridView.GetData();
			// Rows are re-read from the container so later code works on the instances it holds;
			// index 0 is the address row and index 1 the NFC row, an order that checkAll and the
			// submit runnable depend on.
			dzsmText=(InputItemText)dataList.get(0);
			nfcdmText = (InputItemText)dataList.get(1);
			dzsmText.SetHint("点击进入地址查询");
			dzsmText.SetHeight();
		}
	}
	
	/**
	 * 初始化NFC，创建NFCTag
	 */
	private void cshNfc(){
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (null == nfcAdapter) {
			Toast.makeText(this, this.getResources().getString(R.string.no_nfc), Toast.LENGTH_SHORT).show();
			finish();
		} else if (!nfcAdapter.isEnabled()) {
			Toast.makeText(this,  this.getResources().getString(R.string.open_nfc), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// SINGLE_TOP makes a tag seen while this activity is on top arrive through onNewIntent
			// on this instance instead of starting a new one.
			pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
			ndef.addCategory("*/*");
			mFilters = new IntentFilter[] { ndef };
			// Each inner array is one alternative technology set, so dispatch fires for a tag
			// exposing either MifareClassic or NfcA.
			mTechLists = new String[][] { 
					new String[] {  MifareClassic.class.getName() }, 
					new String[] { NfcA.class.getName() } };
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume so this screen receives tag intents while it is in the
		// foreground.
		nfcAdapter.enableForegroundDispatch(this, pendingIntent, mFilters,mTechLists);
		if(isFirst){
			// 如果是TAG触发的 则处理
			if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(getIntent().getAction())) {
				String result = processIntent(getIntent());
				if(result!=null&&!result.equals("")){
					// Example: the payload "ID@A1B2" splits into ["ID","A1B2"] and "A1B2" becomes
					// the tag code; "A1B2" alone gives one element and the format toast; "a@b@c"
					// yields "b".
					String []str = result.split("@");
					if(str.length>1){
						nfczzbh = str[1];
						nfcdmText.SetValue(nfczzbh);
					}else{
						Toast.makeText(this, "格式不正确！", Toast.LENGTH_SHORT).show();
					}
				}
			}	
			isFirst=false;
		}
	}
	
	/**
	 * 隐式调用
	 */
	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// 如果是TAG触发的 则处理
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
			String result = processIntent(intent);
			// Tags carrying no NDEF message are ignored without a toast.
			if(result==null||result.equals("")){
				return;
			}
			String []str = result.split("@");
			if(str==null||str.length<=1){
				Toast.makeText(this, "格式不正确！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(str.length>0){
				nfczzbh = str[1];
				nfcdmText.SetValue(nfczzbh);
			}
		}
	}
	
	/**
	 * 处理 NFC 返回Intent，取第一条NDEF记录的内容
	 */
	@SuppressLint("NewApi")
	private String processIntent(Intent intent) {
        Parcelable[] rawmsgs = intent
                        .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawmsgs == null || rawmsgs.length == 0) {
            return null;
        }
        
        // Only the first record of the first message is read, and its payload bytes are decoded
        // with the platform default charset.
        NdefMessage msg = (NdefMessage) rawmsgs[0];
        NdefRecord[] records = msg.getRecords();
        return new String(records[0].getPayload());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 0:		//设置地址
			// Only result code 0 with non-null data counts as a picked address; the extras carry
			// the display text "dzmc" and the house number "dzbh".
			if(resultCode == 0){
				if(data!=null){
					Bundle bundle = data.getExtras();
					dzxz = bundle.getString("dzmc");
					zzbh = bundle.getString("dzbh");
					dzsmText.SetValue(dzxz);
				}
			}else{
				Toast.makeText(this, "返回地址为空！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	
	/**
	 * checkAll 勾选的信息是否完整格式是否正确
	 */
	private boolean checkAll(){
		// Only the NFC row is checked, so an empty address row still passes.
		boolean result = true;
		dataList = m_gridView.GetData();
		nfcdmText=(InputItemText)dataList.get(1);
		//1.判断电子编码是否填写
		String nfcdm =nfcdmText.GetStringResult();
		if("".equals(nfcdm)){
			Toast.makeText(this, "电子门牌电子编码不允许为空！", Toast.LENGTH_SHORT).show();
			result = false;
		}
		return result;
	}
	
	/**
	 * 点击查询地址进入地址查询界面
	 */
	class OnClickDwsm implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// One tap opens the search once. Returning false lets the touch keep propagating.
			if(event.getAction()==MotionEvent.ACTION_UP){
				Intent in = new Intent();
				in.setClass(EwmBdActivity.this, AdressSearch.class);
				startActivityForResult(in,0);
			}
			return false;
		}
	}
	
	
	/**
	 *绑定信息提交线程
	 */
	class addHandler implements Runnable{
		@Override
		public void run() {
			// Runs off the UI thread because the POST blocks; it uses zzbh and nfczzbh as last set
			// on the UI thread.
			List<NameValuePair> params = new ArrayList<NameValuePair>();   
			SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
			dataList = m_gridView.GetData();
			nfcdmText = (InputItemText)dataList.get(1);
			params.add(new BasicNameValuePair("ZZBH", zzbh));
			params.add(new BasicNameValuePair("NFCBM", nfczzbh));
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));
			// A null reply and a reply that fails to parse both end in result false with an empty
			// "jsons".
			byte []by = OptRequest.doPost(GetResource.getResource("servicesURL")+"/address/bdNfc.action", params,EwmBdActivity.this);
			Message message = new Message();	
			Bundle bundle = new Bundle();
			if(by != null){
				Info.Msg msg = null;
				try {
					msg = Info.Msg.parseFrom(by);
					// getMessage() carries the server's success flag; "jsons" is forwarded but
					// handleMessage reads only "result".
					if(msg.getMessage()){
						bundle.putBoolean("result",true);
					}else{
						bundle.putBoolean("result",false);
					}
					bundle.putString("jsons", msg.getJsons());
					message.setData(bundle);
					// addHandler here names the Handler field, not this runnable class, because
					// Java resolves a simple name used in an expression to the variable first; the
					// message is then handled on that Handler's thread.
					addHandler.sendMessage(message);
				}catch (InvalidProtocolBufferException e) {
					bundle.putBoolean("result",false);
					bundle.putString("jsons", "");
					message.setData(bundle);
					addHandler.sendMessage(message);
				}
			}else{
				bundle.putBoolean("result",false);
				bundle.putString("jsons", "");
				message.setData(bundle);
				addHandler.sendMessage(message);
			}
		}
	}
	
	/**
	* 功能描述：绑定信息提交处理器，处理关闭加载对话框，并提示。
	 */
	Handler addHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog opened by OnClickSaveListener is closed on success and failure alike.
			CloseLoading();
			Bundle bundle = msg.getData();
			boolean result = bundle.getBoolean("result");
			if(result){			//绑定信息提交成功
				Toast.makeText(EwmBdActivity.this, "绑定成功！", Toast.LENGTH_SHORT).show();
			}else{				//绑定信息提交失败
				Toast.makeText(EwmBdActivity.this, "绑定失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	* 功能描述：绑定信息提交，判断信息是否填写完整并开启提交线程并显示进度对话框。
	 */
	class OnClickSaveListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// A click is ignored when Validate.isFastClick() returns true; otherwise checkAll
			// gates the submission.
			if(!Validate.isFastClick()){
				if(checkAll()){
					ShowLoading(EwmBdActivity.this, "数据正在提交...");
					Thread addThread = new Thread(new addHandler());
					addThread.start();
				}
			}
		}
	}
	
	/**
	 * 点击返回事件
	 */
	class OnClickSearchListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Closes the screen without saving anything.
			finish();
		}
	}
}
