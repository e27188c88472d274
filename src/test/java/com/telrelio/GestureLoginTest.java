/*
 * Checks logging in again by gesture. A pattern is saved under MyApplication.GESTURE_KEY and an
 * account is stored in zhxxInfo. CheckoutGestureLockActivity counts a wrong pattern on screen and
 * moves on to MainActivity when the saved pattern is drawn.
 */
package com.telrelio;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lk.LoggedInTest;
import com.lk.MainActivity;
import com.lk.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Logging in again with the gesture password that was set, with the account kept on the device. */
public class GestureLoginTest extends LoggedInTest {

    /**
     * Sends one touch event per x,y pair: ACTION_DOWN for the first, ACTION_UP for the last and
     * ACTION_MOVE for those between. Three points give DOWN, MOVE, UP, while a single pair sends
     * only DOWN.
     */
    private static void draw(View lock, float... points) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(time, time, action, points[i], points[i + 1], 0));
        }
    }

    @Test
    public void theRightGestureLogsInAndAWrongOneIsCounted() throws Exception {
        LockPatternUtils.saveLockPattern(app, MyApplication.GESTURE_KEY, "014");
        app.getSharedPreferences("zhxxInfo", 0).edit().putString("dlzh", "JY0101").putString("dlmm", "abc12345").commit();
        CheckoutGestureLockActivity lock = open(CheckoutGestureLockActivity.class);
        View pattern = lock.findViewById(R.id.gestureLockView);
        // A cell is a third of the view's width. cell/2, cell*3/2 and cell*5/2 are the centres of
        // columns 0 to 2, and the y values use the same size for rows.
        int cell = pattern.getWidth() / 3;
        draw(pattern, cell / 2, cell / 2, cell * 3 / 2, cell / 2, cell * 5 / 2, cell / 2);
        assertEquals("密码错误1次", ((android.widget.TextView) lock.findViewById(R.id.textview)).getText().toString());
        // This draws top-left, top-middle, then centre. Counted row by row, those are cells 0, 1
        // and 4, the saved 014, while the first draw along the top row was 012.
        draw(pattern, cell / 2, cell / 2, cell * 3 / 2, cell / 2, cell * 3 / 2, cell * 3 / 2);
        waitForNext(lock, MainActivity.class);
    }
}
