/*
 * Registers a new key location for an organization through a seven-field input form. initData
 * builds the fields in a fixed order, and both upView and chackAll read them back by the same
 * indexes. chackAll copies the values into fields, checks the required and length rules, then
 * starts addZybw on a worker thread. addZybw posts the values and reports the boolean outcome to
 * zybwHandler, which shows a toast on the main thread.
 */
package com.lk.sq.dwgl.zybw;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemDatePicker;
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

public class ZybwAddActivity extends TopBarActivity {

	InputContainer m_gridView = null;

	// 变量
	private String[] bwlb_xb;
	/**
	 * bwlb_xb holds the codes and bwlb_mc the display names, at the same index for the same
	 * category.
	 */
	private String[] bwlb_mc;
	private String bwlb;
	private String bwdd;
	private String qdrq;
	private String zrrxm;
	private String zrrgmsfhm;
	private String dh;
	private String bwms;
	private String jgbh;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,
				"重要部位信息", R.drawable.control_back, getString(R.string.save));
		setLeftBtnListener(new TopBarActivity.OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		// 内容
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);

		// 初始化数据
		initData();
		// Has to run after initData, because it reads stringList by position.
		upView();
	}

	List<InputItemBase> stringList;

	private void initData() {
		if (m_gridView != null) {
			stringList = new ArrayList<InputItemBase>();
			// The trailing numbers are list positions; upView and chackAll cast stringList.get(n)
			// using them, so a reordering here must be copied there.
			stringList.add(new InputItemText("地点", "", true));// 0
			stringList.add(new InputItemDatePicker("确定日期", "", true));// 1
			stringList.add(new InputItemText("责任人姓名", "", true));// 2
			stringList.add(new InputItemText("身份证号", ""));// 3
			stringList.add(new InputItemSpinner("部位类别", getSZ(getResources()
					.getStringArray(R.array.zybw_bwlb)), true));// 4
			stringList.add(new InputItemText("电话", ""));// 5
			stringList.add(new InputItemText("部位描述", ""));// 6
			// 添加数据
			m_gridView.AppendData(stringList);
		}
	}

	private void upView() {

		InputItemText zlTx = (InputItemText) stringList.get(6);
		zlTx.bigText(120);
		InputItemText slText = (InputItemText) stringList.get(5);
		slText.SetDigital();
	}

	/**
	 * Splits each entry of the form "code=name", for example "A=Name", into a code "A" and a name
	 * "Name"; only the names go to the spinner.
	 */
	public String[] getSZ(String[] bwlbStr) {
		if (bwlbStr != null && bwlbStr.length > 0) {
			bwlb_xb = new String[bwlbStr.length];
			bwlb_mc = new String[bwlbStr.length];
			for (int i = 0; i < bwlbStr.length; i++) {
				String[] spStr = bwlbStr[i].split("=");
				if (spStr != null && spStr.length > 0) {
					bwlb_xb[i] = spStr[0];
					bwlb_mc[i] = spStr[1];
				}
			}
			return bwlb_mc;
		}
		return null;
	}


	Handler zybwHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Message ms = msg;
			Bundle data = ms.getData();
			boolean isFlag = data.getBoolean("result");
			// The screen stays open after a successful save, unlike the facility list, which
			// finishes on a successful delete.
			if (isFlag) {
				Toast.makeText(ZybwAddActivity.this, "重要部位登记成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ZybwAddActivity.this, "重要部位登记失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 保存前的验证
	 */
	private void chackAll() {
		InputItemText ddTx = (InputItemText) stringList.get(0);
		InputItemBase qdrqBs = stringList.get(1);
		InputItemText zrrxmTx = (InputItemText) stringList.get(2);
		InputItemText sfzhTx = (InputItemText) stringList.get(3);
		InputItemSpinner bwlbSp = (InputItemSpinner) stringList.get(4);
		InputItemText dhTx = (InputItemText) stringList.get(5);
		InputItemText bwmsTx = (InputItemText) stringList.get(6);

		jgbh = this.getIntent().getStringExtra("JGBH");
		// The spinner result is read as an integer position and turned back into the code at that
		// position in bwlb_xb.
		bwlb = bwlb_xb[Integer.parseInt(bwlbSp.GetStringResult())];
		bwdd = ddTx.GetStringResult();
		qdrq = qdrqBs.GetStringResult();
		zrrxm = zrrxmTx.GetStringResult();
		zrrgmsfhm = sfzhTx.GetStringResult();
		dh = dhTx.GetStringResult();
		bwms = bwmsTx.GetStringResult();

		if (bwdd == null || bwdd.length() == 0) {
			Toast.makeText(this, "请填写部位地点", Toast.LENGTH_SHORT).show();
			return;
		}
		if (qdrq == null || qdrq.length() == 0) {
			Toast.makeText(this, "请填写确定日期", Toast.LENGTH_SHORT).show();
			return;
		}
		if (zrrxm == null || zrrxm.length() == 0) {
			Toast.makeText(this, "请填写责任人姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		// An empty ID number is allowed; a filled one must have 15 or 18 characters.
		if (zrrgmsfhm != null && zrrgmsfhm.length() > 0
				&& (zrrgmsfhm.length() != 18 && zrrgmsfhm.length() != 15)) {
			Toast.makeText(this, "身份证号长度填写有误", Toast.LENGTH_SHORT).show();
			return;
		}
		// An empty phone is allowed; a filled one must have 7 or 11 characters, so "1234567"
		// passes and "12345678" does not.
		if (dh != null && dh.length() > 0
				&& (dh.length() != 11 && dh.length() != 7)) {
			Toast.makeText(this, "电话位数输入有误", Toast.LENGTH_SHORT).show();
			return;
		}

		// 开始线程
		Thread addzybw = new Thread(new addZybw());
		// The fields are assigned before start(), so the worker thread sees these values.
		addzybw.start();
	}

	class OnClickSaveListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 防止快速双击
			if (!Validate.isFastClick()) {
				// chackAll runs only when Validate.isFastClick returns false.
				chackAll();
			}
		}
	}

	/**
	 * 新增重要部位
	 *
	 */
	class addZybw implements Runnable {
		@Override
		public void run() {
			SharedPreferences spf = getSharedPreferences("policeInfo",
					MODE_APPEND);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("JGBH", jgbh));
			params.add(new BasicNameValuePair("BWDD", bwdd));
			params.add(new BasicNameValuePair("QDRQ", qdrq));
			params.add(new BasicNameValuePair("ZRRXM", zrrxm));
			params.add(new BasicNameValuePair("ZRRGMSFHM", zrrgmsfhm));
			params.add(new BasicNameValuePair("DH", dh));
			params.add(new BasicNameValuePair("BWMS", bwms));
			params.add(new BasicNameValuePair("BWLB", bwlb));
			params.add(new BasicNameValuePair("DJDW", spf.getString("jwsdwdm", null)));
			params.add(new BasicNameValuePair("DJR", spf.getString("jyid", null)));
			// 加入日志信息
			params.add(new BasicNameValuePair("logInfo",
					getLogMsg("DWGL", "重要部位-新增", "单位编号：" + jgbh, "1")));
			// A longer timeout than the 10000 used for deleting facilities.
			OptRequest.timeout = 30000;
			byte[] data = OptRequest.doPost(
					GetResource.getResource("servicesURL")
							+ "/zybw/insertZybw.action", params,
					ZybwAddActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// An empty or unparsable response is reported as result=false, so the user always gets
			// a failure toast rather than no feedback.
			if (null != data && data.length > 0) {
				try {
					Info.Msg argsList = Info.Msg.parseFrom(data);
					bundle.putBoolean("result", argsList.getMessage());
					message.setData(bundle);
					zybwHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					zybwHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				zybwHandler.sendMessage(message);
			}

		}
	}
}
