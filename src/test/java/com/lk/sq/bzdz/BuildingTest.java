/*
 * Drives three building-census screens under Robolectric and checks what each one hands on. The
 * unit screen gets the unit count through the intent and refuses to finish until every enabled
 * floor and household field is filled. It then returns the values joined by commas. The list
 * screen gets its rows as a JSON string, and tapping a row's controls starts the record screen,
 * which is opened with that started intent. The photo test acts as the camera by writing a JPEG
 * where the screen asked, then reads back the server rows the upload wrote.
 */
package com.lk.sq.bzdz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.AreaTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import stub.host.MediaScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The building census: the unit configuration, the building list and its records, the building's photo. */
public class BuildingTest extends AreaTest {

    /**
     * Sets the text directly, with no focus or key events; the id must name an EditText or the
     * cast fails.
     */
    private static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void unitConfigurationGivesFloorsAndHouseholdsOfEachUnit() {
        // A unit count of "2" makes the prompt name unit 2 and leaves the third unit's floor field
        // disabled, as the next two asserts expect.
        BzdzDypzActivity screen = open(BzdzDypzActivity.class, new Intent().putExtra("dys", "2"));
        assertEquals("请输入2单元的层数", ((TextView) screen.findViewById(R.id.pzdy)).getText().toString());
        assertFalse(screen.findViewById(R.id.dylc3).isEnabled());
        fill(screen, R.id.dylc1, "6");
        fill(screen, R.id.dyhs1, "12");
        fill(screen, R.id.dylc2, "5");
        // Unit 2's household field is still empty here, so the click must only raise the alert,
        // and the screen must stay open.
        screen.findViewById(R.id.dypzBut).performClick();
        assertEquals("请将所有数据填写完毕！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(screen.isFinishing());

        fill(screen, R.id.dyhs2, "10");
        screen.findViewById(R.id.dypzBut).performClick();
        // Result code 1 is expected, not Activity.RESULT_OK, which is -1. Values are joined in
        // unit order: floors 6 and 5 give "6,5", households 12 and 10 give "12,10", and the unit
        // count comes back unchanged.
        assertTrue(screen.isFinishing());
        assertEquals(1, shadowOf(screen).getResultCode());
        Intent configuration = shadowOf(screen).getResultIntent();
        assertEquals("6,5", configuration.getStringExtra("lc"));
        assertEquals("12,10", configuration.getStringExtra("hs"));
        assertEquals("2", configuration.getStringExtra("dys"));
    }

    @Test
    public void chosenBuildingOfTheListShowsItsRecord() throws Exception {
        String rows = "[{\"JZWMC\":\"北京西路88号3栋\",\"JZWDZ\":\"北京西路88号3栋\",\"JZWFL\":\"1\",\"SSSQ\":\"6532019Q0101\",\"JLX\":\"653201001\",\"MPH\":\"88\",\"MPHZ\":\"号\",\"ZLH\":\"3\",\"ZLHZ\":\"栋\",\"FH\":\"\",\"FHHZ\":\"\",\"ZTBS\":\"1\",\"DYS\":\"2\",\"DYNDZBH\":\"1\",\"DYHSX\":\"1\",\"FJHSX\":\"1\",\"DJDW\":\"6532019Q0101\",\"DJRQ\":\"20261105\"},"
                + "{\"JZWMC\":\"加买路7号院\",\"JZWDZ\":\"加买路7号\",\"JZWFL\":\"2\",\"SSSQ\":\"6532019Q0101\",\"JLX\":\"653201005\",\"MPH\":\"7\",\"MPHZ\":\"号\",\"ZLH\":\"\",\"ZLHZ\":\"\",\"FH\":\"\",\"FHHZ\":\"\",\"ZTBS\":\"1\",\"DYS\":\"\",\"DYNDZBH\":\"1\",\"DYHSX\":\"1\",\"FJHSX\":\"1\",\"DJDW\":\"6532019Q0101\",\"DJRQ\":\"20261106\"}]";
        BzdzListActivity list = open(BzdzListActivity.class, new Intent().putExtra("num", "共2条")
                .putExtra("showField", new String[]{"建筑物名称", "地址"}).putExtra("getName", new String[]{"JZWMC", "JZWDZ"})
                .putExtra("jsons", rows));
        android.view.View first = listRow((ListView) list.findViewById(R.id.list_view), 0);
        // Tapping the row's text box, then the first button in its content box, starts the record
        // screen; next(list) hands that intent on.
        first.findViewById(R.id.TableTextBox).performClick();
        ((android.view.ViewGroup) first.findViewById(R.id.ContentBox)).getChildAt(0).performClick();

        BzdzInfoActivity record = open(BzdzInfoActivity.class, next(list));
        String shown = ((TextView) record.findViewById(R.id.infoView)).getText().toString();
        assertTrue(shown, shown.startsWith("建筑物名称：北京西路88号3栋\n"));
        assertTrue(shown, shown.contains("单 元 数：2\n"));
    }

    @Test
    public void buildingPhotoIsUploadedWithWhereItWasTaken() throws Exception {
        login();
        MediaScanner.install();
        BzdzZpActivity screen = open(BzdzZpActivity.class, new Intent().putExtra("jzwbh", "JZW653201001008803")
                .putExtra("zbx", "79.922654").putExtra("zby", "37.114278"));
        screen.findViewById(R.id.top_bar_right).performClick();
        assertEquals("请先拍照或选择图片！", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.input_photo_photograph).performClick();
        // The camera intent carries the file Uri the screen chose. The test writes a 300 by 400
        // JPEG at that path and returns RESULT_OK with no data, so the screen must read the photo
        // from its own path.
        Intent camera = next(screen);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream jpeg = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        screen.findViewById(R.id.top_bar_right).performClick();
        // The upload finishes off the main thread, so the test waits for the screen to finish
        // before reading the toast and the rows.
        waitUntil(screen::isFinishing);

        assertEquals("建筑物照片上传成功！", ShadowToast.getTextOfLatestToast());
        // Table name and both coordinates joined with spaces show that the coordinates passed in
        // the intent were stored exactly as given.
        assertEquals("D001 79.922654 37.114278", value("SELECT TABLENAME || ' ' || ZBX || ' ' || ZBY FROM YBSS_ZP WHERE GLBH = 'JZW653201001008803'"));
        assertTrue(Integer.parseInt(value("SELECT LENGTH(ZP) FROM YBSS_ZP WHERE GLBH = 'JZW653201001008803'")) > 0);
        // The building's own D001 row gets the logged-in officer as CZR.
        assertEquals("U0001", value("SELECT CZR FROM D001 WHERE JZWBH = 'JZW653201001008803'"));
    }
}
