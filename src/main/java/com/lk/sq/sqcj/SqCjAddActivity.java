/*
 * Collects a social-situation report (title, source, discovery time, description) through an input
 * form, checks it on the UI thread, then posts it from a worker thread and handles the reply in
 * addHandler on the main thread. The top-bar save button and the form's left button set bcbz to 0,
 * and the form's right button sets it to 1. The worker reads the values that checkAdd copied into
 * fields, so checkAdd must succeed before the thread starts. On success the returned number is
 * stored in the local SQCJXX table with a timestamp and the title and description are cleared;
 * when bcbz is 1, the picture screen is also opened with that number.
 */
package com.lk.sq.sqcj;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemButton;
import com.lk.ui.input.InputItemDatePicker;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.DBHelper;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 描述:社情信息采集.
 */
public class SqCjAddActivity extends TopBarActivity{

	private InputItemText  xxbt_tx;//标题
	private InputItemSpinner sjly_sp;//信息来源
	private InputItemDatePicker  fxsj_tx;//发现时间
	private InputItemText  sqms_tx;//社情描述
	private DBHelper db;
	/**
	 * Save mode set by the clicked listener before the worker starts: 0 only saves, and 1 also
	 * opens SqtxActivity; addHandler reads it when the reply arrives.
	 */
	private int bcbz;
	
	InputContainer m_gridView = null;
	/**
	 * Parallel arrays filled by getSZ: xxly holds the spinner labels and xxly_xb the code at the
	 * same index, so a spinner position maps to the code sent to the server.
	 */
	private String[] xxly,xxly_xb;
	private String xxbt,fxsj,sqms;
	private String ldxxbh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,"社情信息采集", R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		// 数据初始化
		initData();
		db=new DBHelper(this);
	}
	
	/**
	 * 描述:数据初始化.
	 */
	private void initData() {
		if(m_gridView!=null) {
			List<InputItemBase> stringList=new ArrayList<InputItemBase>();
			
			xxbt_tx=new InputItemText("信息标题","",true);//标题
			stringList.add(xxbt_tx);
			
			// getSZ splits each resource entry into a code and a label, and only the labels reach
			// the spinner.
			sjly_sp=new InputItemSpinner("信息来源", getSZ(getResources().getStringArray(R.array.sqxx_xxly),"xxly"), true);//信息来源,
			stringList.add(sjly_sp);
			
			fxsj_tx=new InputItemDatePicker("发现时间", "", true);//发现时间
			stringList.add(fxsj_tx);
			
			sqms_tx=new InputItemText("社情描述","",true);//社情描述
			stringList.add(sqms_tx);
			View.OnClickListener searchListener = new OnClickSaveListener();
	        View.OnClickListener saveImgListener = new SaveImgListener();
	        InputItemButton btnsearch = new InputItemButton(getString(R.string.save),"保存并采图", 14.0F);
	        btnsearch.setLeftBtnListener(searchListener);
	        btnsearch.setRightBtnListener(saveImgListener);
			
			stringList.add(btnsearch);
			
			m_gridView.AppendData(stringList);
			// Applied after AppendData, once the description field is in the container.
			sqms_tx.bigText(120);
		} 
	}
	
	/**
	 * Splits each item at the first '=' and keeps the part before it in xxly_xb and the part after
	 * it in xxly, then returns xxly; for example, "01=Patrol" gives code "01" and label "Patrol".
	 * Each call replaces both arrays, and a null or empty input returns null.
	 */
	public String[] getSZ(String[] items,String key){
		if(items!=null&&items.length>0){
			xxly_xb=new String[items.length];
			xxly=new String[items.length];
			for (int i = 0; i < items.length; i++) {
				String[] spStr=items[i].split("=");
				if(spStr!=null&&spStr.length>0){
					xxly_xb[i]=spStr[0];
					xxly[i]=spStr[1];
				}
			}
			return xxly;
		}else{
			return null;
		}
	}
	
	/**
	 * 处理添加社情信息的结果
	 */
	Handler addHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			// A bundle without the result key reads as false, so it is handled as a failure.
			boolean result=msg.getData().getBoolean("result");
			if(result){
				if(bcbz>0){
					// The jsons string from the reply is used as the report number, both in the
					// local row and in the picture screen's LDXXBH extra.
					ldxxbh=msg.getData().getString("jsons");
					ContentValues cvs=new ContentValues();
					cvs.put("SQBH", ldxxbh);
					// Creation time as a 14-digit string running from year to second.
					cvs.put("CJSJ", Validate.getCurrentDateFormat("yyyyMMddHHmmss"));
					db.insertData("SQCJXX", cvs);
				   Intent in=new Intent();
				   in.setClass(SqCjAddActivity.this,SqtxActivity.class);
				   in.putExtra("LDXXBH", ldxxbh);
				   startActivity(in);
				   // Cleared after the new activity is launched, so the form is empty when the
				   // user returns.
				   clearxx();
				}else{
					ldxxbh=msg.getData().getString("jsons");
					ContentValues cvs=new ContentValues();
					cvs.put("SQBH", ldxxbh);
					cvs.put("CJSJ", Validate.getCurrentDateFormat("yyyyMMddHHmmss"));
					db.insertData("SQCJXX", cvs);
					clearxx();
					Toast.makeText(SqCjAddActivity.this,"涉情信息添加成功", Toast.LENGTH_LONG).show();
				}
			}else{
				 Toast.makeText(SqCjAddActivity.this,"涉情信息添加失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * 保存社情信息
	 */
	class OnClickSaveListener  implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Validate.isFastClick throttles repeated taps, so a double tap does not post the same
			// report twice.
			if(!Validate.isFastClick()){
				boolean isTrue=checkAdd();
				if(isTrue){
					// Must be set before the thread starts, because addHandler checks it only when
					// the reply comes back.
					bcbz=0;
					ShowLoading(SqCjAddActivity.this, "正在添加数据...");
					Thread addJzThread = new Thread(new AddJzHandler());
					addJzThread.start();
				}
			}
		}
	};
	
	/**
	 * Copies title, time and description into fields for AddJzHandler, then checks them in that
	 * order. It shows a toast for the first one that is null or empty and returns false; it
	 * returns true only when all three are filled.
	 */
	private boolean  checkAdd(){
		boolean z=false;
		
		xxbt=xxbt_tx.GetStringResult();
		fxsj=fxsj_tx.GetStringResult();
		sqms=sqms_tx.GetStringResult();
		if(xxbt==null||"".equals(xxbt)){
			Toast.makeText(SqCjAddActivity.this,"信息标题不能为空！",Toast.LENGTH_SHORT).show();;
		}else{
			if(fxsj==null||"".equals(fxsj)){
				Toast.makeText(SqCjAddActivity.this,"发现时间不能为空！",Toast.LENGTH_SHORT).show();;
			}else{
				if(sqms==null||"".equals(sqms)){
					Toast.makeText(SqCjAddActivity.this,"涉情描述不能为空！",Toast.LENGTH_SHORT).show();;
				}else{
					z=true;
				}
			}
		}
		return z;
	}

	/**
	 * Resets the cached title and description and their widgets; the discovery time and source
	 * selection stay for the next entry.
	 */
	private void clearxx(){
		xxbt="";
		xxbt_tx.SetValue(xxbt);
		sqms="";
		sqms_tx.SetValue(sqms);
	}
	/**
	 * 开启子线程添加社情信息
	 */
	class AddJzHandler implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf=getSharedPreferences("policeInfo", MODE_PRIVATE);
			// The spinner result is parsed as a position and used as an index into xxly_xb to send
			// the code rather than the label.
			int _lb = Integer.parseInt(sjly_sp.GetStringResult());//信息来源
			params.add(new BasicNameValuePair("XSXXLY",xxly_xb[_lb]));
			params.add(new BasicNameValuePair("BT", xxbt));//标题
			params.add(new BasicNameValuePair("ASJFSSJ",fxsj));//发现时间
			params.add(new BasicNameValuePair("XXZW", sqms));//描述
			// Operator and unit values come from the policeInfo preferences; a missing key sends
			// null.
			params.add(new BasicNameValuePair("CZR",spf.getString("jyid", null )));
			params.add(new BasicNameValuePair("CZDW",spf.getString("jwsdwdm",null) ));
			params.add(new BasicNameValuePair("CJDW",spf.getString("jwsdwmc",null) ));
			params.add(new BasicNameValuePair("CJR", spf.getString("jyxm",null)));
			params.add(new BasicNameValuePair("SSSQ",spf.getString("dwdm",null)));
			
			
			// The timeout is a static field on OptRequest, so it affects every request made
			// through it.
			OptRequest.timeout=30*1000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")+
					"/sqxx/addSqxx.action", params,SqCjAddActivity.this);;// 进行post请求
			Message message=new Message(); 
			Bundle bundle = new Bundle();
			// A null body, a parse failure or a false message flag all lead to the same failure
			// toast in addHandler.
			if(by!=null){
				try {
					Info.Msg msg=Info.Msg.parseFrom(by);
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons",msg.getJsons());
					message.setData(bundle);
					addHandler.sendMessage(message);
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
	 * 描述:保存并采图监听.
	 */
	class  SaveImgListener  implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(!Validate.isFastClick()){
				boolean isTrue=checkAdd();
				if(isTrue){
					bcbz=1;
					ShowLoading(SqCjAddActivity.this, "正在添加数据...");
					Thread addJzThread = new Thread(new AddJzHandler());
					addJzThread.start();
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Closes the helper created in onCreate before the base class tears the activity down.
		db.sqlClose();
		super.onDestroy();
	}
	
	
}
