/*
 * Registers a new relationship for a person. initData builds a form with a relationship-category
 * spinner, a relationship spinner and an ID-number text row, and getSZ splits each resource entry
 * into per-category code and label arrays. Save shows a loading indicator and posts the selected
 * codes, the ID number, the person number from the Intent and operator details from the
 * "policeInfo" preferences on a background thread. addHandler gets the outcome on the UI thread:
 * on success it starts getRygx to reload the person's relationships and finishes, after which
 * rygxHandler opens RygxListActivity with the returned JSON; on failure it shows a toast.
 */
package com.lk.sq.ck.gxry;

import android.content.Context;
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
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RygxAddActivity extends TopBarActivity {
	/**
	 * Form container found in onCreate; initData does nothing when it is null.
	 */
	InputContainer m_gridView=null;	
	
	private InputItemSpinner gxlb_adpterBase;//关系类别
	private InputItemSpinner rygx_adpterBase;//人员关系
	private InputItemText sfzh_adpterBase;//身份证号
	
	/**
	 * Person number from the Intent; sent as JCRYBH when adding and as RYBH when the list is
	 * reloaded.
	 */
	private String rybh;
	
	private String[] gxlb_;
	private String[] rygx_;
	
	/**
	 * Codes parallel to gxlb_; the category spinner's index picks which one is sent as GXLB.
	 */
	private String[] gxlb_xb;
	/**
	 * Codes parallel to rygx_; the relationship spinner's index picks which one is sent as RYGX.
	 */
	private String[] rygx_xb;
	/**
	 * 数据
	 */
	private List<InputItemBase> dataList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo,savedInstanceState, "人员关系登记", R.drawable.control_back,
				getString(R.string.save));
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		m_gridView=(InputContainer) findViewById(R.id.InputContainer);
		Intent intent = getIntent(); 
		rybh=intent.getStringExtra("rybh");
		initData();
	}
	
	private void initData(){
		if( m_gridView!=null){
			List<InputItemBase>  StringList=new ArrayList<InputItemBase>();
			// Each getSZ call fills that category's label and code arrays, so both spinners must
			// be built here before save can read the codes.
			StringList.add(new InputItemSpinner("关系类别", getSZ(getResources().getStringArray(R.array.gxlb_category), "gxlb"), true));
			StringList.add(new InputItemSpinner("人员关系", getSZ(getResources().getStringArray(R.array.gxry_category), "rygx"), true));
			StringList.add(new InputItemText("身份证号", "",true));
			
			m_gridView.AppendData(StringList);
		    dataList=m_gridView.GetData();
		    
		    //身份证号
		    sfzh_adpterBase=(InputItemText)dataList.get(2);
		    sfzh_adpterBase.SetHint("必填");
			
		}
	}
	
	 /**
	  * Splits each "code=label" entry at "=", e.g. "A=x" stores "A" in the code array and "x" in
	  * the label array, and returns the labels. "gxlb" fills gxlb_xb and gxlb_, "rygx" fills
	  * rygx_xb and rygx_; arrays are replaced on every call. A null or empty array, or any other
	  * category, returns null.
	  */
	 public  String[]  getSZ(String[] values,String category){
		  String[] spStr=null;
		 if(values!=null&&values.length>0){
			//关系类别
			 if(category.equals("gxlb"))
			 {
				 gxlb_xb=new String[values.length];
				 gxlb_=new String[values.length];
				 for (int i = 0; i < values.length; i++) {
					 spStr=values[i].split("=");					
					 if(spStr!=null&& spStr.length>0){
						 gxlb_xb[i]=spStr[0];
						 gxlb_[i]= spStr[1];
						 }					 	
					}
				 return gxlb_; 				 
			 }else if(category.equals("rygx")) //人员关系
			 {
				 rygx_xb=new String[values.length];
				 rygx_=new String[values.length];
				 for (int i = 0; i < values.length; i++) {
					 spStr=values[i].split("=");					
					 if(spStr!=null&& spStr.length>0){
						 rygx_xb[i]=spStr[0];
						 rygx_[i]= spStr[1];
						 }					 	
					}
				 return rygx_;				 
			 }
			
		}
		return null;
	}
	
	class OnClickSaveListener implements View.OnClickListener{
		@Override
		public void onClick(View v)
		{
			// Proceeds only when Validate.isFastClick returns false; the request runs on a new
			// thread and reports to addHandler.
			if(!Validate.isFastClick()) {   				
				ShowLoading(RygxAddActivity.this, "正在添加数据...");
				Thread addGxryThread = new Thread(new AddGxryHandler());
				addGxryThread.start();					
			}
		}
	}
	
	class AddGxryHandler implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
			dataList=m_gridView.GetData();
			//关系类别
			gxlb_adpterBase = (InputItemSpinner)dataList.get(0);
			//人员关系
			rygx_adpterBase = (InputItemSpinner)dataList.get(1);
			//身份证号
			sfzh_adpterBase = (InputItemText)dataList.get(2);
			
			// Spinner results are parsed as indexes into the code arrays; e.g. index 1 in both
			// spinners sends gxlb_xb[1] and rygx_xb[1].
			int  gxlbIndex=Integer.parseInt(gxlb_adpterBase.GetStringResult());
			int  rygxIndex=Integer.parseInt(rygx_adpterBase.GetStringResult());
			params.add(new BasicNameValuePair("GXLB",gxlb_xb[gxlbIndex]));
			params.add(new BasicNameValuePair("RYGX",rygx_xb[rygxIndex]));
			params.add(new BasicNameValuePair("GMSFHM",sfzh_adpterBase.GetStringResult()));
			params.add(new BasicNameValuePair("JCRYBH",rybh));
			// Operator fields come from "policeInfo"; a missing key sends null, and dwdm is sent
			// twice, as CZDW and as jydw.
			params.add(new BasicNameValuePair("CZR",spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW",spf.getString("dwdm", null)));
			params.add(new BasicNameValuePair("jyxm",spf.getString("jyxm", null)));
			params.add(new BasicNameValuePair("jysfz",spf.getString("jysfz", null)));
			params.add(new BasicNameValuePair("jydw",spf.getString("dwdm", null)));
			// The timeout is a static on OptRequest, so it is set to 30 seconds before each
			// request.
			OptRequest.timeout=30*1000;
			byte[] data=OptRequest.doPost(GetResource.getResource("servicesURL")+"/rygx/insertRygx.action", params, RygxAddActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null reply, a server refusal and an unparseable reply each post result false, so
			// addHandler still closes the loading indicator.
			if(data!=null){
				try {
					Info.Msg ms = Info.Msg.parseFrom(data);
					if(ms.getMessage()){
						bundle.putBoolean("result", true);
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
	 * Built with no looper argument, so it binds to the constructing thread's looper and handles
	 * messages there.
	 */
	Handler addHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			CloseLoading();
			boolean result=msg.getData().getBoolean("result");
			if (result ) {
				// On success the reload starts in the background and this activity finishes at
				// once; rygxHandler later opens the list screen.
				Thread  rygxThread = new Thread(new getRygx());
				rygxThread.start();
				finish();
			}else {
				Toast.makeText(RygxAddActivity.this, "添加人员关系失败，请重试！",Toast.LENGTH_LONG).show();
			}
		}
	};
	//返回
	class OnClickSearchListener implements View.OnClickListener{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	}
	
	/**
	 * Fetches the person's relationships by rybh. Posts result true with "jsons", false with a
	 * query-failed message when parsing throws, or false with a network message on a null or empty
	 * reply.
	 */
	class getRygx implements Runnable{
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
		    params.add(new BasicNameValuePair("RYBH",rybh));
		    OptRequest.timeout=30*1000;
			byte[] data= OptRequest.doPost(GetResource.getResource("servicesURL")+"/rygx/getBaseList.action", params, RygxAddActivity.this);
			Message message= new Message();
			Bundle bundle=new Bundle();
			if (data!=null&&data.length>0) {				
				try {
					info.Info.Msg msg=info.Info.Msg.parseFrom(data);
					String jsons=msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					rygxHandler.sendMessage(message);					
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					rygxHandler.sendMessage(message);
				}				
			}else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				rygxHandler.sendMessage(message);				
			}
		}		
	}
	
	/**
	 * Opens RygxListActivity with the JSON, showField labels and getName JSON keys in matching
	 * order, plus rybh.
	 */
	Handler rygxHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			CloseLoading();
			boolean result=msg.getData().getBoolean("result");
			if (result ) {					
				String jsonStr=msg.getData().getString("jsons");
				Intent intent = new Intent();
				intent.putExtra("showField", new String[]{"姓名","关系类别","人员关系","身份证号"});//显示内容
				intent.putExtra("getName", new String[]{"XM","GXLB","RYGX","GMSFHM"});//获取内容json
				intent.putExtra("jsons", jsonStr);
				intent.putExtra("rybh", rybh);
				intent.setClass(RygxAddActivity.this,RygxListActivity.class);
			    startActivity(intent);
			}else {
				Toast.makeText(RygxAddActivity.this, msg.getData().getString("msg"),Toast.LENGTH_LONG).show();
			}
		}
	};
}
