/*
 * Shows a year/month/day picker dialog whose title line spells out the chosen date with its
 * weekday. onCreate inflates the layout, and initData binds the three NumberPickerViews, seeding
 * them from m_iyear/m_imonth/m_iday or from today when no date was set. Each picker change goes
 * through a do*Changed method, which updates the matching field, adjusts the day picker's maximum
 * where the day count can change, and redraws the title. OK dismisses and reports the picker
 * values to the finish listener, Clear dismisses and notifies the clear listener, and Cancel and
 * the top image only dismiss.
 */
package com.lk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lk.R;
import com.lk.ui.numberpicker.NumberPickerView;
import com.lk.util.CUtil;

import java.util.Calendar;

public class DateSelectDialog extends Dialog {
	private Context m_context = null;
	
	/**
	 * Lower year bound for isDatetimeValid only; initYearView gives the year picker a literal
	 * 1900, so changing this does not move the picker's minimum.
	 */
	public static int s_minYear = 1900;
	
	/**
	 * Currently shown date, with month 1-based; an m_iyear of 0 means no date has been chosen yet,
	 * and initData then falls back to today.
	 */
	private int m_iyear = 0;
	private int m_imonth = 0;
	private int m_iday = 0;
	
	private TextView m_curDateView = null;
	private NumberPickerView m_yearView = null;
	private NumberPickerView m_monthView = null;
	private NumberPickerView m_dayView = null;
	
	private Calendar  m_curDate = Calendar.getInstance();
	/**
	 * Captured when the dialog is constructed and read only by initYearView, so setMaxYear takes
	 * effect only if called before onCreate.
	 */
	private int m_maxYear = m_curDate.get(Calendar.YEAR);
	/**
	 * Alias of this for the inner listener classes, which call dismiss on it.
	 */
	final Dialog m_popUp = this;
	
	private OnFinishDateSelListener m_finishListener = null;
	private OnClearDateSelListener clear_Listenner = null;
	public DateSelectDialog(Context context) {
		super(context);

		
		m_context = context;
		// The cast requires context to be an Activity; any other Context throws
		// ClassCastException.
		this.setOwnerActivity((Activity)context);
	}
	
	public DateSelectDialog(Context context, int theme) {
		super(context, theme);
		m_context = context;
		this.setOwnerActivity((Activity)context);
	}
	
	/**
	 * Dereferences the picker views, so it must run after onCreate has called initData; an invalid
	 * date is ignored silently. Fields and the day maximum are updated before the pickers are set,
	 * so the day range already fits when setValue runs: doYearChanged checks February against the
	 * old month, then doMonthChanged recomputes the maximum with the new year.
	 */
	public void setDatetime(int year, int month, int day){
		if (isDatetimeValid(year, month, day)) {
			doYearChanged(year);
			doMonthChanged(month);
			doDayChanged(day);
			m_yearView.setValue(year);
			m_monthView.setValue(month);
			m_dayView.setValue(day);
		}
	}
	
	/**
	 * Accepts years from s_minYear up to the current year inclusive, months 1 to 12, and days from
	 * 1 up to the count CUtil.getDaysByYearMonth returns for that year and month. For example,
	 * year 1899 fails because it is below 1900.
	 */
	public static boolean isDatetimeValid(int year, int month, int day){
		boolean valid = true;
		
		int iyear = Calendar.getInstance().get(Calendar.YEAR);
		if(year <= iyear && year >= s_minYear) {
			if(month < 1 || month > 12) {
				valid = false;
			} else {
				int daysInMonth = CUtil.getDaysByYearMonth(year, month);
				if(day < 1 || day > daysInMonth) {
					valid = false;
				}
			}
			
		} else {
			valid = false;
		}
		
		return valid;
	}
	
	private void initData() {
		if(m_iyear == 0) {
			m_iyear = m_curDate.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so January's 0 becomes 1 to match the pickers and the
			// CUtil calls.
			m_imonth = m_curDate.get(Calendar.MONTH)+1;
			m_iday = m_curDate.get(Calendar.DAY_OF_MONTH);
		}
		m_curDateView = (TextView)findViewById(R.id.date_select_text_cur_date);
		
		m_yearView = (NumberPickerView)findViewById(R.id.date_select_year);
		m_monthView = (NumberPickerView)findViewById(R.id.date_select_month);
		m_dayView = (NumberPickerView)findViewById(R.id.date_select_day);
		
		onBtnCancelClickListener btnCancelListener = new onBtnCancelClickListener();
		Button btnCancel = (Button)findViewById(R.id.date_select_btn_cancel);
		btnCancel.setOnClickListener(btnCancelListener);
		
		Button btnOk = (Button)findViewById(R.id.date_select_btn_ok);
		Button btnClear = (Button)findViewById(R.id.date_select_btn_clear);
		btnClear.setOnClickListener(new onBtnClearClickListener());
		btnOk.setOnClickListener(new OnBtnOkClickLIstener());
		ImageView img = (ImageView)findViewById(R.id.date_select_top_bg);
		// Tapping the top background image acts like Cancel.
		img.setOnClickListener(new onBtnCancelClickListener());
		// Runs before the pickers are configured; the title is built from the fields, not from
		// picker values.
		updateCurDateView();
		
		initYearView();
		initMonthView();
		initDayView();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_select_layout);

        initData();
	}
	
	private void updateCurDateView() {
		if(m_curDateView != null) {
			int week_num = CUtil.getDayOfWeek(m_iyear, m_imonth, m_iday);
			setTitleDate(m_iyear, m_imonth, m_iday, week_num);
		}
	}
	
	private void setTitleDate(int year, int month, int day, int week_num) {
		if(m_curDateView != null) {
			m_curDateView.setText(makeDateString(year, month, day, week_num));
		}
	}
	
	/**
	 * Joins each number with its unit string for year, month and day with no separators, then
	 * appends the weekday name. week_number is taken as 1-based, so 1 selects weeks[0]; a value
	 * outside 1 to the array length throws ArrayIndexOutOfBoundsException.
	 */
	private String makeDateString(int year, int month, int day, int week_number) {
		String dateString = String.valueOf(year);
		dateString += m_context.getResources().getString(R.string.year);
		
		dateString += String.valueOf(month);
		dateString += m_context.getResources().getString(R.string.month);
		
		dateString += String.valueOf(day);
		dateString += m_context.getResources().getString(R.string.day);
		String[] weeks = m_context.getResources().getStringArray(R.array.weeks);
		dateString += weeks[week_number-1];
		return dateString;
	}
	
	private void initYearView() {
		if(m_yearView != null) {
			m_yearView.setUnitString(m_context.getResources().getString(R.string.year));
			m_yearView.setMinValue(1900);
			int val = m_iyear;
			
			// The upper bound is the current year, matching isDatetimeValid, unless setMaxYear moved it.
			m_yearView.setMaxValue(m_maxYear);
			m_yearView.setValue(val);
		    m_yearView.setOnNumberChangedListener(new OnYearValueChangedListener());
		}
	}
	
	private void initMonthView() {
		if(m_monthView != null) {
			m_monthView.setUnitString(m_context.getResources().getString(R.string.month));
			m_monthView.setMinValue(1);
			m_monthView.setMaxValue(12);
			m_monthView.setValue(m_imonth);
			m_monthView.setOnNumberChangedListener(new OnMonthValueChangedListener());
		}
	}
	
	private void initDayView() {
		if(m_dayView != null) {
			m_dayView.setUnitString(m_context.getResources().getString(R.string.day));
			m_dayView.setMinValue(1);
			// The maximum comes from CUtil.getCurrentMonthDay(), not from m_iyear/m_imonth. It is
			// recomputed only by doMonthChanged, or by doYearChanged while the month is February.
			m_dayView.setMaxValue(CUtil.getCurrentMonthDay());
			m_dayView.setValue(m_iday);
			m_dayView.setOnNumberChangedListener(new OnDayValueChangedListener());
		}
	}
	
	private void doYearChanged(int newVal) {
		// Only February's day count depends on the year, so the day maximum is recomputed just for
		// month 2. The weekday is recomputed from the stored m_iday, which this method leaves
		// unchanged.
		if(newVal != m_iyear) {
			m_iyear = newVal;
			if(m_imonth == 2) {
				int daysInMonth = CUtil.getDaysByYearMonth(m_iyear, m_imonth);
				m_dayView.setMaxValue(daysInMonth);
			}
			int iweekNum = CUtil.getDayOfWeek(m_iyear, m_imonth, m_iday);
			setTitleDate(m_iyear, m_imonth, m_iday, iweekNum);
		}
	}
	
	private void doMonthChanged(int newVal) {
		if(newVal != m_imonth) {
			m_imonth = newVal;
			// Every month change resets the day picker's upper bound for the current year; for
			// example, moving to month 4 uses the count CUtil reports for April of m_iyear.
			int daysInMonth = CUtil.getDaysByYearMonth(m_iyear, m_imonth);
			m_dayView.setMaxValue(daysInMonth);
			int iweekNum = CUtil.getDayOfWeek(m_iyear, m_imonth, m_iday);
			setTitleDate(m_iyear, m_imonth, m_iday, iweekNum);
		}
	}
	
	private void doDayChanged(int newVal) {
		if(newVal != m_iday) {
			m_iday = newVal;
			int iweekNum = CUtil.getDayOfWeek(m_iyear, m_imonth, m_iday);
			setTitleDate(m_iyear, m_imonth, m_iday, iweekNum);
		}
	}
	
	public void setMaxYear(int maxYear) {
		m_maxYear = maxYear;
	}
	public void setOnFinishDateSelListener(OnFinishDateSelListener listener) {
		m_finishListener = listener;
	}
	 public void setOnClearDateSelListener(OnClearDateSelListener listenner) {
		 clear_Listenner = listenner;
	 }
	class OnYearValueChangedListener implements NumberPickerView.OnNumberChangedListener {
		@Override
		public void onValueChange(int oldVal, int newVal) {
			doYearChanged(newVal);
		}
			
	}
	
	class OnMonthValueChangedListener implements NumberPickerView.OnNumberChangedListener {

		@Override
		public void onValueChange(int oldVal, int newVal) {
			doMonthChanged(newVal);
		}
		
	}
	
	class OnDayValueChangedListener implements NumberPickerView.OnNumberChangedListener {

		@Override
		public void onValueChange(int oldVal, int newVal) {
			doDayChanged(newVal);
		}
 
	}
	
	class OnBtnOkClickLIstener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The dialog is dismissed before the listener runs, and the values come from the
			// pickers, not from the m_i* fields.
			m_popUp.dismiss();
			if(m_finishListener != null) {
				m_finishListener.onFinishSel(m_yearView.getValue(), m_monthView.getValue(), m_dayView.getValue());
			}
		}
		
	}
	
	class onBtnCancelClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			m_popUp.dismiss();
		}
		
	}
	class onBtnClearClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			m_popUp.dismiss();
			if(clear_Listenner != null) {
				clear_Listenner.onClearSel();
			}	
		}
		
	}
	/**
	 * Receives the picked date with the month 1-based, as shown in the pickers.
	 */
	public interface OnFinishDateSelListener {
		public void onFinishSel(int year, int month, int day);
	}
	public interface OnClearDateSelListener{
		public void onClearSel();
		
	}
}
