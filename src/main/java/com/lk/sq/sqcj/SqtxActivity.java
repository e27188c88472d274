/*
 * Screen for taking or picking a photo of a just-collected 社情 record and uploading it. It passes
 * PhotoUploadActivity its layout, title, file name, image view and label, then answers two hooks:
 * uploadParams builds the request fields and uploadAction gives the server path. The record number
 * comes from the LDXXBH extra and links the picture to its record.
 */
package com.lk.sq.sqcj;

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
 * 社情图像采集：为刚采集的社情信息现场拍照或选择图片并上传，SqxxInfoActivity 按信息编号取回。
 * Extra LDXXBH: the number the server gave the record.
 */
public class SqtxActivity extends PhotoUploadActivity {

	private String ldxxbh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreatePhoto(R.layout.upload_person_pics, savedInstanceState, "社情图像采集", "sqtx.jpg",
				R.id.xczpImageView, "社情图像");
		// uploadParams sends this value as ZPID, the key that ties the photo to its record; a
		// missing extra leaves it null.
		ldxxbh = getIntent().getStringExtra("LDXXBH");
		((TextView) findViewById(R.id.personlay1)).setText("社情信息编号：" + ldxxbh);
	}

	@Override
	protected List<NameValuePair> uploadParams(String photo) {
		// The operator id and unit code are read from the policeInfo preferences; a missing key
		// sends null for that field.
		SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ZPID", ldxxbh));
		params.add(new BasicNameValuePair("ZP", photo));
		params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
		params.add(new BasicNameValuePair("CZDW", spf.getString("jwsdwdm", null)));
		return params;
	}

	@Override
	protected String uploadAction() {
		return "/sqxx/addSqxxPic.action";
	}
}
