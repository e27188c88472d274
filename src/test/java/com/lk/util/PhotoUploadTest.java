package com.lk.util;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import edition.framwork.utils.BitmapUtils;

import static org.junit.Assert.assertEquals;

/**
 * A camera photo, as the screens upload it: BitmapUtils rewrites the file, MyBase64 makes the
 * text of the photo field, and the record screens decode that text back into the picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoUploadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void photoGoesUprightAndAtMost800PixelsAndComesBackFromItsText() throws Exception {
        String path = new File(folder.getRoot(), "gjhs.jpg").getAbsolutePath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        new BitmapUtils().overrideImage(path);
        String text = new MyBase64(path).imageToBase64();

        // read at half size 1000x500, turned upright 500x1000, halved to fit 800: 250x500
        Bitmap shown = OptRequest.Bytes2Bimap(Base64.decode(text, Base64.DEFAULT));
        assertEquals(250, shown.getWidth());
        assertEquals(500, shown.getHeight());
    }
}
