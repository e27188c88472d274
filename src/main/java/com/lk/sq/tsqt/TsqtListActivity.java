/*
 * Shows the records passed in the launching Intent's "jsons" extra, a JSON array string, as a
 * table with one row per object, a column per showField entry and a single "管理" button. The parsed
 * array stays in a field so click handlers can read a row by its index. Clicking column 0 opens
 * TsqtInfoActivity with that row's RYBH, XM and GMSFHM values and closes this list.
 */
package com.lk.sq.tsqt;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapterOne;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特殊群体列表
 */
public class TsqtListActivity extends TopBarActivity {

	/** 传入的json数据 */
	private String jsons;
	/** 列表显示的字段名 */
	private String[] showField;
	/** 取值json数据里的字段名 */
	private String[] getName;

	/**
	 * Null when the extra is missing, empty, unparsable or an empty array.
	 */
	private JSONArray arr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate,
				savedInstanceState, "特殊群体信息列表", R.drawable.control_back,
				getIntent().getStringExtra("num"));

		setLeftBtnListener(new OnClickBack());
		createListViewLayout();
	}

	/**
	 * 绘制列表
	 */
	private void createListViewLayout() {
		Intent getIn = getIntent();

		jsons = getIn.getStringExtra("jsons");
		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
		String[] BtnTextList = { "管理" };
		TableListAdapterOne tableAdapter = new TableListAdapterOne(this,
				showField, BtnTextList);

		// 获取JSON数据，并在listview上显示出
		arr = getArray(jsons);

		// With no data the adapter stays empty and the list shows no rows.
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				try {
					tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		tableAdapter
				.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {

					@Override
					public void onItemClick(int row, int col) {
						doItemClick(row, col);
					}

				});

		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(tableAdapter);
	}

	/**
	 * 下拉框监听处理函数
	 * 
	 * @param row 整条列表数据的索引
	 * @param col 列表item的索引
	 */
	private void doItemClick(int row, int col) {
		switch (col) {

		case 0:
			gotoQjgl(row);
			break;

		case 1:
			gotoLsqjxx(row);
			break;
		}
	}

	private void gotoQjgl(int row) {
		Intent i = new Intent();
		try {
			i.putExtra("rybh", arr.getJSONObject(row).getString("RYBH"));
			i.putExtra("xm", arr.getJSONObject(row).getString("XM"));
			i.putExtra("sfzh", arr.getJSONObject(row).getString("GMSFHM"));
			i.setClass(this, TsqtInfoActivity.class);
			startActivity(i);
			// Finishing here takes the list off the back stack, so going back from the detail
			// screen skips it.
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void gotoLsqjxx(int row) {

	}

	/**
	 * Returns null rather than an empty array for null, "" or "[]" input; parse errors are logged
	 * and also give null.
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
	 * Cell i is read from key getName[i], so getName needs at least showField.length entries; a
	 * missing key is logged and leaves that cell null.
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
		}
		return str;
	}
}
