/*
 * Builds a tab bar from a single-row GridView of titles above a ViewFlipper that holds the page of
 * the selected tab. m_views keeps the pages in the same order as the titles given to
 * HomeTabAdapter, so one grid position indexes both. Clicks, setData and appendView all route
 * through selectGridViewItem. It recolors the newly selected tab and the one in m_lastSelIndex,
 * then swaps the page into the flipper.
 */
package com.lk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lk.R;
import com.lk.ui.adapter.HomeTabAdapter;

import java.util.ArrayList;

public class HomeTabLayout extends RelativeLayout {
	private GridView mGridView = null;
 	private ViewFlipper mViewFlipper = null;
	private boolean m_bInitView = false;
	
	ArrayList<View> m_views = new ArrayList<View> ();
	private HomeTabAdapter m_adapter = null;
	/**
	 * Position highlighted last, or -1 before any selection; on the next selection only this tab's
	 * colors are restored.
	 */
	private int m_lastSelIndex = -1;
	
	public class TabItemData {
		public String itemLabel;
		public View v;
	}
	
	public HomeTabLayout(Context context) {
		super(context);
		createViews();
	}
	
	public HomeTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		createViews();
	}
	
	private void createViews() {
		if(!m_bInitView) {
			// Inflating with this as root attaches the layout to this view; the cast needs the
			// context to be an Activity.
			View root = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.home_tab_layout, this);
			mGridView = (GridView) root.findViewById(R.id.main_view_grid);
			mGridView.setHorizontalSpacing(0);
			mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					selectGridViewItem(position);
				}
			});
			
			mViewFlipper = (ViewFlipper) root.findViewById(R.id.main_view_flipper);
			m_bInitView = true;
		}
	}
	
	/**
	 * Null or empty input is ignored. The views replace the contents of m_views, so entries from
	 * earlier calls are dropped.
	 */
	public void setData(ArrayList<TabItemData> _data) {
		if (_data == null || _data.size() < 1) {
			return;
		}
		
		ArrayList<String> titles = new ArrayList<String>(); 
		m_views.clear();
		for(int i=0; i<_data.size(); ++i) {
			TabItemData item = _data.get(i);
			m_views.add(item.v);
			titles.add(item.itemLabel);
		}
		
		// One column per tab keeps all titles on a single row.
		mGridView.setNumColumns(_data.size());
		
		if(m_adapter == null) {
			m_adapter = new HomeTabAdapter(getContext());
			mGridView.setAdapter(m_adapter);
		}
		m_adapter.setData(titles);
		selectGridViewItem(0);
	}
	
	public void appendView(String label, View v) {
		if(m_adapter == null) {
			m_adapter = new HomeTabAdapter(getContext());
			mGridView.setAdapter(m_adapter);
		}
		// Computed before the view is added, so size()+1 equals the new tab count; selection then
		// resets to the first tab.
		mGridView.setNumColumns(m_views.size()+1);
		m_adapter.appendData(label);
		m_views.add(v);
		selectGridViewItem(0);
	}
	
	public void selectGridViewItem(int position) {
		// Positions past the last page are ignored; a negative position is not checked here.
		if (position > m_views.size() - 1) {
			return;
		}
		if (!m_bInitView) {
			return;
		}
		
		// Iterates only the grid's current child views, so titles not yet laid out are not
		// recolored.
		for(int i=0; i<mGridView.getChildCount(); ++i) {
			View curV = mGridView.getChildAt(i);
			TextView title = (TextView) curV.findViewById(R.id.home_tab_item_title);
			ImageView img = (ImageView)curV.findViewById(R.id.home_tab_item_bottom_pressed);
			if(i == position) {
				title.setTextColor(getContext().getResources().getColor(R.color.tab_text_color_pressed));
				img.setImageResource(R.color.tab_text_color_pressed);
			} else if(i == m_lastSelIndex) {
				title.setTextColor(getContext().getResources().getColor(R.color.tab_text_color_normal));
				img.setImageResource(R.color.white);
			}
		}
		
		m_lastSelIndex = position;
		View view = m_views.get(position); 
		// The flipper holds only the selected page, and showNext with a single child keeps that
		// page displayed.
		mViewFlipper.removeAllViews();
		mViewFlipper.addView(view);
		mViewFlipper.showNext();
	}
}
