/*
 * Shows a form with a stop date and a deregistration reason for one tenant, then posts the
 * deregistration to the server. onCreate builds the form through initData and stores the intent
 * extras; the top-right button checks that a date was entered, shows a loading dialog and starts a
 * zxCzr worker thread. The worker reads the form again, maps the chosen reason back to its code,
 * adds the officer id and unit from the "policeInfo" preferences and posts them with fwczbh. It
 * reports a single boolean "result" to addHandler, which closes the dialog and either finishes the
 * screen or asks the user to retry.
 */
package com.lk.sq.fw.czr;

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
import com.lk.ui.input.InputItemDatePicker;
import com.lk.ui.input.InputItemSpinner;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 承租人注销
 */
public class CzrZxActivity extends TopBarActivity {
	InputContainer m_gridView = null;
	private String rybh;
	private String fwczbh;
	private String szdxz;
	private String jsons;
	private List<InputItemBase> dataList;
	private InputItemDatePicker tzrq_adpterBase;
	/**
	 * Reason codes, filled by getSZ at the same positions as the labels in zxyy_, so a spinner
	 * position indexes both arrays.
	 */
	private String zxyy_xb[];
	private String zxyy_[];
	private InputItemSpinner zzzxyy_adpterBase;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo,savedInstanceState,"承租人注销",R.drawable.control_back,"注销");

		setLeftBtnListener(new TopBarActivity.OnClickBack());
		setRightBtnListener(new OnClickSaveListener());

		m_gridView = (InputContainer)findViewById(R.id.InputContainer);
		initData();
		Intent intent = getIntent();
		rybh = intent.getStringExtra("rybh");
		fwczbh = intent.getStringExtra("fwczbh");
		szdxz  = intent.getStringExtra("szdxz");
		jsons = intent.getStringExtra("jsons");
	}
	
	/**
	 * 数据初始
	 */
	private void initData(){
		if (m_gridView != null){
			List<InputItemBase> arrData = new ArrayList<InputItemBase>();
			arrData.add(new InputItemDatePicker("停租日期", "", true));
			// The spinner shows only the label half of each "code=label" resource entry; the codes
			// stay in zxyy_xb for the request.
			arrData.add(new InputItemSpinner("注销原因", getSZ(this.getResources().getStringArray(R.array.zzzxyy_category),"zzzxyy"), true));
			m_gridView.AppendData(arrData);
			dataList = m_gridView.GetData();
		}
	}
	
	/**
	 * 注销原因
	 * @param code
	 * @param type
	 */
	public String[] getSZ(String code[],String type){
		String codeStr[] = null;
		if(code != null && code.length > 0 && type.equals("zzzxyy")){
			zxyy_xb = new String[code.length];
			zxyy_ = new String[code.length];
			for(int i = 0;i < code.length; i++){
				String spStr[] = code[i].split("=");
				if(spStr != null && spStr.length > 0){
					zxyy_xb[i] = spStr[0];
					zxyy_[i] = spStr[1];
				}
			}
			return zxyy_;
		}
		return codeStr;
	}

    class OnClickSearchListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
			CzrZxActivity.this.finish();
        }
    }

    class OnClickSaveListener implements View.OnClickListener {
    	@Override
    	public void onClick(View v) {  
    		if (!Validate.isFastClick()){
    			dataList = m_gridView.GetData();
    			tzrq_adpterBase = (InputItemDatePicker)dataList.get(0);
    			String tzrq = tzrq_adpterBase.GetStringResult();
    			// Only the date is checked; the reason spinner is read without a check in the
    			// worker.
    			if (tzrq.length() == 0){
    				Toast.makeText(CzrZxActivity.this, "请填完整数据", Toast.LENGTH_LONG).show();
    			}
    			else{
    				ShowLoading(CzrZxActivity.this, "正在注销承租人员信息...");
    				Thread addZxThread = new Thread(new zxCzrHandler());
    				addZxThread.start();
    			}
    		}
    	}
    }

	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch views and
	 * finish the activity.
	 */
	Handler addHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading(); // 收回进度圈
			Bundle data = msg.getData();
			boolean result = data.getBoolean("result");
			if (result) {
				Toast.makeText(CzrZxActivity.this, "承租人信息注销成功！", Toast.LENGTH_LONG).show();
				CzrZxActivity.this.finish();
			}
			else {
				Toast.makeText(CzrZxActivity.this, "承租人信息注销失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};

	class zxCzrHandler implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
			dataList = m_gridView.GetData();
			tzrq_adpterBase = (InputItemDatePicker)dataList.get(0);
			zzzxyy_adpterBase = (InputItemSpinner)dataList.get(1);
			// The spinner result is parsed as the selected position and used as an index into
			// zxyy_xb, so it must be a number in range for that array.
			int zzzxyyIndex = Integer.parseInt(zzzxyy_adpterBase.GetStringResult());
			
			params.add(new BasicNameValuePair("TZRQ", tzrq_adpterBase.GetStringResult()));
			params.add(new BasicNameValuePair("ZXYY", zxyy_xb[zzzxyyIndex]));
			
			params.add(new BasicNameValuePair("FWCZBH", fwczbh));
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid",null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm",null)));
			// The timeout is set through the class, so it stays in effect for later requests made
			// through OptRequest.
			OptRequest.timeout = 30000;
			// 执行请求
			byte[] response = OptRequest.doPost(GetResource.getResource("servicesURL") + "/fwczr/zxCzr"+ ".action", params,CzrZxActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// Every failure case, whether a null response, a server reply that is false or an
			// unparsable reply, sends result=false, so the user always gets the retry toast.
			if (response != null) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(response);
					if (msg.getMessage()) {
						bundle.putBoolean("result", true);
						message.setData(bundle);
						addHandler.sendMessage(message);
					}
					else {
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
			else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				addHandler.sendMessage(message);
			}
		}
	}
}
