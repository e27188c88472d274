/*
 * Edits one personnel-experience record. The form is filled from intent extras, and the user's
 * changes are posted to the service on a worker thread. On success, the person's experience list
 * is fetched again and shown in a new list screen. The penalty spinner shows labels while the
 * request sends the matching code, so getSZ must have run in initData before any save reads
 * cfjl_xb. Worker threads only post Messages; updateHandler and ryjlHandler then close the loading
 * dialog and act on the UI thread, chaining save, reload and navigation in that order.
 */
package com.lk.sq.ck.ryjl;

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

public class RyjlUpdateActivity extends TopBarActivity {
	private List<InputItemBase> dataList;
	private String ryjlbh;
	private String cfjl;
	private String qsrq;
	private String ms;
	private String ryjl;
	
	private String rybh;
	private InputItemSpinner cfjl_adpterBase;
	private InputItemText qsrq_adpterBase;
	private InputItemText ms_adpterBase;
	private InputItemText ryjl_adpterBase;
	/**
	 * Codes and labels are parsed from the same resource array by getSZ, so index i of each array
	 * refers to the same choice, and the spinner's position indexes both.
	 */
	private String[] cfjl_xb;
	private String[] cfjl_;
	InputContainer m_gridView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The last two arguments set the left button icon and the right button text, and the right
		// button is the save action wired below.
		super.onCreateActivity(R.layout.activity_input_damo,
				savedInstanceState, "人员经历信息维护", R.drawable.control_back,
				getString(R.string.save));

		setLeftBtnListener(new TopBarActivity.OnClickBack());
		setRightBtnListener(new OnClickSaveListener());

		m_gridView = (InputContainer) findViewById(R.id.InputContainer);

		// All six extras come from the calling screen: ryjlbh identifies the record sent on save,
		// and rybh the person whose list is reloaded afterwards.
		Intent intent = getIntent();
		ryjlbh = intent.getStringExtra("ryjlbh");
		cfjl = intent.getStringExtra("cfjl");
		qsrq = intent.getStringExtra("qsrq");
		ms = intent.getStringExtra("ms");
		ryjl = intent.getStringExtra("ryjl");
		rybh = intent.getStringExtra("rybh");

		initData();

	}

	private void initData() {
		if (m_gridView != null) {
			// The four items are added in a fixed order, and every later dataList.get(0..3)
			// depends on it: 0 is the penalty spinner, 1 the start date, 2 the description and 3
			// the resume.
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			stringList.add(new InputItemSpinner("处罚记录",
					getSZ(getResources()
							.getStringArray(R.array.cfjl_category), "cfjl"),
					true));
			stringList.add(new InputItemText("起始日期", "", true));
			stringList.add(new InputItemText("描述", "", true));
			stringList.add(new InputItemText("人员简历", "", true));

			m_gridView.AppendData(stringList);
			dataList = m_gridView.GetData();
			cfjl_adpterBase = (InputItemSpinner) dataList.get(0);
			qsrq_adpterBase = (InputItemText) dataList.get(1);
			ms_adpterBase = (InputItemText) dataList.get(2);
			ryjl_adpterBase = (InputItemText) dataList.get(3);
			// Prefills the form with the record's current values, so an unchanged save resends
			// them.
			cfjl_adpterBase.SetSelect(cfjl);
			qsrq_adpterBase.SetValue(qsrq);
			ms_adpterBase.SetValue(ms);
			ryjl_adpterBase.SetValue(ryjl);
		}
	}

	/**
	 * Splits each "code=label" entry at "=" into cfjl_xb and cfjl_ and returns the labels for the
	 * spinner; for example, entry "A=B" at index 2 gives cfjl_xb[2]="A" and cfjl_[2]="B". Any key
	 * other than "cfjl", or a null or empty array, returns null and leaves both fields as they
	 * were.
	 */
	public String[] getSZ(String[] sz, String str) {
		if (sz != null && sz.length > 0 && str.equals("cfjl")) {
			this.cfjl_xb = new String[sz.length];
			this.cfjl_ = new String[sz.length];

			for (int i = 0; i < sz.length; i++) {
				String[] spStr = sz[i].split("=");
				if (spStr != null && spStr.length > 0) {
					this.cfjl_xb[i] = spStr[0];
					this.cfjl_[i] = spStr[1];
				}
			}

			return this.cfjl_;

		} else {
			return null;
		}
	}

	class OnClickSaveListener implements View.OnClickListener {

		@SuppressWarnings("unused")
		@Override
		public void onClick(View v) {
			if ( !Validate.isFastClick()) {
				// The container is read again on each click so the check sees the current input
				// rather than the values from initData.
				dataList = m_gridView.GetData();
				qsrq_adpterBase = (InputItemText) dataList.get(1);
				ms_adpterBase = (InputItemText) dataList.get(2);
	
				String qsrqStr = qsrq_adpterBase.GetStringResult();
				String msStr = ms_adpterBase.GetStringResult();
	
				// The save is blocked when the start date or the description is empty.
				if (qsrqStr.length() == 0 || msStr.length() == 0) {
					Toast.makeText(RyjlUpdateActivity.this, "请填完整数据在修改", Toast.LENGTH_LONG).show();
				} else {
					// The dialog shown here is closed by updateHandler, which every path through
					// updateLcHandler reaches with one message.
					RyjlUpdateActivity.this.ShowLoading(RyjlUpdateActivity.this, "正在更新数据...");
					Thread addJzThread = new Thread(new updateLcHandler());
					addJzThread.start();
				}
			}
		}
	}

	class OnClickSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Runs off the UI thread, blocking on the HTTP post, and hands its outcome to updateHandler as
	 * a boolean "result" in the message data.
	 */
	class updateLcHandler implements Runnable {
		
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);
			dataList = m_gridView.GetData();
			cfjl_adpterBase = (InputItemSpinner) dataList.get(0);
			qsrq_adpterBase = (InputItemText) dataList.get(1);
			ms_adpterBase = (InputItemText) dataList.get(2);
			ryjl_adpterBase = (InputItemText) dataList.get(3);

			// The spinner result is read as a position string and mapped back to its code; for
			// example, position "1" sends cfjl_xb[1], not the label the user saw.
			int cfjlIndex = Integer.parseInt(cfjl_adpterBase.GetStringResult());

			params.add(new BasicNameValuePair("RYJLBH", ryjlbh));
			params.add(new BasicNameValuePair("CFJL", cfjl_xb[cfjlIndex]));
			params.add(new BasicNameValuePair("QSRQ", qsrq_adpterBase
					.GetStringResult()));
			params.add(new BasicNameValuePair("MS", ms_adpterBase
					.GetStringResult()));
			params.add(new BasicNameValuePair("RYJL", ryjl_adpterBase
					.GetStringResult()));
			// Operator and unit come from the "policeInfo" preferences, and a missing key is sent
			// as a null value.
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));

			// The timeout is a static field, so this 30-second value also applies to any other
			// request made through OptRequest.
			OptRequest.timeout = 30 * 1000;
			String ipAdress=GetResource.getResource("servicesURL");
			byte[] rspPacket = OptRequest.doPost(ipAdress + "/ryjl/updateRyjl.action",params, RyjlUpdateActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (rspPacket != null) {
			try {
					Info.Msg msg = Info.Msg.parseFrom(rspPacket);

					// Success needs both a parsable reply and a true message flag; a null reply or
					// a protobuf parse error is reported as a failure too.
					if (msg.getMessage()) {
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
			}else{
				bundle.putBoolean("result", false);
				message.setData(bundle);
				updateHandler.sendMessage(message); 
			}
		}
	}

	/**
	 * Created on the UI thread, so handleMessage runs there and may touch views and show toasts.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RyjlUpdateActivity.this.CloseLoading();

			boolean result = msg.getData().getBoolean("result");
			if (result) {

				// The reload runs after finish(); its result arrives through ryjlHandler, which
				// opens the list screen while this screen is closing.
				Thread ryjlThread = new Thread(new getRyjl());
				ryjlThread.start();

				finish();
			} else {
				Toast.makeText(RyjlUpdateActivity.this, "人员经历信息修改失败！",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	class getRyjl implements Runnable {

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("RYBH", rybh));

			OptRequest.timeout = 30 * 1000;
			String ipAdress=GetResource.getResource("servicesURL");
			byte[] rspPacket = OptRequest.doPost(ipAdress + "/ryjl/getBaseList.action",params, RyjlUpdateActivity.this);

			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null or zero-length reply gives the network error text, while any exception during
			// parsing gives the query-failed text.
			if (rspPacket != null && rspPacket.length > 0) {

				try {
					Info.Msg msg = Info.Msg.parseFrom(rspPacket);

					String jsons = msg.getJsons();

					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					ryjlHandler.sendMessage(message);

				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					ryjlHandler.sendMessage(message);
				}

			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				ryjlHandler.sendMessage(message);
			}
		}
	}

	Handler ryjlHandler = new Handler() {

		public void handleMessage(Message msg) {

			RyjlUpdateActivity.this.CloseLoading();

			boolean result = msg.getData().getBoolean("result");

			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();

				// showField holds the column labels and getName the JSON keys at the same index,
				// so both arrays must keep the same length and order.
				String[] showField = { "处罚记录", "起始日期", "终止日期", "登记日期" };
				String[] getName = { "CFJL", "QSRQ", "ZZRQ", "DJRQ" };
				i.putExtra("showField", showField);
				i.putExtra("getName", getName);
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);

				i.setClass(RyjlUpdateActivity.this, RyjlListActivity.class);
				startActivity(i);

			} else {
				Toast.makeText(RyjlUpdateActivity.this, msg.getData().getString("msg"),
						Toast.LENGTH_LONG).show();
			}
		}
	};

}
