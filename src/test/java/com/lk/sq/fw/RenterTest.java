/*
 * Registers and cancels renters of FLAT, and records and searches its inspections. register fills
 * the renter screen with an ID number, a start date and a phone, then saves. Each test decides
 * what to wait for next: the renter list, a watch-list dialog, or a refusal. FLAT_JSON is the
 * house record handed to the renter screens, and a stored renter row copies some of its fields.
 */
package com.lk.sq.fw;

import android.content.Intent;
import android.widget.ListView;

import com.lk.R;
import com.lk.sq.dwgl.AreaDwTest;
import com.lk.sq.fw.czr.CzrAddActivity;
import com.lk.sq.fw.czr.CzrZxActivity;
import com.lk.sq.fw.czr.FwCzrListhActivity;
import com.lk.sq.fw.fwxc.FwxcListActivity;
import com.lk.sq.fw.fwxc.FwxcSearchActivity;
import com.lk.sq.fw.fwxc.XcAddActivity;
import com.lk.sq.fw.fwxc.XcListActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A rented house's renters and inspections. */
public class RenterTest extends AreaDwTest {

    private static final String FLAT = "FW653201010000202409010001";
    /**
     * House record whose SYXS "2" and XM become FWSYXS and FZXM of a new renter row.
     */
    private static final String FLAT_JSON = "[{\"FWBH\":\"" + FLAT + "\",\"SZDXZ\":\"新疆和田市文化路16号1幢1单元102室\","
            + "\"FWLB\":\"1\",\"FWXZ\":\"1\",\"FWYT\":\"1\",\"SYXS\":\"2\",\"FWMJ\":\"86\","
            + "\"GMSFHM\":\"653201198811200039\",\"XM\":\"王建军\",\"ZZBH\":\"653201002001200102\"}]";

    @Before
    public void logIn() {
        login();
    }

    /**
     * Returns right after saving without waiting, so each caller waits for its own outcome.
     */
    private CzrAddActivity register(String gmsfhm) throws Exception {
        CzrAddActivity screen = open(CzrAddActivity.class, new Intent().putExtra("jsons", FLAT_JSON));
        type(screen, 0, gmsfhm);
        date(screen, 1, "2026/12/5");
        type(screen, 2, "13899031277");
        save(screen);
        return screen;
    }

    @Test
    public void aRenterIsRegisteredAndTheHousesRentersAreListed() throws Exception {
        CzrAddActivity screen = register("65320119870707006X");
        Intent list = waitForStart(screen);
        assertEquals(FwCzrListhActivity.class.getName(), list.getComponent().getClassName());
        // After saving, the renter list opens with 共2条, which counts the new renter.
        assertEquals("共2条", list.getStringExtra("num"));
        String where = " FROM Y015 WHERE FWBH = '" + FLAT + "' AND GMSFHM = '65320119870707006X'";
        // The name is stored from the person record for the typed ID, since no name is typed.
        assertEquals("李娟", db("SELECT XM" + where));
        assertEquals("20261205", db("SELECT QZRQ" + where));
        assertEquals("2", db("SELECT FWSYXS" + where));
        assertEquals("王建军", db("SELECT FZXM" + where));
        assertEquals("653201010100", db("SELECT DJDW" + where));
    }

    @Test
    public void aRenterOnTheWatchListIsShownAndAnUnknownOneRefused() throws Exception {
        register("653201199502280041");
        // The watch-list dialog does not stop the registration; the count below is 1.
        waitFor(() -> dialogShown("重点关注人员"));

        register("653201199203030026");
        // An ID with no person record is refused and leaves no renter row.
        waitFor(() -> dialogShown("请先登记该人员"));
        assertEquals("1", db("SELECT COUNT(*) FROM Y015 WHERE GMSFHM = '653201199502280041'"));
        assertEquals("0", db("SELECT COUNT(*) FROM Y015 WHERE GMSFHM = '653201199203030026'"));
    }

    @Test
    public void aRenterWithoutAPhoneIsNotPosted() throws Exception {
        CzrAddActivity screen = open(CzrAddActivity.class, new Intent().putExtra("jsons", FLAT_JSON));
        type(screen, 0, "65320119870707006X");
        date(screen, 1, "2026/12/5");
        save(screen);
        // A save without the phone is refused.
        assertEquals("请填完整数据", toast());
    }

    @Test
    public void aRenterWhoLeftIsCancelled() throws Exception {
        CzrZxActivity screen = open(CzrZxActivity.class, new Intent().putExtra("rybh", "R653201199609090053")
                .putExtra("fwczbh", "CZ653201010000202409050001").putExtra("jsons", FLAT_JSON));
        choose(screen, 1, "提前退租");
        save(screen);
        // With only the reason chosen and no leaving date, the first save is refused.
        assertEquals("请填完整数据", toast());
        date(screen, 0, "2026/12/20");
        save(screen);
        waitFor(() -> "承租人信息注销成功！".equals(toast()));
        String where = " FROM Y015 WHERE FWCZBH = 'CZ653201010000202409050001'";
        // Cancelling sets ZXBS "1", stores the date as TZRQ 20261220, and stores 提前退租 as ZXYY "2".
        assertEquals("1", db("SELECT ZXBS" + where));
        assertEquals("20261220", db("SELECT TZRQ" + where));
        assertEquals("2", db("SELECT ZXYY" + where));
    }

    @Test
    public void anInspectionRecordsTheFailedItems() throws Exception {
        XcAddActivity screen = open(XcAddActivity.class, new Intent().putExtra("fwbh", FLAT));
        ListView items = (ListView) screen.findViewById(R.id.lvperson);
        // Items at positions 0 and 2 are marked as failed. They are stored as '1','3', each one
        // above its position.
        for (int item : new int[]{0, 2}) {
            items.getAdapter().getView(item, null, items).findViewById(R.id.list_select).performClick();
        }
        pause();
        screen.findViewById(R.id.show).performClick();
        Intent list = waitForStart(screen);
        assertEquals(FwxcListActivity.class.getName(), list.getComponent().getClassName());
        // BHGS holds the number of failed items, 2, on the newest inspection by DJSJ.
        assertEquals("2", db("SELECT BHGS FROM FWXC WHERE FWBH = '" + FLAT + "' ORDER BY DJSJ DESC"));
        // The LIKE pattern '''1''%' matches a BHGX that begins with '1' in quotes.
        assertEquals("'1','3'", db("SELECT BHGX FROM FWXC WHERE FWBH = '" + FLAT + "' AND BHGS = '2' AND BHGX LIKE '''1''%'"));
        // The list opened after saving carries two inspections.
        assertEquals(2, new JSONArray(list.getStringExtra("jsons")).length());
    }

    @Test
    public void housesAreFoundByWhetherTheyWereInspected() throws Exception {
        FwxcSearchActivity screen = open(FwxcSearchActivity.class, new Intent());
        type(screen, 2, "王建军");
        choose(screen, 5, "已巡查");
        press(screen, 6);
        Intent list = waitForStart(screen);
        assertEquals(XcListActivity.class.getName(), list.getComponent().getClassName());
        JSONArray rows = new JSONArray(list.getStringExtra("jsons"));
        assertEquals("三星级", rows.getJSONObject(0).getString("XJ_NAME"));
        // XCSJ is the full 14-digit inspection time.
        assertEquals("20261020103000", rows.getJSONObject(0).getString("XCSJ"));

        screen = open(FwxcSearchActivity.class, new Intent());
        type(screen, 2, "王建军");
        choose(screen, 5, "未巡查");
        press(screen, 6);
        // No house of that owner matches 未巡查, and the screen reports this with a toast.
        waitFor(() -> "查询信息失败，请核对查询条件".equals(toast()));
    }
}
