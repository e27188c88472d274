/*
 * Records a work entry (category, title, description) for the person whose rybh arrives in the
 * launching intent, posts it to the server on a background thread, and on success fetches that
 * person's entry list and opens it in RyzfListActivity. initData builds the three inputs, and
 * their order fixes the indices 0, 1 and 2 used everywhere else. The save listener checks the
 * fields and starts AddJzHandler, which reports to addHandler. addHandler then starts getJwryzf,
 * whose result goes to jwryzfHandler. gzxxlbValues runs parallel to the spinner labels, so a
 * selected index maps to the code that is sent.
 */
package com.lk.sq.jw.ryzf;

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

public class RyzfAddActivity extends TopBarActivity {
	private String rybh;// 接收人员编号
	private String[] gzxxlbValues;
	private String[] gzxxlbLabels;
	InputContainer m_gridView = null;
	private List<InputItemBase> dataList;
	private InputItemSpinner gzxxlbInput;
	private InputItemText gzxxbtInput, gznrmsInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 调用父类方法，设置本界面属性
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "境外人员走访登记",
				R.drawable.control_back, getString(R.string.save));
		// 设置顶部栏目左侧按钮的监听事件
		this.setLeftBtnListener(new OnClickBack());
		// 设置顶部栏目右侧按钮的监听事件
		this.setRightBtnListener(new OnClickSaveListener());

		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		initData();
		// 获取人员编号
		Intent in = getIntent();
		// rybh is read after the form is built; it is only needed when the requests run.
		rybh = in.getStringExtra("rybh");
	}

	private void initData() {
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			// getSZ returns the labels for the spinner and, as a side effect, fills gzxxlbValues
			// at the same indices.
			stringList.add(new InputItemSpinner("工作信息类别", getSZ(getResources().getStringArray(R.array.gzxxlb_category),
					"gzxxlb"), true, true));
			stringList.add(new InputItemText("工作信息标题", "", true));
			stringList.add(new InputItemText("工作内容描述", "", true));
			m_gridView.AppendData(stringList);
			dataList = m_gridView.GetData();
			// Index 2 is the description because it was appended third; SetHeight is applied only
			// to this field.
			gznrmsInput = (InputItemText) dataList.get(2);
			gznrmsInput.SetHeight();
		}

	}

	// 将"代码=名称"形式的数组拆分为代码数组和名称数组，返回名称数组
	public String[] getSZ(String[] sArr, String att) {
		// Only the "gzxxlb" attribute is handled; a null or empty array, or any other attribute,
		// returns null.
		if (sArr != null && sArr.length > 0) {
			if (att.equals("gzxxlb")) {
				gzxxlbValues = new String[sArr.length];
				gzxxlbLabels = new String[sArr.length];
				for (int i = 0; i < sArr.length; i++) {
					// Each entry is split on "="; for example "01=Visit" stores value "01" and
					// label "Visit".
					String[] str = sArr[i].split("=");
					if (str != null && str.length > 0) {
						gzxxlbValues[i] = str[0];
						gzxxlbLabels[i] = str[1];

					}
				}
				return gzxxlbLabels;
			}
		}
		return null;
	}

	class OnClickSaveListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Clicks for which Validate.isFastClick returns true are ignored, so a quick second
			// tap does not start another insert.
			if (!Validate.isFastClick()) {
				dataList = m_gridView.GetData();
				gznrmsInput = (InputItemText) dataList.get(2);
				gzxxbtInput = (InputItemText) dataList.get(1);
				String s = gznrmsInput.GetStringResult();
				String bt = gzxxbtInput.GetStringResult();
				// Only the title and description must be non-empty; the category always has a
				// spinner value.
				if (s.length() == 0 || bt.length() == 0) {
					Toast.makeText(RyzfAddActivity.this, "请填完整数据在添加", Toast.LENGTH_LONG).show();
				} else {
					ShowLoading(RyzfAddActivity.this, "正在添加数据...");
					Thread addJzThread = new Thread(new AddJzHandler());
					addJzThread.start();
				}
			}
		}
	}

	/**
	 * Runs on the thread that created the activity, so it can close the loading dialog and show
	 * toasts that the worker thread cannot.
	 */
	Handler addHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			CloseLoading();
			Boolean result = msg.getData().getBoolean("result");
			if (result) {
				// The list screen is not opened here; jwryzfHandler opens it once this refresh
				// request returns.
				Thread zfxxThread = new Thread(new getJwryzf());
				zfxxThread.start();
				RyzfAddActivity.this.finish();
			} else {
				Toast.makeText(RyzfAddActivity.this, "添加走访信息失败，请重试！", Toast.LENGTH_LONG).show();
			}
		};
	};

	class AddJzHandler implements Runnable {
		@Override
		public void run() {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);

			dataList = m_gridView.GetData();
			gzxxlbInput = (InputItemSpinner) dataList.get(0);
			gzxxbtInput = (InputItemText) dataList.get(1);
			gznrmsInput = (InputItemText) dataList.get(2);

			// The spinner result is parsed as an index into gzxxlbValues; for example "1" sends
			// gzxxlbValues[1].
			int gzxjlb = Integer.parseInt(gzxxlbInput.GetStringResult());

			params.add(new BasicNameValuePair("RYBH", rybh));
			params.add(new BasicNameValuePair("GZXXLB", gzxxlbValues[gzxjlb]));
			params.add(new BasicNameValuePair("GZXXBT", gzxxbtInput.GetStringResult()));
			params.add(new BasicNameValuePair("GZNRMS", gznrmsInput.GetStringResult()));
			// The operator id and unit code come from the "policeInfo" preferences and are sent as
			// null if they are absent.
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));

			// timeout is a static field of OptRequest, so setting it here affects every request
			// made through that class.
			OptRequest.timeout = 30000;
			byte[] msgByte = OptRequest.doPost(GetResource.getResource("servicesURL") + "/jwryzf/insertJwryzf.action",
					params, RyzfAddActivity.this);

			Message message = new Message();
			Bundle data = new Bundle();
			// A null response, an unparsable body and a false server flag all send result false,
			// which shows the retry toast.
			if (msgByte != null) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(msgByte);
					if (msg.getMessage()) {
						data.putBoolean("result", true);
						message.setData(data);
						addHandler.sendMessage(message);
					} else {
						data.putBoolean("result", false);
						message.setData(data);
						addHandler.sendMessage(message);
					}

				} catch (InvalidProtocolBufferException e) {
					data.putBoolean("result", false);
					message.setData(data);
					addHandler.sendMessage(message);
				}

			} else {
				data.putBoolean("result", false);
				message.setData(data);
				addHandler.sendMessage(message);
			}

		}
	}

	class getJwryzf implements Runnable {
		@Override
		public void run() {

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("RYBH", rybh));

			OptRequest.timeout = 30000;
			byte[] msgByte = OptRequest.doPost(
					GetResource.getResource("servicesURL") + "/jwryzf/getBaseList.action", params, RyzfAddActivity.this);

			Message message = new Message();
			Bundle data = new Bundle();
			// An empty or missing response is reported as a network problem; a parse failure is
			// reported as a query failure.
			if (null != msgByte && msgByte.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(msgByte);
					String jsons = msg.getJsons();

					data.putBoolean("result", true);
					data.putString("jsons", jsons);
					message.setData(data);
					jwryzfHandler.sendMessage(message);
				} catch (Exception e) {
					data.putBoolean("result", false);
					data.putString("msg", "查询信息失败");
					message.setData(data);
					jwryzfHandler.sendMessage(message);
				}

			} else {
				data.putBoolean("result", false);
				data.putString("msg", "网路连接异常，请检查网络");
				message.setData(data);
				jwryzfHandler.sendMessage(message);
			}

		}
	}

	class OnClickSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			RyzfAddActivity.this.finish();
		}
	}

	Handler jwryzfHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			CloseLoading();
			Boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();
				// showField and getName are parallel: label i is shown for JSON key i in each
				// record.
				i.putExtra("showField", new String[] { "工作信息类别", "工作信息标题", "登记日期" });
				i.putExtra("getName", new String[] { "GZXXLB", "GZXXBT", "DJRQ" });
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(RyzfAddActivity.this, RyzfListActivity.class);
				startActivity(i);
			} else {
				// The prefix tells the user that the insert already succeeded and only the refresh
				// failed.
				Toast.makeText(RyzfAddActivity.this, "走访信息已添加，" + msg.getData().getString("msg"), Toast.LENGTH_LONG).show();
			}
		};
	};
}
