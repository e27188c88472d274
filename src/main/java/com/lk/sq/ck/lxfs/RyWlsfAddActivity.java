/*
 * Collects one network identity for a person, posts it to the server, then fetches that person's
 * updated list and opens the list screen. The form's four items are built in a fixed order:
 * category spinner, number, screen name, venue spinner. The save listener and the worker read them
 * back by index 0 to 3, so that order must not change. getSZ splits "code=label" resource entries
 * into parallel arrays; the labels fill the spinners, and the codes are looked up by position when
 * posting. Network calls run on worker threads and report through two Handlers with a "result"
 * boolean in the message bundle; a successful insert starts the list query, whose handler opens
 * RyWlsfListActivity.
 */
package com.lk.sq.ck.lxfs;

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

/**
 * 网路身份采集
 */
public class RyWlsfAddActivity extends TopBarActivity {
	InputContainer m_gridView = null;
	private String rybh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "网络身份登记",
				R.drawable.control_back, getString(R.string.save));
		// 左侧按钮及监听
		setLeftBtnListener(new TopBarActivity.OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		m_gridView = (InputContainer) this.findViewById(R.id.InputContainer);
		initData();
		// rybh is only read by the worker runnables, which start after a save click, so reading it
		// after initData is fine; it is sent as RYBH to both the insert and the list query.
		rybh=this.getIntent().getStringExtra("rybh");
	}

	// 初始化数据
	private void initData() {
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			stringList.add(new InputItemSpinner("身份类别", getSZ(getResources()
					.getStringArray(R.array.wlsflb_category), "sflb"), true));
			stringList.add(new InputItemText("号码", "", true));
			stringList.add(new InputItemText("网名", "", true));
			stringList.add(new InputItemSpinner("上网场所", getSZ(getResources()
					.getStringArray(R.array.swcs_category), "swcs"), true));
			m_gridView.AppendData(stringList);
			// Positions 1 and 2 are the two text items added above; onClick and AddJzHandler fetch
			// them again from the container before use.
			dataList = m_gridView.GetData();
			hm_adpterBase = (InputItemText) dataList.get(1);
			wm_adpterBase = (InputItemText) dataList.get(2);
			hm_adpterBase.SetHint("必填");
			wm_adpterBase.SetHint("必填");
		}
	}

	/**
	 * 网路身分别代码
	 */
	private String[] sflb_;
	private String[] sflb_xb;
	/**
	 * 上网场所
	 */
	private String[] swcs_;
	private String[] swcs_xb;

	/**
	 * Splits each entry at "=" into a code array and a label array with matching indexes, stored
	 * in the fields chosen by bz ("sflb" or "swcs"). It returns the label array for the spinner
	 * and keeps the code array for AddJzHandler. For example, entry "A=Label" puts "A" and "Label"
	 * at the same index. It returns null for null or empty input, or for any other bz.
	 */
	public String[] getSZ(String[] str, String bz) {
		if ((str != null) && (str.length > 0)) {
			if (bz.equals("sflb")) {
				// The arrays are replaced on every call, so only the latest call for each tag is
				// used for lookups.
				sflb_xb = new String[str.length];
				sflb_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						sflb_xb[i] = spStr[0];
						sflb_[i] = spStr[1];
					}
				}
				return sflb_;
			}else if(bz.equals("swcs")){
				swcs_xb = new String[str.length];
				swcs_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						swcs_xb[i] = spStr[0];
						swcs_[i] = spStr[1];
					}
				}
				return swcs_;
			}
		}
		return null;
	}

	private List<InputItemBase> dataList;
	private InputItemSpinner sflb_adpterBase;
	private InputItemText hm_adpterBase;
	private InputItemText wm_adpterBase;
	private InputItemSpinner swcs_adpterBase;

	// 保存按钮监听
	class OnClickSaveListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 防止两次点击
			if (!Validate.isFastClick()) {
				dataList = m_gridView.GetData();
				hm_adpterBase = (InputItemText) dataList.get(1);
				wm_adpterBase = (InputItemText) dataList.get(2);
				String hm=hm_adpterBase.GetStringResult();
				String wm=wm_adpterBase.GetStringResult();
				// Only the two text fields are required here; the spinners always hold a
				// selection.
				if(hm.length()==0||wm.length()==0){
					Toast.makeText(RyWlsfAddActivity.this, "请填完整数据在添加",
							Toast.LENGTH_LONG).show();
				}else{
					// 显示正在加载对话框
					ShowLoading(RyWlsfAddActivity.this, "正在添加数据...");
					Thread addJzThread = new Thread(new AddJzHandler());
					addJzThread.start();
				}
			}
		}
	}

	/**
	 * 新增网路身份
	 * 
	 */
	Handler addHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 关闭加载对话框
			CloseLoading();
			// A false result covers a server refusal, an unparseable reply and a null reply alike.
			// On success the list query starts right away without a new loading dialog, and
			// wlsfHandler calls CloseLoading again when it finishes.
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				DialogBox(RyWlsfAddActivity.this,
						"人员网络身份信息添加成功");
				Thread wlsfThread = new Thread(new getWlsf());
				wlsfThread.start();
			} else {
				Toast.makeText(RyWlsfAddActivity.this,
						"信息新增失败，请检查填写是否正确！", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Runs off the UI thread. It reads all four form items, maps the spinner positions to codes,
	 * posts the insert, and sends one message to addHandler in each outcome branch.
	 */
	class AddJzHandler implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = RyWlsfAddActivity.this.getSharedPreferences(
					"policeInfo", MODE_PRIVATE);// 存储
			dataList = m_gridView.GetData();
			sflb_adpterBase = (InputItemSpinner) dataList.get(0);
			hm_adpterBase = (InputItemText) dataList.get(1);
			wm_adpterBase = (InputItemText) dataList.get(2);
			swcs_adpterBase = (InputItemSpinner) dataList.get(3);

			
			// The spinner result is parsed as an integer and used as an index into the code arrays
			// that getSZ filled in label order. For example, a result of "2" sends the code from
			// the third resource entry.
			int sflb=Integer.parseInt(sflb_adpterBase.GetStringResult());
			int swcs=Integer.parseInt(swcs_adpterBase.GetStringResult());
			
			params.add(new BasicNameValuePair("RYBH",rybh));
			params.add(new BasicNameValuePair("SFLB", sflb_xb[sflb]));
			params.add(new BasicNameValuePair("HM", hm_adpterBase.GetStringResult()));
			params.add(new BasicNameValuePair("WM", wm_adpterBase.GetStringResult()));
			params.add(new BasicNameValuePair("SWCS", swcs_xb[swcs]));
			// The operator id and unit code come from the "policeInfo" preferences under keys jyid
			// and dwdm; getString yields null when a key is absent.
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));
			
			// timeout is a static field shared by every OptRequest caller, so it is set again
			// before each post.
			OptRequest.timeout = 30 * 1000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/lxfswlsf/insertWlsf.action", params,
					RyWlsfAddActivity.this);
			// 定义消息传递对象
			Message message = new Message();
			Bundle bundle = new Bundle();
			// 如果返回值不为空
			if (by != null) {
				Info.Msg msg = null;
				try {
					msg = Info.Msg.parseFrom(by);
					// The reply's boolean message flag decides success; a reply that fails
					// protobuf parsing counts as a failure below.
					if (msg.getMessage()) {
						bundle.putBoolean("result", true);
						message.setData(bundle);
						addHandler.sendMessage(message);
					}else{
						bundle.putBoolean("result", false);
						message.setData(bundle);
						addHandler.sendMessage(message);
					}
				} catch (InvalidProtocolBufferException e) {
					// 异常
					bundle.putBoolean("result", false);
					message.setData(bundle);
					addHandler.sendMessage(message);
				}
			} else {
				// 异常
				bundle.putBoolean("result", false);
				message.setData(bundle);
				addHandler.sendMessage(message);
			}
		}
	}

	/**
	 * On success it hands the JSON string to the list screen together with column labels and the
	 * matching JSON keys. The list pairs those two arrays by index, so they must keep the same
	 * length and order. On failure it shows the text that getWlsf put under "msg".
	 */
	Handler wlsfHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 关闭加载对话框
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();
				i.putExtra("showField", new String[] { "身份类别", "号码", "上网场所" });
				i.putExtra("getName", new String[] { "SFLB", "HM", "SWCS" });
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(RyWlsfAddActivity.this, RyWlsfListActivity.class);
				startActivity(i);
			} else {
				Toast.makeText(RyWlsfAddActivity.this,
						msg.getData().getString("msg"), Toast.LENGTH_LONG).show();
			}
		}
	};

	// 查询按钮监听
	class OnClickSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Queries the person's identities by RYBH and passes the reply's JSON string to wlsfHandler. A
	 * null or empty reply gives the network error text; any exception while parsing gives the
	 * query failure text.
	 */
	class getWlsf implements Runnable {
		/**
		 * 请求后台，获取信息
		 */
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH",rybh));
		
			// 设置请求超时时间
			OptRequest.timeout = 30 * 1000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/lxfswlsf/getWlsfBaseList.action", params, RyWlsfAddActivity.this);
			// 定义消息传递对象
			Message message = new Message();
			Bundle bundle = new Bundle();
			// 如果返回值不为空
			if (by != null && by.length > 0) {
				Info.Msg msg = null;
				try {
					msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					wlsfHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					wlsfHandler.sendMessage(message);
				}
			} else {
				// 异常
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				wlsfHandler.sendMessage(message);
			}
		}
	}
}
