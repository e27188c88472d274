/*
 * Runs two searches whose results come through BaseSqlListActivity, taps the first result and
 * reads the detail screen's jsons extra, which carries the chosen row as JSON text.
 */
package com.lk.sq.search;

import android.widget.ListView;

import com.lk.LoggedInTest;
import com.lk.R;
import com.lk.sq.search.cyry.CyryInfoActivity;
import com.lk.sq.search.cyry.CyrySearchActivity;
import com.lk.sq.search.jw.JwInfoActivity;
import com.lk.sq.search.jw.JwSearchActivity;

import org.junit.Test;

import edition.lkapp.common.view.BaseSqlListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The searches of the officer's area (a community, a police station) through the paged SQL list. */
public class OfficerSearchTest extends LoggedInTest {

    /**
     * Opens the first row of a paged SQL list as a detail screen; asSubclass throws
     * ClassCastException if the detail class is not an Activity.
     */
    private <T> T first(BaseSqlListActivity list, Class<T> detail) throws Exception {
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        // The rows arrive after the list is built, so a click before the adapter has any row would
        // fail.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // performItemClick needs a view for position 0, so one is built from the adapter directly.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        return detail.cast(next(list, detail.asSubclass(android.app.Activity.class)));
    }

    @Test
    public void anEmployeeOfTheCommunityIsFoundByIdNumber() throws Exception {
        // Sets the unit code in policeInfo before the screen opens, so the community search runs
        // under that code.
        app.getSharedPreferences("policeInfo", 0).edit().putString("dwdm", "6532019Q0101").commit();
        CyrySearchActivity search = open(CyrySearchActivity.class);
        type(search, 0, "653101198803120316");
        click(search.findViewById(R.id.tv_search));
        CyryInfoActivity employee = first(waitForNext(search, BaseSqlListActivity.class), CyryInfoActivity.class);
        assertTrue(employee.getIntent().getStringExtra("jsons").contains("\"XM\":\"阿卜杜拉·艾买提\""));
    }

    @Test
    public void aForeignerOfThePoliceStationIsFoundByChineseName() throws Exception {
        JwSearchActivity search = open(JwSearchActivity.class);
        type(search, 2, "伊姆兰·汗");
        click(search.findViewById(R.id.tv_search));
        JwInfoActivity foreigner = first(waitForNext(search, BaseSqlListActivity.class), JwInfoActivity.class);
        assertTrue(foreigner.getIntent().getStringExtra("jsons").contains("\"XM\":\"伊姆兰·汗\""));
    }
}
