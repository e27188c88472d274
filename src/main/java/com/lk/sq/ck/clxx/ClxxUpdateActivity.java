/*
 * Edits an existing vehicle record for a person. onCreate reads the record number, plate, type,
 * description and person number from the launching Intent, and initData builds a three-row form
 * prefilled with them. Save checks the two text rows, shows a loading indicator and posts the form
 * on a background thread, with the outcome delivered to updateHandler on the UI thread. On success
 * a second background request reloads the person's vehicle list, the activity finishes, and
 * clxxHandler starts ClxxListActivity with the returned JSON. getSZ must run before any save,
 * because it fills cllx_xb, which turns the spinner's index into the code sent to the server.
 */
package com.lk.sq.ck.clxx;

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

public class ClxxUpdateActivity extends TopBarActivity{
	/**
	 * Form container found in onCreate; initData does nothing when it is null.
	 */
	InputContainer m_gridView=null;		
	
	private InputItemSpinner cllx_adpterBase;//车辆类型
	private InputItemText clhp_adpterBase;//车牌号
	private InputItemText clxx_adpterBase;//车辆信息
	/**
	 * 车辆信息
	 */
	private String clxxbh;
	/**
	 * Person number from the Intent, sent as CDRKBH when the list is reloaded and passed on to the
	 * list screen.
	 */
	private String rybh;
	private String clhp;
	private String clxx;
	private String cllx;
	
	/**
	 * Display labels parsed by getSZ, parallel to cllx_xb; these are what the type spinner shows.
	 */
	private String[] cllx_;
	
	/**
	 * Codes parsed from the same entries, so index i holds the code for label i; save sends
	 * cllx_xb at the spinner's index as CLLX.
	 */
	private String[] cllx_xb;
	
	/**
	 * 数据
	 */
	private List<InputItemBase> dataList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets the layout, title and top-bar buttons: the left button goes back and the right one
		// saves.
		super.onCreateActivity(R.layout.activity_input_damo,savedInstanceState, "人员车辆信息维护", R.drawable.control_back,getString(R.string.save));
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		m_gridView=(InputContainer) findViewById(R.id.InputContainer);
		Intent intent = getIntent(); 
		clxxbh=intent.getStringExtra("clxxbh");
		clhp=intent.getStringExtra("clhp");
		cllx=intent.getStringExtra("cllx");
		clxx=intent.getStringExtra("clxx");
		rybh=intent.getStringExtra("rybh");
		// Must follow the Intent reads, since initData prefills the rows from these fields.
		initData();
		
	}

	private void initData(){
		if( m_gridView!=null){
			List<InputItemBase>  StringList=new ArrayList<InputItemBase>();
			
			// getSZ fills cllx_ and cllx_xb as a side effect; the spinner receives only the
			// labels.
			StringList.add(new InputItemSpinner("车辆类型", getSZ(getResources().getStringArray(R.array.rycllx_category),"cllx"), true));
			StringList.add(new InputItemText("车辆号牌", "",true));
			StringList.add(new InputItemText("车辆信息", "",true));
			
			m_gridView.AppendData(StringList);
		    // Rows are read back from the container and cast by position, so the order of the adds
		    // fixes indexes 0, 1 and 2 used here and on save.
		    dataList=m_gridView.GetData();
		    
		  //车辆类型
		    cllx_adpterBase=(InputItemSpinner)dataList.get(0);
		    //车辆号牌
		    clhp_adpterBase=(InputItemText)dataList.get(1);
		    //车辆信息
		    clxx_adpterBase=(InputItemText)dataList.get(2);
		    
		    cllx_adpterBase.SetSelect(cllx);
		    
		    clhp_adpterBase.SetValue(clhp);
		    clxx_adpterBase.SetValue(clxx);
		    
			
		}
	}
	/**
	 * Splits each "code=label" entry at "=", e.g. "A=x" gives cllx_xb[i]="A" and cllx_[i]="x", and
	 * returns the label array. Both arrays are replaced on each call; a null or empty array, or
	 * any category other than "cllx", returns null.
	 */
	public  String[]  getSZ(String[] values,String category){
		if (values!=null&&values.length>0&&category.equals("cllx")) {
		    String[] spStr=null;
		    cllx_xb=new String[values.length];
		    cllx_=new String[values.length];
		    for (int i = 0; i < values.length; i++) {
				spStr=values[i].split("=");
				if (spStr!=null&&spStr.length>0) {
					cllx_xb[i]=spStr[0];
					cllx_[i]=spStr[1];
				}
			}
		   return cllx_;	
			
		}
		return null;
	}
	/**
	 * 修改信息
	 */
	
	class OnClickSaveListener implements View.OnClickListener{
		@Override
		public void onClick(View v)
		{
			// Saving runs only when Validate.isFastClick returns false.
			if(!Validate.isFastClick()) {   
				dataList=m_gridView.GetData();
				dataList=m_gridView.GetData();
			    clhp_adpterBase=(InputItemText)dataList.get(1);
			    clxx_adpterBase=(InputItemText)dataList.get(2);
			    String clhpText=clhp_adpterBase.GetStringResult();
			    String clxxText=clxx_adpterBase.GetStringResult();
			    // The save is refused only when both plate and description are empty; one filled
			    // field is enough to continue.
			    if( clhpText.length()==0&&clxxText.length()==0 ){
			    	Toast.makeText(ClxxUpdateActivity.this, "请填完整数据在修改", Toast.LENGTH_SHORT).show();
			    }else{
			    	ShowLoading(ClxxUpdateActivity.this, "正在更新数据...");
			    	// Network work runs off the UI thread; its outcome comes back through
			    	// updateHandler.
			    	Thread addJzThread = new Thread(new ClxxUpdateActivity.updateLcHandler());
			    	addJzThread.start();
			    }
			}
		}
	}

	class updateLcHandler implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
			dataList=m_gridView.GetData();
			//车辆类型
			cllx_adpterBase = (InputItemSpinner)dataList.get(0);
			//车辆号牌
			clhp_adpterBase = (InputItemText)dataList.get(1);
			//车辆信息
			clxx_adpterBase = (InputItemText)dataList.get(2);
			// The spinner result is parsed as an integer index, so the code rather than the label
			// is sent; e.g. index 2 sends cllx_xb[2].
			int  cllxIndex=Integer.parseInt(cllx_adpterBase.GetStringResult());
			params.add(new BasicNameValuePair("CLLX",cllx_xb[cllxIndex]));
			params.add(new BasicNameValuePair("CLHP",clhp_adpterBase.GetStringResult()));
			params.add(new BasicNameValuePair("CLXX",clxx_adpterBase.GetStringResult()));
			params.add(new BasicNameValuePair("CLXXBH",clxxbh));
			// Operator id and unit code come from the "policeInfo" preferences; a missing key
			// sends a null value.
			params.add(new BasicNameValuePair("CZR",spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW",spf.getString("dwdm", null)));
			// The timeout is a static on OptRequest, so it is set to 30 seconds before each
			// request.
			OptRequest.timeout=30*1000;
			byte[] data=OptRequest.doPost(GetResource.getResource("servicesURL")+"/ryclxx/updateRyClxx.action", params, ClxxUpdateActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null reply, a server refusal and an unparseable reply each post result false, so
			// updateHandler still closes the loading indicator.
			if(data!=null){
				try {
					Info.Msg ms = Info.Msg.parseFrom(data);
					if(ms.getMessage()){
						bundle.putBoolean("result", true);
						message.setData(bundle);
						updateHandler.sendMessage(message);
					}else{
						bundle.putBoolean("result", false);
						message.setData(bundle);
						updateHandler.sendMessage(message);
					}
				} catch (InvalidProtocolBufferException e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					updateHandler.sendMessage(message);
				}
			}else{
				bundle.putBoolean("result", false);
				message.setData(bundle);
				updateHandler.sendMessage(message);
			}
		}

	}
	/**
	 * Built with no looper argument, so it binds to the constructing thread's looper and handles
	 * messages there.
	 */
	Handler updateHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			CloseLoading();
			boolean result=msg.getData().getBoolean("result");
			if (result ) {
				// On success the list reload starts in the background and this activity finishes
				// at once; clxxHandler later opens the list screen.
				Thread  clxxThread = new Thread(new getClxx());
				clxxThread.start();
				finish();
			}else {
				Toast.makeText(ClxxUpdateActivity.this, "人员车辆信息修改失败！",Toast.LENGTH_LONG).show();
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
	 * Fetches the person's vehicle list by rybh. Posts result true with the "jsons" string, false
	 * with a query-failed message when parsing throws, or false with a network message when the
	 * reply is null or empty.
	 */
	class getClxx implements Runnable{
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
		    params.add(new BasicNameValuePair("CDRKBH",rybh));
		    OptRequest.timeout=30*1000;
			byte[] data= OptRequest.doPost(GetResource.getResource("servicesURL")+"/ryclxx/getBaseList.action", params, ClxxUpdateActivity.this);
			Message message= new Message();
			Bundle bundle=new Bundle();
			if (data!=null&&data.length>0) {				
				try {
					info.Info.Msg msg=info.Info.Msg.parseFrom(data);
					String jsons=msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					clxxHandler.sendMessage(message);					
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					clxxHandler.sendMessage(message);
				}				
			}else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				clxxHandler.sendMessage(message);				
			}
		}		
	}
	
	/**
	 * Opens ClxxListActivity with the JSON and two parallel arrays: showField holds the labels to
	 * display and getName the JSON keys to read, in matching order.
	 */
	Handler clxxHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			CloseLoading();
			boolean result=msg.getData().getBoolean("result");
			if (result ) {					
				String jsonStr=msg.getData().getString("jsons");
				Intent intent = new Intent();
				intent.putExtra("showField", new String[]{"车辆类型","车辆号牌","登记日期"});//显示内容
				intent.putExtra("getName", new String[]{"CLLX","CLHP","DJRQ"});//获取内容json
				intent.putExtra("jsons", jsonStr);
				intent.putExtra("rybh", rybh);
				intent.setClass(ClxxUpdateActivity.this,ClxxListActivity.class);
			    startActivity(intent);
			}else {
				Toast.makeText(ClxxUpdateActivity.this, msg.getData().getString("msg"),Toast.LENGTH_LONG).show();
			}
		}
	};
}
