package com.lk.sq.dwgl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.R;
import com.lk.ServerTest;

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
 * The unit and house screens' tests: an officer of 古江巴格派出所's first warden room logged in, the
 * forms filled in as a user does, and the answers of the request threads waited for.
 */
public abstract class AreaDwTest extends ServerTest {

    protected void login() {
        app.getSharedPreferences("policeInfo", 0).edit()
                .putString("jyid", "U0001").putString("jyjh", "JY0101").putString("jyxm", "阿不都拉·艾买提")
                .putString("jysfz", "653201198001010014").putString("dwdm", "6532019Q0101")
                .putString("dwmc", "古江巴格街道第一社区").putString("jwsdwdm", "653201010100")
                .putString("jwsdwmc", "古江巴格派出所第一警务室").commit();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        T screen = Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
        idle();
        return screen;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper while the request threads answer, until done (at most 10 s). */
    protected static void waitFor(BooleanSupplier done) throws Exception {
        boolean answered = done.getAsBoolean();
        for (int i = 0; i < 200 && !answered; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            answered = done.getAsBoolean();
        }
        assertTrue("no answer", answered);
    }

    /** Waits until the screen starts another screen, and gives its intent. */
    protected static Intent waitForStart(Activity screen) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void waitForToast() throws Exception {
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Row index of the form in the screen's current InputBox. */
    protected static View row(Activity screen, int index) {
        return ((ViewGroup) screen.findViewById(R.id.InputBox)).getChildAt(index);
    }

    /** Types into a text or ID-number row. */
    protected static void type(Activity screen, int index, String text) {
        View row = row(screen, index);
        EditText box = (EditText) (row.findViewById(R.id.editText3) != null
                ? row.findViewById(R.id.editText3) : row.findViewById(R.id.editText2));
        box.setText(text);
    }

    /** Picks a date in a date row ("2026/12/1", as the date dialog shows it). */
    protected static void date(Activity screen, int index, String date) {
        ((TextView) row(screen, index).findViewById(R.id.input_date_textView2)).setText(date);
    }

    /** Opens a choice row's list and taps the entry with the text. */
    protected static void choose(Activity screen, int index, String entry) {
        row(screen, index).findViewById(R.id.input_spinner_edittext).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.input_select_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (entry.equals(((TextView) item.findViewById(R.id.input_select_item_text)).getText().toString())) {
                item.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /** The text a choice row shows. */
    protected static String chosen(Activity screen, int index) {
        return ((TextView) row(screen, index).findViewById(R.id.input_spinner_edittext)).getText().toString();
    }

    /** A user's pause: the screens ignore a second tap within 500 ms of the last (Validate.isFastClick). */
    protected static void pause() throws InterruptedException {
        Thread.sleep(550);
    }

    /** Clicks the (first) button of the form's button row. */
    protected static void press(Activity screen, int index) throws InterruptedException {
        pause();
        row(screen, index).findViewById(R.id.btnSearch1).performClick();
    }

    /** Opens the tab at position of a tabbed form. */
    protected static void tab(Activity screen, int position) {
        GridView tabs = (GridView) screen.findViewById(R.id.main_view_grid);
        tabs.performItemClick(tabs.getChildAt(position), position, position);
        idle();
    }

    /** Taps a row of the screen's list, which shows its buttons (when hidden), and the button with the text. */
    protected static void tapRowButton(Activity screen, int index, String text) {
        ListView rows = (ListView) screen.findViewById(R.id.list_view);
        View row = rows.getAdapter().getView(index, null, rows);
        if (!tapButton(row, text) && row.findViewById(R.id.TableTextBox) != null) {
            row.findViewById(R.id.TableTextBox).performClick();
            if (tapButton(row, text)) {
                return;
            }
        } else {
            return;
        }
        throw new AssertionError("no button " + text);
    }

    private static boolean tapButton(View row, String text) {
        for (View button : row.getTouchables()) {
            if (button instanceof TextView && text.equals(((TextView) button).getText().toString())) {
                button.performClick();
                idle();
                return true;
            }
        }
        return false;
    }

    /** Answers the dialog shown with its positive button. */
    protected static void confirm() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Whether a message dialog (not a loading one) with the text has been shown. */
    protected static boolean dialogShown(String text) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!(dialog instanceof android.app.ProgressDialog) && dialog.findViewById(android.R.id.message) != null
                    && ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The message of the dialog shown. */
    protected static String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** Clicks the top bar's right button (save, search, add). */
    protected static void save(Activity screen) throws InterruptedException {
        pause();
        screen.findViewById(R.id.top_bar_right).performClick();
    }

    /** The first column of the first row of the server's answer to the query, or null. */
    protected String db(String sql) throws Exception {
        try (Statement statement = server.db().createStatement(); ResultSet rows = statement.executeQuery(sql)) {
            return rows.next() ? rows.getString(1) : null;
        }
    }
}
