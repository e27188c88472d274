/*
 * Records the cancellation (注销) of one employee, identified by the "cyrybh" intent extra. onCreate
 * builds a two-field form with the date at index 0 and the reason at index 1. The save button runs
 * checkAll, which copies both values into fields and, when neither is blank, starts a zxCyry
 * thread. That thread posts the values with the unit and officer IDs from the "policeInfo"
 * preferences. It reports a boolean back through zxCyryHandler, which closes the screen on
 * success.
 */
package com.lk.sq.dwgl.cyry;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemDatePicker;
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
 * 注销从业人员
 */
public class CancellationCyry extends TopBarActivity {
	InputContainer m_gridView = null;
	List<InputItemBase> stringList;
	private String cyrybh;
	private String zxrq;
	private String zxyy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, getResources()
				.getString(R.string.cyryzx), R.drawable.control_back, getString(R.string.save));
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickAppendListener());

		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		initData();
		// initData must run first, because it creates stringList; index 1 is the reason text
		// field.
		InputItemText zxyy = (InputItemText) stringList.get(1);
		zxyy.bigText(120);
	}

	/**
	 * 数据
	 * 
	 */
	private void initData() {
		if (m_gridView != null) {
			stringList = new ArrayList<InputItemBase>();
			stringList.add(new InputItemDatePicker("注销日期", ""));
			stringList.add(new InputItemText("注销原因", ""));
			m_gridView.AppendData(stringList);
			Intent intent = this.getIntent();
			// Supplied by the list screen's cancel action, and sent as CYRYBH without further
			// checks here.
			cyrybh = intent.getStringExtra("cyrybh");
		}
	}

	/**
	 * 校验注销日期和注销原因，通过后提交注销请求
	 */
	private void checkAll() {
		// The indexes follow the insertion order in initData, so reordering the form also requires
		// changing these lookups and the cast.
		InputItemBase zxrqbs = stringList.get(0);
		InputItemText zxyybs = (InputItemText) stringList.get(1);
		zxrq = zxrqbs.GetStringResult();
		zxyy = zxyybs.GetStringResult();
		// The date is checked before the reason, so when both are blank only the date prompt
		// appears. Both fields are set before the thread starts so that run() reads the submitted
		// values.
		if (zxrq == null || zxrq.equals("")) {
			Toast.makeText(CancellationCyry.this, "请填写注销日期", Toast.LENGTH_SHORT).show();
		} else if (zxyy == null || zxyy.equals("")) {
			Toast.makeText(CancellationCyry.this, "请填写注销原因", Toast.LENGTH_SHORT).show();
		} else {
			// The HTTP post runs off the UI thread, and its outcome comes back through
			// zxCyryHandler.
			Thread zxcyry = new Thread(new zxCyry());
			zxcyry.start();
		}
	}

	/**
	 * 
	 * 保存
	 */
	class OnClickAppendListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Taps for which Validate.isFastClick returns true are dropped, so a quick double tap
			// does not start a second submission.
			if (!Validate.isFastClick()) {
				checkAll();
			}
		}
	}

	/**
	 * 注销结果处理
	 */
	Handler zxCyryHandler = new Handler() {
		// Created as a field while the activity is constructed on the main thread, so messages
		// from the worker are handled there and can show toasts.
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			boolean dbResult = data.getBoolean("result");
			if (dbResult) {
				Toast.makeText(CancellationCyry.this, "从业人员注销成功", Toast.LENGTH_SHORT).show();
				// On success the activity closes; on failure it stays open with the entered values
				// so the user can try again.
				finish();
			} else {
				Toast.makeText(CancellationCyry.this, "从业人员注销失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 提交注销请求
	 */
	class zxCyry implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			// dwdm is sent as ZXDW and jyid as ZXR; if a key is missing, its parameter value is
			// null.
			SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_APPEND);
			parameters.add(new BasicNameValuePair("ZXDW", spf.getString("dwdm", null)));
			parameters.add(new BasicNameValuePair("ZXR", spf.getString("jyid", null)));
			parameters.add(new BasicNameValuePair("ZXRQ", zxrq));
			parameters.add(new BasicNameValuePair("ZXYY", zxyy));
			parameters.add(new BasicNameValuePair("CYRYBH", cyrybh));
			parameters.add(new BasicNameValuePair("logInfo", getLogMsg("CYRY", "从业人员-注销",
					"从业人员编号：" + cyrybh, "3")));
			// timeout is set through the class, so this 30-second value also stays in effect for
			// requests made later by other screens.
			OptRequest.timeout = 30000;
			String url = GetResource.getResource("servicesURL") + "/cyry/zxCyry.action";
			byte[] bt = OptRequest.doPost(url, parameters, CancellationCyry.this);
			Message m = new Message();
			Bundle bundle = new Bundle();
			// Exactly one message is sent on every path: a null or empty body and bytes that fail
			// to parse both report false.
			if (bt != null && bt.length > 0) {
				try {
					// The reply is a serialized Info.Msg, and its getMessage boolean is taken as
					// the success flag.
					Info.Msg msg = Info.Msg.parseFrom(bt);
					bundle.putBoolean("result", msg.getMessage());
					m.setData(bundle);
					zxCyryHandler.sendMessage(m);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					m.setData(bundle);
					zxCyryHandler.sendMessage(m);
				}
			} else {
				bundle.putBoolean("result", false);
				m.setData(bundle);
				zxCyryHandler.sendMessage(m);
			}
		}
	}
}
