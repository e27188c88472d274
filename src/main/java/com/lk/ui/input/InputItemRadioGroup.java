/*
 * Builds a labeled group with one styled RadioButton per option string and adds the buttons to an
 * AdaptiveViewGroup. GetStringResult returns an empty string whatever is chosen, and enable
 * changes are ignored.
 */
package com.lk.ui.input;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lk.R;
import com.lk.ui.AdaptiveViewGroup;

public class InputItemRadioGroup extends InputItemBase {
	private String[] m_TextList = null;
	private AdaptiveViewGroup m_viewGroup = null;
	
	public InputItemRadioGroup(final String sName, final String[] textList) {
		m_sName = sName;
		m_TextList = textList;
		m_nInputType = INPUT_CTRL_TYPE_RADIO;
	}
	
	@Override
	public View GetView(final Context context) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.ctrl_input_radiogroup,null);
		final TextView textView = (TextView) view.findViewById(R.id.textView1);
		textView.setText(m_sName);
		// Each GetView inflates a new group and replaces the stored reference, so only the latest
		// view's buttons are tracked.
		m_viewGroup = (AdaptiveViewGroup) view.findViewById(R.id.radioList1);
		// A null option array throws a NullPointerException here; an empty one leaves only the
		// label.
		for (int i=0; i<m_TextList.length; i++){
			final RadioButton radioButton = new RadioButton(context);
			radioButton.setText(m_TextList[i]);
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14); 
			radioButton.setTextColor(android.graphics.Color.BLACK);
			radioButton.setButtonDrawable(R.drawable.radio_button_bg);
			m_viewGroup.addView(radioButton);
		}
		return view;
	}

	@Override
	public String GetStringResult() {
		return "";
	}
	
	@Override
	public void setInputEnable(boolean bFirstEnable, boolean bSecondEnable) 
	{		
	}
}
