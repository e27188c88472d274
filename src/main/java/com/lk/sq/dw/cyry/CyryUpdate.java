/*
 * Edits one employee record. The activity reads the record from a JSON string in the launching
 * intent and fills two tabs of input rows with its values: basic details, then employment details.
 * When the save button is pressed, it validates the edited values and posts them to the server on
 * a background thread. Dictionary arrays of "code=name" strings are split by getSZ into parallel
 * code and name arrays held in fields. The name arrays feed the spinners, and the code arrays turn
 * a spinner's chosen position back into a code before upload. The worker thread reports the
 * outcome to upCyryHandler, which shows a toast on the UI thread.
 */
package com.lk.sq.dw.cyry;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lk.R;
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

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CyryUpdate extends TopBarActivity {
	/**
	 * Each dictionary has a name array (trailing underscore only) and a code array (_xb suffix),
	 * filled together by getSZ so that position i in one matches position i in the other.
	 * getSpinnerXB and getCode then rely on that alignment.
	 */
	String[] mz_, mz_xb, xb_, xb_xb, lwxz_, lwxz_xb;// 民族,性别,劳务性质
	/**
	 * Current field values: first loaded from the intent JSON, then overwritten with the form
	 * values in checkAll before upload. cyrybh is never edited and identifies the record being
	 * updated.
	 */
	String sfzhIn, xmIn, xbIn, mzIn, csrqIn, sgrqIn, lwxzIn, cyrybh,lxdh;
	private HomeTabLayout m_topTabHandle = null;
	private InputItemText lxdhText;
	InputContainer m_basicGridView = null;
	InputContainer m_otherGridView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_main_layout,
				savedInstanceState, "从业人员信息", R.drawable.control_back, "保存");
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());

		// Both tab views must be appended before initData, because building them is what sets
		// m_basicGridView and m_otherGridView, which initData fills.
		m_topTabHandle = (HomeTabLayout) findViewById(R.id.home_tab);
		m_topTabHandle.appendView("基本信息", getBasicInfoView());
		m_topTabHandle.appendView("从业信息", getEmployInfoView());
		initData();
		// Runs after initData, which creates lxdhText. The value 11 matches the phone length that
		// upCyry requires before sending the number.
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

	private void initData() {
		// Must run before the rows are built, since every row takes its initial value from the
		// fields this call sets.
		getIntentValue(getIntent().getStringExtra("json_str"));
		String[] labelsStrings = getResources().getStringArray(
				R.array.dan_wei_employee_info_items);
		List<InputItemBase> stringList = new ArrayList<InputItemBase>();
		InputItemBtnText scancard = new InputItemBtnText(labelsStrings[0],
				sfzhIn, true);
		stringList.add(scancard);
		stringList.add(new InputItemText(labelsStrings[1], xmIn));
		// Java evaluates arguments left to right, so getSZ fills the code array before
		// getSpinnerXB looks up the initial position in it.
		stringList.add(new InputItemSpinner(labelsStrings[2], getSZ(
				getResources().getStringArray(R.array.sex_category), "xb"),
				getSpinnerXB(xb_xb, xbIn)));
		stringList.add(new InputItemSpinner(labelsStrings[3], getSZ(
				getResources().getStringArray(R.array.nation_category), "mz"),
				getSpinnerXB(mz_xb, mzIn)));
		stringList.add(new InputItemDatePicker(labelsStrings[4], csrqIn));

		// Row order matters: checkAll reads these rows back by position, 0 to 4 here and 0 to 1 in
		// the second tab.
		m_basicGridView.AppendData(stringList);
		List<InputItemBase> stringList2 = new ArrayList<InputItemBase>();
		stringList2.add(new InputItemSpinner(labelsStrings[5], getSZ(
				getResources().getStringArray(R.array.lao_wu_category), "lwxz"),
				getSpinnerXB(lwxz_xb, lwxzIn), true));

		stringList2.add(new InputItemDatePicker(labelsStrings[6], sgrqIn));
		// labelsStrings[7] is not used. The phone row is also kept in a field so that onCreate and
		// checkAll can reach it directly.
		lxdhText=new InputItemText(labelsStrings[8], lxdh);
		stringList2.add(lxdhText);
		m_otherGridView.AppendData(stringList2);
	}

	// 将"代码=名称"数组拆分为代码数组和名称数组,返回名称数组
	private String[] getSZ(String[] values, String type) {
		// type selects the pair of fields to fill: "xb", "mz", or anything else for the labour
		// type arrays. Null or empty input returns null and leaves the fields untouched. For
		// example, the entry "1=X" puts "1" in the code array and "X" in the name array at the
		// same index.
		if (values != null && values.length > 0) {
			if (type.equals("xb")) {
				xb_xb = new String[values.length];
				xb_ = new String[values.length];
				for (int i = 0; i < values.length; i++) {
					String[] spStr = values[i].split("=");
					if (spStr != null && spStr.length > 0) {
						xb_xb[i] = spStr[0];
						xb_[i] = spStr[1];
					}
				}
				return xb_;
			} else if (type.equals("mz")) {
				mz_xb = new String[values.length];
				mz_ = new String[values.length];
				for (int i = 0; i < values.length; i++) {
					String[] spStr = values[i].split("=");
					if (spStr != null && spStr.length > 0) {
						mz_xb[i] = spStr[0];
						mz_[i] = spStr[1];
					}
				}
				return mz_;
			} else {
				lwxz_xb = new String[values.length];
				lwxz_ = new String[values.length];
				for (int i = 0; i < values.length; i++) {
					String[] spStr = values[i].split("=");
					if (spStr != null && spStr.length > 0) {
						lwxz_xb[i] = spStr[0];
						lwxz_[i] = spStr[1];
					}
				}
				return lwxz_;
			}
		} else {
			return null;
		}
	}

	/**
	 * Blank input leaves every field null. getString throws JSONException for a missing key, and
	 * that exception is caught, so the fields read before the missing key keep their values and
	 * the rest stay null.
	 */
	private void getIntentValue(String json) {
		if (json != null && !json.trim().equals("")) {
			try {
				JSONObject obj = new JSONObject(json);
				if (obj != null && obj.length() > 0) {
					sfzhIn = obj.getString("GMSFHM");
					xmIn = obj.getString("XM");
					xbIn = obj.getString("XB_");
					mzIn = obj.getString("MZ_");
					csrqIn = obj.getString("CSRQ");
					lwxzIn = obj.getString("LWXZ_");
					sgrqIn = obj.getString("SGRQ");
					cyrybh = obj.getString("CYRYBH");
					lxdh=obj.getString("LXDH");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the index of selected in items, or 0 when items is null, empty or has no match. For
	 * example, codes {"1","2"} with selected "2" give 1.
	 */
	private int getSpinnerXB(String[] items, String selected) {
		if (items != null && items.length > 0) {
			for (int i = 0; i < items.length; i++) {
				if (items[i].equals(selected)) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Copies every form value into the fields, then checks them in order and shows a toast only
	 * for the first rule that fails. Only when all checks pass is the upload started on a new
	 * thread.
	 */
	private void checkAll() {
		List<InputItemBase> dataList = m_basicGridView.GetData();
		List<InputItemBase> dataList2 = m_otherGridView.GetData();
		InputItemBase sfz_adp = dataList.get(0);
		InputItemText xmText = (InputItemText) dataList.get(1);
		InputItemSpinner xbSp = (InputItemSpinner) dataList.get(2);
		InputItemSpinner mzSp = (InputItemSpinner) dataList.get(3);
		InputItemBase csrq_adp = dataList.get(4);
		InputItemSpinner lwxz_adp = (InputItemSpinner) dataList2.get(0);
		InputItemBase sgrq_adp = dataList2.get(1);
		sfzhIn = sfz_adp.GetStringResult();
		xmIn = xmText.GetStringResult();
		// Spinner results are turned into dictionary codes through getCode before validation and
		// upload.
		xbIn = getCode(xb_xb, xbSp.GetStringResult());
		mzIn = getCode(mz_xb, mzSp.GetStringResult());
		csrqIn = csrq_adp.GetStringResult();
		lwxzIn = getCode(lwxz_xb, lwxz_adp.GetStringResult());
		lxdh=lxdhText.GetStringResult();
		sgrqIn = sgrq_adp.GetStringResult();
		if (cyrybh == null || cyrybh.trim().equals("")) {
			Toast.makeText(this, "从业人员编号为空,不能修改从业人员", Toast.LENGTH_SHORT).show();
		} else if (sfzhIn == null || sfzhIn.equals("")) {
			Toast.makeText(this, "请填写身份证号", Toast.LENGTH_SHORT).show();
		} else if (sfzhIn.length() != 18 && sfzhIn.length() != 15) {
			Toast.makeText(this, "身份证号位数不正确", Toast.LENGTH_SHORT).show();
		} else if (xmIn == null || xmIn.equals("")) {
			Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
		} else if (xbIn == null || xbIn.equals("000")) {
			Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
		} else if (mzIn == null || mzIn.equals("000")) {
			Toast.makeText(this, "请选择民族", Toast.LENGTH_SHORT).show();
		} else if (csrqIn == null || csrqIn.length() == 0) {
			Toast.makeText(this, "请填写出生日期", Toast.LENGTH_SHORT).show();
		} else if (lwxzIn == null) {
			Toast.makeText(this, "请选择劳务性质", Toast.LENGTH_SHORT).show();
		} else if (sgrqIn == null || sgrqIn.equals("")) {
			Toast.makeText(this, "请填写上岗日期", Toast.LENGTH_SHORT).show();
		} else {
			Thread upCyry1 = new Thread(new upCyry());
			upCyry1.start();
		}
	}

	/**
	 * Parses key as an integer position and returns the code at that position. A null or empty
	 * key, or a null or empty code array, yields an empty string. For example, codes {"0","1"}
	 * with key "1" return "1".
	 */
	private String getCode(String[] value, String key) {
		String s = "";
		if (value != null && value.length > 0 && key != null
				&& !key.equals("")) {
			int index = Integer.parseInt(key);
			s = value[index];
		}
		return s;
	}

	class OnClickSaveListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			checkAll();
		}
	}

	class OnClickScancardListener implements View.OnClickListener {
		public void onClick(View v) {

		}
	}

	// //////////////////////////////////////////////////上传/////////////////
	class upCyry implements Runnable {
		@Override
		public void run() {
			// The registering unit and user id are read from the stored preferences and sent as
			// DJDW and DJR. A missing value is sent as null.
			SharedPreferences spf = getSharedPreferences("policeInfo",
					Context.MODE_APPEND);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("CYRYBH", cyrybh));
			params.add(new BasicNameValuePair("GMSFHM", sfzhIn));
			params.add(new BasicNameValuePair("XM", xmIn));
			params.add(new BasicNameValuePair("XB", xbIn));
			params.add(new BasicNameValuePair("MZ", mzIn));
			params.add(new BasicNameValuePair("CSRQ", csrqIn));
			params.add(new BasicNameValuePair("SGRQ", sgrqIn));
			params.add(new BasicNameValuePair("LWXZ", lwxzIn));
			// The phone number is sent only when it has exactly 11 characters; otherwise the LXDH
			// parameter is left out.
			if(lxdh.length()==11){
				params.add(new BasicNameValuePair("LXDH", lxdh));
			}
			params.add(new BasicNameValuePair("DJDW", spf.getString("jwsdwdm",
					null)));
			params.add(new BasicNameValuePair("DJR", spf.getString("jyid", null)));
			// Sets the static OptRequest timeout before the blocking post runs on this worker
			// thread.
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource
					.getResource("servicesURL")
					+ "/cyry/upCyry.action", params, CyryUpdate.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// Each outcome sends exactly one message: the parsed reply's message flag on success,
			// and false for an empty reply or a parse failure.
			if (by != null && by.length > 0) {
				try {
					Info.Msg upCyryMsg = Info.Msg.parseFrom(by);
					bundle.putBoolean("result", upCyryMsg.getMessage());
					message.setData(bundle);
					upCyryHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					upCyryHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				upCyryHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Created on the activity's thread, so handleMessage runs there and can show toasts for
	 * results posted from the worker thread.
	 */
	Handler upCyryHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			Bundle bundle = message.getData();
			boolean b = bundle.getBoolean("result");
			if (b) {
				Toast.makeText(CyryUpdate.this, "从业人员修改成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(CyryUpdate.this, "从业人员修改失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
