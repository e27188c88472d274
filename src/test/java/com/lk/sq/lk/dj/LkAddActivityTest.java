/*
 * Tests the flow person registration form. openForm waits until the unit's choices have loaded,
 * and address answers the address search that the form starts. The tests fill rows by position,
 * save, and read Y002 back.
 */
package com.lk.sq.lk.dj;

import android.content.Intent;
import android.widget.TextView;

import com.lk.LoggedInTest;
import com.lk.R;
import com.lk.sq.adress.AdressSearch;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Registering a flow person (流动人口登记). */
public class LkAddActivityTest extends LoggedInTest {

    private static final String MAIMAITIMING = "653222198806070155";

    private LkAddActivity openForm() throws Exception {
        LkAddActivity screen = open(LkAddActivity.class);
        // the cadres, then the police rooms of the unit
        waitUntil(() -> text(screen, 11).equals("古江巴格派出所第一警务室"));
        return screen;
    }

    private static String text(LkAddActivity screen, int place) {
        // Spinner rows show their current choice in input_spinner_edittext, which is the text
        // compared while waiting.
        return ((TextView) row(screen, place).findViewById(R.id.input_spinner_edittext)).getText().toString();
    }

    private void address(LkAddActivity screen) {
        touch(screen, 0);
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(AdressSearch.class.getName(), search.getComponent().getClassName());
        // The result is handed back the way the address search would return it, with the address
        // name and its code.
        shadowOf(screen).receiveResult(search, 0, new Intent()
                .putExtra("dzmc", "新疆和田市古江巴格街道团结路12号").putExtra("dzbh", "E653201010001"));
    }

    @Test
    public void registrationReachesTheServerAndShowsTheWatchListHit() throws Exception {
        LkAddActivity screen = openForm();
        address(screen);
        type(screen, 1, MAIMAITIMING);
        type(screen, 2, "13899031004");
        type(screen, 3, "170");
        choose(screen, 4, "经商");
        choose(screen, 12, "张丽");
        save(screen);
        waitForToast();

        assertEquals("流口信息添加成功", toast());
        // The ID number matches a watch list entry, so a dialog follows the success toast.
        assertEquals("比对结果：买买提明·吐尔逊为重点关注人员（涉毒前科），请注意核查！", waitForDialog());
        // 经商 is stored as JZSY 2, and the address code and text come from the search result.
        assertEquals("653201010000202612010004|E653201010001|新疆和田市古江巴格街道团结路12号|2|653201010100|张丽|13899030012|6532019Q0101",
                db("SELECT RYBH || '|' || ZZBH || '|' || JZDZXZ || '|' || JZSY || '|' || SSZRQ || '|' || SQGB || '|' || GBLXDH || '|' || SSSQ"
                        + " FROM Y002 WHERE GMSFHM = '" + MAIMAITIMING + "'"));
    }

    @Test
    public void anAddressAndAValidIdNumberAreRequired() throws Exception {
        LkAddActivity screen = openForm();
        type(screen, 1, MAIMAITIMING);
        save(screen);
        assertEquals("地址不能为空！", toast());

        address(screen);
        // Differs from the valid number only in the last digit, so the check digit fails.
        type(screen, 1, "653222198806070154");
        save(screen);
        assertEquals("身份证无效，不是合法的身份证号码。", toast());
        // The LIKE prefix covers both the valid and the mistyped number, so neither save may have
        // reached Y002.
        assertNull(db("SELECT LDRKBH FROM Y002 WHERE GMSFHM LIKE '6532221988060701%'"));
    }

    @Test
    public void aPersonRegisteredHereIsRefused() throws Exception {
        LkAddActivity screen = openForm();
        address(screen);
        type(screen, 1, "653101199003150415");
        type(screen, 2, "13899031001");
        type(screen, 3, "172");
        save(screen);
        waitForToast();

        assertEquals("该人员已在本辖区登记为流动人口，不能重复登记！", toast());
        // The earlier registration must still be the only row.
        assertEquals("1", db("SELECT COUNT(*) FROM Y002 WHERE GMSFHM = '653101199003150415'"));
    }
}
