/*
 * Shows the same paged list as the sign variant, with an optional step that replaces coded field
 * values with looked-up text before display. When the Intent's "sffy" extra is "yes", tranceDict,
 * dictPath and fileName arrive as parallel arrays, and setListData translates each listed field of
 * every record. getDzList fetches a page off the UI thread, and getDwListHandler records totalNum
 * and passes the JSON to setListData. The scroll listener requests the next page when the user
 * stops at the bottom. arr keeps records in adapter order so a click can forward the clicked
 * record to className.
 */
package com.lk.ui.baselist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.SimpleTableListAdapter;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import info.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasePageListTranceDict extends TopBarActivity {
	SimpleTableListAdapter tableAdapter;
	ListView listView;
	private int pageNumber = 1;
	/**
	 * One past the index of the last visible row, refreshed on every scroll callback.
	 */
	private int m_nLastItem = 0;
	/**
	 * Stays 0 until a page-1 reply supplies the count; while 0, requests carry SFTJ=y.
	 */
	private int totalNum = 0;
	/**
	 * Old row count, used to restore the list position after a later page is appended.
	 */
	int selectnum = 0;
	private String[] getName;
	private String[] showField;
	private String tableName;
	private String whereStr;
	private String searchStr;
	private String className;
	private JSONArray arr = new JSONArray();
	/**
	 * Names of record fields to translate; stays null, so translation is skipped, unless "sffy"
	 * was "yes".
	 */
	private String[] tranceDict;
	/**
	 * dictPath[j] and fileName[j] choose the lookup source for tranceDict[j], so both need at
	 * least tranceDict.length entries.
	 */
	private String[] dictPath;
	private String[] fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "列表显示", R.drawable.control_back,
				"");
		setLeftBtnListener(new OnClickBack());
		// initData assigns listView, which addListener uses, so the order matters.
		initData();
		addListener();
		ShowLoading(this, "正在加载请稍候...");
		new Thread(new getDzList()).start();
		addSy();

	}

	/**
	 * Watermark lines are the "policeInfo" account and jyxm preferences plus the time as
	 * yyyyMMddHHmm digits; a missing preference adds null.
	 */
	private void addSy() {
		String alf = "yyyyMMddHHmm";
		SimpleDateFormat sdf = new SimpleDateFormat(alf);
		String dateTime = sdf.format(new Date());

		List<String> list = new ArrayList<String>();
		SharedPreferences preferences = getSharedPreferences("policeInfo", MODE_PRIVATE);
		list.add(preferences.getString("user_account", null));
		list.add(preferences.getString("jyxm", null));
		list.add(dateTime);
		LinearLayout layout = (LinearLayout) findViewById(R.id.syLayout);
		layout.setBackground(new WaterMarkBg(this, list, -30, 13));
	}

	/**
	 * Null for null, empty, malformed or zero-length input, so callers need only one null check.
	 */
	public JSONArray getArray(String jsons) {
		try {
			if (jsons == null || jsons.equals("")) {
				return null;
			}
			JSONArray urhaarray = new JSONArray(jsons);
			if (urhaarray != null && urhaarray.length() > 0) {
				return urhaarray;
			}
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Cell i comes from key getName[i]; getName needs at least showField.length entries, and a
	 * missing key leaves that cell null.
	 */
	public String[] getStr(JSONObject json) {
		if (!json.equals(null)) {
			String[] strdicts = new String[showField.length];
			for (int i = 0; i < showField.length; i++) {
				try {
					strdicts[i] = json.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return strdicts;
		} else {
			return null;
		}
	}

	private void initData() {
		Intent intent = this.getIntent();
		getName = intent.getStringArrayExtra("getName");
		showField = intent.getStringArrayExtra("showField");
		tableName = intent.getStringExtra("tableName");
		whereStr = intent.getStringExtra("whereStr");
		searchStr = intent.getStringExtra("searchStr");
		className = intent.getStringExtra("className");
		// Only the exact string "yes" turns translation on; any other value or no value leaves the
		// three arrays null.
		if (intent.getStringExtra("sffy") != null && "yes".equals(intent.getStringExtra("sffy"))) {
			tranceDict = intent.getStringArrayExtra("tranceDict");
			dictPath = intent.getStringArrayExtra("dictPath");
			fileName = intent.getStringArrayExtra("fileName");
		}
		tableAdapter = new SimpleTableListAdapter(BasePageListTranceDict.this, showField, false);
		tableAdapter.setOnListItemClickListener(new SimpleTableListAdapter.OnListItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// The forwarded record carries the translated text under each translated field and
				// the original code under field + "_CODE"; unlike the sign variant, no "bs" extra
				// is sent.
				try {
					if (className != null && !"".equals(className)) {
						Intent intent = new Intent();
						intent.putExtra("jsons", arr.getJSONObject(position).toString());
						intent.setClassName(BasePageListTranceDict.this, className);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		listView = (ListView) findViewById(R.id.list_view);

	}

	private void setListData(String json) {

		JSONArray array = getArray(json);
		if (array != null) {
			// Example: 20 rows shown and 20 arrive, so selectnum is 20 and the list is
			// repositioned at row 20 after the adapter is re-set.
			if (pageNumber > 1) {// 加载完成后需要还原加载之前的位置
				selectnum = tableAdapter.getCount();
				for (int i = 0; i < array.length(); i++) {
					try {

						// Example: tranceDict {"KIND"} turns record {"KIND":"2"} into
						// {"KIND_CODE":"2","KIND":<lookup of "2">}. The code must be saved first
						// because the next put overwrites the field. If a listed field is absent,
						// getString throws and the catch skips the whole record.
						if (tranceDict != null) {
							for (int j = 0; j < tranceDict.length; j++) {

								array.getJSONObject(i).put(tranceDict[j] + "_CODE",
										array.getJSONObject(i).getString(tranceDict[j]));
								array.getJSONObject(i).put(tranceDict[j],
										Validate.isNull(GetResource.getResource(dictPath[j], fileName[j],
												array.getJSONObject(i).getString(tranceDict[j]))));

							}
						}
						arr.put(array.get(i));
						tableAdapter.AppendData(getStr(array.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {

				// Page 1 also appends to arr rather than replacing it, and leaves selectnum at its
				// current value.
				for (int i = 0; i < array.length(); i++) {
					try {

						if (tranceDict != null) {
							for (int j = 0; j < tranceDict.length; j++) {

								array.getJSONObject(i).put(tranceDict[j] + "_CODE",
										array.getJSONObject(i).getString(tranceDict[j]));
								array.getJSONObject(i).put(tranceDict[j],
										Validate.isNull(GetResource.getResource(dictPath[j], fileName[j],
												array.getJSONObject(i).getString(tranceDict[j]))));

							}
						}
						arr.put(array.get(i));
						tableAdapter.AppendData(getStr(array.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			listView.setAdapter(tableAdapter);// 将数据添加到页面中
			// 还原下拉列表到加载前的位置
			listView.setSelection(selectnum);
			// Right-hand top-bar text shows the loaded row count, e.g. "40条".
			setRightBtnTx(tableAdapter.getCount() + "条");

		}

	}

	private void addListener() {

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				m_nLastItem = firstVisibleItem + visibleItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

				// Example: totalNum 45 and 20 rows loaded; stopping at row 20 requests page 2.
				// Once m_nLastItem reaches totalNum, or on any scroll-state change while totalNum
				// is 0, the listener is removed.
				if (m_nLastItem < totalNum) {

					if ((arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && m_nLastItem == tableAdapter.getCount()) {
						pageNumber++;
						ShowLoading(BasePageListTranceDict.this, "正在加载请稍候...");
						new Thread(new getDzList()).start();
					}
				} else {
					listView.setOnScrollListener(null);
					IToast.toast("已经到达最后一条数据");
				}

			}
		});

	}

	Handler getDwListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Closes the loading dialog before the result is examined, whether it succeeded or
			// failed.
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result == true) {
				// totalNum is only taken from page 1 replies.
				if (pageNumber == 1) {
					totalNum = msg.getData().getInt("totalNum");
				}
				String jsons = msg.getData().getString("jsons");
				setListData(jsons);

			} else {
				// Steps back so the next bottom scroll retries the same page.
				if (pageNumber > 1) {
					pageNumber--;
				}
				IToast.toast("查询信息为空,请更换查询条件！");
			}
		}
	};

	/**
	 * Runs off the UI thread and posts exactly one message for every outcome, so the loading
	 * dialog is always closed.
	 */
	class getDzList implements Runnable {
		@Override
		public void run() {

			List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
			values.add(new BasicNameValuePair("WhereStr", whereStr));
			values.add(new BasicNameValuePair("SearchStr", searchStr));
			values.add(new BasicNameValuePair("TableName", tableName));
			values.add(new BasicNameValuePair("PageNumber", pageNumber + ""));
			if (totalNum == 0) {
				values.add(new BasicNameValuePair("SFTJ", "y"));
			}
			// No timeout is set here, so the request uses whatever value OptRequest.timeout holds
			// at that moment.
			byte[] result = OptRequest.doPost(
					GetResource.getResource("servicesURL") + "/ybss/searchListForPage.action", values,
					BasePageListTranceDict.this);

			Message msg = new Message();
			Bundle bundle = new Bundle();
			if (result != null && result.length > 0) {
				try {
					// The Info.Msg message flag becomes "result"; totalnum and the jsons text go
					// to the handler.
					Info.Msg msgdata = Info.Msg.parseFrom(result);
					String jsons = msgdata.getJsons();
					bundle.putInt("totalNum", msgdata.getTotalnum());
					bundle.putBoolean("result", msgdata.getMessage());
					bundle.putString("jsons", jsons);
					msg.setData(bundle);
					getDwListHandler.sendMessage(msg);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					msg.setData(bundle);
					getDwListHandler.sendMessage(msg);
				}
			} else {
				bundle.putBoolean("result", false);
				msg.setData(bundle);
				getDwListHandler.sendMessage(msg);
			}
		}
	}
}
