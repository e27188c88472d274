/*
 * Cancels a mobile-person registration by posting a cancel flag and a category chosen from two
 * spinners. initData fills the spinners through getSZ, which keeps each resource entry's code in
 * an array parallel to its label. The top-bar right button runs zxCzrHandler on a new thread,
 * which reads the spinner positions, looks up the codes, adds the record number from the intent
 * and the operator and unit from the "policeInfo" preferences, and posts them. addHandler then
 * shows a success dialog and closes the screen, or shows a failure toast.
 */
package com.lk.sq.search.person;

import android.app.Activity;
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
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 流动人员注销
 *
 */
public class PersonZxActivity extends TopBarActivity{

	private List<InputItemBase> dataList;
	private InputItemSpinner zzbs_adpterBase;
	private InputItemSpinner zzlb_adpterBase;
	
	/**
	 * zxbs_xb and zxlb_xb hold the codes and zxbs_ and zxlb_ the labels, index-aligned with the
	 * spinner positions.
	 */
	private String[] zxbs_xb;
	private String[] zxbs_;
	private String[] zxlb_xb;
	private String[] zxlb_;
	
	private String rybh;
	

	InputContainer m_gridView = null;
	/**
	 * Receives one message per post; "result" is true only when the reply parsed and its message
	 * flag was true.
	 */
	Handler addHandler = new Handler() {
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				// finish is called right after the dialog is requested, so the screen closes on
				// success.
				DialogBox(PersonZxActivity.this, "流动人员注销成功");
				finish();
			} else {
				Toast t = Toast.makeText(PersonZxActivity.this,
						"流动人员注销失败，请重试！", Toast.LENGTH_LONG);
				t.show();
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,
				"流动人员注销", R.drawable.control_back,"注销");

		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		initData();
		// The registration is cancelled by its ldrkbh, sent as LDRKBH.
		rybh = getIntent().getStringExtra("rybh");
	}
	
	private void initData() {
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			stringList.add(new InputItemSpinner("注销标识",this.getSZ(
					getResources().getStringArray(R.array.orgnization_state_category),"zxbs"),true));
			stringList.add(new InputItemSpinner("注销类别",this.getSZ(
					getResources().getStringArray(R.array.person_zxlb),"zxlb"),true));

			m_gridView.AppendData(stringList);
			dataList = m_gridView.GetData();
		}
	}
	
	/**
	 * Splits each entry at "=" into code and label, fills the pair of arrays chosen by type and
	 * returns the labels; an unknown type or null or empty input returns null. For an entry "a=b",
	 * position i gets code "a" and label "b".
	 */
	public String[] getSZ(String[] values,String type) {
		String[] spStr ;
		if(values!=null&&values.length>0){
			if(type.equals("zxbs")){
				zxbs_xb = new String[values.length];
				zxbs_ = new String[values.length];
				for(int i=0;i<values.length;i++){
					spStr = values[i].split("=");
					if(spStr!=null&&spStr.length>0){
						zxbs_xb[i] = spStr[0];
						zxbs_[i] = spStr[1];
					}
				}
				return zxbs_;
			}else if(type.equals("zxlb")){
				zxlb_xb = new String[values.length];
				zxlb_ = new String[values.length];
				for(int i=0;i<values.length;i++){
					spStr = values[i].split("=");
					if(spStr!=null&&spStr.length>0){
						zxlb_xb[i] = spStr[0];
						zxlb_[i] = spStr[1];
					}
				}
				return zxlb_;
			}
		}
		return null;
		
	}
	
	class OnClickSaveListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A click that Validate.isFastClick reports as fast is ignored, so repeated taps do
			// not start several posts.
			if (!Validate.isFastClick()) {
				ShowLoading(PersonZxActivity.this, "正在注销流动人员信息...");

				Thread addZxThread = new Thread(new zxCzrHandler());
				addZxThread.start();
			}
		}
	}
	
	/**
	 * Reads the container on the worker thread; the code arrays must already be filled by
	 * initData, which onCreate runs before the button can be clicked.
	 */
	class zxCzrHandler implements Runnable {

		@Override
		public void run() {
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = PersonZxActivity.this.getSharedPreferences(
					"policeInfo", Activity.MODE_PRIVATE);
			dataList = m_gridView.GetData();
			zzbs_adpterBase = (InputItemSpinner) dataList.get(0);
			zzlb_adpterBase = (InputItemSpinner) dataList.get(1);
			// Spinner results are positions, used as indexes into the code arrays.
			int _zzbs = Integer.parseInt(zzbs_adpterBase.GetStringResult());
			int _zzlb = Integer.parseInt(zzlb_adpterBase.GetStringResult());
			
			params.add(new BasicNameValuePair("ZXBS",zxbs_xb[_zzbs]));
			params.add(new BasicNameValuePair("ZXLB",zxlb_xb[_zzlb]));
			// The record number is read straight from the intent extra "ldrkbh" at post time.
			params.add(new BasicNameValuePair("LDRKBH",getIntent().getStringExtra("ldrkbh")));
			params.add(new BasicNameValuePair("CZR",spf.getString("jyid",null)));
			params.add(new BasicNameValuePair("CZDW",spf.getString("dwdm",null)));
			
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/lk/zxlk.action", params, PersonZxActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null body and a body that fails to parse both report failure, with no separate
			// network message.
			if (by != null) {
				try{
					Info.Msg msg = Info.Msg.parseFrom(by);
					if (msg.getMessage()) {
						bundle.putBoolean("result", true);
						message.setData(bundle);
						addHandler.sendMessage(message);
					} else {
						bundle.putBoolean("result", false);
						message.setData(bundle);
						addHandler.sendMessage(message);
					}
					
				}catch(InvalidProtocolBufferException e){
					bundle.putBoolean("result", false);
					message.setData(bundle);
					addHandler.sendMessage(message);
				}
				
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				addHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Closes the screen without sending anything.
	 */
	class OnClickSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
}
