package com.lk.sq.dwgl.dwxx;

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
 * 单位图像采集：现场拍照或选择图片，选类别、写说明，上传为该单位的图像。
 * Extras: JGBH and DWMC.
 */
public class DwtxActivity extends PhotoUploadActivity {

	private String jgbh;
	private String[] txlx_xb;
	private InputItemSpinner txlxSpinner;
	private InputItemText txsmText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreatePhoto(R.layout.add_dwtx, savedInstanceState, "单位图像采集", "dwtx.jpg", R.id.txImageView, "图像");
		jgbh = getIntent().getStringExtra("JGBH");
		((TextView) findViewById(R.id.txzt)).setText("单位名称：" + getIntent().getStringExtra("DWMC"));
		InputContainer form = (InputContainer) findViewById(R.id.InputContainer);
		List<InputItemBase> items = new ArrayList<InputItemBase>();
		txlxSpinner = new InputItemSpinner("图像类别", getSZ(getResources().getStringArray(R.array.dwtxlb_category)), true);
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
		params.add(new BasicNameValuePair("JGBH", jgbh));
		params.add(new BasicNameValuePair("TXLX", txlx_xb[Integer.parseInt(txlxSpinner.GetStringResult())]));
		params.add(new BasicNameValuePair("TXSM", txsmText.GetStringResult()));
		params.add(new BasicNameValuePair("TXZP", photo));
		params.add(new BasicNameValuePair("CZR", sp.getString("jyid", null)));
		params.add(new BasicNameValuePair("CZDW", sp.getString("dwdm", null)));
		params.add(new BasicNameValuePair("logInfo", getLogMsg("DWTX", "单位图像采集", "机构编号=" + jgbh, "1")));
		return params;
	}

	@Override
	protected String uploadAction() {
		return "/pic/insertDwtx.action";
	}
}
