/*
 * Adapter for the main menu grid. Position i shows ICONS[i] and NAMES[i] in a gridview_item row,
 * and the position also serves as the item id.
 */
package com.lk.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lk.R;

/**
 * The main screen's menu: one icon and name per entry, in the order MainActivity opens them
 * (信息采集, 信息管理, 综合查询, 系统设置).
 */
public class ImageAdapter extends BaseAdapter {

	/**
	 * ICONS and NAMES are parallel arrays and must keep the same length and order; getCount uses
	 * NAMES, so a name without an icon would throw in getView.
	 */
	private static final int[] ICONS = {R.drawable.sscj, R.drawable.sqgl, R.drawable.xxcx, R.drawable.account_management};
	private static final String[] NAMES = {"信息采集", "信息管理", "综合查询", "系统设置"};

	private final Context context;

	public ImageAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given; the icon and the name are both set each time,
		// so nothing from the old row carries over.
		View view = convertView != null ? convertView : View.inflate(context, R.layout.gridview_item, null);
		((ImageView) view.findViewById(R.id.ItemImageView)).setImageResource(ICONS[position]);
		((TextView) view.findViewById(R.id.ItemTextView)).setText(NAMES[position]);
		return view;
	}
}
