/*
 * Shows a paged list of house records that match search parameters passed in the intent, and loads
 * further pages when the user scrolls to the bottom. Each getHouse run posts the filters and the
 * current pageIndex on a background thread and returns the reply to getDwListHandler on the main
 * thread. setListData then adds the rows to the table adapter and to arr. The scroll listener
 * raises pageIndex and starts another getHouse until totalNum rows are visible. A tapped row is
 * passed as JSON to HouseDetailedActivity.
 */
package com.lk.sq.search.fw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.sq.fw.HouseDetailedActivity;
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

public class FwList extends TopBarActivity {

	ListView listView;
	
	private String djdw;
	private String sssq;
	private String str_syxs;
	private String str_zlzt;
	private String str_zzlx;
	
	private String syxs;
	private String zlzt;
	private String zzlx;
	private String fzsfz;
	private String fzxm;
	private String dzbh;
	private String[] showField;
	private String[] getName;

	SimpleTableListAdapter tableAdapter;
	/**
	 * All loaded rows in list order, so an adapter position can index straight into this array.
	 */
	private JSONArray arr = new JSONArray();
	/**
	 * One-based page to request; raised before each extra load and lowered again when that load
	 * fails or returns no rows.
	 */
	private int pageIndex = 1;
	/**
	 * Index just past the last visible row, refreshed on every scroll callback.
	 */
	private int m_nLastItem = 0;
	/**
	 * Row total reported with page 1; later pages never change it.
	 */
	private int totalNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate,
				savedInstanceState, "房主列表信息", R.drawable.control_back, "");
		setLeftBtnListener(new OnClickBack());
		initData();
		addListener();
		ShowLoading(this, "正在加载请稍候...");
		Thread personThread = new Thread(new getHouse());
		personThread.start();
	}

	/**
	 * Returns null for null, empty or unparsable text and also for "[]", so callers treat an empty
	 * page like a failed one.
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
  
    
	private void initData() {
		Intent getIn = this.getIntent();
		//获得查询参数
		djdw=getIn.getStringExtra("djdw");
		sssq=getIn.getStringExtra("sssq");
		str_syxs=getIn.getStringExtra("str_syxs");
		str_zlzt=getIn.getStringExtra("str_zlzt");
		str_zzlx=getIn.getStringExtra("str_zzlx");
		syxs=getIn.getStringExtra("syxs");
		zlzt=getIn.getStringExtra("zlzt");
		zzlx=getIn.getStringExtra("zzlx");
		fzsfz=getIn.getStringExtra("fzsfz");
		fzxm=getIn.getStringExtra("fzxm");
		dzbh=getIn.getStringExtra("dzbh");
		getName = getIn.getStringArrayExtra("getName");
		showField = getIn.getStringArrayExtra("showField");
		// Columns follow showField, and getStr fills column i from the key getName[i], so the two
		// arrays are expected to line up.
		tableAdapter = new SimpleTableListAdapter(this, showField,false);
		tableAdapter
		.setOnListItemClickListener(new SimpleTableListAdapter.OnListItemClickListener() {
			public void onItemClick(int position) {
				Intent in = new Intent();
				try {
					// The detail screen receives the chosen row wrapped in a one-element JSON
					// array.
					in.putExtra("jsons", new JSONArray().put(arr.getJSONObject(position))
							.toString());
					in.setClass(FwList.this,
							HouseDetailedActivity.class);
					startActivity(in);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		listView = (ListView) this.findViewById(R.id.list_view);
	}

	private void setListData(String jsons) {
		JSONArray ja = getArray(jsons);
		if (ja != null) {
			// Later pages are added to the end of arr so positions stay aligned with the adapter
			// rows. Page 1 replaces arr with the new array.
			if (pageIndex > 1) {
				for (int i = 0; i < ja.length(); i++) {
					try {
						arr.put(ja.get(i));
						tableAdapter
								.AppendData(getStr(ja.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				arr = ja;
				for (int i = 0; i < ja.length(); i++) {
					try {
						tableAdapter
								.AppendData(getStr(ja.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (pageIndex > 1) {
			// An empty later page rolls pageIndex back, so the next scroll asks for the same page
			// again.
			pageIndex--;
		}
		
		// The adapter is set again after each load, which would jump the list to the top. Saving
		// the first visible row and its offset and restoring them keeps the user's place.
		int firstPos = listView.getFirstVisiblePosition();
		View firstChild = listView.getChildAt(0);
		int firstTop = firstChild == null ? 0 : firstChild.getTop();
		listView.setAdapter(tableAdapter);
		listView.setSelectionFromTop(firstPos, firstTop);
		setRightBtnTx(tableAdapter.getCount() + "条");
	}
	
	/**
	 * A key missing from the row leaves that cell null and only prints the exception.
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

	Handler getDwListHandler = new Handler() {
		public void handleMessage(Message msg) {
			CloseLoading();
			if (msg.getData().getBoolean("result")) {
				if (pageIndex == 1) {
					// The total is taken only from the first page and is what the scroll listener
					// compares against.
					totalNum = msg.getData().getInt("totalNum");
				}
				setListData(msg.getData().getString("jsons"));
			} else {
				// A failed later page is undone so it can be retried; a failed first page stays at
				// 1.
				if (pageIndex > 1) {
					pageIndex--;
				}
				Toast.makeText(FwList.this,
						"查询信息为空,请更换查询条件！", Toast.LENGTH_SHORT).show();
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

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int getNum = m_nLastItem;
				// Example: with totalNum 45 and 20 rows loaded, stopping with row 20 last visible
				// requests page 2. Once the last visible index reaches 45, the listener removes
				// itself and shows a toast.
				if (getNum < totalNum) {

					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& m_nLastItem == tableAdapter.getCount()) {
						pageIndex++;
						ShowLoading(FwList.this, "正在加载请稍候...");
						Thread getList = new Thread(new getHouse());
						getList.start();
					}
				} else {
					listView.setOnScrollListener(null);
					Toast.makeText(FwList.this, "已经到达最后一条数据", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	class getHouse implements Runnable {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// When the display text is the placeholder "请选择", an empty value is sent for that
			// filter instead of the stored code.
			if(str_syxs.equals("请选择")){
				params.add(new BasicNameValuePair("SYXS",""));
			}else{
				params.add(new BasicNameValuePair("SYXS", syxs));
			}
			if(str_zlzt.equals("请选择")){
				params.add(new BasicNameValuePair("ZLZT",""));
			}else{
				params.add(new BasicNameValuePair("ZLZT", zlzt));
			}
			if(str_zzlx.equals("请选择")){
				params.add(new BasicNameValuePair("ZZLX",""));
			}else{
				params.add(new BasicNameValuePair("ZZLX", zzlx));
			}
			params.add(new BasicNameValuePair("GMSFHM", fzsfz));
			params.add(new BasicNameValuePair("XM", fzxm));
			params.add(new BasicNameValuePair("ZZBH", dzbh));
			params.add(new BasicNameValuePair("DJDW", djdw));
			params.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
			// timeout is set through the OptRequest class, so the 30000 value also applies to
			// later requests made through it.
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource
					.getResource("servicesURL")
					+ "/house/getJcBaseList.action", params, FwList.this);

			
			Message message = new Message();
			Bundle bundle = new Bundle();

			// An empty or missing reply, or one that cannot be parsed, is reported as result
			// false, which shows the empty-result toast.
			if (by != null && by.length > 0) {
				try {
					Info.Msg rt = Info.Msg.parseFrom(by);
					String jsons = rt.getJsons();
					bundle.putInt("totalNum", rt.getTotalnum());
					bundle.putBoolean("result", rt.getMessage());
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
