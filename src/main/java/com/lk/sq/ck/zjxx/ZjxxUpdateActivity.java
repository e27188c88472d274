/*
 * Edits one person's ID document record: the screen is filled from Intent extras, the user changes
 * six fields, and saving posts the values to the server's update action on a background thread.
 * The three spinners show display names parsed from "code=name" string arrays, and getSZ fills
 * matching code arrays that turn a chosen index back into a code for the request. The update
 * result reaches updateHandler on the main thread. On success it starts a second request for the
 * person's document list, closes this screen, and zjxxHandler opens ZjxxListActivity with the
 * returned JSON. initData must run before any save, because the update thread reads the code
 * arrays it fills.
 */
package com.lk.sq.ck.zjxx;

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

public class ZjxxUpdateActivity extends TopBarActivity {
	InputContainer m_gridView = null;
	/**
	 * Holds the six input items in a fixed order: 0 country/region, 1 document name field, 2
	 * document type, 3 number, 4 issue date, 5 authenticity. Every index lookup in this class
	 * depends on that order.
	 */
	private List<InputItemBase> dataList;

	private String zjxm;// 证件姓名
	private String zjhm;// 证件号码
	private String zfrq;// 制发日期
	private String zjmc;// 证件名称
	private String zjgjdq;// 证件国家地区
	private String zwbs;// 真伪标识
	/**
	 * Sent as RYZJBH so the server knows which record to update; it is never shown or edited.
	 */
	private String ryzjbh;// 人员证件编号

	/**
	 * rybh, xm and sfzh are only passed along: rybh keys the list query, and all three are
	 * forwarded to ZjxxListActivity.
	 */
	private String rybh;// 对象编号

	private String xm;// 对象姓名

	private String sfzh;// 对象身份证号

	private InputItemText zjhm_adpterBase;
	private InputItemText zjxm_adpterBase;
	private InputItemText zfrq_adpterBase;
	private InputItemSpinner zjmc_adpterBase;
	private InputItemSpinner zwbs_adpterBase;
	private InputItemSpinner gjdq_adpterBase;

	/**
	 * Each _xb array and its partner run in parallel, so the same index gives one entry's code and
	 * display name. For example, the entry "A=B" puts "A" in the _xb array and "B" in the other at
	 * the same index.
	 */
	private String[] gjdq_xb;// 国籍地区code
	private String[] gjdq_;
	private String[] zwbs_xb;// 真伪标识code
	private String[] zwbs_;
	private String[] zjmc_xb;// 证件名称code
	private String[] zjmc_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,
				"人员证件信息维护", R.drawable.control_back,
				getString(R.string.save));
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		Intent intent = this.getIntent();
		// The extras are read before initData, which seeds the fields with them; a missing extra
		// comes back as null.
		ryzjbh = intent.getStringExtra("ryzjbh");
		zjgjdq = intent.getStringExtra("zjgjdq");
		zjxm = intent.getStringExtra("zjxm");
		zfrq = intent.getStringExtra("zfrq");
		zjmc = intent.getStringExtra("zjmc");
		zjhm = intent.getStringExtra("zjhm");
		zwbs = intent.getStringExtra("zwbs");

		rybh = intent.getStringExtra("rybh");

		xm = intent.getStringExtra("xm");

		sfzh = intent.getStringExtra("sfzh");

		initData();
	}

	private void initData() {
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			// Calling getSZ here also fills gjdq_xb as a side effect, and the update thread later
			// indexes that array.
			stringList.add(new InputItemSpinner("国家地区", getSZ(getResources()
					.getStringArray(R.array.gj_category), "gjdq"), true));
			stringList.add(new InputItemText("证件姓名", "", true));
			stringList.add(new InputItemSpinner("证件名称", getSZ(getResources()
					.getStringArray(R.array.zjmc_category), "zjmc"), true));
			stringList.add(new InputItemText("证件号码", "", true));
			stringList.add(new InputItemText("制发日期", "", true));
			stringList.add(new InputItemSpinner("真伪标识", getSZ(getResources()
					.getStringArray(R.array.zwbs_category), "zwbs")));
			m_gridView.AppendData(stringList);
			// 适配器取值
			dataList = m_gridView.GetData();
			gjdq_adpterBase = (InputItemSpinner) dataList.get(0);
			zjxm_adpterBase = (InputItemText) dataList.get(1);
			zjmc_adpterBase = (InputItemSpinner) dataList.get(2);
			zjhm_adpterBase = (InputItemText) dataList.get(3);
			zfrq_adpterBase = (InputItemText) dataList.get(4);
			zwbs_adpterBase = (InputItemSpinner) dataList.get(5);
			// 赋值
			gjdq_adpterBase.SetSelect(zjgjdq);
			zjxm_adpterBase.SetValue(zjxm);
			zjmc_adpterBase.SetSelect(zjmc);
			zjhm_adpterBase.SetValue(zjhm);
			zfrq_adpterBase.SetValue(zfrq);
			zwbs_adpterBase.SetSelect(zwbs);

		}

	}

	/**
	 * Splits each "code=name" entry at "=", stores the codes in the field pair chosen by bz and
	 * returns the names for the spinner. For example, {"1=X","2=Y"} stores codes {"1","2"} and
	 * returns {"X","Y"}. A null or empty array, or an unknown bz, returns null and leaves every
	 * field untouched.
	 */
	public String[] getSZ(String[] items, String bz) {

		if (items != null && items.length > 0) {
			if (bz.equals("gjdq")) {// 国家地区;
				gjdq_xb = new String[items.length];
				gjdq_ = new String[items.length];
				for (int i = 0; i < items.length; i++) {
					String[] spStr = items[i].split("=");
					if (spStr != null && spStr.length > 0) {
						gjdq_xb[i] = spStr[0];
						gjdq_[i] = spStr[1];
					}
				}
				return gjdq_;
			} else if (bz.equals("zjmc")) {// 证件名称;

				zjmc_xb = new String[items.length];
				zjmc_ = new String[items.length];
				for (int i = 0; i < items.length; i++) {
					String[] spStr = items[i].split("=");
					if (spStr != null && spStr.length > 0) {
						zjmc_xb[i] = spStr[0];
						zjmc_[i] = spStr[1];
					}
				}
				return zjmc_;
			} else if (bz.equals("zwbs")) {// 真伪标识;
				zwbs_xb = new String[items.length];
				zwbs_ = new String[items.length];
				for (int i = 0; i < items.length; i++) {
					String[] spStr = items[i].split("=");
					if (spStr != null && spStr.length > 0) {
						zwbs_xb[i] = spStr[0];
						zwbs_[i] = spStr[1];
					}
				}
				return zwbs_;
			}
		}
		return null;
	}

	class OnClickSaveListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// The body runs only when Validate.isFastClick returns false, so taps it flags do
			// nothing.
			if (Validate.isFastClick() == false) {

				// The items are fetched again so the check sees the text as currently typed.
				dataList = m_gridView.GetData();
				zjxm_adpterBase = (InputItemText) dataList.get(1);
				zjhm_adpterBase = (InputItemText) dataList.get(3);
				zfrq_adpterBase = (InputItemText) dataList.get(4);
				String str1 = zjxm_adpterBase.GetStringResult();// 证件姓名
				String str2 = zjhm_adpterBase.GetStringResult();// 证件号码
				String str3 = zfrq_adpterBase.GetStringResult();// 制发日期

				// The save is refused when any of the three text fields is empty. All three filled
				// let the update go ahead.
				if (str1.length() == 0 || str2.length() == 0
						|| str3.length() == 0) {
					Toast.makeText(ZjxxUpdateActivity.this, "请填完整数据在修改",
							Toast.LENGTH_LONG).show();
				} else {
					// The loading view shown here is closed in updateHandler once the thread
					// reports back.
					ShowLoading(ZjxxUpdateActivity.this, "正在更新数据...");

					// The network request runs off the main thread, and its outcome returns only
					// through updateHandler.
					Thread addJzThread = new Thread(new updateLcHandler());
					addJzThread.start();
				}
			}
		}

	}

	class OnClickSearchListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			ZjxxUpdateActivity.this.finish();
		}
	}

	/**
	 * 修改
	 * 
	 */

	class updateLcHandler implements Runnable {

		@Override
		public void run() {

			List<NameValuePair> params = null;
			params = new ArrayList<NameValuePair>();
			SharedPreferences spf = ZjxxUpdateActivity.this
					.getSharedPreferences("policeInfo", MODE_PRIVATE);
			// 适配器取值
			dataList = m_gridView.GetData();
			gjdq_adpterBase = (InputItemSpinner) dataList.get(0);
			zjxm_adpterBase = (InputItemText) dataList.get(1);
			zjmc_adpterBase = (InputItemSpinner) dataList.get(2);
			zjhm_adpterBase = (InputItemText) dataList.get(3);
			zfrq_adpterBase = (InputItemText) dataList.get(4);
			zwbs_adpterBase = (InputItemSpinner) dataList.get(5);
			// 赋值
			int _gjdq = Integer.parseInt(gjdq_adpterBase.GetStringResult());
			int _zjmc = Integer.parseInt(zjmc_adpterBase.GetStringResult());
			int _zwbs = Integer.parseInt(zwbs_adpterBase.GetStringResult());
			params.add(new BasicNameValuePair("RYZJBH", ryzjbh));// 人员证件编号

			params.add(new BasicNameValuePair("ZJGJDQ", gjdq_xb[_gjdq]));// 证件国籍地区s
			params.add(new BasicNameValuePair("ZJXM", zjxm_adpterBase
					.GetStringResult()));// 证件姓名
			params.add(new BasicNameValuePair("ZFRQ", zfrq_adpterBase
					.GetStringResult()));// 制发日期

			params.add(new BasicNameValuePair("ZJMC", zjmc_xb[_zjmc]));// 证件名称
			params.add(new BasicNameValuePair("ZJHM", zjhm_adpterBase
					.GetStringResult()));// 证件号码
			params.add(new BasicNameValuePair("ZWBS", zwbs_xb[_zwbs]));// 真伪标志
			// The operator id and unit code come from the "policeInfo" preferences under the keys
			// jyid and dwdm, and are null when absent.
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm",
					null)));
			// timeout is set through the class name, so it is a static field and the 30000 ms
			// value applies to later OptRequest calls too.
			OptRequest.timeout = 30 * 1000;
			byte[] responseData = OptRequest
					.doPost(
							GetResource.getResource("servicesURL")
									+ "/zjxx/updateZjxx.action", params,
							ZjxxUpdateActivity.this);
			// Each branch below sends exactly one message carrying the "result" flag, so
			// updateHandler always runs and the loading view is closed.
			Message message = new Message();
			Bundle bundle = new Bundle();

			if (responseData != null) {
				try {
					Info.Msg resultMsg = Info.Msg.parseFrom(responseData);
					Info.Msg sm = resultMsg;

					// The boolean from getMessage decides success; a false value is treated the
					// same as a failed request.
					if (sm.getMessage()) {
						bundle.putBoolean("result", true);
						message.setData(bundle);
						updateHandler.sendMessage(message);
					} else {
						bundle.putBoolean("result", false);
						message.setData(bundle);
						updateHandler.sendMessage(message);
					}
				} catch (InvalidProtocolBufferException e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					updateHandler.sendMessage(message);
				}

			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				updateHandler.sendMessage(message);
			}
		}
	}

	/**
	 * The Handler is created during field initialisation on the main thread, so handleMessage runs
	 * there and can touch views.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			Bundle bd = msg.getData();
			boolean result = bd.getBoolean("result");
			if (result) {
				// The list query starts before finish. Its reply is handled by zjxxHandler, which
				// still opens the list screen after this activity has closed.
				Thread zjxxThread = new Thread(
						new getZjxx());
				zjxxThread.start();
				ZjxxUpdateActivity.this.finish();
			} else {
				Toast.makeText(ZjxxUpdateActivity.this, "人员证件信息修改失败！",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * 查询
	 * 
	 */

	class getZjxx implements Runnable {

		@Override
		public void run() {

			List<NameValuePair> params = null;

			params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("RYBH", rybh));
			OptRequest.timeout = 30 * 1000;
			byte[] responseData = OptRequest
					.doPost(
							GetResource.getResource("servicesURL")
									+ "/zjxx/getBaseList.action", params,
							ZjxxUpdateActivity.this);

			Message message = new Message();
			Bundle bundle = new Bundle();

			// This query needs a non-empty response, while the update only checks for null.
			if (responseData != null && responseData.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(responseData);

					String jsons = msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					zjxxHandler.sendMessage(message);

				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					zjxxHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				zjxxHandler.sendMessage(message);
			}
		}
	}

	Handler zjxxHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			Bundle bd = msg.getData();
			boolean result = bd.getBoolean("result");
			if (result) {

				String jsons = msg.getData().getString("jsons");
				Intent i = new Intent();
				// showField and getName run in parallel, so label i is shown for JSON key i in the
				// list screen.
				i.putExtra("showField", new String[] { "证件国家地区", "证件姓名",
						"制发日期", "证件号码" });
				i.putExtra("getName", new String[] { "ZJGJDQ", "ZJXM", "ZFRQ",
						"ZJHM" });
				i.putExtra("jsons", jsons);
				i.putExtra("rybh", rybh);
				i.putExtra("xm", xm);
				i.putExtra("sfzh", sfzh);
				i.setClass(ZjxxUpdateActivity.this, ZjxxListActivity.class);
				startActivity(i);

			} else {
				// The text shown comes from the "msg" that getZjxx put in the bundle, which
				// separates a parse failure from a missing response.
				Toast.makeText(ZjxxUpdateActivity.this, bd.getString("msg"),
						Toast.LENGTH_LONG).show();
			}
		}
	};
}
