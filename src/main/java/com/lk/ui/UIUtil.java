/*
 * Static helpers that inflate a layout resource through the context's LayoutInflater.
 */
package com.lk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class UIUtil {
	public static View CreateView(Context context, int resource, ViewGroup view) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// With a non-null parent, the layout is attached and the parent, not the new view, is
		// returned.
		return layoutInflater.inflate(resource, view);
	}

	public static View CreateView(Context context, int resource) {
		return LayoutInflater.from(context).inflate(resource, null);
	}
}
