/*
 * Wraps a DropDownAdapter in a ListView so callers can fill, listen to and show drop-down groups
 * through the view itself. Every constructor creates the adapter, and the append and listener
 * methods only forward to it. Nothing is shown until InitAdapter attaches the adapter, so items
 * should be appended before it is called.
 */
package com.lk.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.List;

public class DropDownListView extends ListView 
{
	DropDownAdapter m_dropDownAdapter = null;
	public DropDownListView(Context context) 
	{
		super(context);
		// The field is still null when the constructor body runs, so each constructor creates a
		// fresh adapter.
		if ( m_dropDownAdapter == null )
		{
			m_dropDownAdapter = new DropDownAdapter(context);	
		}
	}
	
	public DropDownListView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		if ( m_dropDownAdapter == null )
		{
			m_dropDownAdapter = new DropDownAdapter(context);	
		}
	}
	
	public DropDownListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		if ( m_dropDownAdapter == null )
		{
			m_dropDownAdapter = new DropDownAdapter(context);	
		}
	}
	
	public void AppendItemData( String sTitle, int nColor, List<String> sBtnNameArray)
	{
		m_dropDownAdapter.AppendItemData( sTitle, nColor, sBtnNameArray);
	}
	
	public void AppendItemData( String sTitle, int nColor, String[] sBtnNameArray)
	{
		m_dropDownAdapter.AppendItemData( sTitle, nColor, sBtnNameArray);
	}
	
	public void SetOnTableClickListener( DropDownAdapter.OnTableClickListener onClickListener )
	{
		m_dropDownAdapter.SetOnTableClickListener(onClickListener);
	}
	
	/**
	 * Attaching the adapter makes the list call getCount, which needs at least one appended item.
	 */
	public void InitAdapter()
	{		
		this.setAdapter( m_dropDownAdapter );
	}
}
