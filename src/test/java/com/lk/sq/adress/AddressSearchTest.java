/*
 * Tests address picking while logged in as the area's officer. The plain search fills its street
 * row, sends street, unit and station codes to the list, and gets back the tapped row's ZZBH with
 * result code 1. It then hands the result to the registration as dzbh, dzmc, jlx and isTrue. The
 * checked search reads its streets from the copied device database and passes JCBZ 1. Its list
 * checks each tapped address on the server: the officer's community is accepted, another community
 * leads to a dialog and a guidance screen, and a cancelled address is refused.
 */
package com.lk.sq.adress;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.AreaTest;
import com.lk.ui.dialog.CustomDialog;
import com.lk.util.CopyDataBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a standard address for a registration, and the checked pick. */
public class AddressSearchTest extends AreaTest {

    @Before
    public void loggedIn() {
        login();
    }

    @Test
    public void addressFoundByStreetAndNumberGoesBackToTheRegistration() throws Exception {
        AdressSearch search = open(AdressSearch.class, new Intent());
        // Row 6, the street choice, fills in after the screen has loaded its streets, so it must
        // be waited for before choosing.
        waitUntil(() -> !shown(search, 6).isEmpty());
        assertEquals("北京西路", shown(search, 6));
        choose(search, 6, "团结路");
        type(search, 1, "12");
        // Row 7 holds the search button; the search screen starts the list with the codes of the
        // chosen street and the typed number as extras.
        row(search, 7).findViewById(R.id.btnSearch1).performClick();

        Intent listing = next(search);
        assertEquals("653201010100", listing.getStringExtra("DJDW"));
        assertEquals("653201004", listing.getStringExtra("JLX"));
        assertEquals("000", listing.getStringExtra("DYH"));
        AdressList list = open(AdressList.class, listing);
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        // The rows arrive from the server after the list opens, so the test waits for the adapter
        // to hold the single match.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // The list is laid out first so that its first child view exists and can be tapped.
        listRow(rows, 0).findViewById(R.id.TableTextBox).performClick();

        assertTrue(list.isFinishing());
        assertEquals(1, shadowOf(list).getResultCode());
        Intent picked = shadowOf(list).getResultIntent();
        assertEquals("65320100400120000000", picked.getStringExtra("ZZBH"));
        // The list's result is fed back to the search as the answer to its listing request with
        // code 1. The search then finishes with the address for the registration.
        shadowOf(search).receiveResult(listing, 1, picked);
        assertTrue(search.isFinishing());
        Intent address = shadowOf(search).getResultIntent();
        assertEquals("65320100400120000000", address.getStringExtra("dzbh"));
        assertEquals("新疆维吾尔自治区和田市古江巴格街道团结路12号", address.getStringExtra("dzmc"));
        assertEquals("653201004", address.getStringExtra("jlx"));
        assertTrue(address.getBooleanExtra("isTrue", false));
    }

    @Test
    public void searchWithoutMatchSaysSo() throws Exception {
        AdressSearch search = open(AdressSearch.class, new Intent());
        waitUntil(() -> !shown(search, 6).isEmpty());
        type(search, 1, "99");
        row(search, 7).findViewById(R.id.btnSearch1).performClick();
        // A number with no match still opens the list, and the list reports the empty result as a
        // toast.
        open(AdressList.class, next(search));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("查询信息为空,请更换查询条件！", ShadowToast.getTextOfLatestToast());
    }

    /** The checked pick: streets from the device's street table, each address checked by the server. */
    private CheckOfAdressList checkedList() throws Exception {
        new CopyDataBase(app).copyData();
        // The JCBZ 1 extra travels on to the list, where it switches on the server check of each
        // tapped address.
        AdressSearchOfCheck search = open(AdressSearchOfCheck.class, new Intent().putExtra("JCBZ", "1"));
        choose(search, 6, "团结路");
        row(search, 7).findViewById(R.id.btnSearch1).performClick();
        Intent listing = next(search);
        assertEquals("653201004", listing.getStringExtra("JLX"));
        assertEquals("1", listing.getStringExtra("JCBZ"));
        CheckOfAdressList list = open(CheckOfAdressList.class, listing);
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        // Three addresses on 团结路 are listed; the tests tap them as 0 in the officer's community, 1
        // to be cancelled and 2 in another community.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        return list;
    }

    private static void tap(CheckOfAdressList list, int index) throws Exception {
        listRow((ListView) list.findViewById(R.id.list_view), index).findViewById(R.id.TableTextBox).performClick();
    }

    @Test
    public void checkedAddressOfTheOfficersCommunityIsTaken() throws Exception {
        CheckOfAdressList list = checkedList();
        tap(list, 0);
        // The check runs on the server, so the list finishes only after its answer; result code 1
        // carries the address's ZZBH.
        waitUntil(list::isFinishing);
        assertEquals(1, shadowOf(list).getResultCode());
        assertEquals("65320100400120000000", shadowOf(list).getResultIntent().getStringExtra("ZZBH"));
    }

    @Test
    public void addressOfAnotherCommunityShowsHowToProceed() throws Exception {
        CheckOfAdressList list = checkedList();
        tap(list, 2);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该地址非本社区地址", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_positive).performClick();
        // Confirming the dialog starts the guidance screen, which names the community the address
        // belongs to.
        Intent howTo = next(list);
        assertEquals(xxczActivity.class.getName(), howTo.getComponent().getClassName());
        xxczActivity screen = open(xxczActivity.class, howTo);
        assertTrue(((TextView) screen.findViewById(R.id.infoView)).getText().toString()
                .startsWith("该地址所属社区：古江巴格街道第二社区（6532019Q0102）"));
    }

    @Test
    public void addressCancelledMeanwhileIsRefused() throws Exception {
        CheckOfAdressList list = checkedList();
        // The address's CZBS is changed on the server after the list has loaded, so the refusal
        // can only come from the check made at tap time.
        serverSql("UPDATE E000 SET CZBS = '3' WHERE ZZBH = '65320100400260000000'");
        tap(list, 1);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该地址已注销，不能使用，请重新选择地址！", ShadowToast.getTextOfLatestToast());
        // A refused address leaves the list open for another choice.
        assertTrue(!list.isFinishing());
    }
}
