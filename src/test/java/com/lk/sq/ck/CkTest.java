package com.lk.sq.ck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.R;
import com.lk.ServerTest;
import com.lk.util.CopyDataBase;
import com.lk.ui.numberpicker.NumberPickerView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The permanent-resident screens as an officer of 古江巴格派出所第一警务室 works them: the app
 * started (its local database in place) and logged in, typing into the form rows, choosing from
 * the choice dialogs, saving, and the server's rows.
 */
public abstract class CkTest extends ServerTest {

    /** 阿不都热合曼·买买提, head of household 653201100001, with a record of each kind. */
    protected static final String P1 = "653201010000202612010000000001";
    protected static final String P1_SFZH = "653201197803120114";
    /** 王建军, retired soldier, with teeth and a special mark on record. */
    protected static final String P4 = "653201010000202612010000000004";

    @Before
    public void logIn() throws Exception {
        new CopyDataBase(app).copyData();
        app.getSharedPreferences("policeInfo", Context.MODE_PRIVATE).edit()
                .putString("jyid", "U0001")
                .putString("jyjh", "JY0101")
                .putString("jyxm", "阿不都拉·艾买提")
                .putString("jysfz", "653201198001010014")
                .putString("user_account", "JY0101")
                .putString("dwdm", "6532019Q0101")
                .putString("dwmc", "古江巴格街道第一社区")
                .putString("jwsdwdm", "653201010100")
                .putString("jwsdwmc", "古江巴格派出所第一警务室")
                .commit();
    }

    protected <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(app, type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(type, intent);
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        T screen = Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
        idle();
        return screen;
    }

    /** The screen the last one started, opened as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started", next != null);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(type.getName()));
        return open(type, next);
    }

    /** The form row at index of a screen's form. */
    protected static View row(Activity screen, int index) {
        return ((ViewGroup) screen.findViewById(R.id.InputBox)).getChildAt(index);
    }

    protected static void type(Activity screen, int index, String text) {
        ((EditText) row(screen, index).findViewById(R.id.editText3)).setText(text);
    }

    /** Opens a choice row's dialog and picks the entry that shows the text. */
    protected static void choose(Activity screen, int index, String entry) {
        row(screen, index).findViewById(R.id.input_spinner_edittext).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.input_select_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (((TextView) item.findViewById(R.id.input_select_item_text)).getText().toString().equals(entry)) {
                item.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no choice " + entry);
    }

    /** Picks a date on a date row's dialog wheels, as a finger turns them. */
    protected static void pickDate(Activity screen, int index, int year, int month, int day) {
        row(screen, index).findViewById(R.id.input_date_textView2).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] wheels = {R.id.date_select_year, R.id.date_select_month, R.id.date_select_day};
        int[] values = {year, month, day};
        for (int i = 0; i < 3; i++) {
            ((NumberPickerView) dialog.findViewById(wheels[i])).setValue(values[i]);
            View decor = dialog.getWindow().getDecorView();
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        dialog.findViewById(R.id.date_select_btn_ok).performClick();
        idle();
    }

    /** A tap after the half second the screens' double-tap guard waits for. */
    protected static void tap(View view) throws InterruptedException {
        Thread.sleep(550);
        view.performClick();
        idle();
    }

    protected static void tap(Activity screen, int id) throws InterruptedException {
        tap(screen.findViewById(id));
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The first line of a table list's row. */
    protected static String line(ListView rows, int position) {
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.FirstText))
                .getText().toString();
    }

    /** Taps the button of a table list's row that shows the label. */
    protected static void tapRowButton(ListView rows, int position, String label) throws InterruptedException {
        ViewGroup buttons = rows.getAdapter().getView(position, null, rows).findViewById(R.id.ContentBox);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals(label)) {
                tap(buttons.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** Saves with the top bar's right button; the screen then reloads its list and opens it. */
    protected <T extends Activity> T saveAndFollow(Activity form, Class<T> list) throws Exception {
        tap(form, R.id.top_bar_right);
        await(() -> shadowOf(form).peekNextStartedActivity() != null);
        return follow(form, list);
    }

    /** Waits for the message box that tells the user the answer. */
    protected static void awaitMessage(String message) throws Exception {
        await(() -> {
            AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
            return box != null && box.isShowing() && message.equals(String.valueOf(shadowOf(box).getMessage()));
        });
    }

    /** Lets the request thread answer and the screen handle the answer. */
    protected static void await(Callable<Boolean> shown) throws Exception {
        for (int i = 0; i < 200 && !shown.call(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(shown.call());
    }

    /** Lets a screen's request that shows nothing when it ends come back. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first column of the first row the query finds, or null. */
    protected String db(String sql) throws Exception {
        try (Statement statement = server.db().createStatement(); ResultSet rows = statement.executeQuery(sql)) {
            return rows.next() ? rows.getString(1) : null;
        }
    }
}
