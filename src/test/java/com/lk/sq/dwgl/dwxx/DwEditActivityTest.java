/*
 * Changes a unit's record in the edit form after finding it with the real unit search, so the form
 * gets the JSON exactly as the search hands it over. The first test edits both tabs and reads the
 * D000 row back. The second swaps only the officer id to show that someone other than the
 * registrar is refused.
 */
package com.lk.sq.dwgl.dwxx;

import android.app.Activity;
import android.content.Intent;

import com.lk.sq.dwgl.AreaDwTest;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A unit's record changed as the unit search hands it over. */
public class DwEditActivityTest extends AreaDwTest {

    /**
     * The first found unit's JSON text, passed to the form as json_str.
     */
    private String hotel;

    @Before
    public void findTheHotel() throws Exception {
        login();
        DwSearchActivity search = open(DwSearchActivity.class, new Intent());
        waitFor(() -> chosen(search, 3).equals("请选择"));
        type(search, 1, "玉都宾馆");
        press(search, 6);
        hotel = new JSONArray(waitForStart(search).getStringExtra("jsons")).getJSONObject(0).toString();
    }

    @Test
    public void theRecordIsShownWithItsIndustryAndChanged() throws Exception {
        DwEditActivity screen = open(DwEditActivity.class, new Intent().putExtra("json_str", hotel));
        tab(screen, 1);
        // The industry and nature rows show the record's values only after their entries load, so
        // the test waits for the names.
        waitFor(() -> chosen(screen, 2).equals("旅游饭店") && chosen(screen, 3).equals("私营有限责任（公司）"));
        assertEquals("住宿和餐饮业", chosen(screen, 0));
        type(screen, 4, "15");
        tab(screen, 0);
        type(screen, 4, "13899031211");
        save(screen);
        waitFor(() -> "单位修改成功".equals(toast()));
        // DwglActivity closes on this answer, its copy of the record being stale
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String where = " FROM D000 WHERE JGBH = 'DW653201010000201512010001'";
        assertEquals("15", db("SELECT CYRS" + where));
        assertEquals("13899031211", db("SELECT DWDH" + where));
        // The industry code is unchanged, with 旅游饭店 remaining 611101, and CZBS becomes 2 after the
        // change.
        assertEquals("611101", db("SELECT HYLB" + where));
        assertEquals("2", db("SELECT CZBS" + where));
    }

    @Test
    public void onlyTheRegistrarChangesTheRecord() throws Exception {
        // Only jyid is replaced; the other login preferences stay as login set them.
        app.getSharedPreferences("policeInfo", 0).edit().putString("jyid", "U0002").commit();
        DwEditActivity screen = open(DwEditActivity.class, new Intent().putExtra("json_str", hotel));
        save(screen);
        // The refusal is shown at once on the tap, before any request is sent.
        assertEquals("不是本人登记信息，无权修改！", toast());
    }
}
