/*
 * Drives the classic main screen with the logged-in officer of LoggedInTest. It checks the unit
 * name and visit counter it shows, that each of the four grid entries starts its own menu screen,
 * that the collection menu's third entry opens the unit form, and that a collection stamped today
 * raises the today counter, which then opens today's list.
 */
package com.lk;

import android.content.ContentValues;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.jrgz.jrsq.JrSqListActivity;
import com.lk.sq.XxcjMacageActivity;
import com.lk.sq.XxglMacageActivity;
import com.lk.sq.dwgl.dwxx.DwAddActivity;
import com.lk.sq.search.SearchMacageActivity;
import com.lk.util.DBHelper;
import com.lk.util.Validate;
import com.lk.xtsz.XtszMacageActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The classic main screen: the officer's day and the four menus, 信息采集 down to a form. */
public class MainActivityTest extends LoggedInTest {

    /**
     * Grid version of LoggedInTest.menu: it waits the same 510 ms so the tap is not dropped as a
     * fast click, then clicks the adapter's view for that position.
     */
    private void menu(GridView grid, int place) throws Exception {
        Thread.sleep(510);
        grid.performItemClick(grid.getAdapter().getView(place, null, grid), place, place);
    }

    @Test
    public void theMenusLeadToTheirScreens() throws Exception {
        MainActivity main = open(MainActivity.class);
        assertEquals("古江巴格街道第一社区", ((TextView) main.findViewById(R.id.jydwView)).getText().toString());
        // The counter comes from local data; no visit is logged anywhere in this test, so it reads
        // zero.
        assertEquals("已入户0", ((TextView) main.findViewById(R.id.rhzfView)).getText().toString());
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // Array order is grid order, so position i must start menus[i].
        Class<?>[] menus = {XxcjMacageActivity.class, XxglMacageActivity.class, SearchMacageActivity.class, XtszMacageActivity.class};
        for (int place = 0; place < menus.length; place++) {
            menu(grid, place);
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the screen its own tap started.
            assertEquals(menus[place].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        XxcjMacageActivity collect = open(XxcjMacageActivity.class);
        ListView entries = (ListView) collect.findViewById(R.id.mlistView);
        Thread.sleep(510);
        // Position 2 of the collection list is the entry that opens DwAddActivity.
        entries.performItemClick(entries.getAdapter().getView(2, null, entries), 2, 2);
        assertEquals(DwAddActivity.class.getName(), shadowOf(collect).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void todaysCollectionsOpenTheirList() throws Exception {
        // The row is written before the screen opens, with the current time in CJSJ, so the main
        // screen counts it among today's collections.
        DBHelper local = new DBHelper(app);
        ContentValues row = new ContentValues();
        row.put("SQBH", "SQ0001");
        row.put("CJSJ", Validate.getCurrentDateFormat("yyyyMMddHHmmss"));
        local.insertData("SQCJXX", row);
        local.sqlClose();
        MainActivity main = open(MainActivity.class);
        TextView collected = (TextView) main.findViewById(R.id.jrsqView);
        // The count arrives after the screen has opened, so the test polls instead of reading the
        // text once.
        waitUntil(() -> "采集1条".equals(collected.getText().toString()));
        collected.performClick();
        assertEquals(JrSqListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
