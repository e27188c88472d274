/*
 * Tests the photo screen for a person given by the rybh and gmsfhm extras. The first test takes
 * the camera intent the screen starts and writes a 300 by 400 JPEG to the output URI it names. It
 * then reports RESULT_OK back to the screen, taps upload and waits until the screen finishes.
 * Finally it checks the success toast and the RYZP row on the test server. The second test taps
 * upload with no photo and checks the refusal and an empty RYZP.
 */
package com.lk.sq.addphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.lk.R;
import com.lk.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.util.concurrent.TimeUnit;

import stub.host.MediaScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddPhotoTest extends ServerTest {

    private AddPhoto open() {
        // The media scanner stub is installed before the screen is built.
        MediaScanner.install();
        Intent intent = new Intent(app, AddPhoto.class)
                .putExtra("rybh", "653201010000202612150900000001")
                .putExtra("gmsfhm", "653201199001001014");
        return Robolectric.buildActivity(AddPhoto.class, intent).setup().get();
    }

    /**
     * Runs up to 100 rounds of 50 ms of real time plus 50 ms of main-looper time, about 5 s in
     * all, and stops as soon as the screen is finishing, which it does after a successful upload.
     */
    private void waitForAnswer(Activity screen) throws Exception {
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void takenPhotoIsUploadedAsThePersonsPhoto() throws Exception {
        AddPhoto screen = open();
        screen.findViewById(R.id.input_photo_photograph).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream jpeg = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        }
        // The result carries no data intent, so the screen has to read the photo from the file at
        // the URI it chose itself.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);

        screen.findViewById(R.id.top_bar_right).performClick();
        waitForAnswer(screen);

        assertEquals("照片上传成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        try (ResultSet row = server.db().createStatement().executeQuery(
                "SELECT ZJHM, ZPBS, ZP FROM RYZP WHERE RYBH = '653201010000202612150900000001'")) {
            assertTrue(row.next());
            assertEquals("653201199001001014", row.getString(1));
            // The uploaded photo is stored with ZPBS xczp, the person's ID number in ZJHM and
            // non-empty image bytes in ZP.
            assertEquals("xczp", row.getString(2));
            assertTrue(row.getBytes(3).length > 0);
        }
    }

    @Test
    public void uploadWithoutAPhotoIsRefused() throws Exception {
        AddPhoto screen = open();
        screen.findViewById(R.id.top_bar_right).performClick();
        // The refusal comes at once with no server call, so no waiting is needed, and RYZP stays
        // at zero rows.
        assertEquals("请先拍照或选择图片！", ShadowToast.getTextOfLatestToast());
        try (ResultSet count = server.db().createStatement().executeQuery("SELECT COUNT(*) FROM RYZP")) {
            count.next();
            assertEquals(0, count.getInt(1));
        }
    }
}
