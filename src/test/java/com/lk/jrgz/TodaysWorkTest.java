/*
 * Covers today's work against the stub server: a home visit from an NFC tag and from a scanned QR
 * plate, the visited house screen, today's visit, cancellation and collection lists, and the daily
 * counts. Some tests hold the server's lock so that a reply arrives only after its screen has been
 * destroyed. They then check that the late reply shows no further dialog, using waitForReply to
 * see the reply posted without handling it.
 */
package com.lk.jrgz;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.LoggedInTest;
import com.lk.R;
import com.lk.jrgz.jrsq.JrSqListActivity;
import com.lk.jrgz.jrzx.JrZxListActivity;
import com.lk.jrgz.nfcrh.NfcRhActivity;
import com.lk.jrgz.rhzf.RhjlListActivity;
import com.lk.jrgz.rhzf.RhzfMacageActivity;
import com.lk.jrgz.rhzf.fwxx.RhFwxxActivity;
import com.lk.sjtj.SjtjMacageActivity;
import com.lk.ui.list.BaseList;
import com.lk.util.DBHelper;
import com.lk.util.Validate;
import com.zbar.lib.EwmTestActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Today's work: home visits by NFC tag and QR plate, the visited house, today's records and counts. */
public class TodaysWorkTest extends LoggedInTest {

    /**
     * ADDRESS is the house number the screens pass as zzbh, PLACE is its address text, and TAG is
     * the tag code carried in the NFC record.
     */
    private static final String ADDRESS = "653201002001200102";
    private static final String PLACE = "新疆和田市文化路16号1幢1单元102室";
    private static final String TAG = "04A37C1A6B5D80";

    @Test
    public void aTagVisitIsLoggedAndItsHouseOpensFromTheVisitAndFromTodaysVisits() throws Exception {
        // The test device must report NFC hardware and an enabled adapter before the visit screen
        // is created.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        ActivityController<NfcRhActivity> controller = Robolectric.buildActivity(NfcRhActivity.class,
                new Intent(app, NfcRhActivity.class)).setup();
        NfcRhActivity screen = controller.get();
        // The tag's single text/plain record carries PLACE and TAG joined by "@".
        NdefMessage tag = new NdefMessage(NdefRecord.createMime("text/plain",
                (PLACE + "@" + TAG).getBytes(StandardCharsets.UTF_8)));
        // newIntent delivers the tag to the screen that is already running, as a tag tap would.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{tag}));
        TextView outcome = (TextView) screen.findViewById(R.id.nfcrhtsView);
        // The wait is on the shared prefix, so a failure message ends the wait too and then fails
        // the exact assertion below instead of timing out.
        waitUntil(() -> outcome.getText().toString().startsWith("入户"));
        assertEquals("入户成功", outcome.getText().toString());
        // Only the first 8 characters of ZFSJ (yyyyMMdd) are compared with today; U0001 is the
        // jyid that logIn stored.
        assertEquals(Validate.getCurrentDateFormat("yyyyMMdd"),
                db("SELECT LEFT(ZFSJ, 8) FROM NFCZF WHERE NFCBM = '" + TAG + "' AND CZR = 'U0001'"));

        click(screen.findViewById(R.id.ckxxBtn));
        Intent house = waitForStart(screen);
        // The tag held only PLACE and TAG, yet the house screen receives ADDRESS as zzbh.
        assertEquals(ADDRESS, house.getStringExtra("zzbh"));

        RhjlListActivity visits = open(RhjlListActivity.class);
        ListView list = (ListView) visits.findViewById(R.id.mlistView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(PLACE, ((TextView) row.findViewById(R.id.item_zzxz)).getText().toString());
        // Waits before the tap so the list click is not dropped as a fast click.
        Thread.sleep(510);
        list.performItemClick(row, 0, 0);
        assertEquals(ADDRESS, waitForStart(visits).getStringExtra("zzbh"));
    }

    @Test
    public void aScannedPlateIsVisitedAndItsHouseShowsWhoLivesThere() throws Exception {
        RhzfMacageActivity screen = open(RhzfMacageActivity.class);
        ListView menu = (ListView) screen.findViewById(R.id.mlistView);
        Thread.sleep(510);
        // Entry 0 of the visit menu starts the QR scanner.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(EwmTestActivity.class.getName(), scan.getComponent().getClassName());
        // Feeds the scanner's result back as if a plate reading "LK@" followed by ADDRESS had been
        // scanned.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "LK@" + ADDRESS));
        Intent house = waitForStart(screen);
        assertEquals(RhFwxxActivity.class.getName(), house.getComponent().getClassName());
        assertEquals(PLACE, house.getStringExtra("zzxz"));
        waitForToast();
        assertEquals("入户成功！", toast());
        // Exactly one visit row keyed by the address proves the scan was logged once.
        assertEquals("1", db("SELECT COUNT(*) FROM NFCZF WHERE NFCBM = '" + ADDRESS + "'"));

        RhFwxxActivity info = open(RhFwxxActivity.class, house);
        TextView fwxx = (TextView) info.findViewById(R.id.fwxxView);
        // The house details load after the screen opens, so the test waits until the text is
        // non-empty.
        waitUntil(() -> fwxx.length() > 0);
        String record = fwxx.getText().toString();
        assertTrue(record, record.contains("房主姓名：王建军") && record.contains("租赁状态：在租"));
    }

    @Test
    public void aHouseThatDidNotLoadOpensNoTenantsOrInspection() throws Exception {
        // This address is not ADDRESS and the load fails with a toast; after that, neither the
        // tenants button nor the inspection button may start a screen.
        RhFwxxActivity info = open(RhFwxxActivity.class, new Intent().putExtra("zzbh", "653201002001209999"));
        waitForToast();
        click(info.findViewById(R.id.czryBtn));
        click(info.findViewById(R.id.fwxcBtn));
        idle();
        assertEquals(null, shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void aHouseLeftWhileItsPeopleLoadShowsNoFurtherLoading() throws Exception {
        ActivityController<RhFwxxActivity> house;
        // The house request is answered only after this block releases the lock, once the screen
        // is fully open.
        synchronized (server) { // the server answers the house once the screen is open
            house = Robolectric.buildActivity(RhFwxxActivity.class, new Intent(app, RhFwxxActivity.class)
                    .putExtra("zzbh", ADDRESS)).setup();
            idle();
        }
        // Waits until the house reply is queued on the main looper; the next block handles it
        // while the lock is still held.
        waitForReply();
        int shown;
        synchronized (server) { // and the flow population once the user has left
            idle();
            // Counts the dialogs shown so far; the screen is then finished and destroyed before
            // the population request can be answered.
            shown = ShadowDialog.getShownDialogs().size();
            house.get().finish();
            house.pause().stop().destroy();
            idle();
        }
        waitForReply();
        idle();
        // No dialog may be added after the screen is gone, so the late reply must not show any
        // loading.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void todaysCancellationsOpenTheCancelledPerson() throws Exception {
        // Uses a real person of the community from the server's data, taken from rows with CZBS
        // below 3.
        String ldrkbh = db("SELECT LDRKBH FROM Y002 WHERE SSSQ = '6532019Q0101' AND CZBS < 3");
        String name = db("SELECT XM FROM Y002 WHERE LDRKBH = '" + ldrkbh + "'");
        DBHelper local = new DBHelper(app);
        ContentValues row = new ContentValues();
        row.put("LKZXBH", ldrkbh);
        row.put("XM", name);
        // ZXSJ is set to the current time, so the local cancellation counts as today's.
        row.put("ZXSJ", Validate.getCurrentDateFormat("yyyyMMddHHmmss"));
        local.insertData("LKZXXX", row);
        local.sqlClose();
        // The cancellations list and the collections list must both list the person and open the
        // same record.
        for (Class<? extends Activity> type : java.util.Arrays.asList(JrZxListActivity.class, JrSqListActivity.class)) {
            Activity screen = open(type);
            ListView list = (ListView) screen.findViewById(R.id.mlistView);
            View item = list.getAdapter().getView(0, null, list);
            assertEquals(name, ((TextView) item.findViewById(R.id.item_zzxz)).getText().toString());
            list.performItemClick(item, 0, 0);
            Intent person = waitForStart(screen);
            assertEquals(BaseList.class.getName(), person.getComponent().getClassName());
            // The person screen receives its data as a JSON array in the extra jsons, and the
            // first object's XM is the name.
            assertEquals(name, new JSONArray(person.getStringExtra("jsons")).getJSONObject(0).getString("XM"));
        }
    }

    @Test
    public void todaysCountsAreTheCommunitysRegistrationsOfToday() throws Exception {
        // Inserts a single registration for the officer's community into the server's data before
        // the counts screen opens.
        serverSql("INSERT INTO Y002 (LDRKBH, RYBH, GMSFHM, XM, SSSQ) VALUES "
                + "('LK0000009901', 'R653201199002140022', '653201199002140022', '古丽米热·阿布都', '6532019Q0101')");
        SjtjMacageActivity screen = open(SjtjMacageActivity.class);
        TextView news = (TextView) screen.findViewById(R.id.sqxxsjtjView);
        // The counts arrive after the screen opens; once the second text is filled, both are
        // compared.
        waitUntil(() -> news.length() > 0);
        assertEquals("今天采集流入人员 1 条", ((TextView) screen.findViewById(R.id.lksjtjView)).getText().toString());
        assertEquals("今天还未采集社情信息", news.getText().toString());
    }

    @Test
    public void todaysCountsThatCannotBeFetchedSaySoInsteadOfNothingCollected() throws Exception {
        // With no server reachable, the screen must toast the network error and leave the count
        // empty instead of reporting nothing collected.
        server.stop();
        server = null;
        SjtjMacageActivity screen = open(SjtjMacageActivity.class);
        waitUntil(() -> "网路连接异常，请检查网络".equals(toast()));
        assertEquals("", ((TextView) screen.findViewById(R.id.lksjtjView)).getText().toString());
    }

    @Test
    public void todaysCountsLeftWhileTheyLoadShowNoFurtherLoading() throws Exception {
        int shown;
        // The first count is answered only after the screen has been finished and destroyed inside
        // this block.
        synchronized (server) { // the server answers the first count once the user has left
            ActivityController<SjtjMacageActivity> counts = Robolectric.buildActivity(SjtjMacageActivity.class,
                    new Intent(app, SjtjMacageActivity.class)).setup();
            idle();
            shown = ShadowDialog.getShownDialogs().size();
            counts.get().finish();
            counts.pause().stop().destroy();
            idle();
        }
        waitForReply();
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** Waits, without handling it, for a reply that a request thread hands to the main looper. */
    private static void waitForReply() throws Exception {
        // Polls for up to 400 × 25 ms while the main looper is idle; it returns once a reply is
        // queued, or when time runs out.
        for (int i = 0; i < 400 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(25);
        }
    }

    /**
     * Peeking first leaves the intent in place until it appears; getNextStartedActivity then
     * removes it so a later check starts clean.
     */
    private static Intent waitForStart(Activity screen) throws Exception {
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }
}
