/*
 * Adds, validates and edits a resident's history entries in table RYJL through RyjlAddActivity and
 * RyjlUpdateActivity. Rows are filled by index: 0 is the penalty, 1 the start date, 2 the text
 * stored as MS and 3 the description. Each screen is saved with top_bar_right before the stored
 * row is read back.
 */
package com.lk.sq.ck.ryjl;

import android.widget.ListView;

import com.lk.R;
import com.lk.sq.ck.CkTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** A resident's history and penalties. */
public class RyjlTest extends CkTest {

    @Test
    public void anAddedEntryIsSavedAndListed() throws Exception {
        RyjlAddActivity add = open(RyjlAddActivity.class, "rybh", P1);
        choose(add, 0, "警告");
        // pickDate takes a one-based month, so 2015, 3, 1 is stored as QSRQ 20150301.
        pickDate(add, 1, 2015, 3, 1);
        type(add, 2, "和田市古江巴格街道");
        type(add, 3, "在团结路经营百货店");
        RyjlListActivity list = saveAndFollow(add, RyjlListActivity.class);

        assertEquals("1", db("SELECT CFJL FROM RYJL WHERE RYBH = '" + P1 + "' AND QSRQ = '20150301'"));
        assertEquals("在团结路经营百货店", db("SELECT RYJL FROM RYJL WHERE QSRQ = '20150301'"));
        assertEquals("处罚记录:警告", line((ListView) list.findViewById(R.id.list_view), 1));
    }

    @Test
    public void anEntryNeedsADateOrADescription() throws Exception {
        RyjlAddActivity add = open(RyjlAddActivity.class, "rybh", P1);
        // Only the description is given, so with no penalty or date the save is refused and the
        // seeded row stays alone.
        type(add, 3, "在团结路经营百货店");
        tap(add, R.id.top_bar_right);
        assertEquals("请填完整数据在添加", ShadowToast.getTextOfLatestToast());
        assertEquals("1", db("SELECT COUNT(*) FROM RYJL"));
    }

    @Test
    public void anEditedEntryIsSaved() throws Exception {
        RyjlUpdateActivity edit = open(RyjlUpdateActivity.class, "ryjlbh", "JL20261105000001", "rybh", P1,
                "cfjl", "无", "qsrq", "19960901", "ms", "和田市第二中学", "ryjl", "1996年9月至1999年7月在和田市第二中学读高中");
        choose(edit, 0, "无");
        type(edit, 2, "和田市第二中学（高中）");
        saveAndFollow(edit, RyjlListActivity.class);
        assertEquals("和田市第二中学（高中）", db("SELECT MS FROM RYJL WHERE RYJLBH = 'JL20261105000001'"));
        // The date row is never touched, so the qsrq passed in is saved back unchanged.
        assertEquals("19960901", db("SELECT QSRQ FROM RYJL WHERE RYJLBH = 'JL20261105000001'"));
    }
}
