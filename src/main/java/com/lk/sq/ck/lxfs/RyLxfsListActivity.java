/*
 * Shows a person's contact-method records as a table built from a JSON array string passed in the
 * launching Intent, where "showField" gives the column headers and "getName" the matching JSON
 * keys in the same order. Tapping column 0 of a row checks edit permission against the logged-in
 * user stored in the "policeInfo" preferences and, if allowed, opens RyLxfsUpdateActivity with
 * that row's LXFSBH, LXHM and LXFS. The top-bar right button opens RyLxfsAddActivity for the same
 * rybh. The parsed array is kept in arr so click handling can read the clicked row by index.
 */
package com.lk.sq.ck.lxfs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapterOne;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RyLxfsListActivity extends TopBarActivity {

	private String rybh;
	private String jsons;
	private String[] showField;
	private String[] getName;
	private JSONArray arr;
	private String djr;
	private String djr_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate,
				savedInstanceState, "联系方式", R.drawable.control_back, "添加");
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		createListViewLayout();
	}

	/**
	 * 数据列表的生成
	 */

	private void createListViewLayout() {
		Intent getIn = getIntent();
		jsons = getIn.getStringExtra("jsons");
		rybh = getIn.getStringExtra("rybh");
		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
		String[] BtnTextList = { "修改" };
		TableListAdapterOne tableAdapter = new TableListAdapterOne(this,
				showField, BtnTextList);
		// getArray gives null for null, empty, unparsable or zero-length input, and the table then
		// stays empty.
		arr = getArray(jsons);
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				try {
					// Each row's cells come from getStr, one per header in showField order.
					tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		tableAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {

			public void onItemClick(int row, int col) {
				doItemClick(row, col);
			}

		});
		ListView listView = (ListView) this.findViewById(R.id.list_view);
		listView.setAdapter(tableAdapter);
	}

	private void doItemClick(int row, int col) {
		// Only column 0 acts; taps on other columns are ignored.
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
			// DJR is the row's registrant and jyid is the logged-in user; pdQx compares the two,
			// so both fields must be set before it runs.
			djr = arr.getJSONObject(row).optString("DJR");
			SharedPreferences spf = getSharedPreferences("policeInfo",
					Context.MODE_PRIVATE);
			djr_ = spf.getString("jyid", null);
			boolean pdy = pdQx();
			if (pdy) {
				Map<String, Object> map = new HashMap<String, Object>();
				Intent i = new Intent(this, RyLxfsUpdateActivity.class);
				i.putExtra("data_map", (HashMap<String, Object>) map);
				i.putExtra("lxfsbh", arr.getJSONObject(row).optString("LXFSBH"));
				i.putExtra("lxhm", arr.getJSONObject(row).optString("LXHM"));
				i.putExtra("lxfs", arr.getJSONObject(row).optString("LXFS"));
				i.putExtra("rybh", rybh);
				startActivity(i);
			} else {
				Toast.makeText(this,
						"不是本人登记信息，无权修改！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the parsed array only when it has at least one element, so callers treat null as "no
	 * rows" whether the input was missing, malformed or "[]".
	 */
	public JSONArray getArray(String str) {
		try {
			if (null != str && !"".equals(str)) {
				JSONArray array = new JSONArray(str);
				if (null != array && array.length() > 0) {
					return array;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * getName must be at least as long as showField because cell i is read from key getName[i]; a
	 * missing key is logged and leaves that cell null.
	 */
	public String[] getStr(JSONObject obj) {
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
		} else {
			return str;
		}
	}

	/**
	 * 添加信息方法
	 */
	class OnClickSaveListener implements View.OnClickListener {

		public void onClick(View v) {
			Intent i = new Intent(RyLxfsListActivity.this,
					RyLxfsAddActivity.class);
			i.putExtra("rybh", rybh);
			startActivity(i);
		}
	}

	// 判断权限：职务标记为 true 或本人登记的信息才可以修改
	private boolean pdQx() {
		SharedPreferences spf = getSharedPreferences(

		"policeInfo", MODE_APPEND);
		// Only the exact string "true" for zw grants edit rights to any row; otherwise the row's
		// registrant must match the stored jyid.
		String zw = spf.getString("zw", null);
		if ("true".equals(zw)) {
			return true;
		} else {
			// djr comes from optString and is never null, while djr_ is null when no jyid is
			// stored, which makes this check false.
			if (djr.equals(djr_)) {
				return true;
			} else {
				return false;
			}
		}
	}

}
