/*
 * Shows a JSON array passed by the caller as a one-column table and returns the tapped row to the
 * caller. The intent supplies column titles (showField), the key read for each column (getName),
 * the keys copied back on a tap (fhzd) and the array text (jsons). onCreate parses the array and
 * appends one row per object. The item listener sends the chosen object's fields back with result
 * code 0 and finishes.
 */
package com.lk.sq.adress;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.SimpleTableListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallbackList extends TopBarActivity{
	private String[] getName;
	private String[] fhzd;//返回字段
	private String[] showField;
	private String jsons;
	private JSONArray arr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "列表显示", R.drawable.control_back, getIntent().getStringExtra("num"));
		setLeftBtnListener(new OnClickBack());//返回
		Intent getIn = getIntent();
		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
		fhzd = getIn.getStringArrayExtra("fhzd");
		jsons = getIn.getStringExtra("jsons");
		// showField serves as the column titles and also sets how many cells each row gets.
		String[] TitleList = showField;
		SimpleTableListAdapter tableAdapter = new SimpleTableListAdapter(this, TitleList, false);
		// A null array (empty text, invalid JSON or no elements) leaves the list empty.
		arr = getArray(jsons);
		if(arr != null){
			for(int i=0; i<arr.length(); i++){
				try {
					tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// The row's JSON is returned under every key in fhzd. A missing key is returned empty.
		tableAdapter.setOnListItemClickListener(new SimpleTableListAdapter.OnListItemClickListener() {
			public void onItemClick(int position) {
				Intent intent = new Intent();
				try {
					for (int i = 0; i < fhzd.length; i++) {
						intent.putExtra(fhzd[i], arr.getJSONObject(position).optString(fhzd[i]));
					}
					// Result code 0 is what AdressSearchBase case 1 expects; a JSONException
					// leaves the activity open with no result.
					setResult(0, intent);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(tableAdapter);
	}
	
	public JSONArray getArray(String json) {
		JSONArray array = null;
		try {
			if (json != null && !json.equals("")) {
				array = new JSONArray(json);
				// An empty array is turned into null so that callers handle no rows and bad input
				// the same way.
				if (array == null || array.length() <= 0) {
					return null;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}
	/**
	 * 根据getName数组得到对应的字段
	 * @param obj 对应字段的json对象
	 * @return 字段值数组
	 */
	public String[] getStr(JSONObject obj){
		String[] values = null;
		if(!obj.equals(null)){
			// One cell per title; getName must be at least as long as showField, because cell i
			// reads key getName[i].
			values = new String[showField.length];
			for(int i=0; i<showField.length; i++){
				try {
					// A missing key leaves that cell null; with showField {""} and getName
					// {"DZXZ"}, each row shows the object's DZXZ.
					values[i] = obj.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return values;
		}else{
			return values;
		}
	}
}
