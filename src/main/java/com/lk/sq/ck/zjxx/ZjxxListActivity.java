/*
 * Lists a person's certificate records from the JSON array passed in by the add screen and shows
 * the columns named by the showField and getName extras. Each row has one button, which opens
 * ZjxxUpdateActivity with that row's fields. The top-right button opens ZjxxAddActivity for the
 * same person. Both paths finish this screen.
 */
package com.lk.sq.ck.zjxx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapterOne;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZjxxListActivity extends TopBarActivity {

	private String jsons;
	private String rybh;//人员编号
	private String sfzh;
	private String xm;//姓名
	private String[] showField;
	private String[] getName;
	/**
	 * Kept after the table is built so that gotoManage can read the whole row, including keys that
	 * are not shown.
	 */
	private JSONArray arr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState,
					"证件信息", R.drawable.control_back,"添加");
			setLeftBtnListener(new OnClickBack());
			setRightBtnListener(new OnClickSaveListener());
			createListViewLayout();
	}
	
	private void createListViewLayout() {

		Intent getIn = getIntent();
		jsons = getIn.getStringExtra("jsons");
		rybh = getIn.getStringExtra("rybh");
		xm = getIn.getStringExtra("xm");
		sfzh = getIn.getStringExtra("sfzh");
		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
		// One button label, so each row carries a single button.
		String[] BtnTextList = new String[] {"修改"};
		TableListAdapterOne tableAdapter = new TableListAdapterOne(ZjxxListActivity.this, showField, BtnTextList);

		// When getArray returns null, no rows are added and the table stays empty.
		arr = getArray(jsons);
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				try {
					String[] dataList = getStr(arr.getJSONObject(i));
					tableAdapter.AppendData(dataList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		tableAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {

			@Override
			public void onItemClick(int rowid, int columid) {
				doItemClick(rowid, columid);

			}

		});
		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(tableAdapter);
	}
	
	/**
	 * Only column index 0 is acted on; every other column index is ignored.
	 */
	private void doItemClick(int rowid, int columid) {
		switch (columid) {
		case 0:
			gotoManage(rowid);
			break;
			
		default:
			break;

		}

	}
	
	private void gotoManage(int rowid) {
		// The map sent as data_map is always empty. The row's values go as separate extras read
		// with optString, which gives an empty string for a missing key.
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			Intent intent = new Intent(this, ZjxxUpdateActivity.class);
			intent.putExtra("data_map", map);
			intent.putExtra("ryzjbh", arr.getJSONObject(rowid).optString("RYZJBH"));//证件编号
			intent.putExtra("zjgjdq", arr.getJSONObject(rowid).optString("ZJGJDQ"));//证件国籍地区
			intent.putExtra("zjxm", arr.getJSONObject(rowid).optString("ZJXM"));//证件姓名
			intent.putExtra("zfrq", arr.getJSONObject(rowid).optString("ZFRQ"));//制发日期
			intent.putExtra("zjmc", arr.getJSONObject(rowid).optString("ZJMC"));//证件名称
			intent.putExtra("zjhm", arr.getJSONObject(rowid).optString("ZJHM"));//证件号码
			intent.putExtra("zwbs", arr.getJSONObject(rowid).optString("ZWBS"));//真伪标识
			
			intent.putExtra("rybh", rybh);//人员编号
			intent.putExtra("xm", xm);
			intent.putExtra("sfzh", sfzh);
			
			startActivity(intent);
			// Finishing means this list is not left behind the edit screen.
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	class OnClickSaveListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(ZjxxListActivity.this,ZjxxAddActivity.class);
			i.putExtra("rybh", rybh);
			i.putExtra("xm", xm);
			i.putExtra("sfzh", sfzh);
			startActivity(i);
			finish();
			}
	}


	
	/**
	 * Returns null for a null or empty string, invalid JSON or an empty array, so callers get
	 * either a non-empty array or null.
	 */
	public JSONArray getArray(String jsonStr) {
		try {
			if (jsonStr != null && !jsonStr.equals("")) {
				JSONArray array = new JSONArray(jsonStr);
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
	 * Builds one row in which cell i comes from key getName[i]. A missing key is logged and leaves
	 * that cell null. getName must be at least as long as showField.
	 */
	public String[] getStr(JSONObject obj) {
		String[] res = null;
		if (!obj.equals(null)) {
			res = new String[showField.length];
			for (int i = 0; i < showField.length; i++) {
				try {
					res[i] = obj.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}
}
