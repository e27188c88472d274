/*
 * Shows a paged list of address records fetched from a server with search criteria passed in the
 * Intent, and returns chosen fields of a tapped row to the caller. onCreate reads the extras,
 * wires the adapter and scroll listener, then starts getDzList on a worker thread. That worker
 * posts the criteria and the current pageIndex, parses the reply with Info.Msg.parseFrom and sends
 * a Bundle to getDwListHandler. The handler keeps totalNum from page 1 and passes rows to
 * setListData, which grows both arr and the adapter. Scrolling idle onto the last row raises
 * pageIndex and fetches again, and a failed page rolls pageIndex back.
 */
package com.lk.sq.adress;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.SimpleTableListAdapter;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdressList extends TopBarActivity {

	ListView listView;

	private String djdw;
	private String mph;
	private String fh;
	private String zlh;
	private String dyh;
	private String sh;
	private String jlx;
	private String zzbh;

	SimpleTableListAdapter tableAdapter;

	/**
	 * getStr reads key getName[i] for each i below showField.length, so getName must be at least
	 * as long as showField. fhzd lists the keys copied into the result when a row is clicked.
	 */
	private String[] getName;
	private String[] fhzd;
	private String[] showField;

	/**
	 * Raw JSON rows kept in the same order as the adapter rows, so a click position indexes both.
	 */
	private JSONArray arr = new JSONArray();

	/**
	 * pageIndex is the 1-based page sent to the server, and the worker thread reads it.
	 * m_nLastItem is one past the last visible row. totalNum is the server's total count.
	 */
	private int pageIndex = 1;
	private int m_nLastItem = 0;
	private int totalNum = 0;

	private boolean autoLoad = false;

	public boolean isAutoLoad() {
		return autoLoad;
	}

	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate,
				savedInstanceState, "列表显示", R.drawable.control_back, "");
		super.setLeftBtnListener(new OnClickBack());
		initData();
		addListener();
		ShowLoading(this, "正在加载请稍候...");
		Thread getList = new Thread(new getDzList());
		getList.start();
	}

	/**
	 * Returns null for null, empty or malformed text and for an empty array, so callers treat all
	 * of these as no rows.
	 */
	public JSONArray getArray(String str) {
		try {
			if (str != null && !str.equals("")) {
				JSONArray array = new JSONArray(str);
				if (array != null && array.length() > 0) {
					return array;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds one adapter row with showField.length cells. A key that getString cannot read leaves
	 * a null cell. For example, showField {""} with getName {"DZXZ"} gives a one-cell row holding
	 * the row's DZXZ value.
	 */
	public String[] getStr(JSONObject obj) {
		String[] str = null;
		if (!obj.equals(null)) {

			str = new String[showField.length];
			for (int i = 0; i < showField.length; i++) {
				try {
					str[i] = obj.getString(getName[i]);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return str;
		} else {
			return str;
		}
	}

	private void initData() {
		Intent getIn = getIntent();
		djdw = getIn.getStringExtra("DJDW");
		mph = getIn.getStringExtra("MPH");
		fh = getIn.getStringExtra("FH");
		zlh = getIn.getStringExtra("ZLH");
		dyh = getIn.getStringExtra("DYH");
		sh = getIn.getStringExtra("SH");
		jlx = getIn.getStringExtra("JLX");
		zzbh = getIn.getStringExtra("ZZBH");
		getName = getIn.getStringArrayExtra("getName");
		fhzd = getIn.getStringArrayExtra("fhzd");
		showField = getIn.getStringArrayExtra("showField");
		tableAdapter = new SimpleTableListAdapter(AdressList.this, showField,
				false);
		tableAdapter
				.setOnListItemClickListener(new SimpleTableListAdapter.OnListItemClickListener() {

					public void onItemClick(int position) {
						Intent intent = new Intent();
						try {
							// Each key in fhzd is copied from the clicked row into the result
							// under the same name. A missing key is copied empty.
							for (int i = 0; i < fhzd.length; i++) {
								intent.putExtra(fhzd[i], arr.getJSONObject(
										position).optString(fhzd[i]));
							}
							// The caller receives result code 1 with the copied fields.
							setResult(1, intent);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		listView = (ListView) findViewById(R.id.list_view);
	}

	/**
	 * The Handler is created while the activity is constructed, so handleMessage runs on the main
	 * thread and can touch views and shared fields.
	 */
	Handler getDwListHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			CloseLoading();
			if (msg.getData().getBoolean("result")) {

				// Only the first page's totalNum is kept. The scroll listener compares against it
				// to decide when to stop loading.
				if (pageIndex == 1) {
					totalNum = msg.getData().getInt("totalNum");
				}
				setListData(msg.getData().getString("jsons"));
			} else {
				// Stepping pageIndex back lets the next scroll request the same page again.
				if (pageIndex > 1) {
					pageIndex--;
				}
				Toast.makeText(AdressList.this, "查询信息为空,请更换查询条件！",
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	private void setListData(String jsons) {
		JSONArray ja = this.getArray(jsons);
		if (ja != null) {
			if (pageIndex > 1) {
				for (int i = 0; i < ja.length(); i++) {
					try {
						arr.put(arr.length(), ja.get(i));
						tableAdapter.AppendData(getStr(ja.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				// Page 1 replaces arr, and later pages append to it. The adapter is appended to in
				// both cases.
				arr = ja;
				for (int i = 0; i < ja.length(); i++) {
					try {
						tableAdapter.AppendData(getStr(ja.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (pageIndex > 1) {
			pageIndex--;
		}
		// The adapter is set again after every page, keeping the scroll position, and the top bar
		// shows the current row count.
		int firstPos = listView.getFirstVisiblePosition();
		int firstTop = listView.getChildCount() > 0 ? listView.getChildAt(0).getTop() : 0;
		listView.setAdapter(tableAdapter);
		listView.setSelectionFromTop(firstPos, firstTop);
		setRightBtnTx(tableAdapter.getCount() + "条");
	}

	private void addListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, with first row 10 and 8 visible rows, m_nLastItem becomes 18.
				m_nLastItem = firstVisibleItem + visibleItemCount;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int getNum = m_nLastItem;
				// Example: totalNum 45 with 20 rows loaded. Stopping with row 20 as the last
				// visible row loads page 2. Once the last visible row reaches 45, the listener is
				// removed, so no more pages load.
				if (getNum < totalNum) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& m_nLastItem == tableAdapter.getCount()) {

						// pageIndex is raised before the thread starts because the worker reads
						// it.
						pageIndex++;
						ShowLoading(AdressList.this, "正在加载请稍候...");
						Thread getList = new Thread(new getDzList());
						getList.start();
					}
				} else {
					listView.setOnScrollListener(null);
					Toast.makeText(AdressList.this, "已经到达最后一条数据", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}

	class getDzList implements Runnable {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("DJDW", djdw));
			params.add(new BasicNameValuePair("MPH", mph));
			params.add(new BasicNameValuePair("FH", fh));
			params.add(new BasicNameValuePair("ZLH", zlh));
			params.add(new BasicNameValuePair("SH", sh));
			params.add(new BasicNameValuePair("JLX", jlx));
			params.add(new BasicNameValuePair("ZZBH", zzbh));
			params.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
			// A DYH of "000" leaves the unit filter out of the request. A missing DYH extra makes
			// this call throw.
			if (!dyh.equals("000")) {
				params.add(new BasicNameValuePair("DYH", dyh));
			}
			// The timeout is static, so this value also applies to other requests that read it.
			OptRequest.timeout = 30000; // 设置连接超时为30秒
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/address/getBaseList.action", params, AdressList.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null reply, an empty reply and an unparseable reply all reach the handler as
			// result false.
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putInt("totalNum", msg.getTotalnum());
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					getDwListHandler.sendMessage(message);

				} catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					getDwListHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				getDwListHandler.sendMessage(message);
			}
		}
	}
}
