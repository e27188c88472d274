/*
 * Builds a list of collapsible groups, each a colour block, a title and a hidden grid of labelled
 * cells, and reports which cell was tapped. Callers append groups with AppendItemData, set a
 * listener, then attach the adapter; getView asks the matching DropDownItem to inflate its row
 * once and caches it by position. Tapping a row header toggles the cell grid and its arrow icon,
 * and tapping a cell highlights its label, un-highlights the last tapped label in the same group
 * and sends the group position and cell index to the listener. The context must be an Activity,
 * because colours are looked up through a cast to Activity.
 */
package com.lk.ui.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lk.R;
import com.lk.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DropDownAdapter extends BaseAdapter 
{
	/**
	 * Static, so it is shared by every instance of this adapter; a cell tap falls back to it only
	 * when the instance listener is null, and each SetOnTableClickListener call replaces it for
	 * all instances.
	 */
	public static OnTableClickListener m_onClickListener = null;
	
	private List<DropDownItem> m_DataList = null;
	/**
	 * Row views keyed by position; each row is inflated once and returned again on later calls, so
	 * the convertView handed in by the list is never used.
	 */
	private Map<Integer,View> m_ViewMap = new HashMap<Integer,View>();
	private Context 		m_context = null;
	private OnTableClickListener m_tableClickListener = null;
	
	public DropDownAdapter( Context context)
    {
        this.m_context = context;
    }
	
	/**
	 * Sets both the instance listener and the shared static one, so the most recent call on any
	 * instance becomes the fallback for all of them.
	 */
	public void SetOnTableClickListener( OnTableClickListener vbc)
	{
		m_onClickListener = vbc;
		m_tableClickListener = vbc;
	}
	
	/**
	 * The list is created lazily on the first append, and getCount reads it, so at least one item
	 * should be appended before the adapter is attached.
	 */
	public void AppendItemData( String sTitle, int resid, String[] sBtnNameArray)
	{
		if (this.m_DataList == null) 
		{
			this.m_DataList = new ArrayList<DropDownItem>();
		}
		m_DataList.add( new DropDownItem( sTitle, resid, sBtnNameArray ) );
	}
	
	public void AppendItemData( String sTitle, int resid, List<String> sBtnNameArray)
	{
		if (this.m_DataList == null) 
		{
			this.m_DataList = new ArrayList<DropDownItem>();
		}
		m_DataList.add( new DropDownItem( sTitle, resid, sBtnNameArray ) );
	}
	
	@Override
	public int getCount() 
	{
		return this.m_DataList.size();
	}
	
	@Override
	public Object getItem(int position) 
	{
		return this.m_DataList.get(position);
	}
	
	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View viewItem = this.m_ViewMap.get(position);
		if (viewItem == null)
		{
			// Only reached the first time a position is shown; later appends do not rebuild rows
			// that are already cached.
			DropDownItem dateItem = this.m_DataList.get(position);
			viewItem = dateItem.GetView( m_context, position);
			this.m_ViewMap.put(position, viewItem);
		}
		return viewItem;
	}
		
	class DropDownItem
	{
		private String m_sTitle = null;
		/**
		 * Holds a colour resource id, not a colour value; GetView resolves it through the
		 * Activity's resources.
		 */
		private int m_nColor = 0;
		private List<String> m_sBtnNameArray = null;
		View m_dropView = null;
		/**
		 * The label tapped most recently in this group, so the highlight moves between cells of
		 * one group without touching other groups.
		 */
		private TextView m_lastClTextView = null;
		
		/**
		 * Keeps the caller's list itself, whereas the array overload copies the names into a new
		 * ArrayList.
		 */
		DropDownItem( String sTitle, int resid, List<String> sBtnNameArray )
		{
			this.m_sTitle = sTitle;
			this.m_sBtnNameArray = sBtnNameArray;
			this.m_nColor = resid;
		}
		DropDownItem( String sTitle, int resid, String[] sBtnNameArray )
		{
			this.m_sTitle = sTitle;
			this.m_sBtnNameArray = new ArrayList<String>();
			for(int i = 0; i < sBtnNameArray.length; i++)
			{
				this.m_sBtnNameArray.add( sBtnNameArray[i] );
			}
			
			this.m_nColor = resid;
		}
		
		public View GetView( Context context, int position )
		{
			LayoutInflater layoutInflater = LayoutInflater.from(context);	
			View view = layoutInflater.inflate(R.layout.ctrl_dropdown_list_item, null);	
			
			ColorBlockPaintView viewColor = (ColorBlockPaintView)view.findViewById( R.id.DropDownColor );
			int     color   = ((Activity)m_context).getResources().getColor( this.m_nColor );
			viewColor.setBackgroundColor(color);
			
			TextView titleView = (TextView)view.findViewById(R.id.DropDownTitle);
			titleView.setText(this.m_sTitle);
			
			this.m_dropView = view.findViewById(R.id.DropDownBtnBox);
			TableLayout tableLayout = ( TableLayout )this.m_dropView.findViewById( R.id.person_list_item_content );

			int imin = 0, imax = 3;
		    tableLayout.setShrinkAllColumns(true);
		    tableLayout.setStretchAllColumns(true);
		    
		    tableLayout.removeAllViews();
		    
		    int iDataSize = this.m_sBtnNameArray.size();	
		    // Rows are the name count divided by three, rounded up: 7 names give 7 / 3 = 2 with
		    // remainder 1, so 3 rows, and the last row holds only index 6.
		    int iRecMax = iDataSize / imax;
			if ( iDataSize%imax > 0 )
				iRecMax+=1;
			
			for( int i = imin; i < iRecMax; i++ )
			{
				TableRow rowV = new TableRow(m_context);
				boolean bShowDevider = true;
				for( int j = 0; j < imax; j++ )
				{
					// The third column of each row hides its divider, so dividers appear only
					// between cells and never after the last column.
					if ( j == imax - 1 )
						bShowDevider = false;
					int nIndex = i*imax + j;
					if ( nIndex < iDataSize )
					{
						rowV.addView( this.getInnerView( position, nIndex, bShowDevider ) );
					}
				}
				TableLayout.LayoutParams params = new TableLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
				tableLayout.addView( rowV, params );
			}	
			
			// The grid starts collapsed; the header click below switches it between GONE and
			// VISIBLE and swaps the arrow between the up and right icons.
			this.m_dropView.setVisibility(View.GONE);
			final ImageView dropDownButton = (ImageView)view.findViewById(R.id.DropDownBtn);
			view.setOnClickListener( new View.OnClickListener(){
	            @Override
	            public void onClick(View v) 
	            {
	            	if ( m_dropView.getVisibility() == View.GONE )
					{
						m_dropView.setVisibility(View.VISIBLE);
						dropDownButton.setImageResource(R.drawable.icon_up);
					}
					else
					{
						m_dropView.setVisibility(View.GONE);
						dropDownButton.setImageResource(R.drawable.icon_right);
					}
	            }});
			return view;	
		}
		private View getInnerView( int nItem, int nIndex, boolean bShowDevider )
		{
			// Final copies of the indices are needed for the click handler, which reports this
			// group's position and the cell's index within the flattened name list.
			final int nIdex = nIndex;
			final int position = nItem;
			
			View childView = UIUtil.CreateView( m_context, R.layout.person_reg_drop_view_item );
			TextView tView = (TextView)childView.findViewById(R.id.drop_item_label);
			
			tView.setText(this.m_sBtnNameArray.get(nIndex));
			
			View  deviderView = childView.findViewById(R.id.drop_item_devider);
			if ( bShowDevider )
				deviderView.setVisibility(View.VISIBLE);
			else
				deviderView.setVisibility(View.INVISIBLE);
			
			childView.setOnClickListener( new View.OnClickListener()
			{
	            @Override
	            public void onClick(View v)
	            {
	        	    TextView tv = (TextView)v.findViewById(R.id.drop_item_label);
	    		    if (tv != null)
	    		    {
	    		    	int tsColor  = ((Activity)m_context).getResources().getColor( R.color.tab_text_color_pressed );
	    		        tv.setTextColor( tsColor );
	    		    }
	    		    // Resets the previous label's colour only when a different cell is tapped, so
	    		    // tapping the same cell twice leaves it highlighted.
	    		    if (m_lastClTextView != null && m_lastClTextView != tv)
	    			{
	    				int tsColor  = ((Activity)m_context).getResources().getColor( R.color.tab_text_color_normal );
	    				m_lastClTextView.setTextColor( tsColor );
	    			}
	    		    m_lastClTextView = tv;
	            	// A listener must be set before any cell is tapped.
	            	OnTableClickListener listener = m_tableClickListener != null ? m_tableClickListener : m_onClickListener;
	            	listener.onItemClick(position, nIdex);
	            }
	        });
			
			return childView;
		}
	}

	public interface OnTableClickListener
	{
		public void onItemClick(int position, int index);
	}
}
