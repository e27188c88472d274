/*
 * Supplies tab rows for an adapter-backed list from a list of label strings, inflating each row
 * once and reusing it through a TabItemView kept in the view's tag. setData or appendData fill the
 * labels, getCount reports them, and getView hands each row to bindView. bindView draws the row at
 * position 0 in the pressed colour and every other row in the normal colour.
 */
package com.lk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lk.R;

import java.util.ArrayList;

public class HomeTabAdapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * setData stores the caller's list reference itself, so later changes the caller makes to that
	 * list show up here.
	 */
	private ArrayList<String> mTagList = null;

	public class TabItemView {
		public ImageView bottomImg = null;
		public TextView labelView = null;
	}

	/**
	 * The context must be an Activity, because getView casts it to get a layout inflater.
	 */
	public HomeTabAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<String> tag) {
		mTagList = tag;
	}

	
	public void appendData(String label) {
		if (mTagList == null) {
			mTagList = new ArrayList<String>();
		}
		mTagList.add(label);
	}
	
	@Override
	public int getCount() {
		return mTagList == null ? 0 : mTagList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		if (mTagList == null) {
			return null;
		}
		TabItemView itemV;
		if (view == null) {
			itemV = new TabItemView();
			view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.home_tab_item_layout, null);
			itemV.labelView = (TextView) view
					.findViewById(R.id.home_tab_item_title);
			itemV.bottomImg = (ImageView) view
					.findViewById(R.id.home_tab_item_bottom_pressed);
			view.setTag(itemV);
		} else {
			itemV = (TabItemView) view.getTag();
		}
		bindView(itemV, position);
		return view;
	}

	private void bindView(TabItemView itemV, int position) {
		TextView textview = itemV.labelView;
		textview.setText(mTagList.get(position));

		ImageView img = itemV.bottomImg;
		// Only the first row gets the pressed look, and its bottom image takes the pressed colour
		// resource; other rows get a white image.
		if (position == 0) {
			textview.setTextColor(mContext.getResources().getColor(
					R.color.tab_text_color_pressed));
			img.setImageResource(R.color.tab_text_color_pressed);
		} else {
			textview.setTextColor(mContext.getResources().getColor(
					R.color.tab_text_color_normal));
			img.setImageResource(R.color.white);
		}
	}
}
