/*
 * Paged list screen whose table, filter, search text, columns and detail screen come from Intent
 * extras. Each page is fetched by getDzList on a background thread, posted to
 * searchListForPage.action, decoded as Info.Msg and handed to getDwListHandler on the main thread.
 * The handler passes the rows to setListData, which fills both the adapter and the parallel array
 * arr. Scrolling to the bottom raises pageNumber and starts the next fetch until totalNum rows are
 * loaded, and tapping a row opens className with that row's JSON.
 */
package com.lk.ui.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.utils.IToast;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasePageList extends TopBarActivity {

	ListView listView;
	/**
	 * JSON keys read for each column, paired by position with showField; this array must be at
	 * least as long as showField.
	 */
	private String[] getName;
	private String[] showField;
	private String tableName;
	private String whereStr;
	private String searchStr;
	private String className;
	SimpleTableListAdapter tableAdapter;
	/**
	 * Raw rows in display order, so an adapter position indexes the same row here.
	 */
	private JSONArray arr = new JSONArray();
	private int pageNumber = 1;
	private int m_nLastItem = 0;
	/**
	 * Server total, still 0 until the first page arrives; getDzList also uses it to decide whether
	 * to send SFTJ.
	 */
	private int totalNum = 0;
	/**
	 * Scroll target after loading; it stays 0 until a later page arrives.
	 */
	int selectnum=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置界面
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState,
				"列表显示", R.drawable.control_back, "");

		this.setLeftBtnListener(new OnClickBack());
		initData();
		addListener();
		ShowLoading(this, "正在加载请稍候...");
		new Thread(new getDzList()).start();
	}

	/**
	 * 将String转为json 格式
	 */
	public JSONArray getArray(String temp) {
		try {
			if (temp != null && !temp.equals("")) {
				JSONArray json = new JSONArray(temp);

				if (json != null && json.length() > 0) {
					return json;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns one value per column; a missing key leaves null in that slot.
	 */
	public String[] getStr(JSONObject json) {

		if (!json.equals(null)) {
			String str[] = new String[showField.length];
			for (int i = 0; i < showField.length; i++) {
				try {
					str[i] = json.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return str;
		} else {
			return null;
		}
	}

	/**
	 * Must run before addListener, because listView is looked up here.
	 */
	private void initData() {

		Intent intent = getIntent();

		getName = intent.getStringArrayExtra("getName");
		showField = intent.getStringArrayExtra("showField");
		tableName = intent.getStringExtra("tableName");
		whereStr = intent.getStringExtra("whereStr");
		searchStr = intent.getStringExtra("searchStr");
		className = intent.getStringExtra("className");

		tableAdapter = new SimpleTableListAdapter(this, showField, false);

		tableAdapter
				.setOnListItemClickListener(new SimpleTableListAdapter.OnListItemClickListener() {

					@Override
					public void onItemClick(int position) {
						// Sends the tapped row as the "jsons" extra; nothing opens when className
						// is empty.
						try {
							if (className != null && !"".equals(className)) {
								Intent intent = new Intent();
								intent.putExtra("jsons", arr.getJSONObject(
										position).toString());
								intent.setClassName(BasePageList.this,
										className);
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		listView = (ListView) findViewById(R.id.list_view);
	}

	/**
	 * Null or empty data leaves the screen unchanged. Page 1 replaces arr but still appends its
	 * rows to the adapter.
	 */
	private void setListData(String jsonList) {
		JSONArray jsonArray = getArray(jsonList);
		if (jsonArray != null) {
			if (pageNumber > 1) {
				// Row count before appending, used to scroll near the first new row. For example,
				// after 20 rows, page 2 selects position 20.
				selectnum = tableAdapter.getCount();
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						arr.put(jsonArray.get(i));
						tableAdapter.AppendData(getStr(jsonArray
								.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				arr = jsonArray;
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						tableAdapter.AppendData(getStr(jsonArray
								.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// Re-attaching the adapter scrolls back to the top, so setSelection restores the
			// position.
			listView.setAdapter(tableAdapter);
			listView.setSelection(selectnum);
			setRightBtnTx(tableAdapter.getCount() + "条");
		}
	}

	/**
	 * 添加滚动条监听
	 */
	private void addListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Number of rows up to the bottom visible one; e.g. 15 first visible plus 5
				// visible gives 20.
				m_nLastItem = firstVisibleItem + visibleItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// E.g. totalNum 45 with 20 rows loaded: stopping at row 20 fetches page 2. Once
				// m_nLastItem reaches totalNum, the listener is removed, so the toast shows once.
				if (m_nLastItem < totalNum) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& m_nLastItem == tableAdapter.getCount()) {
						pageNumber += 1;
						ShowLoading(BasePageList.this, "正在加载请稍候...");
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
		public void handleMessage(android.os.Message msg) {

			CloseLoading();

			// Only the first page sets totalNum. A failed later page steps pageNumber back, so the
			// next scroll asks for the same page again.
			if (msg.getData().getBoolean("result")) {
				if (pageNumber == 1) {
					totalNum = msg.getData().getInt("totalNum");
				}
				setListData(msg.getData().getString("jsons"));
			} else {
				if (pageNumber > 1) {
					pageNumber--;
				}
				IToast.toast("查询信息为空,请更换查询条件！");
			}
		};
	};

	class getDzList implements Runnable {

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("WhereStr", whereStr));
			params.add(new BasicNameValuePair("SearchStr", searchStr));
			params.add(new BasicNameValuePair("TableName", tableName));
			params.add(new BasicNameValuePair("PageNumber", pageNumber + ""));
			if (totalNum == 0) {// 总数为0时相当于第一次进入页面
				params.add(new BasicNameValuePair("SFTJ", "y"));
			}
			// This is a shared static field, set before every request from this screen.
			OptRequest.timeout = 30000;
			byte[] result = OptRequest.doPost(GetResource.getResource(
					"servicesURL")
					+ "/ybss/searchListForPage.action", params,
					BasePageList.this);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			// Each path sends exactly one message, so CloseLoading runs even when the request or
			// parsing fails.
			if (result != null && result.length > 0) {

				Info.Msg msg2;
				try {
					msg2 = Info.Msg.parseFrom(result);

					String jsons = msg2.getJsons();
					bundle.putInt("totalNum", msg2.getTotalnum());
					bundle.putBoolean("result", msg2.getMessage());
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
