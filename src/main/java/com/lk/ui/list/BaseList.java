/*
 * Shows a JSON array from the launching Intent as a table list with a back button. Each object
 * becomes a row whose columns are read with the keys in getName. Tapping a row starts the activity
 * named by className with that object's JSON. The right-hand top-bar text comes from the "num"
 * extra.
 */
package com.lk.ui.list;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.lk.R;
import com.lk.ui.TopBarActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*****************************************
 * BaseList类
 * list显示组件  --基类
 ****************************************/
public class BaseList extends TopBarActivity {
	private JSONArray arr;//可用数组对象
	private String[] showField;//显示在列表的字段
	private String[] getName;//显示在列表的字段的后台取到的名称
	private String jsons;//所有数据的json列表
	private String className;//以后跳转页面的类名
	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent laint = getIntent();
		// Shown as the right top-bar button's text; no listener is attached to that button here.
		String num=laint.getStringExtra("num");
		
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState,
				"列表显示",R.drawable.control_back,num);
		setLeftBtnListener(new OnClickBack());
		Intent getIn = getIntent();
		className = getIn.getStringExtra("className");
		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
		// Unlike AddBaseList, nothing is checked before building; a null or empty value leaves the
		// attached adapter with no rows.
		jsons = getIn.getStringExtra("jsons");
		String[] TitleList =showField;
		SimpleTableListAdapter tableAdapter = new SimpleTableListAdapter(this,
				TitleList, false);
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
		
		tableAdapter.setOnListItemClickListener(new SimpleTableListAdapter.OnListItemClickListener() {
			public void onItemClick(int position) {
				Intent intent = new Intent();
				String jsonStr = "";
				try {
					// On failure the target activity receives an empty "jsons" string.
					jsonStr = arr.getJSONObject(position).toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				intent.putExtra("jsons", jsonStr);
				intent.setClassName(BaseList.this, className);
				BaseList.this.startActivity(intent);
			}
		});
		
		ListView listView = (ListView) this.findViewById(R.id.list_view);
		listView.setAdapter(tableAdapter);
	}

	//解析json数组,为空时返回null
	public JSONArray getArray(String str) {
		// A malformed string also returns null after the stack trace is printed.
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

	//获取每条记录对应字段数组
	public String[] getStr(JSONObject obj) {
		String[] str = null;
		if (!obj.equals(null)) {
			// One entry per column. A key missing from the object makes getString throw, and that
			// column stays null.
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
