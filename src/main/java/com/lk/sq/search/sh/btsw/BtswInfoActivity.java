/*
 * Shows one person's record, passed in as a JSON extra, and uploads a verification entry for that
 * person: current coordinates, a card number and a photo. The photo comes from the camera, written
 * to imgPath, or from the gallery after a crop step, read back from xzImgPath. onActivityResult
 * sets pz and imgBZ to record which source was used. The verify button runs checkHsxx, which also
 * copies the coordinates into x and y. Only then does it start UploadPicThread, whose getParams_2
 * reads those fields, obj and the photo, and posts a boolean outcome to uploadPicHandler on the
 * main thread.
 */
package com.lk.sq.search.sh.btsw;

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
import com.lk.util.DateUtil;
import com.lk.util.GetResource;
import com.lk.util.MyBase64;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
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

public class BtswInfoActivity extends Activity {
	private ImageButton fhBtn;
	private TextView ry_t, msg_t,infoView;
	
	/**
	 * Filled by MyLocationListener with longitude into x_edit and latitude into y_edit, then read
	 * back by checkHsxx.
	 */
	private TextView x_edit,y_edit;
	/**
	 * x and y are assigned only in checkHsxx and sent by getParams_2; lat and lon hold the last
	 * fix formatted to six decimals.
	 */
	private String x, y,lat,lon;

	private EditText card_num;
	private Button hsBtn;
	private ImageView imgView;

	// 照片路径和拍照标记
	private String imgPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/gjhs.jpg";
	/**
	 * Becomes true once a camera shot or cropped image is shown; the verify button refuses to
	 * upload while it is false, and clearView resets it.
	 */
	private boolean pz = false;
	// 人员信息JSON字符串
	private String jsonStr;


	// ===================百度地图服务====================//
	public LocationClient mLocationClient = null;
	/**
	 * Created with the activity so the same instance is registered in initData and unregistered in
	 * onDestroy.
	 */
	public BDLocationListener myListener = new MyLocationListener();

	// =================相册选择和裁剪返回标记===================//
	private static final int FLAG_CHOOSE = 1;
	private static final int FLAG_HANDLEBACK = 2;

	// 选择的图片路径，拍照标记
	private String xzImgPath = "";
	/**
	 * "pz" makes getParams_2 encode the camera file at imgPath; any other value makes it encode
	 * xzImgPath.
	 */
	private String imgBZ = "";
	// 标记（cx为查询）
	private String bs;
	private Intent intent;
	/**
	 * Stays null when the JSON extra is missing, empty or fails to parse, and checkHsxx then
	 * blocks the upload.
	 */
	private JSONObject obj=null;
	private LinearLayout xxhsLayout;
	//自定义进度条
	private ProgressDialog m_progressDlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_hsxx_info);

		super.setTitle("详细信息");
		initData();
	}

	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	// ===================初始化数据=======================//
	private void initData() {
		//获取传入的人员信息
		intent = getIntent();
		jsonStr = intent.getStringExtra("jsons");
		bs = intent.getStringExtra("bs");
		//初始化组件
		xxhsLayout=(LinearLayout) findViewById(R.id.xxhsLayout);
		// The verification section is hidden when the "bs" extra equals "cx" and shown for every
		// other value.
		if(bs.equals("cx")){
			xxhsLayout.setVisibility(View.GONE);
		}else{
			xxhsLayout.setVisibility(View.VISIBLE);
		}
		infoView=(TextView) findViewById(R.id.infoView);
		infoView.setText("资格证信息");
		hsBtn = (Button) findViewById(R.id.hsBtn);
		ry_t = (TextView) findViewById(R.id.ryxxView);
		msg_t = (TextView) findViewById(R.id.qtxxView);
		card_num = (EditText) findViewById(R.id.card_num);
		x_edit = (TextView) findViewById(R.id.zb_x);
		y_edit = (TextView) findViewById(R.id.zb_y);
		imgView = (ImageView) findViewById(R.id.img_hs);
		// ====================地图服务================//
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// The listener stops the client after its first non-null fix, so these options govern a
		// single reading per start.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// 返回事件
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);
		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// ==============核实按钮事件===============//
		hsBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP triggers the work; returning true consumes every touch event, so
				// the button's normal click handling never runs.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (checkHsxx()) {
						if (pz) {
							ShowLoading();
							// The network call runs off the main thread; the progress dialog shown
							// just before is dismissed by uploadPicHandler.
							new Thread(new UploadPicThread()).start();
						} else
							IToast.toast("图像不能为空！");
					}
				}
				return true;
			}
		});

		// =======核实img拍照或从相册选取事件===========//
		imgView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					CustomDialog.Builder builder = new CustomDialog.Builder(
							BtswInfoActivity.this);
					builder.setMessage("选择获取照片方式");
					builder.setTitle("提示");
					builder.setPositiveButton("现场拍照",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// The camera writes the full-size image straight to imgPath,
									// which request code 3 in onActivityResult decodes.
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(imgPath)));
									startActivityForResult(intent, 3);
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("选择图片",
							new android.content.DialogInterface.OnClickListener() {
								@Override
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
					builder.create().show();
				}
				return true;
			}
		});

		// ===============执行查询返回事件================//
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				 // obj is assigned before any key is read, so if a later getString throws, obj
				 // stays set while the text views are left unfilled.
				 obj = new JSONObject(jsonStr);
				StringBuffer sb = new StringBuffer();
				sb.append("姓名：").append(obj.getString("XM")).append("\n");
				sb.append("性别：").append(obj.getString("XB")).append("\n");
				sb.append("身份证：").append(obj.getString("ZJHM")).append("\n");
				ry_t.setText(sb.toString());
				StringBuilder qtsb = new StringBuilder();
				qtsb.append("单位名称：").append(obj.getString("DWMC")).append("\n");
				qtsb.append("上网开始时间：")
						.append(Validate.isNull(DateUtil.getRyRq(obj
								.getString("SWKSSJ")))).append("\n");
				qtsb.append("下网时间：")
						.append(Validate.isNull(DateUtil.getRyRq(obj
								.getString("XWSJ"))));
				msg_t.setText(qtsb.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else{
			IToast.toast("暂无该人员此项背景关联信息");
		}
	}

	// 核实坐标---不能为空
	private boolean checkHsxx() {
		// These fields are stored here because getParams_2 reads them later on the worker thread,
		// not from the views.
		x = x_edit.getText().toString();
		y = y_edit.getText().toString();
		if (obj == null) {
			IToast.toast("暂无该人员此项背景关联信息");
			return false;
		}
		if (x == null || x.trim().length() < 1) {
			IToast.toast("坐标X不能为空！");
			return false;
		}
		if (y == null || y.trim().length() < 1) {
			IToast.toast("坐标Y不能为空！");
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, gallery or crop activity leaves the current image and flags
		// unchanged.
		if (resultCode == Activity.RESULT_CANCELED)
			return;
		// Code 3 is handled outside the switch because the camera may return null data when
		// EXTRA_OUTPUT is set; the switch below has no case for 3.
		if (requestCode == 3) {
			try {
				BitmapUtils bu = new BitmapUtils();
				bu.overrideImage(imgPath);
				Bitmap bm = BitmapFactory.decodeFile(imgPath);
				imgView.setImageBitmap(bm);
				pz = true;
				imgBZ = "pz";
			} catch (Exception ex) {
				IToast.toast("拍照出现错误，请重试！");
			}
		}

		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			// ===================相册选择图片，并跳入修剪头像Activity===================//
			case FLAG_CHOOSE: {
				Uri uri = data.getData();
				String authority = uri.getAuthority();
				String path;
				// A URI with an authority is resolved through the content resolver to a file path
				// in the DATA column; a URI without one is taken to be a file URI and its path is
				// used directly.
				if (!TextUtils.isEmpty(authority)) {
					Cursor cursor = this.getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA }, null,
							null, null);
					if (null == cursor) {
						IToast.toast(R.string.no_found);
						return;
					}
					// 跳转，修剪头像
					if (!cursor.moveToFirst()
							|| cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						cursor.close();
						IToast.toast(R.string.no_found);
						return;
					}
					path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					Intent intent1 = new Intent(BtswInfoActivity.this,
							CropImageActivity.class);
					intent1.putExtra("path", path);
					startActivityForResult(intent1, FLAG_HANDLEBACK);
				} else {
					Intent intent1 = new Intent(BtswInfoActivity.this,
							CropImageActivity.class);
					intent1.putExtra("path", uri.getPath());
					startActivityForResult(intent1, FLAG_HANDLEBACK);
				}
				break;
			}
			// 修剪头像后返回显示到ImageView
			case FLAG_HANDLEBACK: {
				// The crop activity returns the path of its output; clearing imgBZ makes the
				// upload encode this file instead of the camera file.
				xzImgPath = data.getStringExtra("path");
				imgBZ = "";
				Bitmap bm = BitmapFactory
						.decodeFile(xzImgPath);
				imgView.setImageBitmap(bm);
				pz = true;
				break;
			}
			}
		}

	}

	
	
	// ==========================旋转拍照修改=======================//
	/** 读取照片旋转角度 */
	public static int readPictureDegree(String path) {
		// 0 is returned for normal or unrecognised orientations and when the EXIF data cannot be
		// read.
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

	/** * 旋转图片 * @param angle 旋转角度 * @param bitmap 位图文件 * @return Bitmap 旋转后的Bitmap */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// For 90 degrees the output swaps dimensions, so a 640x480 bitmap comes back as 480x640.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	// =======================尺寸裁剪==========================//
	public Bitmap revitionImageSize(Bitmap mBitmap, int size) {
		InputStream temp = null;
		Bitmap bitmap = null;
		try {
			int sampleSize = 0;
			temp = getInputStream(mBitmap);
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			// Only the bounds are decoded in this pass; the stream is then used up, so a fresh one
			// is built for the real decode.
			BitmapFactory.decodeStream(temp, null, option);
			temp.close();

			// The loop finds the smallest power-of-two shift that brings both sides within size,
			// e.g. 3000x2000 with size 800 gives shifts 3000, 1500, 750, so sampleSize is 2 and
			// inSampleSize becomes 4.
			while (option.outWidth >> sampleSize > size
					|| option.outHeight >> sampleSize > size) {
				sampleSize++;
			}
			temp = getInputStream(mBitmap);
			option.inSampleSize = (int) Math.pow(2.0D, sampleSize);
			option.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeStream(temp, null, option);
		} catch (IOException e) {
			IToast.toast("获取图片错误,请重拍!");
			e.printStackTrace();
		}

		return bitmap;
	}

	public InputStream getInputStream(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The bitmap is re-encoded as JPEG at quality 100 into memory so BitmapFactory can decode
		// it again as a stream.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());

	}

	// ==========================照片质量压缩========================//
	private boolean saveBitmap(Bitmap bm) {
		// Writes over the camera file at imgPath.
		File f = new File(imgPath);
		FileOutputStream out = null;
		try {
			f.createNewFile();
			out = new FileOutputStream(f);
		} catch (Exception e1) {
			return false;
		}

		try {
			// JPEG quality 80; a return in the finally block replaces this true with false if
			// flushing or closing fails.
			bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				return false;
			}
		}
	}

	// 自定义进度条
			private void ShowLoading() {
				m_progressDlg = new ProgressDialog(this);
				m_progressDlg.setMessage("正在上传核实信息...");
				m_progressDlg.show();
			}
	// =======================根据参数和路径上传图片=======================//
	class UploadPicThread implements Runnable {
		@Override
		public void run() {
			// The outcome is carried as boolean "result" in the message bundle; any failure path
			// stores false.
			Message msg = new Message();
			Bundle serviceBundle = new Bundle();
			// A null response from doPost is treated as a failed upload.
			byte[] call = OptRequest.doPost(GetResource
					.getResource("servicesURL") + "/shbj/insertShbjHQ.action",
					getParams_2(), BtswInfoActivity.this);
			if (call != null) {
				try {
					Info.Msg msg2 = Info.Msg.parseFrom(call);
					// The protobuf reply's message field is used directly as the success flag.
					serviceBundle.putBoolean("result", msg2.getMessage());
					msg.setData(serviceBundle);
				} catch (InvalidProtocolBufferException e) {
					serviceBundle.putBoolean("result", false);
					msg.setData(serviceBundle);
					e.printStackTrace();
				}
			} else {
				serviceBundle.putBoolean("result", false);
				msg.setData(serviceBundle);
			}
			uploadPicHandler.sendMessage(msg);

		}

	}

	Handler uploadPicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the activity on the main thread, so dismissing the
			// dialog and showing toasts here run on the UI thread.
			m_progressDlg.dismiss();
			Boolean result = msg.getData().getBoolean("result");
			if (result) {
				// Only the camera file is deleted on success; a cropped image at xzImgPath is left
				// in place.
				new File(imgPath).delete();
				IToast.toast("核实图像采集成功！");
				clearView();

			} else
				IToast.toast("核实图像采集失败！");
		}
	};

	private List<NameValuePair> getParams_2() {
		List<NameValuePair> nvps = null;
		try {
			nvps = new ArrayList<NameValuePair>();
			// Missing preference keys give null values, which are still added as parameters.
			SharedPreferences sharedData = getSharedPreferences("policeInfo", MODE_PRIVATE);
			nvps.add(new BasicNameValuePair("X", x));
			nvps.add(new BasicNameValuePair("Y", y));
			nvps.add(new BasicNameValuePair("ZJKH", card_num.getText()
					.toString()));//资格证账号
			nvps.add(new BasicNameValuePair("RYBH", obj.getString("RYBH")));//人员标号
			nvps.add(new BasicNameValuePair("GLBH", obj.getString("RYWYH")));// 关联编号
			nvps.add(new BasicNameValuePair("HCLY", "10"));
			nvps.add(new BasicNameValuePair("DJR", sharedData.getString(
					"jyid", null)));
			nvps.add(new BasicNameValuePair("DJDW", sharedData.getString(
					"dwdm", null)));
			// The photo is read from disk and base64-encoded here, on the upload thread rather
			// than the UI thread.
			if (imgBZ.equals("pz")) {
				MyBase64 mb = new MyBase64(imgPath);
				nvps.add(new BasicNameValuePair("ZP", mb.imageToBase64()));
			} else {
				MyBase64 mb = new MyBase64(xzImgPath);
				nvps.add(new BasicNameValuePair("ZP", mb.imageToBase64()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return nvps;
	}

	// --------------------- 清空界面---------------------//
	private void clearView() {
		card_num.setText("");
		x_edit.setText("");
		y_edit.setText("");
		imgView.setImageResource(R.drawable.mrtu);
		pz = false;
		imgBZ = "";
		// Restarting the client refills the cleared coordinate fields with a new fix for the next
		// entry.
		mLocationClient.start();
	}

	// ===================构造百度地图服务内部类======================//
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (null != location) {
				lat = String.format("%.6f", location.getLatitude());
				lon = String.format("%.6f", location.getLongitude());
				x_edit.setText(lon);
				y_edit.setText(lat);
				// Stopping after the first fix keeps the coordinates fixed until clearView starts
				// the client again.
				mLocationClient.stop();
			} else {
				// The coordinate fields keep their previous text, so checkHsxx still blocks the
				// upload while they are empty.
				IToast.toast("当前设备获取GPS坐标失败！");
			}
		}
	}
}
