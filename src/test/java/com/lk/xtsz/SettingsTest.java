/*
 * Exercises settings screens against the test server. EwmBdActivity takes an address picked
 * through AdressSearch and a tag from an NFC intent, then saves the binding. JyfkActivity sends
 * feedback once all its fields are filled. The notice and questions screens load server pages into
 * their WebViews. Results are checked in server tables through db, and in toasts and dialogs.
 */
package com.lk.xtsz;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.webkit.WebView;

import com.lk.LoggedInTest;
import com.lk.R;
import com.lk.sq.adress.AdressSearch;
import com.lk.xtsz.cjwt.CjwtActivity;
import com.lk.xtsz.ewmbd.EwmBdActivity;
import com.lk.xtsz.jyfk.JyfkActivity;
import com.lk.xtsz.xtgg.XxggActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings' jobs that reach the server: binding an NFC tag to an address, feedback, the notice and questions pages. */
public class SettingsTest extends LoggedInTest {

    @Test
    public void aReadTagIsBoundToTheChosenAddress() throws Exception {
        // These are set before setup, so the screen sees NFC as present and enabled when it is
        // created.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        ActivityController<EwmBdActivity> controller = Robolectric.buildActivity(EwmBdActivity.class,
                new Intent(app, EwmBdActivity.class)).setup();
        EwmBdActivity screen = controller.get();
        touch(screen, 0);
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(AdressSearch.class.getName(), search.getComponent().getClassName());
        // The address search result carries the name in dzmc and the code in dzbh. That code is
        // the ZZBH the binding is later saved under.
        shadowOf(screen).receiveResult(search, 0, new Intent()
                .putExtra("dzmc", "新疆和田市文化路16号1幢1单元101室").putExtra("dzbh", "653201002001200101"));
        // The tag's text is the address name, an @ and the tag code. Only the part after the @
        // ends up in NFCBM.
        NdefMessage tag = new NdefMessage(NdefRecord.createMime("text/plain",
                "新疆和田市文化路16号1幢1单元101室@04B18E2A6B5D80".getBytes(StandardCharsets.UTF_8)));
        // The tag is delivered as a new intent to the already running screen, the way a discovered
        // tag reaches an activity in front.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{tag}));
        save(screen);
        waitForToast();
        assertEquals("绑定成功！", toast());
        assertEquals("04B18E2A6B5D80", db("SELECT NFCBM FROM E000 WHERE ZZBH = '653201002001200101'"));
    }

    @Test
    public void feedbackNeedsEveryFieldAndReachesTheServer() throws Exception {
        JyfkActivity screen = open(JyfkActivity.class);
        type(screen, 0, "艾尔肯");
        type(screen, 1, "古江巴格派出所");
        type(screen, 2, "13899030016");
        // While the content field is still empty, the send is refused with a toast.
        tap(screen, 4);
        assertEquals("请填完毕反馈信息！", toast());
        type(screen, 3, "入户走访后希望能直接查看房屋照片");
        tap(screen, 4);
        assertEquals("反馈成功，感谢您提出的宝贵建议！", waitForDialog());
        // CZR and CZDW were never typed on the form, so those values come from outside it. LXFS is
        // the typed phone number.
        assertEquals("13899030016", db("SELECT LXFS FROM JYFK WHERE CZR = 'U0001' AND CZDW = '6532019Q0101'"
                + " AND FKNR = '入户走访后希望能直接查看房屋照片'"));
    }

    @Test
    public void theNoticeAndTheQuestionsAreTheServersPages() throws Exception {
        XxggActivity notice = open(XxggActivity.class);
        // The URL the WebView last loaded is read back through page, and the result must contain
        // the page title.
        assertTrue(page(shadowOf((WebView) notice.findViewById(R.id.xxggsion)).getLastLoadedUrl()).contains("系统公告"));
        CjwtActivity questions = open(CjwtActivity.class);
        assertTrue(page(shadowOf((WebView) questions.findViewById(R.id.cjwtsion)).getLastLoadedUrl()).contains("常见问题解答"));
    }
}
