/*
 * Checks the temporary residence permit query from the query form to its result list. An ID number
 * typed into the form's first field and a tap on the search button must open a list screen whose
 * intent carries the count text, the screen that shows a permit's details, and the found permits
 * as JSON.
 */
package com.lk.sq.search.lsjzz;

import com.lk.LoggedInTest;
import com.lk.R;
import com.lk.sq.search.jzzhy.lsjzz.LsInfoActivity;

import org.junit.Test;

import edition.lkapp.common.view.BaseJsonArraysActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 临时居住证查询: the permits the officer's unit issued to an ID number. */
public class LsJzzQueryTest extends LoggedInTest {

    @Test
    public void anIdNumberFindsThePermitsTheUnitIssued() throws Exception {
        LsJzzQueryActivity query = open(LsJzzQueryActivity.class);
        type(query, 0, "653221199304280185");
        click(query.findViewById(R.id.tv_search));
        BaseJsonArraysActivity permits = waitForNext(query, BaseJsonArraysActivity.class);
        assertEquals("共1条", permits.getIntent().getStringExtra("num"));
        // The list is told by class which screen shows a permit's details; this assertion pins
        // that choice to LsInfoActivity.
        assertEquals(LsInfoActivity.class, permits.getIntent().getSerializableExtra("className"));
        assertTrue(permits.getIntent().getStringExtra("jsons").contains("\"Y064.XM\":\"努尔买买提·艾力\""));
    }
}
