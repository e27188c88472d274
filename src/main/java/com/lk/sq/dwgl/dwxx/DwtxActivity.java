package com.lk.sq.dwgl.dwxx;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jacp.crop.CropImageActivity;
import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.MyBase64;
import com.lk.util.OptRequest;
import com.utils.IToast;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import edition.framwork.utils.BitmapUtils;
import info.Info;

/**
 * 单位图像采集：现场拍照或选择图片，选类别、写说明，上传为该单位的图像。
 * Extras: JGBH and DWMC.
 */
public class DwtxActivity extends TopBarActivity {

	private static final int FLAG_TAKE = 1;
	private static final int FLAG_CHOOSE = 2;
	private static final int FLAG_HANDLEBACK = 3;

	private final String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dwtx.jpg";
	private String photoPath;
	private ImageView photoView;
	private String jgbh;
	private String[] txlx_xb;
	private InputItemSpinner txlxSpinner;
	private InputItemText txsmText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.add_dwtx, savedInstanceState, "单位图像采集",
				R.drawable.control_back, "上传");
		jgbh = getIntent().getStringExtra("JGBH");
		((TextView) findViewById(R.id.txzt)).setText("单位名称：" + getIntent().getStringExtra("DWMC"));
		photoView = (ImageView) findViewById(R.id.txImageView);
		InputContainer form = (InputContainer) findViewById(R.id.InputContainer);
		List<InputItemBase> items = new ArrayList<InputItemBase>();
		txlxSpinner = new InputItemSpinner("图像类别", getSZ(getResources().getStringArray(R.array.dwtxlb_category)), true);
		items.add(txlxSpinner);
		txsmText = new InputItemText("图像说明", "");
		items.add(txsmText);
		form.AppendData(items);
		findViewById(R.id.input_photo_photograph).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
				startActivityForResult(camera, FLAG_TAKE);
			}
		});
		findViewById(R.id.input_photo_select_file).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_PICK);
				pick.setType("image/*");
				startActivityForResult(pick, FLAG_CHOOSE);
			}
		});
		setRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photoPath == null) {
					IToast.toast("请先拍照或选择图片！");
					return;
				}
				ShowLoading(DwtxActivity.this, "正在上传图像...");
				new Thread(new UploadPhoto()).start();
			}
		});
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == FLAG_TAKE) {
			try {
				new BitmapUtils().overrideImage(imgPath);
				showPhoto(imgPath);
			} catch (Exception e) {
				IToast.toast("拍照出现错误，请重试！");
			}
		} else if (requestCode == FLAG_CHOOSE && data != null) {
			Uri uri = data.getData();
			String path = uri.getPath();
			if (!TextUtils.isEmpty(uri.getAuthority())) {
				Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
				if (cursor == null || !cursor.moveToFirst()) {
					IToast.toast("没有找到图片");
					return;
				}
				path = cursor.getString(0);
				cursor.close();
			}
			Intent crop = new Intent(this, CropImageActivity.class);
			crop.putExtra("path", path);
			startActivityForResult(crop, FLAG_HANDLEBACK);
		} else if (requestCode == FLAG_HANDLEBACK && data != null) {
			showPhoto(data.getStringExtra("path"));
		}
	}

	private void showPhoto(String path) {
		photoPath = path;
		photoView.setImageBitmap(BitmapFactory.decodeFile(path));
	}

	Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			if (msg.getData().getBoolean("result")) {
				IToast.toast("图像上传成功！");
				finish();
			} else {
				IToast.toast("图像上传失败：" + msg.getData().getString("jsons"));
			}
		}
	};

	class UploadPhoto implements Runnable {
		@Override
		public void run() {
			SharedPreferences sp = getSharedPreferences("policeInfo", MODE_PRIVATE);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("JGBH", jgbh));
			params.add(new BasicNameValuePair("TXLX", txlx_xb[Integer.parseInt(txlxSpinner.GetStringResult())]));
			params.add(new BasicNameValuePair("TXSM", txsmText.GetStringResult()));
			params.add(new BasicNameValuePair("TXZP", new MyBase64(photoPath).imageToBase64()));
			params.add(new BasicNameValuePair("CZR", sp.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW", sp.getString("dwdm", null)));
			params.add(new BasicNameValuePair("logInfo", getLogMsg("DWTX", "单位图像采集", "机构编号=" + jgbh, "1")));
			OptRequest.timeout = 30 * 1000;
			byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/pic/insertDwtx.action", params, DwtxActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			try {
				Info.Msg msg = Info.Msg.parseFrom(result);
				bundle.putBoolean("result", msg.getMessage());
				bundle.putString("jsons", msg.getJsons());
			} catch (Exception e) {
				bundle.putBoolean("result", false);
				bundle.putString("jsons", "网络请求失败");
			}
			message.setData(bundle);
			uploadHandler.sendMessage(message);
		}
	}
}
