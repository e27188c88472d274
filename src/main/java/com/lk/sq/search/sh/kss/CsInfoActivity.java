/*
 * Shows a release (出所) record passed in as a JSON string under the intent extra "jsons" as one
 * labelled multi-line text in the search_info layout. onCreate sets the layout and title and then
 * calls initData, which wires the back button and fills infoView; the layout must be set first or
 * findViewById would find nothing.
 */
package com.lk.sq.search.sh.kss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lk.R;
import com.lk.util.DateUtil;
import com.lk.util.Validate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拘留所出所信息
 */
public class CsInfoActivity extends Activity {
	private Intent intent;
	private TextView infoView;
	private ImageButton fhBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_info);
		super.setTitle("拘留所出所登记详细信息");
		
		initData();
	}

	private void initData() {
		fhBtn = (ImageButton)findViewById(R.id.fhBtn);
		// The back button only closes this screen, and it is wired before the extra is checked so
		// it still works when no data arrives.
		fhBtn.setOnClickListener(new View.OnClickListener(){
			@Override
            public void onClick(View v) {
				finish();
            }
		});
		
		intent = getIntent();
		String jsons = intent.getStringExtra("jsons");
		// A missing or empty extra leaves the layout's default text in place and shows no message.
		if(jsons==null || jsons.equals("")){
			return;
		}else{
			try {
				JSONObject jsonObject = new JSONObject(jsons);
				
				infoView = (TextView)findViewById(R.id.infoView);
				// Every key is read with getString, so one absent key throws JSONException and the
				// failure text replaces the whole record; date fields pass through
				// DateUtil.getRyRq and then Validate.isNull.
				StringBuffer infoMsg = new StringBuffer()
				                         .append("承办人姓名："+jsonObject.getString("CBRXM")+"\n")
				                         .append("承办单位名称："+jsonObject.getString("CBDWMC")+"\n")
				                         .append("决定出所机关名称："+jsonObject.getString("JDCSJGMC")+"\n")
				                         .append("出所时关押起始日期："+Validate.isNull(DateUtil.getRyRq(jsonObject.getString("GYQSRQ")))+"\n")
				                         .append("出所时关押截止日期："+Validate.isNull(DateUtil.getRyRq(jsonObject.getString("GYJZRQ")))+"\n")
				                         .append("出所日期："+Validate.isNull(DateUtil.getRyRq(jsonObject.getString("CSRQ")))+"\n")
				                         .append("出迁时间："+Validate.isNull(DateUtil.getRyRq(jsonObject.getString("CSSJ")))+"\n")
				                         .append("出所时健康状况："+jsonObject.getString("CSSJKZK")+"\n")
				                         .append("出所去向："+jsonObject.getString("CSQX")+"\n")
				                         .append("出所凭证："+jsonObject.getString("CSPZ"));
				infoView.setText(infoMsg.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				// infoView is looked up again because the JSONObject constructor can throw before
				// the earlier lookup has run.
				infoView = (TextView)findViewById(R.id.infoView);
				infoView.setText("详细信息读取失败");
			}
		}		
	}
}
