/*
 * Drives HtjczLkAddActivity through its row container. Each row holds either an editable
 * et_content or a tv_content that opens a choice dialog. row, fill and pick reach those views by
 * position, and list searches the dialog's view tree for its list. One test registers a township
 * arrival, one a person passing through, and one checks the district filter of the unit search.
 */
package com.lk.sq.lk.htlk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lk.LoggedInTest;
import com.lk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 和田市流入人员登记: a person going to a township, and one only passing through (过境); the units to
 * go to are searched in the officer's district.
 */
public class HtjczLkAddTest extends LoggedInTest {

    private static View row(HtjczLkAddActivity screen, int place) {
        // Rows are the container's children in order, so place counts from the top of the form.
        return ((ViewGroup) screen.findViewById(R.id.ll_sc_container)).getChildAt(place);
    }

    private static void fill(HtjczLkAddActivity screen, int place, String text) {
        ((EditText) row(screen, place).findViewById(R.id.et_content)).setText(text);
    }

    /** Opens the row's choices and taps the entry. */
    private static void pick(HtjczLkAddActivity screen, int place, int entry) {
        row(screen, place).findViewById(R.id.tv_content).performClick();
        // The choice dialog is an AlertDialog, and its ListView is found by walking the window's
        // view tree.
        ListView list = list(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        // A view is built for the entry so performItemClick runs the dialog's item listener as a
        // real tap would.
        list.performItemClick(list.getAdapter().getView(entry, null, list), entry, entry);
    }

    /**
     * Searches depth first and returns the first ListView met, or null when the tree has none.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPersonGoingToATownshipIsRegisteredThere() throws Exception {
        HtjczLkAddActivity screen = open(HtjczLkAddActivity.class);
        // Without this pick the form saves a person passing through, as the next test shows; entry
        // 1 asks instead for a destination address, unit or township.
        pick(screen, 1, 1);
        fill(screen, 6, "653221199304280185");
        fill(screen, 7, "13565019876");
        screen.findViewById(R.id.tv_right).performClick();
        waitForToast();
        // Saving with no destination is refused with this toast.
        assertEquals("去往地址，去往单位，去往乡镇必须填写其中一个！", toast());
        // Row 4 entry 1 is the township and row 5 the address; QWXX joins the township name and
        // the address.
        pick(screen, 4, 1);
        fill(screen, 5, "团结路28号");
        screen.findViewById(R.id.tv_right).performClick();
        // db throws checked exceptions, so the lambda wraps them to fit waitUntil.
        waitUntil(() -> {
            try {
                return db("SELECT QWXX FROM QWDJ") != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals("古江巴格街道团结路28号", db("SELECT QWXX FROM QWDJ"));
        assertEquals("6532019Q0100", db("SELECT SSSQ FROM QWDJ"));
        // SSZRQ holds xzjd for this township record.
        assertEquals("xzjd", db("SELECT SSZRQ FROM QWDJ"));
    }

    @Test
    public void aPersonPassingThroughIsWatched() throws Exception {
        HtjczLkAddActivity screen = open(HtjczLkAddActivity.class);
        fill(screen, 6, "653221199304280185");
        screen.findViewById(R.id.tv_right).performClick();
        // The phone check comes before any server call, so the toast is read without waiting.
        assertEquals("电话号码不允许为空！", toast());
        fill(screen, 7, "13565019876");
        screen.findViewById(R.id.tv_right).performClick();
        waitUntil(() -> {
            try {
                return db("SELECT LXDH FROM GJRY") != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // A person passing through lands in GJRY rather than QWDJ.
        assertEquals("653221199304280185", db("SELECT GMSFHM FROM GJRY"));
    }

    @Test
    public void theUnitSearchKeepsToTheOfficersDistrict() throws Exception {
        // For unit code 6532229Q0101 the filter keeps its first six characters, 653222, as the
        // where clause shows.
        app.getSharedPreferences("policeInfo", 0).edit().putString("dwdm", "6532229Q0101").commit();
        JuzhudwcxActivity search = open(JuzhudwcxActivity.class);
        search.findViewById(R.id.tv_login).performClick();
        // The search screen hands its filter to the next activity as whereStr.
        String where = shadowOf(search).getNextStartedActivity().getStringExtra("whereStr");
        assertTrue(where, where.contains("JWZRQ like '653222%'"));
    }
}
