/*
 * Shows a table of records handed in as a JSON array string through the launching intent, and
 * opens the detail screen for a row when its single button is tapped. Each row is built by reading
 * the intent's getName keys out of one object. Nothing is fetched here; arr keeps the parsed array
 * so a row index from the adapter maps back to the same object.
 */
package com.lk.sq.ck;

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

public class CkGlListActivity extends TopBarActivity {
	private JSONArray arr;
	private String jsons;
	private String[] showField;
	private String[] getName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "户籍人员列表",
				R.drawable.control_back,getIntent().getStringExtra("num"));	
		setLeftBtnListener(new OnClickBack());
		createListViewLayout();
	}

	private void createListViewLayout() {
		Intent getIn = getIntent();
		jsons = getIn.getStringExtra("jsons");
		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
		String[] BtnTextList = { "管理" };
		
		TableListAdapter tableAdapter = new TableListAdapter(this, showField,
				BtnTextList);
		// arr stays null when the extra is missing, blank, malformed or "[]", and the list is then
		// shown empty.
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
		ListView listView = (ListView)findViewById(R.id.list_view);
		listView.setAdapter(tableAdapter);
	}

	private void doItemClick(int row, int col) {
		// Only column 0, the position of the single button label, leads anywhere; other columns
		// are ignored.
		switch (col) {
		case 0:
			gotoManage(row);
			break;
		default:
			break;
		}
	}

	private void gotoManage(int row) {
		try {
			Intent i = new Intent(this, CkGlInfoActivity.class);
			// A missing RYBH, HH, XM or GMSFHM key throws JSONException, which is caught below, so
			// the detail screen is not started.
			i.putExtra("rybh", arr.getJSONObject(row).getString("RYBH"));
			i.putExtra("hh", arr.getJSONObject(row).getString("HH"));
			i.putExtra("xm", arr.getJSONObject(row).getString("XM"));
			i.putExtra("sfzh", arr.getJSONObject(row).getString("GMSFHM"));
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 将json数据变成jsonarray方法
	public JSONArray getArray(String str) {
		try {
			if (str != null && !str.equals("")) {
				JSONArray array = new JSONArray(str);
				if (array != null && array.length() > 0)
					return array;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	//拿到显示内容数组
	public String[] getStr(JSONObject obj){
		// Slot i holds obj's value under getName[i], while showField only sets the length. A key
		// missing from obj leaves null in that slot instead of dropping the row. Example: getName
		// {"XM","HH"} on {"XM":"A"} gives {"A", null}.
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
		}else{
			return str;
		}
	}
}
