/*
 * Shows search results handed over by the caller as a table and opens a detail screen for a chosen
 * row. The intent supplies a JSON array string and two parallel arrays: column headings and the
 * JSON keys that fill them. createListViewLayout parses the array once into arr, turns each object
 * into a row with getStr, and sends table clicks to doItemClick. gotoManage later reads the same
 * arr by row index, so table rows and array positions must stay aligned.
 */
package com.lk.sq.zdry.rcgl;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.sq.zdry.qxj.QxjInfoActivity;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**********************
 * 请销假人员列表
 * 
 */
public class RcglListActivity extends TopBarActivity {
/**
 * Kept after parsing so click handlers can look up the whole record by row index; null when the
 * input was missing, blank, unparsable or an empty array.
 */
private JSONArray arr;// 数据数组
	private String jsons;
	private String[] showField;
	private String[] getName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The caller's "num" extra, the record count text, is shown in the top bar next to the
		// title.
		super.onCreateActivity(R.layout.activity_list_tempate,
				savedInstanceState, "请销假列表", R.drawable.control_back,getIntent().getStringExtra("num")); 
		setLeftBtnListener(new OnClickBack());
		createListViewLayout();
	}
	private void createListViewLayout() {
		// 接收参数
		Intent getIn = getIntent();
		jsons = getIn.getStringExtra("jsons");
		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
		jsons = getIn.getStringExtra("jsons");
		String[] BtnTextList={"详情"};
		// TableListAdapter:表格适配器
		TableListAdapter tableAdapter = new TableListAdapter(this,showField,BtnTextList);

		// A null result appends no rows, leaving an empty table.
		arr = getArray(jsons);
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {//填充表格数据
				try {
					// An element that is not a JSON object throws here and is skipped with a stack
					// trace; the loop goes on with the next element.
					tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// 设置表格点击事件，便于操作
		tableAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
			
			// 响应表格点击事件
			@Override
			public void onItemClick(int row, int col) {
				doItemClick(row, col);
			}
		});
		ListView listView = (ListView) this.findViewById(R.id.list_view);
		listView.setAdapter(tableAdapter);
	}

	private void doItemClick(int row, int col) {
		// 响应点击，行，列
		switch (col) {
		case 0:// 详情，即 跳转到管理页面
			gotoManage(row);
			break;
		case 1:// 显示人员信息
			gotoEmployeeInfo(row);
			break;
		default:
			break;
		}
	}

	/**
	 * Copies fifteen fields of the clicked record into extras for QxjInfoActivity and then closes
	 * this list. A missing key throws before startActivity, so nothing opens and the list stays.
	 */
	private void gotoManage(int row) {// 跳转到管理页面
		Intent i = new Intent();
		try {
			i.putExtra("rybh", arr.getJSONObject(row).getString("RYBH"));
			i.putExtra("xm", arr.getJSONObject(row).getString("XM"));
			i.putExtra("sfzh", arr.getJSONObject(row).getString("SFZH"));
			i.putExtra("xb", arr.getJSONObject(row).getString("XB"));
			i.putExtra("mz",  arr.getJSONObject(row).getString("MZ"));
			i.putExtra("hjxz",  arr.getJSONObject(row).getString("HJXZ"));
			i.putExtra("sjhm",  arr.getJSONObject(row).getString("SJHM"));
			i.putExtra("ksrq",  arr.getJSONObject(row).getString("KSRQ"));
			i.putExtra("fhrq", arr.getJSONObject(row).getString("FHRQ"));
			i.putExtra("lcyy",  arr.getJSONObject(row).getString("LCYY"));
			i.putExtra("lrdqh",  arr.getJSONObject(row).getString("LRDQH"));
			i.putExtra("lrddz",  arr.getJSONObject(row).getString("LRDDZ"));
			i.putExtra("djr",  arr.getJSONObject(row).getString("DJR"));
			i.putExtra("djdw",  arr.getJSONObject(row).getString("DJDW"));
			i.putExtra("spnr",  arr.getJSONObject(row).getString("SPNR"));
			i.setClass(RcglListActivity.this, QxjInfoActivity.class);
			startActivity(i);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void gotoEmployeeInfo(int row) {// 暂无人员信息，仅提示
		Toast.makeText(this, "暂无记录！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Collapses a null or empty string, an unparsable string and a zero-length array into null, so
	 * the caller tests one empty case.
	 */
	public JSONArray getArray(String str) {
		try {
			if (str == null || str.equals("")) {
				return null;
			}
			JSONArray array = new JSONArray(str);
			if (array == null || array.length() <= 0) {
				return null;
			}
			return array;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Builds one table row: cell i takes the value under getName[i], so getName needs at least as
	 * many entries as showField. A missing key leaves only that cell null; e.g. keys {"XM","SFZH"}
	 * on {"XM":"A"} give {"A", null}.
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
}
