/*
 * Covers the house screens. A search leads to the list, then the management menu, then the
 * renters. The menu depends on rent state. A newly registered house leads on to its rent
 * registration. An address that already has a house is refused. Houses are let and changed, and
 * owner and trustee are replaced. Screens are chained by taking the intent one screen started and
 * opening the next with it, or by answering it with receiveResult. aHouseIsLet and aHouseIsChanged
 * both write the Y011 row of HOUSE, each touching different columns.
 */
package com.lk.sq.fw;

import android.app.Activity;
import android.content.Intent;

import com.lk.sq.dwgl.AreaDwTest;
import com.lk.sq.fw.czfwdj.HouseCzAddActivity;
import com.lk.sq.fw.czr.FwCzrListhActivity;
import com.lk.sq.fw.fwadd.HouseAddActivity;
import com.lk.sq.fw.fwxg.HouseUdaptectivity;
import com.lk.sq.fw.ghfz.GhFzActivity;
import com.lk.sq.fw.ghtgr.GhTgrActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Houses: searched, registered, let, changed, and their owner and trustee replaced. */
public class HouseTest extends AreaDwTest {

    /**
     * House whose renters are listed and whose owner and trustee are replaced.
     */
    private static final String FLAT = "FW653201010000202409010001";
    /**
     * House that is let, changed, and shown with an empty rent state in the menu test.
     */
    private static final String HOUSE = "FW653201010000202502100002";

    @Before
    public void logIn() {
        login();
    }

    @Test
    public void aSearchedHouseOpensItsManagementAndItsRenters() throws Exception {
        HouseSearchActivity search = open(HouseSearchActivity.class, new Intent());
        type(search, 2, "王建军");
        choose(search, 5, "在租");
        press(search, 6);
        Intent list = waitForStart(search);
        assertEquals(HouseListActivity.class.getName(), list.getComponent().getClassName());
        JSONArray rows = new JSONArray(list.getStringExtra("jsons"));
        // Restricting the search to 在租 leaves one row, a 楼房.
        assertEquals(1, rows.length());
        assertEquals("楼房", rows.getJSONObject(0).getString("FWLB_NAME"));

        HouseListActivity houses = open(HouseListActivity.class, list);
        android.widget.ListView listView = (android.widget.ListView) houses.findViewById(com.lk.R.id.list_view);
        listView.getAdapter().getView(0, null, listView).findViewById(com.lk.R.id.TableTextBox).performClick();
        Intent manage = shadowOf(houses).getNextStartedActivity();
        assertEquals(HouseInfoActivity.class.getName(), manage.getComponent().getClassName());
        // The list passes fwzlzt "1" to the menu. With it, the menu's second item is 承租人员管理; with
        // "" it is 出租房屋登记.
        assertEquals("1", manage.getStringExtra("fwzlzt"));

        HouseInfoActivity info = open(HouseInfoActivity.class, manage);
        pause();
        android.widget.ListView menu = (android.widget.ListView) info.findViewById(com.lk.R.id.colorlistview);
        assertEquals("承租人员管理", menu.getAdapter().getItem(1));
        // Position 1 and id 1 make this a tap on the second menu item.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        Intent renters = waitForStart(info);
        assertEquals(FwCzrListhActivity.class.getName(), renters.getComponent().getClassName());
        assertEquals("阿依努尔·艾力", new JSONArray(renters.getStringExtra("jsons")).getJSONObject(0).getString("XM"));
        // The renter list also receives the house record, which contains FLAT.
        assertTrue(renters.getStringExtra("jsons_fwxx").contains(FLAT));

        FwCzrListhActivity renterList = open(FwCzrListhActivity.class, renters);
        android.widget.ListView renterRows = (android.widget.ListView) renterList.findViewById(com.lk.R.id.list_view);
        android.view.ViewGroup shown = (android.view.ViewGroup) renterRows.getAdapter().getView(0, null, renterRows)
                .findViewById(com.lk.R.id.TextBox);
        // The first child of the row's text box shows the renter's sex.
        assertEquals("性别:女", ((android.widget.TextView) shown.getChildAt(0)).getText().toString());
    }

    @Test
    public void theHouseListClosesOnceAHouseIsChangedFromIt() throws Exception {
        // The list is built from extras alone. showField labels pair with getName keys, so column
        // 房主姓名 shows each row's XM.
        HouseListActivity houses = open(HouseListActivity.class, new Intent().putExtra("num", "共1条")
                .putExtra("showField", new String[]{"房主姓名"}).putExtra("getName", new String[]{"XM"})
                .putExtra("jsons", "[{\"FWBH\":\"" + FLAT + "\",\"XM\":\"王建军\"}]"));
        android.widget.ListView listView = (android.widget.ListView) houses.findViewById(com.lk.R.id.list_view);
        listView.getAdapter().getView(0, null, listView).findViewById(com.lk.R.id.TableTextBox).performClick();
        Intent manage = shadowOf(houses).getNextStartedActivity();
        // Result code 1 with bz "finish" makes the list finish itself.
        shadowOf(houses).receiveResult(manage, 1, new Intent().putExtra("bz", "finish"));
        assertTrue(houses.isFinishing());
    }

    @Test
    public void aHouseNotLetOffersItsRentRegistration() throws Exception {
        Thread.sleep(600); // a tap within 500 ms of another test's is taken as a double tap
        HouseInfoActivity info = open(HouseInfoActivity.class, new Intent().putExtra("fwzlzt", "")
                .putExtra("jsons", "{\"FWBH\":\"" + HOUSE + "\",\"SZDXZ\":\"新疆和田市古江巴格路8号\"}"));
        android.widget.ListView menu = (android.widget.ListView) info.findViewById(com.lk.R.id.colorlistview);
        assertEquals("出租房屋登记", menu.getAdapter().getItem(1));
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        Intent rent = shadowOf(info).getNextStartedActivity();
        assertEquals(HouseCzAddActivity.class.getName(), rent.getComponent().getClassName());
        assertEquals(HOUSE, rent.getStringExtra("fwbh"));
        // The rent screen answers RESULT_CANCELED, yet the menu passes result code 1 to its own
        // caller.
        shadowOf(info).receiveResult(rent, Activity.RESULT_CANCELED, null);
        assertEquals(1, shadowOf(info).getResultCode());
    }

    @Test
    public void aRentedHouseIsRegisteredAndGoesOnToItsRent() throws Exception {
        HouseAddActivity screen = open(HouseAddActivity.class, new Intent().putExtra("jsons",
                "{\"ZZBH\":\"653201002001200101\",\"DZXZ\":\"新疆和田市文化路16号1幢1单元101室\"}"));
        type(screen, 1, "653201199007150020");
        choose(screen, 2, "平房");
        choose(screen, 5, "出租");
        press(screen, 6);
        // Choosing 出租 makes the save ask whether to register the rent. Confirming it starts
        // HouseCzAddActivity with the new house's number.
        waitFor(() -> dialogShown("该房屋形式为出租房屋，是否登记出租房屋信息？"));
        confirm();
        Intent rent = shadowOf(screen).getNextStartedActivity();
        assertEquals(HouseCzAddActivity.class.getName(), rent.getComponent().getClassName());
        // The new FWBH is known only from the started intent, so it keys the database checks
        // below.
        String fwbh = rent.getStringExtra("fwbh");
        assertEquals("古丽米拉·阿不都", db("SELECT XM FROM Y011 WHERE FWBH = '" + fwbh + "'"));
        assertEquals("2", db("SELECT FWLB FROM Y011 WHERE FWBH = '" + fwbh + "'"));
        // 平房 is stored as FWLB "2" and 出租 as SYXS "2". The owner's name comes from the typed ID
        // number, since no name is typed.
        assertEquals("2", db("SELECT SYXS FROM Y011 WHERE FWBH = '" + fwbh + "'"));
        assertEquals("653201002001200101", db("SELECT ZZBH FROM Y011 WHERE FWBH = '" + fwbh + "'"));
        assertEquals("653201010100", db("SELECT SSZRQ FROM Y011 WHERE FWBH = '" + fwbh + "'"));
    }

    @Test
    public void anAddressWithAHouseIsRefused() throws Exception {
        HouseAddActivity screen = open(HouseAddActivity.class, new Intent());
        // The address field responds to a touch release, so an ACTION_UP event starts the address
        // search.
        row(screen, 0).findViewById(com.lk.R.id.editText3).dispatchTouchEvent(android.view.MotionEvent.obtain(
                0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        Intent search = shadowOf(screen).getNextStartedActivity();
        // The search answers with an address that already has a house.
        shadowOf(screen).receiveResult(search, 0, new Intent().putExtra("dzbh", "653201002001200102")
                .putExtra("dzmc", "新疆和田市文化路16号1幢1单元102室"));
        waitFor(() -> dialogShown("该地址已经登记过房屋信息！"));
        // After the refusal the address field is left empty.
        assertEquals("", ((android.widget.EditText) row(screen, 0).findViewById(com.lk.R.id.editText3)).getText().toString());
    }

    @Test
    public void aHouseIsLet() throws Exception {
        HouseCzAddActivity screen = open(HouseCzAddActivity.class, new Intent().putExtra("fwbh", HOUSE));
        choose(screen, 1, "合租");
        date(screen, 2, "2026/12/1");
        press(screen, 4);
        waitFor(() -> dialogShown("承租房屋添加成功"));
        // Letting sets ZLZT "1", stores 合租 as ZZLX "2" and the date as QZRQ 20261201, and sets
        // QDZAZRS to "1".
        assertEquals("1", db("SELECT ZLZT FROM Y011 WHERE FWBH = '" + HOUSE + "'"));
        assertEquals("2", db("SELECT ZZLX FROM Y011 WHERE FWBH = '" + HOUSE + "'"));
        assertEquals("20261201", db("SELECT QZRQ FROM Y011 WHERE FWBH = '" + HOUSE + "'"));
        assertEquals("1", db("SELECT QDZAZRS FROM Y011 WHERE FWBH = '" + HOUSE + "'"));
    }

    @Test
    public void aHouseIsChanged() throws Exception {
        HouseUdaptectivity screen = open(HouseUdaptectivity.class, new Intent().putExtra("jsons", "[{\"FWBH\":\"" + HOUSE
                + "\",\"SZDXZ\":\"新疆和田市古江巴格路8号\",\"FWLB_NAME\":\"平房\",\"SYXS_NAME\":\"自住\","
                + "\"FWYT_NAME\":\"居住\",\"FWXZ_NAME\":\"私有房屋\"}]"));
        // The label in jsons preselects the matching house kind.
        assertEquals("平房", chosen(screen, 1));
        choose(screen, 3, "经营");
        press(screen, 5);
        // The change is awaited by polling until CZBS reads "2". dbQuiet turns a failing query
        // into null, so the wait keeps polling instead of throwing.
        waitFor(() -> "2".equals(dbQuiet("SELECT CZBS FROM Y011 WHERE FWBH = '" + HOUSE + "'")));
        assertEquals("2", db("SELECT FWYT FROM Y011 WHERE FWBH = '" + HOUSE + "'"));
        // FWLB stays "2" for the unchanged 平房, and 经营 is stored as FWYT "2".
        assertEquals("2", db("SELECT FWLB FROM Y011 WHERE FWBH = '" + HOUSE + "'"));
    }

    @Test
    public void theOwnerAndTheTrusteeAreReplaced() throws Exception {
        GhFzActivity owner = open(GhFzActivity.class, new Intent().putExtra("fwbh", FLAT)
                .putExtra("xm", "王建军").putExtra("gmsfhm", "653201198811200039"));
        type(owner, 0, "艾买提·吐尔逊");
        type(owner, 1, "6532011985031200");
        press(owner, 2);
        // A 16-digit ID is refused with a toast; the 18-digit one typed next goes through.
        assertEquals("请填写18位身份证", toast());
        type(owner, 1, "653201198503120010");
        press(owner, 2);
        waitFor(() -> "房主更换成功！".equals(toast()));
        assertEquals("653201198503120010", db("SELECT GMSFHM FROM Y011 WHERE FWBH = '" + FLAT + "'"));
        // RYBH becomes the new ID number prefixed with R.
        assertEquals("R653201198503120010", db("SELECT RYBH FROM Y011 WHERE FWBH = '" + FLAT + "'"));

        GhTgrActivity trustee = open(GhTgrActivity.class, new Intent().putExtra("fwbh", FLAT).putExtra("tgrxm", "李娟")
                .putExtra("tgrsfz", "65320119870707006X").putExtra("tgrdh", "13899031206"));
        type(trustee, 0, "古丽米拉·阿不都");
        type(trustee, 1, "653201199007150020");
        type(trustee, 2, "13899031202");
        press(trustee, 3);
        waitFor(() -> "房屋托管人更换成功！".equals(toast()));
        assertEquals("古丽米拉·阿不都", db("SELECT TGRXM FROM Y011 WHERE FWBH = '" + FLAT + "'"));
        assertEquals("13899031202", db("SELECT TGRLXDH FROM Y011 WHERE FWBH = '" + FLAT + "'"));
    }

    /**
     * Gives waitFor a query that yields null on any exception instead of ending the test.
     */
    private String dbQuiet(String sql) {
        try {
            return db(sql);
        } catch (Exception e) {
            return null;
        }
    }
}
