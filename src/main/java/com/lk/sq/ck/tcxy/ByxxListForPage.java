/*
 * Shows a paged list of records fetched from a server, with a "修改" button per row that opens a
 * detail screen and a top-right button that can open an add screen. onCreate reads the query
 * settings from the launching Intent, then starts a background getDzList thread. Its reply goes to
 * getDwListHandler on the UI thread, which calls setListData to append rows to both arr and
 * tableAdapter. The scroll listener raises pageNumber and starts another getDzList when the user
 * stops at the bottom of the loaded rows, so pageNumber and totalNum are shared between the worker
 * thread and the UI thread.
 */
package com.lk.sq.ck.tcxy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapterOne;
import com.lk.util.DateUtil;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;

import info.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//兵役信息列表
public class ByxxListForPage extends TopBarActivity {

	/**
	 * Raw row objects in adapter order, so a row index from the adapter can find its JSON in
	 * gotoManage.
	 */
	private JSONArray arr = new JSONArray();
	private int pageNumber = 1;
	private String pageSize = "10";
	/**
	 * One past the last visible position, updated on every scroll and compared with the loaded
	 * count and totalNum.
	 */
	private int m_nLastItem = 0;
	private int totalNum = 0;
	private String[] getName;
	private String[] showField;
	private String tableName;
	private String searchWhere;
	private String searchField;
	private String translateField;
	TableListAdapterOne tableAdapter;
	ListView listView;
	/**
	 * Adapter count before the latest page was appended, used to keep the list scrolled to where
	 * the new rows begin.
	 */
	int selectnum = 0;
	private String addClassName;
	private String infoClassName;
	private String titleName;
	private String json;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The right button is given no text here; the handler sets its text to "添加" only when the
		// first page reports zero records.
		super.onCreateActivity(R.layout.activity_dw_list_tempate,savedInstanceState, "", R.drawable.control_back, "");
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickAppendListener());
		createListViewLayout();
		addSy();
		addListener();
		ShowLoading(this, "正在加载请稍候...");
		new Thread(new getDzList()).start();
	}

	private void addSy() {
		// The watermark shows the account, the jyxm preference and the current time to the minute.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		List<String> lists = new ArrayList<String>();
		SharedPreferences preferences = getSharedPreferences("policeInfo",
				Context.MODE_PRIVATE);
		lists.add(preferences.getString("user_account", null));
		lists.add(preferences.getString("jyxm", null));
		lists.add(simpleDateFormat.format(new Date()));
		LinearLayout linearlayout=(LinearLayout)findViewById(R.id.syLayout);
		linearlayout.setBackground(new WaterMarkBg(this, lists, -30, 13));
	}

	private void createListViewLayout() {
		Intent intent = getIntent();
		// getName holds the JSON keys read for each column and must have at least as many entries
		// as showField, or getStr goes out of bounds.
		getName = intent.getStringArrayExtra("getName");
		showField = intent.getStringArrayExtra("showField");
		tableName = intent.getStringExtra("tableName");
		searchWhere = intent.getStringExtra("searchWhere");
		searchField = intent.getStringExtra("searchField");
		translateField = intent.getStringExtra("translateField");
		titleName = intent.getStringExtra("titleName");
		setTitle(titleName);
		addClassName = intent.getStringExtra("addClassName");
		infoClassName = intent.getStringExtra("infoClassName");
		json = intent.getStringExtra("json");
		String[] showBtns = {"修改","详细信息"};
		tableAdapter = new TableListAdapterOne(ByxxListForPage.this, showField, showBtns);
		tableAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
			@Override
			public void onItemClick(int rowIndex, int btnIndex) {
				doItemClick(rowIndex, btnIndex);
			}
		});
		listView = (ListView) findViewById(R.id.list_view);
	}
	
	private void doItemClick(int rowIndex, int btnIndex){
		// Only button 0 ("修改") has an action; index 1 does nothing here.
		if(btnIndex == 0){
			gotoManage(rowIndex);
		}
	}

	private void gotoManage(int rowIndex) {
		Intent intent = new Intent();
		String jsons="";
		try {
			// If the index has no object, an empty string is passed to the next screen.
			jsons = arr.getJSONObject(rowIndex).toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		intent.putExtra("jsons", jsons);
		intent.setClassName(this, infoClassName);
		startActivity(intent);
	}

	class OnClickAppendListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Acts only while the list has no adapter, which stays true until some page has
			// returned a non-empty array.
			if (listView != null && listView.getAdapter() == null) {
				if(json!=null&&json.trim().length()>0){
					Intent intent = new Intent();
					intent.putExtra("json", json);
					intent.setClassName(ByxxListForPage.this, addClassName);
					startActivity(intent);
				}else{
					Toast.makeText(ByxxListForPage.this,"户籍人员信息为空,无法添加兵役信息", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Returns null for null or empty text, unparsable JSON, or an empty array, so callers treat
	 * all three as no data.
	 */
	public JSONArray getArray(String jsons) {
		JSONArray ja2 = null;
		{
			try {
				if (jsons != null && !jsons.equals("")) {
					ja2 = new JSONArray(jsons);
					if (ja2 != null && ja2.length() > 0) {
						return ja2;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	public String[] getStr(JSONObject jo) {
		if (!jo.equals(null)) {
			// A key missing from the row leaves that cell null, and the other columns are still
			// filled.
			String[] str = new String[showField.length];
			for (int i = 0; i < showField.length; i++) {
				try {
					str[i] = jo.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return str;
		}
		return null;
	}

	/**
	 * 设置ListView数据
	 * 
	 */
	private void setListData(String jsons) {
		JSONObject jo = null;
		JSONArray ja2 = getArray(jsons);
		if (ja2 != null) {
			// Later pages append to arr. Page 1 replaces arr but still appends to the adapter.
			if (pageNumber > 1) {
				selectnum = tableAdapter.getCount();
				for (int i = 0; i < ja2.length(); i++) {
					try {
						jo = ja2.getJSONObject(i);
						// CZSJ is rewritten in place before storing, so arr and the detail screen
						// see the formatted date and not the server value.
						jo.put("CZSJ", Validate.isNull(DateUtil
								.getDatesWithName(ja2.getJSONObject(i)
										.getString("CZSJ"))));
						arr.put(ja2.get(i));
						tableAdapter.AppendData(getStr(ja2.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				arr = new JSONArray();
				for (int i = 0; i < ja2.length(); i++) {
					try {
						jo = ja2.getJSONObject(i);
						jo.put("CZSJ", Validate.isNull(DateUtil
								.getDatesWithName(ja2.getJSONObject(i)
										.getString("CZSJ"))));
						arr.put(ja2.get(i));
						tableAdapter.AppendData(getStr(ja2.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// The adapter is set again after each page, and setSelection then moves the list back
			// to the first row of the new page.
			listView.setAdapter(tableAdapter);
			listView.setSelection(selectnum);
			setTitle(titleName + "共" + totalNum + "条");
		}
	}

	Handler getDwListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean ret = msg.getData().getBoolean("result");
			if (ret) {
				// totalNum is taken only from the first page's reply, and later pages reuse it for
				// the end-of-data check.
				if (pageNumber == 1) {
					totalNum = msg.getData().getInt("totalNum");
					if (totalNum == 0) {
						setRightBtnTx("添加");
					}
				}
				String jsons = msg.getData().getString("jsons");
				setListData(jsons);
			} else {
				if (pageNumber > 1) {
					// Undoes the increment from the scroll listener, so the next scroll asks for
					// the same page again.
					pageNumber--;
				}
				Toast.makeText(ByxxListForPage.this, "查询结果为空！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void addListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				m_nLastItem = firstVisibleItem + visibleItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: totalNum 25, pageSize 10. After pages 1 and 2 the count is 20, so
				// stopping at item 20 loads page 3. Once 25 rows are shown, 25 is not below 25, so
				// paging stops.
				if (m_nLastItem < totalNum) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& m_nLastItem == tableAdapter.getCount()) {
						pageNumber++;
						ShowLoading(ByxxListForPage.this, "正在加载请稍候...");
						new Thread(new getDzList()).start();
					}
				} else {
					// Removing the listener means the end toast shows once and no more pages are
					// requested.
					listView.setOnScrollListener(null);
					Toast.makeText(ByxxListForPage.this, "已经到达最后一条数据", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * 分页获取列表数据
	 * 
	 */
	class getDzList implements Runnable {

		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("searchWhere", searchWhere));
			params.add(new BasicNameValuePair("searchField", searchField));
			params.add(new BasicNameValuePair("tableName", tableName));
			params.add(new BasicNameValuePair("pageNumber", pageNumber + ""));
			params.add(new BasicNameValuePair("pageSize", pageSize));
			params.add(new BasicNameValuePair("translateField", translateField));
			// SFTJ=y is sent while totalNum is still 0, which covers the first request and any
			// request after a zero count.
			if(totalNum==0){
				params.add(new BasicNameValuePair("SFTJ", "y"));
			}
			byte[] result = OptRequest
					.doPost(GetResource.getResource("servicesURL")
							+ "/dwxj/searchPageListBySql.action", params, ByxxListForPage.this);

			Message msg = new Message();
			Bundle data = new Bundle();
			if (result != null && result.length > 0) {
				try {
					// The reply is decoded as an Info.Msg, which carries the row JSON, the total
					// count and a success flag. Any decoding error is reported as result=false,
					// the same as an empty reply.
					Info.Msg ret = Info.Msg.parseFrom(result);
					String jsons = ret.getJsons();
					data.putInt("totalNum", ret.getTotalnum());
					data.putBoolean("result", ret.getMessage());
					data.putString("jsons", jsons);
					msg.setData(data);
					getDwListHandler.sendMessage(msg);
				} catch (Exception e) {
					data.putBoolean("result", false);
					msg.setData(data);
					getDwListHandler.sendMessage(msg);
				}
			} else {
				data.putBoolean("result", false);
				msg.setData(data);
				getDwListHandler.sendMessage(msg);
			}
		}
	}
}
