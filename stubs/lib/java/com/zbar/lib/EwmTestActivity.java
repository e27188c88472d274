package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lk.R;

/**
 * Stand-in for the com.zbar.lib QR scanner, a camera screen that no Maven registry serves.
 * With no camera to scan with, the code's text is typed into the screen's field (by a person or
 * a test); its button answers RESULT_OK with that text in the "result" extra, which is where the
 * screens read the scan; back answers RESULT_CANCELED.
 */
public class EwmTestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        findViewById(R.id.scan_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = ((EditText) findViewById(R.id.scan_text)).getText().toString();
                setResult(RESULT_OK, new Intent().putExtra("result", text));
                finish();
            }
        });
    }
}
