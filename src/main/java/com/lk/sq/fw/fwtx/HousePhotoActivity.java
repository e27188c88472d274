package com.lk.sq.fw.fwtx;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.addphoto.PhotoUploadActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;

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
	private String[] txlx_xb;
	private InputItemSpinner txlxSpinner;
	private InputItemText txsmText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreatePhoto(R.layout.upload_fwtxxx, savedInstanceState, "房屋照片采集", "fwtx.jpg", R.id.txImageView, "图像");
		fwbh = getIntent().getStringExtra("FWBH");
		((TextView) findViewById(R.id.txzt)).setText("房屋编号：" + fwbh);
		InputContainer form = (InputContainer) findViewById(R.id.InputContainer);
		List<InputItemBase> items = new ArrayList<InputItemBase>();
		txlxSpinner = new InputItemSpinner("图像类别", getSZ(getResources().getStringArray(R.array.fwtxlb_category)), true);
		items.add(txlxSpinner);
		txsmText = new InputItemText("图像说明", "");
		items.add(txsmText);
		form.AppendData(items);
	}

	/** 拆分“代码=名称”，代码存入 txlx_xb，返回名称。 */
	private String[] getSZ(String[] items) {
		txlx_xb = new String[items.length];
		String[] names = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			String[] kv = items[i].split("=");
			txlx_xb[i] = kv[0];
			names[i] = kv[1];
		}
		return names;
	}

	@Override
	protected List<NameValuePair> uploadParams(String photo) {
		SharedPreferences sp = getSharedPreferences("policeInfo", MODE_PRIVATE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("FWBH", fwbh));
		params.add(new BasicNameValuePair("FWTXLB", txlx_xb[Integer.parseInt(txlxSpinner.GetStringResult())]));
		params.add(new BasicNameValuePair("FWTXSM", txsmText.GetStringResult()));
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
