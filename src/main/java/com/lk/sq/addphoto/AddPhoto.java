/*
 * Fits a person's photo into the shared upload flow of PhotoUploadActivity. onCreate passes the
 * layout, title, file name, preview view and label to onCreatePhoto and then reads the person's
 * identifiers from the intent into fields. uploadParams and uploadAction use those fields to
 * supply the POST fields and the action path.
 */
package com.lk.sq.addphoto;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lk.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员照片采集：现场拍照或选择图片，上传为该人员的照片。
 * Extras: rybh and gmsfhm; for a foreigner's passport photo rybh, ywm, zjhm and zpbs "hz".
 */
public class AddPhoto extends PhotoUploadActivity {

	private String rybh, zjhm, zpbs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreatePhoto(R.layout.upload_person_pics, savedInstanceState, "人员照片采集", "ryzp.jpg",
				R.id.xczpImageView, "照片");
		Intent intent = getIntent();
		rybh = intent.getStringExtra("rybh");
		zpbs = intent.getStringExtra("zpbs");
		String ywm = intent.getStringExtra("ywm");
		// Without ywm the number comes from the gmsfhm extra and the label shows only that number.
		// With ywm it comes from zjhm, and the label shows the name as well.
		zjhm = TextUtils.isEmpty(ywm) ? intent.getStringExtra("gmsfhm") : intent.getStringExtra("zjhm");
		((TextView) findViewById(R.id.personlay1)).setText(TextUtils.isEmpty(ywm)
				? "身份证号：" + zjhm : "姓名：" + ywm + "\n证件号码：" + zjhm);
	}

	@Override
	protected List<NameValuePair> uploadParams(String photo) {
		SharedPreferences sp = getSharedPreferences("policeInfo", MODE_PRIVATE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("RYBH", rybh));
		params.add(new BasicNameValuePair("ZJHM", zjhm));
		// A missing or empty zpbs is sent as xczp.
		params.add(new BasicNameValuePair("ZPBS", TextUtils.isEmpty(zpbs) ? "xczp" : zpbs));
		params.add(new BasicNameValuePair("ZP", photo));
		// CJR and CJDW come from the policeInfo preferences and are null if those keys were never
		// saved.
		params.add(new BasicNameValuePair("CJR", sp.getString("jyid", null)));
		params.add(new BasicNameValuePair("CJDW", sp.getString("dwdm", null)));
		params.add(new BasicNameValuePair("logInfo", getLogMsg("RKGL", "人员照片采集", "人员编号=" + rybh, "1")));
		return params;
	}

	@Override
	protected String uploadAction() {
		return "/localPerson/insertPersonPic.action";
	}
}
