/*
 * Adapts parallel lists of titles, colour resource ids and enabled flags into a list of colour
 * swatches with captions. Views are built once per position, cached in m_ViewMap and reused
 * instead of convertView. getView sets the swatch colour only when it builds a view, but it
 * reapplies the title and its enabled or disabled colour on every call. setChildViewEnable flips a
 * flag and refreshes the list, and the array form of AppendData replaces all data and clears the
 * cache.
 */
package com.lk.ui.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*****************************************
 * 颜色色块适配器
 * 颜色色块列表显示组件适配器
 ****************************************/
public class ColorBlockAdapter extends BaseAdapter {
	/**
	 * Created lazily by AppendData, so getCount and getItem need at least one AppendData call
	 * first.
	 */
	private List<String> m_titleArray = null;
	private List<Integer> m_colorArray = null;
	private Context m_context = null;
	/**
	 * Defaults to true for each appended item; the index matches the title and colour lists.
	 */
	private List<Boolean> m_enableArray = null;
	/**
	 * Keyed by position; an entry lives until the array form of AppendData clears the map.
	 */
	private Map<Integer,View> m_ViewMap = new HashMap();
	public ColorBlockAdapter(Context applicationContext) {
		m_context = applicationContext;
		if(m_enableArray == null)
			m_enableArray = new ArrayList();
	}

	/**
	 * Appends to the end without clearing the cache, so earlier cached views stay as they are.
	 */
	public void AppendData(String sTitle,int color_resid)
	{
		if(m_titleArray == null)
			m_titleArray = new ArrayList();
		if(m_colorArray == null)
			m_colorArray = new ArrayList();
		m_titleArray.add(sTitle);
		m_colorArray.add(color_resid);
		m_enableArray.add(true);
	}
	
	public void AppendData(String[] titleArray,int[] colorResidArray)
	{
		// Ignores the call when either array is null or there are fewer colours than titles.
		// Example: 3 titles with 2 colours changes nothing, while extra colours beyond the titles
		// are dropped.
		if(titleArray == null || colorResidArray == null)
			return;
		if(colorResidArray.length < titleArray.length)
			return;
		if(m_titleArray == null)
			m_titleArray = new ArrayList();
		if(m_colorArray == null)
			m_colorArray = new ArrayList();
		m_titleArray.clear();
		m_colorArray.clear();
		m_enableArray.clear();
		// Clearing the cache forces every row to be rebuilt, so the new colours are shown.
		m_ViewMap.clear();
		for(int i=0;i<titleArray.length;i++)
		{
			m_titleArray.add(titleArray[i]);
			m_colorArray.add(colorResidArray[i]);
			m_enableArray.add(true);
		}
	}
	/******************************************************
	 * 
	 * 继承方法
	 * 
	 ******************************************************/
	@Override
	public int getCount() {
		return m_titleArray.size();
	}

	@Override
	public Object getItem(int position) {
		return m_titleArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; each position keeps its own cached view.
		View view = m_ViewMap.get(position);
		
		if(view == null)
		{
			// The colour block is set only when the view for a position is first built. A cached
			// view keeps its colour until AppendData replaces the data.
			view = LayoutInflater.from(m_context).inflate(R.layout.ctrl_colorblock_list_item, null);
			ColorBlockPaintView viewColor = (ColorBlockPaintView)view.findViewById(R.id.colorBrock);
			// The colour list holds resource ids, resolved here through Activity resources, so
			// m_context must be an Activity.
			int color = ((Activity)m_context).getResources().getColor(m_colorArray.get(position));
			viewColor.setBackgroundColor(color);
			m_ViewMap.put(position, view);
		}
		TextView titleView = (TextView)view.findViewById(R.id.colorTitle);
		titleView.setText(m_titleArray.get(position));	
		int useColor = ((Activity)m_context).getResources().getColor(R.color.black);		
		int unuseColor = ((Activity)m_context).getResources().getColor(R.color.ctrl_item_text_unable_color);
		boolean bEnable = true;
		// A position without a flag is treated as enabled.
		if(m_enableArray != null)
			if(m_enableArray.size() > position)
		    	bEnable = m_enableArray.get(position);
		if(bEnable)
			titleView.setTextColor(useColor);
		else
			titleView.setTextColor(unuseColor);
		return view;
	}
	
	//设置不可用
	public void setChildViewEnable(boolean bEnable,int position)
	{
		// A negative position or one past the end is ignored silently. Example: with 3 items,
		// position 3 changes nothing.
		if(position >= 0)
		{
			if(m_enableArray != null)
			{
				if(m_enableArray.size() > position)
				{
					m_enableArray.set(position, bEnable);
					// The refresh calls getView again, which reapplies the text colour to the
					// cached view.
					notifyDataSetChanged();
				}
			}
		}
	}
}
