/*
 * Lists records received from the query screen in a table. The intent carries the raw JSON array,
 * the column headers and the matching JSON keys, and each array element becomes one row of values
 * picked by those keys. The row's single operation column opens the detail screen for that
 * element, passing it on as a one-element array.
 */
package com.lk.sq.bzdz;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BzdzListActivity extends TopBarActivity {
	private String[] getName;
	private String[] showField;
	private JSONArray arr;
	private String jsons;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "简项信息列表",
				R.drawable.control_back, getIntent().getStringExtra("num"));
		super.setLeftBtnListener(new OnClickBack());
		createListViewLayout();
	}
	private void createListViewLayout() {
        Intent it = getIntent();
        showField = it.getStringArrayExtra("showField");//显示在列表上的字段名
        getName = it.getStringArrayExtra("getName");//显示在列表上的字段名在后台返回数据中真实字段名，一一对应。
    	jsons = it.getStringExtra("jsons");//获得后台返回的json值
        
        String[] op_column = {"管理"};
        
        TableListAdapter mAdapter = new TableListAdapter(this, showField, op_column);
        // arr is kept in a field so that gotoManage can look up the clicked row by index; rows are
        // appended in array order, and a row index is used directly as the array index.
        arr = getArray(jsons);
		if(arr != null) {
			// 循环获得数据
			for (int i = 0; i < arr.length(); i++) {
				try {
					mAdapter.AppendData(getStr(arr.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
        // 设置响应事件
        mAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
			@Override
			public void onItemClick(int index, int op) {
				doItemClick(index, op);
			}
        });
        ListView table_list = (ListView) findViewById(R.id.list_view);
        table_list.setAdapter(mAdapter);
    }
	/**
	 * 事件获取
	 * 
	 * **/
	private void doItemClick(int index, int op){
		// op is a position in op_column, which holds only the "管理" entry, so 0 is the only case
		// handled.
		switch(op) {
		case 0:
			gotoManage(index);
			break;
		}
	}
	
	private void gotoManage(int position) {
		Intent it = new Intent();
		try {
			// The detail screen parses its extra as an array, so the chosen object is wrapped in a
			// new one-element array.
			it.putExtra("jsons", new JSONArray().put(arr.getJSONObject(position)).toString());
			it.setClass(BzdzListActivity.this, BzdzInfoActivity.class);
			startActivity(it);
			// Finishing here removes the list, so going back from the detail screen returns to the
			// query screen that started it.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取json
	 * @param jsons
	 * @return
	 */
	public JSONArray getArray(String jsons) {
		try {	
			// Returns null for a null or empty string, an empty array, or text that fails to
			// parse, so callers need only one null check.
			if(jsons == null || jsons.equals("")) {
				return null;
			}
			JSONArray arr = new JSONArray(jsons);
			if(arr == null || arr.length() <= 0) {
				return null;
			}
			return arr;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 组装json值
	 * @param jsonobj
	 * @return
	 */
	public String[] getStr(JSONObject jsonobj) {
		if(!jsonobj.equals(null)) {
			String[] result = new String[showField.length];
			
			for(int i=0; i<showField.length; i++) {
				try {
					// showField and getName are matched by position: for example, header "地址" at
					// index 1 reads key "JZWDZ". A missing key leaves null in that cell.
					result[i] = jsonobj.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		return null;
	}
}
