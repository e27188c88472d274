/*
 * Shows one stored petition record read-only. onCreate loads the search_info layout, fills a text
 * view from the "jsons" intent extra, and sets a watermark behind the scroll view. Location and
 * travel-mode codes are turned into labels through properties lookups, and the back button closes
 * the screen.
 */
package com.lk.sq.ck.tcxy.sfqk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lk.R;
import com.lk.util.DateUtil;
import com.lk.util.GetResource;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SjrySfqkInfoActivity extends Activity {
	
	private Intent intent;
	private ImageButton fhBtn;
	private TextView infoView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_info);
		super.setTitle("上访情况信息");
		initData();
		addSy();
	}
	/**
	 * The watermark uses the same three values as the add screen: account, jyxm and a
	 * minute-precision timestamp.
	 */
	private void addSy() {
		SimpleDateFormat dFormat=new SimpleDateFormat("yyyyMMddHHmm");
		List<String> slist = new ArrayList<String>();
		SharedPreferences sp = getSharedPreferences("policeInfo",
				Context.MODE_PRIVATE);
		slist.add(sp.getString("user_account", null));
		slist.add(sp.getString("jyxm", null));
		slist.add(dFormat.format(new Date()));
		ScrollView syLayout =  findViewById(R.id.srcollView);
		syLayout.setBackground(new WaterMarkBg(this, slist, -30, 13));
	}
	/**
	 * The back button is wired whether or not data is present.
	 */
	private void initData()
	{
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);
		fhBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
			intent = getIntent();
			String jsons = intent.getStringExtra("jsons");
			// With a null or empty extra the text view is left untouched.
			if(jsons!=null&&!jsons.equals("")){
				try {
					JSONObject obj=new JSONObject(jsons);
					infoView = (TextView) findViewById(R.id.infoView);
					StringBuffer sb = new StringBuffer();
					// JSONObject.getString throws when a key is missing, so one absent field (such
					// as SFQK) skips the whole text and only logs the exception.
					sb.append("个人诉求：").append(Validate.isNull(obj.getString("GRSQ"))).append("\n");
					sb.append("诉求解决情况：").append(Validate.isNull(obj.getString("SQJJQK"))).append("\n");
					sb.append("上访时间：").append(Validate.isNull(DateUtil.getRyRq(obj.getString("SFSJ")))).append("\n");
					// SFDD is shown through the xzqh.properties lookup and CXFS through
					// cxfs.properties, rather than as raw codes.
					sb.append("上访地点：").append(Validate.isNull(GetResource.getResource("person/", "xzqh.properties", obj.getString("SFDD")))).append("\n");
					sb.append("上访情况：").append(Validate.isNull(obj.getString("SFQK"))).append("\n");
					sb.append("出行方式：").append(Validate.isNull(GetResource.getResource("sjry/", "cxfs.properties", obj.getString("CXFS")))).append("\n");
					sb.append("接访主责部门：").append(Validate.isNull(obj.getString("JFZZBM"))).append("\n");
					infoView.setText(sb.toString());	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
        	}
		
		}

}
