package com.commonq.library;

import android.app.Activity;
import android.net.Uri;

/**
 * Stand-in for the com.commonq.library image-crop library's callback (no Maven registry serves
 * the library): CropUtils.handleResult tells the screen of the picture's outcome.
 */
public interface CropInterface {

    void onImageCropped(Uri uri, int outputX);

    void onImageCanceled();

    void onImageFailed(String message);

    CropConfig getCropConfig();

    Activity getContext();
}
