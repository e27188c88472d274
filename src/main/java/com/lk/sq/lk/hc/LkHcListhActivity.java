/*
 * Lists persons from a JSON array string passed in the "jsons" extra, with column headers from
 * "showField" and the matching object keys from "getName". getArray parses the text, getStr turns
 * each object into a row of strings, and TableListAdapter shows them with one button column.
 * Tapping that button reads RYBH and GMSFHM from the same array entry and opens HcAddActivity with
 * them as the rybh and sfzh extras.
 */
package com.lk.sq.lk.hc;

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

/**
 * 核查人员列表
 *
 */
public class LkHcListhActivity extends TopBarActivity {
	// 声明接收的intent对象
	private Intent getIn;
	// 接受的字段
	private String[] showField, getName;
	// 接受的json String
	private String jsons;
	/**
	 * Kept so a tapped row index can be mapped back to its JSON object, since rows are appended in
	 * array order.
	 */
	private JSONArray arr;
	private String rybh,sfzh;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The right button's label comes from the "num" extra.
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "信息列表",R.drawable.control_back,getIntent().getStringExtra("num"));
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		createListViewLayout();
	}
	// 创建显示界面
	private void createListViewLayout() {
		getIn = getIntent();
		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
		jsons = getIn.getStringExtra("jsons");
		String[] BtnTextList = { "核查信息" };
		TableListAdapter tableAdapter = new TableListAdapter(LkHcListhActivity.this, showField, BtnTextList);
		// When getArray returns null, no rows are added and the list stays empty.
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

	// 列表按钮点击事件绑定
	private void doItemClick(int row, int col) {
		// Only column 0, the single "核查信息" button, opens the check form.
		switch (col) {
		case 0:
			fzfwxx(row);
			break;
		default:
			break;
		}
	}
	//核查信息处理
	private void fzfwxx(int row){
		ShowLoading(LkHcListhActivity.this, "正在查询数据...");
			try {
				rybh=arr.getJSONObject(row).getString("RYBH");
				sfzh=arr.getJSONObject(row).getString("GMSFHM");
				Intent i = new Intent();
				i.putExtra("rybh", rybh);
				i.putExtra("sfzh", sfzh);
				i.setClass(LkHcListhActivity.this, HcAddActivity.class);
				startActivity(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		CloseLoading();
	}
	/**
	 * 类型：getArray方法 
	 * 功能说明：解析json串的方法
	 * 参数：  String str 
	 * @return :JSONArray
	 */
	public JSONArray getArray(String str) {
		try {
			// Null, empty text, invalid JSON or an empty array such as "[]" all end in a null
			// return.
			if (str!=null&&!str.equals("")) {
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
	 * 类型：getStr方法 
	 * 功能说明：解析json的方法
	 * 参数：  JSONObject obj 
	 * @return :String[]
	 */
	public String[] getStr(JSONObject obj) {
		String[] str = null;
		if (!obj.equals(null)) {
			// showField only sets the row width; getName supplies the keys at the same positions,
			// e.g. keys {"RYBH","GMSFHM"} give a row of those two values. A missing key leaves
			// null in its cell.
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
	class OnClickSaveListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}
}
