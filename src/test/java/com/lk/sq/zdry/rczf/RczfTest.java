/*
 * Covers the visit (日常走访) screens. A search by ID number and visit status leads to the person
 * list, then to the person's visit list, whose save button opens the form for a new visit. A
 * complete form is stored in XSBX on the server, an incomplete one is refused, and a person not
 * yet visited is absent from the visited search.
 */
package com.lk.sq.zdry.rczf;

import com.lk.LoggedInTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Visits of key persons (日常走访): found by ID number and whether they were visited, a visit recorded. */
public class RczfTest extends LoggedInTest {

    /**
     * Shared path to an empty visit form. The status text decides which persons the list holds,
     * and tapping save on the visit list opens the add form rather than saving anything.
     */
    private XsbxAddActivity visitForm(String visited) throws Exception {
        RczfSearchActivity search = open(RczfSearchActivity.class);
        type(search, 0, "65322119920403039X");
        choose(search, 5, visited);
        tap(search, 6);
        RczfListActivity list = waitForNext(search, RczfListActivity.class);
        listButton(list, 0, "走访信息");
        XsbxListActivity visits = waitForNext(list, XsbxListActivity.class);
        save(visits);
        return next(visits, XsbxAddActivity.class);
    }

    @Test
    public void aVisitReachesTheServer() throws Exception {
        XsbxAddActivity screen = visitForm("未走访");
        choose(screen, 0, "务工");
        choose(screen, 1, "1000至3000元");
        type(screen, 2, "艾尔肯");
        choose(screen, 3, "否");
        type(screen, 4, "身高170，偏瘦");
        type(screen, 5, "在乌鲁木齐务工，按时报到");
        type(screen, 6, "稳定");
        save(screen);

        assertEquals("重点人员走访添加成功", waitForDialog());
        // The choices reach XSBX as codes ("务工" as 2, "1000至3000元" as 2, "否" as 0), beside the
        // visitor's name, unit name and ID number. The row is found by the person number as GLBH.
        assertEquals("2|2|0|艾尔肯|古江巴格街道第一社区|65322119920403039X", db("SELECT CSZY || '|' || YSR || '|' || JWRQSF || '|' || ZFRYXM"
                + " || '|' || CZDWMC || '|' || GMSFHM FROM XSBX WHERE GLBH = '653201010000202609150007'"));
    }

    @Test
    public void anIncompleteVisitIsNotSaved() throws Exception {
        XsbxAddActivity screen = visitForm("未走访");
        type(screen, 2, "艾尔肯");
        save(screen);
        assertEquals("请填完整数据在添加", toast());
        assertEquals("2", db("SELECT COUNT(*) FROM XSBX")); // the seed's visits only
    }

    @Test
    public void aPersonNotVisitedIsNotFoundAmongTheVisited() throws Exception {
        RczfSearchActivity search = open(RczfSearchActivity.class);
        type(search, 0, "65322119920403039X");
        choose(search, 5, "已走访");
        tap(search, 6);
        waitForToast();
        assertEquals("查询信息为空,请更改查询条件！", toast());
        // Exactly one toast shows that the empty result is reported once.
        assertTrue(ShadowToast.shownToastCount() == 1);
    }
}
