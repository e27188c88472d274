/*
 * Opens a unit's management screen with a minimal record and drives its menu. Each entry either
 * fetches the unit's records from the server and starts the matching list with them, or opens the
 * record's edit form. The tests read the started intents' extras. For the edit form they feed a
 * result back to see whether the screen closes.
 */
package com.lk.sq.dwgl.dwxx;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lk.R;
import com.lk.sq.dwgl.AreaDwTest;
import com.lk.sq.dwgl.aqjc.AqjcglList;
import com.lk.sq.dwgl.cyry.CyryglList;
import com.lk.sq.dwgl.zybw.ZybwglList;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A unit's management: its lists fetched from the server, its record's maintenance. */
public class DwglActivityTest extends AreaDwTest {

    /**
     * The screen of the unit opened in openUnit; one test replaces it with another unit.
     */
    private DwglActivity screen;

    @Before
    public void openUnit() {
        login();
        screen = open(DwglActivity.class, new Intent().putExtra("json_str",
                "{\"JGBH\":\"DW653201010000201512010001\",\"DWMC\":\"和田市玉都宾馆\"}"));
    }

    /**
     * Taps the menu entry whose adapter item equals the text, after the fast-click pause, so two
     * entries tapped in turn are both accepted. An entry missing from the menu fails the test.
     */
    private void tap(String entry) throws Exception {
        pause();
        ListView menu = (ListView) screen.findViewById(R.id.colorlistview);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (entry.equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    @Test
    public void theListsShowTheUnitsRecords() throws Exception {
        tap("从业人员管理");
        Intent employees = waitForStart(screen);
        assertEquals(CyryglList.class.getName(), employees.getComponent().getClassName());
        // The list gets the count text and the unit number along with the rows.
        assertEquals("共2条", employees.getStringExtra("num"));
        assertEquals("DW653201010000201512010001", employees.getStringExtra("jgbh"));

        tap("安全检查");
        Intent checks = waitForStart(screen);
        assertEquals(AqjcglList.class.getName(), checks.getComponent().getClassName());
        JSONArray rows = new JSONArray(checks.getStringExtra("jsons"));
        assertEquals("二楼消防通道堆放杂物", rows.getJSONObject(0).getString("JCQK"));
        // the list hands its rows to the edit form, which takes codes
        assertEquals("3", rows.getJSONObject(0).getString("JCJG"));
    }

    @Test
    public void aUnitWithoutRecordsOpensAnEmptyListToAddTo() throws Exception {
        screen = open(DwglActivity.class, new Intent().putExtra("json_str",
                "{\"JGBH\":\"DW653201010000201803150002\",\"DWMC\":\"和田市团结路清真餐厅\"}"));
        tap("重要部位");
        Intent parts = waitForStart(screen);
        assertEquals(ZybwglList.class.getName(), parts.getComponent().getClassName());
        assertEquals("共0条", parts.getStringExtra("num"));
        // A unit with no records still gets a list, with num 共0条 and jsons an empty string, so the
        // user can add the first record.
        assertEquals("", parts.getStringExtra("jsons"));
    }

    @Test
    public void afterTheRecordWasEditedTheCallerIsToldToClose() throws Exception {
        tap("单位信息维护");
        // The edit form opens straight away with no request first, so no waiting is needed.
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(DwEditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getStringExtra("json_str").contains("和田市玉都宾馆"));
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        // An OK result from the edit form closes this screen with result code 1 and bz set to
        // finish, which tells its own caller to close.
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals("finish", shadowOf(screen).getResultIntent().getStringExtra("bz"));
    }

    @Test
    public void goingBackFromTheRecordUnsavedKeepsTheUnitOpen() throws Exception {
        tap("单位信息维护");
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // A cancelled edit leaves the unit screen open.
        assertFalse(screen.isFinishing());
    }
}
