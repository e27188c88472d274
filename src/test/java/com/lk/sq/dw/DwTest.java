/*
 * Runs the unit search, unit list and employee screens of sq.dw against the test server, after
 * logging in through the preferences. The first test follows one unit from the search to its
 * current and former employees by catching each started intent and opening the next screen with
 * it. The second stops the server to see a failed request. The third fills the employee form and
 * follows the server's answers for one ID number that is saved and one that is unknown.
 */
package com.lk.sq.dw;

import android.content.Intent;

import com.lk.sq.dw.cyry.AddCyry;
import com.lk.sq.dw.cyry.CyryglList;
import com.lk.sq.dwgl.AreaDwTest;
import com.lk.sq.lk.dj.LkAddActivity;
import com.lk.ui.list.BaseList;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The older unit screens (sq.dw): the search, a unit's employees and their history, a new employee. */
public class DwTest extends AreaDwTest {

    @Before
    public void logIn() {
        login();
    }

    @Test
    public void aFoundUnitListsItsEmployeesAndThoseWhoLeft() throws Exception {
        DwSearchActivity search = open(DwSearchActivity.class, new Intent());
        // The nature choice reads 请选择 only once its entries have come from the server, so
        // searching earlier would race that load.
        waitFor(() -> chosen(search, 3).equals("请选择"));
        type(search, 2, "艾买提");
        press(search, 6);
        Intent found = waitForStart(search);
        assertEquals(DwListActivity.class.getName(), found.getComponent().getClassName());
        assertEquals("和田市玉都宾馆", new JSONArray(found.getStringExtra("jsons")).getJSONObject(0).getString("DWMC"));

        // The found intent is reused as it is, so the list gets exactly the jsons the search
        // produced.
        DwListActivity units = open(DwListActivity.class, found);
        tapRowButton(units, 0, "从业人员");
        Intent employees = waitForStart(units);
        assertEquals(CyryglList.class.getName(), employees.getComponent().getClassName());
        assertEquals(2, new JSONArray(employees.getStringExtra("jsons")).length());

        // Without this pause, the second row tap within 500 ms of the first would be dropped as a
        // fast click.
        pause();
        tapRowButton(units, 0, "历史从业人员");
        Intent history = waitForStart(units);
        // Former employees open in the generic BaseList rather than in CyryglList.
        assertEquals(BaseList.class.getName(), history.getComponent().getClassName());
        JSONArray left = new JSONArray(history.getStringExtra("jsons"));
        assertEquals("李娟", left.getJSONObject(0).getString("XM"));
        assertEquals("女", left.getJSONObject(0).getString("XB"));
    }

    @Test
    public void aFailedEmployeeQueryIsReportedAndOpensNoEmptyList() throws Exception {
        // The row is given by hand, with the labels and keys the list shows, so no search is
        // needed before the server is stopped.
        DwListActivity units = open(DwListActivity.class, new Intent()
                .putExtra("jsons", "[{\"JGBH\":\"DW653201010000201512010001\",\"DWMC\":\"和田市玉都宾馆\"}]")
                .putExtra("showField", new String[] { "单位名称" }).putExtra("getName", new String[] { "DWMC" }));
        server.stop();
        server = null;
        // With the server stopped the employee request fails, and the toast and the empty start
        // queue show that no list is opened on failure.
        tapRowButton(units, 0, "从业人员");
        waitFor(() -> "网路连接异常，请检查网络".equals(toast()));
        assertNull(shadowOf(units).getNextStartedActivity());
    }

    @Test
    public void anEmployeeIsRegisteredAndAnUnknownPersonIsOfferedTheFlowPopulationForm() throws Exception {
        AddCyry screen = open(AddCyry.class, new Intent().putExtra("JGBH", "DW653201010000201106200003"));
        type(screen, 0, "653201198811200039");
        tab(screen, 1);
        choose(screen, 0, "劳务派遣");
        // Tab 1 still lacks a start date, so this save is refused at once with a toast and nothing
        // needs waiting for.
        save(screen);
        assertEquals("上岗日期必填", toast());
        date(screen, 1, "2026/11/11");
        save(screen);
        waitFor(() -> "无该人员比对无结果".equals(toast()));
        // The name 王建军 comes from the server's record for the ID number, and 劳务派遣 is stored as
        // code 4.
        assertEquals("4", db("SELECT LWXZ FROM Y003 WHERE JGBH = 'DW653201010000201106200003' AND XM = '王建军'"));

        tab(screen, 0);
        // Only the ID number changes, so the tab-1 values chosen above are saved along with it.
        type(screen, 0, "653201199203030026");
        save(screen);
        waitFor(() -> dialogShown("人员基本信息无此人,是否登记流动人口？"));
        confirm();
        // Confirming the dialog hands over to the flow population form.
        assertEquals(LkAddActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
