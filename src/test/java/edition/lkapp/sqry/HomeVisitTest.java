/*
 * Covers the home-visit entry to an address: a scanned plate goes through the scanner's result and
 * a list of matching addresses to the owner screen. A house number handed over in the houseId
 * extra opens that screen directly, and scanned content without the separator is refused with a
 * toast. The first two tests write the officer's unit code dwdm into the policeInfo preferences
 * before opening a screen.
 */
package edition.lkapp.sqry;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lk.LoggedInTest;
import com.lk.R;

import org.junit.Test;

import edition.lkapp.common.view.BaseSqlListActivity;
import edition.lkapp.sqry.view.HomeVisitActivity;
import edition.lkapp.sqry.view.HouseOwnerInfoActivity;
import edition.lkapp.sqry.view.LoadingHomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 入户走访: a house plate's code (scanned, or handed over) finds the address of the community and its owner. */
public class HomeVisitTest extends LoggedInTest {

    /**
     * The first card's content text starts the scanner, whose request the tests take and answer
     * themselves.
     */
    private static void scan(HomeVisitActivity visit) {
        ((ViewGroup) visit.findViewById(R.id.ll_sc_container)).getChildAt(0).findViewById(R.id.tv_content).performClick();
    }

    @Test
    public void aScannedPlateOpensItsAddressAndHouseOwner() throws Exception {
        // commit writes synchronously, so the value is stored before the activity reads anything.
        app.getSharedPreferences("policeInfo", 0).edit().putString("dwdm", "6532019Q0101").commit();
        HomeVisitActivity visit = open(HomeVisitActivity.class);
        scan(visit);
        // Takes the scanner request off the queue and keeps it for receiveResult.
        Intent scan = shadowOf(visit).getNextStartedActivity();
        // The content carries LK, a question mark, then the same house code that the second test
        // hands over as houseId.
        shadowOf(visit).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "LK?653201001000800001"));
        BaseSqlListActivity list = next(visit, BaseSqlListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        // The list fills asynchronously; its adapter can still be null, so the wait checks that
        // first and then waits for exactly one row.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        HouseOwnerInfoActivity owner = next(list, HouseOwnerInfoActivity.class);
        // The owner screen receives the chosen address row as JSON in the jsons extra.
        assertTrue(owner.getIntent().getStringExtra("jsons").contains("\"DZXZ\":\"新疆和田市古江巴格路8号\""));
    }

    @Test
    public void aHouseNumberOpensItsHouseOwnerDirectly() throws Exception {
        app.getSharedPreferences("policeInfo", 0).edit().putString("dwdm", "6532019Q0101").commit();
        // No scan or list here: the houseId extra alone starts the lookup, and waitForNext waits
        // for it to open the owner screen.
        LoadingHomeActivity loading = open(LoadingHomeActivity.class, new Intent().putExtra("houseId", "653201001000800001"));
        HouseOwnerInfoActivity owner = waitForNext(loading, HouseOwnerInfoActivity.class);
        assertTrue(owner.getIntent().getStringExtra("jsons").contains("\"ZZBH\":\"653201001000800001\""));
    }

    @Test
    public void aCodeWithoutSeparatorIsRefused() throws Exception {
        HomeVisitActivity visit = open(HomeVisitActivity.class);
        scan(visit);
        shadowOf(visit).receiveResult(shadowOf(visit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result", "653201001000800001"));
        assertEquals("二维码扫描内容格式不正确！", toast());
    }
}
