/*
 * Lists the employees of one organization from a JSON array passed in the "jsons" extra. The
 * columns are named by "showField", and their values are read from the keys listed in "getName".
 * Each row carries edit, details and cancel buttons, and doItemClick routes the column index to
 * gotoManage, gotoEmployeeInfo or cancellationCyry. Edit and cancel first set djr from the row's
 * DJR value, then call pdQx, which compares it with the logged-in officer's jyid held in djr_. The
 * top-right button opens the add page named by "addPageView" for the organization in "jgbh".
 */
package com.lk.sq.dwgl.cyry;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从业人员信息管理
 * 
 */
public class CyryglList extends TopBarActivity {
	/**
	 * The registrant of the row being acted on, set just before each pdQx call.
	 */
	String djr;
	/**
	 * The logged-in officer's ID, loaded at the end of createListViewLayout.
	 */
	String djr_;
	/** json字符串 */
	private String jsons;
	/** 显示字段 */
	private String[] showField;
	/** 读取字段 */
	private String[] getName;
	String jgbh = "";
	private String className;
	/** 添加页面类名 */
	private String addPageView;

	private JSONArray arr;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		String title = getString(R.string.dan_wei_list);
		String num = getIntent().getStringExtra("num");
		String rightText = num + "    新增";
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, title,
				R.drawable.control_back, rightText);
		setRightBtnListener(new OnClickAppendListener());
		setLeftBtnListener(new OnClickBack());
		createListViewLayout();
	}
	
	/**
	 * 
	 * 创建表格
	 */
	private void createListViewLayout() {
		Intent getIn = getIntent();
		jgbh = getIn.getStringExtra("jgbh");
		jsons = getIn.getStringExtra("jsons");
		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
		jsons = getIn.getStringExtra("jsons");
		className = getIn.getStringExtra("className");
		addPageView = getIn.getStringExtra("addPageView");

		// 按钮文字
		String[] BtnTextList = { "修改", "详细信息", "注销" };
		// 内容
		TableListAdapterOne tableAdapter = new TableListAdapterOne(this, showField, BtnTextList);

		// arr is kept so the click handlers can look rows up. Rows are appended in array order,
		// and a row index is used directly as the array index.
		arr = getArray(jsons);
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				try {
					// An element that is not a JSON object throws here and is skipped.
					String[] ContentArray = getStr(arr.getJSONObject(i));
					tableAdapter.AppendData(ContentArray);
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
		SharedPreferences spf = this.getSharedPreferences("policeInfo", Context.MODE_APPEND);
		djr_ = spf.getString("jyid", null);
	}

	/**
	 * 详细信息、修改、注销
	 * 
	 * @param row
	 * @param col
	 */
	private void doItemClick(int row, int col) {
		// Column numbers follow the BtnTextList order: 0 edit, 1 details, 2 cancel. Any other
		// value does nothing.
		switch (col) {
		case 0: // 修改
			gotoManage(row);
			break;
		case 1: // 详细信息
			gotoEmployeeInfo(row);
			break;
		case 2: // 注销
			cancellationCyry(row);
			break;
		}
	}

	// 修改
	private void gotoManage(int row) {
		try {
			// getString throws when DJR is absent, and the edit is then skipped silently.
			// cancellationCyry uses optString instead, which treats a missing DJR as "".
			djr = arr.getJSONObject(row).getString("DJR");
			if (pdQx()) {
				Intent intent = new Intent(this, EditCyry.class);
				String json_str = arr.getJSONObject(row).toString();
				intent.putExtra("json_str", json_str);
				startActivity(intent);
			} else {
				Toast.makeText(this, "不是本人登记信息，无权修改！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 进入从业人员详细信息
	 * 
	 * @param row
	 */
	private void gotoEmployeeInfo(int row) {
		Intent intent = new Intent();
		String jsonStr = "";
		try {
			jsonStr = arr.getJSONObject(row).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		intent.putExtra("jsons", jsonStr);
		// The target screen is whatever class name the launching intent supplied. If reading the
		// row fails, an empty "jsons" string is sent.
		intent.setClassName(this, className);
		startActivity(intent);
	}

	/**
	 * 注销
	 * 
	 * @param row
	 */
	private void cancellationCyry(int row) {
		try {
			djr = arr.getJSONObject(row).optString("DJR");
			if (pdQx()) {
				Intent intent = new Intent();
				String cyrybh = arr.getJSONObject(row).getString("CYRYBH");
				// An empty CYRYBH is refused here, because CancellationCyry sends the number
				// without checking it.
				if (!cyrybh.equals("")) {
					intent.putExtra("cyrybh", cyrybh);
					intent.setClass(this, CancellationCyry.class);
					startActivity(intent);
				} else {
					Toast.makeText(this, "从业人员编号为空,无法注销该从业人员", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(this, "不是本人登记信息，无权删除！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 获取JSONArray
	 * 
	 * @param str
	 * @return
	 */
	public JSONArray getArray(String str) {

		try {
			// Returns null for a null, empty or unparsable string and for a zero-length array, so
			// the caller's null check covers every case with no rows.
			if (str != null && !str.equals("")) {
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
	 * 获取
	 * 
	 * @param object
	 * @return
	 */
	public String[] getStr(JSONObject object) {
		String[] str = null;
		if (object.equals(null)) {
		} else {
			// The output length follows showField while the keys come from getName at the same
			// index, so getName must be at least as long. A missing key leaves that cell null.
			str = new String[showField.length];
			for (int i = 0; i < showField.length; i++) {
				try {
					str[i] = object.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return str;
	}

	// 权限.
	private boolean pdQx() {
		SharedPreferences spf = this.getSharedPreferences("policeInfo", Context.MODE_APPEND);
		String zw = spf.getString("zw", null);
		// A "zw" preference equal to "true" grants access to every row. Otherwise the row's
		// registrant must equal the officer: for example, DJR "A01" with jyid "A01" passes. djr
		// must be set before this runs.
		if ("true".equals(zw) || djr.equals(djr_)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * 继续添加
	 */
	class OnClickAppendListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A blank or whitespace-only jgbh blocks adding; otherwise it is forwarded under the
			// key "JGBH".
			if (jgbh == null || jgbh.trim().length() <= 0) {
				Toast.makeText(CyryglList.this, "机构编号为空,不能添加从业人员", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent in = new Intent();
			in.putExtra("JGBH", jgbh);
			in.setClassName(CyryglList.this, addPageView);
			startActivity(in);
			// The list closes after launching the add page.
			finish();
		}
	}
}
