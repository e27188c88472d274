/*
 * Changes the signed-in user's password. initData builds three text inputs and a save button. The
 * save click validates the input on the UI thread and, if it passes, starts xgmmThread, which
 * posts the new password to the server and hands a success flag to addHandler. On success the user
 * is sent to LoginActivity and this page closes; every kind of failure ends in the same toast.
 */
package com.lk.xtsz.mmxg;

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
import com.lk.index.LoginActivity;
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

public class MmxgActivity extends TopBarActivity {
	private InputItemText ysmm;// 原始密码
	private InputItemText xmm;// 新密码
	private InputItemText cfxmm;// 重复新密码
	InputContainer m_gridView = null;
	private List<InputItemBase> dataList;// 录入项列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,
				"密码修改", R.drawable.control_back);
		setLeftBtnListener(new TopBarActivity.OnClickBack());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		initData();
	}

	private void initData() {
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			View.OnClickListener searchListener = new OnClickSearchListener();

			ysmm = new InputItemText("原密码", "", true);
			stringList.add(ysmm);

			xmm = new InputItemText("新密码", "", true);
			stringList.add(xmm);

			cfxmm = new InputItemText("重复新密码", "", true);
			stringList.add(cfxmm);

			InputItemButton btnsearch = new InputItemButton(
					getString(R.string.save));
			btnsearch.setLeftBtnListener(searchListener);
			stringList.add(btnsearch);

			m_gridView.AppendData(stringList);
			dataList = m_gridView.GetData();

			// Fields are re-bound from the container by position, so the items must stay added in
			// the order old, new, repeat at indexes 0, 1 and 2.
			ysmm = (InputItemText) dataList.get(0);
			xmm = (InputItemText) dataList.get(1);
			cfxmm = (InputItemText) dataList.get(2);

			ysmm.SetHint("请输入原始密码");
			xmm.SetHint("请输入六位新密码");
			cfxmm.SetHint("请确认输入六位新密码");

			// Only the two new-password inputs are capped at six characters; the old password has
			// no length limit here.
			xmm.setMaxLength(6);
			cfxmm.setMaxLength(6);

		}
	}

	// 修改密码
	class OnClickSearchListener implements View.OnClickListener {
		public void onClick(View v) {
			// The checks run only when Validate.isFastClick returns false; otherwise the tap does
			// nothing.
			if (!Validate.isFastClick()) {
				String sysmm = MmxgActivity.this.ysmm.GetStringResult();
				String sxmm = MmxgActivity.this.xmm.GetStringResult();
				String scfxmm = MmxgActivity.this.cfxmm.GetStringResult();

				// Checks go in order: empty fields, then mismatch, then length, then
				// Validate.isLetterDigit; for example ab12cd typed twice reaches the letter-digit
				// check, while abc12 stops at the length check.
				if (sysmm.equals("") || sxmm.equals("") || scfxmm.equals("")) {
					Toast.makeText(MmxgActivity.this, "密码不能为空值！",
							Toast.LENGTH_LONG).show();
				} else if (!sxmm.toString().equals(scfxmm.toString())) {
					Toast.makeText(MmxgActivity.this, "两次输入密码不一致！",
							Toast.LENGTH_LONG).show();
				} else {
					if (sxmm.toString().length() == 6) {
						boolean b = Validate.isLetterDigit(sxmm.toString());
						if (b) {
							ShowLoading(MmxgActivity.this, "正在修改密码...");
							Thread xgmmThread = new Thread(new xgmmThread());
							xgmmThread.start();
						} else {
							Toast.makeText(MmxgActivity.this,
									"修改的密码必须包含字母和数字！", Toast.LENGTH_LONG)
									.show();
						}
					} else {
						Toast.makeText(MmxgActivity.this, "请设置字母加数字的六位密码！",
								Toast.LENGTH_LONG).show();

					}
				}
			}
		}
	}

	class xgmmThread implements Runnable {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo",
					Context.MODE_PRIVATE);
			// User name, operator id and unit code come from the policeInfo preferences; a missing
			// key is sent with a null value.
			params.add(new BasicNameValuePair("YHM", spf.getString("jyjh", null)));
			params.add(new BasicNameValuePair("PASSWORD", xmm.GetStringResult()));
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));
			// Sets a 30 000 ms timeout on the class-level OptRequest field, so it stays in force
			// for later requests that read it.
			OptRequest.timeout = 1000 * 30;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/login/updateYhmm.action", params, MmxgActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null response, a body that does not parse as Info.Msg, and a message whose flag is
			// false all send result false, so the page shows the same failure toast for each.
			if (by != null) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					if (msg.getMessage()) {
						bundle.putBoolean("result", true);
						bundle.putString("fwbh", msg.getJsons());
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
	};

	/**
	 * Runs on the UI thread that created the activity, so it may dismiss the loading dialog and
	 * start LoginActivity.
	 */
	Handler addHandler = new Handler() {
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			Intent i = new Intent();
			// After a successful change the page closes and the login screen opens, so the user
			// signs in again with the new password.
			if (result) {
				Toast.makeText(MmxgActivity.this, "密码修改成功，使用新密码新登录！",
						Toast.LENGTH_LONG).show();
				i = new Intent();
				i.setClass(MmxgActivity.this, LoginActivity.class);
				startActivity(i);
				finish();
			} else {
				Toast.makeText(MmxgActivity.this, "密码修改失败！", Toast.LENGTH_LONG)
						.show();
			}
		}
	};
}
