/*
 * Edit box that shows a clear mark in its right compound-drawable slot while it has focus and
 * holds text. onFocusChange and onTextChanged turn the mark on and off, and onTouchEvent empties
 * the text when a tap ends over the mark. The right slot is the only state, and the touch test
 * checks whether a drawable sits there.
 */
package com.lk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lk.R;

/**
 * Edit box with a clear mark at its right end, shown while it has focus and text; a tap on the
 * mark empties the box.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
	private Drawable m_clearDrawable;
	private boolean m_hasFocus;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A right drawable set in the layout is reused; otherwise the default clear icon is
		// loaded. Bounds must be set because setCompoundDrawables draws with the bounds it is
		// given.
		m_clearDrawable = getCompoundDrawables()[2];
		if (m_clearDrawable == null) {
			m_clearDrawable = getResources().getDrawable(R.drawable.clear_normal_list);
		}
		m_clearDrawable.setBounds(0, 0, m_clearDrawable.getIntrinsicWidth(), m_clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The mark's area runs from where the total right padding (which includes the drawable)
		// starts to the plain right padding. setText("") then fires onTextChanged, which hides the
		// mark.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		m_hasFocus = hasFocus;
		setClearIconVisible(hasFocus && getText().length() > 0);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Text set while the box has no focus, for example from code, leaves the mark hidden.
		if (m_hasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// Passes the other three drawables back unchanged so only the right slot changes.
		setCompoundDrawables(drawables[0], drawables[1], visible ? m_clearDrawable : null, drawables[3]);
	}
}
