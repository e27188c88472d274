/*
 * Collects one personnel-experience entry through a four-item form (penalty category spinner,
 * start date, description, resume text) and posts it to the service's insert endpoint on a
 * background thread. The save listener checks the date and description, then AddJlHandler builds
 * the request. It uses the spinner position mapped to a code through getSZ's arrays, the person
 * number from the launching intent, and the officer and unit ids from the "policeInfo"
 * preferences. The outcome returns to the main thread through addHandler. On success a second
 * thread fetches the person's list, and ryjlHandler opens RyjlListActivity with it.
 */
package com.lk.sq.ck.ryjl;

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
import com.lk.ui.input.InputItemDatePicker;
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

public class RyjlAddActivity extends TopBarActivity
{
	/**
	 * Null until onCreate finds the view; initData adds no items when it is absent.
	 */
	InputContainer m_gridView = null;
	private InputItemSpinner cfjl_adpterBase;
	private InputItemDatePicker qsrq_adpterBase;
	private InputItemText ms_adpterBase;
	private InputItemText ryjl_adpterBase;
    /**
     * Items in display order: index 0 spinner, 1 date, 2 description, 3 resume; every lookup below
     * casts by this position.
     */
    private List<InputItemBase> dataList;
    private String rybh;
    /**
     * Parallel arrays filled by getSZ: cfjlCodes[i] is the code for the name shown at spinner
     * position i.
     */
    private String[] cfjlCodes;
    private String[] cfjlNames;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "人员经历登记", R.drawable.control_back, getString(R.string.save));
		//设置返回键监听
		setLeftBtnListener(new OnClickBack());
		//设置保存键监听
		setRightBtnListener(new OnClickSaveListener());
		//加载数据
		m_gridView = (InputContainer)findViewById(R.id.InputContainer);
		initData();
		// Sent as RYBH in both the insert and the list query; initData does not use it, so reading
		// it after the form is built is enough.
		rybh = getIntent().getStringExtra("rybh");
	}
 
	//初始化数据
	private void initData()
	{
		if(m_gridView != null)
		{
    		List<InputItemBase> stringList = new ArrayList<InputItemBase>();
    		// Building the spinner calls getSZ, which fills cfjlCodes as a side effect;
    		// AddJlHandler later reads that array.
    		stringList.add(new InputItemSpinner("处罚记录", getSZ(getResources().getStringArray(R.array.cfjl_category),"cfjl"), true));
    		stringList.add(new InputItemDatePicker("起始日期", "", true));
    		stringList.add(new InputItemText("描述", "", true));
    		stringList.add(new InputItemText("人员简历", ""));
    		m_gridView.AppendData(stringList);
    		//获取适配器数组
    		dataList = m_gridView.GetData();
    		qsrq_adpterBase = (InputItemDatePicker) dataList.get(1);
    		ms_adpterBase = (InputItemText) dataList.get(2);
    		ryjl_adpterBase = (InputItemText) dataList.get(3);
    		
    		ms_adpterBase.SetHeight();
    		ryjl_adpterBase.SetHeight();
			//赋值
			ms_adpterBase.SetHint("必填");
		}
	}
	
	
    /**
     * 获得处分记录数组
     * @param items "代码=名称" 形式的条目
     * @param type 类型标识
     * @return 名称数组
     */
    public String[] getSZ(String[] items, String type) {
    	// Only the "cfjl" type with a non-empty array is handled; anything else returns null.
    	if (items != null && items.length > 0 && type.equals("cfjl")) {
			cfjlCodes = new String[items.length];
			cfjlNames = new String[items.length];
			for (int i = 0; i < items.length; i++) {
				// The text before "=" becomes the code and the text after it becomes the name,
				// e.g. "01=x" gives code "01" and name "x".
				String[] spStr = items[i].split("=");
				if (spStr != null && spStr.length > 0) {
					cfjlCodes[i] = spStr[0];
					cfjlNames[i] = spStr[1];
				}
			}
			return cfjlNames;
		}
		return null;
	}

	/**
	 * Receives the insert outcome from AddJlHandler and closes the loading dialog first, so the
	 * dialog goes away on both success and failure.
	 */
	Handler addHandler =new Handler()
    {
		public void handleMessage(Message msg)
		{		
			CloseLoading();
			Bundle bundle = msg.getData();
			boolean result = bundle.getBoolean("result");
			if (result){
				// On success the list is fetched in the background and this screen closes;
				// ryjlHandler opens the list screen later.
				Thread ryjlThread = new Thread(new getRyjl());
    			ryjlThread.start();
				finish();
			}else{
				Toast.makeText(RyjlAddActivity.this, "添加人员经历信息失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
    };
    
	//列表跳转
	class OnClickSearchListener implements android.view.View.OnClickListener
    {
		public void onClick(View v) 
    	{
			finish();
		}
    };
    
    class OnClickSaveListener implements android.view.View.OnClickListener
    {
		@Override
		public void onClick(View v) 
		{
			// A tap that Validate.isFastClick rejects does nothing.
			if (!Validate.isFastClick()){
				//获取列表数据
				dataList = m_gridView.GetData();
				qsrq_adpterBase = (InputItemDatePicker) dataList.get(1);
				ms_adpterBase = (InputItemText) dataList.get(2);
				
	    		String qsrq = qsrq_adpterBase.GetStringResult();
				String ms = ms_adpterBase.GetStringResult();

				// Saving starts when both the date and the description are non-empty. Otherwise only a
				// toast is shown.
				if (qsrq.length() > 0 && ms.length() > 0)
				{
					// addHandler closes this dialog when the worker reports back.
					ShowLoading(RyjlAddActivity.this,"正在添加数据...");
		    		Thread addJlThread = new Thread(new AddJlHandler());
					addJlThread.start();
				}
				else
				{
					Toast.makeText(RyjlAddActivity.this, "请填完整数据在添加", Toast.LENGTH_LONG).show();
				}
			}
		}
    };
    
    class AddJlHandler implements Runnable
    {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Officer id "jyid" and unit code "dwdm" come from this store and are sent as CZR and
			// CZDW; a missing key sends null.
			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);
			
			dataList = m_gridView.GetData();
			cfjl_adpterBase = (InputItemSpinner) dataList.get(0);
			qsrq_adpterBase = (InputItemDatePicker) dataList.get(1);
			ms_adpterBase = (InputItemText) dataList.get(2);
			ryjl_adpterBase = (InputItemText) dataList.get(3);
				
			// The spinner result is used as a position, so a result of "2" sends cfjlCodes[2], the
			// code of the third listed name.
			int cfjl = Integer.parseInt(cfjl_adpterBase.GetStringResult());
			params.add(new BasicNameValuePair("CFJL",cfjlCodes[cfjl])); //处分记录
			params.add(new BasicNameValuePair("QSRQ",qsrq_adpterBase.GetStringResult()));
			params.add(new BasicNameValuePair("MS",ms_adpterBase.GetStringResult()));
			params.add(new BasicNameValuePair("RYJL",ryjl_adpterBase.GetStringResult()));
			params.add(new BasicNameValuePair("RYBH",rybh));
			params.add(new BasicNameValuePair("CZR",spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW",spf.getString("dwdm", null)));
			
			// The timeout is a static field on OptRequest, so it is set again right before each
			// request.
			OptRequest.timeout = 30000;
			byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL") + "/ryjl/insertRyjl.action", params,RyjlAddActivity.this);
		
			Message message = new Message();
    		Bundle bundle = new Bundle();
    		// A null response, a parse failure and a false message flag all report result=false,
    		// so the user sees the same retry toast in each case.
    		if(result != null)
    		{
    			try {
					Info.Msg msg = Info.Msg.parseFrom(result);
					boolean messageCode = msg.getMessage();
					if(messageCode){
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
    		}
    		else
    		{
    			bundle.putBoolean("result", false);
				message.setData(bundle);
				addHandler.sendMessage(message);
    		}
		}
    }
    
    /**
     * Receives the list-query outcome. On success it opens RyjlListActivity with the JSON rows,
     * the column titles and the matching keys; otherwise it shows the text the worker put under
     * "msg".
     */
    Handler ryjlHandler =new Handler()
    {
		public void handleMessage(Message msg)
		{		
			CloseLoading();
			Bundle bundle = msg.getData();
			boolean result = bundle.getBoolean("result");
			if (result){
				String jsons = msg.getData().getString("jsons");
        		Intent i = new Intent();
    			// The two arrays are paired by index: title i is filled from key i of each row.
    			i.putExtra("showField", new String[]{"处罚记录","起始日期","终止日期","登记日期"});
    			i.putExtra("getName", new String[]{"CFJL","QSRQ","ZZRQ","DJRQ"});
    			i.putExtra("jsons", jsons);
    			i.putExtra("rybh", rybh);
    			i.setClass(RyjlAddActivity.this, RyjlListActivity.class);
    			startActivity(i);
			}else{
				Toast.makeText(RyjlAddActivity.this, bundle.getString("msg"), Toast.LENGTH_LONG).show();
			}
		}
    };
    
    class getRyjl implements Runnable
    {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			OptRequest.timeout = 30000;
			byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL") + "/ryjl/getBaseList.action", params,RyjlAddActivity.this);
			
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null or empty body is reported as a network error, and any exception while parsing
			// is reported as a query failure.
			if(result != null && result.length > 0)
    		{
    			try 
    			{
    				Info.Msg receivedMsg = Info.Msg.parseFrom(result);
    				String jsons = receivedMsg.getJsons();
    				
    				bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					ryjlHandler.sendMessage(message);

    			} 
    			catch (Exception e)
    			{
    				bundle.putBoolean("result", false);
    				bundle.putString("msg", "查询信息失败");
    				message.setData(bundle);
    				ryjlHandler.sendMessage(message);
    			}
    		}
			else
			{
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				ryjlHandler.sendMessage(message);
			}
		}
    	
    }
}
