package com.lk.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载进度框: how many bytes of a download have arrived, of how many. The download thread sets
 * both.
 */
public class DownloadBarDialog extends ProgressDialog {

	public DownloadBarDialog(Context context) {
		super(context);
		setProgressStyle(STYLE_HORIZONTAL);
	}

	public void setDMax(int max) {
		setMax(max);
	}

	public void setDProgress(int progress) {
		setProgress(progress);
	}
}
