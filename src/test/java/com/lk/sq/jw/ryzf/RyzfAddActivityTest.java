/*
 * Saves a visit for one foreign person, passed in as rybh, and follows the screen to the record
 * list, whose JSON must contain the new title.
 */
package com.lk.sq.jw.ryzf;

import android.content.Intent;

import com.lk.LoggedInTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A work record of a foreigner (境外人员走访登记), then the person's records. */
public class RyzfAddActivityTest extends LoggedInTest {

    @Test
    public void aVisitIsSavedAndListed() throws Exception {
        RyzfAddActivity screen = open(RyzfAddActivity.class, new Intent().putExtra("rybh", "JWRY0000000001"));
        choose(screen, 0, "谈话");
        type(screen, 1, "离境前谈话");
        type(screen, 2, "告知其签证有效期及出境手续");
        save(screen);
        RyzfListActivity list = waitForNext(screen, RyzfListActivity.class);

        assertTrue(list.getIntent().getStringExtra("jsons").contains("离境前谈话"));
        // The chosen kind 谈话 is stored as GZXXLB code 3, and CZR must hold U0001.
        assertEquals("3|告知其签证有效期及出境手续|U0001", db("SELECT GZXXLB || '|' || GZNRMS || '|' || CZR FROM JWRYZF WHERE GZXXBT = '离境前谈话'"));
    }
}
