package com.lk.sq.sqcj;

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
 * 社情图像采集：为刚采集的社情信息现场拍照或选择图片并上传，SqxxInfoActivity 按信息编号取回。
 * Extra LDXXBH: the number the server gave the record.
 */
public class SqtxActivity extends TopBarActivity {

	private static final int FLAG_TAKE = 1;
	private static final int FLAG_CHOOSE = 2;
	private static final int FLAG_HANDLEBACK = 3;

	private final String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sqtx.jpg";
	private String photoPath;
	private ImageView photoView;
	private String ldxxbh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.upload_person_pics, savedInstanceState, "社情图像采集",
				R.drawable.control_back, "上传");
		ldxxbh = getIntent().getStringExtra("LDXXBH");
		((TextView) findViewById(R.id.personlay1)).setText("社情信息编号：" + ldxxbh);
		photoView = (ImageView) findViewById(R.id.xczpImageView);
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
				ShowLoading(SqtxActivity.this, "正在上传图像...");
				new Thread(new UploadPhoto()).start();
			}
		});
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
					IToast.toast(R.string.no_found);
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
				IToast.toast("社情图像上传成功！");
				finish();
			} else {
				IToast.toast("社情图像上传失败：" + msg.getData().getString("jsons"));
			}
		}
	};

	class UploadPhoto implements Runnable {
		@Override
		public void run() {
			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ZPID", ldxxbh));
			params.add(new BasicNameValuePair("ZP", new MyBase64(photoPath).imageToBase64()));
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("jwsdwdm", null)));
			OptRequest.timeout = 30 * 1000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/sqxx/addSqxxPic.action", params, SqtxActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			try {
				Info.Msg msg = Info.Msg.parseFrom(by);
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
