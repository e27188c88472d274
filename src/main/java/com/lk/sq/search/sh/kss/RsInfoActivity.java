/*
 * Shows an admission (入所) record passed in as a JSON string under the intent extra "jsons" as a
 * labelled multi-line text in the search_info layout. It follows the same flow as the release
 * screen: onCreate sets the layout and title, then initData wires the back button and fills
 * infoView.
 */
package com.lk.sq.search.sh.kss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.R;
import com.lk.util.DateUtil;
import com.lk.util.Validate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 戒毒所入所信息
 */
public class RsInfoActivity extends Activity {
	private Intent intent;
	private TextView infoView;
	private ImageButton fhBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_info);
		super.setTitle("戒毒所入所登记详细信息");
		
		initData();
	}

	private void initData() {
		fhBtn = (ImageButton)findViewById(R.id.fhBtn);
		// Finishing the activity returns to the screen that launched it, and the listener is set
		// before any data checks so it works even without data.
		fhBtn.setOnClickListener(new View.OnClickListener(){
			@Override
            public void onClick(View v) {
				finish();
            }
		});
		
		intent = getIntent();
		String jsons = intent.getStringExtra("jsons");
		// With a null or empty extra, nothing is parsed and the text view keeps its layout
		// default.
		if(jsons==null || jsons.equals("")){
			return;
		}else{
			try {
				JSONObject jsonObject = new JSONObject(jsons);
				
				infoView = (TextView)findViewById(R.id.infoView);
				// Each field uses getString, so one missing key aborts the whole text. Date and
				// time keys pass through DateUtil.getRyRq and then Validate.isNull, and the last
				// line has no trailing newline.
				StringBuffer infoMsg = new StringBuffer()
				                         .append("承办人姓名："+jsonObject.getString("CBRXM")+"\n")
				                         .append("承办单位名称："+jsonObject.getString("CBDWMC")+"\n")
				                         .append("送治单位名称："+jsonObject.getString("SZDWMC")+"\n")
				                         .append("送治家属姓名："+jsonObject.getString("SYRXM")+"\n")
				                         .append("送治家属人电话："+jsonObject.getString("SYRDH")+"\n")
				                         .append("送戒人联系地址："+jsonObject.getString("JSHSJRLXDZ")+"\n")
				                         .append("拒收理由："+jsonObject.getString("JSLY")+"\n")
				                         .append("入所日期："+Validate.isNull(DateUtil.getRyRq(jsonObject.getString("RSRQ")))+"\n")
				                         .append("入所时间："+Validate.isNull(DateUtil.getRyRq(jsonObject.getString("RSSJ")))+"\n")
				                         .append("入所原因："+jsonObject.getString("RSYY")+"\n")
				                         .append("居留期限："+jsonObject.getString("YTYXWBXSJLQX")+"\n")
				                         .append("收回期满日期："+Validate.isNull(DateUtil.getRyRq(jsonObject.getString("SHQMRQ"))));
				infoView.setText(infoMsg.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				// On failure only a short toast appears, and infoView keeps its layout text
				// because setText never ran.
				Toast.makeText(this, "详细信息解析失败", Toast.LENGTH_SHORT).show();
			}
		}		
	}
}
