/*
 * Shows a read-only text block built from the JSON string in the intent extra "jsons", one
 * "label：value" line for each of ten fixed keys. A back button finishes the activity.
 */
package com.lk.sq.dw.cyry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lk.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CyryInfo extends Activity {
	private Intent intent;
	private TextView infoView;
	private ImageButton fhBtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_info);
		super.setTitle("从业人员详细信息");
		initData();
	}

	private void initData() {
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);
		fhBtn.setBackgroundResource(R.drawable.bt_zb_selector);
		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();}});
		intent = getIntent();
		String jsonStr = intent.getStringExtra("jsons");
		// With a null or empty extra, infoView is never looked up and the screen keeps its layout
		// text.
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				// getString throws when any of the ten keys is absent. Because setText runs only
				// after all ten lines are built, JSON missing even one key (for example "ZZMM")
				// shows nothing at all.
				JSONObject obj = new JSONObject(jsonStr);
				infoView = (TextView) findViewById(R.id.infoView);
				StringBuffer sb = new StringBuffer();
				sb.append("姓名：");
				sb.append(obj.getString("XM"));
				sb.append("\n");
				sb.append("身份证号：");
				sb.append(obj.getString("GMSFHM"));
				sb.append("\n");
				sb.append("性别：");
				sb.append(obj.getString("XB"));
				sb.append("\n");
				sb.append("民族：");
				sb.append(obj.getString("MZ"));
				sb.append("\n");
				sb.append("出生日期：");
				sb.append(obj.getString("CSRQ"));
				sb.append("\n");
				sb.append("政治面貌：");
				sb.append(obj.getString("ZZMM"));
				sb.append("\n");
				sb.append("婚姻状况：");
				sb.append(obj.getString("HYZK"));
				sb.append("\n");
				sb.append("户籍地详址：");
				sb.append(obj.getString("HJDXZ"));
				sb.append("\n");
				sb.append("登记日期：");
				sb.append(obj.getString("DJRQ"));
				sb.append("\n");
				sb.append("登记单位：");
				sb.append(obj.getString("DJDW"));
				sb.append("\n");
				infoView.setText(sb.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
