/*
 * Shows one network-platform record, passed as a JSON string in the "jsons" intent extra, as a
 * block of labelled lines in a single text view. onCreate sets the layout and then calls initData,
 * which wires the back button to finish and fills the text. After that, addSy draws a watermark
 * over the scroll view.
 */
package com.lk.sq.ck.tcxy.sswlpt;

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

/**
 * 所涉网络平台信息展示
 * 
 */
public class SswlptInfoActivity extends Activity {
    
    //信息展示
    private TextView infoView;
    //返回按钮
    private ImageButton fhBtn;
    //Intent
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must be set before initData and addSy, because both look up views in it.
        super.setContentView(R.layout.search_info);
        super.setTitle("所涉网络平台信息");
        
        initData();
        addSy();
    }
    
    private void addSy(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm"); // 日期格式

        List<String> list = new ArrayList<String>();
        SharedPreferences sp = getSharedPreferences("policeInfo", MODE_PRIVATE);
        list.add(sp.getString("user_account", null));
        list.add(sp.getString("jyxm", null));
        list.add(sdf.format(new Date()));
        // The watermark goes on the scroll view, so it sits behind the record text.
        ScrollView layout = (ScrollView)findViewById(R.id.srcollView);
        layout.setBackground(new WaterMarkBg(this, list, -30, 13));
    }
    
    private void initData() {
        // 返回按钮点击事件
        fhBtn = (ImageButton) findViewById(R.id.fhBtn);
        fhBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        intent = getIntent();
        String data = intent.getStringExtra("jsons");
        // With a missing or empty extra, the info view is never filled, and only the back button
        // works.
        if (data != null && !data.equals("")) {
            JSONObject json;
            try {
                json = new JSONObject(data);
                // 平台信息
                infoView = (TextView) SswlptInfoActivity.this.findViewById(R.id.infoView);
                StringBuffer sb = new StringBuffer();
                // getString throws JSONException if any of the seven keys is missing. The text
                // view is then left unset, even when earlier keys were present.
                sb.append("平台名称：").append(Validate.isNull(json.getString("PTMC"))).append("\n");
                // Adds the unit 人 after the people count.
                sb.append("涉及人数：").append(Validate.isNull(json.getString("SJRS"))).append("人").append("\n");
                sb.append("登记日期：").append(Validate.isNull(DateUtil.getRyRq(json.getString("DJSJ")))).append("\n");
                sb.append("身份角色：").append(Validate.isNull(json.getString("SFJS"))).append("\n");
                sb.append("处置风险评估：").append(Validate.isNull(json.getString("CZFXPG"))).append("\n");
                sb.append("有无应对预案：").append(Validate.isNull(json.getString("YWYDYA"))).append("\n");
                sb.append("备注：").append(Validate.isNull(json.getString("BZ"))).append("\n");
                infoView.setText(sb.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    
}
