/*
 * Registers, edits and deletes a defence facility (FFSS), a generator (K010) and a key part (ZYBW)
 * for the one unit HOTEL. Each test finds the new row's key in the database after the add screen's
 * success toast. It then opens the edit screen with a hand-built JSON record carrying that key,
 * and for deletions a list screen with a one-row JSON list. A deleted row stays in its table with
 * CZBS set to "3". Login runs before every test.
 */
package com.lk.sq.dwgl.ffss;

import android.content.Intent;

import com.lk.sq.dwgl.AreaDwTest;
import com.lk.sq.dwgl.fdss.FdssAddActivity;
import com.lk.sq.dwgl.fdss.FdssUpdateActivity;
import com.lk.sq.dwgl.zybw.ZybwAddActivity;
import com.lk.sq.dwgl.zybw.ZybwEdit;
import com.lk.sq.dwgl.zybw.ZybwglList;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A unit's defence and power facilities and key parts: registered, changed, deleted. */
public class FacilitiesTest extends AreaDwTest {

    /**
     * Unit number passed as JGBH or jgbh to every screen and expected in FFSS.GLBH.
     */
    private static final String HOTEL = "DW653201010000201512010001";

    @Before
    public void logIn() {
        login();
    }

    @Test
    public void aDefenceFacilityIsRegisteredChangedAndDeleted() throws Exception {
        FfssAddActivity add = open(FfssAddActivity.class, new Intent().putExtra("JGBH", HOTEL).putExtra("DWMC", "和田市玉都宾馆"));
        choose(add, 0, "消防器材");
        type(add, 2, "20");
        save(add);
        // The first save is refused because the install date is missing, even though a count is
        // typed.
        assertEquals("请填写安装日期", toast());
        date(add, 3, "2026/11/30");
        type(add, 4, "各楼层走廊");
        save(add);
        waitFor(() -> "防范设施登记成功".equals(toast()));
        // The label 消防器材 is stored as SSLB "5", and that value is how the new row is found.
        String key = db("SELECT FFSSBH FROM FFSS WHERE SSLB = '5'");
        assertEquals(HOTEL, db("SELECT GLBH FROM FFSS WHERE FFSSBH = '" + key + "'"));
        // The date picked as 2026/11/30 is stored as 20261130.
        assertEquals("20261130", db("SELECT AZRQ FROM FFSS WHERE FFSSBH = '" + key + "'"));

        // The JSON mirrors the row just saved, so the edit changes only SL, from 20 to 24.
        FfssEdit edit = open(FfssEdit.class, new Intent().putExtra("json_str", "{\"FFSSBH\":\"" + key
                + "\",\"SSLB\":\"5\",\"SSMC\":\"\",\"SL\":\"20\",\"AZRQ\":\"20261130\",\"AZWZ\":\"各楼层走廊\",\"YYQK\":\"\"}"));
        type(edit, 2, "24");
        save(edit);
        waitFor(() -> "防范设施修改成功".equals(toast()));
        assertEquals("24", db("SELECT SL FROM FFSS WHERE FFSSBH = '" + key + "'"));

        FfssglList list = open(FfssglList.class, new Intent().putExtra("jgbh", HOTEL).putExtra("num", "共1条")
                .putExtra("jsons", "[{\"FFSSBH\":\"" + key + "\",\"SSLB_NAME\":\"消防器材\",\"DJRQ\":\"20261130\",\"DJR\":\"U0001\"}]"));
        // Deletion runs only after the confirmation dialog is accepted.
        tapRowButton(list, 0, "删除");
        confirm();
        waitFor(() -> "防范设施删除成功".equals(toast()));
        assertEquals("3", db("SELECT CZBS FROM FFSS WHERE FFSSBH = '" + key + "'"));
    }

    @Test
    public void aGeneratorIsRegisteredAndChanged() throws Exception {
        FdssAddActivity add = open(FdssAddActivity.class, new Intent().putExtra("jgbh", HOTEL));
        choose(add, 0, "燃气发电机");
        type(add, 1, "2");
        choose(add, 4, "天然气");
        type(add, 6, "WP30");
        save(add);
        waitFor(() -> "发电设施登记成功".equals(toast()));
        String key = db("SELECT FDSSBH FROM K010 WHERE FDJXH = 'WP30'");
        // 燃气发电机 is stored as LX "3" and 天然气 as NYFS "3".
        assertEquals("3", db("SELECT LX FROM K010 WHERE FDSSBH = '" + key + "'"));
        assertEquals("3", db("SELECT NYFS FROM K010 WHERE FDSSBH = '" + key + "'"));
        assertEquals("U0001", db("SELECT CZR FROM K010 WHERE FDSSBH = '" + key + "'"));

        FdssUpdateActivity update = open(FdssUpdateActivity.class, new Intent().putExtra("fdssbh", key)
                .putExtra("jgbh", HOTEL).putExtra("lx", "燃气发电机").putExtra("sl", "2"));
        // The lx extra is a label, and the update screen preselects the matching choice from it.
        assertEquals("燃气发电机", chosen(update, 0));
        type(update, 1, "3");
        save(update);
        waitFor(() -> "发电设施信息修改成功！".equals(toast()));
        assertEquals("3", db("SELECT SL FROM K010 WHERE FDSSBH = '" + key + "'"));
    }

    @Test
    public void aKeyPartIsRegisteredChangedAndDeleted() throws Exception {
        ZybwAddActivity add = open(ZybwAddActivity.class, new Intent().putExtra("JGBH", HOTEL));
        type(add, 0, "三楼机房");
        date(add, 1, "2026/12/2");
        type(add, 2, "王建军");
        type(add, 3, "65320119881120");
        save(add);
        // A 14-character ID number is refused for its length; the 18-character one typed next is
        // accepted.
        assertEquals("身份证号长度填写有误", toast());
        type(add, 3, "653201198811200039");
        choose(add, 4, "机房");
        save(add);
        waitFor(() -> "重要部位登记成功".equals(toast()));
        String key = db("SELECT ZYBWBH FROM ZYBW WHERE BWDD = '三楼机房'");
        // The label 机房 is stored as BWLB "3".
        assertEquals("3", db("SELECT BWLB FROM ZYBW WHERE ZYBWBH = '" + key + "'"));

        ZybwEdit edit = open(ZybwEdit.class, new Intent().putExtra("json_str", "{\"ZYBWBH\":\"" + key
                + "\",\"BWLB\":\"3\",\"BWDD\":\"三楼机房\",\"QDRQ\":\"20261202\",\"ZRRXM\":\"王建军\","
                + "\"ZRRGMSFHM\":\"653201198811200039\",\"DH\":\"\",\"BWMS\":\"\"}"));
        type(edit, 5, "13899031203");
        save(edit);
        waitFor(() -> "单位重要部位修改成功".equals(toast()));
        assertEquals("13899031203", db("SELECT DH FROM ZYBW WHERE ZYBWBH = '" + key + "'"));

        ZybwglList list = open(ZybwglList.class, new Intent().putExtra("jgbh", HOTEL).putExtra("num", "共1条")
                .putExtra("jsons", "[{\"ZYBWBH\":\"" + key + "\",\"ZRRXM\":\"王建军\",\"QDRQ_SUB\":\"20261202\",\"DJR\":\"U0001\"}]"));
        tapRowButton(list, 0, "删除");
        // The list asks this question before the delete, and the delete runs only once it is
        // confirmed.
        assertEquals("确定删除重要部位记录？", dialogMessage());
        confirm();
        waitFor(() -> "重要部位删除成功".equals(toast()));
        assertEquals("3", db("SELECT CZBS FROM ZYBW WHERE ZYBWBH = '" + key + "'"));
    }
}
