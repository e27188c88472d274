/*
 * Inserts two house photos straight into Y034 through the server's database, then opens the photo
 * viewer for that house. It checks that the viewer shows the newer photo's note and the house kind
 * label. The two rows differ only in kind, note and CZSJ, so the note shown reveals the ordering
 * by time.
 */
package com.lk.sq.imageutli;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.lk.LoggedInTest;
import com.lk.R;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.sql.PreparedStatement;

import static org.junit.Assert.assertEquals;

/** 照片管理: a house's photos, newest first, with their kind and note. */
public class ImageSearchTest extends LoggedInTest {

    @Test
    public void aHousesNewestPhotoIsShownWithItsKind() throws Exception {
        // One small JPEG supplies the picture bytes for both rows.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Each entry gives FWTXLB, FWTXSM and CZSJ, bound in that order to parameters 2 to 4.
        String[][] photos = {{"01", "一楼平面图", "20250101100000"}, {"02", "临街正面", "20250301100000"}};
        for (String[] photo : photos) {
            try (PreparedStatement insert = server.db().prepareStatement(
                    "INSERT INTO Y034 (FWBH, FWTXZP, FWTXLB, FWTXSM, CZSJ) VALUES ('FW653201010000202409010001', ?, ?, ?, ?)")) {
                insert.setBytes(1, jpeg.toByteArray());
                insert.setString(2, photo[0]);
                insert.setString(3, photo[1]);
                insert.setString(4, photo[2]);
                insert.executeUpdate();
            }
        }
        ImageSearchActivity screen = open(ImageSearchActivity.class, new Intent().putExtra("txlb", "fwtx")
                .putExtra("zjbh", "FW653201010000202409010001"));
        TextView note = (TextView) screen.findViewById(R.id.txsm);
        // The note is filled after the screen opens, so the test waits until it has text.
        waitUntil(() -> note.getText().length() > 0);
        // The second row's CZSJ sorts after the first's, so its note is the one shown.
        assertEquals("临街正面", note.getText().toString());
        // txlb "fwtx" gives the label 房屋照片.
        assertEquals("房屋照片", ((TextView) screen.findViewById(R.id.txlx)).getText().toString());
    }
}
