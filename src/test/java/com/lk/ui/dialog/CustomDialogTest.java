/*
 * Builds CustomDialog through its Builder on a bare activity. It checks the title, message and
 * button texts, and that each button calls its own listener with BUTTON_POSITIVE or
 * BUTTON_NEGATIVE. The dialog stays shown until a listener dismisses it, and a title or button
 * left unset is hidden.
 */
package com.lk.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The prompts the screens raise, built as they build them. */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

	private final Activity screen = Robolectric.setupActivity(Activity.class);
	/**
	 * Collects each listener's which argument, so the order of clicks can be checked at the end.
	 */
	private final List<Integer> pressed = new ArrayList<Integer>();

	@Test
	public void eachButtonCallsItsListenerWithTheDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(screen);
		builder.setTitle("提示");
		builder.setMessage("选择获取照片方式");
		builder.setPositiveButton("现场拍照", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pressed.add(which);
			}
		});
		builder.setNegativeButton("选择图片", (dialog, which) -> {
			pressed.add(which);
			dialog.dismiss();
		});
		final CustomDialog dialog = builder.create();
		dialog.show();
		assertEquals("提示", text(dialog, R.id.dialog_title));
		assertEquals("选择获取照片方式", text(dialog, R.id.dialog_message));
		assertEquals("现场拍照", text(dialog, R.id.dialog_positive));

		dialog.findViewById(R.id.dialog_positive).performClick();
		// The positive listener does not dismiss, so the dialog is still shown after its click.
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialog_negative).performClick();
		// The main looper is idled after the negative listener's dismiss, before the dialog's
		// state is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(List.of(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), pressed);
	}

	@Test
	public void aButtonNotSetIsHidden() {
		CustomDialog.Builder builder = new CustomDialog.Builder(screen);
		builder.setMessage("从业信息登记成功");
		builder.setPositiveButton("确定", (dialog, which) -> dialog.dismiss());
		CustomDialog dialog = builder.create();
		dialog.show();
		// No negative button and no title were set, so both views are GONE.
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_negative).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_title).getVisibility());
		dialog.findViewById(R.id.dialog_positive).performClick();
		assertFalse(dialog.isShowing());
	}

	private static String text(CustomDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
