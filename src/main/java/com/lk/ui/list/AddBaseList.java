/*
 * Shows a JSON array passed in the launching Intent as a table list whose top bar has a back
 * button and a "新增" (add) button. Each array object becomes one row, with one column per entry in
 * showField. Tapping a row opens the activity named by className and passes it that object's JSON.
 * The add button opens addPageView with the organisation number and closes this list, or shows a
 * toast if no number was passed.
 */
package com.lk.ui.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*****************************************
 * AddBaseList类
 * list显示组件  --带有新增按钮的集合
 ****************************************/
public class AddBaseList extends TopBarActivity {
	/**
	 * Kept as a field so the row-click listener can fetch the tapped object by its position.
	 */
	private JSONArray arr;//可用数组对象
	private String[] showField;//显示在列表的字段
	/**
	 * Parallel to showField: getName[i] is the JSON key read for column i, so it needs at least
	 * showField.length entries.
	 */
	private String[] getName;//显示在列表的字段的后台取到的名称
	private String jsons;//所有数据的json列表
	private String className;//以后跳转页面的类名
	private String jgbh;
	private String addPageView;//添加页面的类名
	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState,
				"列表显示",R.drawable.control_back,"新增");
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickAppendListener());
		Intent getIn = getIntent();
		jgbh = getIn.getStringExtra("jgbh");
		jsons = getIn.getStringExtra("jsons");
		addPageView = getIn.getStringExtra("addPageView");
		// The list view gets an adapter only when jsons is non-blank; otherwise the screen stays
		// empty but the add button still works.
		if(jsons!=null && jsons.trim().length()>0){
			className = getIn.getStringExtra("className");
			showField = getIn.getStringArrayExtra("showField");
			getName = getIn.getStringArrayExtra("getName");
			// The display field names double as the column titles.
			String[] TitleList =showField;
			SimpleTableListAdapter tableAdapter = new SimpleTableListAdapter(this,
					TitleList, false);
			// Null here means no rows are appended, but the empty adapter is still attached.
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
						// If the lookup fails, the target activity receives an empty "jsons"
						// string.
						jsonStr = arr.getJSONObject(position).toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					intent.putExtra("jsons", jsonStr);
					// className must be a full activity class name inside this application's
					// package.
					intent.setClassName(AddBaseList.this, className);
					AddBaseList.this.startActivity(intent);
				}
			});
			
			ListView listView = (ListView) this.findViewById(R.id.list_view);
			listView.setAdapter(tableAdapter);
		}
	}

	/**
	 * Returns null for a null string, "", invalid JSON or an empty array "[]"; only a non-empty
	 * array is returned.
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

	//获取每条记录对应字段数组
	public String[] getStr(JSONObject obj) {
		String[] str = null;
		if (!obj.equals(null)) {
			// Builds one entry per column. A key missing from the object makes getString throw,
			// and that entry stays null. Example: keys {"xm","dh"} on {"xm":"A"} give {"A", null}.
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
	
	//跳转到添加界面
	class OnClickAppendListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// A blank or whitespace-only jgbh blocks the add page and shows the toast.
			if(jgbh!=null && jgbh.trim().length()>0){
				Intent in = new Intent();
				// Passed under the upper-case key "JGBH", while this activity reads "jgbh".
				in.putExtra("JGBH", jgbh);
				in.setClassName(AddBaseList.this, addPageView);
				AddBaseList.this.startActivity(in);
				// Closes this list after starting the add page, so going back from that page does
				// not return here.
				finish();
			}else{
				Toast.makeText(AddBaseList.this, "机构编号为空,不能添加从业人员", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}
