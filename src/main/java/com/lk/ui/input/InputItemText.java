/*
 * Builds one labelled input row: the constructors store the label, the default text and a keyboard
 * type, and GetView inflates the row, fills the label and EditText and applies the enabled state
 * through updateInput. Setters that touch m_editText (SetValue, SetHint, setMaxLength, bigText and
 * the like) dereference it directly, so they must run after GetView. setEditTextListener and
 * setEwmListener only store listeners, which GetView then installs, so they must run before it.
 * GetStringResult returns "" until GetView has built the field.
 */
package com.lk.ui.input;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lk.R;

/**
 * 输入条示例(输入框类)
 */
public class InputItemText extends InputItemBase {
	/**
	 * When true, the next GetView draws the label red and then resets the flag, so only the first
	 * view built from this item is red.
	 */
	private	boolean  isRed=false;
	private EditText m_editText = null;
	/**
	 * Applied to the EditText in GetView; the three-argument int constructor is the only one that
	 * changes it from plain text.
	 */
	private  int m_editInputType =InputType.TYPE_CLASS_TEXT;
	private View.OnClickListener m_listener = null;
	/**
	 * When set before GetView, this replaces the built-in touch listener, so the
	 * keyboard-and-focus behaviour installed there is lost.
	 */
	private View.OnTouchListener ewmOnTouchListener = null;
	/**
	 * Read by updateInput and changed only through setInputEnable; it may be set before GetView
	 * and is applied when the view is built.
	 */
	private boolean  m_enableInput = true;	//是否可输入
	/**
	 * Saved by GetView and cast to Activity in updateInput, so an enabled item needs an Activity
	 * context.
	 */
	private Context  m_context = null;
	private String m_sText;
	
	/**
	 * 输入条示例(输入框类)
	 * @param sName	条目名称
	 * @param sText	默认值
	 */
	public InputItemText(String sName, String sText) {
		m_sName = sName;
		m_sText = sText;
		
		// Marks this item as a text control through the inherited m_nInputType field, separately
		// from the keyboard type in m_editInputType.
		m_nInputType = INPUT_CTRL_TYPE_TEXT;
	}
	/**
	 * 输入条示例(输入框类),指定输入类型
	 * @param sName
	 * @param sText
	 * @param type	1：文本，2：数字，3：电话，其余按文本处理
	 */
	public InputItemText(String sName,String sText,int type){
		    m_sName = sName;
			 m_sText = sText;
			 m_nInputType = INPUT_CTRL_TYPE_TEXT;
			 // Example: type 2 gives TYPE_CLASS_NUMBER and type 3 gives TYPE_CLASS_PHONE, while 0,
			 // 4 or any other value falls back to plain text.
			 switch(type){
			 case 1:
				 m_editInputType = InputType.TYPE_CLASS_TEXT;
				 break;
			 case 2:
				 m_editInputType = InputType.TYPE_CLASS_NUMBER;
				 break;
			 case 3:
				 m_editInputType = InputType.TYPE_CLASS_PHONE;
				 break;
			 default:
				 m_editInputType =InputType.TYPE_CLASS_TEXT;
				 break;
			 
			 }
		}
	/**
	 * 输入条示例(输入框类)
	 * @param sName
	 * @param sText
	 * @param type	为true时条目名称显示为红色
	 */
	public InputItemText(String sName, String sText,boolean type) {
		m_sName = sName;
		m_sText = sText;
		isRed=type;
		m_nInputType = INPUT_CTRL_TYPE_TEXT;
	}
	
	/**
	 * Leaves name and text null; the label and field then show no text.
	 */
	public InputItemText(){}
	
	/**
	 * 设置输入框点击监听器
	 */
	public void setEditTextListener(View.OnClickListener listener) {
			// Only stored here; GetView installs it, so calling this after GetView has no effect
			// on an existing view.
			m_listener = listener;
	}
	@Override
	public View GetView(Context context) {
		m_context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.ctrl_input_text, null);
		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		m_editText = (EditText) view.findViewById(R.id.editText3);
		if(isRed){
		    textView1.setTextColor(0xffff0000);
		    textView1.setText(m_sName);
		    isRed=false;
		}else{
		    textView1.setText(m_sName);
		}
		m_editText.setText(m_sText);
		m_editText.setInputType(m_editInputType);
		//解决ScrollView里存在多个EditText有焦点的问题  
		m_editText.setOnTouchListener(new View.OnTouchListener() {    
			@Override    
		    public boolean onTouch(View v, MotionEvent event) { 
				if (event.getAction()==MotionEvent.ACTION_UP) {
					
					EditText edit = (EditText)v;
		            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);  
		            imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
					edit.setSelection(edit.length());
					edit.setFocusable(true); 
		            edit.requestFocus();
		            edit.invalidate();//重绘edit 
				}  
		        return false; 
		    }
		});
		// A null m_listener clears any click listener on the field.
		m_editText.setOnClickListener(m_listener);
		  if (ewmOnTouchListener != null) {
			  m_editText.setOnTouchListener(ewmOnTouchListener);
		}
		// Applies the enabled state and its text colour after the text and input type are set.
		updateInput();
		return view;
	}
	/**
	 *  获取输入条目内容
	 */
	@Override
	public String GetStringResult() {
		String str = "";
		if(null != m_editText)
		{
			str = m_editText.getText().toString();
		}
		return str;
	}
	/**
	 * Needs GetView first, because m_editText is still null before it.
	 */
	public void SetValue(String value){
		m_editText.setText(value);
	}
	public void SetHint(String value){
		m_editText.setHintTextColor(0xFFCCCCCC);
		m_editText.setHint(value);
	}
	public void SetDigital(){
		
		m_editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		 
	}
	/**
	 * 设置输入条可输入的最大字符个数
	 * @param maxLength
	 */
	public void setMaxLength(int maxLength) {
		// Replaces every existing filter with one length filter. Example: maxLength 6 stops input
		// after six characters.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(maxLength);
		m_editText.setFilters(FilterArray);
	}
	/**
	 * 设置为大小写字母和数字输入
	 */
	public void setDxXxSz(){
		// The key listener accepts only these 62 characters; setRawInputType keeps a text keyboard
		// without replacing that listener.
		m_editText.setKeyListener(DigitsKeyListener.getInstance(
				"0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
		m_editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
	}
	public void SetPasswd(){
		
		m_editText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}
	/**
	 * Any positive length adds an 11-character limit, whatever the value passed; zero or a
	 * negative value leaves the filters unchanged.
	 */
	public void SetDigital(int length){
		
		m_editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		 if(length>0)
		 m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						 11) });
	}
	/**
	 * 设置为数字输入并限制可输入的最大字符个数
	 * @param length
	 */
	public void setInputLength(int length) {
		
		// Switches to the numeric keyboard and replaces all filters with the given length limit.
		m_editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}
	public void SetHeight(){
		// setHeight takes pixels, so this is 120 px regardless of screen density.
		m_editText.setHeight(120);
		
	}
	public void SetYc() {
		// GONE also removes the field's space from the layout, whereas SetxS keeps the space.
		m_editText.setVisibility(View.GONE);
	}
	public void SetxS() {
		m_editText.setVisibility(View.INVISIBLE); //设置为不显示 但未被删除 占据原来位置
 
	}
	public void SetBkbj() {
		// With no key listener, key input no longer edits the text, but the view still takes
		// clicks.
		m_editText.setKeyListener(null);
	}
	/**
	 * 设置是否可输入
	 */
	@Override
	public void setInputEnable(boolean bFirstEnable, boolean bSecondEnable)
	{
		// Only the first flag is used, and updateInput runs only when it changes. Before GetView
		// the value is just stored, because updateInput skips a null field.
		if(bFirstEnable != m_enableInput)
		{
			m_enableInput = bFirstEnable;
			updateInput();
		}
	}
	/**
	 * 更新输入条输入状态和显示风格
	 */
	private void updateInput() {
		if(m_editText != null)	{ 
			if(!m_enableInput)				{
				// A disabled field is drawn in fixed grey.
				m_editText.setTextColor(0xFF888888); 
				m_editText.setEnabled(m_enableInput);
			}
			else				{
				m_editText.setEnabled(true);
				Resources rcsResources = ((Activity) m_context).getResources();
				if (rcsResources != null) {
					// Loads the enabled text colours from the edit_style XML. A parse failure is
					// swallowed and leaves the previous colour in place, which can be grey after
					// re-enabling; finally closes the parser in every case.
					XmlResourceParser xrp = rcsResources.getXml(R.drawable.edit_style);
					try{	        			
						ColorStateList csl = ColorStateList.createFromXml(rcsResources, xrp);    				
						m_editText.setTextColor(csl);        			
					}
					catch(Exception e)        			{}		 		 		 		 									
					finally {
						xrp.close();
					}
				}						
			}					
		}	
}
	public void setRrmOnclick(String value) {
		// Replaces any click listener set in GetView. The value argument is not read, and the
		// click reaches itemClick with a null parent, position 0 and the view id as id.
		m_editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClick.onItemClick(null, v, 0, v.getId());
			}
		});
	}
	
	/**
	 * Receives the clicks that setRrmOnclick forwards; its body is empty.
	 */
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};
	/**
	 * 设置输入框触摸监听器
	 * @param onTouchListener
	 */
	public void setEwmListener(View.OnTouchListener onTouchListener) {
		// Only stored; it must be set before GetView, which installs it in place of the default
		// touch listener.
		ewmOnTouchListener = onTouchListener;
	}
	/**
	 * 设置为多行输入并指定输入条高度
	 * @param height	输入条高度
	 */
	public void bigText(int height){
		// Height is in pixels; the multi-line flag, top gravity and disabled horizontal scrolling
		// make long text wrap down from the top.
		m_editText.setHeight(height);
		m_editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		m_editText.setGravity(Gravity.TOP);
		m_editText.setSingleLine(false);
		m_editText.setHorizontallyScrolling(false);
	}
}
