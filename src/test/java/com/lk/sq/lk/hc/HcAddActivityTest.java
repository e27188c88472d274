/*
 * The check helper chains the check search, its list and the list's 核查信息 action to reach the check
 * form for an ID number. The tests then either save from that form or inspect the list's loading
 * dialog as the form opens.
 */
package com.lk.sq.lk.hc;

import android.app.ProgressDialog;

import com.lk.LoggedInTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Checks of flow persons (核查登记): found by the check search, saved, compared with the watch list. */
public class HcAddActivityTest extends LoggedInTest {

    private HcAddActivity check(String idNumber) throws Exception {
        LkHcSearchActivity search = open(LkHcSearchActivity.class);
        type(search, 0, idNumber);
        tap(search, 5);
        waitUntil(() -> org.robolectric.Shadows.shadowOf(search).peekNextStartedActivity() != null);
        LkHcListhActivity list = next(search, LkHcListhActivity.class);
        listButton(list, 0, "核查信息");
        return next(list, HcAddActivity.class);
    }

    @Test
    public void aCheckIsSavedAndComparedWithTheWatchList() throws Exception {
        HcAddActivity screen = check("653101199003150415");
        type(screen, 0, "在古江巴格市场经营干果店");
        tap(screen, 1);
        // The toast reports that the watch list comparison found nothing, and the rows are read
        // only after it appears.
        waitUntil(() -> "无该人员比对无结果".equals(toast()));

        // The typed activity text and the operator are saved on the check row of the person found.
        assertEquals("在古江巴格市场经营干果店|U0001|阿不都拉·艾买提", db("SELECT XSHD || '|' || CZR || '|' || JYXM FROM PCRY WHERE RYBH = '653201010000202611020001'"));
        // Exactly one check row exists, so the save was not duplicated.
        assertEquals("1", db("SELECT COUNT(*) FROM PCRY"));
    }

    @Test
    public void theListClosesItsLoadingWhenTheCheckOpens() throws Exception {
        LkHcSearchActivity search = open(LkHcSearchActivity.class);
        type(search, 0, "653101199003150415");
        tap(search, 5);
        LkHcListhActivity list = waitForNext(search, LkHcListhActivity.class);
        listButton(list, 0, "核查信息");

        // The latest dialog is the list's progress dialog, and it must already be dismissed when
        // the check form starts.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Taking the started check form confirms that the action did open it.
        next(list, HcAddActivity.class);
    }

    @Test
    public void aCheckWithoutTheActivityIsNotSaved() throws Exception {
        HcAddActivity screen = check("653101199003150415");
        tap(screen, 1);
        assertEquals("现实活动信息不能为空！", toast());
        // Without activity text the save is refused and PCRY stays empty.
        assertNull(db("SELECT RYBH FROM PCRY"));
    }
}
