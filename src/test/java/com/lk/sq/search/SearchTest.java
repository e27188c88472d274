package com.lk.sq.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.R;
import com.lk.ServerTest;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search screens as an officer of 古江巴格派出所第一警务室 (community 古江巴格街道第一社区)
 * works them: forms typed into, lists tapped, the next screen opened as Android would.
 */
public abstract class SearchTest extends ServerTest {

	/** A fresh start of the app: no tap remembered from another test (Validate keeps it statically). */
	@Before
	public void freshStart() throws Exception {
		java.lang.reflect.Field lastClick = com.lk.util.Validate.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		lastClick.setLong(null, 0);
	}

	@Before
	public void login() {
		app.getSharedPreferences("policeInfo", Context.MODE_PRIVATE).edit()
				.putString("jyid", "U0001").putString("jyjh", "JY0101").putString("jyxm", "阿不都拉·艾买提")
				.putString("user_account", "JY0101").putString("jysfz", "653201198001010014")
				.putString("dwdm", "6532019Q0101").putString("dwmc", "古江巴格街道第一社区")
				.putString("jwsdwdm", "653201010100").putString("jwsdwmc", "古江巴格派出所第一警务室")
				.commit();
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen the given one started last, opened with the intent it built. */
	protected static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** A form row of an InputContainer. */
	protected static View row(Activity screen, int index) {
		return ((ViewGroup) screen.findViewById(R.id.InputBox)).getChildAt(index);
	}

	protected static void type(Activity screen, int index, String text) {
		View row = row(screen, index);
		EditText box = (EditText) row.findViewById(R.id.editText3);
		((EditText) (box != null ? box : row.findViewById(R.id.editText2))).setText(text);
	}

	/** Picks the entry of a choice row from its dialog. */
	protected static void choose(Activity screen, int index, int entry) {
		row(screen, index).findViewById(R.id.input_spinner_edittext).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.input_select_list);
		list.getAdapter().getView(entry, null, list).performClick();
		idle();
	}

	/** The search button of a form, a moment after the last tap (the screens drop quick repeats). */
	protected static void search(Activity screen) throws InterruptedException {
		pause();
		screen.findViewById(R.id.btnSearch1).performClick();
	}

	/** A user's moment between two taps: more than Validate.isFastClick's half second. */
	protected static void pause() throws InterruptedException {
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Whether the image view shows a picture (a photo the server sent). */
	protected static boolean photoShown(Activity screen, int id) {
		android.graphics.drawable.Drawable shown = ((android.widget.ImageView) screen.findViewById(id)).getDrawable();
		return shown instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) shown).getBitmap() != null;
	}

	/** The first line of a list row of the table adapters. */
	protected static String firstLine(Activity screen, int row) {
		return line(screen, row, 0);
	}

	/** A line of a list row of the table adapters: a field's label and value. */
	protected static String line(Activity screen, int row, int line) {
		ListView list = (ListView) screen.findViewById(R.id.list_view);
		View shown = list.getAdapter().getView(row, null, list);
		TextView text = line == 0 ? (TextView) shown.findViewById(R.id.FirstText)
				: (TextView) ((ViewGroup) shown.findViewById(R.id.TextBox)).getChildAt(line - 1);
		return text.getText().toString();
	}

	/** Taps a list row of the table adapters; with a button index, that button of the row. */
	protected static void tapRow(Activity screen, int row, int... button) {
		ListView list = (ListView) screen.findViewById(R.id.list_view);
		View shown = list.getAdapter().getView(row, null, list);
		shown.findViewById(R.id.TableTextBox).performClick();
		if (button.length > 0) {
			((ViewGroup) shown.findViewById(R.id.ContentBox)).getChildAt(button[0]).performClick();
		}
		idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
	}

	/** Lets the request threads answer and the screen handle the answers. */
	protected static void await(Callable<Boolean> shown) throws Exception {
		for (int i = 0; i < 200 && !shown.call(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(shown.call());
	}

	/** A photo of the person on the server, as the photo screen (AddPhoto) puts one there. */
	protected void photoOf(String rybh) throws Exception {
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		android.graphics.Bitmap.createBitmap(90, 120, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		try (java.sql.PreparedStatement insert = server.db().prepareStatement("INSERT INTO RYZP (RYBH, ZP) VALUES (?, ?)")) {
			insert.setString(1, rybh);
			insert.setBytes(2, png.toByteArray());
			insert.executeUpdate();
		}
	}

	/** The first column of the first row a query of the server's database gives, or null. */
	protected String db(String sql) throws Exception {
		try (Statement statement = server.db().createStatement(); ResultSet rows = statement.executeQuery(sql)) {
			return rows.next() ? rows.getString(1) : null;
		}
	}

	protected static void assertShows(String expected, String shown) {
		assertTrue("\"" + shown + "\" lacks \"" + expected + "\"", shown.contains(expected));
	}

	protected static void assertToast(String expected) {
		assertEquals(expected, toast());
	}
}
