/*
 * Shows a two-row menu under a custom title bar and opens a search screen for the tapped row.
 * onCreate prepares the window and title, then initlistview turns the parallel imagesId and
 * itemName arrays into one map per row and binds them through a SimpleAdapter. It then attaches a
 * listener that maps the tapped position to HouseSearchActivity or FwxcSearchActivity.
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
import com.lk.sq.fw.HouseSearchActivity;
import com.lk.sq.fw.fwxc.FwxcSearchActivity;
import com.lk.ui.TopBarActivity;
import com.lk.util.Validate;

import java.util.ArrayList;
import java.util.HashMap;

public class FwMacageActivity extends TopBarActivity {
	private ListView listview;
	/**
	 * Parallel to itemName: index i supplies the icon and label of row i, and the same index is
	 * the position tested in onItemClick.
	 */
	private int[] imagesId = { R.drawable.hotel_management,R.drawable.key_population_info };
	private String[] itemName = { "房屋管理","工作巡查"};
	private TextView tvTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, because Android throws if a window feature is requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.gl_items);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_cx);

		tvTitle = (TextView) findViewById(R.id.tleText);
		tvTitle.setText("房屋管理服务");
		initlistview();
	}

	private void initlistview() {
		listview = (ListView) findViewById(R.id.mlistView);
		ArrayList<HashMap<String, Object>> isItem = new ArrayList<HashMap<String, Object>>();
		// The loop bound comes from imagesId, so itemName must have at least as many entries; both
		// hold two here.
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
				// Positions follow array order, so the first row opens HouseSearchActivity and the
				// second opens FwxcSearchActivity; any other position starts nothing.
				if (position == 0) {
					// When Validate.isFastClick() returns true, the handler returns here and no
					// activity is started.
					if (Validate.isFastClick())
						return;
					i = new Intent();
					i.setClass(FwMacageActivity.this, HouseSearchActivity.class);
					startActivity(i);
				}
				if (position == 1) {
					if (Validate.isFastClick())
						return;
					i = new Intent();
					i.setClass(FwMacageActivity.this, FwxcSearchActivity.class);
					startActivity(i);
				}
				
			}
		});
	}
}
