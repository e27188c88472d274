/*
 * Shows one handling record read-only: JSON from the intent's "jsons" extra becomes five labelled
 * lines in infoView, alongside a back button and a watermark on the scroll view. onCreate sets the
 * layout first, because initData and addSy both find views in it.
 */
package com.lk.sq.ck.tcxy.czqk;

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

import org.json.JSONException;
import org.json.JSONObject;

public class YsjwtczqkInfoActivity extends Activity{
	private Intent intent;
	private TextView infoView;
	/**
	 * Kept as a field, though it is only used to attach the finish listener.
	 */
	private ImageButton fhBtn;
	public void onCreate(Bundle savedInstanceState) { 
    	super.onCreate(savedInstanceState); 
    	super.setContentView(R.layout.search_info); 
    	super.setTitle("因涉军问题处置情况");
    	initData();
    	addSy();
    }
    /**
     * Draws the same three-line watermark as the add screen on the scroll view.
     */
    private void addSy() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		//水印文案设置
		ArrayList<String> watermarkText = new ArrayList<>();
		SharedPreferences msharedPreferences = this.getSharedPreferences("policeInfo",MODE_PRIVATE);
		watermarkText.add(msharedPreferences.getString("user_account", null));
		watermarkText.add(msharedPreferences.getString("jyxm", null));
		watermarkText.add(sdf.format(new Date()));
		
		ScrollView sv_zxyj = (ScrollView) findViewById(R.id.srcollView);
		WaterMarkBg prbg = new WaterMarkBg(this, watermarkText, -30, 13);
		sv_zxyj.setBackground(prbg);
	}
    private void initData() {
    	fhBtn = (ImageButton)findViewById(R.id.fhBtn);
    	fhBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				YsjwtczqkInfoActivity.this.finish();
			}
		});
    	intent = this.getIntent();
    	String jsons = intent.getStringExtra("jsons");
    	// A missing or empty extra leaves the text unset; the back button is already wired.
    	if(jsons==null || jsons.equals(""))
    		return;
    	try {
			JSONObject json = new JSONObject(jsons);
			infoView = (TextView)findViewById(R.id.infoView);
			StringBuffer info = new StringBuffer();
			// CHZDD and CHZSJ are the same keys the add screen writes to as columns. A missing key
			// throws before setText, so nothing is shown.
			info.append("处置地点：").append(Validate.isNull(json.getString("CHZDD"))).append("\n");
			info.append("处置时间：").append(Validate.isNull(DateUtil.getRyRq(json.getString("CHZSJ")))).append("\n");
			info.append("上访手段：").append(Validate.isNull(json.getString("SFSD"))).append("\n");
			info.append("简要情况：").append(Validate.isNull(json.getString("JYQK"))).append("\n");
			info.append("处置结果：").append(Validate.isNull(json.getString("CZJG"))).append("\n");
			// Set only once all five lines have been built without error.
			infoView.setText(info.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
    }
}
