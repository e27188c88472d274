/*
 * Shows a four-row menu that leads into other list screens of this package. onCreate sets up the
 * custom title and list, then initlistview builds row maps from the parallel imagesId and itemName
 * arrays for a SimpleAdapter. The click listener starts RkGlActivity, DwSearchActivity,
 * HouseSearchActivity or ZdryMacageActivity for positions 0 to 3. Two of these targets are
 * themselves menus built the same way, so choices nest two levels deep.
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
import com.lk.sq.dwgl.dwxx.DwSearchActivity;
import com.lk.sq.fw.HouseSearchActivity;
import com.lk.ui.TopBarActivity;
import com.lk.util.Validate;

import java.util.ArrayList;
import java.util.HashMap;

public class XxglMacageActivity extends TopBarActivity {
	private ListView listview;
	/**
	 * Index-aligned with itemName and with the position branches in onItemClick, so reordering one
	 * of them means reordering all three.
	 */
	private int[] imagesId = { R.drawable.group_events,R.drawable.dwgl, R.drawable.permanent_population, R.drawable.resident_management };
	private String[] itemName = { "人口管理","单位管理", "房屋管理", "工作对象" };
	private TextView tvTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.gl_items);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_cx);	
		tvTitle = (TextView) findViewById(R.id.tleText);
		tvTitle.setText("信息管理");
		initlistview();
	}

	private void initlistview() {
		listview = (ListView) findViewById(R.id.mlistView);
		ArrayList<HashMap<String, Object>> isItem = new ArrayList<HashMap<String, Object>>();
		// The loop length follows imagesId, so itemName needs at least as many entries; both hold
		// four here.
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
				// Row 0 shows the first label and opens RkGlActivity, whose own list then offers
				// four search screens.
				if (position == 0) {
					if (Validate.isFastClick())
						return;
					i = new Intent();
					i.setClass(XxglMacageActivity.this, RkGlActivity.class);
					startActivity(i);
				}
				if (position == 1) {
					if (Validate.isFastClick())
						return;
					i = new Intent();
					i.setClass(XxglMacageActivity.this, DwSearchActivity.class);
					startActivity(i);
				}
				// This opens the same HouseSearchActivity that FwMacageActivity opens from its
				// first row.
				if (position == 2) {
					if (Validate.isFastClick())
						return;
					i = new Intent();
					i.setClass(XxglMacageActivity.this, HouseSearchActivity.class);
					startActivity(i);
				}
				if (position == 3) {
					// A true result from Validate.isFastClick() ends the handler before
					// ZdryMacageActivity is started.
					if (Validate.isFastClick())
						return;
					i = new Intent();
					i.setClass(XxglMacageActivity.this, ZdryMacageActivity.class);
					startActivity(i);
				}
				
			}
		});
	}
}
