/*
 * Shows one person's record, passed as JSON in the launching intent, and in check mode collects a
 * photo, an ID card number and device coordinates and posts them to a server. initData parses the
 * JSON into obj, fills two text views, starts the Baidu location client whose listener writes
 * longitude and latitude into the coordinate fields, and wires the buttons. Tapping the image
 * offers camera or gallery, and onActivityResult records the outcome in pz, imgBZ and xzImgPath.
 * The check button, once obj, coordinates and a photo exist, shows a progress dialog and runs
 * UploadPicThread, which builds the form with getParams_2 and hands a boolean result to
 * uploadPicHandler on the main thread.
 */
package com.lk.sq.search.sh.cjr;

import android.app.Activity;
import android.app.ProgressDialog;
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

public class CjrInfoActivity extends Activity {

	private Intent intent;
	private ImageButton fhBtn;
	private Button hsBtn;
	private String bs;
	private String jsonStr;

	private TextView ry_t, msg_t;

	// 核实
	private EditText card_num;
	private TextView x_edit, y_edit;
	private ImageView imgView;
	private static final int FLAG_CHOOSE = 1;
	private static final int FLAG_HANDLEBACK = 2;
	/**
	 * Fixed file in the external storage root that the camera writes to; it is deleted after a
	 * successful upload.
	 */
	private String imgPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/gjhs.jpg";
	/**
	 * Set true only once a camera shot or a cropped gallery image is shown; the check button
	 * refuses to upload while it is false, and clearView resets it.
	 */
	private boolean pz = false;
	private LinearLayout xxhsLayout;
	// 定位信息
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private ProgressDialog m_progressDlg;

	private String xzImgPath = "";
	private String imgBZ = ""; // 区分是拍照还是选择，拍照后Path路径不一样
	/**
	 * x holds longitude and y latitude, copied from the coordinate fields by checkHsxx just before
	 * upload.
	 */
	private String x, y, lat, lon;

	private TextView infoView;
	/**
	 * Stays null when no JSON was passed or parsing failed, which makes the check button show the
	 * no-information toast instead of uploading.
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
		// Stopping the client here keeps location callbacks from writing into the views of a
		// finished activity.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	private void initData() {
		intent = this.getIntent();
		jsonStr = intent.getStringExtra("jsons");
		bs = intent.getStringExtra("bs");

		xxhsLayout = (LinearLayout) findViewById(R.id.xxhsLayout);
		// When bs is "cx" the check section is hidden and only the record is shown; any other
		// value shows the check inputs.
		if (bs.equals("cx")) {
			xxhsLayout.setVisibility(View.GONE);
		} else {
			xxhsLayout.setVisibility(View.VISIBLE);// 核实
		}

		infoView = (TextView) findViewById(R.id.infoView);
		infoView.setText("残疾信息");
		hsBtn = (Button) findViewById(R.id.hsBtn);
		ry_t = (TextView) findViewById(R.id.ryxxView);
		msg_t = (TextView) findViewById(R.id.qtxxView);

		card_num = (EditText) findViewById(R.id.card_num);
		x_edit = (TextView) findViewById(R.id.zb_x);
		y_edit = (TextView) findViewById(R.id.zb_y);
		imgView = (ImageView) findViewById(R.id.img_hs);
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);

		// 初始化定位
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		// bd09ll makes the fix come back as Baidu latitude and longitude, which the listener
		// formats into the coordinate fields.
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option);
		// 启动定位
		mLocationClient.start();

		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		hsBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Only ACTION_UP triggers the checks; returning true consumes every touch event,
				// so no separate click handling runs.
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					if (obj == null) {
						IToast.toast("暂无该人员此项背景关联信息");
					} else if (checkHsxx()) { // 检查填写信息是否正确
						if (pz) {
							ShowLoading(); // 显示进度条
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
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					CustomDialog.Builder builder = new CustomDialog.Builder(
							CjrInfoActivity.this);
					builder.setMessage("选择获取照片方式");
					builder.setTitle("提示");
					builder.setPositiveButton("现场拍照",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The camera writes straight to imgPath through EXTRA_OUTPUT,
									// so onActivityResult reads the file rather than the returned
									// intent.
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(imgPath)));
									startActivityForResult(intent, 3);
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("选择图片",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_PICK);
									intent.setType("image/*");
									startActivityForResult(intent,
											FLAG_CHOOSE);
									dialog.dismiss();
								}
							});

					// 创建显示框
					builder.create().show();
				}
				return true;
			}
		});

		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				// obj is assigned before any getString call, so if a key such as CJZH is missing
				// the catch leaves later text unset but the check button still works.
				obj = new JSONObject(jsonStr);
				// 人员信息
				StringBuffer sb = new StringBuffer(0).append("姓名：").append(obj.getString("XM"))
						.append("\n").append("身份证：").append(obj.getString("SFZH"))
						.append("\n").append("性别：").append(GetResource.getResource("person/", "xb.properties",obj.getString("XB")))
						.append("\n").append("现住址：").append(obj.getString("XZZ"));
				ry_t.setText(sb.toString());

				StringBuilder sbu = new StringBuilder(0).append("残疾证号：").append(obj.getString("CJZH"))
						.append("\n").append("残疾类型：").append(GetResource.getResource("person/", "cjlx.properties", obj.getString("CJLB")))
						.append("\n").append("残疾等级：").append(obj.getString("CJDJ"))
						.append("\n").append("联系方式：").append(obj.getString("LXFS"));
				msg_t.setText(sbu.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			IToast.toast("暂无该人员此项背景关联信息");
		}
		
	}

	/**
	 * Both fields must hold at least one non-space character; X is tested first, so with both
	 * empty only the X toast appears.
	 */
	private boolean checkHsxx() {
		x = x_edit.getText().toString();
		y = y_edit.getText().toString();
		if (x != null && x.trim().length() >= 1) {
			if (y != null && y.trim().length() >= 1) {
				return true;
			} else {
				IToast.toast("坐标Y不能为空！");
				return false;
			}
		} else {
			IToast.toast("坐标X不能为空！");
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or picker returns here before any state changes, so pz keeps its
		// previous value.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		// The camera branch does not require data to be non-null, since with EXTRA_OUTPUT the
		// result intent may carry nothing; any exception while loading the file leaves pz
		// unchanged.
		if (requestCode == 3) {
			try {
				BitmapUtils bu = new BitmapUtils();
				bu.overrideImage(imgPath);
				imgView.setImageBitmap(BitmapFactory.decodeFile(imgPath));
				pz = true;
				imgBZ = "pz";
			} catch (Exception e) {
				IToast.toast("拍照出现错误，请重试！");
			}

		}

		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case FLAG_CHOOSE:
				Uri uri = data.getData();
				// A URI with an authority is a content URI and is resolved to a file path through
				// the MediaStore DATA column; without one the URI path is passed to the crop
				// screen directly.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver().query(uri,new String[] { MediaStore.Images.Media.DATA },null, null, null);
					if (null == cursor) {
						IToast.toast(R.string.no_found);
						return;
					}
					// An empty cursor or a missing DATA column aborts with a not-found toast,
					// closing the cursor first.
					if (!cursor.moveToFirst()
							|| cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						cursor.close();
						IToast.toast(R.string.no_found);
						return;
					}
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, FLAG_HANDLEBACK);
				} else {
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, FLAG_HANDLEBACK);
				}
				break;
			// The crop screen returns the final file path. imgBZ is cleared here, so the upload
			// sends xzImgPath.
			case FLAG_HANDLEBACK:
				xzImgPath = data.getStringExtra("path");
				imgView.setImageBitmap(BitmapFactory.decodeFile(xzImgPath));
				pz = true;
				imgBZ = "";
				break;
			}
		}
	}

	/**
	 * Maps the EXIF orientation tag to a clockwise angle of 0, 90, 180 or 270; flipped or
	 * transposed orientations and unreadable files give 0.
	 */
	public static int readPictureDegree(String path) {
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

	/**
	 * Returns a new bitmap drawn through a rotation matrix with filtering on; the input bitmap is
	 * left as is.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Bitmap returnBm = null;
		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 将原始图片按照旋转矩阵进行旋转，获得新的图片
		returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return returnBm;
	}

	/**
	 * Finds the smallest power of two that brings both sides within size. For 1600 by 1200 with
	 * size 400, i reaches 2 because 400 and 300 fit, so inSampleSize is 4. The first stream is
	 * consumed by the bounds-only decode, so a fresh one is built for the real decode; null is
	 * returned on an IO error.
	 */
	public Bitmap revitionImageSize(Bitmap bitmap, int size) {

		try {
			InputStream in = getInputStream(bitmap);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int i = 0;
			while (true) {
				if ((options.outWidth >> i <= size)
						&& (options.outHeight >> i <= size)) {
					break;
				}
				i += 1;
			}
			in = getInputStream(bitmap);
			options.inSampleSize = (int) Math.pow(2.0D, i);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			IToast.toast("获取图片错误,请重拍!");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 先压缩为JPEG，再获取流
	 */
	public InputStream getInputStream(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * Writes the bitmap as JPEG quality 80 to imgPath; returns false if creating or writing the
	 * file throws, or if flush or close fails.
	 */
	private boolean saveBitmap(Bitmap bitmap) {
		File file = new File(imgPath);
		FileOutputStream fos = null;
		boolean saved = false;
		try {
			file.createNewFile();
			fos = new FileOutputStream(file);
			// 把位图输出到指定的文件中
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			saved = true;
		} catch (Exception e) {
			saved = false;
		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
				return false;
			}
		}
		return saved;
	}

	/**
	 * 上传核实人员信息至服务器
	 *
	 */
	class UploadPicThread implements Runnable {

		@Override
		public void run() {
			// The POST runs on this worker thread and only the boolean outcome crosses to the main
			// thread, because views can be touched only by uploadPicHandler.
			Message message = new Message();
			Bundle bundle = new Bundle();
			byte[] bt = OptRequest.doPost(GetResource.getResource("servicesURL")+ "/shbj/insertShbjHQ.action", getParams_2(),CjrInfoActivity.this);
			// A null response or an unparseable protobuf body both become result false, so the
			// handler always receives a result key.
			if (bt != null) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(bt);
					boolean result = msg.getMessage();
					bundle.putBoolean("result", result);
					message.setData(bundle);
				} catch (InvalidProtocolBufferException e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					e.printStackTrace();
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
			}
			uploadPicHandler.sendMessage(message);
		}
	}

	/**
	 * Created in a field initializer while the activity is built on the main thread, so the
	 * handler runs its messages there.
	 */
	Handler uploadPicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismisses the dialog created by ShowLoading just before the upload thread started.
			m_progressDlg.dismiss();
			boolean result = msg.getData().getBoolean("result");
			if (Boolean.valueOf(result)) {
				// On success the camera file is removed even when a gallery image was sent, then
				// the form is cleared for the next check.
				new File(imgPath).delete(); // 删除本地图片
				IToast.toast("核实图像采集成功！");
				clearView();
			} else {
				IToast.toast("核实图像采集失败！");
			}
		}
	};

	private void ShowLoading() {
		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setMessage("正在上传核实信息...");
		m_progressDlg.show();
	}

	private List<NameValuePair> getParams_2() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		try {
			// Officer id and unit code come from the policeInfo preferences; if absent the pairs
			// carry null values.
			SharedPreferences sp = this.getSharedPreferences("policeInfo", MODE_PRIVATE);

			nameValuePairs.add(new BasicNameValuePair("X", x));
			nameValuePairs.add(new BasicNameValuePair("Y", y));
			nameValuePairs.add(new BasicNameValuePair("ZJKH", card_num.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("RYBH", obj.getString("RYBH")));
			// GLBH is taken from the RYWYH key of the record, while RYBH is sent under its own
			// name.
			nameValuePairs.add(new BasicNameValuePair("GLBH", obj.getString("RYWYH")));
			nameValuePairs.add(new BasicNameValuePair("HCLY", "09")); // 核查来源
			nameValuePairs.add(new BasicNameValuePair("DJR", sp.getString("jyid",null)));
			nameValuePairs.add(new BasicNameValuePair("DJDW", sp.getString("dwdm",null)));
			// imgBZ picks the photo source: "pz" after a camera shot sends imgPath, otherwise the
			// cropped file in xzImgPath is sent, both Base64 encoded.
			if (imgBZ.equals("pz")) {
				nameValuePairs.add(new BasicNameValuePair("ZP",new MyBase64(imgPath).imageToBase64()));
			} else {
				nameValuePairs.add(new BasicNameValuePair("ZP",new MyBase64(xzImgPath).imageToBase64()));
			}
			return nameValuePairs;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 清空界面信息
	private void clearView() {
		card_num.setText("");
		x_edit.setText("");
		y_edit.setText("");
		imgView.setImageResource(R.drawable.mrtu);
		pz = false;
		imgBZ = "";
		// The listener stops the client after its first fix, so restarting it here refills the
		// coordinate fields for the next check.
		mLocationClient.start();
	}

	/**
	 * 实现定位回调接口的监听器
	 *
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			if (bdLocation != null) {
				// Coordinates are rounded to six decimals, so a latitude of 39.9087654 becomes
				// "39.908765"; longitude goes to X and latitude to Y.
				lat = String.format("%.6f", bdLocation.getLatitude());
				lon = String.format("%.6f", bdLocation.getLongitude());
				x_edit.setText(lon);
				y_edit.setText(lat);
				// Stops after the first fix, so the coordinate fields are filled once per check.
				mLocationClient.stop();
			} else {
				// The client keeps running after a null fix, so a later callback can still fill
				// the fields.
				IToast.toast("当前设备获取GPS坐标失败！");
			}
		}
	}

}
