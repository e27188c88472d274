/*
 * Lists the leave records from a JSON array passed by QjglActivity as a table. Its column labels
 * come from showField and its cell values come from the JSON keys in getName. getArray turns the
 * string into arr, and getStr turns each object into one row of strings. Each row has a single
 * "详情" button; pressing it (column 0) copies that record's fields into an intent and opens
 * QxjInfoActivity. arr is kept as a field so click handlers can look rows up by index.
 */
package com.lk.sq.zdry.qxj;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapterOne;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:
 * 请销假信息的显示列表
 */
public class QxjListActivity extends TopBarActivity {

	private String jsons;
	private String[] showField;
	private String[] getName;
	private JSONArray arr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "信息列表",
				R.drawable.control_back, getIntent().getStringExtra("num"));
		setLeftBtnListener(new OnClickBack());
		
		createListViewLayout();
		
	}

	private void createListViewLayout() {
		Intent getIn = getIntent();
		jsons = getIn.getStringExtra("jsons");
		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
		jsons = getIn.getStringExtra("jsons");
		String[] BtnTextList = { "详情" };//按钮数组

		TableListAdapterOne tableAdapter = new TableListAdapterOne(this, showField, BtnTextList);
		// A null, blank, unparseable or empty array gives null, and the table is then shown with
		// no rows.
		arr = getArray(jsons);
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				try {
					// Rows are appended in array order, so a clicked row index is used directly as
					// the index into arr.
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
		//绑定适配器
		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(tableAdapter);
	}

	private void doItemClick(int row, int col) {
		// Column 0 is the only button in BtnTextList ("详情").
		switch(col){
			case 0: //详情
				gotoManage(row);
			break;
			case 1:
				gotoEmployeeInfo(row);
			break;
		}
	}

	/**
	 * 详情
	 */
	private void gotoManage(int row) {
		Intent i = new Intent();
		try {
			// A key missing from the row is passed as an empty string, and the detail screen
			// still opens.
			i.putExtra("rybh", arr.getJSONObject(row).optString("RYBH"));
			i.putExtra("xm", arr.getJSONObject(row).optString("XM"));
			i.putExtra("qxjryzt", arr.getJSONObject(row).optString("QXXRYZT"));
			i.putExtra("sfzh", arr.getJSONObject(row).optString("SFZH"));
			i.putExtra("xb", arr.getJSONObject(row).optString("XB"));
			i.putExtra("mz", arr.getJSONObject(row).optString("MZ"));
			i.putExtra("hjxz", arr.getJSONObject(row).optString("HJXZ"));
			i.putExtra("sjhm", arr.getJSONObject(row).optString("SJHM"));
			i.putExtra("ksrq", arr.getJSONObject(row).optString("KSRQ"));
			i.putExtra("fhrq", arr.getJSONObject(row).optString("FHRQ"));
			i.putExtra("lcyy", arr.getJSONObject(row).optString("LCYY"));
			i.putExtra("lrdqh", arr.getJSONObject(row).optString("LRDQH"));
			i.putExtra("lrddz", arr.getJSONObject(row).optString("LRDDZ"));
			i.putExtra("djr", arr.getJSONObject(row).optString("DJR"));
			i.putExtra("djdw", arr.getJSONObject(row).optString("DJDW"));
			i.putExtra("spnr", arr.getJSONObject(row).optString("SPNR"));
			i.setClass(QxjListActivity.this, QxjInfoActivity.class);
			startActivity(i);
			// The list closes once the detail screen starts, so going back from the detail screen
			// skips this list.
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	private void gotoEmployeeInfo(int row) {
		Toast.makeText(QxjListActivity.this, "暂无记录！", Toast.LENGTH_SHORT).show();
		
	}
	
		/**
		 * 解析JSON数组，为空时返回null
		 * @return
		 */
		public JSONArray getArray(String str){
			try {
				// For example, null, "" and "[]" all return null, and "[{\"XM\":\"a\"}]" returns a
				// one-element array.
				if(str != null && !str.equals("")){
					JSONArray array = new JSONArray(str);
					if(array != null && array.length() > 0){
						return array;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
		public String[] getStr(JSONObject obj){
			String[] str = null;
			if(!obj.equals(null)){
				str = new String[showField.length];
				// getName must have at least showField.length entries, or indexing getName[i]
				// throws. Missing key: getString throws, the catch just logs it, and that cell
				// stays null.
				for (int i = 0; i < showField.length; i++) {
					try {
						str[i] = obj.getString(getName[i]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}						
			}
			return str;
		}
}
