/*
 * Edit form for one contact record: it fills a phone text field and a contact-type spinner from
 * Intent extras, then on save posts the new values to updateLxfs.action on a worker thread. The
 * reply is a protobuf Info.Msg whose boolean reaches addHandler on the main thread. On success a
 * second worker fetches the person's full list from getLxfsBaseList.action and this screen
 * finishes, and lxfsHandler then reopens RyLxfsListActivity with the fresh JSON. Spinner labels
 * and server codes come from the lxfs_category resource, each entry split on "=" into parallel
 * arrays.
 */
package com.lk.sq.ck.lxfs;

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

public class RyLxfsUpdateActivity extends TopBarActivity {

	private List<InputItemBase> dataList;
	private InputItemText lxdh_adpterBase;
	private InputItemSpinner lxfs_adpterBase;
	/**
	 * lxfs_xb holds the codes sent to the server and lxfs_ the labels shown in the spinner, kept
	 * at the same index; both are filled by getSZ.
	 */
	private String[] lxfs_xb;
	private String[] lxfs_;
	private String lxfsbh;
	private String lxhm;
	private String lxfs;
	private String rybh;
	InputContainer m_gridView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,
				"联系方式修改", R.drawable.control_back,
				getString(R.string.save));

		setLeftBtnListener(new OnClickBack());

		setRightBtnListener(new OnClickSaveListener());

		m_gridView = (InputContainer) this.findViewById(R.id.InputContainer);

		Intent intent = getIntent();
		lxfsbh = intent.getStringExtra("lxfsbh");
		lxhm = intent.getStringExtra("lxhm");
		lxfs = intent.getStringExtra("lxfs");
		rybh = intent.getStringExtra("rybh");
		initData();
	}

	private void initData() {
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			stringList.add(new InputItemText("联系号码", "", true));
			// getSZ returns the labels for display and, as a side effect, fills lxfs_xb, which
			// AddJzHandler later indexes.
			stringList.add(new InputItemSpinner("联系方式", getSZ(
					getResources().getStringArray(R.array.lxfs_category),
					"lxfs"), true));
			m_gridView.AppendData(stringList);

			dataList = m_gridView.GetData();

			lxdh_adpterBase = (InputItemText) dataList.get(0);
			lxfs_adpterBase = (InputItemSpinner) dataList.get(1);
			lxdh_adpterBase.SetValue(lxhm);
			// Both fields are preset from the values passed by the list screen, so an unchanged
			// save resends the current data.
			lxfs_adpterBase.SetSelect(lxfs);
		}
	}

	/**
	 * 解析读取下拉框数据内容
	 */

	public String[] getSZ(String[] str, String bz) {
		// Only the "lxfs" tag is handled and any other tag returns null; an entry "A=B" puts code
		// A in lxfs_xb and label B in lxfs_ at the same position.
		if (str != null && str.length > 0) {
			if (bz.equals("lxfs")) {
				lxfs_xb = new String[str.length];
				lxfs_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						lxfs_xb[i] = spStr[0];
						lxfs_[i] = spStr[1];
					}
				}
				return lxfs_;
			}
		}
		return null;
	}

	class OnClickSearchListener implements View.OnClickListener {

		public void onClick(View v) {

			finish();
		}
	}

	/**
	 * 保存信息
	 */

	class AddJzHandler implements Runnable {

		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// 从配置文件中获取信息。
			SharedPreferences spf = getSharedPreferences("policeInfo",
					Context.MODE_PRIVATE);

			dataList = m_gridView.GetData();
			lxdh_adpterBase = (InputItemText) dataList.get(0);
			lxfs_adpterBase = (InputItemSpinner) dataList.get(1);

			// The spinner result is parsed as a position, so a result of "2" sends lxfs_xb[2] as
			// LXFS rather than the displayed label.
			int lxfs = Integer.parseInt(lxfs_adpterBase.GetStringResult());

			params.add(new BasicNameValuePair("LXFSBH", lxfsbh));
			params.add(new BasicNameValuePair("LXHM", lxdh_adpterBase
					.GetStringResult()));
			params.add(new BasicNameValuePair("LXFS", lxfs_xb[lxfs]));
			// Operator id and unit code come from the same "policeInfo" preferences the list
			// screen uses for its permission check.
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));

			// timeout is a static field on OptRequest, so setting it here also affects other
			// requests that run afterwards.
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource
					.getResource("servicesURL")
					+ "/lxfswlsf/updateLxfs.action", params,
					RyLxfsUpdateActivity.this);
			
			// Each handled outcome sends exactly one message, so addHandler always gets to close
			// the loading dialog shown by the save click.
			final Message message = new Message();
			final Bundle bundle = new Bundle();
			if (by != null) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					boolean result = msg.getMessage();
					if (result == true) {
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

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * can safely touch views and start activities.
	 */
	Handler addHandler = new Handler() {

		public void handleMessage(Message msg) {
			CloseLoading();
			Bundle bd = msg.getData();
			boolean result = bd.getBoolean("result");
			if (result) {
				// The list is refetched so the reopened list screen shows the saved change; its
				// reply is handled by lxfsHandler.
				Thread lxfsThread = new Thread(new getLxfs());
				lxfsThread.start();
				finish();
			} else {
				Toast.makeText(RyLxfsUpdateActivity.this,
						"人员联系方式修改添加失败！", Toast.LENGTH_LONG).show();
			}
		}
	};

	class OnClickSaveListener implements View.OnClickListener {

		public void onClick(View v) {
			// The tap is ignored when Validate.isFastClick() returns true, and only an empty phone
			// number is rejected before the loading dialog and the worker start.
			if (!Validate.isFastClick()) {
				dataList = m_gridView.GetData();
				lxdh_adpterBase = (InputItemText) dataList.get(0);
				String lxdh = lxdh_adpterBase.GetStringResult();
				if(lxdh.length()==0){
					Toast.makeText(RyLxfsUpdateActivity.this,
							"请填写完毕数据在进行登记操作", Toast.LENGTH_LONG).show();
				}else{
					ShowLoading(RyLxfsUpdateActivity.this, "正在更新数据...");
					Thread addJzThread = new Thread(new AddJzHandler());
					addJzThread.start();
				}
			}
		}
	}

	Handler lxfsHandler = new Handler() {

		public void handleMessage(Message msg) {
			CloseLoading();
			Bundle bd = msg.getData();
			boolean result = bd.getBoolean("result");
			if (result) {
				String jsonStr = bd.getString("jsons");
				Intent i = new Intent();
				// showField and getName must stay paired: LXFS is shown under the first header and
				// LXHM under the second.
				i.putExtra("showField",
						new String[] { "联系方式", "联系号码", });
				i.putExtra("getName", new String[] { "LXFS", "LXHM" });
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(RyLxfsUpdateActivity.this, RyLxfsListActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing list instance in
				// the task, so the user returns to one list showing fresh data.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {
				Toast.makeText(RyLxfsUpdateActivity.this,
						bd.getString("msg"), Toast.LENGTH_LONG).show();
			}
		}
	};

	class getLxfs implements Runnable {

		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));

			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource
					.getResource("servicesURL")
					+ "/lxfswlsf/getLxfsBaseList.action", params,
					RyLxfsUpdateActivity.this);
			final Message message = new Message();
			final Bundle bundle = new Bundle();
			// A null or empty reply is reported as a network error, while a reply that fails to
			// parse is reported as a query failure.
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					lxfsHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					lxfsHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				lxfsHandler.sendMessage(message);
			}
		}
	}

}
