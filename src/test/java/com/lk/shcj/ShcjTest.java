/*
 * Tests the employer's and the landlord's own screens against the test server: each test either
 * logs in through the entry screen or seeds the employer preferences and opens a form directly.
 * Each screen hands the next its data as intent extras, read back from what it started. The tests
 * then check the rows written to Y003 (employees) and Y015 (renters) and the lists that come back.
 * The dialogs, toasts, database reads and row taps come from AreaDwTest's helpers. Two tests read
 * back a local SQLite database through DBHelper.
 */
package com.lk.shcj;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lk.R;
import com.lk.shcj.dw.CylkAddActivity;
import com.lk.shcj.dw.CyryAddActivity;
import com.lk.shcj.dw.CyryZxActivity;
import com.lk.shcj.dw.DwCyrListhActivity;
import com.lk.shcj.dw.DwListhActivity;
import com.lk.shcj.fw.CzrAddActivity;
import com.lk.shcj.fw.FwCzrListhActivity;
import com.lk.shcj.fw.FwListhActivity;
import com.lk.sq.addphoto.AddPhoto;
import com.lk.sq.dwgl.AreaDwTest;
import com.lk.util.CopyDataBase;
import com.lk.util.DBHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import edition.lkapp.common.view.LogingActivity;
import edition.lkapp.index.view.Index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The employer's and the landlord's own screens: their employees, renters and flow persons. */
public class ShcjTest extends AreaDwTest {

    /**
     * A unit record in the JSON form the employee screens take as their jsons or dwjsons extra;
     * the tests that skip the unit list pass it in directly.
     */
    private static final String HOTEL = "{\"JGBH\":\"DW653201010000201512010001\",\"JWZRQ\":\"653201010100\","
            + "\"SSSQ\":\"6532019Q0101\",\"CZDW\":\"6532019Q0101\",\"CZR\":\"U0001\",\"DWMC\":\"和田市玉都宾馆\","
            + "\"ZZBH\":\"653201001000100001\"}";

    /**
     * Seeds the frxx preferences with an employer's ID number, name, community code and community
     * name, so that screens opened directly find an employer already logged in.
     */
    private void employer() {
        app.getSharedPreferences("frxx", 0).edit().putString("frsfz", "653201198503120010")
                .putString("frxm", "艾买提·吐尔逊").putString("dwdm", "6532019Q0101")
                .putString("dwmc", "古江巴格街道第一社区").commit();
    }

    /** Logs in at the entry screen as a landlord or an employer, by ID number and phone: the list it opens. */
    private <T extends Activity> T login(int entry, String idNumber, String phone, Class<T> list) throws Exception {
        // Opens the entry screen; entry is the view id of the landlord or employer tile.
        Index index = open(Index.class, new Intent());
        index.findViewById(entry).performClick();
        // The tile only starts the login screen, so that intent is taken from the entry screen's
        // started activities and built as a real activity.
        LogingActivity login = open(LogingActivity.class, shadowOf(index).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.zhText)).setText(idNumber);
        ((EditText) login.findViewById(R.id.pwdText)).setText(phone);
        login.findViewById(R.id.loginBut).performClick();
        // The list opens only after the login screen has had its answer and started it, so its
        // intent is awaited rather than read at once.
        return open(list, waitForStart(login));
    }

    /**
     * Fills the employee form by row position: 0 ID number, 1 phone, 2 date, 3 labour kind, 4
     * whether the person lives at the unit. The screen is returned so the caller can read what it
     * starts after saving.
     */
    private CyryAddActivity hire(Intent form, String whetherLiving) throws Exception {
        CyryAddActivity screen = open(CyryAddActivity.class, form);
        type(screen, 0, "653201199007150020");
        type(screen, 1, "13899031202");
        date(screen, 2, "2026/12/8");
        choose(screen, 3, "合同工");
        choose(screen, 4, whetherLiving);
        save(screen);
        return screen;
    }

    @Test
    public void theEmployerRegistersAnEmployeeAndSeesTheList() throws Exception {
        // Logging in with the employer's ID number and phone opens the employer's list of units.
        DwListhActivity units = login(R.id.tv_ygdw, "653201198109230764", "13899560088", DwListhActivity.class);
        tapRowButton(units, 0, "单位从业人员管理");
        DwCyrListhActivity staff = open(DwCyrListhActivity.class, waitForStart(units));
        // Saving on the staff list starts the add form, which is read next as the list's started
        // activity.
        save(staff);
        CyryAddActivity screen = hire(shadowOf(staff).getNextStartedActivity(), "否");
        Intent list = waitForStart(screen);
        assertEquals(DwCyrListhActivity.class.getName(), list.getComponent().getClassName());
        String where = " FROM Y003 WHERE GMSFHM = '653201199007150020'";
        // The answers are stored as codes: 否 as SFJZ 0 and 合同工 as LWXZ 2. DJDW, SSSQ and DJR hold
        // the station, community and user that registered the employee.
        assertEquals("0", db("SELECT SFJZ" + where));
        assertEquals("2", db("SELECT LWXZ" + where));
        assertEquals("653201010100", db("SELECT DJDW" + where));
        assertEquals("6532019Q0101", db("SELECT SSSQ" + where));
        assertEquals("U0001", db("SELECT DJR" + where));

        // the new employee joins the unit's two; the list's photo button needs each row's person key
        JSONArray rows = new JSONArray(list.getStringExtra("jsons"));
        assertEquals(3, rows.length());
        DwCyrListhActivity employees = open(DwCyrListhActivity.class, list);
        tapRowButton(employees, 0, "人像照片拍摄");
        Intent photo = shadowOf(employees).getNextStartedActivity();
        assertEquals(AddPhoto.class.getName(), photo.getComponent().getClassName());
        // The photo screen gets the first row's RYBH as its rybh extra, so a row without RYBH
        // would start a photo with no person.
        assertEquals(rows.getJSONObject(0).getString("RYBH"), photo.getStringExtra("rybh"));
    }

    @Test
    public void anEmployeeLivingAtTheUnitGoesOnToTheFlowPopulationForm() throws Exception {
        employer();
        // Answering 是 for living at the unit makes the save go on to a confirmation dialog instead
        // of back to the list.
        CyryAddActivity screen = hire(new Intent().putExtra("jsons", HOTEL), "是");
        // The dialog appears only after the save's answer comes back, so the test waits until it
        // shows with its positive button.
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_positive) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Intent form = waitForStart(screen);
        assertEquals(CylkAddActivity.class.getName(), form.getComponent().getClassName());
        // The address is not part of HOTEL. The ID number is the one typed in hire, and sssqdm is
        // the unit's community code.
        assertEquals("新疆和田市古江巴格路1号", form.getStringExtra("dzxz"));
        assertEquals("653201199007150020", form.getStringExtra("sfzh"));
        assertEquals("6532019Q0101", form.getStringExtra("sssqdm"));
    }

    @Test
    public void theCommunitysCadresAreKeptForTheFlowPopulationForm() throws Exception {
        employer();
        // The device database has to be copied into place before DBHelper can insert into its SQGB
        // table.
        assertTrue(new CopyDataBase(app).copyData());
        DBHelper db = new DBHelper(app);
        ContentValues cadre = new ContentValues();
        cadre.put("XM", "张红梅");
        cadre.put("LXDH", "13999030102");
        db.insertData("SQGB", cadre);
        db.sqlClose();

        Intent intent = new Intent().putExtra("sszrq", "653201010100").putExtra("sssqdm", "6532019Q0101")
                .putExtra("zzbh", "653201001000100001").putExtra("dzxz", "新疆和田市古江巴格路1号")
                .putExtra("sfzh", "653201199007150020").putExtra("lxdh", "13899031202")
                .putExtra("czr", "U0001").putExtra("czdw", "6532019Q0101");
        CylkAddActivity screen = open(CylkAddActivity.class, intent);
        // Row 11 shows the station name for the sszrq code passed in the extras.
        assertEquals("古江巴格派出所第一警务室", ((android.widget.EditText) row(screen, 11).findViewById(R.id.editText3)).getText().toString());
        // The cadres load in the background, and their success toast marks the point after which
        // SQGB can be read.
        waitFor(() -> "社区干部信息加载成功".equals(toast()));

        db = new DBHelper(app);
        Cursor cadres = db.selectData("select xm,lxdh from SQGB order by xm", null);
        // Ordered by name, four rows with the inserted cadre second show that the load kept the
        // row inserted before the screen opened.
        assertEquals(4, cadres.getCount());
        cadres.moveToPosition(1);
        assertEquals("张红梅", cadres.getString(0));
        assertEquals("13999030102", cadres.getString(1));
        cadres.close();
        db.sqlClose();
    }

    @Test
    public void theEmployerCancelsAnEmployee() throws Exception {
        employer();
        // The cancel form takes the employee's CYRYBH and the unit record; rows 0 and 1 are the
        // cancel date and the reason.
        CyryZxActivity screen = open(CyryZxActivity.class, new Intent().putExtra("cyrybh", "CY653201010000202105060002")
                .putExtra("dwjsons", HOTEL));
        date(screen, 0, "2026/12/12");
        type(screen, 1, "离职");
        save(screen);
        Intent list = waitForStart(screen);
        assertEquals(DwCyrListhActivity.class.getName(), list.getComponent().getClassName());
        // After the cancellation the unit's list comes back with a single employee.
        assertEquals(1, new JSONArray(list.getStringExtra("jsons")).length());
        assertEquals("1", db("SELECT ZXBS FROM Y003 WHERE CYRYBH = 'CY653201010000202105060002'"));
        // ZXR is HOTEL's CZR value, U0001.
        assertEquals("U0001", db("SELECT ZXR FROM Y003 WHERE CYRYBH = 'CY653201010000202105060002'"));
    }

    @Test
    public void theLandlordsNewRenterShowsAmongTheHousesRenters() throws Exception {
        // The landlord tile with the landlord's ID number and phone opens the house list.
        FwListhActivity home = login(R.id.tv_czf, "653201196607180545", "13909031166", FwListhActivity.class);
        tapRowButton(home, 0, "房屋承租人管理");
        // A house with no renters first shows this dialog, and confirming it leads to the renter
        // form.
        waitFor(() -> dialogShown("暂无承租人信息"));
        confirm();
        CzrAddActivity screen = open(CzrAddActivity.class, shadowOf(home).getNextStartedActivity());
        type(screen, 0, "65320119870707006X");
        date(screen, 1, "2026/12/6");
        type(screen, 2, "13899031206");
        save(screen);
        FwCzrListhActivity list = open(FwCzrListhActivity.class, waitForStart(screen));
        String where = " FROM Y015 WHERE GMSFHM = '65320119870707006X'";
        // Only the ID number, date and phone were typed, so the name stored in XM was filled in
        // from the ID number.
        assertEquals("李娟", db("SELECT XM" + where));
        assertEquals("2", db("SELECT FWLB" + where));
        assertEquals("6532019Q0101", db("SELECT SSSQ" + where));
        assertEquals("653201010100", db("SELECT DJDW" + where));
        assertEquals("U0001", db("SELECT DJR" + where));
        // the renter's sex, by its code
        ListView renters = (ListView) list.findViewById(R.id.list_view);
        ArrayList<View> sex = new ArrayList<View>();
        // Renders the list's first row through its adapter and looks for a view whose text is 女.
        renters.getAdapter().getView(0, null, renters).findViewsWithText(sex, "女", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, sex.size());

        pause();
        // The same house row is tapped again, and this time it goes straight to the renter list,
        // carrying the one renter.
        tapRowButton(home, 0, "房屋承租人管理");
        Intent again = waitForStart(home);
        assertEquals(FwCzrListhActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(1, new JSONArray(again.getStringExtra("jsons")).length());
    }
}
