/*
 * Tests the three logins of the entry screen Index. An officer of one unit goes to
 * SqryIndexActivity with the officer's details saved in policeInfo. An officer of several units
 * first picks one from a dialog. A landlord logs in with ID number and phone and goes to
 * FwListhActivity, with the landlord's name saved in fzxx. A wrong password only shows a toast.
 */
package edition.lkapp.index;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.lk.LoggedInTest;
import com.lk.R;
import com.lk.shcj.fw.FwListhActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import edition.lkapp.common.view.LogingActivity;
import edition.lkapp.index.view.Index;
import edition.lkapp.sqry.view.SqryIndexActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The entry screen's three logins: officers (one unit or several), landlords. */
public class LoginTest extends LoggedInTest {

    /**
     * Opens Index and taps the chosen entry view. It then fills account and password in the
     * started LogingActivity and taps login. The caller reads the outcome because the answer
     * arrives later.
     */
    private LogingActivity login(int entry, String account, String password) throws Exception {
        Index index = open(Index.class);
        index.findViewById(entry).performClick();
        LogingActivity login = next(index, LogingActivity.class);
        ((EditText) login.findViewById(R.id.zhText)).setText(account);
        ((EditText) login.findViewById(R.id.pwdText)).setText(password);
        login.findViewById(R.id.loginBut).performClick();
        return login;
    }

    @Test
    public void anOfficerOfOneUnitLogsInToTheHome() throws Exception {
        LogingActivity login = login(R.id.tv_sqry, "JY0101", "abc12345");
        Intent home = waitForNextIntent(login);
        assertEquals(SqryIndexActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("xzsyh", home.getStringExtra("yhbs"));
        SharedPreferences police = app.getSharedPreferences("policeInfo", 0);
        assertEquals("阿不都拉·艾买提", police.getString("jyxm", null));
        assertEquals("6532019Q0101", police.getString("dwdm", null));
        // Login stores the unit code in dwdm and the room code in jwsdwdm. The unit switch in
        // settings later rewrites jwsdwdm.
        assertEquals("653201010100", police.getString("jwsdwdm", null));
        assertEquals("20261201093000", police.getString("mmxgsj", null));
    }

    @Test
    public void anOfficerIsStoredWholeWithoutTheDeviceId() throws Exception {
        // Without read-phone-state permission the login still finishes, and the whole officer
        // record is saved, mmxgsj included.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        waitForNextIntent(login(R.id.tv_sqry, "JY0101", "abc12345"));
        assertEquals("20261201093000", app.getSharedPreferences("policeInfo", 0).getString("mmxgsj", null));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        login(R.id.tv_sqry, "JY0101", "abc12346");
        waitForToast();
        assertEquals("用户名或密码错误，请重新输入！", toast());
    }

    @Test
    public void anOfficerOfTwoUnitsChoosesOne() throws Exception {
        LogingActivity login = login(R.id.tv_sqry, "JY0102", "lj202605");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null);
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // The second unit's room name stands at item 1, and picking it stores that unit's dwdm.
        assertEquals("古江巴格派出所第二警务室", shadowOf(choose).getItems()[1].toString());
        shadowOf(choose).clickOnItem(1);
        assertEquals(SqryIndexActivity.class.getName(), waitForNextIntent(login).getComponent().getClassName());
        assertEquals("6532019Q0102", app.getSharedPreferences("policeInfo", 0).getString("dwdm", null));
    }

    @Test
    public void aLandlordLogsInWithIdNumberAndPhoneToTheirHouses() throws Exception {
        // The ID number serves as the account and the phone number as the password.
        LogingActivity login = login(R.id.tv_czf, "653201196607180545", "13909031166");
        Intent houses = waitForNextIntent(login);
        assertEquals(FwListhActivity.class.getName(), houses.getComponent().getClassName());
        // num arrives as the text 1, read as a string extra.
        assertEquals("1", houses.getStringExtra("num"));
        assertEquals("艾尔肯·吾斯曼", app.getSharedPreferences("fzxx", 0).getString("fzxm", null));
    }

    /**
     * Polls until an activity start is queued, then takes it off the queue, so each call reads the
     * next started intent exactly once.
     */
    private Intent waitForNextIntent(LogingActivity login) throws Exception {
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }
}
