package com.lk.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The lines of a list row under its first line, stacked top to bottom.
 */
public class DropDownBox extends LinearLayout {

	public DropDownBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}
}
