/*
 * A three-by-three grid records each cell a stroke enters, once, as digits 0 to 8 in order, lights
 * the touched cells, and on lift tells the listener whether that string equals the set key.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the gesture-lock widget library, which no registry serves: nine points in three
 * rows; a stroke through them gives the indices touched ("0", "1", … "8" in order) and is checked
 * against the key that was set.
 */
public class GestureLockView extends View {

    public interface OnGestureFinishListener {
        void OnGestureFinish(boolean success, String key);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StringBuilder stroke = new StringBuilder();
    private String key;
    private OnGestureFinishListener listener;

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOnGestureFinishListener(OnGestureFinishListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        for (int i = 0; i < 9; i++) {
            paint.setColor(stroke.indexOf(String.valueOf(i)) >= 0 ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(cell * (i % 3 + 0.5f), cell * (i / 3 + 0.5f), cell / 6, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        int column = (int) (event.getX() / cell);
        int row = (int) (event.getY() / cell);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            stroke.setLength(0);
        }
        if (column >= 0 && column < 3 && row >= 0 && row < 3) {
            String point = String.valueOf(row * 3 + column);
            if (stroke.indexOf(point) < 0) {
                stroke.append(point);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP && stroke.length() > 0) {
            String drawn = stroke.toString();
            stroke.setLength(0);
            if (listener != null) {
                listener.OnGestureFinish(drawn.equals(key), drawn);
            }
        }
        invalidate();
        return true;
    }
}
