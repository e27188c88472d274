/*
 * Shows a name field and a birth-date field next to a photo ImageView, and returns both values
 * joined by a semicolon. setName and setDatetime may be called before GetView. The name is kept in
 * a field and copied into the EditText when the view is built. A valid date is kept and handed to
 * the DateSelectDialog when it is created on the first enabled date click. The enable flags are
 * read by updateState only while GetView runs, and by the date click handler on every click.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lk.R;
import com.lk.ui.DateSelectDialog;

public class InputItemHeaderPhoto extends InputItemBase {
	/**
	 * Placed between the name and the birth text in GetStringResult.
	 */
	public static final String s_separator = ";";
	private DateSelectDialog m_dateSelDlg = null;
	private Context m_context = null;
	private ImageView m_photoView = null;
	private EditText m_nameText = null;
	private TextView m_birthText = null;
	private String m_strName = "";
	/**
	 * Only its initial empty value is used, so the birth text starts empty until a date is picked.
	 */
	private String m_strBirthday = "";
	private int m_iyear = 0;
	private int m_imonth = 0;
	private int m_iday = 0;
	private boolean m_enableNameInput = true;
	private boolean m_enableDateInput = true;
	
	public void setName(final String name) {
		if (m_nameText != null) {
			m_nameText.setText(name);
		}
		m_strName = name;
	}
	
	public void setDatetime(final int year, final int month, final int day) {
		// An invalid date is ignored and the stored values stay. If the dialog already exists, it
		// is updated at once.
		if (DateSelectDialog.isDatetimeValid(year, month, day)) {
			m_iyear = year;
			m_imonth = month;
			m_iday = day;
			if (m_dateSelDlg != null){
				m_dateSelDlg.setDatetime(m_iyear, m_imonth, m_iday);
			}
		}
	}
	
	public View getPhotoView() {
		return m_photoView;
	}
	
	@Override
	public void setInputEnable(boolean bEnableName, boolean bEnableDate) {
		// Only stores the flags. Colors and the name field's enabled state change when GetView
		// next calls updateState, while the date flag is also checked on each click.
		m_enableNameInput = bEnableName;
		m_enableDateInput = bEnableDate;
	}
	
	private void updateState() {
		if (m_nameText != null) {
			if (!m_enableNameInput) {
				m_nameText.setTextColor(Color.GRAY);
				m_nameText.setEnabled(m_enableNameInput);
			}
			else {
				m_nameText.setEnabled(true);
				// GetView must have been given an Activity context for this cast.
				final Resources rcsResources = ((Activity)m_context).getResources();
				// Returning here also skips the birth-date color below.
				if (rcsResources == null) {
					return;
				}
				XmlResourceParser xrp = rcsResources.getXml(R.drawable.edit_style);
				try {
					ColorStateList csl = ColorStateList.createFromXml(rcsResources, xrp);
					m_nameText.setTextColor(csl);
				} catch (Exception e) {
				} finally {
					xrp.close();
				}
			}
		}
		if (m_birthText != null) {
			if (!m_enableDateInput) {
				m_birthText.setTextColor(Color.GRAY);
			}
			else {
				final Resources rcsResources = ((Activity)m_context).getResources();
				if (rcsResources != null) {
					XmlResourceParser xrp = rcsResources.getXml(R.drawable.edit_style);
					try {
						ColorStateList csl = ColorStateList.createFromXml(rcsResources, xrp);
						m_birthText.setTextColor(csl);
					} catch (Exception e) {
					} finally {
						xrp.close();
					}
				}
			}
		}
	}
	
	@Override
	public View GetView(final Context context) {
		m_context = context;
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.ctrl_input_header_photo,null);
		
		m_photoView = (ImageView) view.findViewById(R.id.input_header_photo_imageview);
		final TextView textView = (TextView) view.findViewById(R.id.textView1);
		m_nameText = (EditText) view.findViewById(R.id.editText3);
		textView.setText("姓名");
		m_nameText.setText(m_strName);
		m_nameText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP){
					
					EditText edit =(EditText)v;
					InputMethodManager imm = (InputMethodManager)  m_context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
					edit.setSelection(edit.length());
					edit.setFocusable(true);
					edit.requestFocus();
					edit.invalidate();
				}
				// Returning false lets the EditText still handle the touch itself after the
				// keyboard is shown and the cursor is moved to the end.
				return false;
			}
		});
		
		final TextView textView2 = (TextView) view.findViewById(R.id.input_date_textView1);
		m_birthText = (TextView) view.findViewById(R.id.input_date_textView2);
		textView2.setText("出生日期");
		m_birthText.setText(m_strBirthday);
		
		textView2.setOnClickListener(new ChangeDateOnClick());
		m_birthText.setOnClickListener(new ChangeDateOnClick());
		final ImageButton leftImgBtn = (ImageButton) view.findViewById(R.id.input_date_left_imagebutton);
		leftImgBtn.setOnClickListener(new ChangeDateOnClick());
		updateState();
		return view;
	}
	
	@Override
	public String GetStringResult() {
		String string = "";
		if (m_nameText != null) {
			string = m_nameText.getText().toString();
		}
		if (m_birthText != null) {
			// A name of "Ann" with an empty birth text gives "Ann;". Before GetView the result is
			// empty.
			string += s_separator + m_birthText.getText().toString();
		}
		return string;
	}
	
	class ChangeDateOnClick implements View.OnClickListener {

		@Override
		public void onClick(final View v) {
			if (m_enableDateInput) {
				if (null == m_dateSelDlg){
					m_dateSelDlg = new DateSelectDialog(m_context, R.style.Dialog_Fullscreen);
					// Passes the stored date, which is still all zeros if setDatetime never
					// accepted one.
					m_dateSelDlg.setDatetime(m_iyear, m_imonth, m_iday);
					m_dateSelDlg.setOnFinishDateSelListener(new DateOnClickCallback());
				}
				m_dateSelDlg.show();
			}
		}
	}
	
	class DateOnClickCallback implements DateSelectDialog.OnFinishDateSelListener {

		@Override
		public void onFinishSel(final int year, final int month, final int day) {
			// Only the shown text changes; m_iyear, m_imonth and m_iday keep their earlier values.
			// The text is the year, month and day numbers, each followed by its string resource.
			m_birthText.setText(String.valueOf(year) + m_context.getString(R.string.year) + String.valueOf(month) + m_context.getString(R.string.month) + String.valueOf(day) + m_context.getString(R.string.day));
		}
	}

}
