/*
 * Works the permanent-resident search of the logged-in warden room through the CkTest helpers.
 * choose and tap fill the form rows, follow opens whichever screen was started, and await polls
 * while request threads answer. Results load ten at a time, and the next page is fetched when the
 * list rests on its last row. A record's menu leads to the register's basic facts, and both
 * scanned QR text and an NFC-read ID card feed the same search screen.
 */
package com.lk.sq.ck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.ck.jbxx.JbxxUpdateActivity;
import com.otg.idcard.OTGReadCardAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Searching the household register of the warden room and opening a resident's record. */
public class CkSearchTest extends CkTest {

    @Test
    public void searchListsTheWardenRoomsResidentsTenAPage() throws Exception {
        CkSearchActivity search = open(CkSearchActivity.class);
        // Row 3's choice "正常" is sent as RYZT "0"; the search button sits in row 6.
        choose(search, 3, "正常");
        tap(row(search, 6).findViewById(R.id.btnSearch1));

        Intent sent = shadowOf(search).peekNextStartedActivity();
        // The police-station code comes from jwsdwdm, stored by CkTest's logIn, not from the form.
        assertEquals("653201010100", sent.getStringExtra("HJDPCS"));
        assertEquals("0", sent.getStringExtra("RYZT"));
        assertEquals("", sent.getStringExtra("MPBS"));
        New_CkList list = follow(search, New_CkList.class);
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        // The rows arrive from a request thread, so the count is polled; the top bar then reads
        // "10条", the size of one page.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
        assertEquals("10条", text(list, R.id.top_bar_right));
        assertEquals("姓名:阿不都热合曼·买买提", line(rows, 0));

        // the next page comes when the list rests on its last row; 吐尔洪·卡德尔 is cancelled
        rows.setSelection(9);
        // Lets the selection settle, then calls the list's own scroll listener with
        // SCROLL_STATE_IDLE, as the end of a real scroll would.
        idle();
        shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> rows.getAdapter().getCount() == 13);
        assertEquals("姓名:帕提曼·阿不来提", line(rows, 10));
        // Resting on the last of the 13 rows asks again; with nothing left, the screen only
        // toasts.
        rows.setSelection(12);
        idle();
        shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("已经到达最后一条数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aResidentOpensWithTheFactsOfTheRegister() throws Exception {
        New_CkList list = open(New_CkList.class, new Intent()
                .putExtra("GMSFHM", P1_SFZH).putExtra("HJDPCS", "653201010100").putExtra("MPBS", "1")
                .putExtra("showField", new String[]{"姓名", "性别", "民族", "身份证号"})
                .putExtra("getName", new String[]{"XM", "XB", "MZ", "GMSFHM"}));
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.TableTextBox).performClick();

        CkGlInfoActivity record = follow(list, CkGlInfoActivity.class);
        assertEquals(P1, record.getIntent().getStringExtra("rybh"));
        ListView menu = (ListView) record.findViewById(R.id.colorlistview);
        // Waits out the half-second double-tap guard before choosing menu item 1, the basic facts;
        // that screen starts only after a request, hence the await.
        Thread.sleep(550);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        await(() -> shadowOf(record).peekNextStartedActivity() != null);

        JbxxUpdateActivity facts = follow(record, JbxxUpdateActivity.class);
        // The facts view holds the name, sex and ethnicity lines, then the bare ID number. The
        // education row is read as text and the identity row as a Spinner's chosen item.
        assertEquals("姓名：阿不都热合曼·买买提\n性别：男\n民族：维吾尔族\n" + P1_SFZH, text(facts, R.id.jbinfoView));
        assertEquals("大学专科毕业", text(facts, R.id.whcdSpn));
        assertEquals("个体经营者", ((Spinner) facts.findViewById(R.id.sfSpn)).getSelectedItem());
    }

    @Test
    public void aScannedAddressListsItsHouseholdAndAnUnreadableCodeIsRefused() throws Exception {
        CkSearchActivity search = open(CkSearchActivity.class);
        // Scanned text with no "@" part is refused with a toast; the same address followed by "@"
        // and an address code opens the household list.
        shadowOf(search).receiveResult(scan(search), Activity.RESULT_OK, new Intent().putExtra("result", "团结路12号"));
        assertEquals("二维码扫描内容格式不正确！", ShadowToast.getTextOfLatestToast());

        shadowOf(search).receiveResult(scan(search), Activity.RESULT_OK,
                new Intent().putExtra("result", "团结路12号@E653201010100000000000012"));
        await(() -> shadowOf(search).peekNextStartedActivity() != null);
        CkGlListActivity household = follow(search, CkGlListActivity.class);
        assertEquals("共3条", ((Button) household.findViewById(R.id.top_bar_right)).getText().toString());
        ListView rows = (ListView) household.findViewById(R.id.list_view);
        assertEquals("姓名:艾力·阿不都热合曼", line(rows, 2));
        assertArrayEquals(new String[]{"XM", "XB", "MZ", "GMSFHM"}, household.getIntent().getStringArrayExtra("getName"));
        assertNull(shadowOf(search).peekNextStartedActivity());
    }

    @Test
    public void anIdCardReadByNfcFillsTheIdAndTheName() throws Exception {
        app.getSharedPreferences("policeInfo", Context.MODE_PRIVATE).edit().putString("sbxh", "HD508").commit();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // setCard is static, so the finally block clears the card for tests that run later.
        OTGReadCardAPI.setCard(P1_SFZH, "阿不都热合曼·买买提");
        try {
            // Built through its own controller rather than open, because newIntent needs the
            // controller to deliver the NFC intent to the running screen.
            ActivityController<CkSearchActivity> controller = Robolectric.buildActivity(CkSearchActivity.class,
                    new Intent(app, CkSearchActivity.class)).setup();
            controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED));
            idle();
            CkSearchActivity search = controller.get();
            assertEquals("", field(search, 0));
            assertEquals(P1_SFZH, field(search, 1));
            assertEquals("阿不都热合曼·买买提", field(search, 2));
        } finally {
            OTGReadCardAPI.setCard(null, null);
        }
    }

    private static String field(Activity screen, int index) {
        return ((EditText) row(screen, index).findViewById(R.id.editText3)).getText().toString();
    }

    /** A touch on the address row starts the QR scanner. */
    private static Intent scan(CkSearchActivity search) {
        // Only an ACTION_UP at (10, 10) is dispatched, with no ACTION_DOWN before it.
        row(search, 0).findViewById(R.id.editText3).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // getNextStartedActivity removes the scanner intent from the queue, so each scan returns
        // its own intent.
        return shadowOf(search).getNextStartedActivity();
    }
}
