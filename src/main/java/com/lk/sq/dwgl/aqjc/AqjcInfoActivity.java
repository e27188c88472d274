/*
 * Shows one check record: the jsons extra is parsed as a JSON object and its fields are written as
 * labelled lines into a single TextView, and the back button just finishes the activity.
 */
package com.lk.sq.dwgl.aqjc;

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
 * 单位安全检查详细信息
 *
 */
public class AqjcInfoActivity extends Activity {
	private Intent intent;
	private TextView infoView;
	private ImageButton fhBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_info);
		super.setTitle("安全检查详细信息");
		initData();
	}

	private void initData() {
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);
		fhBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		intent = this.getIntent();
		String jsonStr = intent.getStringExtra("jsons");
		// With a missing or empty extra the text view keeps its layout content.
		if ((jsonStr != null) && (!jsonStr.equals(""))) {
			try {
				JSONObject obj = new JSONObject(jsonStr);
				infoView = (TextView) findViewById(R.id.infoView);
				// 内容
				StringBuffer sb = new StringBuffer();
				// getString throws on any absent key, so one missing field leaves the whole text
				// unset rather than partly filled.
				sb.append("检查项目名称：").append(obj.getString("JCXMMC"))
						.append("\n");
				sb.append("业务类型：").append(obj.getString("YWLX")).append("\n");
				sb.append("检查人：").append(obj.getString("JCR")).append("\n");
				sb.append("检查单位：").append(obj.getString("JCDW")).append("\n");
				sb.append("检查时间：").append(obj.getString("JCSJ")).append("\n");
				sb.append("检查结果：").append(obj.getString("JCJG")).append("\n");
				sb.append("检查情况：").append(obj.getString("JCQK")).append("\n");
				String xqzgrq = obj.getString("XQZGRQ");
				// The XQZGRQ and ZGYJ lines are added only when XQZGRQ is non-empty, so ZGYJ is
				// read only in that case.
				if((xqzgrq!=null)&&(!xqzgrq.equals(""))){
					sb.append("限期整改日期：").append(xqzgrq).append("\n");
					sb.append("整改意见：").append(obj.getString("ZGYJ")).append("\n");					
				}
				// 设置现实内容
				infoView.setText(sb.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
