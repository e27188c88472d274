/*
 * Shows one record, passed as a JSON string in the "jsons" extra, as read-only labelled lines of
 * text, with a back button that finishes the activity.
 */
package com.lk.sq.dwgl.fdss;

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
* <p>标题：FdssInfoActivity</p>
* <p>类描述：jsons的显示详细界面</p>
 */
public class FdssInfoActivity extends Activity {
	
	private TextView infoView;
	private ImageButton fhBtn;
	private Intent intent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_info);
		super.setTitle("防范设施详细信息");
		initData();
	}

	private void initData(){
		this.fhBtn = (ImageButton) this.findViewById(R.id.fhBtn);
		fhBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FdssInfoActivity.this.finish();
			}
		});
		this.intent = this.getIntent();
		String jsonStr = intent.getStringExtra("jsons");
		// For a null or empty extra the text view is left unchanged.
		if(jsonStr != null && !jsonStr.equals("")){
			
			try {
				JSONObject obj = new JSONObject(jsonStr);//构造一个JSONObject，参数是要转换的json格式数据。
				
				infoView = (TextView) this.findViewById(R.id.infoView);
				StringBuffer sb = new StringBuffer();
				// getString throws JSONException if any of the seven keys is absent, so a single
				// missing key skips setText and nothing is shown.
				sb.append("地点："+obj.getString("BWDD")+"\n");
				sb.append("确定日期："+obj.getString("QDRQ_SUB")+"\n");
				sb.append("责任人姓名："+obj.getString("ZRRXM")+"\n");
				sb.append("身份证号："+obj.getString("ZRRGMSFHM")+"\n");
				sb.append("部位类别："+obj.getString("BWLB_NAME")+"\n");
				sb.append("电话："+obj.getString("DH")+"\n");
				sb.append("部位描述："+obj.getString("BWMS")+"\n");
				infoView.setText(sb.toString());
				
			} catch (JSONException e) {
				// The error is only logged, and the screen stays without detail text.
				e.printStackTrace();
			}
		}
	}
}
