/*
 * Shows a list of records passed in as a JSON array string in the "jsons" extra, one row per
 * object, with an edit button on each row and an add button in the top bar. Row cells come from
 * the keys in getName, and their count from showField. Tapping a row's edit button opens
 * FdssUpdateActivity with that row's fields, but only after pdQx allows it; otherwise a toast is
 * shown. The parsed array is kept in arr and shared by row building and click handling, and both
 * the add and edit actions finish this list after launching the next screen.
 */
package com.lk.sq.dwgl.fdss;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FdssglList extends TopBarActivity {
	private String jgbh;// 获取机构编号
	private String djr;// 获取登记人的id
	private String djr_;// 获取登陆人的id
	private String jsons;// 获取表格中查询数据json
	private String[] showField;// 显示字段
	private String[] getName;// 传递参数名字
	/**
	 * Parsed rows, filled once in createListViewLayout; the click handler reads a row from it by
	 * the same index the adapter reports. Null when there is nothing to show.
	 */
	private JSONArray arr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "发电设施",
				R.drawable.control_back, "添加");
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		createListViewLayout();
	}

	/**
	 * showField and getName are used as parallel arrays: getStr reads getName[i] for every index
	 * of showField, so getName must be at least as long as showField.
	 */
	private void createListViewLayout() {
		Intent getIn = getIntent();
		// 从Intent中获取数据
		jsons = getIn.getStringExtra("jsons");
		jgbh = getIn.getStringExtra("jgbh");
		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");

		// 创建数据列表按钮的标题
		String[] BtnTextList = { "修改" };
		// 创建一个TableListAdapter，作为数据列表的数据适配器
		final TableListAdapterOne tableAdapter = new TableListAdapterOne(this,
				showField, BtnTextList);

		// When arr is null the adapter gets no rows. An object that fails to read is skipped and
		// the loop continues with the next one.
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

		tableAdapter
				.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
					@Override
					public void onItemClick(int row, int col) {
						doItemClick(row, col);
					}
				});

		ListView listView = (ListView) findViewById(R.id.list_view);
		// 加入适配器到列表框
		listView.setAdapter(tableAdapter);
	}

	/**
	 * 按钮点击事件
	 * 
	 * @param row
	 * @param col
	 */
	private void doItemClick(int row, int col) {
		// Column 0 is the only button, because BtnTextList holds a single title; clicks on any
		// other column do nothing.
		switch (col) {
		case 0:
			gotoManage(row);

			break;
		}

	}

	/**
	 * 修改
	 * 
	 * @param row
	 */
	private void gotoManage(int row) {

		try {
			// djr (the row's DJR) and djr_ (the stored "jyid") must both be set before pdQx runs,
			// since pdQx compares these two fields.
			djr = arr.getJSONObject(row).getString("DJR");
			SharedPreferences spf = getSharedPreferences("policeInfo",
					Context.MODE_PRIVATE);
			djr_ = spf.getString("jyid", null);
			
			if (pdQx()) {
				// The map passed as "data_map" is always empty; the row values go in the separate
				// extras below.
				HashMap<String, Object> map = new HashMap<String, Object>();
				Intent i = new Intent(FdssglList.this, FdssUpdateActivity.class);
				i.putExtra("data_map", map);
				i.putExtra("fdssbh", arr.getJSONObject(row).getString("FDSSBH"));
				i.putExtra("lx", arr.getJSONObject(row).getString("LX_NAME"));
				i.putExtra("sl", arr.getJSONObject(row).getString("SL"));
				i.putExtra("jgbh", jgbh);
				startActivity(i);
				// Finishing here means pressing back from the edit screen does not return to this
				// stale list.
				finish();
			}else {
				Toast.makeText(FdssglList.this, "不是本人登记信息，无权修改！",Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加
	 * 
	 */
	class OnClickSaveListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(FdssglList.this, FdssAddActivity.class);
			i.putExtra("jgbh", jgbh);
			startActivity(i);
			finish();

		}
	}

	/**
	 * 得到数组
	 * 
	 * @param str
	 * @return
	 */
	public JSONArray getArray(String str) {
		try {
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
	 * 得到字符串
	 */
	public String[] getStr(JSONObject obj) {
		if (!obj.equals(null)) {
			String[] str = new String[showField.length];
			for (int i = 0; i < showField.length; i++) {
				try {
					str[i] = obj.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return str;
		}
		return null;
	}
	/**
	 * 判断是否是管理员或者本人
	 * 
	 * @return
	 */
	private boolean pdQx() {
		SharedPreferences spf = getSharedPreferences("policeInfo",
				Context.MODE_APPEND);
		String zw = spf.getString("zw", null);
		if ("true".equals(zw)) {
			return true;
		} else if (djr.equals(djr_)) {
			return true;
		}
		return false;
	}
}
