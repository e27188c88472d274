/*
 * Shows a help screen with two entries, each an icon and a title, and opens a separate screen for
 * whichever entry is tapped. initMvp sets the layout and colours the title bar, then initlistview
 * pairs imagesId and itemName by index into maps that a SimpleAdapter binds to row views. The
 * click listener routes by list position and drops taps that Validate.isFastClick reports as fast.
 */
package com.lk.index;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lk.R;
import com.lk.util.Validate;
import com.lk.xtsz.cjwt.CjwtActivity;
import com.lk.xtsz.xtgg.XxggActivity;

import edition.lkapp.common.view.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 类 名： HelpActivity<br/>
 * 类描述：帮助页面<br/>
 *
 */
public class HelpActivity extends BaseActivity {

	private ListView listview;

	/**
	 * imagesId and itemName are read by the same index, so both must keep the same length and
	 * order; positions 0 and 1 also decide the click routing below.
	 */
	private int[] imagesId = { R.drawable.new_xzs_bbgs,R.drawable.cjwt };
	
	private String[] itemName = { "版本公告", "常见问题解答"};

	@Override
	protected int getStatusBarColor() {
		return STATUS_BLUE;
	}

	@Override
	protected void initMvp() {
		setContentView(R.layout.activity_help);

		listview = (ListView) findViewById(R.id.mlistView);
		
		TextView mTvTitle = (TextView)findViewById(R.id.tv_title);
		((View)mTvTitle.getParent()).setBackgroundColor(STATUS_BLUE);
		mTvTitle.setText("帮助");
		initlistview();
	}

	private void initlistview() {
		listview = (ListView) findViewById(R.id.mlistView);
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < imagesId.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			// These keys must match the from-array given to the SimpleAdapter below.
			item.put("ItemImage", imagesId[i]);
			item.put("ItemTitle", itemName[i]);
			data.add(item);
		}
		// Each key in the from-array is bound to the view id at the same index of the to-array in
		// every complex_list_item row.
		SimpleAdapter adapter = new SimpleAdapter(
				this, 
				data, 
				R.layout.complex_list_item,
				new String[] { 
						"ItemImage", "ItemTitle" },
				new int[] { R.id.ItemImage, R.id.ItemTitle });
		listview.setAdapter(adapter);
		/* 事件响应 */
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Positions other than 0 and 1 do nothing, so a new entry needs its own branch
				// here.
				if (position == 0) {
					// 版本公告
					if (Validate.isFastClick()) {
						return;
					}
					intent = new Intent();
					intent.setClass(HelpActivity.this, XxggActivity.class);
					startActivity(intent);
				} else if(position == 1){
					// 常见问题解答
					if (Validate.isFastClick()) {
						return;
					}
					intent = new Intent();
					intent.setClass(HelpActivity.this, CjwtActivity.class);
					startActivity(intent);
				}
			}
		});
	}
}
