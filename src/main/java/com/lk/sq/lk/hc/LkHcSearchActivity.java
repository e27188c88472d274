/*
 * Builds a query form of five inputs and a search button. On a click it reads the inputs back by
 * position, checks them and posts the query on a worker thread. getSplitValue splits "code=label"
 * resource entries, giving the labels to the spinners and keeping the codes, so a selected
 * position maps back to a code. The click handler leaves the query values in activity fields for
 * the getPerson thread, which returns its outcome in a Bundle to personHandler; that handler opens
 * LkHcListhActivity or shows a toast.
 */
package com.lk.sq.lk.hc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemBtnText;
import com.lk.ui.input.InputItemButton;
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
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 社区流口查询
 */
public class LkHcSearchActivity extends TopBarActivity {
	InputItemBtnText sfzText;
	InputItemText xmText;
	InputContainer m_gridView = null;
	/**
	 * Written by the click handler on the UI thread and read afterwards by the getPerson thread;
	 * mzStr and xbStr hold codes, not labels.
	 */
	private String mzStr, xbStr, sfzh, sfzhyz, xm, csrq;
	private int xb, mz;
	private String[] xb_xb, mz_xb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "社区流口查询",
				R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		m_gridView = (InputContainer) this.findViewById(R.id.InputContainer);
		initData();
	}

	private void initData() {
		if (m_gridView != null) {
			String[] labelsStrings = getResources().getStringArray(
					R.array.person_search_conditions);
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();

			View.OnClickListener scanCardListener = new OnClickScanCardListener();
			View.OnClickListener searchListener = new OnClickSearchListener();

			// Items are appended in this order and the click handler reads them back by indexes 0
			// to 4, so any change of order here must be matched there.
			sfzText = new InputItemBtnText(labelsStrings[0], "");
			sfzText.setBtnListener(scanCardListener);
			stringList.add(sfzText);

			xmText = new InputItemText(labelsStrings[1], "");
			stringList.add(xmText);

			stringList.add(new InputItemDatePicker(labelsStrings[2], ""));

			stringList.add(new InputItemSpinner(labelsStrings[3], getSplitValue(
					getResources().getStringArray(R.array.sex_category), "xb")));

			stringList.add(new InputItemSpinner(labelsStrings[4], getSplitValue(
					getResources().getStringArray(R.array.nation_category), "mz")));

			InputItemButton btnsearch = new InputItemButton(getString(R.string.search));
			btnsearch.setLeftBtnListener(searchListener);
			stringList.add(btnsearch);

			m_gridView.AppendData(stringList);
		}
	}

	/**
	 * Splits each entry at "=" into a code and a label. For example {"0=a","1=b"} returns
	 * {"a","b"} and, when bj is "xb", stores {"0","1"} in xb_xb. Any other bj returns the labels
	 * without storing codes, and a null or empty array returns null.
	 */
	public String[] getSplitValue(String[] val, String bj) {
		if (val != null && val.length > 0) {
			String[] xb = new String[val.length];
			String[] ss = new String[val.length];
			for (int i = 0; i < val.length; i++) {
				String[] spVal = val[i].split("=");
				xb[i] = spVal[0];
				ss[i] = spVal[1];
			}
			if (bj.equals("xb")) {
				xb_xb = xb;
				return ss;
			} else if (bj.equals("mz")) {
				mz_xb = xb;
				return ss;
			} else {
				return ss;
			}
		} else {
			return null;
		}
	}

	/*
	 * 扫描身份证
	 * 
	 */
	class OnClickScanCardListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		}
	}

	/*
	 * 查询流口信息
	 */

	class OnClickSearchListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Clicks that Validate.isFastClick reports as too quick are dropped without feedback.
			if (Validate.isFastClick() == false) {
				List<InputItemBase> dataList = m_gridView.GetData();

				InputItemBase sfzItem = dataList.get(0);
				InputItemText xmItem = (InputItemText) dataList.get(1);
				InputItemDatePicker csrqItem = (InputItemDatePicker) dataList.get(2);
				InputItemSpinner xbSpinner = (InputItemSpinner) dataList.get(3);
				InputItemSpinner mzSpinner = (InputItemSpinner) dataList.get(4);

				sfzh = sfzItem.GetStringResult();
				sfzhyz = SfzVerification.IDCardValidate(sfzItem.GetStringResult());
				xm = xmItem.GetStringResult();
				csrq = csrqItem.GetStringResult();
				// The spinner result is parsed as the selected position and indexes the stored
				// code array, so label order and code order in the resource must match.
				xb = Integer.parseInt(xbSpinner.GetStringResult());
				mz = Integer.parseInt(mzSpinner.GetStringResult());

				xbStr = xb_xb[xb];
				mzStr = mz_xb[mz];

				// The toast fires only when both fields are empty; filling either one passes.
				if (sfzh.equals("") && xm.equals("")) {
					Toast.makeText(LkHcSearchActivity.this, "姓名和身份证号请至少输入一项！",
							Toast.LENGTH_SHORT).show();
				} else {
					// The number is checked only when entered: IDCardValidate returning a
					// non-empty text is shown as the error and stops the search.
					if (sfzh != null && sfzh.length() > 0) {
						sfzhyz = SfzVerification.IDCardValidate(sfzh);
						if (sfzhyz.equals("") == false) {
							Toast.makeText(LkHcSearchActivity.this, sfzhyz, Toast.LENGTH_SHORT)
									.show();
							return;
						}
					}
					// getPerson sends one message on each of its three paths, and personHandler
					// closes this dialog when it receives it.
					ShowLoading(LkHcSearchActivity.this, "正在查询...");
					Thread personThread = new Thread(new getPerson());
					personThread.start();
				}
			}
		}
	}

	class getPerson implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("GMSFHM", sfzh));
			params.add(new BasicNameValuePair("XM", xm));
			params.add(new BasicNameValuePair("CSRQ", csrq));
			// MZ and XB are sent only when the selected code is not "000"; GMSFHM, XM and CSRQ are
			// sent even when empty.
			if (mzStr.equals("000") == false) {
				params.add(new BasicNameValuePair("MZ", mzStr));
			}
			if (xbStr.equals("000") == false) {
				params.add(new BasicNameValuePair("XB", xbStr));
			}
			params.add(new BasicNameValuePair("RHBS", ""));
			params.add(new BasicNameValuePair("SJLY", ""));
			params.add(new BasicNameValuePair("ZXBS", ""));
			// timeout is a shared static. It is 10 seconds for this query and is set back to 30
			// seconds once the request returns.
			OptRequest.timeout = 10000;
			byte[] by = OptRequest.doPost(
					GetResource.getResource("servicesURL") + "/lk/getBaseList.action", params,
					LkHcSearchActivity.this);
			OptRequest.timeout = 30000;
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null or empty response becomes the network error text; a reply that fails to parse
			// becomes the query-failed text.
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					personHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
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

	/**
	 * Built with the no-argument constructor while the activity is created, so handleMessage runs
	 * on the UI thread, where toasts and startActivity are allowed.
	 */
	Handler personHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				try {
					String jsonStr = msg.getData().getString("jsons");
					// A jsons value that is not a JSON array throws here and is reported as no
					// matching records.
					JSONArray arr = new JSONArray(jsonStr);

					Intent i = new Intent();

					i.putExtra("num", "共" + arr.length() + "条");
					// showField and getName are parallel by position: column titles for the list
					// screen and the JSON keys to read, the last key left empty.
					i.putExtra("showField", new String[] { "姓名", "性别", "民族", "身份证号", "暂住地址" });
					i.putExtra("getName", new String[] { "XM", "XB", "MZ", "GMSFHM", "" });
					i.putExtra("jsons", jsonStr);
					i.setClass(LkHcSearchActivity.this, LkHcListhActivity.class);
					startActivity(i);
				} catch (JSONException e) {
					Toast.makeText(LkHcSearchActivity.this, "没有符合条件的记录，请重新查询！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// A failure sent without msg, such as a parsed reply whose success flag is false,
				// falls back to the text asking to change the conditions.
				String failMsg = msg.getData().getString("msg");
				Toast.makeText(LkHcSearchActivity.this, failMsg != null ? failMsg : "查询信息为空,请更改查询条件！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
}
