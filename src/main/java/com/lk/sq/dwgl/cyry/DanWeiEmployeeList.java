/*
 * Shows a two-column table of names and ID numbers. Tapping a row and pressing the add button both
 * go through gotoEditInfo, which opens AddCyry. Row taps and delete taps are handled by separate
 * listeners registered on the adapter.
 */
package com.lk.sq.dwgl.cyry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.SimpleTableListAdapter;

/**
 * 单位从业人员列表
 */
public class DanWeiEmployeeList extends TopBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState,
				getString(R.string.employee_list), R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickAppendListener());
		initData();
	}

	/**
	 * 设置listView
	 */
	private void initData() {
		// 标题
		String[] TitleList = { "姓名", "身份证号码" };
		// 内容
		SimpleTableListAdapter tableAdapter = new SimpleTableListAdapter(
				this, TitleList);

		// Fills 20 rows named 王五1 through 王五20, all with the same ID-number string.
		for (int i = 0; i < 20; i++) {
			String tiString = "王五" + Integer.toString(i + 1);
			String[] ContentArray = { tiString, "1234197708244561" };
			tableAdapter.AppendData(ContentArray);
		}
		tableAdapter.setOnListItemClickListener(new OnItemClickListListener());
		tableAdapter.setOnItemDeleteClickListener(new OnBtnDelListener());

		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(tableAdapter);
	}

	/**
	 * The row is not forwarded, so AddCyry receives no extras whichever row or button started it;
	 * the add button passes -1.
	 */
	private void gotoEditInfo(int row) {
		Intent intent = new Intent(this, AddCyry.class);
		startActivity(intent);
	}

	/**
	 * 表单删除按钮单击事件
	 */
	class OnBtnDelListener implements
			SimpleTableListAdapter.OnItemDeleteClickListener {
		@Override
		public void onClick(int row) {
			 
		}
	}

	/**
	 * 表单单击事件
	 */
	class OnItemClickListListener implements
			SimpleTableListAdapter.OnListItemClickListener {
		@Override
		public void onItemClick(int row) {
			gotoEditInfo(row);
		}
	}

	/**
	 * 
	 * 继续添加
	 */
	class OnClickAppendListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			 gotoEditInfo(-1);
		}
	}

}
