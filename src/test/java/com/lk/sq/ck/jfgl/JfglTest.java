/*
 * Exercises the visit records in table XSBX for a resident and for a flow person. Each record is
 * reached by tapping an entry in the person's menu and following the JfglListActivity that starts.
 * addVisit then fills the seven rows of JfglAddActivity and saves, and the tests read the stored
 * row back by GLBH. The last test opens the add screen directly and shows that a missing choice
 * blocks saving.
 */
package com.lk.sq.ck.jfgl;

import android.widget.ListView;

import com.lk.R;
import com.lk.sq.ck.CkGlInfoActivity;
import com.lk.sq.ck.CkTest;
import com.lk.sq.lk.LkInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A resident's and a flow person's points: the visits on record, and adding one. */
public class JfglTest extends CkTest {

    @Test
    public void aVisitAddedFromThePointsListIsSavedUnderThePerson() throws Exception {
        CkGlInfoActivity record = open(CkGlInfoActivity.class, "rybh", P1, "xm", "阿不都热合曼·买买提", "sfzh", P1_SFZH);
        ListView menu = (ListView) record.findViewById(R.id.colorlistview);
        Thread.sleep(550);
        // Menu item 6 of a resident's record opens the points list.
        menu.performItemClick(menu.getChildAt(6), 6, 6);
        await(() -> shadowOf(record).peekNextStartedActivity() != null);
        JfglListActivity points = follow(record, JfglListActivity.class);
        assertEquals("登记单位:和田市公安局古江巴格派出所", line((ListView) points.findViewById(R.id.list_view), 0));

        addVisit(points);

        String row = "FROM XSBX WHERE GLBH = '" + P1 + "' AND BXNR = '经营正常，邻里关系和睦'";
        assertEquals(P1_SFZH, db("SELECT GMSFHM " + row));
        assertEquals("阿不都热合曼·买买提", db("SELECT XM " + row));
        // 经商 is stored as CSZY 3, 3000至5000元 as YSR 3, and 否 as JWRQSF 0.
        assertEquals("3", db("SELECT CSZY " + row));
        assertEquals("3", db("SELECT YSR " + row));
        assertEquals("0", db("SELECT JWRQSF " + row));
        // CZDWMC is not typed by addVisit, so the save fills it from outside the form.
        assertEquals("古江巴格街道第一社区", db("SELECT CZDWMC " + row));
        // One visit is already seeded for this person, so adding one makes two.
        assertEquals("2", db("SELECT COUNT(*) FROM XSBX WHERE GLBH = '" + P1 + "'"));
    }

    @Test
    public void aFlowPersonsVisitIsSavedWithTheNameAndIdNumber() throws Exception {
        LkInfoActivity record = open(LkInfoActivity.class, "rybh", "653201010000202611020001", "xm", "阿不都热依木·买买提",
                "sfzh", "653101199003150415");
        ListView menu = (ListView) record.findViewById(R.id.colorlistview);
        Thread.sleep(550);
        // Item 7 is built from the adapter instead of taken with getChildAt, which only covers
        // rows that are currently laid out.
        menu.performItemClick(menu.getAdapter().getView(7, null, menu), 7, 7);
        await(() -> shadowOf(record).peekNextStartedActivity() != null);
        addVisit(follow(record, JfglListActivity.class));

        String row = "FROM XSBX WHERE GLBH = '653201010000202611020001'";
        assertEquals("653101199003150415", db("SELECT GMSFHM " + row));
        assertEquals("阿不都热依木·买买提", db("SELECT XM " + row));
    }

    /** Adds a visit from the points list's 添加. */
    private void addVisit(JfglListActivity points) throws Exception {
        // top_bar_right opens the add screen from the list, and the same id saves on the add
        // screen.
        tap(points, R.id.top_bar_right);
        JfglAddActivity add = follow(points, JfglAddActivity.class);
        choose(add, 0, "经商");
        choose(add, 1, "3000至5000元");
        type(add, 2, "艾合买提·吾守尔");
        choose(add, 3, "否");
        type(add, 4, "中等身材");
        type(add, 5, "经营正常，邻里关系和睦");
        type(add, 6, "表现良好");
        tap(add, R.id.top_bar_right);
        awaitMessage("重点人员走访添加成功");
    }

    @Test
    public void aVisitNeedsEveryChoiceAndText() throws Exception {
        JfglAddActivity add = open(JfglAddActivity.class, "rybh", P1, "xm", "阿不都热合曼·买买提", "sfzh", P1_SFZH);
        // Row 0 is left unchosen, so the save is refused even though every other row is filled.
        choose(add, 1, "1000元以下");
        choose(add, 3, "否");
        type(add, 2, "艾合买提·吾守尔");
        type(add, 4, "中等身材");
        type(add, 5, "经营正常");
        type(add, 6, "表现良好");
        tap(add, R.id.top_bar_right);
        assertEquals("请填完整数据在添加", ShadowToast.getTextOfLatestToast());
        assertEquals("2", db("SELECT COUNT(*) FROM XSBX")); // the seed's visits only
    }
}
