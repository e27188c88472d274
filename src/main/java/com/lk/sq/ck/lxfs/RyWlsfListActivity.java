/*
 * Shows a person's network identities as a table, with an edit button on each row and an add
 * button in the top bar. The JSON array string, the column labels (showField) and the matching
 * JSON keys (getName) all arrive through the intent. Each array element becomes one row, built by
 * reading the keys in getName order. The parsed array is kept in arr so that a row tap can look up
 * the full record at the tapped index and pass its fields to RyWlsfUpdateActivity.
 */
package com.lk.sq.ck.lxfs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapterOne;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络身份采集
 */
public class RyWlsfListActivity extends TopBarActivity {
	private String jsons;
	private JSONArray arr;
	private String rybh;
	private String[] showField;
	private String[] getName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState,
				"网络身份", R.drawable.control_back, "添加");
		// 左侧按钮及监听
		setLeftBtnListener(new TopBarActivity.OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		createListViewLayout();
	}

	private void createListViewLayout() {
		// 从Extras中取出保存在传递过来的信息
		Intent getIn = getIntent();
		jsons = getIn.getStringExtra("jsons");
		rybh=getIn.getStringExtra("rybh");
		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
		String[] BtnTextList = { "修改" };
		TableListAdapterOne  tableAdapter = new TableListAdapterOne (this, showField, BtnTextList);
		// 解析返回数据
		arr = getArray(jsons);
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				try {
					// If an element is not a JSON object, getJSONObject throws and that element is
					// skipped with a stack trace.
					tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// 行按钮动作监听
		tableAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
			@Override
			public void onItemClick(int row, int col) {
				doItemClick(row, col);
			}
		});
		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(tableAdapter);
	}

	// 列表触发动作
	private void doItemClick(int row, int col) {
		// Each row has a single button, so column 0 is the only case handled.
		switch (col) {
		case 0:
			// 修改
			gotoManage(row);
			break;
		}
	}

	/**
	 * 修改
	 * 
	 * @param index
	 */
	private void gotoManage(int index) {
		// The map stays empty; it is sent only as the data_map extra.
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			Intent i = new Intent(this, RyWlsfUpdateActivity.class);
			i.putExtra("data_map", map);
			// optString returns an empty string for a missing key instead of throwing, so a record
			// without WLSFBH still opens the edit screen.
			i.putExtra("wlsfbh",arr.getJSONObject(index).optString("WLSFBH"));
			i.putExtra("sflb",arr.getJSONObject(index).optString("SFLB"));
			i.putExtra("hm",arr.getJSONObject(index).optString("HM"));
			i.putExtra("wm",arr.getJSONObject(index).optString("WM"));
			i.putExtra("swcs",arr.getJSONObject(index).optString("SWCS"));
			i.putExtra("rybh", rybh);
			startActivity(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * It returns null in three cases: when the input is null or empty, when parsing fails, or when
	 * the parsed array has no elements.
	 */
	public JSONArray getArray(String str) {
		JSONArray array = null;
		try {
			if ((str == null || str.equals(""))) {

			} else {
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

	public String[] getStr(JSONObject obj) {

		String[] str = null;
		if (!obj.equals(null)) {
			str = new String[showField.length];
			for (int i = 0; i < showField.length; i++) {
				try {
					// A missing key leaves that cell null and prints the stack trace; the other
					// cells are still filled.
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

	// 添加按钮监听
	class OnClickSaveListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(RyWlsfListActivity.this,
					RyWlsfAddActivity.class);
			// The person id is passed on so that a new entry is attached to the same person.
			i.putExtra("rybh",rybh);
			startActivity(i);
		}
	}

}
