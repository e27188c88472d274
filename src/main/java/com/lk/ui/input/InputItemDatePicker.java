/*
 * Shows a labeled date field whose text is filled by a DateSelectDialog, opened from the label,
 * the text or the side button, and returns that date as a compact digit string. GetView inflates
 * the layout, keeps the value TextView and the Context, and applies the enabled color. The click
 * listeners, the clear and finish callbacks and GetStringResult all work on that TextView
 * afterwards. The dialog is built on the first enabled click and then reused, so the maximum year
 * must be set before that click.
 */
package com.lk.ui.input;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lk.R;
import com.lk.ui.DateSelectDialog;

public class InputItemDatePicker extends InputItemBase {
	
	/**
	 * Set by the three-argument constructor. GetView paints the label red once and then clears the
	 * flag, so a later GetView shows the default color.
	 */
	private boolean isRed=false;
	private TextView m_editText = null;
	DateSelectDialog m_dateSelDlg = null;
	private String m_sText;
	Context m_context = null;
	private boolean m_enableInput = true;
	/**
	 * Zero or less leaves the dialog's own year limit in place; only positive values are passed to
	 * it.
	 */
	private int m_maxYear = 0;
	
	public InputItemDatePicker(final String sName, final String sText) {
		m_sName = sName;
		m_sText = sText;
		m_nInputType = INPUT_CTRL_TYPE_DATE;
	}
	
	public InputItemDatePicker(final String sName, final String sText, boolean type){
		m_sName = sName;
		m_sText = sText;
		isRed=type;
		m_nInputType = INPUT_CTRL_TYPE_DATE;
	}
	public void setDateString(final String dateString) {
		if (m_editText != null) {
			m_editText.setText(dateString);
		}
	}
	
	/**
	 * 设置日期选择可选的最大年份
	 */
	public void setDataPickMaxYear(int maxYear) {
		m_maxYear = maxYear;
	}
	
	@Override
	public View GetView(final Context context) {
		m_context = context;
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.ctrl_input_datepicker,null);
		final TextView textView = (TextView) view.findViewById(R.id.input_date_textView1);
		m_editText = (TextView) view.findViewById(R.id.input_date_textView2);
		if (isRed) {
			textView.setTextColor(0xffff0000);
			textView.setText(m_sName);
			isRed = false;
		}
		else {
			textView.setText(m_sName);
		}
		m_editText.setText(m_sText);
		
		textView.setOnClickListener(new ChangeDateOnClick());
		m_editText.setOnClickListener(new ChangeDateOnClick());
		final ImageButton leftImgBtn = (ImageButton) view.findViewById(R.id.input_date_left_imagebutton);
		leftImgBtn.setOnClickListener(new ChangeDateOnClick());
		updateInput();
		return view;
	}
	
	@Override
	public String GetStringResult() {
		// Joins the slash-separated parts and pads each part after the first to two digits, so
		// "2023/7/9" becomes "20230709". An empty field, or a call before GetView, gives an empty
		// string.
		String date = "";
		if (m_editText != null){
			String itemDate = m_editText.getText().toString();
			if(itemDate != null && !itemDate.equals("")){
				String[] splitDate = itemDate.split("/");
				// Month and day parts are zero-padded to two digits
				for (int i = 0; i < splitDate.length; i++) {
					if (i > 0) {
						if (splitDate[i].length() == 1) {
							date += "0" + splitDate[i];
						} else {
							date += splitDate[i];
						}
					} else {
						date += splitDate[i];
					}
				}
			}
			return date;
		}
		return date;
	}
	
	private void updateInput(){
		if (m_editText != null) {
			if (!m_enableInput) {
				m_editText.setTextColor(Color.GRAY);
			}
			else {
				// The cast requires GetView to have been given an Activity context. The color list
				// comes from the edit_style XML, and any parse failure leaves the current color.
				final Resources rcsResources = ((Activity)m_context).getResources();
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
		// Before GetView only the flag changes, because updateInput skips a missing TextView;
		// GetView then applies it.
		if (bFirstEnable != m_enableInput) {
			m_enableInput = bFirstEnable;
			updateInput();
		}
	}
	
	class ChangeDateOnClick implements View.OnClickListener {

		@Override
		public void onClick(final View v) {
			if (m_enableInput) {
				if (null == m_dateSelDlg){
					m_dateSelDlg = new DateSelectDialog(m_context, R.style.Dialog_Fullscreen);
					m_dateSelDlg.setOnFinishDateSelListener(new DateOnClickCallback());
					m_dateSelDlg.setOnClearDateSelListener(new DateOnClear());
					if (m_maxYear > 0) {
						m_dateSelDlg.setMaxYear(m_maxYear);
					}
				}
				m_dateSelDlg.show();
			}
		}
	}
	
	class DateOnClear implements DateSelectDialog.OnClearDateSelListener {
		@Override
		public void onClearSel() {
			m_editText.setText("");
		}
	}
	
	class DateOnClickCallback implements DateSelectDialog.OnFinishDateSelListener {

		@Override
		public void onFinishSel(final int year, final int month, final int day) {
			// Writes month and day without padding, so 2023, 7, 9 gives "2023/7/9";
			// GetStringResult pads them when read.
			m_editText.setText(String.valueOf(year)+ "/" +String.valueOf(month)+ "/" +String.valueOf(day));
		}
	}
}
