/*
 * Shows the details of one power-generating device, which arrives as a JSON string in the "jsons"
 * intent extra. initData parses it and writes labelled lines into a single TextView, and the back
 * button closes the screen.
 */
package com.lk.sq.search.sh.fdss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lk.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FdssInfoActivity extends Activity {
	private Intent intent = null;
	private TextView infoView = null;
	private ImageButton fhBtn = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_info);
		super.setTitle("发电设施详细信息");
		initData();
	}

	private void initData() {
		intent = this.getIntent();
		String jsonStr = intent.getStringExtra("jsons");
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);
		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FdssInfoActivity.this.finish();
			}
		});
		// A missing or empty extra skips the whole block, so infoView is never looked up and the
		// layout's default text stays.
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				JSONObject obj = new JSONObject(jsonStr);
				// The view is looked up only after parsing succeeds. A parse failure on the line
				// above therefore reaches the catch with infoView still null, which is why the
				// catch looks it up again.
				infoView = (TextView) findViewById(R.id.infoView);
				// getString throws if any of these ten keys is absent; the screen then says so.
				StringBuffer content = new StringBuffer().append("设备使用人：")
						.append(obj.getString("SBSYR")).append("\n")
						.append("设备用途：").append(obj.getString("SBYT"))
						.append("\n").append("发电机型号：")
						.append(obj.getString("FDJXH")).append("\n")
						.append("总功率：").append(obj.getString("ZGL"))
						.append("\n").append("输出功率：")
						.append(obj.getString("SCGL")).append("\n")
						.append("能源方式：").append(obj.getString("NYFS"))
						.append("\n").append("数量：").append(obj.getString("SL"))
						.append("\n").append("生产日期：")
						.append(obj.getString("SCRQ")).append("\n")
						.append("购买时间：").append(obj.getString("GMSJ"))
						.append("\n").append("设备使用人联系方式：")
						.append(obj.getString("SBSYRLXFS")).append("\n")
						.append("设备实际所在地：").append(obj.getString("SJSZD"));
						
				infoView.setText(content.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				infoView = (TextView) findViewById(R.id.infoView);
				infoView.setText("详细信息读取失败");
			}
		} 
	}
}
