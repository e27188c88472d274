/*
 * Unit photo screen built on PhotoUploadActivity's capture and upload flow. It shows the unit name
 * from DWMC and adds the category and description form from dwtxlb_category. uploadParams sends
 * the unit's JGBH, the chosen category code, the description, the photo, the officer and unit from
 * policeInfo, and a log entry to /pic/insertDwtx.action.
 */
package com.lk.sq.dwgl.dwxx;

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
 * 单位图像采集：现场拍照或选择图片，选类别、写说明，上传为该单位的图像。
 * Extras: JGBH and DWMC.
 */
public class DwtxActivity extends PhotoUploadActivity {

	private String jgbh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreatePhoto(R.layout.add_dwtx, savedInstanceState, "单位图像采集", "dwtx.jpg", R.id.txImageView, "图像");
		jgbh = getIntent().getStringExtra("JGBH");
		((TextView) findViewById(R.id.txzt)).setText("单位名称：" + getIntent().getStringExtra("DWMC"));
		// Must run in onCreate, because category() and description() read the controls it creates
		// when the upload thread builds the parameters.
		addCategoryForm(R.array.dwtxlb_category);
	}

	@Override
	protected List<NameValuePair> uploadParams(String photo) {
		SharedPreferences sp = getSharedPreferences("policeInfo", MODE_PRIVATE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("JGBH", jgbh));
		params.add(new BasicNameValuePair("TXLX", category()));
		params.add(new BasicNameValuePair("TXSM", description()));
		params.add(new BasicNameValuePair("TXZP", photo));
		params.add(new BasicNameValuePair("CZR", sp.getString("jyid", null)));
		params.add(new BasicNameValuePair("CZDW", sp.getString("dwdm", null)));
		// The log entry names module DWTX and identifies the unit by its JGBH, so JGBH J001
		// appears as 机构编号=J001.
		params.add(new BasicNameValuePair("logInfo", getLogMsg("DWTX", "单位图像采集", "机构编号=" + jgbh, "1")));
		return params;
	}

	@Override
	protected String uploadAction() {
		return "/pic/insertDwtx.action";
	}
}
