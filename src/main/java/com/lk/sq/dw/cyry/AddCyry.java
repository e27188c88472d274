/*
 * Collects a person's ID number, a date, two spinner choices and a phone number across two tabs,
 * checks them, and posts them to the insertCyry service on a background thread. That thread
 * reports back through personHandler. On success, personHandler starts a second thread that posts
 * the ID number to getXxBd and reports through bd_handler, which vibrates and opens a dialog when
 * match text comes back. The getSZ calls made during initData fill the code arrays that the save
 * thread later uses to turn spinner positions into codes.
 */
package com.lk.sq.dw.cyry;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import com.lk.R;
import com.lk.sq.lk.dj.LkAddActivity;
import com.lk.ui.HomeTabLayout;
import com.lk.ui.TopBarActivity;
import com.lk.ui.UIUtil;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemBtnText;
import com.lk.ui.input.InputItemDatePicker;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.SfzVerification;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddCyry extends TopBarActivity {

	private HomeTabLayout m_topTabHandle = null; // 标题栏
	InputContainer m_basicGridView = null; // 基本信息
	InputContainer m_otherGridView = null; // 其它信息

	private Vibrator mVibrator;
	/**
	 * Each x_ array holds the labels a spinner shows, and the x_xb array beside it holds the code
	 * at the same index, both filled by getSZ; addCyry reads lwxz_xb and zx_xb by the chosen
	 * position.
	 */
	String lwxz_[];
	String lwxz_xb[];
	String xb_[];
	String xb_xb[];
	String mz_[];
	String mz_xb[];
	String zx_xb[];
	String zx_[];
	/**
	 * OnClickSaveListener copies the form values into these fields on the UI thread before it
	 * starts addCyry, which reads them from its own thread.
	 */
	String jgbh;
	String sfzh;
	String lwxz;
	String sgrq;
	String zxbz;
	/**
	 * Kept as a field because onCreate limits it to 11 digits and the save listener reads it
	 * directly instead of by list position.
	 */
	private InputItemText lxdhText;
	String lxdh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_main_layout,
				savedInstanceState, "从业人员信息", R.drawable.control_back, "保存");

		super.setLeftBtnListener(new OnClickBack());
		super.setRightBtnListener(new OnClickSaveListener());

		m_topTabHandle = (HomeTabLayout) findViewById(R.id.home_tab);

		m_topTabHandle.appendView("基本信息", getBasicInfoView());

		m_topTabHandle.appendView("从业信息", getEmployInfoView());

		mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);

		// initData must run first: it creates lxdhText, so SetDigital on the next line would hit a
		// null field before it.
		initData();
		lxdhText.SetDigital(11);
	}

	private View getBasicInfoView() {
		View basicView = UIUtil.CreateView(this, R.layout.ctrl_input_view);
		m_basicGridView = (InputContainer) basicView
				.findViewById(R.id.InputContainer);
		return basicView;
	}

	private View getEmployInfoView() {
		View basicView = UIUtil.CreateView(this, R.layout.ctrl_input_view);
		m_otherGridView = (InputContainer) basicView
				.findViewById(R.id.InputContainer);
		return basicView;
	}

	/**
	 * Both containers already exist at this point because onCreate built the tabs first. The save
	 * listener reads items by position (basic index 0; other indexes 0, 1 and 2), so reordering
	 * these adds breaks its casts. The label array needs at least nine entries, indexes 0 to 8.
	 */
	private void initData() {
		String labelsStrings[] = getResources().getStringArray(
				R.array.dan_wei_employee_info_items);

		List<InputItemBase> stringList = new ArrayList<InputItemBase>();
		InputItemBtnText scancard = new InputItemBtnText(labelsStrings[0], "",
				true);
		stringList.add(scancard);
		stringList.add(new InputItemText(labelsStrings[1], ""));
		// Besides returning the labels, each getSZ call fills that category's code array as a side
		// effect.
		stringList
				.add(new InputItemSpinner(labelsStrings[2], getSZ(this
						.getResources().getStringArray(R.array.sex_category),
						"xb")));
		stringList.add(new InputItemSpinner(labelsStrings[3], getSZ(this
				.getResources().getStringArray(R.array.nation_category), "mz")));
		stringList.add(new InputItemDatePicker(labelsStrings[4], ""));

		m_basicGridView.AppendData(stringList);

		List<InputItemBase> stringList2 = new ArrayList<InputItemBase>();

		stringList2.add(new InputItemSpinner(labelsStrings[5], getSZ(this
				.getResources().getStringArray(R.array.lao_wu_category), "lwxz"),
				true));
		stringList2.add(new InputItemDatePicker(labelsStrings[6], "", true));
		stringList2.add(new InputItemSpinner(labelsStrings[7], getSZ(this
				.getResources().getStringArray(
						R.array.orgnization_state_category), "zx"), true));
		lxdhText = new InputItemText(labelsStrings[8], "");
		stringList2.add(lxdhText);

		m_otherGridView.AppendData(stringList2);

		scancard.setHint("必填");
	}

	class OnClickScancardListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		}

	}

	// Splits "code=label" entries into the matching code and label arrays; returns the labels
	public String[] getSZ(String sd[], String lx) {
		// A null or empty array returns null and leaves every array untouched. Any lx other than
		// "xb", "mz" or "zx" falls to the lwxz arrays. Each entry must contain "=", because
		// parts[1] is read and a one-part split throws; for example "3=A" stores code "3" and
		// label "A" at the same index.
		if (sd != null && sd.length > 0) {
			if (lx.equals("xb")) {
				xb_xb = new String[sd.length];
				xb_ = new String[sd.length];
				for (int i = 0; i < sd.length; i++) {
					String parts[] = sd[i].split("=");
					if (parts != null && parts.length > 0) {
						xb_xb[i] = parts[0];
						xb_[i] = parts[1];
					}
				}
				return xb_;
			} else if (lx.equals("mz")) {
				mz_xb = new String[sd.length];
				mz_ = new String[sd.length];
				for (int i = 0; i < sd.length; i++) {
					String parts[] = sd[i].split("=");
					if (parts != null && parts.length > 0) {
						mz_xb[i] = parts[0];
						mz_[i] = parts[1];
					}
				}
				return mz_;
			} else if (lx.equals("zx")) {
				zx_xb = new String[sd.length];
				zx_ = new String[sd.length];
				for (int i = 0; i < sd.length; i++) {
					String parts[] = sd[i].split("=");
					if (parts != null && parts.length > 0) {
						zx_xb[i] = parts[0];
						zx_[i] = parts[1];
					}
				}
				return zx_;
			} else {
				lwxz_xb = new String[sd.length];
				lwxz_ = new String[sd.length];
				for (int i = 0; i < sd.length; i++) {
					String parts[] = sd[i].split("=");
					if (parts != null && parts.length > 0) {
						lwxz_xb[i] = parts[0];
						lwxz_[i] = parts[1];
					}
				}
				return lwxz_;
			}
		} else {
			return null;
		}
	}

	/**
	 * Posts only GMSFHM=sfzh. Whenever the reply parses, result is true, and checkValue is the
	 * reply's jsons if its message flag is set, or "" otherwise. A null reply or a parse error
	 * sends result false.
	 */
	class GetBdHandler implements Runnable {

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("GMSFHM", sfzh));
			Message message = new Message();
			Bundle bundle = new Bundle();
			// timeout is set through the class, so the 30000 ms value also applies to every later
			// OptRequest call.
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource
					.getResource("servicesURL")
					+ "/xxbd/getXxBd.action", params, AddCyry.this);
			if (by != null) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					if (msg.getMessage()) {
						bundle.putString("checkValue", msg.getJsons());
					} else {
						bundle.putString("checkValue", "");
					}
					bundle.putBoolean("result", true);
					message.setData(bundle);
					bd_handler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					bd_handler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				bd_handler.sendMessage(message);
			}

		}

	}

	/**
	 * Built while the activity is constructed, so its messages are handled on the UI thread, where
	 * toasts and dialogs are allowed.
	 */
	Handler personHandler = new Handler() {
		public void handleMessage(Message msg) {
			CloseLoading();
			if (msg.getData().getBoolean("result")) {
				Toast.makeText(AddCyry.this, msg.getData().getString("msg"),
						Toast.LENGTH_SHORT).show();
				// The comparison request is chained only after a successful insert, under a new
				// loading indicator.
				ShowLoading(AddCyry.this, "正在比对数据...");
				Thread bdThread = new Thread(new GetBdHandler());
				bdThread.start();
			} else {
				// "msg" here is either the server's jsons text or one of addCyry's fixed failure
				// texts; the server value "djlk" switches to the dialog that offers LkAddActivity.
				if(msg.getData().getString("msg").equals("djlk")){
					exit();
				}else{
					Toast.makeText(AddCyry.this, msg.getData().getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	Handler bd_handler = new Handler() {
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			// A false result only closes the loading indicator and shows nothing.
			if (result) {
				String bdjg = msg.getData().getString("checkValue");
				// A non-empty checkValue means a match. The pattern has no initial delay, then
				// five 500 ms pulses separated by 100 ms pauses, and -1 plays it once.
				if (bdjg.length() > 0) {
					mVibrator.vibrate(new long[] { 0, 500, 100, 500, 100, 500, 100, 500,
							100, 500 }, -1);
					DialogBox(AddCyry.this, bdjg);
				} else {
					Toast.makeText(AddCyry.this, "无该人员比对无结果",
							Toast.LENGTH_LONG).show();
				}
			} 
		}
	};

	class addCyry implements Runnable {

		@Override
		public void run() {
			// zxbz and lwxz are spinner results used as array indexes: for example, lwxz "2" sends
			// lwxz_xb[2]. A non-numeric value throws here on the worker thread, before any request
			// is sent.
			int zxbsNum = Integer.parseInt(zxbz);
			int lwxzNum = Integer.parseInt(lwxz);
			SharedPreferences spf = getSharedPreferences("policeInfo",
					MODE_APPEND);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("GMSFHM", sfzh));
			params.add(new BasicNameValuePair("JGBH", jgbh));
			params.add(new BasicNameValuePair("SGRQ", sgrq));
			params.add(new BasicNameValuePair("LWXZ", lwxz_xb[lwxzNum]));
			params.add(new BasicNameValuePair("ZXBS", zx_xb[zxbsNum]));
			// LXDH is sent only when the phone text has exactly 11 characters; any other length is
			// silently left out.
			if (lxdh.length() == 11) {
				params.add(new BasicNameValuePair("LXDH", lxdh));
			}
			// DJDW and DJR come from the "policeInfo" preferences and are sent as null when the
			// key is missing.
			params.add(new BasicNameValuePair("DJDW", spf.getString("jwsdwdm",
					null)));
			params.add(new BasicNameValuePair("DJR", spf.getString("jyid", null)));
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource
					.getResource("servicesURL")
					+ "/cyry/insertCyry.action", params, AddCyry.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A parsed reply passes the server's flag and its jsons text through unchanged. A
			// parse error and an empty reply each get their own fixed failure text.
			if (by != null && by.length > 0) {

				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("msg", msg.getJsons());
					message.setData(bundle);
					personHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "添加信息失败");
					message.setData(bundle);
					personHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				personHandler.sendMessage(message);
			}
		}

	}

	class OnClickSaveListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Taps that Validate.isFastClick reports as too fast are ignored, so one tap cannot
			// start two inserts.
			if (!Validate.isFastClick()) {
				jgbh = AddCyry.this.getIntent().getStringExtra("JGBH");
				List<InputItemBase> dataList = m_basicGridView.GetData();
				List<InputItemBase> dataList2 = m_otherGridView.GetData();
				InputItemBase sfz_adp = dataList.get(0);
				InputItemSpinner lwxz_adp = (InputItemSpinner) dataList2.get(0);
				InputItemBase sgrq_adp = dataList2.get(1);
				InputItemSpinner zxbz_adp = (InputItemSpinner) dataList2.get(2);
				String sfzhyz = SfzVerification.IDCardValidate(sfz_adp
						.GetStringResult());
				sfzh = sfz_adp.GetStringResult();
				lwxz = lwxz_adp.GetStringResult();
				sgrq = sgrq_adp.GetStringResult();
				zxbz = zxbz_adp.GetStringResult();
				lxdh = lxdhText.GetStringResult();
				// Checks run in this order: JGBH from the intent, then the ID number
				// (IDCardValidate's result is treated as an error text unless it is ""), then the
				// date. Only the first failure is shown, and the spinners are not checked here.
				if (jgbh != null && !jgbh.equals("")) {
					if (sfzhyz.equals("")) {
						if (sgrq != null && !sgrq.equals("")) {
							ShowLoading(AddCyry.this, "正在添加数据...");
							Thread insertCyry = new Thread(new addCyry());
							insertCyry.start();
						} else {
							Toast.makeText(AddCyry.this, "上岗日期必填",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(AddCyry.this, sfzhyz,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(AddCyry.this, "机构编号为空,不能添加从业人员",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	/**
	 * Opens LkAddActivity on the positive button. Cancel only closes the dialog, and this screen
	 * stays open either way.
	 */
	public void exit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AddCyry.this).setMessage("人员基本信息无此人,是否登记流动人口？")
				.setTitle("提示").setPositiveButton("登记流口信息", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent in = new Intent();
						in.setClass(AddCyry.this, LkAddActivity.class);
						AddCyry.this.startActivity(in);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}
}
