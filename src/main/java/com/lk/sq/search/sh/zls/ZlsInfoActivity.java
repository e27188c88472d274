/*
 * Read-only screen that parses the record in the "jsons" extra and shows the person fields and the
 * water-card fields together in one text view, with a back button that closes it. When the extra
 * is missing or empty, it shows a placeholder message instead.
 */
package com.lk.sq.search.sh.zls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lk.R;
import com.lk.util.GetResource;

import org.json.JSONException;
import org.json.JSONObject;

public class ZlsInfoActivity extends Activity {

	private TextView infoView;
	private ImageButton fhBtn;
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_info);
		super.setTitle("自来水详细信息");

		initData();
	}

	private void initData() {
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);
		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		intent = this.getIntent();
		String jsonStr = intent.getStringExtra("jsons");
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				// infoView is looked up only after parsing succeeds, so malformed JSON leaves the
				// view's layout text unchanged.
				JSONObject obj = new JSONObject(jsonStr);
				infoView = (TextView) findViewById(R.id.infoView);
				StringBuffer buffer = new StringBuffer().append("姓名：")
						.append(obj.getString("XM")).append("\n").append("身份证：")
						.append(obj.getString("SFZH")).append("\n")
						.append("性别：")
						.append(GetResource.getResource("person/",
								"xb.properties",
								obj.getString("XB")))
						.append("\n")
						.append("区划：")
						.append(GetResource.getResource("person/",
								"xzqh.properties",
								obj.getString("SSXZQHDM")))
						.append("\n").append("水卡卡号：")
						.append(obj.getString("SKKH")).append("\n").append("用户地址：")
						.append(obj.getString("YHDZ")).append("\n").append("联系电话：")
						.append(obj.getString("LXDH")).append("\n").append("启用日期：")
						.append(obj.getString("QYRQ"));
				infoView.setText(buffer.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			infoView = (TextView) findViewById(R.id.infoView);
			infoView.setText("暂无该人员此项背景关联信息");
		}
	}
}
