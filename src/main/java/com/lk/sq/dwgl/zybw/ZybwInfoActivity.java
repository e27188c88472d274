/*
 * Shows one key-site record read-only: the JSON from the "jsons" extra is formatted as labelled
 * lines into infoView, and the back button closes the screen.
 */
package com.lk.sq.dwgl.zybw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lk.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ZybwInfoActivity extends Activity {
	private ImageButton fhBtn;
	private TextView infoView;
	private Intent intent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_info);
		super.setTitle("防范设施详细信息");
		initData();
	}
	private void initData(){
		fhBtn=(ImageButton)findViewById(R.id.fhBtn);
		fhBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		intent=getIntent();
		String jsonStr=intent.getStringExtra("jsons");
		// Nothing is shown when the extra is absent or empty.
		if(jsonStr!=null&&!jsonStr.equals("")){
			try {
				JSONObject obj = new JSONObject(jsonStr);
				infoView=(TextView)findViewById(R.id.infoView);
				StringBuffer sb = new StringBuffer();
				// getString throws when a key is missing, so one absent field leaves the whole
				// text unset; the date is read from QDRQ_SUB and the category from BWLB_NAME.
				sb.append("地点：").append(obj.getString("BWDD")).append("\n");
				sb.append("确定日期：").append(obj.getString("QDRQ_SUB")).append("\n");
				sb.append("责任人姓名：").append(obj.getString("ZRRXM")).append("\n");
				sb.append("身份证号：").append(obj.getString("ZRRGMSFHM")).append("\n");
				sb.append("部位类别：").append(obj.getString("BWLB_NAME")).append("\n");
				sb.append("电话：").append(obj.getString("DH")).append("\n");
				sb.append("部位描述：").append(obj.getString("BWMS")).append("\n");
				infoView.setText(sb.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}							
}
