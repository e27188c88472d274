/*
 * Tests the form rows ItemCheckView and ItemTimeView, each built into a vertical LinearLayout that
 * is the content of a plain Activity. A row's right view opens a dialog: either a list of names
 * from a string-array, optionally with a filter field, or a date picker. Picking sets the row's
 * key and text. The key is a code from the array, or the name itself for plain names.
 */
package edition.framwork.ui.spanner;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ItemCheckViewTest {

    private LinearLayout form;

    @Before
    public void setUp() {
        // A fresh activity is built for each test, so rows from one test never appear in another's
        // form.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(form);
    }

    /**
     * Clicks the right view and runs the main looper so the dialog gets shown. It then returns the
     * first ListView in the dialog's view tree.
     */
    private ListView openChoices(ItemCheckView view) {
        view.getRightView().performClick();
        ShadowLooper.idleMainLooper();
        return findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Searches depth-first in child order and returns the view itself if it is a ListView. Returns
     * null when no ListView is found, including for a view that is not a ViewGroup.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void firstCodeIsChosenUntilTheUserPicksAnother() {
        String[] picked = new String[1];
        // The listener receives the picked name, not its code, as the last assertion shows.
        ItemCheckView country = new ItemCheckView("国籍", R.array.gj_category, form, key -> picked[0] = key, true);
        // Before any pick, the key is 000 and the text is the prompt 请选择.
        assertEquals("000", country.getRightKey());
        assertEquals("请选择", country.getRightText());

        ListView list = openChoices(country);
        // The position of 中国 is searched for, so the test does not depend on where it stands in
        // the array.
        int china = 0;
        while (!"中国".equals(list.getAdapter().getItem(china))) {
            china++;
        }
        list.performItemClick(null, china, china);
        assertEquals("CHN", country.getRightKey());
        assertEquals("中国", country.getRightText());
        assertEquals("中国", picked[0]);
    }

    @Test
    public void plainNamesAreTheirOwnCodesAndNoElementsGiveEmptyText() {
        ItemCheckView street = new ItemCheckView("街路巷", form, false);
        assertEquals("", street.getRightKey());
        assertEquals("", street.getRightText());
        // With plain names, the first element becomes the key at once, acting as its own code.
        street.setElements(new String[]{"北京西路", "团结路"});
        assertEquals("北京西路", street.getRightKey());
    }

    @Test
    public void searchableListKeepsTheNamesThatContainTheText() {
        // The extra true makes the list searchable. The dialog's content then has an EditText at
        // index 0, beside the list.
        ItemCheckView country = new ItemCheckView("国籍", R.array.gj_category, true, form, false);
        ListView list = openChoices(country);
        LinearLayout content = (LinearLayout) list.getParent();
        ((EditText) content.getChildAt(0)).setText("中非");
        // The filter keeps names that contain the typed text. Only one contains 中非, so position 0
        // is that name and its code is CAF.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("CAF", country.getRightKey());
    }

    @Test
    public void timeRowShowsThePickedDateWithItsSeparator() {
        ItemTimeView date = new ItemTimeView("迁(流)入日期", "/", form, true);
        assertEquals("", date.getRightText());
        date.getRightView().performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 11 appears as month 12. The day 5 is padded to 05,
        // and the parts are joined with the / separator given to the constructor.
        dialog.updateDate(2026, 11, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2026/12/05", date.getRightText());
    }
}
