package com.lk.util;

import android.content.Context;
import android.graphics.Paint;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Calendar;

/**
 * Calendar, screen and text measures for the date dialog, the number wheels and the lists, and
 * the device id that the logins store.
 */
public class CUtil {

	/** Days in the month; month is 1..12. */
	public static int getDaysByYearMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Days in the current month. */
	public static int getCurrentMonthDay() {
		return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Day of the week, 1 (Sunday) .. 7 (Saturday); month is 1..12. */
	public static int getDayOfWeek(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		return c.get(Calendar.DAY_OF_WEEK);
	}

	public static DisplayMetrics getScrenDensity(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/** Number of decimal digits, e.g. 2024 gives 4 and 0 gives 1. */
	public static int getValueNumbers(int value) {
		return String.valueOf(Math.abs(value)).length();
	}

	/** Height from the top of the font to its descent, in pixels, at the given text size. */
	public static int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.top);
	}

	/** The device id, or null where the phone permission is not granted. */
	public static String getDeviceId(TelephonyManager tm) {
		try {
			return tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
			return null;
		}
	}
}
