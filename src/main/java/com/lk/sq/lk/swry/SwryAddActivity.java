/*
 * Builds a registration form of five spinners, two text fields and a save button, then keeps typed
 * references to each item by its position. On a click it maps each spinner position to a code
 * through the arrays that getSZ fills, and it submits only when both text fields are filled and no
 * selected code is "000". The SwryHandler thread posts those values together with the operator
 * fields read from the "policeInfo" preferences. addHandler then closes the loading dialog and
 * shows a toast on success or a dialog on failure. Field values set by the click handler carry the
 * data to the thread.
 */
package com.lk.sq.lk.swry;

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
 * 社区重点三无人员信息登记
 */
public class SwryAddActivity extends TopBarActivity {
	private InputItemSpinner rylx_Spinner, xb_Spinner, mz_Spinner, tx_Spinner, lx_Spinner;
	private InputItemText bm_adpterBase, hdqy_adpterBase;
	/**
	 * The plain names hold the spinner positions and the text values; the Str variants hold the
	 * codes looked up from those positions, and they are what the thread sends.
	 */
	private String rylx, bm, xb, mz, tx, lx, hdqy, rylxStr, xbStr, mzStr, txStr, lxStr;
	private String[] rylx_, xb_, mz_, tx_, lx_;// 中文格式
	private String[] rylx_xb, xb_xb, mz_xb, tx_xb, lx_xb;// 编号
	InputContainer m_gridView = null;
	private List<InputItemBase> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "三无人员信息登记",
				R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		m_gridView = (InputContainer) this.findViewById(R.id.InputContainer);
		initData();
	}

	private void initData() {
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();

			View.OnClickListener searchListener = new OnClickSearchListener();

			stringList.add(new InputItemSpinner("人员类型", getSZ(getResources().getStringArray(
					R.array.swry_rylx_category), "rylx"), true));
			stringList.add(new InputItemText("别名", "", true));
			stringList.add(new InputItemSpinner("性别", getSZ(getResources().getStringArray(
					R.array.sex_category), "xb"), true));
			stringList.add(new InputItemSpinner("民族", getSZ(getResources().getStringArray(
					R.array.nation_category), "mz"), true));
			stringList.add(new InputItemSpinner("体型", getSZ(getResources().getStringArray(
					R.array.swry_tx_category), "tx"), true));
			stringList.add(new InputItemSpinner("脸型", getSZ(getResources().getStringArray(
					R.array.swry_lx_category), "lx"), true));
			stringList.add(new InputItemText("活动区域", "", true));

			InputItemButton btnsearch = new InputItemButton(getString(R.string.save));
			btnsearch.setLeftBtnListener(searchListener);
			stringList.add(btnsearch);

			m_gridView.AppendData(stringList);

			// The items are read back right after AppendData by the indexes of insertion order, so
			// the casts below fail if the list above is reordered.
			dataList = m_gridView.GetData();

			rylx_Spinner = (InputItemSpinner) dataList.get(0);
			bm_adpterBase = (InputItemText) dataList.get(1);
			xb_Spinner = (InputItemSpinner) dataList.get(2);
			mz_Spinner = (InputItemSpinner) dataList.get(3);
			tx_Spinner = (InputItemSpinner) dataList.get(4);
			lx_Spinner = (InputItemSpinner) dataList.get(5);
			hdqy_adpterBase = (InputItemText) dataList.get(6);

			hdqy_adpterBase.SetHeight();

		}
	}

	/**
	 * 拆分字符串获取内容
	 * 
	 * @param str
	 * @param bz
	 *            :区分哪一类
	 * @return
	 */
	public String[] getSZ(String[] str, String bz) {
		// Each key fills its own pair of code and label arrays from "code=label" entries and
		// returns the labels. For example {"0=a","1=b"} with "tx" stores {"0","1"} in tx_xb and
		// returns {"a","b"}. An unknown key or an empty or null array returns null and stores
		// nothing.
		if (str != null && str.length > 0) {
			if (bz.equals("rylx")) {
				rylx_xb = new String[str.length];
				rylx_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						rylx_xb[i] = spStr[0];
						rylx_[i] = spStr[1];
					}
				}
				return rylx_;
			} else if (bz.equals("xb")) {
				xb_xb = new String[str.length];
				xb_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						xb_xb[i] = spStr[0];
						xb_[i] = spStr[1];
					}
				}
				return xb_;
			} else if (bz.equals("mz")) {
				mz_xb = new String[str.length];
				mz_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						mz_xb[i] = spStr[0];
						mz_[i] = spStr[1];
					}
				}
				return mz_;
			} else if (bz.equals("tx")) {
				tx_xb = new String[str.length];
				tx_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						tx_xb[i] = spStr[0];
						tx_[i] = spStr[1];
					}
				}
				return tx_;
			} else if (bz.equals("lx")) {
				lx_xb = new String[str.length];
				lx_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						lx_xb[i] = spStr[0];
						lx_[i] = spStr[1];
					}
				}
				return lx_;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/*
	 * 保存三无人员信息
	 */
	class OnClickSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Clicks that Validate.isFastClick reports as too quick do nothing.
			if (Validate.isFastClick() == false) {
				rylx = rylx_Spinner.GetStringResult();
				bm = bm_adpterBase.GetStringResult();
				xb = xb_Spinner.GetStringResult();
				mz = mz_Spinner.GetStringResult();
				tx = tx_Spinner.GetStringResult();
				lx = lx_Spinner.GetStringResult();
				hdqy = hdqy_adpterBase.GetStringResult();
				// Spinner results are parsed as positions and then used as indexes into the code
				// arrays, so each resource's label order must match its code order.
				int _rylx = Integer.parseInt(rylx);
				int _xb = Integer.parseInt(xb);
				int _mz = Integer.parseInt(mz);
				int _tx = Integer.parseInt(tx);
				int _lx = Integer.parseInt(lx);

				rylxStr = rylx_xb[_rylx];
				xbStr = xb_xb[_xb];
				mzStr = mz_xb[_mz];
				txStr = tx_xb[_tx];
				lxStr = lx_xb[_lx];

				// Submits only when both text fields are non-empty and none of the five codes
				// equals "000"; otherwise a toast asks for the missing data.
				if (bm.length() > 0 && hdqy.length() > 0 && !rylxStr.equals("000")
						&& !xbStr.equals("000") && !mzStr.equals("000") && !txStr.equals("000")
						&& !lxStr.equals("000")) {
					ShowLoading(SwryAddActivity.this, "正在添加数据...");
					Thread addSwryThread = new Thread(new SwryHandler());
					addSwryThread.start();
				} else {
					Toast.makeText(SwryAddActivity.this, "请填完整数据在添加", Toast.LENGTH_LONG).show();
				}

			}
		}
	}

	class SwryHandler implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The operator id and unit code come from the "jyid" and "dwdm" preferences; a missing
			// key sends null as that parameter's value.
			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);
			params.add(new BasicNameValuePair("RYLX", rylxStr));
			params.add(new BasicNameValuePair("BM", bm));
			params.add(new BasicNameValuePair("XB", xbStr));
			params.add(new BasicNameValuePair("MZ", mzStr));
			params.add(new BasicNameValuePair("TX", txStr));
			params.add(new BasicNameValuePair("LX", lxStr));
			params.add(new BasicNameValuePair("HDQY", hdqy));
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));
			// OptRequest.timeout is a shared static that the search screen lowers to 10000 during
			// its query, so it is set here so that this post uses 30000.
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/swry/insertSwry.action", params, SwryAddActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// Only a null response is treated as a network failure here; any byte array goes on to
			// parsing.
			if (by != null) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					// The reply's success flag alone decides the result, and the thread sends no
					// message text on any path.
					if (msg.getMessage()) {
						bundle.putBoolean("result", true);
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
				bundle.putBoolean("result",false);
				message.setData(bundle);
				addHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Runs on the UI thread, as it is created while the activity is built, and closes the dialog
	 * opened by the click handler before reporting the result.
	 */
	Handler addHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				Toast.makeText(SwryAddActivity.this, "三无人员信息登记成功", Toast.LENGTH_LONG).show();
			} else {
				DialogBox(SwryAddActivity.this, "三无人员信息登记失败！");
			}
		}
	};

}
