package com.lk.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The colour block at the head of a list row; the adapters paint it with setBackgroundColor.
 */
public class ColorBlockPaintView extends View {

	public ColorBlockPaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
