/*
 * A placeholder input item that builds no view (GetView returns null), yields an empty result and
 * ignores enable changes.
 */
package com.lk.ui.input;

import android.content.Context;
import android.view.View;

public class InputItemPhoto extends InputItemBase {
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
