/*
 * Shows a four-row menu under a custom title bar and opens one of four search activities for the
 * tapped row. onCreate requests the custom title feature, sets the list layout and title text,
 * then calls initlistview. initlistview turns the parallel imagesId and itemName arrays into row
 * maps for a SimpleAdapter. Its listener maps positions 0 to 3 onto CkSearchActivity,
 * LkSearchActivity, JwSearchActivity and WlRySearchActivity in that order. XxglMacageActivity
 * opens this screen from its first row.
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
import com.lk.sq.ck.CkSearchActivity;
import com.lk.sq.jw.JwSearchActivity;
import com.lk.sq.lk.LkSearchActivity;
import com.lk.sq.wl.WlRySearchActivity;
import com.lk.ui.TopBarActivity;
import com.lk.util.Validate;

import java.util.ArrayList;
import java.util.HashMap;

public class RkGlActivity extends TopBarActivity {
	private ListView listview;
	/**
	 * Both arrays hold four entries, so adding a row means adding to each array and adding a
	 * matching position branch in onItemClick.
	 */
	private int[] imagesId = { R.drawable.resident_sign,R.drawable.search_person, R.drawable.hotel_management, R.drawable.hotel_lodget_info };
	private String[] itemName = { "户籍人员","流动人员", "境外人员", "无户人员" };
	private TextView tvTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.gl_items);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_cx);
		tvTitle = (TextView) findViewById(R.id.tleText);
		tvTitle.setText("人口管理");
		initlistview();
	}

	private void initlistview() {
		listview = (ListView) findViewById(R.id.mlistView);
		ArrayList<HashMap<String, Object>> isItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < imagesId.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", imagesId[i]);
			map.put("ItemTitle", itemName[i]);
			isItem.add(map);
		}

		// Each key in the from array must match a key put into the row maps; its value is bound to
		// the view at the same index of the to array, so "ItemImage" fills R.id.ItemImage.
		SimpleAdapter sim = new SimpleAdapter(this, isItem,
				R.layout.complex_list_item, new String[] { "ItemImage",
						"ItemTitle" }, new int[] { R.id.ItemImage,
						R.id.ItemTitle });
		listview.setAdapter(sim);
		listview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent();
				// A position matches at most one of these separate ifs, so a tap starts at most
				// one activity; a position above 3 starts nothing.
				if (position == 0) {
					if (Validate.isFastClick())
						return;
					i = new Intent();
					i.setClass(RkGlActivity.this, CkSearchActivity.class);
					startActivity(i);
				}if (position == 1) {
					if (Validate.isFastClick())
						return;
					i = new Intent();
					i.setClass(RkGlActivity.this, LkSearchActivity.class);
					startActivity(i);
				}if (position == 2) {
					if (Validate.isFastClick())
						return;
					i = new Intent();
					i.setClass(RkGlActivity.this, JwSearchActivity.class);
					startActivity(i);
				}
				if (position == 3) {
					if (Validate.isFastClick())
						return;
					i = new Intent();
					i.setClass(RkGlActivity.this, WlRySearchActivity.class);
					startActivity(i);
				}
				
			}
		});
	}
}
