/*
 * Shows the JSON records passed in the launching intent as a table with one "管理" button per row,
 * and opens the detail screen for a tapped row. The intent carries the JSON text plus parallel
 * arrays: showField gives the column headings and getName gives the JSON key for each column. Rows
 * are appended in array order, so a clicked row index is also an index into arr.
 */
package com.lk.sq.wl;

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

public class WlRyListActivity extends TopBarActivity {
	private String[] showField;
	private String[] getName;
	/**
	 * Parsed rows, kept so that gotoManage can look up a clicked row. It is null when the extra is
	 * missing, empty or not valid JSON.
	 */
	private JSONArray arr;
	private String jsons;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "无户人员列表", R.drawable.control_back,getIntent().getStringExtra("num"));
		setLeftBtnListener(new OnClickBack());
		createListViewLayout();				
	
	}
	private void createListViewLayout() {
		Intent getIn = getIntent();
		jsons = getIn.getStringExtra("jsons");
		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
	    String[] BtnTextList = new String[]{"管理"};
		TableListAdapter tableAdapter = new TableListAdapter(this, showField, BtnTextList);	    	
    	arr = getArray(jsons);
		if(arr != null){
			for(int i=0;i<arr.length();i++){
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
	
	/**
	 * Only a click reported with column 0 opens the detail screen. Other column values do nothing.
	 */
	private void doItemClick(int row, int col) {
		switch(col){
		case 0:
			gotoManage(row);
			break;	
		}
		
	}
	private void gotoManage(int row) {
		try {
			Intent i = new Intent(this,WlRyInfoActivity.class);
			i.putExtra("rybh",arr.getJSONObject(row).getString("RYBH"));
			startActivity(i);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns null rather than an empty array for null, empty, zero-length or unparsable input, so
	 * callers need only a null check.
	 */
	public JSONArray getArray(String str){
		try {
			if(str!=null&&!str.equals("")){
				JSONArray array = new JSONArray(str);
				if(array!=null&&array.length()>0){
					return array;
				}
			}
		} catch (JSONException e) {e.printStackTrace();}
		return null;
	}	
	//设置返回的值
	public String[] getStr(JSONObject obj){
		// Builds one row of cell texts, where cell i holds the value at key getName[i]. For this,
		// getName must be at least as long as showField.
		String str[] = null;
		if(!obj.equals(null)){
			str = new String[showField.length];
			for(int i=0;i<showField.length;i++){
				try {
					str[i] = obj.getString(getName[i]);
				} catch (JSONException e) {e.printStackTrace();}
			}
			return str;
		}
		return str;
	}	
}
