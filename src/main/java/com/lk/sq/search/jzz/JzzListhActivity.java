/*
 * Shows records passed in as a JSON array string, one table row per object, with column headers
 * from showField and values looked up by the matching keys in getName. Tapping a row's first
 * column reads that row's JZZSLBH, shows a loading indicator and starts a worker thread that posts
 * it to the service. The reply comes back through jzzgjHandler, which either opens
 * JzzZtListActivity with the returned JSON and fixed status columns or shows a toast. The fields
 * arr and jzzslbh are shared by the table, the click path and the worker.
 */
package com.lk.sq.search.jzz;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapter;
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

public class JzzListhActivity extends TopBarActivity {

	private Intent getIn;

	private String[] showField;

	private String[] getName;

	private String jsons;

	private JSONArray arr;

	private String jzzslbh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The top bar shows the title text and the "num" extra, with a back icon on the left.
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "信息列表",
				R.drawable.control_back, getIntent().getStringExtra("num"));
		setLeftBtnListener(new TopBarActivity.OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		createListViewLayout();
	}

	private void createListViewLayout() {

		// 获取传递的数据信息
		getIn = getIntent();
		// showField and getName are parallel arrays: getStr sizes each row by showField but reads
		// keys from getName, so getName must be at least as long.
		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
		jsons = getIn.getStringExtra("jsons");

		// 添加详情按钮
		String[] BtnTextList = new String[] { "详情" };

		TableListAdapter tableAdapter = new TableListAdapter(this, showField, BtnTextList);

		// arr stays null when the extra is missing, empty, unparsable or an empty array, which
		// leaves the list with no rows.
		arr = getArray(jsons);

		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				try {
					tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		tableAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {

			@Override
			public void onItemClick(int row, int col) {
				doItemClick(row, col);
			}
		});

		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(tableAdapter);

	}

	private void doItemClick(int row, int col) {
		// Column 0 is the single "详情" button and is the only column that starts a lookup.
		switch (col) {
		case 0:
			jzzgj(row);
			break;
		default:
			break;
		}
	}

	private void jzzgj(int row) {
		try {
			// The tapped row index is used directly as the index into arr, so tapping row 2 reads
			// arr[2].JZZSLBH. The value is kept in a field because the worker thread reads it
			// later.
			jzzslbh = arr.getJSONObject(row).getString("JZZSLBH");
			ShowLoading(this, "正在查询数据");
			Thread fwxlThread = new Thread(new getJzzjList());
			fwxlThread.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null rather than an empty array for "" or "[]", so callers only need a null check.
	 */
	public JSONArray getArray(String str) {
		JSONArray arr = null;
		try {
			if (str != null && !(str.equals(""))) {
				arr = new JSONArray(str);
				if (arr != null && arr.length() > 0) {
					return arr;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String[] getStr(JSONObject o) {
		String[] str = null;
		if (!o.equals(null)) {
			str = new String[showField.length];
			for (int i = 0; i < showField.length; i++) {

				try {
					// If a key is missing, the exception is logged and that column stays null, but
					// the row is still returned.
					str[i] = o.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return str;
		}

		return str;
	}

	/**
	 * The handler is built on the UI thread when the activity is constructed, so handleMessage
	 * runs there and can close the loading indicator and start activities.
	 */
	Handler jzzgjHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			// "jsons" is set only when result is true, and "msg" only when it is false.
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsons = msg.getData().getString("jsons");
				Intent i = new Intent();
				i.putExtra("showField",
						new String[] { "状态", "操作单位", "操作人", "操作时间" });
				i.putExtra("getName", new String[] { "JZZZT", "JZZCZDW", "JZZCZR",
						"JZZCZSJ" });
				i.putExtra("jsons", jsons);
				i.setClass(JzzListhActivity.this, JzzZtListActivity.class);
				JzzListhActivity.this.startActivity(i);
			} else {
				Toast.makeText(JzzListhActivity.this, msg.getData().getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	class OnClickSaveListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

		}
	}

	class getJzzjList implements Runnable {

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("JZZSLBH", jzzslbh));
			// The timeout is a static field on OptRequest, so this 30-second value also applies to
			// other callers.
			OptRequest.timeout = 30000;
			byte[] res = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/jzzzt/getJzzztBaseList.action", params, JzzListhActivity.this);
			Message msg = new Message();
			Bundle data = new Bundle();
			// A null or empty response gives the network error message, and a failure while
			// decoding gives the no-records message.
			if (res != null && res.length > 0) {
				Info.Msg rs;
				try {
					rs = Info.Msg.parseFrom(res);
					String jsons = rs.getJsons();
					data.putBoolean("result", true);
					data.putString("jsons", jsons);
					msg.setData(data);
					jzzgjHandler.sendMessage(msg);
				} catch (Exception e) {
					data.putBoolean("result", false);
					data.putString("msg", "没有符合条件的记录，请重新查询！");
					msg.setData(data);
					jzzgjHandler.sendMessage(msg);
				}
			} else {
				data.putBoolean("result", false);
				data.putString("msg", "网路连接异常，请检查网络");
				msg.setData(data);
				jzzgjHandler.sendMessage(msg);
			}
		}
	}
}
