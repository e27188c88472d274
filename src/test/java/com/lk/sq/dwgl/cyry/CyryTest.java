/*
 * Exercises the employee forms of the unit management screens against the test server. register
 * fills the add form the same way for every test and taps save, so the tests differ only in the
 * unit and the ID number. Each test then waits for the server's answer for that person: saved,
 * saved with a watch list notice, or unknown. The edit and cancellation tests read the Y003 row
 * back after saving, and the validation test asserts the toasts that appear at once on the tap.
 */
package com.lk.sq.dwgl.cyry;

import android.content.Intent;

import com.lk.sq.dwgl.AreaDwTest;
import com.lk.sq.lk.dj.LkAddActivity;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A unit's employees: registered by ID number, changed, cancelled. */
public class CyryTest extends AreaDwTest {

    /**
     * A unit and one of its employees that the test server's data is expected to hold.
     */
    private static final String RESTAURANT = "DW653201010000201803150002";
    private static final String EMPLOYEE = "CY653201010000202003010001";

    @Before
    public void logIn() {
        login();
    }

    /**
     * Tab 0 takes only the ID number, and tab 1 holds the labour kind, start date and phone at
     * rows 0, 1 and 3. The save is tapped but its answer is not waited for.
     */
    private AddCyry register(String jgbh, String gmsfhm) throws Exception {
        AddCyry screen = open(AddCyry.class, new Intent().putExtra("JGBH", jgbh));
        type(screen, 0, gmsfhm);
        tab(screen, 1);
        choose(screen, 0, "临时工");
        date(screen, 1, "2026/12/1");
        type(screen, 3, "13899031299");
        save(screen);
        return screen;
    }

    @Test
    public void aKnownPersonBecomesAnEmployeeOfTheUnit() throws Exception {
        register(RESTAURANT, "653201199007150020");
        waitFor(() -> "无该人员比对无结果".equals(toast()));
        String where = " FROM Y003 WHERE JGBH = '" + RESTAURANT + "' AND GMSFHM = '653201199007150020'";
        // The name comes from the server's person record for the ID number, since the form never
        // has it typed.
        assertEquals("古丽米拉·阿不都", db("SELECT XM" + where));
        // 临时工 is stored as 3, and the date 2026/12/1 as 20261201.
        assertEquals("3", db("SELECT LWXZ" + where));
        assertEquals("20261201", db("SELECT SGRQ" + where));
        assertEquals("13899031299", db("SELECT LXDH" + where));
        // The unit name is derived from the unit number alone, because the intent carries no name.
        assertEquals("和田市团结路清真餐厅", db("SELECT CYDWMC" + where));
        // The registering unit is the warden room from the login preferences.
        assertEquals("653201010100", db("SELECT DJDW" + where));
        assertEquals("0", db("SELECT ZXBS" + where));
    }

    @Test
    public void aPersonOnTheWatchListIsShownAfterTheRegistration() throws Exception {
        register(RESTAURANT, "653201199502280041");
        waitFor(() -> dialogShown("重点关注人员"));
        // The watch list notice does not stop the registration, so exactly one row is saved.
        assertEquals("1", db("SELECT COUNT(*) FROM Y003 WHERE JGBH = '" + RESTAURANT + "'"));
    }

    @Test
    public void anUnknownPersonIsOfferedTheFlowPopulationRegistration() throws Exception {
        AddCyry screen = register(RESTAURANT, "653201199203030026");
        waitFor(() -> dialogShown("人员基本信息无此人,是否登记流动人口？"));
        confirm();
        assertEquals(LkAddActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Nothing is saved for the unknown person, and registration moves on to the flow
        // population form.
        assertEquals("0", db("SELECT COUNT(*) FROM Y003 WHERE JGBH = '" + RESTAURANT + "'"));
    }

    @Test
    public void theFormIsCheckedBeforeSaving() throws Exception {
        AddCyry screen = open(AddCyry.class, new Intent());
        save(screen);
        // Without a JGBH extra the form refuses before checking anything else.
        assertEquals("机构编号为空,不能添加从业人员", toast());

        screen = open(AddCyry.class, new Intent().putExtra("JGBH", RESTAURANT));
        // This number differs from the valid one above only in its last digit, the check digit, so
        // validation fails.
        type(screen, 0, "653201199007150021");
        save(screen);
        assertTrue(toast(), toast().startsWith("身份证无效"));
    }

    @Test
    public void anEmployeeIsChanged() throws Exception {
        EditCyry screen = open(EditCyry.class, new Intent().putExtra("json_str", "{\"CYRYBH\":\"" + EMPLOYEE
                + "\",\"GMSFHM\":\"653201199502280041\",\"XM\":\"买买提江·热合曼\",\"XB_\":\"1\",\"MZ_\":\"05\","
                + "\"CSRQ\":\"19950228\",\"LWXZ_\":\"2\",\"SGRQ\":\"20200301\",\"LXDH\":\"13899031204\"}"));
        tab(screen, 1);
        choose(screen, 0, "正式职工");
        // In the edit form the phone is row 2 of tab 1, not row 3 as in the add form.
        type(screen, 2, "13899031288");
        save(screen);
        waitFor(() -> "从业人员修改成功".equals(toast()));
        assertEquals("1", db("SELECT LWXZ FROM Y003 WHERE CYRYBH = '" + EMPLOYEE + "'"));
        assertEquals("13899031288", db("SELECT LXDH FROM Y003 WHERE CYRYBH = '" + EMPLOYEE + "'"));
        // After a change the row's CZBS is expected to be 2, compared with 3 after a deletion in
        // the check tests.
        assertEquals("2", db("SELECT CZBS FROM Y003 WHERE CYRYBH = '" + EMPLOYEE + "'"));
    }

    @Test
    public void anEmployeeWhoLeftIsCancelled() throws Exception {
        CancellationCyry screen = open(CancellationCyry.class, new Intent().putExtra("cyrybh", EMPLOYEE));
        date(screen, 0, "2026/12/10");
        save(screen);
        // A date alone is not enough, so the missing reason is refused at once.
        assertEquals("请填写注销原因", toast());
        type(screen, 1, "辞职");
        save(screen);
        waitFor(() -> "从业人员注销成功".equals(toast()));
        // Cancelling sets ZXBS to 1 and stores the date as yyyyMMdd.
        assertEquals("1", db("SELECT ZXBS FROM Y003 WHERE CYRYBH = '" + EMPLOYEE + "'"));
        assertEquals("20261210", db("SELECT ZXRQ FROM Y003 WHERE CYRYBH = '" + EMPLOYEE + "'"));
        assertEquals("辞职", db("SELECT ZXYY FROM Y003 WHERE CYRYBH = '" + EMPLOYEE + "'"));
    }
}
