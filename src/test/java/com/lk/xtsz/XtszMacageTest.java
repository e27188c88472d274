/*
 * Checks the unit switch in the settings menu. Two police rooms are stored locally in SQDZB, and
 * menu item 5 offers a room to switch to. Picking it restarts MainActivity with the room's code
 * and its YHZW saved in policeInfo as jwsdwdm and zw.
 */
package com.lk.xtsz;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.widget.ListView;

import com.lk.LoggedInTest;
import com.lk.MainActivity;
import com.lk.R;
import com.lk.util.DBHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 系统设置 单位切换: the officer moves to another police room of the login and starts again there. */
public class XtszMacageTest extends LoggedInTest {

    @Test
    public void theOfficerSwitchesToTheOtherPoliceRoom() throws Exception {
        DBHelper db = new DBHelper(app);
        String[][] rooms = {{"653201010100", "古江巴格派出所第一警务室", "true"}, {"653201010200", "古江巴格派出所第二警务室", "false"}};
        for (String[] room : rooms) {
            ContentValues row = new ContentValues();
            row.put("DWDM", room[0]);
            row.put("DWMC", room[1]);
            row.put("YHZW", room[2]);
            db.insertData("SQDZB", row);
        }
        db.sqlClose();
        XtszMacageActivity settings = open(XtszMacageActivity.class);
        ListView menu = (ListView) settings.findViewById(R.id.mlistView);
        Thread.sleep(510);
        menu.performItemClick(menu.getAdapter().getView(5, null, menu), 5, 5);
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Two rooms are stored but only one is offered. Picking it gives the second room's code,
        // so the first room is left out of the list.
        assertEquals(1, shadowOf(choose).getItems().length);
        shadowOf(choose).clickOnItem(0);
        next(settings, MainActivity.class);
        assertEquals("653201010200", app.getSharedPreferences("policeInfo", 0).getString("jwsdwdm", null));
        // The stored YHZW text is copied into zw unchanged, here "false".
        assertEquals("false", app.getSharedPreferences("policeInfo", 0).getString("zw", null));
    }
}
