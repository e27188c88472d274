/*
 * Finds persons without household by the kind chosen in spinners 2 and 3 and the search button at
 * row 6, then opens the first result's 管理 menu. Entry 1 of that menu must open the base-data
 * screen with the person's record, checked by its ID number.
 */
package com.lk.sq.wl;

import com.lk.LoggedInTest;
import com.lk.sq.ck.jbxx.JbxxUpdateActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Persons without household (无户人员): found by their kind, their base data from the menu. */
public class WlRySearchActivityTest extends LoggedInTest {

    @Test
    public void aPersonOfTheKindIsFoundAndTheBaseDataOpens() throws Exception {
        WlRySearchActivity search = open(WlRySearchActivity.class);
        choose(search, 2, "无户口人员");
        choose(search, 3, "未办理出生登记");
        tap(search, 6);
        WlRyListActivity list = waitForNext(search, WlRyListActivity.class);
        assertTrue(list.getIntent().getStringExtra("jsons").contains("阿依古丽·麦麦提"));
        listButton(list, 0, "管理");
        WlRyInfoActivity menu = next(list, WlRyInfoActivity.class);
        menu(menu, 1);
        JbxxUpdateActivity person = waitForNext(menu, JbxxUpdateActivity.class);
        assertTrue(person.getIntent().getStringExtra("jsons").contains("653201200506110205"));
    }
}
