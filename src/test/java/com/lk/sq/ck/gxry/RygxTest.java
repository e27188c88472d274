/*
 * Adds a relation by choosing two codes and typing only the relative's ID number, then expects the
 * list to show the relative's name. In the list opened from the record's menu, a row registered by
 * another officer refuses editing, while the officer's own row opens for editing. A 17-digit ID
 * number blocks the save and leaves the server row unchanged.
 */
package com.lk.sq.ck.gxry;

import android.widget.ListView;

import com.lk.R;
import com.lk.sq.ck.CkGlInfoActivity;
import com.lk.sq.ck.CkTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A resident's relations, from the record's menu. */
public class RygxTest extends CkTest {

    @Test
    public void anAddedRelationIsListedWithTheRelativesName() throws Exception {
        RygxAddActivity add = open(RygxAddActivity.class, "rybh", P1);
        // The two chosen labels are saved as the codes GXLB "3" and RYGX "99".
        choose(add, 0, "朋友");
        choose(add, 1, "非亲属");
        type(add, 2, "653201199006060912");
        RygxListActivity list = saveAndFollow(add, RygxListActivity.class);

        assertEquals("3", db("SELECT GXLB FROM RYGX WHERE JCRYBH = '" + P1 + "' AND GMSFHM = '653201199006060912'"));
        assertEquals("99", db("SELECT RYGX FROM RYGX WHERE GMSFHM = '653201199006060912'"));
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        assertEquals("姓名:张伟", line(rows, 2));
    }

    @Test
    public void onlyTheRegisteringOfficerEditsARelation() throws Exception {
        CkGlInfoActivity record = open(CkGlInfoActivity.class, "rybh", P1, "xm", "阿不都热合曼·买买提", "sfzh", P1_SFZH);
        ListView menu = (ListView) record.findViewById(R.id.colorlistview);
        Thread.sleep(550);
        // Menu item 3, chosen after the half-second guard, starts the relations list.
        menu.performItemClick(menu.getChildAt(3), 3, 3);
        await(() -> shadowOf(record).peekNextStartedActivity() != null);
        RygxListActivity list = follow(record, RygxListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        assertEquals("姓名:阿依古丽·托合提", line(rows, 0));

        // Row 1 belongs to another officer, so the toast appears and nothing starts; row 0 opens
        // the edit screen.
        tapRowButton(rows, 1, "修改");
        assertEquals("不是本人登记信息，无权修改！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).peekNextStartedActivity());

        tapRowButton(rows, 0, "修改");
        RygxUpdateActivity edit = follow(list, RygxUpdateActivity.class);
        // Choosing "配偶" saves RYGX "10" and GXLB "1".
        choose(edit, 1, "配偶");
        type(edit, 3, "阿依古丽·托合提");
        saveAndFollow(edit, RygxListActivity.class);
        assertEquals("10", db("SELECT RYGX FROM RYGX WHERE GXRYBH = 'GX20261105000001'"));
        assertEquals("1", db("SELECT GXLB FROM RYGX WHERE GXRYBH = 'GX20261105000001'"));
    }

    @Test
    public void aRelationIsNotSavedWithAnIdOfTheWrongLength() throws Exception {
        RygxUpdateActivity edit = open(RygxUpdateActivity.class, "gxrybh", "GX20261105000001", "gxlb", "1",
                "rygx", "10", "xm", "阿依古丽·托合提", "gmsfhm", "653201198107250227", "rybh", P1);
        type(edit, 2, "65320119810725022");
        tap(edit, R.id.top_bar_right);
        // Gives any request time to come back before checking that the stored ID number is
        // unchanged.
        settle();
        assertEquals("身份证位数不正确或者填写完整数据在修改", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).peekNextStartedActivity());
        assertEquals("653201198107250227", db("SELECT GMSFHM FROM RYGX WHERE GXRYBH = 'GX20261105000001'"));
    }
}
