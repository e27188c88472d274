/*
 * Shows an update page, then downloads and installs a new app package. onCreate loads the page
 * from the servicesURL resource into a WebView. The button creates the progress dialog and then
 * calls downFile, which needs pBar already set because it shows it first. A worker thread streams
 * the package to lkapp.apk in external storage and feeds byte counts to the dialog. It then posts
 * to downHandler to close the dialog and either show a failure toast or hand the file to the
 * package installer.
 */
package com.lk.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.lk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FindNew extends Activity {
	final Activity context = this;
	private WebView newversion;
	private Button bbgx_btn;
	private DownloadBarDialog pBar;

	/**
	 * It is created while the activity is instantiated on the main thread, so runnables posted
	 * from the download thread run on the main thread.
	 */
	private Handler downHandler = new Handler();

	private View.OnClickListener backBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pBar = new DownloadBarDialog(FindNew.this);
			pBar.setTitle("正在下载程序...");
			pBar.setCancelable(false);
			downFile(GetResource.getResource("servicesURL") + "/lkapp.apk");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findnew);
		this.setTitle("更新新版本");
		findViewById();
		addEventListener();
	}

	/**
	 * It takes no arguments, so it overloads Activity.findViewById(int), which it calls, rather
	 * than replacing it.
	 */
	private void findViewById() {
		bbgx_btn = (Button) findViewById(R.id.bbgx_btn);
		newversion = (WebView) findViewById(R.id.newversion);
		newversion.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		newversion.getSettings().setJavaScriptEnabled(true);
		newversion.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		newversion.loadUrl(GetResource.getResource("servicesURL")
				+ "/version.html");
	}

	private void addEventListener() {
		bbgx_btn.setOnClickListener(backBtnListener);
	}

	private void downFile(final String url) {
		pBar.show();
		new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// getContentLength is -1 when the server sends no length, and that value is
					// passed to setDMax unchanged.
					int length = (int) entity.getContentLength();
					pBar.setDMax(length);
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					try {
					if (is != null) {
						// 写出文件
						File file = new File(
								Environment.getExternalStorageDirectory(),
								"lkapp.apk");
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							// count is the running total of bytes written, so the dialog receives
							// absolute progress rather than per-chunk sizes.
							count += ch;
							pBar.setDProgress(count);
						}
					}
					fileOutputStream.flush();
					} finally {
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						if (is != null) {
							is.close();
						}
					}
					downSuccess();
				} catch (Exception e) {
					System.out.println(e);
					downHandler.post(new Runnable() {
						@Override
						public void run() {
							pBar.cancel();
							Toast.makeText(FindNew.this, "下载失败",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	private void downSuccess() {
		downHandler.post(new Runnable() {
			@Override
			public void run() {
				pBar.cancel();
				zaupdate();
			}
		});
	}

	/**
	 * Finishes this activity and runs the DataCleanManager calls on it. It then opens the
	 * downloaded file with the package archive MIME type so the system installer handles it.
	 */
	private void zaupdate() {
		this.finish();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), "lkapp.apk")),
				"application/vnd.android.package-archive");
		DataCleanManager.cleanFiles(this);
		DataCleanManager.cleanInternalCache(this);
		startActivity(intent);
	}
}
