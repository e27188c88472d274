/*
 * Runs the unit search form against the test server. Rows are filled, the button of row 6 is
 * pressed, and the list screen it starts is read through its extras. Each test first waits for the
 * nature choice to load. The tests cover a name search, a closed unit found by status and nature,
 * a search after a scan, and the empty form.
 */
package com.lk.sq.dwgl.dwxx;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import com.lk.R;
import com.lk.sq.dwgl.AreaDwTest;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DwSearchActivityTest extends AreaDwTest {

    private DwSearchActivity screen;

    @Before
    public void openSearch() throws Exception {
        login();
        screen = open(DwSearchActivity.class, new Intent());
        // the 经济性质 choice is loaded from the server
        waitFor(() -> chosen(screen, 3).equals("请选择"));
    }

    @Test
    public void searchByNameListsTheWardenRoomsOpenUnits() throws Exception {
        type(screen, 1, "玉都宾馆");
        press(screen, 6);
        Intent list = waitForStart(screen);
        assertEquals(DwList.class.getName(), list.getComponent().getClassName());
        // num carries the count text the list shows, and jsons carries the found rows.
        assertEquals("共1条", list.getStringExtra("num"));
        JSONArray rows = new JSONArray(list.getStringExtra("jsons"));
        assertEquals("和田市玉都宾馆", rows.getJSONObject(0).getString("DWMC"));
        assertEquals("新疆和田市古江巴格路1号", rows.getJSONObject(0).getString("DWDZXZ"));
    }

    @Test
    public void closedUnitsAreFoundOnlyAsClosedAndByTheirNature() throws Exception {
        type(screen, 2, "古丽米拉");
        press(screen, 6);
        waitForToast();
        assertEquals("查询信息为空,请更换查询条件！", toast());

        choose(screen, 5, "注销");
        // Row 2 still holds 古丽米拉, so this search adds the status 注销 and the nature 私有合伙 to it.
        choose(screen, 3, "私有合伙");
        press(screen, 6);
        JSONArray rows = new JSONArray(waitForStart(screen).getStringExtra("jsons"));
        assertEquals(1, rows.length());
        assertEquals("和田市南路五金批发部", rows.getJSONObject(0).getString("DWMC"));
    }

    @Test
    public void aSearchByNameAfterAScanIsNotHeldToTheScannedAddress() throws Exception {
        row(screen, 0).findViewById(R.id.editText3)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Taking the scanner intent off the queue here leaves the later waitForStart to see only
        // the list. The result text carries an address and a number joined by @.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result", "新疆和田市文化路16号@653201002001200101"));
        // The scan alone starts a search, with no button pressed.
        JSONArray scanned = new JSONArray(waitForStart(screen).getStringExtra("jsons"));
        assertEquals("和田市团结路清真餐厅", scanned.getJSONObject(0).getString("DWMC"));

        type(screen, 1, "玉都宾馆");
        press(screen, 6);
        // The name search finds 玉都宾馆, not the unit at the scanned address.
        JSONArray rows = new JSONArray(waitForStart(screen).getStringExtra("jsons"));
        assertEquals("和田市玉都宾馆", rows.getJSONObject(0).getString("DWMC"));
    }

    @Test
    public void searchNeedsANameOrTheLegalRepresentative() throws Exception {
        press(screen, 6);
        // With both name rows empty, the search is refused at once.
        assertEquals("单位名称和法人代表至少填写一项", toast());
    }
}
