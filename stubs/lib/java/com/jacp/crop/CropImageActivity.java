package com.jacp.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lk.R;

/**
 * Stand-in for the crop screen of the com.jacp.crop library, which no Maven registry serves. It
 * shows the picture whose file path comes in the "path" extra and crops nothing: its button
 * answers RESULT_OK with the same path in the "path" extra, which is how the screens read the
 * cropped picture; back answers RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        final String path = getIntent().getStringExtra("path");
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.crop_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("path", path));
                finish();
            }
        });
    }
}
