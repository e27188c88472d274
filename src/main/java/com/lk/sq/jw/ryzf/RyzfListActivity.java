/*
 * Shows a person's work entries, received as a JSON array string in the launching intent, as table
 * rows. Each column's heading comes from showField and its value from the matching key in getName.
 * The right-hand button opens RyzfAddActivity for the same rybh and closes this list.
 */
package com.lk.sq.jw.ryzf;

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

public class RyzfListActivity extends TopBarActivity {
	private String rybh;// 境外人员编号
	private String[] showField;// 显示字段（中文）
	private String[] getName;// 显示字段（英文）
	private String jsons;
	private JSONArray arr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 调用父类onCreateActivity方法，设置本界面属性
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "境外人员日常走访", R.drawable.control_back,
				"添加");
		// 设置顶部栏目左侧按钮的监听事件
		setLeftBtnListener(new TopBarActivity.OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		createListViewLayout();
	}

	// 定义函数创建列表视图
	private void createListViewLayout() {
		Intent getIn = getIntent();
		jsons = getIn.getStringExtra("jsons");
		rybh = getIn.getStringExtra("rybh");

		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
		// 设置操作按钮文字
		String[] BtnTextList = { "暂无操作" };

		TableListAdapterOne tableAdapter = new TableListAdapterOne(RyzfListActivity.this, showField, BtnTextList);

		// getArray returns null for null, empty, unparsable or zero-length input, which leaves the
		// table without rows.
		arr = getArray(jsons);
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				try {
					// An element that is not a JSON object is logged and skipped, and the
					// remaining rows still load.
					tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// 所有表格加载完成后再设置点击监听器
		tableAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
			@Override
			public void onItemClick(int row, int col) {
				doItemClick(row, col);
			}
		});

		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(tableAdapter);
	}

	private void doItemClick(int row, int col) {
		// Only column 0 responds, and gotoManage just shows a fixed toast.
		switch (col) {
		case 0:
			gotoManage(row);
			return;
		default:
			break;
		}

	}

	private void gotoManage(int row) {
		Toast.makeText(RyzfListActivity.this, "没有符合条件的记录，请重新查询！", Toast.LENGTH_SHORT).show();
	}

	// 解析JSON数组，为空或解析失败时返回null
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

	public String[] getStr(JSONObject obj) {
		String[] str = null;
		if (!obj.equals(null)) {
			// One cell is built per shown field; for example, three labels give three cells read
			// from GZXXLB, GZXXBT and DJRQ.
			str = new String[showField.length];
			for (int j = 0; j < showField.length; j++) {
				try {
					// A missing key is logged and leaves that cell null.
					str[j] = obj.getString(getName[j]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return str;
		} else {
			return str;
		}
	}

	class OnClickSaveListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(RyzfListActivity.this, RyzfAddActivity.class);
			i.putExtra("rybh", rybh);
			startActivity(i);
			// The list is closed because a successful save in the add screen opens a fresh list
			// with the reloaded data.
			RyzfListActivity.this.finish();
		}
	}

}
