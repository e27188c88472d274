/*
 * Shows the objects of a JSON array string, passed as an intent extra, as rows in a table. The
 * showField labels and getName keys come from the same intent and are read as parallel arrays:
 * each object becomes one row of strings taken by key. No row clicks or right-button presses
 * perform any action.
 */
package com.lk.sq.search.jzz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JzzZtListActivity  extends TopBarActivity {

	private Intent getIn;
	private JSONArray arr;
	private String[] showField;
	private String[] getName;
	private String jsons;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState,
				"信息列表", R.drawable.control_back);
		// 设置顶部监听
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		
		createListViewLayout();
	}


	/**
	 * 创建列表界面显示
	 */
	private void createListViewLayout() {
		getIn = getIntent();
		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
		jsons = getIn.getStringExtra("jsons");		
		String[] BtnTextList = { "暂无操作" };
		TableListAdapter tableAdapter = new TableListAdapter(this,showField, BtnTextList);
		
		// getArray returns null for a null or empty string, unparseable text, or an empty array;
		// in each case no rows are added.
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
		switch (col) {
		}
	}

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
	 * str[i] is read from key getName[i], so getName must be at least as long as showField. A
	 * missing key is printed and leaves null in that cell.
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
			
		
	class OnClickSaveListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {	
			
		}
	}
}
