/*
 * Shows each record as a horizontally scrollable row: a first line that joins the first title and
 * value, one line for each further title:value pair, and an optional delete button. AppendData
 * pairs the shared title array with one content array, and getView inflates that row once and
 * caches it by position. Tapping the text area reports the position and toggles the row's selected
 * state, and the delete button either reports the position or scrolls the row back to its left
 * edge.
 */
package com.lk.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lk.R;
import com.lk.util.CUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleTableListAdapter extends BaseAdapter 
{
	/**
	 * Shared by every row; each content array passed to AppendData must be at least as long as it,
	 * because a row reads every content index that has a title.
	 */
	String[] m_TitleArray = null;
	
	List<SimpleTextTableItem> m_DataList = null;
	private Context 		  m_context = null;
	private Map<Integer,View> m_ViewMap = new HashMap<Integer,View>();
	/**
	 * Defaults to true, so the two-argument constructor shows delete buttons.
	 */
	boolean                   m_enableDelete = true;
	
	private OnItemDeleteClickListener m_onDeleteClickListener = null;
	private OnListItemClickListener m_onListItemClickListener = null;
	
	public SimpleTableListAdapter( Context context, String[] TitleArray)
	{
		this.m_context = context;
		this.m_TitleArray = TitleArray;
	}
	
	public SimpleTableListAdapter( Context context, String[] TitleArray, boolean enableDelete)
	{
		this.m_context = context;
		this.m_TitleArray = TitleArray;
		this.m_enableDelete = enableDelete;
	}
	
	public void AppendData( String[] ContentArray)
	{
		if (this.m_DataList == null)
		{
			this.m_DataList = new ArrayList<SimpleTextTableItem>();
		}
		
		m_DataList.add( new SimpleTextTableItem( this.m_TitleArray, ContentArray ) );
	}
	
	@Override
	public int getCount() 
	{
		// Unlike the list's item accessors, this returns 0 when nothing has been appended yet.
		return this.m_DataList == null ? 0 : this.m_DataList.size();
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
		// Rows are cached per position and built only once, so the convertView passed in is never
		// reused.
		View viewItem = this.m_ViewMap.get(position);
		if (viewItem == null)
		{
			SimpleTextTableItem dateItem = this.m_DataList.get(position);
			viewItem = dateItem.GetView( m_context, position );
			this.m_ViewMap.put(position, viewItem);
		}
		return viewItem;
	}
	
	class SimpleTextTableItem
	{
		String[] _TitleArray;
		String[] _ContentArray;
		LinearLayout _tableTextBox = null;
		/**
		 * Per-row selection flag, flipped on every tap of the text area and mirrored into the
		 * view's selected state.
		 */
		boolean  _bselected = false;
		
		SimpleTextTableItem( String[] TitleArray, String[] ContentArray)
		{
			this._TitleArray = TitleArray;
			this._ContentArray = ContentArray;
		}
			
		public View GetView( Context context, final int position)
		{
			LayoutInflater layoutInflater = LayoutInflater.from(context);	
			View view = layoutInflater.inflate(R.layout.ctrl_simple_table_list_item, null);	
			
			final HorizontalScrollView HScrollView = (HorizontalScrollView)view;
			_tableTextBox = (LinearLayout)view.findViewById(R.id.TableTextBox);
			
			LinearLayout.LayoutParams 
			paramsOld = (LinearLayout.LayoutParams)_tableTextBox.getLayoutParams();				
			
			// The text box is widened to the screen width minus its own side margins, e.g. a
			// 1080-pixel screen with 16-pixel margins gives 1048, so it fills the visible width of
			// the horizontal scroll view.
			int imargin = paramsOld.leftMargin + paramsOld.rightMargin;
        	int iminwidth = CUtil.getScrenDensity(context).widthPixels - imargin;
			LinearLayout.LayoutParams params = 
			new LinearLayout.LayoutParams(
					iminwidth, 
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// New LayoutParams replace the inflated ones, so the original margins are copied over
			// to keep the same spacing.
			params.setMargins(
					paramsOld.leftMargin, 
					paramsOld.topMargin, 
					paramsOld.rightMargin, 
					paramsOld.bottomMargin);
			
			_tableTextBox.setLayoutParams(params);
			_tableTextBox.setOnClickListener( 
			new View.OnClickListener() 
			{
	            @Override
	            public void onClick(View v) 
	            {	            	
	            	// The listener is told about the tap before the selection flips, and the
	            	// toggle happens whether or not a listener is set.
	            	if ( m_onListItemClickListener != null )
	            	{
	            		m_onListItemClickListener.onItemClick( position );
	            	}
	            	
	            	_bselected = !_bselected;
	            	_tableTextBox.setSelected( _bselected );
	            }});
			
			TextView titleView = (TextView)view.findViewById(R.id.FirstText);
	       	String titString = this._TitleArray[0];
	       	// With an empty first title only the value is shown: titles {"", "Name"} and values
	       	// {"42", "Bob"} give a first line "42" followed by a line "Name:Bob".
	       	if (  !titString.isEmpty() )
	       		titString += ":" + this._ContentArray[0];
	       	else
	       		titString = this._ContentArray[0];

			titleView.setText( titString );
			titleView.setMaxWidth( iminwidth );
			titleView.setSingleLine(true);
			
			DropDownBox TextBoxView = (DropDownBox)view.findViewById(R.id.TextBox);
			TextBoxView.setMinimumWidth( iminwidth );
			
			// Starts at index 1 because index 0 is already shown on the first line.
			for( int i = 1; i < this._TitleArray.length; i++ )
	       	{
	       		TextView txtView = new TextView(context);
	       		txtView.setText( this._TitleArray[i] + ":" + this._ContentArray[i] );
	       		txtView.setMaxWidth(iminwidth);
	       		txtView.setSingleLine(true);
	       		
	       		TextBoxView.addView(txtView);
	       	}
			
			Button btnDelButton = (Button)view.findViewById(R.id.btn_delete);
			if ( m_enableDelete == false )
			{
				btnDelButton.setVisibility(View.GONE);
			}
			else
			{				
				btnDelButton.setOnClickListener( new View.OnClickListener()
				{
		            @Override
		            public void onClick(View v) 
		            {
		            	if ( m_onDeleteClickListener != null )
		            	{
		            		m_onDeleteClickListener.onClick( position );
		            	}
		            	else
		            	{
		            		// Without a delete listener the button only scrolls the row back to
		            		// the left edge.
		            		HScrollView.fullScroll(View.FOCUS_LEFT);
		            	}
		            }});
			}
			
			return view;	
		}
	}
	
	public void setOnItemDeleteClickListener( OnItemDeleteClickListener listener )
	{
		this.m_onDeleteClickListener = listener;
	}
	
	public void setOnListItemClickListener( OnListItemClickListener listener )
	{
		this.m_onListItemClickListener = listener;
	}
	
	public interface OnItemDeleteClickListener
	{
		public void onClick(int position);
	}
	
	public interface OnListItemClickListener
	{
		public void onItemClick(int nItemNum);
	}
}
