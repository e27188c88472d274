/*
 * Abstract form item: each subclass sets m_nInputType to one of the INPUT_CTRL_TYPE codes, builds
 * its view in GetView and reports its value as a string.
 */
package com.lk.ui.input;

import android.content.Context;
import android.view.View;

public abstract class InputItemBase {
	
	public static final int INPUT_CTRL_TYPE_TEXT = 1;
	public static final int INPUT_CTRL_TYPE_BUTTON = 2;
	public static final int INPUT_CTRL_TYPE_BUTTON_TEXT = 3;
	public static final int INPUT_CTRL_TYPE_SPINNER = 4;
	public static final int INPUT_CTRL_TYPE_RADIO = 5;
	public static final int INPUT_CTRL_TYPE_DATE = 6;
	public static final int INPUT_CTRL_TYPE_PHOTO = 7;
	
	protected String m_sName;
	/**
	 * Stays 0 unless a subclass sets it; InputContainer pads only the rows whose value is
	 * INPUT_CTRL_TYPE_BUTTON.
	 */
	protected int m_nInputType = 0;
	public abstract View GetView(Context context);
	public abstract String GetStringResult();
	public abstract void setInputEnable(boolean bFirstEnable, boolean bSecondEnable);
}
