package com.lk.sq;

import android.app.Activity;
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

import org.robolectric.Robolectric;

import java.sql.ResultSet;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The screens of this area as an officer of 古江巴格派出所第一警务室 (第一社区) works them, logged in as
 * the login screens leave the preferences.
 */
public abstract class AreaTest extends ServerTest {

    /** The screens ignore a tap within half a second of the last one (Validate.isFastClick), the last test's too. */
    @org.junit.Before
    public void afterTheLastTap() throws InterruptedException {
        Thread.sleep(600);
    }

    protected void login() {
        app.getSharedPreferences("policeInfo", Context.MODE_PRIVATE).edit()
                .putString("jyid", "U0001").putString("jyjh", "JY0101").putString("user_account", "JY0101")
                .putString("jyxm", "阿不都拉·艾买提").putString("dwdm", "6532019Q0101")
                .putString("dwmc", "古江巴格街道第一社区").putString("jwsdwdm", "653201010100")
                .putString("jwsdwmc", "古江巴格派出所第一警务室").commit();
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
    }

    /** Lets the screen's threads and the main looper run until the condition holds (or 5 s pass). */
    protected static void waitUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row of the screen's form. */
    protected static View row(Activity screen, int index) {
        return ((ViewGroup) screen.findViewById(R.id.InputBox)).getChildAt(index);
    }

    /** Types into a text row (or a text row with a button). */
    protected static void type(Activity screen, int row, String text) {
        View box = row(screen, row).findViewById(R.id.editText3);
        ((EditText) (box != null ? box : row(screen, row).findViewById(R.id.editText2))).setText(text);
    }

    /** Picks the entry of a choice row from the row's list. */
    protected static void choose(Activity screen, int row, String entry) {
        row(screen, row).findViewById(R.id.input_spinner_edittext).performClick();
        idle();
        ListView list = (ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.input_select_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView item = (TextView) list.getChildAt(i).findViewById(R.id.input_select_item_text);
            if (item.getText().toString().endsWith(entry)) {
                list.getChildAt(i).performClick();
            }
        }
        idle();
    }

    protected static String shown(Activity screen, int row) {
        return ((TextView) row(screen, row).findViewById(R.id.input_spinner_edittext)).getText().toString();
    }

    /** The list's row at the index, laid out. */
    protected static View listRow(ListView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(index);
    }

    protected Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    protected String value(String sql) throws Exception {
        try (ResultSet row = server.db().createStatement().executeQuery(sql)) {
            return row.next() ? row.getString(1) : null;
        }
    }
}
