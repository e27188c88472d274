package com.commonq.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the com.commonq.library image-crop library (CropUtils), which no Maven registry
 * serves. It builds the camera and gallery intents and crops nothing: the camera writes its
 * picture to buildUri()'s file; a picture chosen in the gallery is copied there; handleResult
 * then hands that file to the screen as the cropped picture. Request codes as the callers use
 * them: 123 the camera, 312 the gallery.
 */
public class CropUtils {

    private static final int REQUEST_CAMERA = 123;
    private static final int REQUEST_GALLERY = 312;

    /** The file the picture goes to. */
    public static Uri buildUri() {
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "crop_cache_file.jpg"));
    }

    public static Intent buildCaptureIntent(Uri uri) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    public static Intent buildCropFromGalleryIntent(CropConfig config) {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra("outputX", config.outputX).putExtra("outputY", config.outputY);
    }

    public static void handleResult(CropInterface handler, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            handler.onImageCanceled();
            return;
        }
        Uri uri = buildUri();
        if (requestCode == REQUEST_GALLERY) {
            try (InputStream in = handler.getContext().getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(uri.getPath())) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } catch (Exception e) {
                handler.onImageFailed(String.valueOf(e.getMessage()));
                return;
            }
        }
        handler.onImageCropped(uri, handler.getCropConfig().outputX);
    }

    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
