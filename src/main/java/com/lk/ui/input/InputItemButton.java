/*
 * Form item made of up to two buttons whose texts and click listeners are read when GetView builds
 * the row, so the listeners must be set beforehand. A null text hides its button, and a positive
 * btnsize sets the text size of both buttons. The item carries no value: GetStringResult returns
 * an empty string and setInputEnable does nothing.
 */
package com.lk.ui.input;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.lk.R;

public class InputItemButton extends InputItemBase{
	private String m_btnTxt1;
	private String m_btnTxt2;
	private View.OnClickListener m_listener1 = null;
	private View.OnClickListener m_listener2 = null;
	/**
	 * Zero or less keeps the layout's text size; TextView.setTextSize takes the value in scaled
	 * pixels.
	 */
	private float btnsize=0;
	public InputItemButton(String name){
		this.m_btnTxt1 = name;
		this.m_nInputType = INPUT_CTRL_TYPE_BUTTON;
	}
	
	public InputItemButton(String name1,String name2){
		this.m_btnTxt1 = name1;
		this.m_btnTxt2 = name2;
		this.m_nInputType = INPUT_CTRL_TYPE_BUTTON;
	}
	
	public InputItemButton(String name1,String name2,float btnsize){
		this.m_btnTxt1 = name1;
		this.m_btnTxt2 = name2;
		this.btnsize=btnsize;
		// The button type makes InputContainer.resetMargin pad this row by the image width.
		this.m_nInputType = INPUT_CTRL_TYPE_BUTTON;
	}
	
	public void setLeftBtnListener(View.OnClickListener listener){
		m_listener1 = listener;
	}
	
	public void setRightBtnListener(View.OnClickListener listener){
		m_listener2 = listener;
	}
	
	@Override
	public View GetView(Context context) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.ctrl_input_button_layout, null);
		Button btn1 = (Button)view.findViewById(R.id.btnSearch1);
		Button btn2 = (Button)view.findViewById(R.id.btnSearch2);
		if( m_btnTxt1 != null ){
		    if(btnsize>0)
		    	btn1.setTextSize(btnsize);
			btn1.setText(m_btnTxt1);
			btn1.setOnClickListener(m_listener1);
			btn1.setVisibility(View.VISIBLE);
		}else{
			btn1.setVisibility(View.GONE);
		}
		
		if (m_btnTxt2 != null){
			
			if(btnsize>0)
				btn2.setTextSize(btnsize);
			btn2.setText(m_btnTxt2);
			btn2.setOnClickListener(m_listener2);
			btn2.setVisibility(View.VISIBLE);
		}else{
			btn2.setVisibility(View.GONE);
		}
		
		
		return view;
	}

	@Override
	public String GetStringResult() {
		return "";
	}

	@Override
	public void setInputEnable(boolean bFirstEnable, boolean bSecondEnable) {
		
	}

}
