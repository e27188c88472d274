package edition.framwork.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理: makes a camera photo ready for upload.
 */
public class BitmapUtils {

    /** The longest side a saved photo may have. */
    private static final int MAX_SIZE = 800;

    /**
     * 重新保存图片: the photo at path is read at half size, turned upright by its EXIF
     * orientation, halved until both sides are at most 800 pixels and written back over the same
     * file as a JPEG of quality 80.
     */
    public void overrideImage(String path) throws IOException {
        int degree = readPictureDegree(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        int i = 0;
        while ((bitmap.getWidth() >> i) > MAX_SIZE || (bitmap.getHeight() >> i) > MAX_SIZE) {
            i++;
        }
        if (i > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() >> i, bitmap.getHeight() >> i, true);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }

    /** 90, 180 or 270 for those EXIF orientations, else 0. */
    private static int readPictureDegree(String path) throws IOException {
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
