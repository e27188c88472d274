/*
 * Shows the houses found by a search in a table. The headers come from showField and each row's
 * cells from its keys listed in getName. Tapping a row opens HouseInfoActivity with that row and
 * its ZLZT, for a result; when that screen answers finish, this list closes as well.
 */
package com.lk.sq.fw;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.SimpleTableListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房屋查询结果列表：HouseSearchActivity 查到的房屋，点一行进入该房屋的管理（HouseInfoActivity）。
 * Extras: num, showField, getName (the JSON keys of the columns), jsons (the rows).
 */
public class HouseListActivity extends TopBarActivity {
	private String[] showField;
	private String[] getName;
	private JSONArray arr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "房屋列表",
				R.drawable.control_back, getIntent().getStringExtra("num"));
		setLeftBtnListener(new OnClickBack());
		createListViewLayout();
	}

	private void createListViewLayout() {
		Intent getIn = getIntent();
		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
		SimpleTableListAdapter tableAdapter = new SimpleTableListAdapter(this, showField, false);
		tableAdapter.setOnListItemClickListener(new SimpleTableListAdapter.OnListItemClickListener() {
			public void onItemClick(int position) {
				gotoManage(position);
			}
		});
		try {
			// A missing or malformed jsons extra is printed, and the table keeps whatever rows
			// were appended before the failure.
			arr = new JSONArray(getIn.getStringExtra("jsons"));
			for (int i = 0; i < arr.length(); i++) {
				tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(tableAdapter);
	}

	private void gotoManage(int position) {
		try {
			Intent in = new Intent(this, HouseInfoActivity.class);
			in.putExtra("jsons", arr.getJSONObject(position).toString());
			// optString gives an empty ZLZT when the key is absent, which HouseInfoActivity reads
			// as a house that is not let.
			in.putExtra("fwzlzt", arr.getJSONObject(position).optString("ZLZT"));
			in.putExtra("bz", "0");
			startActivityForResult(in, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// HouseInfoActivity answers 1 with bz "finish" once the house was changed or let, so
		// the row shown here is stale.
		if (requestCode == 0 && resultCode == 1 && "finish".equals(data.getStringExtra("bz"))) {
			finish();
		}
	}

	/**
	 * getName must be at least as long as showField, and cell i is the row's value under
	 * getName[i]. getName {FWBH, SZDXZ}, for example, yields the number and then the address;
	 * missing keys give empty cells.
	 */
	private String[] getStr(JSONObject obj) {
		String[] str = new String[showField.length];
		for (int i = 0; i < showField.length; i++) {
			str[i] = obj.optString(getName[i]);
		}
		return str;
	}
}
