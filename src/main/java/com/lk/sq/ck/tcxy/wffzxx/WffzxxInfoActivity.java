/*
 * Shows a read-only summary of one offence record passed as a JSON string in the "jsons" extra,
 * with a back button and a watermark over the scroll area. onCreate sets the layout first, because
 * initData and addSy both look up views from it. initData fills the text view, and addSy draws the
 * watermark.
 */
package com.lk.sq.ck.tcxy.wffzxx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lk.R;
import com.lk.util.DateUtil;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WffzxxInfoActivity extends Activity {
    private ImageButton fhBtn;
    private TextView infoView;
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.search_info);
        super.setTitle("违法犯罪信息");
        initData();
        addSy();
    }



    /**
     * 初始化水印
     */
    private void addSy() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        List<String> list = new ArrayList<String>();
        SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);
        list.add(spf.getString("user_account", null));
        list.add(spf.getString("jyxm", null));
        list.add(sdf.format(new Date()));
        ScrollView syLayout = (ScrollView) findViewById(R.id.srcollView);
        WaterMarkBg waterMarkBg = new WaterMarkBg(this, list, -30, 13);
        syLayout.setBackground(waterMarkBg);
    }


    private void initData(){
        //地址栏的返回按钮
        ((ImageButton) findViewById(R.id.fhBtn)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing the activity returns to whichever screen started it.
                finish();
            }
        });

        intent = getIntent();
        // The key here is "jsons", unlike the "json" extra that the add screen reads.
        String json = intent.getStringExtra("jsons");
        // A null or empty extra leaves the text view as the layout defines it, and bad JSON is
        // only logged.
        if (json != null && !json.equals("")) {
            try {
                JSONObject obj = new JSONObject(json);
                infoView = (TextView) findViewById(R.id.infoView);
                StringBuffer sb = new StringBuffer();
                // getString throws when WFFZXX, BZ or DJSJ is absent, so one missing field leaves
                // the whole text unset; each value passes through Validate.isNull before display.
                sb.append("违法犯罪信息：").append(Validate.isNull(obj.getString("WFFZXX"))).append("\n");
                sb.append("备注：").append(Validate.isNull(obj.getString("BZ"))).append("\n");
                // The DJSJ value is formatted with DateUtil.getDatesWithName before it is shown.
                sb.append("登记日期：").append(Validate.isNull(DateUtil.getDatesWithName(obj.getString("DJSJ")))).append("\n");
                infoView.setText(sb.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
