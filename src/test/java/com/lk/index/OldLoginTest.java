/*
 * Exercises the classic login screens against the stub server with real screen transitions. The
 * login helper sets the GPS state, fills the account and password and taps login. Each test then
 * follows the chain of started activities: the login screen, then the loading screen, then the
 * home screen. Along the way it checks policeInfo, toasts, dialogs and the server's database.
 * Other tests cover the update download, a reply that arrives after its screen has gone, the
 * hand-over login from another app, and the password change.
 */
package com.lk.index;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lk.LoggedInTest;
import com.lk.MainActivity;
import com.lk.R;
import com.lk.util.FindNew;
import com.lk.xtsz.mmxg.MmxgActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import edition.lkapp.sqry.view.SqryIndexActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The classic logins (GPS on, account upper-cased) to the main screen, and the password change. */
public class OldLoginTest extends LoggedInTest {

    /**
     * GPS is set before the screen opens so that the login screen's GPS check sees the state this
     * test asked for.
     */
    private <T extends Activity> T login(Class<T> screen, boolean gps, String account, String password) throws Exception {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        T login = open(screen);
        ((EditText) login.findViewById(R.id.zhText)).setText(account);
        ((EditText) login.findViewById(R.id.pwdText)).setText(password);
        // click waits 510 ms first, so consecutive logins in one test are not treated as fast
        // clicks.
        click(login.findViewById(R.id.loginBut));
        return login;
    }

    @Test
    public void theOfficerReachesTheMainScreenOfTheUnit() throws Exception {
        // The lower-case account still logs in, so it is upper-cased before being checked.
        LoadingActivity loading = next(login(LoginActivity.class, true, "jy0101", "abc12345"), LoadingActivity.class);
        MainActivity main = waitForNext(loading, MainActivity.class);
        assertEquals("古江巴格街道第一社区", ((TextView) main.findViewById(R.id.jydwView)).getText().toString());
        assertEquals("653201010100", app.getSharedPreferences("policeInfo", 0).getString("jwsdwdm", null));
        // logIn preset zw to "true", so reading "false" here shows that the login rewrote
        // policeInfo from the server's answer.
        assertEquals("false", app.getSharedPreferences("policeInfo", 0).getString("zw", null));
    }

    @Test
    public void withoutThePhonePermissionBothLoginsStillReachTheirHome() throws Exception {
        // With the phone-state permission refused, both the classic login and the hand-over login
        // must still reach their home screens.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        waitForNext(next(login(LoginActivity.class, true, "JY0101", "abc12345"), LoadingActivity.class), MainActivity.class);
        waitForNext(open(JwyxLoadingActivity.class, new Intent().putExtra("dlzh", "JY0101")), SqryIndexActivity.class);
    }

    @Test
    public void noLoginWithoutGpsOrWithAWrongPassword() throws Exception {
        // With GPS off the screen only toasts; no loading screen is started.
        LoginActivity login = login(LoginActivity.class, false, "JY0101", "abc12345");
        assertEquals("请先开启设备GPS", toast());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        // A wrong password still reaches the loading screen; that screen then sends the user back
        // to the login screen with the error toast.
        LoadingActivity loading = next(login(LoginActivity.class, true, "JY0101", "abc"), LoadingActivity.class);
        waitForNext(loading, LoginActivity.class);
        assertEquals("用户名或密码错误，请重新输入！", toast());
    }

    @Test
    public void aNewerVersionOnTheServerOpensTheUpdateWhichInstallsTheApp() throws Exception {
        // A higher version row in the server's data makes the login screen open FindNew as soon as
        // it starts.
        serverSql("INSERT INTO APP_VERSION (VERSION, FBSJ) VALUES (2, '20261215000000')");
        // Mounted external storage is needed so the download has somewhere to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoginActivity login = open(LoginActivity.class);
        FindNew update = waitForNext(login, FindNew.class);
        // waitForNext has already taken the FindNew intent, so null here means the login screen
        // started nothing else.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertTrue(page(shadowOf((WebView) update.findViewById(R.id.newversion)).getLastLoadedUrl()).contains("新版本 2"));
        click(update.findViewById(R.id.bbgx_btn));
        waitUntil(() -> shadowOf(update).peekNextStartedActivity() != null);
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file named by the install intent must match target/resources.ap_ byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("target/resources.ap_")), Files.readAllBytes(Paths.get(install.getData().getPath())));
    }

    @Test
    public void aDownloadThatFailsClosesItsProgressAndSaysSo() throws Exception {
        FindNew update = open(FindNew.class);
        // Clearing the field stops stopServer in @After from stopping the server a second time.
        server.stop();
        server = null;
        click(update.findViewById(R.id.bbgx_btn));
        waitUntil(() -> "下载失败".equals(toast()));
        // After the failure toast, the download's progress dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theGestureSetupLoginKeepsTheOfficersRole() throws Exception {
        // GPS is off here, yet this login still goes on to its loading screen, so LoginZcActivity
        // does not check GPS.
        LoadingZcActivity loading = next(login(LoginZcActivity.class, false, "JY0101", "abc12345"), LoadingZcActivity.class);
        waitForNext(loading, MainActivity.class);
        assertEquals("false", app.getSharedPreferences("policeInfo", 0).getString("zw", null));
    }

    @Test
    public void aTwoUnitReplyAfterTheUserLeftTheGestureSetupLoginIsDropped() throws Exception {
        ActivityController<LoadingZcActivity> loading;
        // While this thread holds the server's lock the reply is held back, so the loading screen
        // is set up and destroyed before any answer arrives.
        synchronized (server) { // the server answers once the user has left
            loading = Robolectric.buildActivity(LoadingZcActivity.class, new Intent(app, LoadingZcActivity.class)
                    .putExtra("yhzh", "JY0102").putExtra("yhmm", "lj202605")).setup().destroy();
        }
        // Polls for up to 400 × 25 ms, about 10 s, until the reply has been posted as message 0 on
        // loginHandler, without handling it.
        for (int i = 0; i < 400 && !loading.get().loginHandler.hasMessages(0); i++) {
            Thread.sleep(25);
        }
        // Idling now delivers that reply to the destroyed screen; the test passes only if the
        // reply opens no dialog.
        idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theAccountThePoliceAppHandsOverLogsInToTheHome() throws Exception {
        // another app starts it, on a device where this app has not been opened yet
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, JwyxLoadingActivity.class), 0).exported);
        // Deleting the local database file recreates a device on which the app has never been
        // opened.
        app.getFileStreamPath("xzs.db").delete();
        JwyxLoadingActivity loading = open(JwyxLoadingActivity.class, new Intent().putExtra("dlzh", "JY0101"));
        waitForNext(loading, SqryIndexActivity.class);
        assertEquals("6532019Q0101", app.getSharedPreferences("policeInfo", 0).getString("dwdm", null));
        assertEquals("false", app.getSharedPreferences("policeInfo", 0).getString("zw", null));
    }

    @Test
    public void aNewPasswordIsSavedAndLeadsBackToTheLogin() throws Exception {
        // The password change needs the officer number in policeInfo.
        app.getSharedPreferences("policeInfo", 0).edit().putString("jyjh", "JY0101").commit();
        MmxgActivity change = open(MmxgActivity.class);
        // Rows 0 to 2 take the old password, the new one and its confirmation; row 3 is the submit
        // button.
        type(change, 0, "abc12345");
        type(change, 1, "xyz789");
        type(change, 2, "xyz789");
        tap(change, 3);
        waitForNext(change, LoginActivity.class);
        // The new password must have reached the server's YH table.
        assertEquals("xyz789", db("SELECT MM FROM YH WHERE YHM = 'JY0101'"));
    }
}
