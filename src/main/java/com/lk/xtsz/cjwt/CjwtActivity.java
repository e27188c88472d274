/*
 * Shows a help page in a blue-styled screen by loading an HTML page from a configured base URL
 * into a WebView.
 */
package com.lk.xtsz.cjwt;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lk.R;
import com.lk.util.GetResource;

import edition.lkapp.common.view.BaseActivity;

public class CjwtActivity extends BaseActivity {

    private WebView cjwtsion;

    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    @Override
    protected void initMvp() {
        setContentView(R.layout.activity_cjwt);
        TextView title = findViewById(R.id.tv_title);
        // The title's parent view is recoloured so the whole title bar matches the blue status
        // bar, not just the text view.
        View parent = (View)title.getParent();
        parent.setBackgroundColor(STATUS_BLUE);
        title.setText("常见问题");
        findViewById();
    }


    private void findViewById() {
        cjwtsion = (WebView)findViewById(R.id.cjwtsion);
        cjwtsion.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        cjwtsion.getSettings().setJavaScriptEnabled(true);
        cjwtsion.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The page URL is the configured "downloadURL" value with "/cjwt.html" appended, and
        // JavaScript is switched on first so the page's scripts can run.
        cjwtsion.loadUrl(GetResource.getResource("downloadURL") + "/cjwt.html");
    }
}
