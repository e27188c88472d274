/*
 * Covers the social-situation report form and the screens after it. report() fills title, date and
 * description by row position. The row-4 buttons either save the report, or save it and hand its
 * number to the picture screen. Saved reports are checked by SQL reads of SQXX. The picture test
 * plays the camera, uploads, then compares the stored SQXXZP photo with what the info screen
 * shows.
 */
package com.lk.sq.sqcj;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.AreaTest;
import com.lk.util.CopyDataBase;
import com.lk.util.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import stub.host.MediaScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collecting social-situation reports, with their pictures, and reading one back. */
public class SocialSituationTest extends AreaTest {

    /**
     * Each test starts logged in, with the database copied onto the device.
     */
    @Before
    public void loggedIn() {
        login();
        new CopyDataBase(app).copyData();
    }

    private SqCjAddActivity report(String title, String description) {
        SqCjAddActivity form = open(SqCjAddActivity.class, new Intent());
        type(form, 0, title);
        ((TextView) row(form, 2).findViewById(R.id.input_date_textView2)).setText("2026/12/10");
        type(form, 3, description);
        return form;
    }

    /**
     * Counts every local SQCJXX row that has a SQBH, with no date filter. The cursor and the
     * helper are closed before returning.
     */
    private int collectedToday() {
        DBHelper db = new DBHelper(app);
        Cursor rows = db.selectData("select SQBH from SQCJXX where SQBH is not null", null);
        int count = rows.getCount();
        rows.close();
        db.sqlClose();
        return count;
    }

    @Test
    public void reportsAreSavedOneAfterAnother() throws Exception {
        SqCjAddActivity form = report("团结路夜间噪音", "团结路26号门前夜间有人聚集。");
        // btnSearch1 saves the report; the joined read then checks source, title, date, operator
        // and units in one string.
        row(form, 4).findViewById(R.id.btnSearch1).performClick();
        waitUntil(() -> "涉情信息添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1 团结路夜间噪音 20261210 U0001 653201010100 古江巴格派出所第一警务室 阿不都拉·艾买提 6532019Q0101",
                value("SELECT XSXXLY || ' ' || BT || ' ' || ASJFSSJ || ' ' || CZR || ' ' || CZDW || ' ' || CJDW"
                        + " || ' ' || CJR || ' ' || SSSQ FROM SQXX WHERE BT = '团结路夜间噪音'"));
        // After a successful save the title field is empty, ready for the next report.
        assertEquals("", ((TextView) row(form, 0).findViewById(R.id.editText3)).getText().toString());

        type(form, 0, "加买路车辆乱停");
        type(form, 3, "加买路7号门前车辆堵塞通道。");
        // The reset stops the first success toast from satisfying the second wait; the sleep keeps
        // the second click apart from the first.
        ShadowToast.reset();
        Thread.sleep(600);
        row(form, 4).findViewById(R.id.btnSearch1).performClick();
        waitUntil(() -> "涉情信息添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // Both reports by this operator must be stored, and the local count must follow.
        assertEquals("2", value("SELECT COUNT(*) FROM SQXX WHERE CZR = 'U0001' AND CJSJ > '20261211'"));
        assertEquals(2, collectedToday());
    }

    @Test
    public void reportWithoutTitleIsRefused() {
        SqCjAddActivity form = report("", "团结路26号门前夜间有人聚集。");
        row(form, 4).findViewById(R.id.btnSearch1).performClick();
        assertEquals("信息标题不能为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportsPictureIsTakenAndShownWithIt() throws Exception {
        SqCjAddActivity form = report("文化路积水", "文化路15号路口积水严重。");
        // btnSearch2 saves the report and starts the picture screen, which receives the saved
        // report's LDXXBH.
        row(form, 4).findViewById(R.id.btnSearch2).performClick();
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent pictures = next(form);
        String ldxxbh = pictures.getStringExtra("LDXXBH");
        assertEquals(ldxxbh, value("SELECT LDXXBH FROM SQXX WHERE BT = '文化路积水'"));

        MediaScanner.install();
        SqtxActivity camera = open(SqtxActivity.class, pictures);
        camera.findViewById(R.id.input_photo_photograph).performClick();
        Intent shot = next(camera);
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is played by writing a 300x400 JPEG at quality 90 to the requested output
        // path and returning RESULT_OK without data.
        try (FileOutputStream jpeg = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        }
        shadowOf(camera).receiveResult(shot, Activity.RESULT_OK, null);
        camera.findViewById(R.id.top_bar_right).performClick();
        waitUntil(camera::isFinishing);
        assertEquals("社情图像上传成功！", ShadowToast.getTextOfLatestToast());

        // Built by hand in the form the info screen reads. XSXXLY "1" must be shown as 群众举报.
        String record = "{\"LDXXBH\":\"" + ldxxbh + "\",\"BT\":\"文化路积水\",\"ASJFSSJ\":\"20261210\",\"XSXXLY\":\"1\","
                + "\"XXZW\":\"文化路15号路口积水严重。\",\"CJDW\":\"古江巴格派出所第一警务室\"}";
        SqxxInfoActivity info = open(SqxxInfoActivity.class, new Intent().putExtra("jsons", record));
        assertTrue(((TextView) info.findViewById(R.id.xxinfoView)).getText().toString().contains("信息来源 ：群众举报\n"));
        ImageView picture = (ImageView) info.findViewById(R.id.imgView);
        int stored;
        // The stored photo is read back from SQXXZP by the report number and decoded, and its
        // height is taken as the reference.
        try (java.sql.ResultSet zp = server.db().createStatement().executeQuery(
                "SELECT ZP FROM SQXXZP WHERE ZPID = '" + ldxxbh + "'")) {
            zp.next();
            byte[] bytes = zp.getBytes(1);
            stored = BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getHeight();
        }
        // The shown picture loads later than the text, so the test waits until its height equals
        // the stored photo's.
        waitUntil(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight() == stored);
        assertEquals(stored, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());
    }
}
