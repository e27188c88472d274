/*
 * Shows one person's record, passed as a JSON string in the "jsons" intent extra, and lets the
 * user upload a coordinate and photo check for that record. initData parses the JSON into obj,
 * fills two text views, and starts a Baidu LocationClient whose listener writes longitude and
 * latitude into the X and Y views. A photo comes either from the camera into imgPath, or from the
 * gallery through CropImageActivity into xzImgPath; pz and imgBZ record which one is current.
 * Releasing the submit button checks obj, the coordinates and pz, then posts the form on a worker
 * thread, which reports back to uploadPicHandler on the main thread.
 */
package com.lk.sq.search.sh.tx;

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

public class TxInfoActivity extends Activity {

	private TextView infoView;
	private Button hsBtn;
	private LinearLayout xxhsLayout;
	private TextView ry_t;
	private TextView msg_t;
	private EditText card_num;
	/**
	 * Filled with the longitude by MyLocationListener; checkHsxx copies its text into x for the
	 * upload.
	 */
	private TextView x_edit;
	/**
	 * Filled with the latitude by MyLocationListener; checkHsxx copies its text into y.
	 */
	private TextView y_edit;
	private ImageView imgView;
	private ImageButton fhBtn;

	private Intent intent;
	private String jsonStr;
	/**
	 * Only the exact value "cx" hides the verification layout; any other value shows it.
	 */
	private String bs;

	private ProgressDialog m_progressDlg;

	private static final int FLAG_CHOOSE = 1;
	private static final int FLAG_HANDLEBACK = 2;
	/**
	 * Fixed file in the external storage root that the camera writes to; it is uploaded when imgBZ
	 * is "pz" and deleted after any successful upload.
	 */
	private String imgPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/gjhs.jpg";

	/**
	 * Set true once an image has been shown by either the camera or the crop path; submit refuses
	 * to upload while it is false, and clearView resets it.
	 */
	private boolean pz = false;

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private String lon;
	private String lat;
	private String x, y;
	/**
	 * Path returned by CropImageActivity; uploaded whenever imgBZ is not "pz".
	 */
	private String xzImgPath = "";
	/**
	 * "pz" after a camera capture, "" after a crop or a clear; getParams_2 picks the upload file
	 * from this.
	 */
	private String imgBZ = "";
	/**
	 * Stays null when the extra is missing, empty or unparsable; submit then only shows a toast.
	 */
	private JSONObject obj = null;
	
	/**
	 * Created on the main thread, so handleMessage runs there and may dismiss the dialog and touch
	 * views. A missing "result" key reads as false.
	 */
	Handler uploadPicHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// 关闭上传进度框
			m_progressDlg.dismiss();

			if (Boolean.valueOf(msg.getData().getBoolean("result"))) {
				// Removes the camera file even when the uploaded image was the cropped one;
				// xzImgPath's file is left in place.
				new File(imgPath).delete();
				IToast.toast("核实图像采集成功！");
				clearView();
			}else{
				IToast.toast("核实图像采集失败！");
			}
		}
	};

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
			// Unregisters before stopping so that no later fix reaches the listener once the
			// activity is gone.
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	private void initData() {

		intent = getIntent();
		jsonStr = intent.getStringExtra("jsons");
		bs = intent.getStringExtra("bs");

		xxhsLayout = (LinearLayout) findViewById(R.id.xxhsLayout);
		if (bs.equals("cx")) {
			xxhsLayout.setVisibility(View.GONE);
		} else {
			xxhsLayout.setVisibility(View.VISIBLE);
		}

		// 标题
		infoView = (TextView) findViewById(R.id.infoView);
		infoView.setText("残疾信息");

		hsBtn = (Button) findViewById(R.id.hsBtn);
		ry_t = (TextView) findViewById(R.id.ryxxView);
		msg_t = (TextView) findViewById(R.id.qtxxView);
		card_num = (EditText) findViewById(R.id.card_num);
		x_edit = (TextView) findViewById(R.id.zb_x);
		y_edit = (TextView) findViewById(R.id.zb_y);

		imgView = (ImageView) this.findViewById(R.id.img_hs);

		// 返回按钮
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);

		// Location starts before the JSON is parsed; the X and Y views fill asynchronously once
		// the first fix arrives.
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option);
		mLocationClient.start();

		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TxInfoActivity.this.finish();

			}
		});

		// 上传核实信息
		hsBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only on finger release and returns true for every event, so no click
				// listener would fire. Checks run in order: record present, then coordinates, then
				// image.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 校验坐标
					if (obj == null) {
						IToast.toast("暂无该人员此项背景关联信息");
					} else if (checkHsxx()) {
						if (pz) {
							ShowLoading();
							// The post runs off the main thread; its outcome comes back through
							// uploadPicHandler, which also closes the dialog opened just before.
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
					CustomDialog.Builder ad = new CustomDialog.Builder(
							TxInfoActivity.this);
					ad.setMessage("选择获取照片方式");
					ad.setTitle("提示");
					ad.setPositiveButton("现场拍照",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface d, int arg1) {
									// With EXTRA_OUTPUT the camera writes the full image to
									// imgPath, so onActivityResult reads the file rather than the
									// returned intent.
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);

									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(imgPath)));

									// Request code 3 marks a camera capture. It must differ from
									// FLAG_CHOOSE and FLAG_HANDLEBACK.
									startActivityForResult(intent, 3);
									d.dismiss();
								}
							});
					ad.setNegativeButton("选择图片",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

		                            Intent intent = new Intent();
		                            // The picked image returns as FLAG_CHOOSE and is then passed
		                            // to the crop activity.
		                            intent.setAction(Intent.ACTION_PICK);  
		                            intent.setType("image/*");
		                            startActivityForResult(intent, FLAG_CHOOSE);
									dialog.dismiss();
								}
							});
					ad.create().show();
				}
				return true;
			}
		});

		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				// obj is assigned before the keys are read, so a record missing a display key
				// still enables upload; a text view whose append chain threw is left unchanged.
				obj = new JSONObject(jsonStr);
				StringBuffer mssb = new StringBuffer(0);
				mssb.append("姓名：").append(obj.getString("CZRXM"))  
						.append("\n").append("身份证：")
						.append(obj.getString("SFZH")).append("\n")
						.append("住址：").append(obj.getString("LXDZ"));
				ry_t.setText(mssb.toString());

				StringBuilder sql = new StringBuilder(0);
				sql.append("运营商：").append(obj.getString("YYSMC"))
						.append("\n").append("电话号码：")
						.append(obj.getString("LXDH")).append("\n")
						.append("工作单位：").append(obj.getString("GZDW"));
				msg_t.setText(sql.toString());

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}else{
			IToast.toast("暂无该人员此项背景关联信息");
		}
	}

	/**
	 * 
	 * 核实坐标是否填写
	 * 
	 * @return boolean
	 */
	private boolean checkHsxx() {

		// Stored in fields because getParams_2 reads x and y later on the upload thread, so this
		// check must run before the thread starts. Text of only spaces is rejected by the trim.
		x = x_edit.getText().toString();
		y = y_edit.getText().toString();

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

		// 如果取返回码是0，说明意外终止了，没有正确的取得 本地或者拍照的路径
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		// 处理拍照结果
		if (requestCode == 3) {
			try {

				new BitmapUtils().overrideImage(imgPath);
				imgView.setImageBitmap(BitmapFactory.decodeFile(imgPath));
				pz = true;
				imgBZ = "pz";
			} catch (Exception e) {
				IToast.toast("拍照出现错误，请重试！");
			}
		}
		
		// -1 is RESULT_OK. Request code 3 matches no case below, so a camera result does nothing
		// more here.
		if (resultCode == -1 && data != null) {
			String realPath;
			Uri uri;
			switch (requestCode) {
			case FLAG_CHOOSE:
				uri = data.getData();
				// A URI with an authority is resolved to a file path through the MediaStore DATA
				// column; one without an authority uses its own path. Both paths then go to the
				// crop activity.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					// A null cursor, an empty cursor or a missing DATA column each end with a
					// toast and no crop.
					if (null == cursor) {
						IToast.toast(R.string.no_found);
						return;
					}
					// 获取图片路径
					if (!cursor.moveToFirst()
							|| cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						cursor.close();
						IToast.toast(R.string.no_found);
						return;
					}
					realPath = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA)); 
					cursor.close();
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", realPath);
					startActivityForResult(intent, FLAG_HANDLEBACK);
				} else {
					realPath = uri.getPath();
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", realPath);
					startActivityForResult(intent, FLAG_HANDLEBACK);
				}
				break;
			case FLAG_HANDLEBACK:
				// The crop activity hands back the path of its output file in the "path" extra.
				realPath = data.getStringExtra("path");
				xzImgPath = realPath;
				Bitmap bm = BitmapFactory.decodeFile(realPath);

				imgView.setImageBitmap(bm);
				// imgBZ is cleared here, which is how the upload chooses xzImgPath over the
				// camera file.
				imgBZ = "";
				pz = true;
				break;
			}
		}
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 */
	public static int readPictureDegree(String path) {
		// Maps the EXIF orientation to degrees, for example ORIENTATION_ROTATE_90 gives 90. Any
		// other value, or an IOException while reading, gives 0.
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
	 * 旋转图片
	 * 
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// For 90 or 270 degrees the new bitmap has width and height swapped, so 400x300 becomes
		// 300x400.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * 压缩图片
	 * 
	 * @param bm
	 *            : 原图片
	 * @param pxSize
	 *            : 宽高的最大像素
	 * @return Bitmap
	 */
	public Bitmap revitionImageSize(Bitmap bm, int pxSize) {
		// Finds the smallest shift i at which both sides fit within pxSize, then decodes with
		// sample size 2^i. For a 3000x2000 image and pxSize 800: i=1 gives 1500, i=2 gives 750 and
		// 500, so the sample size is 4 and the result is about 750x500.
		int MAX_SIZE = pxSize;
		try {
			InputStream in = getInputStream(bm);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 在缩放之前获取图片的原始尺寸（采样的数据）options的返回值有原数据
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this only fills outWidth and outHeight and returns no
			// bitmap.
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int i = 0;
			while (true) {
				if ((options.outWidth >> i <= MAX_SIZE)
						&& (options.outHeight >> i <= MAX_SIZE)) {
					break;
				}
				i += 1;
			}
			in = getInputStream(bm);
			// BitmapFactory的options设置上采样比例
			options.inSampleSize = (int) Math.pow(2.0D, i);
			// 重新获取缩小的图片
			options.inJustDecodeBounds = false;

			return BitmapFactory.decodeStream(in, null, options);

		} catch (IOException e) {
			IToast.toast("获取图片错误,请重拍!");
			e.printStackTrace();
		}
		return null;

	}

	public InputStream getInputStream(Bitmap bm) {
		// Recompresses the whole bitmap as JPEG at quality 100 and holds every byte in memory.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * 保存图片到文件
	 */
	private boolean saveBitmap(Bitmap mb) {
		// Overwrites the camera file at imgPath with JPEG quality 80; returns true when compress
		// returns without an exception.
		String jpegName = imgPath;
		File f = new File(jpegName);
		FileOutputStream fos = null;
		try {
			f.createNewFile();
			fos = new FileOutputStream(f);
			mb.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			return true;

		} catch (Exception e) {

		} finally {
			try {
				fos.flush();
				fos.close();
			} catch (IOException e) {
			}
		}
		return false;
	}

	private void ShowLoading() {
		// A new dialog is made for each upload and dismissed in uploadPicHandler.
		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setMessage("正在上传核实信息...");
		m_progressDlg.show();
	}

	/**
	 * 拼装post请求参数
	 * 
	 * @return List<NameValuePair>
	 */
	private List<NameValuePair> getParams_2() {
		// Runs on the upload thread. RYBH and GLBH come from obj's "RYBH" and "RYWYH" keys; DJR
		// and DJDW come from the "policeInfo" preferences and are null when unset. A missing key
		// in obj makes the method return null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			SharedPreferences sp = getSharedPreferences("policeInfo", MODE_PRIVATE);

			params.add(new BasicNameValuePair("X", x));
			params.add(new BasicNameValuePair("Y", y));
			params.add(new BasicNameValuePair("ZJKH", card_num.getText()
					.toString()));
			params.add(new BasicNameValuePair("RYBH", obj.getString("RYBH")));
			params.add(new BasicNameValuePair("GLBH", obj.getString("RYWYH")));
			params.add(new BasicNameValuePair("HCLY", "11"));
			params.add(new BasicNameValuePair("DJR", sp.getString("jyid", null)));
			params.add(new BasicNameValuePair("DJDW", sp.getString("dwdm", null)));

			// The photo is read from imgPath after a camera capture, otherwise from the cropped
			// file, and sent Base64-encoded as ZP.
			if(imgBZ.equals("pz")){//判断是通过拍照还是选择图片进行上传
				MyBase64 mb = new MyBase64(imgPath);
				String imgBase64 = mb.imageToBase64();
				params.add(new BasicNameValuePair("ZP", imgBase64));//拍照
			}else{
				MyBase64 mb = new MyBase64(xzImgPath);
				String imgBase64 = mb.imageToBase64();
				params.add(new BasicNameValuePair("ZP", imgBase64));//选择图片
			}
			return params;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * 上传照片线程
	 * 
	 */
	class UploadPicThread implements Runnable {
		@Override
		public void run() {

			android.os.Message msg = new android.os.Message();
			Bundle bundle = new Bundle();

			// The endpoint is the "servicesURL" resource followed by a fixed action path.
			String url = GetResource.getResource("servicesURL")
					+ "/shbj/insertShbjHQ.action";
			byte[] request_data = OptRequest.doPost(url, getParams_2(),
					TxInfoActivity.this);
			// A null response from doPost counts as a failed upload.
			if (request_data != null) {
				try {
					// The reply is a protobuf Info.Msg whose boolean message field becomes the
					// result; a parse failure reports false.
					Info.Msg result = Info.Msg.parseFrom(request_data);
					bundle.putBoolean("result", result.getMessage());
					// 把bundle设置 msg;
					msg.setData(bundle);
				} catch (InvalidProtocolBufferException e) {
					bundle.putBoolean("result", false);
					msg.setData(bundle);
					e.printStackTrace();
				}

			} else {
				bundle.putBoolean("result", false);
				msg.setData(bundle);
			}
			// Every path puts a "result" bundle on the message before it is sent to the main
			// thread.
			uploadPicHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 提交后清空操作
	 * 
	 */
	private void clearView(){
		// Runs only after a successful upload. It resets the form, the image, pz and imgBZ, and
		// restarts location so that fresh X and Y values are filled in.
		card_num.setText("");
		x_edit.setText("");
		y_edit.setText("");
		imgView.setImageResource(R.drawable.mrtu);
		pz = false;
		imgBZ = "";
		mLocationClient.start();
	}
	
	/**
	 * 定位监听，取得坐标后停止定位
	 * 
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A non-null fix is written with six decimals, for example 116.4 becomes "116.400000",
			// with longitude as X and latitude as Y. Location then stops. A null fix shows a toast
			// and leaves the client running.
			if (location != null) {

				lat = String.format("%.6f", location.getLatitude());
				lon = String.format("%.6f", location.getLongitude());

				x_edit.setText(lon);
				y_edit.setText(lat);
				mLocationClient.stop();
			} else {
				IToast.toast("当前设备获取GPS坐标失败！");
			}

		}

	}

}
