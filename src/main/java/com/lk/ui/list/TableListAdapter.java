/*
 * Shows each record as a tappable text block that expands a strip of buttons, and reports which
 * button was pressed in which row. AppendData pairs the shared title and button-label arrays with
 * one content array, and getView inflates that row once and caches it by position. Tapping the
 * text block toggles the button strip and the block's selected state, and each button sends the
 * row position and its own index to the listener in the static field, which is shared by every
 * instance of this adapter.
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

public class TableListAdapter extends BaseAdapter 
{
	/**
	 * Static, so SetOnTableClickListener on any instance replaces the listener for all of them; it
	 * must be set before any button is tapped, because button clicks call it without a null check.
	 */
	public static DropDownAdapter.OnTableClickListener m_onClickListener = null;
	
	String[] m_TitleArray = null;
	/**
	 * Every row gets one button for each label, in array order, and the index passed to the
	 * listener is the label's position here.
	 */
	String[] m_BtnArray = null;
	List<TextTableItem> m_DataList = null;
	private Context 		m_context = null;
	private Map<Integer,View> m_ViewMap = new HashMap<Integer,View>();
	
	public TableListAdapter( Context context, String[] TitleArray, String[] BtnArray )
	{
		this.m_context = context;
		this.m_TitleArray = TitleArray;
		this.m_BtnArray = BtnArray;
	}
	
	public void AppendData( String[] ContentArray)
	{
		if (this.m_DataList == null)
		{
			this.m_DataList = new ArrayList<TextTableItem>();
		}
		
		m_DataList.add( new TextTableItem( this.m_TitleArray, ContentArray, this.m_BtnArray ) );
	}
	
	public void SetOnTableClickListener( DropDownAdapter.OnTableClickListener vbc)
	{
	  m_onClickListener = vbc;
	}
	
	@Override
	public int getCount() 
	{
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
		View viewItem = this.m_ViewMap.get(position);
		if (viewItem == null)
		{
			TextTableItem dateItem = this.m_DataList.get(position);
			viewItem = dateItem.GetView( m_context, position );
			this.m_ViewMap.put(position, viewItem);
		}
		return viewItem;
	}
	
	class TextTableItem
	{
		String[] m_TitleArray;
		String[] m_ContentArray;
		String[] m_BtnTitleArray;
		HorizontalScrollView m_ScrollBox = null;
		LinearLayout m_tableTextBox = null;
		
		TextTableItem( String[] TitleArray, String[] ContentArray, String[] BtnTitleArray )
		{
			this.m_TitleArray = TitleArray;
			this.m_ContentArray = ContentArray;
			this.m_BtnTitleArray = BtnTitleArray;
		}
			
		public View GetView( Context context, final int position)
		{
			LayoutInflater layoutInflater = LayoutInflater.from(context);	
			View view = layoutInflater.inflate(R.layout.ctrl_table_list_item, null);	
			
			m_tableTextBox = (LinearLayout)view.findViewById(R.id.TableTextBox);
			
			LinearLayout.LayoutParams 
			paramsOld = (LinearLayout.LayoutParams)this.m_tableTextBox.getLayoutParams();				
			
			// The screen width minus the text box's side margins caps each text line's width;
			// unlike the simple table rows, the box's own layout params are left unchanged.
			int imargin = paramsOld.leftMargin + paramsOld.rightMargin;
        	int iminwidth = CUtil.getScrenDensity(context).widthPixels - imargin;
			this.m_tableTextBox.setOnClickListener( 
			new View.OnClickListener() {
	            @Override
	            public void onClick(View v) 
	            {
	            	// m_ScrollBox is looked up later in GetView, but it is always set by the time
	            	// this click can run, since GetView finishes before the view is shown.
	            	if ( m_ScrollBox.getVisibility() == View.GONE )
					{
						m_ScrollBox.setVisibility( View.VISIBLE );
						m_tableTextBox.setSelected(true);
					}
					else
					{
						m_ScrollBox.setVisibility( View.GONE );
						m_tableTextBox.setSelected(false);
					}
	            }});
			
			TextView titleView = (TextView)view.findViewById(R.id.FirstText);
	       	String titString = this.m_TitleArray[0];
	       	// An empty first title shows only the first value; otherwise the line reads
	       	// "title:value".
	       	if (  titString.isEmpty() )
	       		titString = this.m_ContentArray[0];
	       	else
	       		titString += ":" + this.m_ContentArray[0];

			titleView.setText( titString );
			titleView.setMaxWidth( iminwidth );
			titleView.setSingleLine(true);
			
			DropDownBox TextBoxView = (DropDownBox)view.findViewById(R.id.TextBox);
			
			// Index 0 is on the first line, so further pairs start at 1, and the content array
			// must have at least as many entries as there are titles.
			for( int i = 1; i < this.m_TitleArray.length; i++ )
	       	{
	       		TextView txtView = new TextView(context);
	       		txtView.setText( this.m_TitleArray[i] + ":" + this.m_ContentArray[i] );
	       		txtView.setMaxWidth(iminwidth);
	       		txtView.setSingleLine(true);
	       		
	       		TextBoxView.addView(txtView);
	       	}
			
			m_ScrollBox = (HorizontalScrollView)view.findViewById(R.id.ButtonScrollBox);
			final LinearLayout buttonBox = (LinearLayout)view.findViewById(R.id.ContentBox);			
			for( int i = 0; i < this.m_BtnTitleArray.length; i++ )
	       	{
	   			// A final copy of the loop index so each button's click handler reports its own
	   			// index rather than the loop's final value.
	   			final int nIdex = i;
				Button btn = (Button)layoutInflater.inflate( R.layout.ctrl_blue_button, null );
	   			
	       		btn.setText( this.m_BtnTitleArray[i] );
	       		
		        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		        		                       ViewGroup.LayoutParams.WRAP_CONTENT,  
		        		                       ViewGroup.LayoutParams.WRAP_CONTENT);
		        // These margins are plain pixel values, not density-scaled, so button spacing
		        // varies with screen density.
		        lp.setMargins(10, 5, 10, 5);
		        btn.setLayoutParams( lp );
		        
	       		btn.setOnClickListener( new View.OnClickListener()
	       		{
					@Override
					public void onClick(View v) 
					{
						m_onClickListener.onItemClick( position, nIdex );
					}});
	       		
	       		buttonBox.addView( btn );
	       	}
			
			return view;	
		}
	}
}
