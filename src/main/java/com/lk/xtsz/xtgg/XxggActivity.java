/*
 * Shows the system announcement page. It puts a custom title bar with a fixed heading over the
 * layout, then loads an HTML page from the configured service base URL into a transparent WebView
 * with JavaScript enabled.
 */
package com.lk.xtsz.xtgg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lk.R;
import com.lk.util.GetResource;

public class XxggActivity extends Activity{
	
	private WebView xxggsion;
	private TextView tvTitle;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom-title feature must be requested before setContentView, and the title layout
		// can only be set after the content view exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_xxgg);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_cx);
		tvTitle = (TextView) findViewById(R.id.tleText);
		tvTitle.setText("系统公告");
		findViewById();
	}

	private void findViewById() {
		xxggsion = (WebView) findViewById(R.id.xxggsion);
		// Colour 0 is fully transparent, so the layout's own background shows behind the page.
		xxggsion.setBackgroundColor(0);
		xxggsion.getSettings().setJavaScriptEnabled(true);
		xxggsion.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		xxggsion.loadUrl(GetResource.getResource("servicesURL") + "/xxgg.html");
	}


}
