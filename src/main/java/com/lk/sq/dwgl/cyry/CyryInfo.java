/*
 * Shows one employee's record as labelled text lines, built from the JSON object passed in the
 * "jsons" extra, the same key that CyryglList fills from a list row. The top-left button only
 * closes the screen.
 */
package com.lk.sq.dwgl.cyry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lk.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从业人员详细信息
 */
public class CyryInfo extends Activity {
	private TextView infoView;
	private ImageButton fhBtn;
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_info);
		super.setTitle("从业人员详细信息");
		initData();
	};

	private void initData() {
		// 左上角返回按钮
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);
		fhBtn.setBackgroundResource(R.drawable.bt_zb_selector);
		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		intent = this.getIntent();
		String jsonStr = intent.getStringExtra("jsons");
		// A null or empty extra leaves the text view as laid out, with nothing filled in.
		if (!(jsonStr == null || jsonStr.equals(""))) {
			try {
				JSONObject obj = new JSONObject(jsonStr);
				infoView = (TextView) findViewById(R.id.infoView);
				// getString throws on any missing key, so a single absent field skips the whole
				// block and no text is set. The lines are fully built before setText.
				StringBuffer sb = new StringBuffer();
				sb.append("姓名：").append(obj.getString("XM")).append("\n");
				sb.append("身份证号：").append(obj.getString("GMSFHM")).append("\n");
				sb.append("性别：").append(obj.getString("XB")).append("\n");
				sb.append("民族：").append(obj.getString("MZ")).append("\n");
				sb.append("出生日期：").append(obj.getString("CSRQ")).append("\n");
				sb.append("政治面貌：").append(obj.getString("ZZMM")).append("\n");
				sb.append("婚姻状况：").append(obj.getString("HYZK")).append("\n");
				sb.append("户籍地详址：").append(obj.getString("HJDXZ")).append("\n");
				sb.append("登记日期：").append(obj.getString("DJRQ")).append("\n");
				sb.append("登记单位：").append(obj.getString("DJDW")).append("\n");
				infoView.setText(sb.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
