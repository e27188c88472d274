/*
 * Records a check on one person and then runs a comparison for them. The rybh and sfzh extras come
 * from the launching screen, and the form has one required text item and a save button. Saving
 * checks the text is not blank, then a worker thread posts rybh, the text and operator fields from
 * the "policeInfo" preferences, and addHandler receives a "result" boolean on the main thread.
 * Only on success does addHandler start a second thread that posts sfzh for comparison and reports
 * to bd_handler, which vibrates when the returned checkValue is non-empty and shows a toast
 * otherwise.
 */
package com.lk.sq.lk.hc;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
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
 * 核查登记
 *
 */
public class HcAddActivity extends TopBarActivity {

	InputContainer m_gridView = null;
	private List<InputItemBase> dataList;
	private InputItemText xshd_adpterBase;//现实活动
	InputItemText sfzText;
	private String sfzh;
	private String rybh;
	// 震动
	private Vibrator mVibrator;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "核查登记",R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		Intent intent = getIntent();
		sfzh = intent.getStringExtra("sfzh");
		rybh = intent.getStringExtra("rybh");
	    mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		initData();

	}

	private void initData() {
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			InputItemText xshdadpterbase = new InputItemText("现实活动","",true);
			stringList.add(xshdadpterbase);
			InputItemButton btnsearch=new InputItemButton(getString(R.string.save));
			btnsearch.setLeftBtnListener(new OnClickSearchListener());
			stringList.add(btnsearch);
			m_gridView.AppendData(stringList);
			dataList = m_gridView.GetData();
			// The text item is index 0 because it was added first; the save button is index 1.
			xshd_adpterBase=(InputItemText) dataList.get(0);
			xshd_adpterBase.SetHeight();
		}
	}
	
	//登记添加
	class OnClickSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!Validate.isFastClick()) {
				dataList=m_gridView.GetData();
				xshd_adpterBase=(InputItemText) dataList.get(0);
				
				// Blank text blocks the request and shows a toast instead, so nothing is sent.
				if(! xshd_adpterBase.GetStringResult().equals("")){
					ShowLoading(HcAddActivity.this, "正在添加数据...");
					Thread addJzThread = new Thread(new pcryHandler());
					addJzThread.start();
					
				}else{
					Toast.makeText(HcAddActivity.this, "现实活动信息不能为空！", Toast.LENGTH_LONG).show();
				}
			}
		}
		
	}
	/*
	 * 核查登记添加
	 *
	 */
	class pcryHandler implements Runnable {

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = HcAddActivity.this.getSharedPreferences("policeInfo",MODE_PRIVATE);
			// Values are read again from the container on the worker thread rather than carried
			// over from the click.
			dataList=m_gridView.GetData();
			xshd_adpterBase=(InputItemText) dataList.get(0);
			params.add(new BasicNameValuePair("RYBH",rybh));//人员编号
			params.add(new BasicNameValuePair("XSHD",xshd_adpterBase.GetStringResult()));//现实活动
			params.add(new BasicNameValuePair("CZR",spf.getString("jyid", null)));//操作人
			// dwdm is sent twice, under CZDW and jydw; a missing preference passes null as the
			// value.
			params.add(new BasicNameValuePair("CZDW",spf.getString("dwdm", null)));//操作单位
			params.add(new BasicNameValuePair("jyxm",spf.getString("jyxm", null)));//操作人姓名
			params.add(new BasicNameValuePair("jysfz",spf.getString("jysfz", null)));//操作人身份证号
			params.add(new BasicNameValuePair("jydw",spf.getString("dwdm", null)));//操作人单位代码
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/pcry/insertPcry.action", params, HcAddActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// Exactly one message reaches addHandler per run, with "result" true only for a parsed
			// reply whose message flag is true.
			if (by != null) {
				try {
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
				} catch (InvalidProtocolBufferException e) {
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
	// 登记添加信息
	Handler addHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				Toast.makeText(HcAddActivity.this, "人员信息核查登记成功", Toast.LENGTH_LONG).show();
				// The comparison request is started only from here, so each comparison follows a
				// successfully recorded check.
				ShowLoading(HcAddActivity.this, "正在比对数据...");
				Thread bdThread = new Thread(new GetBdHandler());
				bdThread.start();
			} else {
				DialogBox(HcAddActivity.this, "人员信息核查登记失败！");
				
			}
			
		}
	};
	
	//比对处理
	Handler bd_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			// A failed comparison request only closes the loading indicator; nothing else is
			// shown.
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				dataList = m_gridView.GetData();
					String bdjg=msg.getData().getString("checkValue");
					// checkValue is empty when the reply's message flag was false, so only a reply
					// with the flag set and non-empty jsons triggers the vibration.
					if(bdjg.length()>0){
						// The pattern starts at once, then vibrates five times for 500 ms with 100
						// ms pauses; -1 makes it play once without repeating.
						mVibrator.vibrate(new long[] { 0, 500, 100, 500, 100, 500, 100, 500, 100, 500 }, -1);
					}else{
						Toast.makeText(HcAddActivity.this, "无该人员比对无结果", Toast.LENGTH_LONG).show();
					}
			}
		}
	};

	// 人员信息比对线程
	class GetBdHandler implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("GMSFHM",sfzh));
			Message message = new Message();
			Bundle bundle = new Bundle();		
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")+ "/xxbd/getXxBd.action", params, HcAddActivity.this);
			if (by != null) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					if (msg.getMessage()) {
						bundle.putString("checkValue", msg.getJsons());
					}else{
						bundle.putString("checkValue","");
					}
					// result is true whenever the reply parsed, whether or not its flag was set;
					// the flag only decides checkValue.
					bundle.putBoolean("result", true);
					message.setData(bundle);
					bd_handler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					bd_handler.sendMessage(message);
				}
			}else{
				bundle.putBoolean("result", false);
				message.setData(bundle);
				bd_handler.sendMessage(message);
			}
		}
	}	

}
