/*
 * Clicks the three entries of the registration menu in order. The first opens house registration
 * and the second floating-person registration. The third starts nothing and only shows a toast.
 */
package com.lk.sq.xxdj;

import android.content.Intent;
import android.widget.ListView;

import com.lk.R;
import com.lk.sq.AreaTest;
import com.lk.sq.fw.fwadd.HouseAddActivity;
import com.lk.sq.lk.dj.LkAddActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The registration menu: house and floating-person registration; unit registration not yet offered. */
public class RegistrationMenuTest extends AreaTest {

    @Test
    public void entriesOpenTheirRegistrations() throws Exception {
        DjInfoActivity menu = open(DjInfoActivity.class, new Intent());
        ListView entries = (ListView) menu.findViewById(R.id.colorlistview);
        entries.performItemClick(listRow(entries, 0), 0, 0);
        assertEquals(HouseAddActivity.class.getName(), next(menu).getComponent().getClassName());
        // The sleeps keep the clicks apart; for the third entry next() must give null, meaning no
        // activity was started.
        Thread.sleep(600);
        entries.performItemClick(listRow(entries, 1), 1, 1);
        assertEquals(LkAddActivity.class.getName(), next(menu).getComponent().getClassName());
        Thread.sleep(600);
        entries.performItemClick(listRow(entries, 2), 2, 2);
        assertNull(next(menu));
        assertEquals("单位登记1月27号更新后添加该功能", ShadowToast.getTextOfLatestToast());
    }
}
