/*
 * Shows a date field and a reason field, requires both, and posts them to zxCyry together with the
 * record number from the intent extra "cyrybh" and the unit and user ids from the "policeInfo"
 * preferences. The background thread reports only a boolean through zxCyryHandler. That handler
 * closes the screen on success and shows a failure toast otherwise. onCreate relies on initData
 * having built stringList before it widens the reason field.
 */
package com.lk.sq.dw.cyry;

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

public class CancellationCyry extends TopBarActivity {
	InputContainer m_gridView = null;
	List<InputItemBase> stringList;
	private String zxrq, zxyy;
	/**
	 * Taken from the intent extra "cyrybh" and sent as CYRYBH; it is null when the caller omits
	 * the extra.
	 */
	private String cyrybh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,
				"从业人员注销", R.drawable.control_back, "保存");

		super.setLeftBtnListener(new OnClickBack());
		super.setRightBtnListener(new OnClickAppendListener());

		m_gridView = (InputContainer) findViewById(R.id.InputContainer);

		initData();

		((InputItemText) stringList.get(1)).bigText(120);
	}

	private void initData() {
		// The list is built only when the container was found, so stringList stays null otherwise.
		if (m_gridView != null) {
			stringList = new ArrayList<InputItemBase>();
			stringList.add(new InputItemDatePicker("注销日期", "", true));
			stringList.add(new InputItemText("注销原因", "", true));
			m_gridView.AppendData(stringList);
			cyrybh = this.getIntent().getStringExtra("cyrybh");
		}
	}

	// 全部验证
	private void checkAll() {
		// Indexes follow initData's order: 0 is the date and 1 is the reason, which must be an
		// InputItemText for the cast. The date is checked first, so when both fields are empty
		// only the date toast appears.
		InputItemBase zxbs = stringList.get(0);
		InputItemText zxyybs = (InputItemText) stringList.get(1);
		zxrq = zxbs.GetStringResult();
		zxyy = zxyybs.GetStringResult();
		if (zxrq != null && !zxrq.equals("")) {
			if (zxyy != null && !zxyy.equals("")) {
				Thread zxcyry = new Thread(new zxCyry());
				zxcyry.start();
			} else {
				Toast.makeText(this, "请填写注销原因", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "请填写注销日期", Toast.LENGTH_SHORT).show();
		}
	}

	class OnClickAppendListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (!Validate.isFastClick()) {
				checkAll();
			}
		}

	}

	class zxCyry implements Runnable {

		@Override
		public void run() {
			// ZXDW and ZXR are read from "policeInfo" and are null when those keys are absent.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo",
					MODE_APPEND);
			params.add(new BasicNameValuePair("ZXDW", spf.getString("jwsdwdm",
					null)));
			params.add(new BasicNameValuePair("ZXR", spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("ZXRQ", zxrq));
			params.add(new BasicNameValuePair("ZXYY", zxyy));
			params.add(new BasicNameValuePair("CYRYBH", cyrybh));
			// This sets the shared static timeout to 30000 ms for every later OptRequest call.
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource
					.getResource("servicesURL")
					+ "/cyry/zxCyry.action", params, CancellationCyry.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// Only the reply's message flag is used; its jsons text is ignored. An empty reply and
			// a parse error both count as failure.
			if (by != null && by.length > 0) {

				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					bundle.putBoolean("result", msg.getMessage());
					message.setData(bundle);
					zxCyryHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					zxCyryHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				zxCyryHandler.sendMessage(message);
			}
		}

	}

	/**
	 * Created with the activity, so it runs on the UI thread. finish() happens only on success,
	 * leaving the form open for another try after a failure.
	 */
	Handler zxCyryHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.getData().getBoolean("result")) {
				Toast.makeText(CancellationCyry.this, "从业人员注销成功",
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(CancellationCyry.this, "从业人员注销失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
