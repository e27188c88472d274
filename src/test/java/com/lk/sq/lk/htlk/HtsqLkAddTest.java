/*
 * Fills HtsqLkAddActivity by row label rather than by position: field finds the row whose tv_flag
 * contains the label and returns its editable or display view. The test picks an address through
 * the house search in pick mode, which answers by broadcast, then fills the form, saves, and
 * checks Y002.
 */
package com.lk.sq.lk.htlk;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lk.LoggedInTest;
import com.lk.R;

import org.junit.Test;

import edition.lkapp.sqry.view.HomeVisitActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 流入人口登记: a person of the person base registered at the address picked in the house search. */
public class HtsqLkAddTest extends LoggedInTest {

    /** The form row labelled so, its right view (text, edit or date). */
    private static TextView field(HtsqLkAddActivity screen, String label) {
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.ll_sc_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView left = (TextView) row.findViewById(R.id.tv_flag);
            if (left != null && left.getText().toString().contains(label)) {
                View right = row.findViewById(R.id.et_content);
                // Editable rows have et_content, while picker and date rows have only tv_content,
                // so the fallback covers them.
                return (TextView) (right != null ? right : row.findViewById(R.id.tv_content));
            }
        }
        // Fails at once when no label matches, naming the missing label.
        throw new AssertionError("no row " + label);
    }

    @Test
    public void aPersonIsRegisteredAtThePickedAddress() throws Exception {
        HtsqLkAddActivity screen = open(HtsqLkAddActivity.class);
        field(screen, "居住地址").performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeVisitActivity.class.getName(), search.getComponent().getClassName());
        // Pick mode makes the house search return an address instead of opening a visit.
        assertEquals(true, search.getBooleanExtra("isPickMode", false));
        // The pick comes back as a broadcast carrying the address JSON, not as an activity result.
        app.sendBroadcast(new Intent("pick_item_adress")
                .putExtra("data", "{\"ZZBH\":\"653201001000800001\",\"DZXZ\":\"新疆和田市古江巴格路8号\"}"));
        // Lets the receiver run before the form is read.
        idle();
        field(screen, "身份证号").setText("653201198811200039");
        field(screen, "联系电话").setText("13999031234");
        field(screen, "迁(流)入日期").setText("20261201");
        screen.findViewById(R.id.tv_right).performClick();
        // Without the height the form check fails and nothing is saved.
        assertEquals("请检查表单项目后重新保存!", toast());
        field(screen, "身高").setText("175");
        screen.findViewById(R.id.tv_right).performClick();
        waitUntil(() -> {
            try {
                return db("SELECT ZZBH FROM Y002 WHERE GMSFHM = '653201198811200039'") != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals("653201001000800001", db("SELECT ZZBH FROM Y002 WHERE GMSFHM = '653201198811200039'"));
        // Whatever cadre the form preselected is the one stored.
        assertEquals(field(screen, "社区干部").getText().toString(),
                db("SELECT SQGB FROM Y002 WHERE GMSFHM = '653201198811200039'"));
    }
}
