/*
 * Lists person records from a JSON array string in the "jsons" extra as a table with two buttons
 * per row. showField gives the column headers and getName the JSON key read for each column,
 * matched by index. Clicks on column 0 open PersonInfoActivity with that row's fields, clicks on
 * column 1 open PersonZxActivity with its RYBH and LDRKBH, and either one closes this list. arr is
 * kept so that a clicked row index can be looked up in the parsed records.
 */
package com.lk.sq.search.person;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonListActivity extends TopBarActivity {

	private String jsons;
	private String[] showField;
	private String[] getName;
	private JSONArray arr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate,
				savedInstanceState, "管理信息", R.drawable.control_back);

		setLeftBtnListener(new TopBarActivity.OnClickBack());

		createListViewLayout();
	}

	private void createListViewLayout() {

		Intent getIn = getIntent(); // 前一个activity 传过来的值
		jsons = getIn.getStringExtra("jsons"); // 获取数据

		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");

		String[] BtnTextList = { "管理", "信息注销" };

		TableListAdapter tableAdapter = new TableListAdapter(this, showField,
				BtnTextList);

		// getArray gives null for a missing, malformed or empty array, which leaves the table
		// without rows.
		arr = getArray(jsons);
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				try {
					// An entry that is not a JSON object is logged and skipped.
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
		listView.setAdapter(tableAdapter); // setAdapter

	}

	/**
	 * file list item on click
	 * 
	 * @param row
	 * @param col
	 */
	private void doItemClick(int row, int col) {

		// Columns other than 0 and 1 are ignored.
		switch (col) {
		case 0:
			gotoManage(row);
			break;
		case 1:
			gotoEmployeeInfo(row);
			break;
		default:
			break;
		}

	}

	/**
	 * 跳转管理
	 * 
	 * @param row
	 */
	private void gotoManage(int row) {

		// getString throws on any missing key, so a record lacking any one of these fields, for
		// example ZXBS, opens nothing and shows the incomplete-data toast.
		Intent i = new Intent();
		try {
			i.putExtra("rybh", arr.getJSONObject(row).getString("RYBH"));// 人员编号
			i.putExtra("xm", arr.getJSONObject(row).getString("XM"));
			i.putExtra("xb", arr.getJSONObject(row).getString("XB"));
			i.putExtra("mz", arr.getJSONObject(row).getString("MZ"));
			i.putExtra("sfzh", arr.getJSONObject(row).getString("GMSFHM"));

			i.putExtra("whcd", arr.getJSONObject(row).getString("WHCD"));// 文化程度
			i.putExtra("hyzk", arr.getJSONObject(row).getString("HYZK"));// 婚姻状况
			i.putExtra("hjqh", arr.getJSONObject(row).getString("HJQH"));// 户籍区划
			i.putExtra("hjxz", arr.getJSONObject(row).getString("HJXZ"));// 户籍详址
			i.putExtra("zzmm", arr.getJSONObject(row).getString("ZZMM"));// 政治面貌
			i.putExtra("zxbs", arr.getJSONObject(row).getString("ZXBS"));// 注销标识
			i.putExtra("jsons", arr.getJSONObject(row).toString());// the record PersonInfoActivity reads

			i.setClass(this, PersonInfoActivity.class);
			startActivity(i);
			// Finishing drops the list from the back stack, so returning from the next screen does
			// not come back here.
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "人员信息不完整", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 跳转信息注销
	 */
	private void gotoEmployeeInfo(int row) {

		Intent i = new Intent();
		try {
			i.putExtra("rybh", arr.getJSONObject(row).getString("RYBH"));
			i.putExtra("ldrkbh", arr.getJSONObject(row).getString("LDRKBH"));

			i.setClass(this, PersonZxActivity.class);
			startActivity(i);
			this.finish();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the parsed array only when it has at least one element; an empty string, "[]" or
	 * invalid JSON all give null.
	 */
	public JSONArray getArray(String str) {

		JSONArray array = null;
		try {
			if (str != null && !str.equals("")) {

				array = new JSONArray(str);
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
	 * Builds one cell per showField entry from the getName key at the same index, so getName must
	 * be at least as long as showField; a missing key leaves that cell null.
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
