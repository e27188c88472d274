/*
 * Converts dp to whole pixels, rounded to the nearest.
 */
package edition.framwork.utils;

import android.content.Context;

/**
 * dp to pixels.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds: at density 1.5, 15 dp is 22.5, plus 0.5 gives 23
        // pixels.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
