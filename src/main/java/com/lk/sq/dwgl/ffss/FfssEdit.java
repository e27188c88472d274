/*
 * Edits an existing record in the same six-input form as the add screen, pre-filled from the JSON
 * object in the "json_str" extra. On save it checks the same three required inputs and posts to
 * servicesURL + "/ffss/upFfss.action" on a background thread, with FFSSBH identifying the record.
 * upFfssHandler then shows a toast with the result. The spinner's starting selection comes from
 * matching the stored SSLB code against the codes getSZ extracts from ffss_sslb.
 */
package com.lk.sq.dwgl.ffss;

import android.content.Context;
import android.content.Intent;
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
import org.json.JSONException;
import org.json.JSONObject;

public class FfssEdit extends TopBarActivity {
	InputContainer m_gridView = null;
	List<InputItemBase> stringList;
	private String[] sslb_xb, sslb_mc;// 设施类别数组
	/**
	 * Hold the loaded values first; chackAll overwrites them with the form values, which the
	 * upFfss thread then sends.
	 */
	private String ffssbh, sslb, ssmc, sl, azrq, azwz, yxqk;// 数据信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,
				"防范设施信息", R.drawable.control_back,
				getString(R.string.save));
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		m_gridView = (InputContainer) this.findViewById(R.id.InputContainer);

		initData();
		upView();
	}

	private void initData() {
		// 加载数据
		Intent i = getIntent();
		// Keys are read in order, so a missing key throws and leaves it and every later field
		// null; the form then shows empty or null values for those fields.
		String ffss = i.getStringExtra("json_str");
		JSONObject getFFSS;
		try {
			getFFSS = new JSONObject(ffss);
			ffssbh = getFFSS.getString("FFSSBH");
			sslb = getFFSS.getString("SSLB");
			ssmc = getFFSS.getString("SSMC");
			sl = getFFSS.getString("SL");
			azrq = getFFSS.getString("AZRQ");
			azwz = getFFSS.getString("AZWZ");
			yxqk = getFFSS.getString("YYQK");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (m_gridView != null) {
			stringList = new ArrayList<InputItemBase>();

			// Java evaluates arguments left to right, so getSZ fills sslb_xb before getSpinnerXB
			// searches it; swapping these arguments would search a null array and always select
			// index 0.
			stringList.add(new InputItemSpinner("设施类别", getSZ(getResources()
					.getStringArray(R.array.ffss_sslb)),
					getSpinnerXB(sslb_xb, sslb), true));
			stringList.add(new InputItemText("设施名称", ssmc));
			stringList.add(new InputItemText("数量", sl, true));
			stringList.add(new InputItemDatePicker("安装日期", azrq, true));
			stringList.add(new InputItemText("安装位置", azwz, true));
			stringList.add(new InputItemText("运行情况", yxqk));

			m_gridView.AppendData(stringList);

		}
	}

	private void upView() {
		// 运行情况加宽
		InputItemText yxqk = (InputItemText) stringList.get(5);
		// Index 5 is the "运行情况" item; this index depends on the order used in initData.
		yxqk.bigText(120);
	}

	/**
	 * 加载防范设施类别数组
	 */
	private String[] getSZ(String[] str) {
		if (str != null && str.length > 0) {
			String[] spStr;
			sslb_xb = new String[str.length];
			sslb_mc = new String[str.length];
			for (int i = 0; i < str.length; i++) {
				spStr = str[i].split("=");
				if (spStr != null && spStr.length > 0) {
					sslb_xb[i] = spStr[0];
					sslb_mc[i] = spStr[1];
				}
			}
			return sslb_mc;
		}
		return null;
	}

	class OnClickSaveListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A click that Validate.isFastClick reports as fast is skipped, so a quick double tap
			// does not start two update threads.
			if (!Validate.isFastClick()) {
				chackAll();
			}
		}
	}

	/**
	 * 验证所有项目
	 */
	private void chackAll() {
		InputItemSpinner sslbISP = (InputItemSpinner) stringList.get(0);
		InputItemText ssmcITX = (InputItemText) stringList.get(1);
		InputItemText slITX = (InputItemText) stringList.get(2);
		InputItemBase dateBS = stringList.get(3);
		InputItemText azwzITX = (InputItemText) stringList.get(4);
		InputItemText yxqkITX = (InputItemText) stringList.get(5);

		// The selected spinner position, parsed as an integer, picks the code; the code, not the
		// displayed name, is sent as SSLB.
		sslb = sslb_xb[Integer.parseInt(sslbISP.GetStringResult())];
		ssmc = ssmcITX.GetStringResult();
		sl = slITX.GetStringResult();
		azrq = dateBS.GetStringResult();
		azwz = azwzITX.GetStringResult();
		yxqk = yxqkITX.GetStringResult();
		
		// Checks stop at the first empty required field and show one toast; ssmc and yxqk may be
		// empty.
		if (sl==null||sl.length()==0) {
			Toast.makeText(this, "请填写数量", Toast.LENGTH_SHORT).show();
		}else if (azrq==null||azrq.length()==0) {
			Toast.makeText(this, "请填写安装日期", Toast.LENGTH_SHORT).show();
		}else if (azwz==null||azwz.length()==0) {
			Toast.makeText(this, "请填写安装位置", Toast.LENGTH_SHORT).show();
		}else {
			Thread upffss = new Thread(new upFfss());
			upffss.start();
		}
		
		
		
	}

	/**
	 * 提交信息线程
	 * 
	 * 
	 */
	class upFfss implements Runnable {
		@Override
		public void run() {
			SharedPreferences spf = getSharedPreferences("policeInfo",
					Context.MODE_APPEND);
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// ffssbh comes only from the loaded JSON and cannot be edited in the form. Unlike the
			// add request, no GLBH or DWMC is sent.
			params.add(new BasicNameValuePair("FFSSBH", ffssbh));
			params.add(new BasicNameValuePair("SSLB", sslb));
			params.add(new BasicNameValuePair("SL", sl));
			params.add(new BasicNameValuePair("AZRQ", azrq));
			params.add(new BasicNameValuePair("AZWZ", azwz));
			if (ssmc != null && ssmc.length() > 0) {
				params.add(new BasicNameValuePair("SSMC", ssmc));
			}
			if (yxqk != null && yxqk.length() > 0) {
				params.add(new BasicNameValuePair("YYQK", yxqk));
			}
			params.add(new BasicNameValuePair("DJDW", spf.getString("jwsdwdm",
					null)));
			params.add(new BasicNameValuePair("DJR", spf
							.getString("jyid", null)));
			
			// The last argument to getLogMsg is "2" here, while the add screen passes "1".
			params.add(new BasicNameValuePair("logInfo", getLogMsg("DWGL", "防范设施-修改", "防范设施编号："+ffssbh,"2")));

			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource
					.getResource("servicesURL")
					+ "/ffss/upFfss.action",
					params,FfssEdit.this);
			// Exactly one message is sent on each path; any parse exception or empty response is
			// reported as false.
			Message message = new Message();
			Bundle bundle = new Bundle();

			if (by != null && by.length > 0) {
				try {
					Info.Msg msg_data = Info.Msg.parseFrom(by);
					boolean msg_boolean = msg_data.getMessage();
					bundle.putBoolean("result", msg_boolean);
					message.setData(bundle);
					upFfssHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					upFfssHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				upFfssHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Runs on the main thread, where this field was created; the activity stays open after either
	 * toast.
	 */
	Handler upFfssHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean flag = msg.getData().getBoolean("result");
			if (flag) {
				Toast.makeText(FfssEdit.this, "防范设施修改成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(FfssEdit.this, "防范设施修改失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 获取设施类别在下拉框中的下标
	 */
	private int getSpinnerXB(String[] xb, String str) {
		if (xb != null && xb.length > 0 && str != null) {
			for (int i = 0; i < xb.length; i++) {
				if (str.equals(xb[i])) {
					return i;
				}
			}
		}
		return 0;
	}

}
