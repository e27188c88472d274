/*
 * Drives the unit photo screen and the house photo screen with a simulated camera, then checks the
 * stored rows in Y033 and Y034. takePhoto catches the camera intent that the screen starts, writes
 * a real JPEG to the path that intent asks for, and returns RESULT_OK, so no camera is needed.
 * Each test logs in and installs MediaScanner before it opens its screen.
 */
package com.lk.sq.dwgl.dwxx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.lk.R;
import com.lk.sq.dwgl.AreaDwTest;
import com.lk.sq.fw.fwtx.HousePhotoActivity;

import org.junit.Test;

import java.io.FileOutputStream;

import stub.host.MediaScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A unit's and a house's photos: taken, described and uploaded. */
public class PhotoTest extends AreaDwTest {

    /**
     * Order matters here. The click must start the camera intent before getNextStartedActivity can
     * return it. The JPEG must exist at the EXTRA_OUTPUT path before receiveResult delivers the
     * result. A 400x300 bitmap at quality 90 is enough to give a non-empty image.
     */
    private void takePhoto(Activity screen) throws Exception {
        screen.findViewById(R.id.input_photo_photograph).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream jpeg = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void aUnitsPhotoIsUploadedWithItsKind() throws Exception {
        login();
        MediaScanner.install();
        DwtxActivity screen = open(DwtxActivity.class, new Intent().putExtra("JGBH", "DW653201010000201512010001")
                .putExtra("DWMC", "和田市玉都宾馆"));
        save(screen);
        // A save before any photo exists is refused with this toast.
        assertEquals("请先拍照或选择图片！", toast());
        takePhoto(screen);
        choose(screen, 0, "消防通道照片");
        type(screen, 1, "一楼消防通道");
        save(screen);
        // The toast and database checks run only after the screen is finishing, which marks the
        // end of the upload.
        waitFor(() -> screen.isFinishing());
        assertEquals("图像上传成功！", toast());
        // The kind chosen by its label 消防通道照片 is stored as the code "11", and the text typed at
        // index 1 is stored as TXSM.
        assertEquals("11", db("SELECT TXLX FROM Y033 WHERE JGBH = 'DW653201010000201512010001'"));
        assertEquals("一楼消防通道", db("SELECT TXSM FROM Y033 WHERE JGBH = 'DW653201010000201512010001'"));
        assertTrue(Integer.parseInt(db("SELECT LENGTH(TXZP) FROM Y033")) > 0);
    }

    @Test
    public void aHousesPhotoIsUploadedWithItsKind() throws Exception {
        login();
        MediaScanner.install();
        HousePhotoActivity screen = open(HousePhotoActivity.class, new Intent().putExtra("FWBH", "FW653201010000202409010001"));
        takePhoto(screen);
        choose(screen, 0, "房屋门牌照片");
        save(screen);
        waitFor(() -> screen.isFinishing());
        // The label 房屋门牌照片 is stored as FWTXLB "06", and the CZR column holds "U0001".
        assertEquals("06", db("SELECT FWTXLB FROM Y034 WHERE FWBH = 'FW653201010000202409010001'"));
        assertEquals("U0001", db("SELECT CZR FROM Y034"));
    }
}
