/*
 * Exercises the leave (请销假) screens against the test server. Three searches (the leave search,
 * daily management and special group) each reach the same leave details screen. The approval
 * screen, opened for one fixed person, saves an opinion, an officer and a unit to the QXJ row, and
 * the leave history then shows them. The tests share the leave QJ0000000002 and the person number
 * in NUERAILI, and they reuse leaveFoundBySearch and approval as setup paths.
 */
package com.lk.sq.zdry.qxj;

import android.content.Intent;
import android.widget.TextView;

import com.lk.LoggedInTest;
import com.lk.R;
import com.lk.sq.zdry.rcgl.RcglListActivity;
import com.lk.sq.zdry.rcgl.RcglSearchActivity;
import com.lk.sq.zdry.rcgl.tsqt.TsqtListActivity;
import com.lk.sq.zdry.rcgl.tsqt.TsqtSearchActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Leaves of key persons (请销假): finding one (also from the daily management and special group
 * searches), approving a leave, the person's leave history.
 */
public class QxjTest extends LoggedInTest {

    /**
     * Person number given as the "rybh" extra each time the leave menu is opened for 努尔艾力·阿布都拉.
     */
    private static final String NUERAILI = "653201010000202609150007";

    @Test
    public void aLeaveFoundByTheSearchShowsItsDetails() throws Exception {
        String shown = leaveFoundBySearch();
        assertTrue(shown, shown.contains("流出原因：务工") && shown.contains("流入地区划：乌鲁木齐市") && shown.contains("审批内容：待审批"));
    }

    @Test
    public void aLeaveOfAPersonWithoutAnIdNumberShowsItsDetails() throws Exception {
        // With SFZH cleared on the server the details still render; the birth date line ends right
        // after its colon.
        serverSql("UPDATE QXJ SET SFZH = NULL WHERE QXJBH = 'QJ0000000002'");
        String shown = leaveFoundBySearch();
        assertTrue(shown, shown.contains("出生日期：\n") && shown.contains("流出原因：务工"));
    }

    /** 努尔艾力's leave, found by name and kind, as its details screen shows it. */
    private String leaveFoundBySearch() throws Exception {
        QxjSearchActivity search = open(QxjSearchActivity.class);
        type(search, 1, "努尔艾力·阿布都拉");
        choose(search, 4, "请假外出");
        tap(search, 5);
        QxjListActivity list = waitForNext(search, QxjListActivity.class);
        listButton(list, 0, "详情");
        QxjInfoActivity leave = next(list, QxjInfoActivity.class);
        // Returns the whole details text so each caller checks its own fields.
        return ((TextView) leave.findViewById(R.id.pcxxView)).getText().toString();
    }

    @Test
    public void aLeaveFoundByTheDailyManagementSearchShowsItsDetails() throws Exception {
        RcglSearchActivity search = open(RcglSearchActivity.class);
        type(search, 1, "努尔艾力·阿布都拉");
        tap(search, 5);
        RcglListActivity list = waitForNext(search, RcglListActivity.class);
        listButton(list, 0, "详情");
        QxjInfoActivity leave = next(list, QxjInfoActivity.class);
        assertTrue(((TextView) leave.findViewById(R.id.pcxxView)).getText().toString().contains("流出原因：务工"));
    }

    @Test
    public void aLeaveFoundByTheSpecialGroupSearchShowsItsDetails() throws Exception {
        TsqtSearchActivity search = open(TsqtSearchActivity.class);
        type(search, 1, "努尔艾力·阿布都拉");
        tap(search, 5);
        TsqtListActivity list = waitForNext(search, TsqtListActivity.class);
        listButton(list, 0, "详情");
        QxjInfoActivity leave = next(list, QxjInfoActivity.class);
        assertTrue(((TextView) leave.findViewById(R.id.pcxxView)).getText().toString().contains("流出原因：务工"));
    }

    /**
     * Opens the leave menu with the person's number, ID number and name as extras, then takes its
     * first entry to the approval screen. It returns only once row 2's choice text is non-empty,
     * so a later choose on that row does not race the loading.
     */
    private QjgSpActivity approval() throws Exception {
        QjglActivity menu = open(QjglActivity.class, new Intent()
                .putExtra("rybh", NUERAILI).putExtra("sfzh", "65322119920403039X").putExtra("xm", "努尔艾力·阿布都拉"));
        menu(menu, 0);
        QjgSpActivity screen = next(menu, QjgSpActivity.class);
        // the unit's officers
        waitUntil(() -> ((TextView) row(screen, 2).findViewById(R.id.input_spinner_edittext)).getText().length() > 0);
        return screen;
    }

    @Test
    public void approvalIsKeptWithTheLeaveAndShowsInTheHistory() throws Exception {
        QjgSpActivity screen = approval();
        // The opinion text is filled from the name extra before anything is chosen.
        assertEquals("同意努尔艾力·阿布都拉请假申请", ((TextView) row(screen, 1).findViewById(R.id.editText3)).getText().toString());
        choose(screen, 0, "同意");
        choose(screen, 2, "刘海涛");
        save(screen);
        waitForToast();
        assertEquals("请假信息审批成功", toast());
        // The chosen "同意" is stored as SPYJ 1, next to the officer's name as SPR and the unit code
        // as SPDW.
        assertEquals("1|刘海涛|6532019Q0101", db("SELECT SPYJ || '|' || SPR || '|' || SPDW FROM QXJ WHERE QXJBH = 'QJ0000000002'"));

        QjglActivity menu = open(QjglActivity.class, new Intent()
                .putExtra("rybh", NUERAILI).putExtra("sfzh", "65322119920403039X").putExtra("xm", "努尔艾力·阿布都拉"));
        // The menu's second entry lists the person's leaves, and its "jsons" extra shows the
        // opinion followed by the officer in brackets.
        menu(menu, 1);
        QxjListActivity history = waitForNext(menu, QxjListActivity.class);
        assertTrue(history.getIntent().getStringExtra("jsons").contains("同意（刘海涛）"));
    }

    @Test
    public void withoutAnOpinionNothingIsApproved() throws Exception {
        QjgSpActivity screen = approval();
        // Saving with no opinion chosen is refused with a toast, and SPYJ stays null on the
        // server.
        save(screen);
        assertEquals("民警或者审批意见还未选择！", toast());
        assertNull(db("SELECT SPYJ FROM QXJ WHERE QXJBH = 'QJ0000000002'"));
    }
}
