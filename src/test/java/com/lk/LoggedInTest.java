package com.lk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.util.CopyDataDB;
import com.lk.util.DBHelper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A test with 阿不都拉·艾买提 (JY0101, 古江巴格街道第一社区) logged in, as LoadingActivity leaves the device:
 * policeInfo set, the local database copied, the unit's community cadres loaded (系统设置); and
 * the form rows of the screens (InputContainer's InputBox) to type into and choose from.
 */
public abstract class LoggedInTest extends ServerTest {

    @Before
    public void logIn() {
        app.getSharedPreferences("policeInfo", 0).edit()
                .putString("jyxm", "阿不都拉·艾买提").putString("jyjh", "JY0101").putString("jyid", "U0001")
                .putString("jysfz", "653201198001010014").putString("user_account", "JY0101")
                .putString("dwdm", "6532019Q0101").putString("dwmc", "古江巴格街道第一社区")
                .putString("jwsdwdm", "653201010100").putString("jwsdwmc", "古江巴格派出所第一警务室")
                .putString("zw", "true").putString("sbxh", "robolectric").commit();
        new CopyDataDB(app).CopyDB();
        DBHelper db = new DBHelper(app);
        String[][] cadres = {{"阿依努尔·买买提", "13899030011"}, {"张丽", "13899030012"}};
        for (String[] cadre : cadres) {
            ContentValues row = new ContentValues();
            row.put("XM", cadre[0]);
            row.put("LXDH", cadre[1]);
            row.put("DWDM", "6532019Q0101");
            db.insertData("SQGB", row);
        }
        db.sqlClose();
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
        idle();
        return activity;
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screen's request threads and the main looper run until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(25, TimeUnit.MILLISECONDS);
        }
        assertTrue("the screen did not answer in time", condition.getAsBoolean());
    }

    protected static void waitForToast() throws Exception {
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** The message of the dialog the screen shows once it has its answer (not the loading one). */
    protected static String waitForDialog() throws Exception {
        waitUntil(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && !(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The form row at the place the screen added it. */
    protected static View row(Activity screen, int place) {
        ViewGroup box = (ViewGroup) screen.findViewById(R.id.InputContainer).findViewById(R.id.InputBox);
        return box.getChildAt(place);
    }

    protected static void type(Activity screen, int place, String text) {
        View row = row(screen, place);
        EditText box = row.findViewById(R.id.editText3) != null
                ? (EditText) row.findViewById(R.id.editText3) : (EditText) row.findViewById(R.id.editText2);
        box.setText(text);
    }

    /** Picks a date as the date dialog shows it ("2026/12/1"). */
    protected static void date(Activity screen, int place, String shown) {
        ((TextView) row(screen, place).findViewById(R.id.input_date_textView2)).setText(shown);
    }

    /** Opens the choice row's list and taps the entry. */
    protected static void choose(Activity screen, int place, String entry) {
        row(screen, place).findViewById(R.id.input_spinner_edittext).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.input_select_list);
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            View item = items.getView(i, null, list);
            if (entry.equals(((TextView) item.findViewById(R.id.input_select_item_text)).getText().toString())) {
                item.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /** Taps the button row; like each tap here, half a second after the last (Validate.isFastClick). */
    protected static void tap(Activity screen, int place) throws Exception {
        click(row(screen, place).findViewById(R.id.btnSearch1));
    }

    /** Taps the top bar's right button (save, search, add). */
    protected static void save(Activity screen) throws Exception {
        click(screen.findViewById(R.id.top_bar_right));
    }

    protected static void click(View view) throws Exception {
        Thread.sleep(510);
        view.performClick();
    }

    /** Touches a form row's text box (the rows that open a scanner or the address search). */
    protected static void touch(Activity screen, int place) {
        View box = row(screen, place).findViewById(R.id.editText3);
        box.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Taps the button of a row of the screen's list (管理, 信息注销, …), as the row's drop-down shows it. */
    protected static void listButton(Activity screen, int place, String button) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        View item = list.getAdapter().getView(place, null, list);
        item.findViewById(R.id.TableTextBox).performClick();
        ViewGroup buttons = (ViewGroup) item.findViewById(R.id.ContentBox);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (button.equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
                click(buttons.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no button " + button);
    }

    /** Taps an entry of a colour-block menu (基本信息, 请假审批, …); half a second after the last tap. */
    protected static void menu(Activity screen, int place) throws Exception {
        Thread.sleep(510);
        ListView menu = (ListView) screen.findViewById(R.id.colorlistview);
        menu.performItemClick(menu.getAdapter().getView(place, null, menu), place, place);
    }

    /** Waits for the screen the last one starts, and starts it as the app would. */
    protected <T extends Activity> T waitForNext(Activity from, Class<T> screen) throws Exception {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, screen);
    }

    /** The screen the last one started, started as the app would. */
    protected <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** The text of a page the server serves. */
    protected static String page(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** One value of the server's database. */
    protected String db(String sql) throws Exception {
        try (Statement statement = server.db().createStatement(); ResultSet row = statement.executeQuery(sql)) {
            return row.next() ? row.getString(1) : null;
        }
    }
}
