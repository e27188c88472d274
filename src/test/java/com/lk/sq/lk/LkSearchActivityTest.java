/*
 * Covers the flow person search screen and the two list actions reached from its results. The
 * search helper picks a nation, starts the search and returns the list screen; the sign-off and
 * cancellation tests then drive that list through listButton. One test feeds a fake card read
 * through onNewIntent and checks which form rows it fills.
 */
package com.lk.sq.lk;

import android.content.Intent;
import android.database.Cursor;
import android.nfc.NfcAdapter;
import android.widget.EditText;

import com.lk.LoggedInTest;
import com.lk.util.DBHelper;
import com.otg.idcard.OTGReadCardAPI;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding flow persons of the unit, signing one off (核签) and cancelling one (注销). */
public class LkSearchActivityTest extends LoggedInTest {

    /** The community's flow persons of a nation, as the search lists them. */
    private LkListActivity search(String nation) throws Exception {
        LkSearchActivity screen = open(LkSearchActivity.class);
        choose(screen, 5, nation);
        tap(screen, 6);
        // The list starts only after the server answers, so the test waits for it.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return next(screen, LkListActivity.class);
    }

    @Test
    public void searchListsThePersonsOfTheChosenNation() throws Exception {
        LkListActivity list = search("维吾尔族");
        // The top right button carries both the row count and the add action.
        assertEquals("共8条    新增", ((android.widget.Button) list.findViewById(com.lk.R.id.top_bar_right)).getText().toString());
        String shown = list.getIntent().getStringExtra("jsons");
        // A Han person must be absent, which shows that the nation filter applies.
        assertTrue(shown.contains("阿不都热依木·买买提") && shown.contains("古丽娜尔·艾合买提") && !shown.contains("王建国"));
    }

    @Test
    public void aCardReadOnTheHd508FillsTheIdNumberAndTheName() {
        LkSearchActivity screen = open(LkSearchActivity.class);
        // The device model is set after the screen opens, so it must be read when the NFC intent
        // arrives, not at start.
        app.getSharedPreferences("policeInfo", 0).edit().putString("sbxh", "HD508").commit();
        OTGReadCardAPI.setCard("653201199007150020", "古丽米拉·阿不都");
        try {
            screen.onNewIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED));
            idle();
        } finally {
            // Cleared in finally, so later tests do not read this card.
            OTGReadCardAPI.setCard(null, null);
        }
        // Row 0 stays empty, the ID number lands in row 1 and the name in row 2.
        assertEquals("", ((EditText) row(screen, 0).findViewById(com.lk.R.id.editText3)).getText().toString());
        assertEquals("653201199007150020", ((EditText) row(screen, 1).findViewById(com.lk.R.id.editText3)).getText().toString());
        assertEquals("古丽米拉·阿不都", ((EditText) row(screen, 2).findViewById(com.lk.R.id.editText3)).getText().toString());
    }

    @Test
    public void signingOffMarksTheRegistrationSigned() throws Exception {
        LkListActivity list = search("汉族");
        listButton(list, 0, "信息核签");
        assertEquals("人员信息核签成功", waitForDialog());
        // HQ_HQBS becomes 20 for the first Han row, LK0000000003.
        assertEquals("20", db("SELECT HQ_HQBS FROM Y002 WHERE LDRKBH = 'LK0000000003'"));
    }

    @Test
    public void cancellationSetsTheFlagAndTheKindAndIsKeptOnTheDevice() throws Exception {
        LkListActivity list = search("汉族");
        listButton(list, 0, "信息注销");
        LkZxActivity cancel = next(list, LkZxActivity.class);
        choose(cancel, 0, "注销");
        choose(cancel, 1, "离开本地");
        save(cancel);
        assertEquals("流动人员注销成功", waitForDialog());
        // Choosing 注销 and 离开本地 stores ZXBS 1 and ZXLB 1.
        assertEquals("1|1|U0001", db("SELECT ZXBS || '|' || ZXLB || '|' || CZR FROM Y002 WHERE LDRKBH = 'LK0000000003'"));
        // Besides the server row, the cancellation keeps a copy in the device table LKZXXX, keyed
        // by the registration number.
        DBHelper local = new DBHelper(app);
        Cursor kept = local.selectData("select XM from LKZXXX where LKZXBH = ?", new String[]{"LK0000000003"});
        assertTrue(kept.moveToFirst());
        assertEquals("王建国", kept.getString(0));
        // The cursor and the helper are both closed, so the local database is not left open for
        // the next test.
        kept.close();
        local.sqlClose();
    }
}
