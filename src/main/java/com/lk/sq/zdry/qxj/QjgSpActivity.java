/*
 * Collects a choice, a text and a name for the person whose rybh and xm arrive in the intent, then
 * posts them to insertQjsp.action. initData builds three input rows and starts getSQMj on a
 * separate thread. getSQMj fetches names for the unit stored under "dwdm" in the "policeInfo"
 * preferences and replies through ssgbHandler, which fills the third row. On save, the chosen
 * index of the first row is mapped to a code through spyj_xb, and AddLkHandler posts the data on
 * another thread. Its outcome returns through addHandler as a toast.
 */
package com.lk.sq.zdry.qxj;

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
import org.json.JSONArray;
import org.json.JSONException;

public class QjgSpActivity extends TopBarActivity {

	private InputItemText spnr_adpterBase;
	InputContainer m_gridView = null;
	private InputItemSpinner spyj_adpterBase, ssmj_Spinner;
	private List<InputItemBase> dataList;
	/**
	 * Filled by getSZ with the same indices: spyj_xb gets the part of each entry before "=", and
	 * spyj_ gets the part after it. For example, "a=b" gives spyj_xb[i] = "a" and spyj_[i] = "b".
	 */
	private String[] spyj_xb;
	private String[] spyj_;

	private String rybh, xm;
	private String spyj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,
				"重点人员请假审批", R.drawable.control_back,
				getString(R.string.save));
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		
		initData();
	}

	public JSONArray ssmjarr;
	private void initData() {
		Intent getIn = this.getIntent();
		xm = getIn.getStringExtra("xm");
		rybh = getIn.getStringExtra("rybh");
		// Starting the request before ssmj_Spinner exists works because ssgbHandler runs on the
		// main thread, which cannot handle the reply until onCreate has returned.
		Thread sqgbThread = new Thread(new getSQMj());
		sqgbThread.start();

		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			stringList.add(new InputItemSpinner("审批意见", getSZ(this
					.getResources().getStringArray(R.array.zdry_spjg), "spyj"),
					true));
			stringList.add(new InputItemText("审批内容", "", true));
			ssmj_Spinner = new InputItemSpinner("公安民警", null, true);
			stringList.add(ssmj_Spinner);
			m_gridView.AppendData(stringList);
			dataList = m_gridView.GetData();
			
			// Rows are taken by position, matching the order in which they were appended above.
			spyj_adpterBase = (InputItemSpinner) dataList.get(0);
			spnr_adpterBase = (InputItemText) dataList.get(1);
			spnr_adpterBase.SetValue("同意" + xm + "请假申请");
			spnr_adpterBase.SetBkbj();
			spnr_adpterBase.SetHeight();
		}
	}

	/**
	 * Only bz "spyj" is handled; a null or empty array, or any other bz, returns null. The
	 * returned labels become the spinner choices, and the codes stay in spyj_xb for the save step.
	 */
	public String[] getSZ(String[] str, String bz) {
		if (str != null && str.length > 0) {
			if (bz.equals("spyj")) {
				spyj_xb = new String[str.length];
				spyj_ = new String[str.length];

				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						spyj_xb[i] = spStr[0];
						spyj_[i] = spStr[1];
					}
				}
				return spyj_;
			}
		}
		return null;
	}

	/**
	 * 获取社区民警信息
	 */
	public String[] getMjxm(JSONArray ary) {
		String[] zdz = null;
		try {
			if (ary != null && ary.length() > 0) {
				zdz = new String[ary.length()];
				for (int i = 0; i < ary.length(); i++) {
					zdz[i] = ary.getJSONObject(i).getString("XM");
				}
				return zdz;
			} else {
				Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return zdz;
	}

	class OnClickSaveListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!Validate.isFastClick()) {
				// The spinner result is parsed as an index into spyj_xb, so the code sent depends
				// on the order of the R.array.zdry_spjg entries.
				int _spyj = Integer.parseInt(QjgSpActivity.this.spyj_adpterBase
						.GetStringResult());
				spyj = QjgSpActivity.this.spyj_xb[_spyj];
				// A code of "000" blocks the submit and shows a toast instead.
				if (!spyj.equals("000")) {
					QjgSpActivity.this.ShowLoading(QjgSpActivity.this,
							"数据正在提交...");
					Thread addlkThread = new Thread(new AddLkHandler());
					addlkThread.start();
				} else {
					Toast.makeText(QjgSpActivity.this, "民警或者审批意见还未选择！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	class OnClickSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			QjgSpActivity.this.finish();
		}
	}

	/**
	 * Runs off the main thread. It sends RYBH from the intent, SPYJ as the code for the chosen
	 * index, SQGB as the chosen name, and DJR and DJDW from the "jyid" and "dwdm" preferences,
	 * each null when absent.
	 */
	class AddLkHandler implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = QjgSpActivity.this.getSharedPreferences(
					"policeInfo", MODE_PRIVATE);
			dataList = m_gridView.GetData();
			String sqmjxm = ssmj_Spinner.getStringForName();
			int spyj = Integer.parseInt(QjgSpActivity.this.spyj_adpterBase
					.GetStringResult());

			params.add(new BasicNameValuePair("RYBH", rybh));
			params.add(new BasicNameValuePair("SPYJ", spyj_xb[spyj]));
			params.add(new BasicNameValuePair("SQGB", sqmjxm));
			params.add(new BasicNameValuePair("DJR", spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("DJDW", spf
					.getString("dwdm", null)));

			byte[] by = OptRequest.doPost(GetResource
					.getResource("servicesURL") + "/zdryrcgl/insertQjsp.action", params,
					QjgSpActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					if (msg.getMessage()) {
						bundle.putBoolean("result", true);
					} else {
						bundle.putBoolean("result", false);
					}
					bundle.putString("jsons", msg.getJsons());
					message.setData(bundle);
					addHandler.sendMessage(message);
				} catch (InvalidProtocolBufferException e) {
					bundle.putBoolean("result", false);
					bundle.putString("jsons", "");
					message.setData(bundle);
					addHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("jsons", "");
				message.setData(bundle);
				addHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Closes the loading dialog, then toasts success or failure; the screen stays open either way.
	 */
	Handler addHandler = new Handler() {
		public void handleMessage(Message msg) {
			QjgSpActivity.this.CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				Toast.makeText(QjgSpActivity.this, "请假信息审批成功", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(QjgSpActivity.this, "请假信息审批失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * 获取社区干部信息
	 */
	Handler ssgbHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Boolean result = msg.getData().getBoolean("result");
			String jsonStr = msg.getData().getString("jsons");
			if (result) {
				try {
					// ssmjarr keeps the parsed list, so the name picked in ssmj_Spinner can be
					// matched back to its entry.
					ssmjarr = new JSONArray(jsonStr);
					ssmj_Spinner.SetValue(getMjxm(ssmjarr));
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(QjgSpActivity.this, "获取社区干部信息失败",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(QjgSpActivity.this, "获取社区干部信息失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Fetches the name list for the user's unit code. A null or empty reply, or a parse error,
	 * sends result false.
	 */
	class getSQMj implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = QjgSpActivity.this.getSharedPreferences(
					"policeInfo", MODE_PRIVATE);
			params.add(new BasicNameValuePair("DWDM",spf.getString("dwdm", null)));
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource
					.getResource("servicesURL") +  "/dict/getSqMj.action", params,
					QjgSpActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					// Once the reply parses, result is true whatever msg.getMessage() says, so an
					// unusable jsons value fails only later, in ssgbHandler.
					String jsons = msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					ssgbHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					ssgbHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				ssgbHandler.sendMessage(message);
			}
		}
	}
}
