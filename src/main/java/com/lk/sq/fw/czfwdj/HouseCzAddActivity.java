/*
 * Builds a rental-house registration form with three spinners and a start-date picker, then
 * uploads the chosen values for the house id passed in the launching intent. initData loads each
 * spinner from a resource array of "code=label" entries through getSZ, which also fills the
 * matching code array that the upload later indexes into. Pressing the button checks the date,
 * shows a loading indicator and starts addCzrThread. That thread posts the form plus officer ids
 * from shared preferences, parses the protobuf reply and sends a single result message to
 * addHandler. addHandler closes the loading indicator and reports the outcome.
 */
package com.lk.sq.fw.czfwdj;

import android.content.Context;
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
import com.lk.ui.input.InputItemDatePicker;
import com.lk.ui.input.InputItemSpinner;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 出租房屋新增
 */
public class HouseCzAddActivity extends TopBarActivity {
	/**
	 * Null when the layout has no InputContainer, in which case initData builds no form.
	 */
	InputContainer m_gridView = null;
	private InputItemSpinner zlzt_adpterBase;
	private InputItemSpinner zzlx_adpterBase;
	private InputItemSpinner qdzrs_adpterBase;
	private InputItemDatePicker qzrq_adpterBase;
	/**
	 * Labels shown in the spinner; the same index in zlzt_xb holds the code that is sent, e.g.
	 * entry "A=B" gives label "B" and code "A".
	 */
	private String[] zlzt_;
	private String[] zzlx_;
	private String[] qdzrs_;

	private String[] zlzt_xb;
	private String[] zzlx_xb;
	private String[] qdzrs_xb;
	private List<InputItemBase> dataList;
	private String fwbh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets the layout, the top bar title and the back icon in one call.
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "出租房屋信息登记", R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		// Must run before any upload reads fwbh; a missing extra leaves it null and it is posted
		// as a null value.
		getIntentValue();
		initData();
	}

	private void getIntentValue() {
		fwbh = getIntent().getStringExtra("fwbh");
	}

	private void initData() {
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			View.OnClickListener searchListener = new OnClickSearchListener();

			// getSZ is called for its side effect too: without it the code arrays stay null and
			// the upload fails when indexing them.
			stringList.add(new InputItemSpinner("租赁状态", getSZ(getResources().getStringArray(R.array.fwzlzt_category), "zlzt"), true));
			stringList.add(new InputItemSpinner("租住类型", getSZ(getResources().getStringArray(R.array.zzlx_category),"zzlx"), true));
			stringList.add(new InputItemDatePicker("起租日期", "",true));
			stringList.add(new InputItemSpinner("签订治安责任书", getSZ(getResources().getStringArray(R.array.qdzt_category), "qdzrs"), true));

			// The save button is wired to OnClickSearchListener.
			InputItemButton btnsearch = new InputItemButton(getString(R.string.save));
			btnsearch.setLeftBtnListener(searchListener);
			stringList.add(btnsearch);
			/** 将输入集合传递给输入框 **/
			m_gridView.AppendData(stringList);
			// Items come back in append order, so the positions 0 to 3 used in these casts and in
			// addCzrThread depend on the order of the adds above.
			dataList = m_gridView.GetData();
			zlzt_adpterBase = (InputItemSpinner) dataList.get(0);
			zzlx_adpterBase = (InputItemSpinner) dataList.get(1);
			qzrq_adpterBase = (InputItemDatePicker) dataList.get(2);
			qdzrs_adpterBase = (InputItemSpinner) dataList.get(3);
		}
	}

	/**
	 * Splits each entry at '=' into a code and a label array for the given type and returns the
	 * labels; null or empty items, or an unknown type, return null and leave the arrays untouched.
	 * Every entry must contain '=', or reading spStr[1] throws.
	 */
	public String[] getSZ(String[] items, String type) {
		if (items != null && items.length > 0) {
			if (type.equals("zlzt")) {
				zlzt_xb = new String[items.length];
				zlzt_ = new String[items.length];
				for (int i = 0; i < items.length; i++) {
					String[] spStr = items[i].split("=");
					if (spStr != null && spStr.length > 0) {
						zlzt_xb[i] = spStr[0];
						zlzt_[i] = spStr[1];
					}
				}
				return zlzt_;
			} else if (type.equals("zzlx")) {
				zzlx_xb = new String[items.length];
				zzlx_ = new String[items.length];
				for (int i = 0; i < items.length; i++) {
					String[] spStr = items[i].split("=");
					if (spStr != null && spStr.length > 0) {
						zzlx_xb[i] = spStr[0];
						zzlx_[i] = spStr[1];
					}
				}
				return zzlx_;
			} else if (type.equals("qdzrs")) {
				qdzrs_xb = new String[items.length];
				qdzrs_ = new String[items.length];
				for (int i = 0; i < items.length; i++) {
					String[] spStr = items[i].split("=");
					if (spStr != null && spStr.length > 0) {
						qdzrs_xb[i] = spStr[0];
						qdzrs_[i] = spStr[1];
					}
				}
				return qdzrs_;
			}
		}
		return null;
	}

	/** 登记 **/
	class OnClickSaveListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Does nothing when Validate.isFastClick() returns true, so a quick repeat tap does
			// not start a second upload.
			if (!Validate.isFastClick()) {
				dataList = m_gridView.GetData();
				qzrq_adpterBase = (InputItemDatePicker) dataList.get(2);
				String dateResult = qzrq_adpterBase.GetStringResult();
				// Only the date is checked; the spinner values are not validated here.
				if (dateResult.length() == 0) {
					Toast.makeText(HouseCzAddActivity.this, "请填完整数据", Toast.LENGTH_LONG).show();
				} else {
					ShowLoading(HouseCzAddActivity.this, "正在添加数据...");
					Thread thread = new Thread(new addCzrThread());
					thread.start();
				}
			}
		}
	}

	/**
	 * Same date check and upload start as OnClickSaveListener, without the fast-click guard.
	 */
	class OnClickSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dataList = m_gridView.GetData();
			qzrq_adpterBase = (InputItemDatePicker) dataList.get(2);
			String dateResult = qzrq_adpterBase.GetStringResult();
			if (dateResult.length() == 0) {
				Toast.makeText(HouseCzAddActivity.this, "请填完整数据", Toast.LENGTH_LONG).show();
			} else {
				ShowLoading(HouseCzAddActivity.this, "正在添加数据...");
				Thread thread = new Thread(new addCzrThread());
				thread.start();
			}
		}
	}

	/**
	 * Runs on a worker thread so the blocking POST stays off the UI thread; results reach the UI
	 * only through addHandler.
	 */
	class addCzrThread implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
			dataList = m_gridView.GetData();
			zlzt_adpterBase = (InputItemSpinner) dataList.get(0);
			zzlx_adpterBase = (InputItemSpinner) dataList.get(1);
			qzrq_adpterBase = (InputItemDatePicker) dataList.get(2);
			qdzrs_adpterBase = (InputItemSpinner) dataList.get(3);

			// Each spinner result is parsed as a selection index, e.g. "2" sends zlzt_xb[2]; a
			// non-numeric result throws NumberFormatException.
			int zlztIndex = Integer.parseInt(zlzt_adpterBase.GetStringResult());
			int zzlxIndex = Integer.parseInt(zzlx_adpterBase.GetStringResult());
			int qdzrsIndex = Integer.parseInt(qdzrs_adpterBase.GetStringResult());

			params.add(new BasicNameValuePair("FWBH", fwbh));
			params.add(new BasicNameValuePair("ZLZT", zlzt_xb[zlztIndex]));
			params.add(new BasicNameValuePair("ZZLX", zzlx_xb[zzlxIndex]));
			params.add(new BasicNameValuePair("QDZAZRS", qdzrs_xb[qdzrsIndex]));
			params.add(new BasicNameValuePair("QZRQ", qzrq_adpterBase.GetStringResult()));

			// Officer id and unit code come from the "policeInfo" preferences; absent keys are
			// posted as null values.
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));

			// The timeout is a static field on OptRequest, so this 30 000 ms setting also applies
			// to any later request.
			OptRequest.timeout = 1000 * 30;
			byte[] data = OptRequest.doPost(GetResource.getResource("servicesURL") + "/czfwdj/insertCzfw.action", params, HouseCzAddActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// Each path sends exactly one message carrying "result"; the "fwbh" taken from
			// getJsons is stored but addHandler reads only "result".
			if (data != null) {
				Info.Msg msg;
				try {
					msg = Info.Msg.parseFrom(data);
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
	}

	/**
	 * Created by a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	Handler addHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Closes the indicator shown before the thread started, on both success and failure.
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				DialogBox(HouseCzAddActivity.this, "承租房屋添加成功");
			} else {
				Toast.makeText(HouseCzAddActivity.this, "承租房屋信息添加失败，请重试！", Toast.LENGTH_LONG).show();
			}
		};
	};
}
