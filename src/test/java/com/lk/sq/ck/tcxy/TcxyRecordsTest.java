/*
 * Checks the sub-records kept under one military-related person's record, keyed by WANG_SJRYBH:
 * petitions, violations, handlings, organisations and online platforms. openList opens
 * SjryxxGlInfoActivity for that person, taps a menu entry and follows the paged ByxxListForPage
 * that starts. The add screens are instead opened directly with the JSON from record(). Each add
 * is saved through saved(), which waits for the exact success toast, and the tests then read the
 * tables back.
 */
package com.lk.sq.ck.tcxy;

import android.app.Activity;
import android.widget.ListView;

import com.lk.R;
import com.lk.sq.ck.CkTest;
import com.lk.sq.ck.tcxy.cywqzz.CywqzzAddActivity;
import com.lk.sq.ck.tcxy.czqk.YsjwtczqkAddActivity;
import com.lk.sq.ck.tcxy.sfqk.SjrySfqkAddActivity;
import com.lk.sq.ck.tcxy.sfqk.SjrySfqkInfoActivity;
import com.lk.sq.ck.tcxy.sswlpt.SswlptAddActivity;
import com.lk.sq.ck.tcxy.wffzxx.WffzxxAddActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sub-records of 王建军's military-related record: paged lists, details, registrations. */
public class TcxyRecordsTest extends CkTest {

    /**
     * The tests look up sub-record rows under this key as SJRYBH.
     */
    private static final String WANG_SJRYBH = "65320101000020261110093000000001";

    @Test
    public void thePetitionsArePagedWithTheirScaleAndOpenTheirDetails() throws Exception {
        ByxxListForPage list = openList(1);
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        await(() -> rows.getAdapter() != null);
        assertEquals("涉军人员上访情况共1条", text(list, R.id.top_bar_title));
        // The title carries the row count, and the one seeded petition is listed by its operation
        // time.
        assertEquals("操作时间:2026年11月15日10时00分00秒", line(rows, 0));

        // The row's 修改 button opens the detail screen, whose text view shows the stored fields.
        tapRowButton(rows, 0, "修改");
        SjrySfqkInfoActivity info = follow(list, SjrySfqkInfoActivity.class);
        String shown = text(info, R.id.infoView);
        assertTrue(shown, shown.contains("个人诉求：要求提高退役补助标准"));
        assertTrue(shown, shown.contains("上访地点：和田市"));
    }

    @Test
    public void anEmptyListOffersTheRegistrationOfItsFirstRecord() throws Exception {
        // Menu entry 3 leads to a list with no rows for this person, so the empty-result toast
        // appears.
        ByxxListForPage list = openList(3);
        await(() -> "查询结果为空！".equals(ShadowToast.getTextOfLatestToast()));
        tap(list, R.id.top_bar_right);
        WffzxxAddActivity add = follow(list, WffzxxAddActivity.class);
        type(add, 0, "2015年因酒后驾驶被行政处罚");
        // A new violation is stored with CZBS 1.
        saved(add, "违法犯罪信息登记成功");
        assertEquals("2015年因酒后驾驶被行政处罚",
                db("SELECT WFFZXX FROM SJRY_WFFZXX WHERE SJRYBH = '" + WANG_SJRYBH + "' AND CZBS = '1'"));
    }

    @Test
    public void aPetitionIsRegisteredWithItsPlaceWayAndScale() throws Exception {
        SjrySfqkAddActivity add = open(SjrySfqkAddActivity.class, "json", record());
        type(add, 0, "要求落实安置政策");
        type(add, 1, "已协调和田市退役军人事务局");
        pickDate(add, 2, 2026, 12, 1);
        choose(add, 3, "和田市");
        choose(add, 4, "火车(2)");
        choose(add, 5, "51-100人(2)");
        // Saving before row 6 is filled is refused with the department message.
        tap(add, R.id.tv_right);
        assertEquals("请填写接访主责部门", ShadowToast.getTextOfLatestToast());
        type(add, 6, "和田市信访局");
        saved(add, "上访情况信息登记成功");

        String row = "FROM SJRY_SFXX WHERE SJRYBH = '" + WANG_SJRYBH + "' AND GRSQ = '要求落实安置政策'";
        // The date picked as 2026, 12, 1 is stored as 20261201 and 和田市 as 653201. Choices ending
        // in a number in parentheses are stored as that number, so 火车(2) and 51-100人(2) both
        // become 2.
        assertEquals("20261201", db("SELECT SFSJ " + row));
        assertEquals("653201", db("SELECT SFDD " + row));
        assertEquals("2", db("SELECT CXFS " + row));
        assertEquals("2", db("SELECT SJRYSFGM " + row));
    }

    @Test
    public void aHandlingAnOrganisationAndAPlatformAreRegistered() throws Exception {
        YsjwtczqkAddActivity handling = open(YsjwtczqkAddActivity.class, "json", record());
        pickDate(handling, 0, 2026, 12, 2);
        type(handling, 1, "古江巴格派出所");
        type(handling, 4, "已劝返");
        saved(handling, "因涉军问题处置情况成功");
        assertEquals("古江巴格派出所", db("SELECT CHZDD FROM SJRY_CZXX WHERE CHZSJ = '20261202'"));

        CywqzzAddActivity organisation = open(CywqzzAddActivity.class, "json", record());
        type(organisation, 0, "某退役军人微信群");
        type(organisation, 1, "35");
        saved(organisation, "参与维权组织登记成功");
        assertEquals("35", db("SELECT CJRS FROM SJRY_CYWQZZXX WHERE SJRYBH = '" + WANG_SJRYBH + "'"));

        SswlptAddActivity platform = open(SswlptAddActivity.class, "json", record());
        type(platform, 0, "战友之家论坛");
        // With only the platform name filled, the first save is refused for the missing count.
        tap(platform, R.id.tv_right);
        assertEquals("请填写涉及人数", ShadowToast.getTextOfLatestToast());
        type(platform, 1, "120");
        saved(platform, "所涉网络平台信息登记成功");
        assertEquals("120", db("SELECT SJRS FROM SJRY_SSWLPTXX WHERE PTMC = '战友之家论坛'"));
    }

    private ByxxListForPage openList(int entry) throws Exception {
        SjryxxGlInfoActivity menu = open(SjryxxGlInfoActivity.class, "rybh", P4,
                "json", TcxyTest.person(P4, "653201196905180412", "王建军", "19690518", "41"));
        settle();
        ListView entries = (ListView) menu.findViewById(R.id.list_view);
        Thread.sleep(550);
        // entry is passed both as the position and as the id of the click.
        entries.performItemClick(entries.getChildAt(entry), entry, entry);
        return follow(menu, ByxxListForPage.class);
    }

    /**
     * Taps tv_right and waits until the latest toast equals message exactly.
     */
    private static void saved(Activity add, String message) throws Exception {
        tap(add, R.id.tv_right);
        await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 王建军's record as the menu hands it on. */
    private static String record() throws Exception {
        // Only the two keys are put in, and the add screens read the person's SJRYBH and RYBH from
        // this JSON.
        return new JSONObject().put("SJRYBH", WANG_SJRYBH).put("RYBH", P4).toString();
    }
}
