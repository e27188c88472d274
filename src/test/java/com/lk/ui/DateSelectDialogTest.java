/*
 * Tests a date row and its wheel dialog on a FormActivity that holds a single InputItemDatePicker.
 * Tapping the row's date text opens a DateSelectDialog, where the year, month and day wheels set
 * the date shown with its weekday. OK writes the date back to the row, and clear empties it; a
 * disabled row opens nothing. isDatetimeValid is checked directly for leap days, month lengths,
 * the month range and both year bounds.
 */
package com.lk.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lk.R;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemDatePicker;
import com.lk.ui.numberpicker.NumberPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A date row: the wheels of its dialog, the date it shows and the date it gives. */
@RunWith(RobolectricTestRunner.class)
public class DateSelectDialogTest {

	/**
	 * The row under test, and the text that both shows its date and opens the dialog when clicked.
	 */
	private InputItemDatePicker sfsj;
	private TextView shown;

	@Before
	public void buildForm() {
		FormActivity screen = Robolectric.buildActivity(FormActivity.class).setup().get();
		List<InputItemBase> items = new ArrayList<InputItemBase>();
		items.add(new InputItemDatePicker("上访时间", ""));
		sfsj = (InputItemDatePicker) screen.rows(items).get(0);
		// Looking the text up on the whole screen works because the form holds only this row.
		shown = (TextView) screen.findViewById(R.id.input_date_textView2);
	}

	@Test
	public void wheelsGiveTheChosenDateWithItsWeekday() {
		DateSelectDialog dialog = openDialog();
		turn(dialog, R.id.date_select_year, 2000);
		turn(dialog, R.id.date_select_month, 2);
		turn(dialog, R.id.date_select_day, 29);
		assertEquals("2000年2月29日 星期二",
				((TextView) dialog.findViewById(R.id.date_select_text_cur_date)).getText().toString());

		dialog.findViewById(R.id.date_select_btn_ok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("2000/2/29", shown.getText().toString());
		// The row shows the date with slashes and no padding, but gives it as eight digits: year,
		// two-digit month, two-digit day.
		assertEquals("20000229", sfsj.GetStringResult());

		openDialog().findViewById(R.id.date_select_btn_clear).performClick();
		assertEquals("", sfsj.GetStringResult());
	}

	@Test
	public void disabledRowOpensNoDialog() {
		sfsj.setInputEnable(false, false);
		shown.performClick();
		// No dialog was shown in this test, so any dialog would be the latest one.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void onlyRealPastDatesAreValid() {
		// Taken from the clock, so the future-year check holds in any year.
		int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
		assertTrue(DateSelectDialog.isDatetimeValid(2000, 2, 29));
		assertFalse(DateSelectDialog.isDatetimeValid(2023, 2, 29));
		assertFalse(DateSelectDialog.isDatetimeValid(2000, 4, 31));
		assertFalse(DateSelectDialog.isDatetimeValid(2000, 13, 1));
		// 1899 is refused while 2000 passes, so the earliest year allowed lies between them.
		assertFalse(DateSelectDialog.isDatetimeValid(1899, 12, 31));
		assertFalse(DateSelectDialog.isDatetimeValid(nextYear, 1, 1));
	}

	private DateSelectDialog openDialog() {
		shown.performClick();
		// The dialog is shown through the main looper, so the looper is idled before the latest
		// dialog is read.
		idle();
		DateSelectDialog dialog = (DateSelectDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** Sets a wheel and draws the dialog, as the screen does, so the wheel takes the value. */
	private static void turn(DateSelectDialog dialog, int wheel, int value) {
		((NumberPickerView) dialog.findViewById(wheel)).setValue(value);
		View decor = dialog.getWindow().getDecorView();
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
