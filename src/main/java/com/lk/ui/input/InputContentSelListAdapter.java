/*
 * Shows a string array as a selectable list and tracks the selection in a boolean array parallel
 * to it, capped at m_maxSelItem. Rows are inflated once and reused through a listitemview kept in
 * the view tag. bindView styles each row from the array and binds a click listener that carries
 * the row's position. Clicks go to doOnItemClick, which updates the array and, through
 * doOnSelChanged, reports the selected names joined by commas and their ascending indexes to the
 * registered listener.
 */
package com.lk.ui.input;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lk.R;

import java.util.ArrayList;

public class InputContentSelListAdapter extends BaseAdapter{

	private Context m_context = null;
	private String[] m_dataStrings = null;
	/**
	 * Starts at one, and a non-positive constructor argument leaves it there, so single choice is
	 * the fallback.
	 */
	private int m_maxSelItem = 1;
	/**
	 * Null when the data is null or empty; otherwise it has the same length as m_dataStrings.
	 */
	private boolean[] m_selStateArray = null;
	private OnSelectedChangedListener m_selChangedListener = null;
	
	public interface OnSelectedChangedListener{
		void OnSelectedChanged(String selectedText, ArrayList<Integer> selectedIndexes);
	}
	
	public InputContentSelListAdapter(Context context,String[] _data,int maxSelItem) {
		m_context = context;
		m_dataStrings = _data;
		if( maxSelItem > 0 ){
			m_maxSelItem = maxSelItem;
		}
		if( (_data != null) && _data.length > 0){
		    m_selStateArray = new boolean[_data.length];
			for (int i = 0; i < m_selStateArray.length; i++) {
				m_selStateArray[i] = false;
			}
		}
	}

	/**
	 * Marks a row without notifying the listener, and only while fewer than the maximum are
	 * selected. With a maximum of 1, setSelected(2) then setSelected(4) leaves only row 2 marked.
	 */
	public void setSelected(int pos ){
		if( pos+1 <= this.getCount()){
			if(canSel())
				m_selStateArray[pos] = true;
		}
	}

	@Override
	public int getCount() {
		int icnt = 0;
		if( m_dataStrings != null ){
			icnt = m_dataStrings.length;
		}
		return icnt;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		listitemview itemv = null;
		if( view == null ){
			itemv = new listitemview();
			view = ((Activity) m_context).getLayoutInflater().inflate(R.layout.ctrl_input_select_list_item, null);
			itemv.contenView = (TextView) view.findViewById(R.id.input_select_item_text);
			itemv.okView = (ImageView) view.findViewById(R.id.input_select_item_ok);
			itemv.rootView = view;
			view.setTag(itemv);
		}else {
			itemv = (listitemview) view.getTag();
		}
		
		bindView(itemv,position);
		return view;
	}
	
	private void bindView(listitemview itemV,int position){
		final int pos = position;
		// Rebound on every bind, because recycled views move between positions.
		itemV.rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doOnItemClick(v,pos);
			}
		});
		TextView contenView = itemV.contenView;
		contenView.setText(m_dataStrings[position]);		//设置Item显示项名字

		View okView = itemV.okView;							//判断Item显示项是否选中
		boolean curState = m_selStateArray[position];
		if( curState ){
			okView.setVisibility(View.VISIBLE);
			Resources res = ((Activity) m_context).getResources();
			int color = res.getColor(R.color.acid_blue);
			contenView.setTextColor(color);
			contenView.getPaint().setFakeBoldText(true);
		}else{
			okView.setVisibility(View.GONE);
			Resources res = ((Activity) m_context).getResources();
			int color = res.getColor(R.color.list_item_text_color);
			contenView.setTextColor(color);
			TextPaint tp = contenView.getPaint(); 
            tp.setFakeBoldText(false);  			//取消粗体设置 
			m_selStateArray[position] = false;
		}
	}
	
	private void doOnItemClick(View view, int position){
		TextView contenView = (TextView) view.findViewById(R.id.input_select_item_text);
		View okView = view.findViewById(R.id.input_select_item_ok);
		boolean curState = m_selStateArray[position];
		// In single choice, tapping an unselected row clears every other row and redraws the whole
		// list, while tapping the selected row keeps it selected. The listener fires in both
		// cases.
		if( m_maxSelItem == 1 ){
			if( curState == false ){
				for (int i = 0; i < m_selStateArray.length; i++) {
					if( i!= position ){
						m_selStateArray[i] = false;
					}else{
						m_selStateArray[i] = true;
					}
				}
				notifyDataSetChanged();
			}
			doOnSelChanged();
		}else{
			// Multiple choice restyles only the tapped view in place instead of redrawing the
			// list.
			if( curState ){
				okView.setVisibility(View.GONE);
				Resources res = ((Activity) m_context).getResources();
				int color = res.getColor(R.color.list_item_text_color);
				contenView.setTextColor(color);
				TextPaint tp = contenView.getPaint(); 
	            tp.setFakeBoldText(false);  			//取消粗体设置 
				m_selStateArray[position] = false;
				doOnSelChanged();
			}else{
				// Once the maximum is reached, further taps on unselected rows change nothing and
				// report nothing.
				if( canSel() ){
					okView.setVisibility(View.VISIBLE);
					Resources res = ((Activity) m_context).getResources();
					int color = res.getColor(R.color.acid_blue);
					contenView.setTextColor(color);
					TextPaint tp = contenView.getPaint(); 
				    tp.setFakeBoldText(true);  
					m_selStateArray[position] = true;
					doOnSelChanged();
				}
			}
		}
	}
	
	private int getSelCount(){
		int icnt = 0;
		if( m_selStateArray != null ){
			for (int i = 0; i < m_selStateArray.length; i++) {
				boolean bsel = m_selStateArray[i];
				if( bsel ){
					icnt++;
				}
			}
		}
		return icnt;
	}
	
	/**
	 * True while the selected count is below m_maxSelItem; both setSelected and multiple-choice
	 * taps rely on it.
	 */
	private boolean canSel(){
		int icnt = getSelCount();
		if( icnt>=m_maxSelItem ) {
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Joins names in index order, so rows 0 and 2 of {"A","B","C"} give "A,C".
	 */
	private String getSelString(){
		String string = "";
		if( m_selStateArray != null ){
			for (int i = 0; i < m_selStateArray.length; i++) {
				boolean bsel = m_selStateArray[i];
				if( bsel ){
					if(string.isEmpty()){
						string = m_dataStrings[i];
					}else{
						string += ","+m_dataStrings[i];
					}
				}
			}
		}
		return string;
	}
	
	private ArrayList<Integer> getSelIndexArray(){
		ArrayList<Integer> indexArrayList = new ArrayList<Integer>();
		if( m_selStateArray != null ){
			for (int i = 0; i < m_selStateArray.length; i++) {
				boolean bsel = m_selStateArray[i];
				if( bsel ){
					indexArrayList.add(i);
				}
			}
		}
		return indexArrayList;
	}
	
	/**
	 * Does nothing without a listener; otherwise it builds the text and the index list fresh on
	 * each change.
	 */
	private void doOnSelChanged(){
		if( m_selChangedListener != null ){
			String text = getSelString();
			ArrayList<Integer> arrayList = getSelIndexArray();
			m_selChangedListener.OnSelectedChanged(text,arrayList);
		}
	}
	
	public void setOnSelChangedListener(OnSelectedChangedListener listener){
		m_selChangedListener = listener;
	}
	
	class listitemview{
		public TextView contenView = null;
		public ImageView okView = null;
		public View rootView = null;
	}
	
}
