/*
 * Tests 一标三实 address lookups after login and a local data copy. YbssAdressSearch turns typed and
 * chosen form fields into a whereStr that it passes on, and BasePageListTranceDict lists the
 * matches. YbssAdressList lets only addresses of the officer's community be picked, returning ZZBH
 * with result code 1. A code scanned on the search screen is not carried into a later form search.
 */
package com.lk.ybss;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.AreaTest;
import com.lk.ui.baselist.BasePageListTranceDict;
import com.lk.ui.dialog.CustomDialog;
import com.lk.util.CopyDataBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 一标三实: finding the community's addresses to verify, and the address pick of the community. */
public class YbssAddressTest extends AreaTest {

    @Before
    public void loggedIn() {
        login();
        new CopyDataBase(app).copyData();
    }

    @Test
    public void addressesOfTheCommunityAreFoundByBuildingAndUnit() throws Exception {
        YbssAdressSearch search = open(YbssAdressSearch.class, new Intent());
        type(search, 1, "88");
        type(search, 4, "3");
        // The chosen unit label becomes its padded code in the query: 2单元 turns into DYH='002'.
        choose(search, 5, "2单元");
        row(search, 8).findViewById(R.id.btnSearch1).performClick();
        waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent found = next(search);
        // MPH and ZLH are the typed texts, while JLX and SSSQ were never typed. The first argument
        // makes a failure print the whole clause.
        assertTrue(found.getStringExtra("whereStr"), found.getStringExtra("whereStr")
                .endsWith(" and MPH='88' and ZLH='3' and JLX='653201001' and DYH='002' and SSSQ='6532019Q0101'"));

        BasePageListTranceDict list = open(BasePageListTranceDict.class, found);
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        waitUntil(() -> rows.getAdapter() != null);
        // Exactly two addresses in the test data match these conditions.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("新疆维吾尔自治区和田市古江巴格街道北京西路88号3栋2单元501室",
                ((TextView) listRow(rows, 0).findViewById(R.id.FirstText)).getText().toString());
    }

    @Test
    public void aSearchByTheFormDropsAnEarlierScannedCode() throws Exception {
        YbssAdressSearch search = open(YbssAdressSearch.class, new Intent());
        // An ACTION_UP touch on the code field of row 0 starts the scanner, whose result is handed
        // back just below.
        row(search, 0).findViewById(R.id.editText3).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result", "653201?65320100400120000000?"));
        // The scan leads to a search of its own. That intent is taken off the queue so the form
        // search's intent is the next one read.
        waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        next(search);
        type(search, 1, "88");
        row(search, 8).findViewById(R.id.btnSearch1).performClick();
        waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        // The earlier scan's ZZBH condition does not carry over into the form search.
        assertFalse(next(search).getStringExtra("whereStr").contains("ZZBH"));
    }

    @Test
    public void onlyAddressesOfTheOfficersCommunityArePicked() throws Exception {
        // DJDW, JLX and DYH select the listing. fhzd names the fields handed back on a pick, as
        // the ZZBH check below shows.
        Intent listing = new Intent().putExtra("DJDW", "653201010100").putExtra("JLX", "653201004").putExtra("DYH", "000")
                .putExtra("showField", new String[]{""}).putExtra("getName", new String[]{"DZXZ"})
                .putExtra("fhzd", new String[]{"ZZBH", "DZXZ"});
        YbssAdressList list = open(YbssAdressList.class, listing);
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        // The wait is for the full count of three rows, not only for an adapter to exist.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);

        listRow(rows, 2).findViewById(R.id.TableTextBox).performClick();
        // Row 2 lies outside the officer's community, so the pick is refused with a CustomDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertEquals("该地址非本社区地址", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());

        listRow(rows, 0).findViewById(R.id.TableTextBox).performClick();
        // A pick inside the community finishes the screen with result code 1, which is not
        // RESULT_OK, plus the row's ZZBH.
        assertTrue(list.isFinishing());
        assertEquals(1, shadowOf(list).getResultCode());
        assertEquals("65320100400120000000", shadowOf(list).getResultIntent().getStringExtra("ZZBH"));
    }
}
