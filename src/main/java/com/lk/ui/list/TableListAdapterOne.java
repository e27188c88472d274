/*
 * A list adapter that shows one expandable card per appended record, with every record sharing the
 * title labels and button captions given at construction. AppendData wraps each content array in a
 * TextTableItem. getView builds that item's view once and caches it by position in m_ViewMap, so
 * convertView is never used. Tapping a card shows or hides its button strip, and each button
 * reports its card position and button index to the static listener. removeTableListAdapter drops
 * the records and the cached views together, so later appends build fresh views.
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

public class TableListAdapterOne extends BaseAdapter{   
	/**
	 * Static, so all instances of this adapter share one listener and the last
	 * SetOnTableClickListener call wins. Buttons read it at click time, so a listener set after
	 * the views are built still takes effect.
	 */
	public  static   DropDownAdapter.OnTableClickListener	m_onClickListener =null;  

	String m_TitleArray[]=null;
	String m_BtnArray[]=null;
    List<TextTableItem> m_DataList= null; 
	private Context m_context=null;
	private Map<Integer,View>  m_ViewMap = new HashMap<Integer,View>();
	public TableListAdapterOne(Context applicationContext, String[] TitleArray, String [] BtnArray)
	{		 
		 m_context=applicationContext;
		 m_TitleArray=TitleArray;
		 m_BtnArray=BtnArray;
	}
	/**
	 * ContentArray needs at least as many entries as the title array, because GetView reads
	 * ContentArray[i] for every title index. The list is created lazily, so getCount reports 0
	 * before the first append.
	 */
	public void AppendData(String[] ContentArray)
	{
		if(m_DataList==null)
			m_DataList = new ArrayList<TextTableItem>(); 
		m_DataList.add(new TextTableItem(m_TitleArray,ContentArray,m_BtnArray ));		 
	}
	
	/**
	 * The list and the cache must be cleared together. If only the list were reset, a later append
	 * at position 0 would get the cached view of the old record.
	 */
	public void removeTableListAdapter()
	{
		m_DataList = null;
		m_ViewMap.clear();
	}
	
	public void SetOnTableClickListener(DropDownAdapter.OnTableClickListener onClickListener)
	{
		m_onClickListener = onClickListener;
	}
	@Override
	public int getCount() {
		 
		return  m_DataList==null ? 0 : m_DataList.size();
	}
 
	@Override
	public Object getItem(int position) {
		 
		return m_DataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		 
		return position;
	} 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {  
		View viewItem = m_ViewMap.get(position); 
        if (viewItem == null) { 
        	TextTableItem dateItem = m_DataList.get(position);
			viewItem=dateItem.GetView(m_context,position);
        	m_ViewMap.put(position, viewItem); 
        } 
		return viewItem;  
	}
	class TextTableItem { 
		 LinearLayout m_tableTextBox= null;  
		 HorizontalScrollView  m_ScrollBox=null;
		 String m_TitleArray[]=null;
		 String m_ContentArray[]=null;
		 String m_BtnTitleArray[]=null;
		TextTableItem(String[] TitleArray,String[] ContentArray,String[] BtnArray)
		{
			m_TitleArray		=TitleArray;
			m_ContentArray		=ContentArray;
			m_BtnTitleArray		=BtnArray;
		}

		public View  GetView(Context context,final int position)
		{ 
			LayoutInflater layoutInflater= LayoutInflater.from(context);
			View view=layoutInflater.inflate(R.layout.ctrl_table_list_item, null);
			m_tableTextBox=(LinearLayout) view.findViewById(R.id.TableTextBox); 
			
             // The maximum text width is the screen width minus the card's left and right margins,
             // so 1080 px with 16 px on each side gives 1048 px and no line grows wider than the
             // card.
             LinearLayout.LayoutParams paramsOld=(LinearLayout.LayoutParams)m_tableTextBox.getLayoutParams();
             int imargin=paramsOld.leftMargin+paramsOld.rightMargin;

             final int iminwidth=CUtil.getScrenDensity(context).widthPixels-imargin;
 		     
			m_tableTextBox.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
				   // m_ScrollBox is assigned further down in GetView, before any tap can arrive.
				   // The strip's visibility and the card's selected state flip together, so they
				   // stay in step.
				   if(m_ScrollBox.getVisibility()==View.GONE)
				   { 
					   m_ScrollBox.setVisibility(View.VISIBLE);
					   m_tableTextBox.setSelected(true);
				   }
				   else
				   {
					   m_ScrollBox.setVisibility(View.GONE);
					   m_tableTextBox.setSelected(false);
				   }
				}
			});
		 
			 TextView titleView=(TextView) view.findViewById(R.id.FirstText);
			 // An empty first title shows only the first value: titles {"", "Qty"} with content
			 // {"A12", "3"} give "A12". A title "Code" would give "Code:A12".
			 String   titString= m_TitleArray[0];
			 if(titString.isEmpty())
			 {
				 titString=m_ContentArray[0];
			 }
			 else
			 {
				 titString+=(":"+m_ContentArray[0]);
			 }
			 titleView.setText(titString);
			 titleView.setMaxWidth(iminwidth);
			 titleView.setSingleLine(true);//单行显示
			 final DropDownBox TextBoxView=(DropDownBox) view.findViewById(R.id.TextBox);
			 // This starts at 1 because index 0 is already in the title line. The remaining pairs
			 // go into the drop-down box as "title:value" lines.
			 for (int i = 1; i < m_TitleArray.length; i++) {
				TextView txtView=new TextView(context);
				txtView.setText(m_TitleArray[i]+":"+m_ContentArray[i]);
				txtView.setMaxWidth(iminwidth);
				txtView.setSingleLine(true);//单行显示
				TextBoxView.addView(txtView);
			 }
			 m_ScrollBox=(HorizontalScrollView) view.findViewById(R.id.ButtonScrollBox);
			 final LinearLayout buttonBox=(LinearLayout) view.findViewById(R.id.ContentBox);
			 for (int i = 0; i < m_BtnTitleArray.length; i++) {
				 // A per-iteration copy, so each button's listener reports its own index together
				 // with the row position passed into GetView.
				 final int nIdex=i;
				Button btn=(Button) layoutInflater.inflate(R.layout.ctrl_blue_button, null);
				btn.setText(m_BtnTitleArray[i]);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(10, 5, 10, 5);   
				btn.setLayoutParams(lp);
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						m_onClickListener.onItemClick(position, nIdex); 
					}
				});
				buttonBox.addView(btn); 
			 }	
			 return view;
		}
	}
}
