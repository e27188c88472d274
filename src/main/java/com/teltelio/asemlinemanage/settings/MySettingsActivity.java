/*
 * Activity whose content is a single centered text label built in code, with no layout file.
 */
package com.teltelio.asemlinemanage.settings;

import android.view.Gravity;
import android.widget.TextView;

import edition.lkapp.common.view.BaseActivity;

public class MySettingsActivity extends BaseActivity {

    /**
     * Sets the whole content view to this one label.
     */
    @Override
    protected void initMvp() {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("我的");
        setContentView(textView);
    }
}
