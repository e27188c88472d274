package com.utils;

import android.content.Context;

/**
 * dp to pixels, and a share of the screen's width in pixels.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int screenRatio(Context context, float ratio) {
        return (int) (context.getResources().getDisplayMetrics().widthPixels * ratio);
    }
}
