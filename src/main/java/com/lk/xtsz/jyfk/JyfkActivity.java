/*
 * Collects a feedback form of four text rows plus a save button and posts it to the server on a
 * background thread. The save listener requires all four rows to be non-empty, shows a loading
 * dialog and starts the runnable. The runnable sends the values with the officer and unit codes
 * from the "policeInfo" preferences. The reply is parsed as an Info.Msg, and its success flag
 * travels in a Bundle to a main-thread Handler, which closes the dialog and reports the outcome.
 */
package com.lk.xtsz.jyfk;

import android.content.Context;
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
 *建议反馈activity
 */
public class JyfkActivity extends TopBarActivity{
	InputContainer m_gridView = null;
	private List<InputItemBase> dataList;				//存放展示内容	
	private InputItemText fkry,fkdw,lxfs,fknr; 			//反馈人员，反馈单位，联系方式和反馈内容

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "建议反馈", R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		m_gridView = (InputContainer)this.findViewById(R.id.InputContainer);
		initData();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		if(m_gridView!=null){
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			View.OnClickListener searchListener = new OnClickSearchListener();
			
			fkry = new InputItemText("反馈人", "", true);
			stringList.add(fkry);
			
			fkdw = new InputItemText("反馈单位", "", true);
			stringList.add(fkdw);
			
			lxfs = new InputItemText("联系方式", "", true);
			stringList.add(lxfs);
			
			fknr = new InputItemText("反馈内容", "", true);
			stringList.add(fknr);
			
			InputItemButton btnsearch = new InputItemButton(getString(R.string.save));
			btnsearch.setLeftBtnListener(searchListener);
			stringList.add(btnsearch);
			m_gridView.AppendData(stringList);
			// Rows keep insertion order, so indices 0 to 3 match the four text fields that the
			// save listener reads back.
			dataList = m_gridView.GetData();
		}
	}
	
	/**提交事件*/
	class OnClickSearchListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(!Validate.isFastClick()){
				// Reloading the fields from dataList makes the runnable read the container's
				// instances rather than the ones built in initData.
				fkry = (InputItemText) dataList.get(0);		//反馈人
				fkdw = (InputItemText) dataList.get(1);		//反馈单位
				lxfs = (InputItemText) dataList.get(2);		//联系方式
				fknr = (InputItemText) dataList.get(3);		//反馈内容
				// Every row must be non-empty; a single blank field shows the toast and nothing is
				// sent.
				if(!fkry.GetStringResult().equals("")&&!fkdw.GetStringResult().equals("")&&!lxfs.GetStringResult().equals("")&&!fknr.GetStringResult().equals("")){
					ShowLoading(JyfkActivity.this, "正在添加数据...");
					Thread jyfkThread = new Thread(new addJyfkThread());
					jyfkThread.start();
				}else{
					Toast.makeText(JyfkActivity.this,"请填完毕反馈信息！", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**添加建议反馈*/
	class addJyfkThread implements Runnable{
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();   
			SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
			// The field values are read on the background thread, after the click has already
			// checked them.
			params.add(new BasicNameValuePair("FKRY", fkry.GetStringResult()));
			params.add(new BasicNameValuePair("FKDW", fkdw.GetStringResult()));
			params.add(new BasicNameValuePair("LXFS", lxfs.GetStringResult()));
			params.add(new BasicNameValuePair("FKNR", fknr.GetStringResult()));
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));		//操作人
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));	//操作单位代码
			// OptRequest.timeout is static, so setting it to 30000 here also applies to any later
			// request until something reassigns it.
			OptRequest.timeout = 30000;
			byte []by = OptRequest.doPost(GetResource.getResource("servicesURL")+"/dict/insertJyfk.action", params,JyfkActivity.this);
			Message message = new Message();	
			Bundle bundle = new Bundle();
			if(by != null){
				Info.Msg msg = null;
				try {
					msg = Info.Msg.parseFrom(by);
					if(msg.getMessage()){
						bundle.putBoolean("result",true);
						// On success the reply's jsons text is passed under "fwbh", but
						// handleMessage reads only "result".
						bundle.putString("fwbh", msg.getJsons());
						message.setData(bundle);
						addHandler.sendMessage(message);
					}else{
						bundle.putBoolean("result",false);
						message.setData(bundle);
						addHandler.sendMessage(message);
					}
				}catch (InvalidProtocolBufferException e) {
					bundle.putBoolean("result",false);
					message.setData(bundle);
					addHandler.sendMessage(message);
				}
			}else{
				bundle.putBoolean("result",false);
				message.setData(bundle);
				addHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * addHandler 添加建议反馈处理类
	 */
	Handler addHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			Bundle bundle = msg.getData();
			boolean result = bundle.getBoolean("result");
			if(result){
				DialogBox(JyfkActivity.this, "反馈成功，感谢您提出的宝贵建议！");
			}else{
				// A null reply, a parse error and a false flag all end here with the same long
				// toast.
				Toast.makeText(JyfkActivity.this,"反馈信息失败，您可以在系统公告联系维护电话，进行建议反馈！", Toast.LENGTH_LONG).show();
			}
		}
	};
}
