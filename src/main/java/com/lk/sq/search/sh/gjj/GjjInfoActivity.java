/*
 * Shows a person's housing-fund record from the "jsons" extra and, unless "bs" is "cx", collects
 * verification data. The Baidu location client fills X (longitude) and Y (latitude) once per fix.
 * A photo comes either from the camera (request 3) or from a gallery pick that is then cropped
 * (FLAG_CHOOSE, then FLAG_HANDLEBACK). The verify button checks the inputs and starts
 * UploadPicThread, which builds its parameters from the fields set earlier (x, y, obj, imgBZ, and
 * the image paths). uploadPicHandler then reports the result on the UI thread and, on success,
 * resets the form and restarts location for the next capture.
 */
package com.lk.sq.search.sh.gjj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.protobuf.InvalidProtocolBufferException;
import com.jacp.crop.CropImageActivity;
import com.lk.R;
import com.lk.ui.dialog.CustomDialog;
import com.lk.util.GetResource;
import com.lk.util.MyBase64;
import com.lk.util.OptRequest;
import com.utils.IToast;

import edition.framwork.utils.BitmapUtils;

import info.Info;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公积金信息显示与核实
 */
public class GjjInfoActivity extends Activity {

	private Intent intent = null;
	private TextView infoView, ry_t, msg_t;
	private Button hsBtn = null;
	private String bs, lat, lon;
	private LinearLayout xxhsLayout;
	private ImageButton fhBtn = null;
	private static final int FLAG_CHOOSE = 1;
	private static final int FLAG_HANDLEBACK = 2;
	private EditText card_num;
	private TextView x_edit, y_edit;
	private ImageView imgView;
	/**
	 * The camera writes its output to this fixed file, so each new photo overwrites the last; it
	 * is deleted after a successful upload.
	 */
	private String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/gjhs.jpg";
	private ProgressDialog m_progressDlg;
	private String jsonStr, x, y;
	/**
	 * Set once any photo is displayed; the verify button refuses to upload while it is false.
	 */
	private boolean pz = false;// 是否拍照

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * An imgBZ of "pz" means the latest photo came from the camera (imgPath); any other value
	 * makes getParams_2 send the cropped file at xzImgPath.
	 */
	private String xzImgPath = "", imgBZ = "";
	/**
	 * Stays null when the extra is empty or not valid JSON, and checkHsxx then blocks the upload.
	 */
	private JSONObject obj = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_hsxx_info);
		super.setTitle("详细信息");
		initData();
	}

	@Override
	protected void onDestroy() {
		// Releases the listener and client that initData registered and started.
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		super.onDestroy();
	}

	private void initData() {
		intent = this.getIntent();
		jsonStr = intent.getStringExtra("jsons");
		bs = intent.getStringExtra("bs");
		xxhsLayout = (LinearLayout) findViewById(R.id.xxhsLayout);
		// A value of "cx" hides the verification section. A missing "bs" extra makes this call
		// throw NullPointerException.
		if (bs.equals("cx")) {
			xxhsLayout.setVisibility(View.GONE);
		} else {
			xxhsLayout.setVisibility(View.VISIBLE);
		}
		infoView = (TextView) findViewById(R.id.infoView);
		infoView.setText("公积金信息");
		hsBtn = (Button) findViewById(R.id.hsBtn);
		ry_t = (TextView) findViewById(R.id.ryxxView);
		msg_t = (TextView) findViewById(R.id.qtxxView);
		card_num = (EditText) findViewById(R.id.card_num);// 证件号码
		x_edit = (TextView) findViewById(R.id.zb_x);// X坐标
		y_edit = (TextView) findViewById(R.id.zb_y);// Y坐标
		imgView = (ImageView) findViewById(R.id.img_hs);// 照片
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);
		// 初始化位置服务
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Coordinates arrive in the bd09ll system and are sent as-is in the X and Y parameters.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);

		// The listener stops the client after its first fix, so the X/Y fields are filled once;
		// clearView starts it again.
		mLocationClient.start();

		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GjjInfoActivity.this.finish();
			}
		});
		// This acts only on ACTION_UP but returns true for every event. checkHsxx must run first
		// because it stores x and y, which the upload thread reads.
		hsBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {// 点击按钮
					if (checkHsxx()) {
						if (pz) {
							ShowLoading();// loading
							// 核实信息回传服务器
							new Thread(new UploadPicThread()).start();
						} else {
							IToast.toast("图像不能为空！");
						}
					}
				}
				return true;
			}
		});

		imgView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					final CustomDialog.Builder builder = new CustomDialog.Builder(
							GjjInfoActivity.this);
					builder.setMessage("选择获取照片方式");
					builder.setTitle("提示");
					builder.setPositiveButton("现场拍照",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// 指定文件名和文件路径进行保存
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(imgPath)));
									startActivityForResult(intent, 3);
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("选择图片",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_PICK);
									intent.setType("image/*");// 设置文件类型
									startActivityForResult(intent,
											FLAG_CHOOSE);
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
				return true;
			}
		});

		// On a JSONException only the stack trace is printed, so the two text views may stay blank
		// while obj may already be set.
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				obj = new JSONObject(jsonStr);
				StringBuffer content = new StringBuffer(0).append("姓名：")
						.append(obj.getString("XM")).append("\n").append("身份证：")
						.append(obj.getString("SFZH")).append("\n")
						.append("性别：").append(GetResource.getResource("person/", "xb.properties", obj.getString("XB")));
				ry_t.setText(content.toString());

				StringBuilder content2 = new StringBuilder(0).append("单位名称：")
						.append(obj.getString("DWMC")).append("\n")
						.append("银行账号：").append(obj.getString("YHZH"))
						.append("\n").append("缴交月份：")
						.append(obj.getString("JJYF")).append("\n")
						.append("月缴存额：").append(obj.getString("YJCE"))
						.append("\n").append("余额：").append(obj.getString("YE"));
				msg_t.setText(content2.toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			IToast.toast("暂无该人员此项背景关联信息");
		}

	}

	/**
	 * 校验核实信息
	 */
	private boolean checkHsxx() {
		// Copies the on-screen coordinates into x and y, which getParams_2 later sends. Both
		// fields are filled only by the location listener.
		x = x_edit.getText().toString();
		y = y_edit.getText().toString();
		if (x == null || x.trim().length() < 1) {
			IToast.toast("坐标X不能为空！");
			return false;
		} else if (y == null || y.trim().length() < 1) {
			IToast.toast("坐标Y不能为空！");
			return false;
		} else if (obj == null) {
			IToast.toast("暂无该人员此项背景关联信息");
			return false;
		}
		return true;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelling the camera, gallery or crop screen leaves the current photo and flags
		// untouched.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		// 拍照
		case 3:
			try {
				// If this or the decode throws, pz and imgBZ keep their previous values and only a
				// toast is shown.
				new edition.framwork.utils.BitmapUtils()
						.overrideImage(imgPath);
				imgView.setImageBitmap(BitmapFactory.decodeFile(imgPath));
				pz = true;
				imgBZ = "pz";
			} catch (Exception e) {
				IToast.toast("拍照出现错误，请重试！");
			}
			break;
		}
		if (resultCode == RESULT_OK && null != data) {
			switch (requestCode) {
			// 同android自带相册交互
			case FLAG_CHOOSE:
				String path = null;
				Uri origin = data.getData();
				String authority = origin.getAuthority();
				// A URI with an authority is resolved to a file path through the MediaStore DATA
				// column; a URI without one is read directly as a file path. Either way the path
				// goes to CropImageActivity, whose result returns as FLAG_HANDLEBACK.
				if (!TextUtils.isEmpty(authority)) {
					Cursor cursor = getContentResolver().query(origin,
							new String[] { MediaStore.Images.Media.DATA, },
							null, null, null);
					if (cursor == null) {
						IToast.toast(R.string.no_found);
						return;
					}
					if (!cursor.moveToFirst()
							|| cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						cursor.close();
						IToast.toast(R.string.no_found);
						return;
					}
					path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					Intent intent = new Intent(GjjInfoActivity.this,
							CropImageActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, FLAG_HANDLEBACK);
				} else {
					path = origin.getPath();
					Intent intent = new Intent(GjjInfoActivity.this,
							CropImageActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, FLAG_HANDLEBACK);
				}
				break;
			// 裁剪后的图片
			case FLAG_HANDLEBACK:
				// imgBZ is cleared, so getParams_2 reads this file and not an earlier camera photo.
				xzImgPath = data.getStringExtra("path");
				imgBZ = "";
				imgView.setImageBitmap(BitmapFactory.decodeFile(xzImgPath));
				pz = true;
				break;
			}
		}
	}

	// 读取图片属性：旋转的角度
	public static int readPictureDegree(String path) {
		// Maps the EXIF orientation to 90, 180 or 270 degrees. Any other tag value, or a read
		// failure, yields 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	// 旋转照片
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	// 对图片进行压缩，使用完后需要bitmap.recycle();
	public Bitmap revitionImageSize(Bitmap bt, int maxSize) {
		try {
			InputStream in = getInputStream(bt);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			// Finds the smallest power-of-two shrink that fits both sides within maxSize. For
			// example, 3000x2000 with maxSize 1000 gives shifts of 1500x1000 and then 750x500, so
			// scale is 2 and inSampleSize is 4.
			int scale = 0;
			while ((o.outWidth >> scale) > maxSize
					|| (o.outHeight >> scale) > maxSize) {
				scale++;
			}
			in = getInputStream(bt);
			o.inSampleSize = (int) Math.pow(2.0, scale);
			o.inJustDecodeBounds = false;
			return BitmapFactory.decodeStream(in, null, o);
		} catch (IOException e) {
			IToast.toast("获取图片错误,请重拍!");
			e.printStackTrace();
			return null;
		}
	}

	public InputStream getInputStream(Bitmap bt) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Re-encodes the bitmap as JPEG at quality 100 in memory, so each call costs a full
		// compression.
		bt.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	// 保存旋转后的图片
	private boolean saveBitmap(Bitmap bm) {
		// Overwrites the camera file at imgPath with a JPEG at quality 80. A failure while
		// writing, flushing or closing returns false.
		File jpegFile = new File(imgPath);
		FileOutputStream fout = null;
		try {
			jpegFile.createNewFile();
			fout = new FileOutputStream(jpegFile);
			bm.compress(Bitmap.CompressFormat.JPEG, 80, fout);
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (fout != null) {
					fout.flush();
					fout.close();
				}
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 上传核实图片对话框
	 */
	private void ShowLoading() {
		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setMessage("正在上传核实信息...");
		m_progressDlg.show();
	}

	/**
	 * 校验信息回传
	 */
	private List<NameValuePair> getParams_2() {
		// Runs on the upload thread. It returns null when obj lacks RYBH or RYWYH. DJR and DJDW
		// are null when the "policeInfo" preferences lack jyid or dwdm, and HCLY is always "08".
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		try {
			SharedPreferences sp = this.getSharedPreferences("policeInfo",
					Context.MODE_PRIVATE);
			nvp.add(new BasicNameValuePair("X", x));
			nvp.add(new BasicNameValuePair("Y", y));
			nvp.add(new BasicNameValuePair("ZJKH", card_num.getText()
					.toString()));
			nvp.add(new BasicNameValuePair("RYBH", obj.getString("RYBH")));
			nvp.add(new BasicNameValuePair("GLBH", obj.getString("RYWYH")));
			nvp.add(new BasicNameValuePair("HCLY", "08"));
			nvp.add(new BasicNameValuePair("DJR", sp.getString("jyid", null)));
			nvp.add(new BasicNameValuePair("DJDW", sp.getString("dwdm", null)));
			if (imgBZ.equals("pz")) {
				// The camera file or the cropped file is chosen by imgBZ and sent as a Base64
				// string in ZP.
				MyBase64 mb64 = new MyBase64(imgPath);
				nvp.add(new BasicNameValuePair("ZP", mb64.imageToBase64()));
			} else {
				MyBase64 mb64 = new MyBase64(xzImgPath);
				nvp.add(new BasicNameValuePair("ZP", mb64.imageToBase64()));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return nvp;
	}

	// 照片上传结果集回调
	Handler uploadPicHandler = new Handler() {
		public void handleMessage(Message msg) {

			m_progressDlg.dismiss();
			Boolean ok = msg.getData().getBoolean("result");
			if (ok) {
				// Only the camera file is removed, even when a cropped image was the one sent.
				new File(imgPath).delete();// 删除照片
				IToast.toast("核实图像采集成功！");
				clearView();
			} else {
				IToast.toast("核实图像采集失败！");
			}
		}
	};

	// 成功后清除显示内容
	private void clearView() {
		card_num.setText("");// 证件号码
		x_edit.setText("");// X坐标
		y_edit.setText("");// Y坐标
		imgView.setImageResource(R.drawable.mrtu);// 照片
		pz = false;
		imgBZ = "";
		// Restarts location so that a fresh fix refills X and Y for the next capture.
		mLocationClient.start();
	}

	/**
	 * 线程上传图片
	 */
	class UploadPicThread implements Runnable {
		public void run() {
			// 核实信息回传
			Message msg2 = new Message();
			Bundle bd2 = new Bundle();
			// A null response or an unparseable protobuf both report false. Otherwise the server's
			// Msg.getMessage decides success, and a message is sent in every case so the progress
			// dialog is always dismissed.
			byte entity[] = OptRequest
					.doPost(
							GetResource.getResource("servicesURL")
									+ "/shbj/insertShbjHQ.action",
							getParams_2(), GjjInfoActivity.this);
			if (entity != null) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(entity);
					bd2.putBoolean("result", msg.getMessage());
					msg2.setData(bd2);
				} catch (InvalidProtocolBufferException e) {
					bd2.putBoolean("result", false);
					msg2.setData(bd2);
					e.printStackTrace();
				}
			} else {
				bd2.putBoolean("result", false);
				msg2.setData(bd2);
			}
			uploadPicHandler.sendMessage(msg2);
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Six decimals are kept, so a latitude of 39.9042 becomes "39.904200". Longitude
				// goes to X and latitude to Y.
				lat = String.format("%.6f", location.getLatitude());
				lon = String.format("%.6f", location.getLongitude());
				x_edit.setText(lon);
				y_edit.setText(lat);
				// Stopping after the first fix keeps the captured coordinates from changing while
				// the user fills the rest of the form.
				mLocationClient.stop();
			} else {
				IToast.toast("当前设备获取GPS坐标失败！");
			}
		}
	}
}
