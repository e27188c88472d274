/*
 * House photo screen built on PhotoUploadActivity. It shows the FWBH extra, adds the category and
 * description form from fwtxlb_category, and sends the house number, category code, description,
 * photo, officer, unit and a log entry to /pic/insertFwtx.action under FWTX-prefixed field names.
 */
package com.lk.sq.fw.fwtx;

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
 * 房屋照片采集：现场拍照或选择图片，选类别、写说明，上传为该房屋的图像。
 * Extra: FWBH.
 */
public class HousePhotoActivity extends PhotoUploadActivity {

	private String fwbh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreatePhoto(R.layout.upload_fwtxxx, savedInstanceState, "房屋照片采集", "fwtx.jpg", R.id.txImageView, "图像");
		fwbh = getIntent().getStringExtra("FWBH");
		((TextView) findViewById(R.id.txzt)).setText("房屋编号：" + fwbh);
		// Must run in onCreate, because category() and description() read the spinner and text
		// field it adds.
		addCategoryForm(R.array.fwtxlb_category);
	}

	@Override
	protected List<NameValuePair> uploadParams(String photo) {
		SharedPreferences sp = getSharedPreferences("policeInfo", MODE_PRIVATE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("FWBH", fwbh));
		// category() maps the spinner position back to the code before '=' in the matching
		// fwtxlb_category entry.
		params.add(new BasicNameValuePair("FWTXLB", category()));
		params.add(new BasicNameValuePair("FWTXSM", description()));
		params.add(new BasicNameValuePair("FWTXZP", photo));
		params.add(new BasicNameValuePair("CZR", sp.getString("jyid", null)));
		params.add(new BasicNameValuePair("CZDW", sp.getString("dwdm", null)));
		params.add(new BasicNameValuePair("logInfo", getLogMsg("FWTX", "房屋照片采集", "房屋编号=" + fwbh, "1")));
		return params;
	}

	@Override
	protected String uploadAction() {
		return "/pic/insertFwtx.action";
	}
}
