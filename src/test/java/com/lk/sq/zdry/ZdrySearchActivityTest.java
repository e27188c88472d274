/*
 * Drives the key-person search through the logged-in test base. A name and a level lead to the
 * result list, the list's management button opens a menu, and the menu's first entry shows the
 * person's base data. A second test checks the two refusals the search gives before any list
 * opens.
 */
package com.lk.sq.zdry;

import android.widget.TextView;

import com.lk.LoggedInTest;
import com.lk.R;
import com.lk.sq.zdry.jbxx.ZdryxxActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Key persons (重点人员日常管理): found by the search, their base data from the management menu. */
public class ZdrySearchActivityTest extends LoggedInTest {

    @Test
    public void aKeyPersonFoundByNameShowsTheBaseData() throws Exception {
        ZdrySearchActivity search = open(ZdrySearchActivity.class);
        type(search, 1, "艾买提·库尔班");
        choose(search, 3, "二级");
        tap(search, 5);
        ZdryListActivity list = waitForNext(search, ZdryListActivity.class);
        // The list screen gets the search result as its "jsons" extra, so the category text is
        // checked there before any row is tapped.
        assertTrue(list.getIntent().getStringExtra("jsons").contains("涉稳重点人员"));
        listButton(list, 0, "管理");
        ZdryInfoActivity menu = next(list, ZdryInfoActivity.class);
        menu(menu, 0);
        ZdryxxActivity person = waitForNext(menu, ZdryxxActivity.class);

        String shown = ((TextView) person.findViewById(R.id.jbinfoView)).getText().toString();
        assertTrue(shown, shown.contains("艾买提·库尔班") && shown.contains("653201198509120177"));
    }

    @Test
    public void theIdNumberOrTheNameIsRequiredAndAnIdNumberMustBeValid() throws Exception {
        ZdrySearchActivity search = open(ZdrySearchActivity.class);
        tap(search, 5);
        assertEquals("身份证号或姓名至少输入一项", toast());
        type(search, 0, "653201198509120178");
        tap(search, 5);
        // An ID number alone passes the first rule but is then checked for validity.
        assertEquals("身份证无效，不是合法的身份证号码。", toast());
    }
}
