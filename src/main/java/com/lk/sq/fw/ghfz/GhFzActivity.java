/*
 * Lets the user replace the owner of the house identified by the Intent extra "fwbh", with the
 * form prefilled from the "xm" and "gmsfhm" extras. initData builds two text fields and a save
 * button. The button's listener checks the input and starts addCzrThread, which reads the fields,
 * adds operator values from the "policeInfo" preferences and posts to /house/updateFz.action. The
 * thread reports back only through addHandler, whose "result" flag picks the toast and finishes
 * the activity on success. ShowLoading in the listener is closed by CloseLoading in the handler.
 */
package com.lk.sq.fw.ghfz;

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
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GhFzActivity extends TopBarActivity {
	InputContainer m_gridView = null;
	private List<InputItemBase> dataList;
	private InputItemText fzxm_adpterBase;
	private InputItemText fzsfz_adpterBase;
	/**
	 * House key taken from the launching Intent; it is sent as FWBH, and after a successful reply
	 * it is overwritten with the reply's jsons value.
	 */
	private String fwbh;
	InputItemText xmText;
	InputItemText sfzText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "更换房主", R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		initData();
	}

	/**
	 * The fields are later read back by position through GetData, so index 0 must stay the name
	 * and index 1 the ID. The save button lands at index 2 and is never cast.
	 */
	private void initData() {
		Intent getIn = getIntent();
		fwbh=getIn.getStringExtra("fwbh");
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			View.OnClickListener searchListener = new OnClickSearchListener();
			xmText = new InputItemText("房主姓名", "");
			stringList.add(xmText);
			
			sfzText = new InputItemText("房主身份证", "");
			stringList.add(sfzText);
			
			InputItemButton btnsearch = new InputItemButton(
					getString(R.string.save));
			btnsearch.setLeftBtnListener(searchListener);
			stringList.add(btnsearch);
			m_gridView.AppendData(stringList);
			dataList = m_gridView.GetData();
			fzxm_adpterBase = (InputItemText) dataList.get(0);
			fzsfz_adpterBase = (InputItemText) dataList.get(1);
			// getStringExtra yields null when the extra is absent, and that null is passed
			// straight to SetValue.
			fzxm_adpterBase.SetValue(getIn.getStringExtra("xm")); 
			fzsfz_adpterBase.SetValue(getIn.getStringExtra("gmsfhm"));
		}
	}

	/**
	 * Built as a field initializer on the main thread, so the no-argument Handler binds to the
	 * main looper. That lets handleMessage close the loading view and show toasts after the worker
	 * thread posts.
	 */
	Handler addHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result=msg.getData().getBoolean("result");
			// A failure bundle carries no "fwbh", so fwbh is only replaced on success.
			if (result) fwbh=msg.getData().getString("fwbh");
			if (result) {
				Toast.makeText(GhFzActivity.this, "房主更换成功！",
						Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(GhFzActivity.this, "房主更换失败，请检查当前人员是否本辖区实有人口！",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	class OnClickSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// When isFastClick returns true, the tap is dropped with no toast and no request.
			if (!Validate.isFastClick()) {
				dataList = m_gridView.GetData();
				fzxm_adpterBase = (InputItemText) dataList.get(0);
				fzsfz_adpterBase = (InputItemText) dataList.get(1);
				String str1 = fzxm_adpterBase.GetStringResult();
				String str2 = fzsfz_adpterBase.GetStringResult();
				// Only both fields empty counts as incomplete. An empty name with an 18-character
				// ID skips both toasts and is sent. The ID check is on length alone, so any 18
				// characters pass.
				if (str1.length() == 0 && str2.length() == 0) {
					Toast.makeText(GhFzActivity.this, "请填完整数据",
							Toast.LENGTH_LONG).show();
				} else if (str2.length() != 18) {
					Toast.makeText(GhFzActivity.this, "请填写18位身份证",
							Toast.LENGTH_LONG).show();
				} else {
					ShowLoading(GhFzActivity.this, "正在添加数据...");
					// 执行请求
					Thread addCzrThread1 = new Thread(new addCzrThread());
					addCzrThread1.start();
				}
			}
		}
	}

	/**
	 * Runs off the main thread and sends exactly one Message to addHandler on every path: null
	 * response, parse error, server-reported failure or success.
	 */
	class addCzrThread implements Runnable {

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo",
					MODE_PRIVATE);
			// The fields are re-read here because the worker uses the current container contents
			// rather than values captured at click time.
			dataList = m_gridView.GetData();
			fzxm_adpterBase = (InputItemText) dataList.get(0);
			fzsfz_adpterBase = (InputItemText) dataList.get(1);

			params.add(new BasicNameValuePair("FWBH", fwbh));
			params.add(new BasicNameValuePair("XM", fzxm_adpterBase
					.GetStringResult()));
			params.add(new BasicNameValuePair("GMSFHM", fzsfz_adpterBase
					.GetStringResult()));
			// A missing preference key falls back to null, so the pair is then sent with a null
			// value.
			params.add(new BasicNameValuePair("CZR",spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));
			params.add(new BasicNameValuePair("DJDW", spf.getString("jwsdwdm", null)));

			// 发送请求
			// 设置超时时间
			OptRequest.timeout = 30000;
			// A null return is handled by the outer else branch as a failure, just like an
			// unparsable reply.
			byte[] by = OptRequest.doPost(
					GetResource.getResource("servicesURL")
							+ "/house/updateFz.action", params,
					GhFzActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by!= null) {
				try {
					// The parsed Msg decides success through getMessage, and its getJsons string
					// becomes the new fwbh passed to the handler.
					Info.Msg msg =Info.Msg.parseFrom(by);
					if (msg.getMessage()) {
						bundle.putBoolean("result", true);
						bundle.putString("fwbh", msg.getJsons());
						message.setData(bundle);
						addHandler.sendMessage(message);
					} else{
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
}
