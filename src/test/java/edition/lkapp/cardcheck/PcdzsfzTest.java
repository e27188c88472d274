/*
 * Tests the e-ID check screen. A photo is stored for a holder on the server. The on-the-spot photo
 * is taken through a camera intent and written to the path from CropUtils.buildUri. Scanning a
 * code then shows the holder's details and a comparison result, or an expiry message when the code
 * is expired.
 */
package edition.lkapp.cardcheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.commonq.library.CropUtils;
import com.lk.LoggedInTest;
import com.lk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.PreparedStatement;

import stub.host.MediaScanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The e-ID check: the photo taken on the spot against the holder's photo, for a valid and an expired code. */
public class PcdzsfzTest extends LoggedInTest {

    /**
     * These bytes serve both as the holder's stored photo and as the camera photo, so the
     * comparison sees identical images.
     */
    private static final byte[] PHOTO = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3, 4};

    @Test
    public void validCodeShowsTheHolderAndTheComparisonExpiredCodeIsRefused() throws Exception {
        try (PreparedStatement photo = server.db().prepareStatement(
                "INSERT INTO RYZP (RYBH, ZJHM, ZPBS, ZP) VALUES ('R653201199609090053', '653201199609090053', '1', ?)")) {
            photo.setBytes(1, PHOTO);
            photo.executeUpdate();
        }
        MediaScanner.install();
        PcdzsfzActivity check = open(PcdzsfzActivity.class);
        check.findViewById(R.id.rx1).performClick();
        // Confirming the dialog and then idling leads to the camera intent being started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent camera = shadowOf(check).getNextStartedActivity();
        // The photo is written to the path the screen reads after the camera returns. The result
        // intent is null, so the picture can only come from that path.
        try (OutputStream out = new FileOutputStream(CropUtils.buildUri().getPath())) {
            out.write(PHOTO);
        }
        shadowOf(check).receiveResult(camera, Activity.RESULT_OK, null);

        TextView result = check.findViewById(R.id.bdjg_tv);
        scan(check, "ZDCTID0102653201199609090053T20261216A41F");
        waitUntil(() -> result.getText().length() > 0);
        // Identical bytes give the same-person result, marked 人像不加密.
        assertEquals("同一人(人像不加密)", result.getText().toString());
        assertEquals("姓名：阿依努尔·艾力\n身份证：653201199609090053\n有效期限：2016年04月20日至2036年04月20日\n",
                ((TextView) check.findViewById(R.id.ryxx_tv)).getText().toString());

        // The text is cleared so the next wait sees only the new result.
        result.setText("");
        scan(check, "ZDCTID0102653201198811200039T20240901C07B");
        waitUntil(() -> result.getText().length() > 0);
        assertEquals("电子身份证二维码已经过期！", result.getText().toString());
    }

    /**
     * An ACTION_UP touch on the check button starts the scanner. The scanner's result is sent back
     * with the code in the result extra.
     */
    private static void scan(PcdzsfzActivity check, String code) {
        check.findViewById(R.id.rzbd_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent scanner = shadowOf(check).getNextStartedActivity();
        shadowOf(check).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", code));
    }
}
