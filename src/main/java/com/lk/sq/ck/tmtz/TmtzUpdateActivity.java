/*
 * Edits the position and special-mark codes of one feature record, posts them to the server and
 * then reloads the person's list. getSZ splits string-array entries on "=" into parallel code and
 * label arrays: the labels fill the two spinners, and the codes are the values sent. On save, the
 * chosen indexes are checked against the labels, and updateLcHandler posts on a worker thread and
 * reports to updateHandler. On success getTmtz fetches the list by rybh, and tmtzHandler opens
 * TmtzListActivity with it. initData must have run getSZ before any of these arrays is indexed.
 */
package com.lk.sq.ck.tmtz;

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
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TmtzUpdateActivity extends TopBarActivity {


	private String tstzbh;

	InputContainer m_gridView = null;
	private List<InputItemBase> dataList;
	private InputItemSpinner bw_adpterBase;
	private InputItemSpinner tsbj_adpterBase;

	/**
	 * The *_xb arrays hold the text before "=" (sent to the server) and the others hold the text
	 * after it (shown in the spinners). The same index means the same entry in both.
	 */
	private String[] tsbw_xb;
	private String[] tsbj_xb;
	private String[] tsbj_;
	private String[] tsbw_;
	private String bw;
	private String tsbj;
	private String rybh;

	/**
	 * On success it starts the list reload and finishes this screen at once, so TmtzListActivity
	 * is opened later by tmtzHandler, after this activity has finished.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				Thread tmtzThread = new Thread(new getTmtz());
				tmtzThread.start();
				finish();
			} else {
				Toast.makeText(TmtzUpdateActivity.this, "体貌特征信息修改失败！",
						Toast.LENGTH_LONG).show();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,
				"人员特殊特征维护", R.drawable.control_back, getString(R.string.save));
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		m_gridView = (InputContainer) this.findViewById(R.id.InputContainer);
		Intent intent = this.getIntent();
		tstzbh = intent.getStringExtra("tstzbh");
		// bw and tsbj are the current values, passed to SetSelect below as the spinners' initial
		// selections.
		tsbj = intent.getStringExtra("tsbj");
		bw = intent.getStringExtra("bw");
		rybh = intent.getStringExtra("rybh");
		initData();
	}
	
	private void initData() {
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			stringList.add(new InputItemSpinner("部位", getSZ(getResources()
					.getStringArray(R.array.tstzbw_category), "tsbw")));
			stringList.add(new InputItemSpinner("特殊标记", getSZ(getResources()
					.getStringArray(R.array.tstzbj_category), "tsbj")));

			m_gridView.AppendData(stringList);
			dataList = m_gridView.GetData();
			// Items are read back by position: index 0 is 部位 and index 1 is 特殊标记, matching the add
			// order above. Both the save listener and updateLcHandler rely on this order.
			bw_adpterBase = (InputItemSpinner) dataList.get(0);
			tsbj_adpterBase = (InputItemSpinner) dataList.get(1);

			bw_adpterBase.SetSelect(bw);
			tsbj_adpterBase.SetSelect(tsbj);
		}
	}

	/**
	 * Splits each entry at "=" into a code and a label. An entry "01=X" puts "01" in the *_xb
	 * array and "X" in the label array, and the label array is returned for the spinner. A null or
	 * empty input, or a bz other than "tsbw" or "tsbj", returns null and leaves the arrays
	 * untouched.
	 */
	public String[] getSZ(String[] str, String bz) {
		if (str != null && str.length > 0) {
			if (bz.equals("tsbw")) {
				tsbw_xb = new String[str.length];
				tsbw_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						tsbw_xb[i] = spStr[0];
						tsbw_[i] = spStr[1];
					}
				}
				return tsbw_;
			} else if (bz.equals("tsbj")) {
				tsbj_xb = new String[str.length];
				tsbj_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						tsbj_xb[i] = spStr[0];
						tsbj_[i] = spStr[1];
					}
				}
				return tsbj_;
			}
		}
		return null;
	}

	class OnClickSaveListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// When Validate.isFastClick reports true, the click does nothing, so one tap cannot
			// start two updates.
			if (!Validate.isFastClick()) {
				dataList = m_gridView.GetData();
				bw_adpterBase = (InputItemSpinner) dataList.get(0);
				tsbj_adpterBase = (InputItemSpinner) dataList.get(1);
				
				// The spinner result is parsed as a position into the arrays that getSZ built.
				int _bw = Integer.parseInt(bw_adpterBase.GetStringResult());
				int _tsbj = Integer.parseInt(tsbj_adpterBase.GetStringResult());
				
				String bw = tsbw_[_bw];
				String tsbj = tsbj_[_tsbj];
				
				// Saving is refused only when both spinners still show "请选择"; choosing either one
				// is enough.
				if (bw.equals("请选择") && tsbj.equals("请选择")) {
					Toast.makeText(TmtzUpdateActivity.this, "请选择信息", Toast.LENGTH_SHORT)
							.show();
				} else {
					ShowLoading(TmtzUpdateActivity.this, "正在更新数据...");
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
	 * Runs off the main thread and reads the spinners again. It sends the codes from the *_xb
	 * arrays, not the labels, together with the operator and unit values from the "policeInfo"
	 * preferences (null if they are absent). Every path sends exactly one message to
	 * updateHandler. The result is true only when the response parses and its message flag is
	 * true.
	 */
	class updateLcHandler implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = TmtzUpdateActivity.this.getSharedPreferences(
					"policeInfo", MODE_PRIVATE);
			dataList = m_gridView.GetData();
			bw_adpterBase = (InputItemSpinner) dataList.get(0);
			tsbj_adpterBase = (InputItemSpinner) dataList.get(1);
			int _bw = Integer.parseInt(bw_adpterBase.GetStringResult());
			int _tsbj = Integer.parseInt(tsbj_adpterBase.GetStringResult());
			String bw = tsbw_xb[_bw];
			String tsbj = tsbj_xb[_tsbj];

			params.add(new BasicNameValuePair("BW", bw));
			params.add(new BasicNameValuePair("TSBJ", tsbj));
			params.add(new BasicNameValuePair("TSBJBH", tstzbh));
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid",
					null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm",
					null)));
			byte[] by = null;
			// The timeout is a field of the OptRequest class, not of an instance, so this setting
			// also applies to any later request made through it.
			OptRequest.timeout = 30000;
			by = OptRequest.doPost(
					GetResource.getResource("servicesURL")
							+ "/tstz/updateTstz.action", params,
					TmtzUpdateActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					boolean result = msg.getMessage();
					if (result) {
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
	 * On success it passes the list screen three tooth columns and their matching JSON keys. On
	 * failure it shows the text that getTmtz put under "msg".
	 */
	Handler tmtzHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {

				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();
				i.putExtra("showField", new String[] { "牙方位","牙齿位","牙"});
				i.putExtra("getName", new String[] { "YFW","YCW","YC" });
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(TmtzUpdateActivity.this, TmtzListActivity.class);
				startActivity(i);
			} else {
				Toast.makeText(TmtzUpdateActivity.this, msg.getData().getString("msg"),
						Toast.LENGTH_LONG).show();

			}
		}
	};

	
	/**
	 * Fetches the feature list for rybh. A null or empty response gives the network-error text,
	 * and any failure while parsing gives the query-failed text.
	 */
	class getTmtz implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			byte[] by = null;
			OptRequest.timeout = 30000;
			by = OptRequest.doPost(
					GetResource.getResource("servicesURL")
							+ "/tmtz/getBaseList.action", params,
					TmtzUpdateActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// Unlike the update request, an empty byte array also counts as no response here.
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					tmtzHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					tmtzHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				tmtzHandler.sendMessage(message);
			}
		}
	}

}
