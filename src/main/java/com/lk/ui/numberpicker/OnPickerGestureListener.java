/*
 * Gesture callback that forwards a wheel's scrolls to NumberPickerView.doOnScroll and the vertical
 * fling speed to doOnFling.
 */
package com.lk.ui.numberpicker;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Passes a wheel's drags and flings on to the wheel.
 */
public class OnPickerGestureListener extends GestureDetector.SimpleOnGestureListener {
	private NumberPickerView m_picker;

	public OnPickerGestureListener(NumberPickerView picker) {
		m_picker = picker;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true on the down event lets GestureDetector go on to report the scrolls and
		// flings that follow.
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		m_picker.doOnScroll(e1, e2);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Only the vertical speed is passed on, so horizontal fling speed has no effect.
		m_picker.doOnFling(velocityY);
		return true;
	}
}
