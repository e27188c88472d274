/*
 * Shows a labeled text field for picking one or more entries from a string list through an
 * InputContentSelDialog, and keeps the picked positions in m_initialIndex. GetView builds the view
 * and fills the text from the initial positions. Each click opens a new dialog preselected from
 * that list, and the selection callback writes the stripped text back and replaces the list. The
 * SetValue and SetSelect methods change the list, text and positions from outside, and
 * GetStringResult reports only the first position. The text watcher must be set before GetView,
 * the only place it is attached.
 */
package com.lk.ui.input;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lk.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class InputItemSpinner extends InputItemBase {
	private TextWatcher textWatcher;
	private boolean isRed=false;
	private String[] m_TextList = null;
	/**
	 * Separates entries both in the joined text and when removeIndexString splits it.
	 */
	public static final String s_spinner_devider = ",";
	
	/**
	 * Selected positions into m_TextList. Every constructor starts it with one entry except the
	 * four-argument one, which uses the caller's list as given.
	 */
	private ArrayList<Integer> m_initialIndex = null;
	/**
	 * Upper bound on how many stored positions are shown or preselected. A value of one also makes
	 * the dialog close after the first change.
	 */
	private int m_maxSel = 1;
	private boolean m_enableInput = true;
	private Context m_context = null;
	private TextView m_editText = null;
	private boolean dilog=false;
	private boolean is_search=false;
	InputContentSelDialog m_SelDialog = null;
	
	public InputItemSpinner(final String sName, final String[] textList) {
		m_sName = sName;
		m_TextList = textList;
		m_nInputType = INPUT_CTRL_TYPE_SPINNER;
		m_initialIndex = new ArrayList<Integer>();
		m_initialIndex.add(0);
	}
	
	public InputItemSpinner(final String sName, final String[] textList , int isel) {
		m_sName = sName;
		m_TextList = textList;
		m_nInputType = INPUT_CTRL_TYPE_SPINNER;
		m_initialIndex = new ArrayList<Integer>();
		m_initialIndex.add(isel);
	}
	
	public InputItemSpinner(final String sName, final String[] textList, final int max_count, final ArrayList<Integer> selIndexArray) {
		m_sName = sName;
		m_TextList = textList;
		m_nInputType = INPUT_CTRL_TYPE_SPINNER;
		m_initialIndex = selIndexArray;
		m_maxSel = max_count;
		
	}
	
	public InputItemSpinner(final String sName, final String[] textList ,int isel, boolean type) {
		m_sName = sName;
		isRed=type;
		m_TextList = textList;
		m_nInputType = INPUT_CTRL_TYPE_SPINNER;
		m_initialIndex = new ArrayList<Integer>();
		m_initialIndex.add(isel);
	}
	public InputItemSpinner(final String sName, final String[] textList, boolean type) {
		m_sName = sName;
		m_TextList = textList;
		isRed=type;
		m_nInputType = INPUT_CTRL_TYPE_SPINNER;
		m_initialIndex = new ArrayList<Integer>();
		m_initialIndex.add(0);
	}
	
	public InputItemSpinner(final String sName, final String[] textList, boolean type,boolean isSearch) {
		m_sName = sName;
		m_TextList = textList;
		isRed=type;
		is_search=isSearch;
		m_nInputType = INPUT_CTRL_TYPE_SPINNER;
		m_initialIndex = new ArrayList<Integer>();
		m_initialIndex.add(0);
	}
	
	@Override
	public View GetView(final Context context) {
		m_context = context;
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.ctrl_input_spinner,null);
		final TextView tv = (TextView) view.findViewById(R.id.textView1);
		
		if (isRed) {
			tv.setTextColor(0xffff0000);
			tv.setText(m_sName);
			isRed = false;
		}
		else {
			tv.setText(m_sName);
		}
		m_editText = (TextView) view.findViewById(R.id.input_spinner_edittext);
		
		initInput();
		view.setOnClickListener(new OnClickEditListener());
		m_editText.setOnClickListener(new OnClickEditListener());
		view.findViewById(R.id.colorBtn).setOnClickListener(new OnClickEditListener());
		
		if (textWatcher != null) {
			m_editText.addTextChangedListener(textWatcher);
		}

		return view;
	}
	
	private void initInput(){
		// Lists with fewer than two entries leave the layout's text as it is.
		if (m_editText == null || m_TextList == null || m_TextList.length < 2) {
			return;
		}
		String tempString = "";
		for(int i=0; i<m_initialIndex.size(); i++){
			// Only the first m_maxSel positions are used. With list ["[0]A","[1]B"], positions [1,
			// 0] and a maximum of 2, the text is "[1]B,[0]A" and becomes "B,A" after stripping.
			if(i+1>m_maxSel) break;
			String string = m_TextList[m_initialIndex.get(i)];
			
			if (tempString.isEmpty()) {
				tempString = string;
			}
			else {
				tempString += s_spinner_devider + string;
			}
		}
		m_editText.setText(removeIndexString(tempString));
	}
	
	// Strips everything up to and including "]" from each comma-separated entry
	private String removeIndexString(final String oriString) {
		String resultString = "";
		String[] tempStrings = oriString.split(s_spinner_devider);
		if (tempStrings != null) {
			for(int i=0; i<tempStrings.length; i++){
				String rString = tempStrings[i];
				String sString = rString;
				// Only the first "]" counts: "[2]x" becomes "x", and an entry without "]" is kept
				// whole.
				int iend = sString.indexOf("]");
				if (iend >= 0) {
					rString = sString.substring(iend+1);
				}
				if (resultString.isEmpty()) {
					resultString = rString;
				}
				else {
					resultString += s_spinner_devider + rString;
				}
			}
			return resultString;
		}
		return oriString;
	}

	@Override
	public String GetStringResult() {
		// Positions [3, 1] give "3". An empty list, as after clearSpinner or SetValue(null), makes
		// get(0) throw.
		return m_initialIndex.get(0).toString();
	}
	
	/**
	 * 获取当前控件名称
	 * @return
	 */
	public String getStringForName(){
		String string = "";
		if(m_editText != null){
			string = m_editText.getText().toString();
		}
		return string;
	}
	/**
	 * 根据当前控件名称获取对应的xb值
	 * @return
	 */
	public int getXbByName(){
		
		if(m_TextList != null){
			// Needs GetView first for the text view. The first exact match wins, and a miss
			// returns 0, the same as a match at position 0.
			String name = m_editText.getText().toString();
			for(int i=0;i<m_TextList.length;i++){
				if(name.equals(m_TextList[i])){
					return i;
				}
			}
		}
		
		return 0;
	}
	
	public void SetValue(String[] value){
		m_TextList = null;
		this.m_TextList = value;
		
		if(m_editText != null){
			// Shows the first entry and resets the selection to position 0; a null array clears
			// the text and leaves no position.
			if(value != null) m_editText.setText(value[0]);
			else m_editText.setText("");
		}
		if(m_initialIndex != null){
			m_initialIndex.clear();
			if(value != null) m_initialIndex.add(0);
		}
	}
	
	public void SetValue(String[] value, int ind){
		if (value != null){
			this.m_TextList = value;
			
			if(m_editText != null) m_editText.setText(value[ind]);
			if(m_initialIndex != null){
				m_initialIndex.clear();
				m_initialIndex.add(ind);
			}
		}
	}
	
	/**
	 * Appends the index without clearing, so earlier indexes stay in the list. A single-choice
	 * spinner replaces its index instead.
	 */
	public void SetSelect(String name,JSONArray JSONArray){
		if(m_editText != null) m_editText.setText(name);
		if(m_initialIndex != null){
			if(m_maxSel == 1) m_initialIndex.clear();
			// getXB returns 0 when the name is missing, so an unknown name adds position 0.
			m_initialIndex.add(getXB(JSONArray,name));
		}
		
	}
	
	/**
	 * Shows the entry and selects it; a name not in the list changes only the shown text.
	 */
	public void SetSelect(String name){
		if(m_editText != null) m_editText.setText(name);
		int xb = m_TextList == null ? -1 : java.util.Arrays.asList(m_TextList).indexOf(name);
		if(xb >= 0 && m_initialIndex != null){
			m_initialIndex.clear();
			m_initialIndex.add(xb);
		}
	}
	
	public ArrayList<Integer> getSelIndexList(){
		return m_initialIndex;
	}
	
	@Override
	public void setInputEnable(boolean bFirstEnable, boolean bSecondEnable) 
	{		
	}
	
	/**
	 * 获取索引，JSONArray
	 * @param JSONArray
	 * @param name
	 * @return
	 */
	public static int getIndex(JSONArray JSONArray,String name){
		if(JSONArray != null && JSONArray.length()>0){
			for(int i=0;i<JSONArray.length();i++){
				try {
					// Compares the entry's ZDZ value to name using that value's equals. Entries
					// that cannot be read as objects or lack ZDZ are logged and skipped, and a
					// miss returns 0.
					if(JSONArray.getJSONObject(i).get("ZDZ").equals(name)) return i;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}
	/**
	 * 获取对应的xb值，JSONArray。
	 */
	public int getXB(JSONArray JSONArray ,String ZDZ){
		if(JSONArray != null && ZDZ != null){
			for(int i=0;i<JSONArray.length();i++){
				try {
					// Unlike getIndex, calls equals on the given string and accepts an empty
					// array; a miss also returns 0.
					if(ZDZ.equals(JSONArray.getJSONObject(i).get("ZDZ"))) return i;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}
	
	public void setOnSelectedListener(TextWatcher textWatcher){
		this.textWatcher = textWatcher;
	}
	
	public void clearSpinner(){
		m_TextList = null;
		// Needs GetView first for the text view. Until a new position is added, GetStringResult
		// throws.
		m_initialIndex.clear();
		m_editText.setText("");
	}
	
	class OnClickEditListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			if (m_enableInput) {
				final HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("title", m_sName);
				map.put("list_items", m_TextList);
				map.put("max_sel_num", m_maxSel);
				// A new dialog is built on every click, so it reflects the current list and
				// maximum.
				if(is_search==true){
					m_SelDialog = new InputContentSelDialog(m_context, R.style.Dialog_Fullscreen, map,is_search);
				}else{
					m_SelDialog = new InputContentSelDialog(m_context, R.style.Dialog_Fullscreen, map);
				}
				for(int i=0; i<m_initialIndex.size(); i++) {
					if(i+1>m_maxSel) break;
					m_SelDialog.setSelectedItem(m_initialIndex.get(i));
				}
				m_SelDialog.setOnSelChangedListener(new OnSelChangedListener());
				m_SelDialog.setSelectedText(m_editText.getText().toString());
				m_SelDialog.show();
			}
		}
		
	}
	
	class OnSelChangedListener implements InputContentSelListAdapter.OnSelectedChangedListener {
		@Override
		public void OnSelectedChanged(final String strSel, final ArrayList<Integer> arraySelIndex) {
			if(m_maxSel == 1)
				m_SelDialog.dismiss();
			if(m_editText != null)
				m_editText.setText(removeIndexString(strSel));
			
			// Clearing first empties the old list object, including a reference obtained earlier
			// from getSelIndexList, before the adapter's list becomes the stored selection.
			m_initialIndex.clear();
			m_initialIndex = arraySelIndex;
		}

	}
}
