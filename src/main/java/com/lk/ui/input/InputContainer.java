/*
 * Scrollable form that builds itself from InputItemBase items. Each appended item is asked for its
 * view, and any non-null view is added to the LinearLayout with id InputBox found inside this
 * container. Every item goes to m_DataList for GetData. m_viewDataList keeps only the items that
 * produced a view, so its order matches the children that resetMargin walks.
 */
package com.lk.ui.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InputContainer extends ScrollView{

	/**
	 * Stays null until the first append, so GetData returns null for an empty container.
	 */
	private List<InputItemBase> m_DataList = null;
	private List<InputItemBase> m_viewDataList = new ArrayList<InputItemBase>();
	private Context m_context = null;
	LinearLayout m_inputBox = null;
	public InputContainer(Context context) {
		super(context);
		m_context = context;
	}

	public InputContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_context = context;
		
	}

	public InputContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
	}

	public void AppendData(InputItemBase inputData){
		if( m_DataList==null ){
			m_DataList = new ArrayList<InputItemBase>();
		}
		m_DataList.add(inputData);
		
	    View viewItem = inputData.GetView(m_context);
	    if( viewItem != null ){
	    	if( m_inputBox == null){
	    		// Looked up lazily, so the layout holding InputBox must already be inflated before
	    		// the first item with a view is appended.
	    		m_inputBox = (LinearLayout)this.findViewById(R.id.InputBox);
	    	}
	    	
	    	m_inputBox.addView(viewItem);
	    	m_viewDataList.add(inputData);
	    }
	    
	}
	
	public void AppendData(List<InputItemBase> dataList){
		Iterator<InputItemBase> inputItemBaseIterator = dataList.iterator();
		while(inputItemBaseIterator.hasNext()){
			InputItemBase inputItemBase = inputItemBaseIterator.next();
			AppendData(inputItemBase);
		}
	}
	
	public List<InputItemBase> GetData(){
		return m_DataList;
	}
	
	public void resetMargin(){
		if( m_inputBox != null ){
			//重新设置左间距；
			float fwidth = getResources().getDimension(R.dimen.ctrl_input_image_width);
			// The cast binds to fwidth before the negation, so a width of 40.7 becomes 40 and
			// gives a margin of -40. Button rows below are padded by the same truncated 40.
			int leftMargin =  (int)fwidth * -1;
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) m_inputBox.getLayoutParams();
			params.setMargins(leftMargin,  params.topMargin, params.rightMargin, params.bottomMargin);  

			for( int i = 0; i<m_inputBox.getChildCount(); i++){
				// Child i belongs to the i-th item that yielded a view.
				InputItemBase inputBtn = m_viewDataList.get(i);
				if( inputBtn.m_nInputType == InputItemBase.INPUT_CTRL_TYPE_BUTTON ){
					LinearLayout view = (LinearLayout)m_inputBox.getChildAt(i);
					if( view != null ){
						view.setPadding((int)fwidth, 0, 0, 0);
					} 
				}
			}
		}
	}
}
