/*
 * Shows a read-only text summary of one record from the JSON object in the "jsons" extra, one
 * label and value per line. The back button only finishes the activity. Nothing is shown when the
 * extra is missing or empty.
 */
package com.lk.sq.dwgl.ffss;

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
 * 防范设施信息
 *
 */
public class FfssInfoActivity extends Activity {
	
	private ImageButton fhBtn;//返回按钮
	private Intent intent;
	private TextView infoView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_info);
		super.setTitle("防范设施详细信息");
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
		
		intent=getIntent();
		
		String jsonStr = intent.getStringExtra("jsons");
		// If any key used below is missing, getString throws before setText, and the view keeps
		// its layout default.
		if (jsonStr != null && !jsonStr.equals("")) {
			JSONObject obj;
			try {
				obj = new JSONObject(jsonStr);
				infoView=(TextView)findViewById(R.id.infoView);
				
				final StringBuffer sb = new StringBuffer();
				sb.append("单位名称：");
				sb.append(obj.getString("DWMC"));
				sb.append("\n");
				sb.append("设施名称：");
				sb.append(obj.getString("SSMC"));
				sb.append("\n");
				sb.append("设施类别：");
				sb.append(obj.getString("SSLB_NAME"));
				sb.append("\n");
				sb.append("数量：");
				sb.append(obj.getString("SL"));
				sb.append("\n");
				sb.append("安装日期：");
				// The date is reformatted by subDate; the registration date below is shown as
				// received.
				sb.append(subDate(obj.getString("AZRQ")));
				sb.append("\n");
				sb.append("安装位置：");
				sb.append(obj.getString("AZWZ"));
				sb.append("\n");
				sb.append("登记日期：");
				sb.append(obj.getString("DJRQ"));
				sb.append("\n");
				
				infoView.setText(sb.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 截取日期
	 * @param date
	 * @return
	 */
	private String subDate(String date){
		if(date != null && date.length() >7){
			StringBuilder sb = new StringBuilder(date.substring(0,4));
			sb.append("年").append(date.subSequence(4, 6)).append("月");
			sb.append(date.substring(6, 8)).append("日");
			return sb.toString();
		}
		return "";
	}
}
