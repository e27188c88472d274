/*
 * Shows a four-row menu under a custom title bar and opens a search screen for the tapped row;
 * XxglMacageActivity reaches it from its last row. onCreate requests the custom title, sets the
 * list layout and title text, then calls initlistview. initlistview turns the parallel imagesId
 * and itemName arrays into row maps for a SimpleAdapter. Its listener maps positions 0 to 3 onto
 * RczfSearchActivity, QxjSearchActivity, ZdrySearchActivity and TsqtSearchActivity.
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
import com.lk.sq.tsqt.TsqtSearchActivity;
import com.lk.sq.zdry.ZdrySearchActivity;
import com.lk.sq.zdry.qxj.QxjSearchActivity;
import com.lk.sq.zdry.rczf.RczfSearchActivity;
import com.lk.ui.TopBarActivity;
import com.lk.util.Validate;

import java.util.ArrayList;
import java.util.HashMap;

public class ZdryMacageActivity extends TopBarActivity {
	private ListView listview;
	/**
	 * Index-aligned with itemName and with the position branches below, so reordering one of them
	 * means reordering all three.
	 */
	private int[] imagesId = { R.drawable.key_population_info,R.drawable.qxjgl, R.drawable.work_object,R.drawable.drug_addict_person };
	private String[] itemName = { "日常走访","请销假查询", "重点人员日常管理", "特殊群体日常管理"};
	private TextView tvTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects feature requests once content is
		// set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.gl_items);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_cx);

		tvTitle = (TextView) findViewById(R.id.tleText);
		tvTitle.setText("重点人员管理服务");
		initlistview();
	}

	private void initlistview() {
		listview = (ListView) findViewById(R.id.mlistView);
		ArrayList<HashMap<String, Object>> isItem = new ArrayList<HashMap<String, Object>>();
		// Bounded by imagesId, so itemName must be at least as long; both hold four entries.
		for (int i = 0; i < imagesId.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", imagesId[i]);
			map.put("ItemTitle", itemName[i]);
			isItem.add(map);
		}

		// The two-element from and to arrays pair by index: the Integer drawable id under
		// "ItemImage" goes to R.id.ItemImage and the label under "ItemTitle" goes to
		// R.id.ItemTitle.
		SimpleAdapter sim = new SimpleAdapter(this, isItem,
				R.layout.complex_list_item, new String[] { "ItemImage",
						"ItemTitle" }, new int[] { R.id.ItemImage,
						R.id.ItemTitle });
		listview.setAdapter(sim);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent();
				if (position == 0) {
					// A true result from Validate.isFastClick() ends the handler before any
					// activity is started.
					if (Validate.isFastClick())
						return;
					i = new Intent();
					i.setClass(ZdryMacageActivity.this, RczfSearchActivity.class);
					startActivity(i);
				}	
				if (position == 1) {
					if (Validate.isFastClick())
						return;
					i = new Intent();
					i.setClass(ZdryMacageActivity.this, QxjSearchActivity.class);
					startActivity(i);
				}
				if (position == 2) {
					if (Validate.isFastClick())
						return;
					i = new Intent();
					i.setClass(ZdryMacageActivity.this, ZdrySearchActivity.class);
					startActivity(i);
				}
				if (position == 3) {
					if (Validate.isFastClick())
						return;
					i = new Intent();
					i.setClass(ZdryMacageActivity.this, TsqtSearchActivity.class);
					startActivity(i);
				}
			}
		});
	}
}
