/*
 * Shows a four-row data-entry menu under a custom title bar; tapping a row opens the matching add
 * screen rather than a search. onCreate requests the custom title, sets the list layout and title
 * text, then calls initlistview. initlistview builds one map per row from the parallel imagesId
 * and itemName arrays and binds them with a SimpleAdapter. Its listener maps positions 0 to 3 onto
 * LkAddActivity, HouseAddActivity, DwAddActivity and SqCjAddActivity.
 */
package com.lk.sq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.dwgl.dwxx.DwAddActivity;
import com.lk.sq.fw.fwadd.HouseAddActivity;
import com.lk.sq.lk.dj.LkAddActivity;
import com.lk.sq.sqcj.SqCjAddActivity;
import com.lk.ui.TopBarActivity;
import com.lk.util.Validate;

import java.util.ArrayList;
import java.util.HashMap;

public class XxcjMacageActivity extends TopBarActivity {
	private ListView listview;
	/**
	 * Read by index together with itemName: for example, index 2 pairs R.drawable.dwgl with the
	 * third label, and tapping that row takes the position == 2 branch, which opens DwAddActivity.
	 */
	private int[] imagesId = { R.drawable.temporary_population,R.drawable.permanent_population, R.drawable.dwgl, R.drawable.sqxx };
	private String[] itemName = { "流口登记","房屋登记", "单位登记", "社情采集" };
	private TextView tvTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.gl_items);
		// Set after setContentView, so the custom title layout is in place before tleText is
		// looked up on the next line.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_cx);	
		tvTitle = (TextView) findViewById(R.id.tleText);
		tvTitle.setText("信息采集");
		initlistview();
	}

	private void initlistview() {
		listview = (ListView) findViewById(R.id.mlistView);
		ArrayList<HashMap<String, Object>> isItem = new ArrayList<HashMap<String, Object>>();
		// The loop length follows imagesId, so itemName needs at least as many entries.
		for (int i = 0; i < imagesId.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", imagesId[i]);
			map.put("ItemTitle", itemName[i]);
			isItem.add(map);
		}

		SimpleAdapter sim = new SimpleAdapter(this, isItem,
				R.layout.complex_list_item, new String[] { "ItemImage",
						"ItemTitle" }, new int[] { R.id.ItemImage,
						R.id.ItemTitle });
		listview.setAdapter(sim);
		listview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent();
				if (position == 0) {
					// When Validate.isFastClick() returns true, the tap ends here and no screen is
					// opened.
					if (Validate.isFastClick())
						return;
					i = new Intent();
					i.setClass(XxcjMacageActivity.this, LkAddActivity.class);
					startActivity(i);
				}
				if (position == 1) {
					if (Validate.isFastClick())
						return;
					i = new Intent();
					i.setClass(XxcjMacageActivity.this, HouseAddActivity.class);
					startActivity(i);
				}
				if (position == 2) {
					if (Validate.isFastClick())
						return;
					i = new Intent();
					i.setClass(XxcjMacageActivity.this, DwAddActivity.class);
					startActivity(i);
				}
				if (position == 3) {
					if (Validate.isFastClick())
						return;
					i = new Intent();
					i.setClass(XxcjMacageActivity.this, SqCjAddActivity.class);
					startActivity(i);
				}
			}
				
		});
	}
}
