/*
 * Adds a vehicle for the resident P1 by choosing a type, typing a plate and a description, saving,
 * and following to the vehicle list. It also edits an existing vehicle whose fields come from
 * extras, then checks RYCLXX on the server. The server starts with one vehicle row, which the
 * counts rely on.
 */
package com.lk.sq.ck.clxx;

import android.widget.ListView;

import com.lk.R;
import com.lk.sq.ck.CkTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A resident's vehicles: adding one, editing one. */
public class ClxxTest extends CkTest {

    @Test
    public void anAddedVehicleIsSavedAndListed() throws Exception {
        ClxxAddActivity add = open(ClxxAddActivity.class, "rybh", P1);
        // The type label is stored as its code, K21, and the logged-in officer is stored as DJR.
        choose(add, 0, "中型普通客车");
        type(add, 1, "新R·B5678");
        type(add, 2, "蓝色宇通客车");
        ClxxListActivity list = saveAndFollow(add, ClxxListActivity.class);

        assertEquals("K21", db("SELECT CLLX FROM RYCLXX WHERE CDRKBH = '" + P1 + "' AND CLHP = '新R·B5678'"));
        assertEquals("U0001", db("SELECT DJR FROM RYCLXX WHERE CLHP = '新R·B5678'"));
        assertTrue(add.isFinishing());
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("车辆类型:中型普通客车", line(rows, 1));
    }

    @Test
    public void aVehicleWithoutPlateIsNotSent() throws Exception {
        ClxxAddActivity add = open(ClxxAddActivity.class, "rybh", P1);
        // No plate is typed, so saving only toasts, and the row count stays at the one row already
        // there.
        type(add, 2, "蓝色宇通客车");
        tap(add, R.id.top_bar_right);
        assertEquals("请填完整数据在添加", ShadowToast.getTextOfLatestToast());
        assertEquals("1", db("SELECT COUNT(*) FROM RYCLXX"));
    }

    @Test
    public void anEditedVehicleKeepsItsTypeAndOneGoneFromTheServerIsReported() throws Exception {
        // Gives the existing row the code K21, so the test can show that the edit keeps the type
        // while it changes the plate.
        serverSql("UPDATE RYCLXX SET CLLX = 'K21'");
        ClxxUpdateActivity edit = open(ClxxUpdateActivity.class, "clxxbh", "CL20261105000001", "rybh", P1,
                "cllx", "中型普通客车", "clhp", "新R·A1234", "clxx", "白色丰田卡罗拉，2019年购入");
        assertEquals("新R·A1234", ((android.widget.EditText) row(edit, 1).findViewById(R.id.editText3)).getText().toString());
        type(edit, 1, "新R·A4321");
        ClxxListActivity list = saveAndFollow(edit, ClxxListActivity.class);
        assertEquals("新R·A4321", db("SELECT CLHP FROM RYCLXX WHERE CLXXBH = 'CL20261105000001'"));
        assertEquals("K21", db("SELECT CLLX FROM RYCLXX WHERE CLXXBH = 'CL20261105000001'"));
        assertEquals(1, ((ListView) list.findViewById(R.id.list_view)).getAdapter().getCount());

        // With every row deleted, saving the same record must fail with a toast.
        serverSql("DELETE FROM RYCLXX");
        ClxxUpdateActivity gone = open(ClxxUpdateActivity.class, "clxxbh", "CL20261105000001", "rybh", P1,
                "cllx", "轿车", "clhp", "新R·A1234", "clxx", "白色丰田卡罗拉");
        tap(gone, R.id.top_bar_right);
        await(() -> "人员车辆信息修改失败！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
