/*
 * Building-photo screen built on PhotoUploadActivity. onCreate sets up the shared capture and
 * upload flow, then reads the building number and coordinates from the intent and shows them above
 * the photo. uploadParams sends them with the photo to /ybss/insertYbssHQ.action, together with
 * the officer and unit read from the policeInfo preferences.
 */
package com.lk.sq.bzdz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.addphoto.PhotoUploadActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 建筑物照片采集：为刚登记的建筑物现场拍照或选择图片，连同登记时的坐标作为现场照片上传。
 * Extras jzwbh (the number the server gave the building), zbx and zby (its coordinates).
 */
public class BzdzZpActivity extends PhotoUploadActivity {

	private String jzwbh, zbx, zby;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onCreatePhoto must come first, because it sets the content view in which personlay1 is
		// looked up.
		onCreatePhoto(R.layout.upload_person_pics, savedInstanceState, "建筑物照片采集", "bzdzzp.jpg",
				R.id.xczpImageView, "建筑物照片");
		Intent intent = getIntent();
		jzwbh = intent.getStringExtra("jzwbh");
		zbx = intent.getStringExtra("zbx");
		zby = intent.getStringExtra("zby");
		((TextView) findViewById(R.id.personlay1)).setText("建筑物编号：" + jzwbh + "\n坐标：" + zbx + "，" + zby);
	}

	@Override
	protected List<NameValuePair> uploadParams(String photo) {
		SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ZBX", zbx));
		params.add(new BasicNameValuePair("ZBY", zby));
		params.add(new BasicNameValuePair("GLBH", jzwbh));
		params.add(new BasicNameValuePair("TableName", "D001"));
		// UPWhere is a condition text for table D001. Single quotes in jzwbh are doubled so the
		// number stays one quoted literal; A'1, for example, becomes 'A''1'.
		params.add(new BasicNameValuePair("UPWhere", "JZWBH='" + jzwbh.replace("'", "''") + "' AND CZBS < 3"));
		// The officer id and unit code come from policeInfo and are null when absent. This screen
		// sends jwsdwdm as the unit, where the unit and house photo screens send dwdm.
		params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
		params.add(new BasicNameValuePair("CZDW", spf.getString("jwsdwdm", null)));
		params.add(new BasicNameValuePair("TXStr", photo));
		return params;
	}

	@Override
	protected String uploadAction() {
		return "/ybss/insertYbssHQ.action";
	}
}
