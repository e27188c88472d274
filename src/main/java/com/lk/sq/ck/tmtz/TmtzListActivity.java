/*
 * Shows a read-only table built from intent extras: a JSON array string, the column headers
 * (showField) and the JSON key to read for each column (getName). createListViewLayout parses the
 * array, turns each object into one row of strings in showField order, binds the rows to the list
 * view and routes cell clicks to doItemClick. The right top-bar button opens TmYcGlActivity with
 * the same rybh that came in.
 */
package com.lk.sq.ck.tmtz;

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

public class TmtzListActivity extends TopBarActivity {

	private String[] showField;

	private String jsons;

	private String[] getName;

	private JSONArray arr;

	private String rybh;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "牙齿/体貌特征列表", R.drawable.control_back,"新增");
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		
		createListViewLayout();
	}

	
	private void createListViewLayout() {
		
		Intent getIn = getIntent();
		jsons = getIn.getStringExtra("jsons");
		rybh = getIn.getStringExtra("rybh");
		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");

		String[] BtnTextList = new String[] { "修改" };

		TableListAdapterOne tableAdapter = new TableListAdapterOne(this,
				showField, BtnTextList);

		// getArray gives null for a null, empty or unparseable string and for an empty array, so
		// the loop below is skipped and the table stays empty.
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
				doItemClick(row,col);
			}
		});
		
		ListView listView = (ListView) this.findViewById(R.id.list_view);

		listView.setAdapter(tableAdapter);
	}
	
	/**
	 * col is the column index the adapter reports; only column 0 is handled, and clicks in any
	 * other column do nothing.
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
			Toast.makeText(this, "暂未开启该功能！", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public JSONArray getArray(String str) {
		JSONArray _array = null;
		try {
			if(str != null && !str.equals("")) {
				_array = new JSONArray(str);
	        	// An empty array such as "[]" is turned into null, so callers need only one check
	        	// for "no rows".
	        	if(_array == null || _array.length() <= 0) {
	        		_array = null;
	        	}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _array;
	}
	
	/**
	 * Builds one row with a cell for each showField entry, reading key getName[i] from the object,
	 * so getName must be at least as long as showField. A missing key leaves that cell null once
	 * the JSONException is logged. Example: showField {"牙方位","牙齿位","牙"} with getName
	 * {"YFW","YCW","YC"} gives the values of YFW, YCW and YC, in that order.
	 */
	public String[] getStr(JSONObject json) {
		String[] str = null;
		if (!json.equals(null)) {
			str = new String[showField.length];
			for (int i = 0; i < showField.length; i++) {
				try {
					str[i] = json.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}
	
	class OnClickSaveListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent i = new Intent(TmtzListActivity.this,TmYcGlActivity.class);
			i.putExtra("rybh", rybh);
			startActivity(i);
			
		}
		
	}
}
