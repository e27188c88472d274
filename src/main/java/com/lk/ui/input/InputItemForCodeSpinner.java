/*
 * A form row that shows a label and a read-only text field, and opens an InputContentSelDialog
 * listing m_TextList when tapped. The selected positions live in m_initialIndex, which the
 * constructors, initInput, the click listener, the selection callback and the setters all read or
 * replace. Items appear to carry a prefix ending in "]" and a code in trailing parentheses:
 * removeIndexString strips the prefix for display, getStringForName keeps the text before "(", and
 * getSelectItemCode keeps the text inside the parentheses. GetView must run before the text-based
 * getters return anything other than empty or default results.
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

public class InputItemForCodeSpinner extends InputItemBase {

	/**
	 * Joins several selections for display and splits them again in removeIndexString, so an item
	 * that itself contains a comma is cut into pieces there.
	 */
	public static final String s_spinner_devider = ",";

	/**
	 * Paints the label red only on the first GetView; it is reset there, so a later inflation uses
	 * the default color.
	 */
	private boolean isRed = false;

	private String[] m_TextList = null;
	private TextWatcher textWatcher;
	/**
	 * Positions in m_TextList of the current selection. GetStringResult reads element 0, so it
	 * throws if this list is empty.
	 */
	private ArrayList<Integer> m_initialIndex = null;

	/**
	 * A value of 1 means single choice: the dialog closes on the first pick, and SetSelect and
	 * SetSelectByCode replace the index instead of appending.
	 */
	private int m_maxSel = 1;

	private boolean m_enableInput = true;
	private Context m_context = null;
	private TextView m_editText = null;
	private boolean is_search = false;

	/**
	 * A new dialog is built on each tap; OnSelChangedListener dismisses whichever one is stored
	 * here.
	 */
	InputContentSelDialog m_SelDialog = null;

	public InputItemForCodeSpinner(String sName, String[] list) {
		m_sName = sName;
		m_TextList = list;
		m_nInputType = INPUT_CTRL_TYPE_SPINNER;
		m_initialIndex = new ArrayList<Integer>();
		m_initialIndex.add(0);
	}

	public InputItemForCodeSpinner(String sName, String[] list, int index) {
		m_sName = sName;
		m_TextList = list;
		m_nInputType = INPUT_CTRL_TYPE_SPINNER;
		m_initialIndex = new ArrayList<Integer>();
		m_initialIndex.add(index);
	}

	/**
	 * The passed list is kept by reference, not copied, so the selection callback's clear() also
	 * empties the caller's list.
	 */
	public InputItemForCodeSpinner(String sName, String[] list, int maxSel, ArrayList<Integer> initialIndex) {
		m_sName = sName;
		m_TextList = list;
		m_nInputType = INPUT_CTRL_TYPE_SPINNER;
		m_initialIndex = initialIndex;
		m_maxSel = maxSel;
	}

	public InputItemForCodeSpinner(String sName, String[] list, int index, boolean isRe) {
		m_sName = sName;
		this.isRed = isRe;
		m_TextList = list;
		m_nInputType = INPUT_CTRL_TYPE_SPINNER;
		m_initialIndex = new ArrayList<Integer>();
		m_initialIndex.add(index);
	}
	
	public InputItemForCodeSpinner(String sName, String[] list, boolean isRe) {
		m_sName = sName;
		this.isRed = isRe;
		m_TextList = list;
		m_nInputType = INPUT_CTRL_TYPE_SPINNER;
		m_initialIndex = new ArrayList<Integer>();
		m_initialIndex.add(0);
	}

	public InputItemForCodeSpinner(String sName, String[] list, boolean isRe,
			boolean isearch) {
		m_sName = sName;
		this.isRed = isRe;
		m_TextList = list;
		this.is_search = isearch;
		m_nInputType = INPUT_CTRL_TYPE_SPINNER;
		m_initialIndex = new ArrayList<Integer>();
		m_initialIndex.add(0);
	}

	/**
	 * Stores m_editText for the setters and getters and attaches one click handler to the row, the
	 * text and colorBtn. textWatcher is attached only if setOnSelectedListener ran before this
	 * call.
	 */
	public View GetView(Context context) {

		m_context = context;

		LayoutInflater factory = LayoutInflater.from(context);

		View myView = factory.inflate(R.layout.ctrl_input_spinner, null);

		TextView view_name = (TextView) myView.findViewById(R.id.textView1);

		if (isRed == true) {
			view_name.setTextColor(0xffff0000);
			view_name.setText(m_sName);
			isRed = false;
		} else {
			view_name.setText(m_sName);
		}

		m_editText = (TextView) myView.findViewById(R.id.input_spinner_edittext);

		initInput();

		myView.setOnClickListener(new OnClickEditListener());
		m_editText.setOnClickListener(new OnClickEditListener());
		
		View v=myView.findViewById(R.id.colorBtn);
		v.setOnClickListener(new OnClickEditListener());
		
		if (textWatcher != null) {
			m_editText.addTextChangedListener(textWatcher);
		}

		return myView;
	}

	/**
	 * Returns early when there are fewer than two options, which leaves the layout's default text.
	 * Otherwise it joins the first m_maxSel selected items; e.g. list {"[1]A(01)","[2]B(02)"} with
	 * index 1 gives "[2]B(02)", shown as "B(02)".
	 */
	private void initInput() {
		if (m_editText == null|| m_TextList == null || m_TextList.length < 2)
			return;

		String displayString = "";

		for (int index = 0; index < m_initialIndex.size(); ++index) {
			if (index + 1 > m_maxSel)
				break;
			String string = m_TextList[m_initialIndex.get(index)];
			if (displayString.isEmpty())
				displayString = string;
			else {
				displayString = displayString + s_spinner_devider + string;
			}
		}

		m_editText.setText(this.removeIndexString(displayString));
	}

	/**
	 * Each comma-separated piece loses everything up to and including its first "]", and pieces
	 * without one are kept unchanged; e.g. "[1]A,[2]B" becomes "A,B".
	 */
	private String removeIndexString(String proString) {
		String ret = "";
		String[] vec = proString.split(s_spinner_devider);
		if (vec == null) {
			return proString;
		}

		for (int index = 0; index < vec.length; ++index) {
			String tmp = vec[index];
			int stpos = tmp.indexOf("]");
			if (stpos >= 0) {
				tmp = tmp.substring(stpos + 1);
			}

			if (ret.isEmpty())
				ret = tmp;
			else
				ret = ret + s_spinner_devider + tmp;
		}
		return ret;
	}

	/**
	 * Returns the first selected position as decimal text, not the item text; e.g. index 3 gives
	 * "3".
	 */
	public String GetStringResult() {
		return m_initialIndex.get(0).toString();
	}

	/**
	 * Keeps the text before the first "(", e.g. "A(01)" gives "A"; text without "(" is returned
	 * whole.
	 */
	public String getStringForName() {
		String ret = "";

		if (m_editText != null) {
			ret = m_editText.getText().toString();
		}
		int stpos = ret.indexOf("(");
		if (stpos != -1) {
			ret = ret.substring(0, stpos);
		}
		return ret;
	}

	/**
	 * Takes everything after the first "(" except the last character, which assumes the text ends
	 * with ")"; e.g. "A(01)" gives "01". Text without "(" gives "".
	 */
	public String getSelectItemCode() {
		String ret = "";

		if (m_editText != null) {
			ret = m_editText.getText().toString();
		}
		int stpos = ret.indexOf("(");
		if (stpos != -1) {
			ret = ret.substring(stpos + 1, ret.length() - 1);
		} else {
			return "";
		}
		return ret;
	}

	/**
	 * Searches for an exact match of the shown text and returns 0 both for a match at position 0
	 * and for no match. It needs GetView to have run whenever m_TextList is set.
	 */
	public int getXbByName() {
		int result = 0;

		if (m_TextList != null) {
			String tempKey = m_editText.getText().toString();
			int m_size = m_TextList.length;
			for (int i = 0; i < m_size; i++) {
				if (tempKey.equals(m_TextList[i])) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Shows the first item unstripped and resets the selection to position 0; a null list clears
	 * both the text and the selection.
	 */
	public void SetValue(String[] list) {
		m_TextList = null;
		m_TextList = list;
		if (m_editText != null){
			if(list != null){
				m_editText.setText(list[0]);
			}else {
				m_editText.setText("");
				}
			}
		if (m_initialIndex != null){
			m_initialIndex.clear();
			if(list != null){

				m_initialIndex.add(0);
			}
		}
	}

	/**
	 * A null list is ignored entirely, leaving the old options and selection in place.
	 */
	public void SetValue(String[] list, int index) {
		if (list != null) {
			m_TextList = list;
			if (m_editText != null)
				m_editText.setText(list[index]);
			if (m_initialIndex != null) {
				m_initialIndex.clear();
				if (list != null) {
					m_initialIndex.add(index);
				}
			}
		}
	}

	/**
	 * Appends to the selection instead of replacing it; a single-choice spinner replaces its index
	 * instead. An unmatched selStr adds index 0.
	 */
	public void SetSelect(String selStr, JSONArray jsonArray) {
		if (m_editText != null)
			m_editText.setText(selStr);
		if (m_initialIndex != null && m_maxSel == 1)
			m_initialIndex.clear();
		if (m_initialIndex != null)
			m_initialIndex.add(getXB(jsonArray, selStr));
	}

	/**
	 * Matches the first item whose text from "(" onward equals "(" + selStr + ")"; e.g. "02"
	 * matches "B(02)", and "B" is shown. If nothing matches, nothing changes.
	 */
	public void SetSelectByCode(String selStr) {
		if (m_TextList != null) {
			for (int i = 0; i < m_TextList.length; i++) {
				int stpos = m_TextList[i].indexOf("(");
				if (stpos != -1 && m_TextList[i].substring(stpos).equals("(" + selStr + ")")) {
					if (m_editText != null)
						m_editText.setText(m_TextList[i].substring(0, stpos));
					if (m_initialIndex != null && m_maxSel == 1)
						m_initialIndex.clear();
					if (m_initialIndex != null)
						m_initialIndex.add(i);
					break;
				}
			}
		}
	}

	/**
	 * Changes only the shown text, so GetStringResult and the dialog's preselection still use the
	 * old indices.
	 */
	public void SetSelect(String selStr) {
		if (m_editText != null)
			m_editText.setText(selStr);
	}

	/**
	 * Returns the live list; after a dialog pick the field points to a new list, so a reference
	 * taken earlier goes stale.
	 */
	public ArrayList<Integer> getSelIndexList() {
		return m_initialIndex;
	}

	/**
	 * Compares the stored "ZDZ" object with equals, so only a String value can match. Returns the
	 * first match, or 0 when there is none or an entry fails to parse.
	 */
	public static int getIndex(JSONArray jsonArray, String dematr) {
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {

					if (jsonArray.getJSONObject(i).get("ZDZ").equals(dematr)) {
						return i;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	/**
	 * Same lookup as getIndex but also accepts a null string; returns 0 when there is no match.
	 */
	public int getXB(JSONArray json, String tempxb) {
		if (json != null && tempxb != null) {
			for (int i = 0; i < json.length(); i++) {
				try {
					if (tempxb.equals(json.getJSONObject(i).get("ZDZ")))
						return i;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	@Override
	public void setInputEnable(boolean isEnable, boolean bImpLable) {

	}

	class OnClickEditListener implements android.view.View.OnClickListener {
		public void onClick(View v) {
			// Taps are ignored while input is disabled. The map keys are what the dialog reads for
			// its title, items and limit.
			if (!m_enableInput)
				return;
			HashMap<String, Object> data = new HashMap<String, Object>();

			data.put("title", m_sName);
			data.put("list_items", m_TextList);
			data.put("max_sel_num", m_maxSel);

			if (is_search) {
				m_SelDialog = new InputContentSelDialog(m_context,
						R.style.Dialog_Fullscreen, data, is_search);
			} else {
				m_SelDialog = new InputContentSelDialog(m_context,
						R.style.Dialog_Fullscreen, data);
			}

			// pre-select at most m_maxSel items, then still open the dialog
			for (int index = 0; index < m_initialIndex.size(); ++index) {
				if (index + 1 > m_maxSel)
					break;
				m_SelDialog.setSelectedItem(m_initialIndex.get(index));
			}

			m_SelDialog.setOnSelChangedListener(new OnSelChangedListener());
			m_SelDialog.setSelectedText(m_editText.getText().toString());
			m_SelDialog.show();
		}
	}

	class OnSelChangedListener implements
			InputContentSelListAdapter.OnSelectedChangedListener {
		/**
		 * Clears the previous list object before adopting sel_index, so any holder of the old list
		 * sees it emptied.
		 */
		public void OnSelectedChanged(String sel_string,
				ArrayList<Integer> sel_index) {
			if (m_maxSel == 1)
				m_SelDialog.dismiss();
			if (m_editText != null)
				m_editText.setText(removeIndexString((sel_string)));
			m_initialIndex.clear();
			m_initialIndex = sel_index;
		}
	}

	public void setOnSelectedListener(TextWatcher listener) {
		this.textWatcher = listener;
	}

	/**
	 * Needs GetView to have run. Afterwards initInput returns early, and GetStringResult throws
	 * until new values are set.
	 */
	public void clearSpinner() {
		m_TextList = null;
		m_initialIndex.clear();
		m_editText.setText("");

	}
}
