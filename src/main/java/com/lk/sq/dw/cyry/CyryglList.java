/*
 * Lists employee records from a JSON array passed in the intent and lets the user act on each row.
 * Each record becomes a table row whose cells are read using the keys in getName, under the column
 * titles in showField. Every row has three buttons (edit, details and deregister), which
 * doItemClick dispatches by column. Edit opens CyryUpdate with the record's JSON, details opens
 * the activity named by className, and deregister opens CancellationCyry with the record's CYRYBH.
 * The top-right button opens the add page named by addPageView when an organisation number is
 * present.
 */
package com.lk.sq.dw.cyry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapterOne;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CyryglList extends TopBarActivity {
	private String[] showField;
	private String addPageView, jsons, className;
	private JSONArray arr;
	private String[] getName;
	/**
	 * Organisation number from the intent; the add button refuses to open the add page while it is
	 * null or blank.
	 */
	String jgbh = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The right button's text shows the "num" extra followed by the add label.
		super.onCreateActivity(R.layout.activity_list_tempate,
				savedInstanceState, getString(R.string.dan_wei_list),
				R.drawable.control_back,
				getIntent().getStringExtra("num") + "    " + "新增");
		setRightBtnListener(new OnClickAppendListener());
		setLeftBtnListener(new OnClickBack());
		createListViewLayout();
	}

	private void createListViewLayout() {
		Intent getIn = getIntent();
		jgbh = getIn.getStringExtra("jgbh");
		jsons = getIn.getStringExtra("jsons");
		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
		jsons = getIn.getStringExtra("jsons");
		className = getIn.getStringExtra("className");
		addPageView = getIn.getStringExtra("addPageView");
		String[] BtnTextList = { "修改", "详细信息", "注销" };
		TableListAdapterOne tableAdapter = new TableListAdapterOne(this,
				showField, BtnTextList);
		// arr is kept so the click handlers can fetch the full record for a row, with table row i
		// built from arr element i.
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
		tableAdapter
				.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
					public void onItemClick(int row, int col) {
						doItemClick(row, col);
					}
				});
		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(tableAdapter);
	}

	private void doItemClick(int row, int col) {
		// col is the button index within the row, in BtnTextList order; any other value does
		// nothing.
		switch (col) {
		case 0:
			gotoManage(row);
			break;
		case 1:
			gotoEmployeeInfo(row);
			break;
		case 2:
			cancellationCyry(row);
			break;
		}
	}

	private void gotoManage(int row) {
		Intent intent = new Intent(this, CyryUpdate.class);
		String json_str = "";
		try {
			json_str = arr.getJSONObject(row).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		intent.putExtra("json_str", json_str);
		startActivity(intent);
	}

	private void gotoEmployeeInfo(int row) {
		Intent intent = new Intent();
		String jsonStr = "";
		try {
			jsonStr = arr.getJSONObject(row).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		intent.putExtra("jsons", jsonStr);
		intent.setClassName(this, className);
		startActivity(intent);
	}

	private void cancellationCyry(int row) {
		Intent intent = new Intent();
		String cyrybh = "";
		try {
			cyrybh = arr.getJSONObject(row).getString("CYRYBH");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A missing CYRYBH key leaves cyrybh empty, so a toast is shown instead of opening the
		// deregistration page.
		if (!cyrybh.equals("")) {
			intent.putExtra("cyrybh", cyrybh);
			intent.setClass(this, CancellationCyry.class);
			startActivity(intent);
		} else {
			Toast.makeText(this, "从业人员编号为空,无法注销该从业人员",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns null for null, empty, unparseable or zero-length JSON, so callers get either a
	 * non-empty array or null.
	 */
	public JSONArray getArray(String json) {
		try {
			if (json != null && !json.equals("")) {
				JSONArray array = new JSONArray(json);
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
	 * Builds one row's cells: cell i holds the value for key getName[i], and a missing key leaves
	 * that cell null. getName needs at least as many entries as showField.
	 */
	public String[] getStr(JSONObject obj) {
		String[] values = null;
		if (!obj.equals(null)) {
			values = new String[showField.length];
			for (int i = 0; i < showField.length; i++) {
				try {
					values[i] = obj.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return values;
		} else {
			return values;
		}
	}

	class OnClickAppendListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (jgbh != null && jgbh.trim().length() > 0) {
				Intent in = new Intent();
				in.putExtra("JGBH", jgbh);
				in.setClassName(CyryglList.this, addPageView);
				startActivity(in);
				// The list closes after opening the add page.
				finish();
			} else {
				Toast.makeText(CyryglList.this, "机构编号为空,不能添加从业人员",
						Toast.LENGTH_SHORT).show();	
			}
		}
	}
}
