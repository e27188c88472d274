/*
 * Collects a new record through six inputs and submits it to the server. On save it checks three
 * required inputs, then posts them on a background thread to servicesURL +
 * "/ffss/insertFfss.action" and reports the result with a toast through ffssHandler. The spinner
 * shows names from resource array ffss_sslb; getSZ splits each entry into a code and a name, and
 * the chosen index maps back to the code sent as SSLB. initData must run before upView and
 * chackAll, because both read stringList by fixed positions 0 to 5.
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

public class FfssAddActivity extends TopBarActivity {
	/**
	 * Read from the "JGBH" and "DWMC" intent extras at save time in chackAll, not in onCreate.
	 */
	private String jgbh, jgmc;
	InputContainer m_gridView = null;
	List<InputItemBase> stringList;
	/**
	 * Written in chackAll before the submit thread starts and then read by addFfss. Thread.start
	 * makes these writes visible to the new thread.
	 */
	private String sslb, ssmc, sl, azrq, azwz, yxqk;// 获取输入信息

	/**
	 * Parallel arrays filled by getSZ: index i holds the code and the name taken from entry i of
	 * ffss_sslb.
	 */
	private String[] sslb_xb,sslb_mc;// 设施类别数组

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
		if (m_gridView != null) {
			stringList = new ArrayList<InputItemBase>();

			// The order of these additions fixes the indexes used in upView and chackAll;
			// inserting or reordering items breaks those casts and lookups.
			stringList.add(new InputItemSpinner("设施类别", getSZ(getResources()
					.getStringArray(R.array.ffss_sslb)), true));
			stringList.add(new InputItemText("设施名称", ""));
			stringList.add(new InputItemText("数量", "", true));
			stringList.add(new InputItemDatePicker("安装日期", "", true));
			stringList.add(new InputItemText("安装位置", "", true));
			stringList.add(new InputItemText("运行情况", ""));

			m_gridView.AppendData(stringList);

		}
	}

	private void upView() {
		// 运行情况加宽
		InputItemText yxqk = (InputItemText) stringList.get(5);
		yxqk.bigText(120);
        //数量输入框变为数字输入框
	    InputItemText sl = (InputItemText) stringList.get(2);
	    // Index 2 is the "数量" text item, made digit-only here.
	    sl.SetDigital();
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
	/**
	 * 保存
	 * 
	 */
	class OnClickSaveListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A click that Validate.isFastClick reports as fast is ignored, so a quick second tap
			// does not start a second submission.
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

		Intent i = getIntent();
		jgbh = i.getStringExtra("JGBH");
		jgmc = i.getStringExtra("DWMC");

		// The spinner result is parsed as an integer index into the code array. For example, "2"
		// selects sslb_xb[2], the code matching the third displayed name.
		sslb = sslb_xb[Integer.parseInt(sslbISP.GetStringResult())];
		ssmc = ssmcITX.GetStringResult();
		sl = slITX.GetStringResult();
		azrq = dateBS.GetStringResult();
		azwz = azwzITX.GetStringResult();
		yxqk = yxqkITX.GetStringResult();
		
		// Only the first empty required field is reported. ssmc and yxqk are optional and may be
		// empty.
		if (sl==null||sl.length()==0) {
			Toast.makeText(this, "请填写数量", Toast.LENGTH_SHORT).show();
		}else if (azrq==null||azrq.length()==0) {
			Toast.makeText(this, "请填写安装日期", Toast.LENGTH_SHORT).show();
		}else if (azwz==null||azwz.length()==0) {
			Toast.makeText(this, "请填写安装位置", Toast.LENGTH_SHORT).show();
		}else {
			// The HTTP post runs on its own thread; the outcome returns to the UI only through
			// ffssHandler.
			Thread addffss = new Thread(new addFfss());
			addffss.start();
		}
	}

	/**
	 * 提交信息线程
	 * 
	 * 
	 */
	class addFfss implements Runnable {
		@Override
		public void run() {
			SharedPreferences spf = getSharedPreferences("policeInfo",
					Context.MODE_APPEND);
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// Optional values are added only when non-empty. yxqk is sent under the key "YYQK".
			params.add(new BasicNameValuePair("GLBH", jgbh));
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
			params.add(new BasicNameValuePair("DWMC", jgmc));
			params.add(new BasicNameValuePair("DJDW", spf.getString("jwsdwdm",
					null)));
			params.add(new BasicNameValuePair("DJR", spf
							.getString("jyid", null)));
			
			// The last argument to getLogMsg is "1" here, while the edit screen passes "2".
			params.add(new BasicNameValuePair("logInfo", getLogMsg("DWGL", "防范设施-新增", "机构编号："+jgbh,"1")));

			// OptRequest.timeout is a shared static field, so this value stays set for later
			// requests made through OptRequest.
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource
					.getResource("servicesURL")
					+ "/ffss/insertFfss.action",
					params,FfssAddActivity.this);
			// Each path sends exactly one message. Its "result" is true only when the response is
			// non-empty, parses as Info.Msg, and that message's flag is true; a parse exception
			// counts as failure.
			Message message = new Message();
			Bundle bundle = new Bundle();

			if (by != null && by.length > 0) {
				try {
					Info.Msg msg_data = Info.Msg.parseFrom(by);
					boolean msg_boolean = msg_data.getMessage();
					bundle.putBoolean("result", msg_boolean);
					message.setData(bundle);
					ffssHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					ffssHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				ffssHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and can show toasts. The form stays open after both success and failure.
	 */
	Handler ffssHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean flag = msg.getData().getBoolean("result");
			if (flag) {
				Toast.makeText(FfssAddActivity.this, "防范设施登记成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(FfssAddActivity.this, "防范设施登记失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

}
