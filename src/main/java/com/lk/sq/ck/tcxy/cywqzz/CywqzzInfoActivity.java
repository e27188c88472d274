/*
 * Shows one organisation record read-only: JSON passed in the intent under "jsons" is formatted
 * into labelled lines in infoView. A back button finishes the activity, and a user watermark is
 * drawn behind the scroll view. onCreate sets the layout before initData and addSy, since both
 * look up views in it.
 */
package com.lk.sq.ck.tcxy.cywqzz;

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

public class CywqzzInfoActivity extends Activity{
	private Intent intent;
	private TextView infoView;
	public void onCreate(Bundle savedInstanceState) { 
    	super.onCreate(savedInstanceState); 
    	super.setContentView(R.layout.search_info); 
    	super.setTitle("参与维权组织信息");
    	initData();
    	addSy();
    }
    
	/**
	 * Draws the same watermark as the add screen, on the scroll view: account, jyxm and the
	 * current time to the minute.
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
    	((ImageButton)findViewById(R.id.fhBtn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CywqzzInfoActivity.this.finish();
			}
		});
    	intent = this.getIntent();
    	String jsons = intent.getStringExtra("jsons");
    	// With no extra or an empty one, the text stays unset, but the back button is already
    	// wired and still works.
    	if(jsons==null || jsons.equals(""))
    		return;
    	try {
			JSONObject json = new JSONObject(jsons);
			infoView = (TextView)findViewById(R.id.infoView);
			StringBuffer info = new StringBuffer();
			// getString throws when a key is absent, and setText runs only after every line is
			// built, so one missing key leaves the whole view empty.
			info.append("组织名称：").append(Validate.isNull(json.getString("ZZMC"))).append("\n");
			// The participant count is appended as-is with a 人 suffix and does not go through
			// Validate.isNull.
			info.append("参加人数：").append(json.getString("CJRS")).append("人").append("\n");
			info.append("登记日期：").append(Validate.isNull(DateUtil.getRyRq(json.getString("DJSJ")))).append("\n");
			info.append("身份角色").append(Validate.isNull(json.getString("SFJS"))).append("\n");
			info.append("备注：").append(Validate.isNull(json.getString("BZ"))).append("\n");
			infoView.setText(info.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
}
