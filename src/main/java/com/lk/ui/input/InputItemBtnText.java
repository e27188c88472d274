/*
 * Form item showing a label, an editable text field and an image button. GetView inflates the row,
 * fills it from the constructor values and wires a touch handler that forces the soft keyboard. It
 * then applies the enabled state through updateInput and attaches one click listener to both the
 * label and the button. The edit field exists only after GetView, so setHint must follow it.
 * Before GetView, SetValue does nothing and GetStringResult returns an empty string.
 */
package com.lk.ui.input;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lk.R;

public class InputItemBtnText extends InputItemBase{
	private String m_sText;
	private EditText m_editText = null;
	private View.OnClickListener m_listener = null;
	private boolean m_enableInput = true;
	private boolean isRed = false;
	private Context m_context = null;
	private int m_btnImage = 0;
	public InputItemBtnText(){

	}
	
	public InputItemBtnText(String sName, String sText) {
		this.m_sName = sName;
		this.m_sText = sText;
		this.m_nInputType = INPUT_CTRL_TYPE_BUTTON_TEXT;
	}
	
	public InputItemBtnText(String sName, String sText,boolean type) {
		this.m_sName = sName;
		this.m_sText = sText;
		this.isRed=type;
		this.m_nInputType = INPUT_CTRL_TYPE_BUTTON_TEXT;
	}
	
	/**
	 * btnImage: the button's picture in place of the search icon.
	 */
	public InputItemBtnText(String sName, String sText,boolean type,int btnImage) {
		// Reuses the three-argument constructor, so the type code and the red flag are set the
		// same way.
		this(sName, sText, type);
		this.m_btnImage = btnImage;
	}
	
	public void setBtnListener(View.OnClickListener listener){
		m_listener = listener;
	}
	
	@Override
	public View GetView(Context context) {
		m_context = context;
		View view = LayoutInflater.from(context)
				.inflate(R.layout.ctrl_input_btn_text, null);
		TextView textView = (TextView) view.findViewById(R.id.textView1);
		m_editText = (EditText) view.findViewById(R.id.editText2);
		// The red label applies to the first GetView only, since the flag is cleared afterwards.
		if(isRed){
			textView.setTextColor(Color.RED);
			textView.setText(m_sName);
			isRed=false;
		}else{
		textView.setText(m_sName);
		}
		m_editText.setText(m_sText);

		m_editText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false below lets the EditText still handle the touch itself, after the
				// keyboard is shown and the cursor is moved to the end.
				if( event.getAction() == MotionEvent.ACTION_UP ){
					EditText edit = (EditText)v;
			        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
			        edit.setSelection(edit.length());
			        edit.setFocusable(true);
			        edit.requestFocus();
			        edit.invalidate();
				}
				return false;
			}
		});
		updateInput();

		// The default listener does nothing, so setBtnListener must be called before GetView for
		// clicks to have an effect. The label and the button share the same listener.
		if( m_listener == null ){
			m_listener = new PeopleIdBtnOnClick(); 
		}
		textView.setOnClickListener(m_listener);
		ImageButton button = (ImageButton) view.findViewById(R.id.input_text_button);
		// Zero keeps the button image from the layout.
		if( m_btnImage != 0 ){
			button.setImageResource(m_btnImage);
		}
		button.setOnClickListener(m_listener);
		return view;
	}
	
	class PeopleIdBtnOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			
		}
		
	}

	@Override
	public String GetStringResult() {
		// Upper-cases and trims the text, so " ab1 " yields "AB1".
		return m_editText != null ? m_editText.getText().toString().toUpperCase().trim() : "";
	}
	
	public void SetValue(String value) {
		if( m_editText != null ) {
		  m_editText.setText(value);
		}
	}
	
	private void updateInput(){
		if( m_editText != null ){
			if( !m_enableInput ){
				m_editText.setTextColor(Color.GRAY);
				m_editText.setEnabled(m_enableInput);
			}else{
				m_editText.setEnabled(true);
				// Enabled text takes its colours from the edit_style state list. m_context must be
				// an Activity, as stored by GetView. If parsing fails, the previous text colour
				// stays.
				Resources rcsResources = ((Activity) m_context).getResources();
				if (rcsResources != null) {
				    XmlResourceParser xrp = rcsResources.getXml(R.drawable.edit_style);
				    try {
				        ColorStateList csl = ColorStateList.createFromXml(rcsResources, xrp);
				        m_editText.setTextColor(csl);
				    } catch (Exception e) {
				    } finally {
				        xrp.close();
				    }
				}
			}
		}
	}
	
	@Override
	public void setInputEnable(boolean bFirstEnable, boolean bSecondEnable) {
		// Only the first flag is used. A change made before GetView is just stored, and
		// updateInput applies it when the view is built.
		if( bFirstEnable!=m_enableInput ){
			m_enableInput = bFirstEnable;
			updateInput();
		}
	}

	public void setHint(String value) {
		m_editText.setHintTextColor(Color.LTGRAY);
		m_editText.setHint(value);
	}
}
