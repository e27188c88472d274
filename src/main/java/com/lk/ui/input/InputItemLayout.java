/*
 * A layout entry with no view and no value: the constructor ignores its resource, GetView returns
 * null and GetStringResult returns an empty string.
 */
package com.lk.ui.input;

import android.content.Context;
import android.view.View;

/*
 * 布局
 * */
public class InputItemLayout extends InputItemBase {
	public InputItemLayout(final int resource){
	}
	@Override
	public View GetView(final Context context) {
		return null;
	}

	@Override
	public String GetStringResult() {
		return "";
	}

	@Override
	public void setInputEnable(boolean bFirstEnable, boolean bSecondEnable) {
	}

}
