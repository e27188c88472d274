/*
 * Lets an officer record a verification for one person: it shows that person's details, captures
 * the current coordinates and a photo, and uploads them. The details arrive as a JSON object in
 * the launching Intent, and comma-separated key and label lists choose which fields appear in
 * which of two text views. The location client fills the X/Y views once and then stops itself. A
 * camera shot or a gallery pick followed by a crop sets pz and imgBZ, which decide whether an
 * upload may start and which file it sends. The upload runs on a worker thread, and
 * uploadPicHandler reports the result and, on success, resets the form and restarts location.
 */
package com.lk.sq.search.sh;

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

public class GjhsInfo extends Activity {

	/**
	 * Copied from the coordinate views by checkHsxx and later read by getParams_2 on the worker
	 * thread; x holds longitude and y latitude, as the listener fills them.
	 */
	private String x, y;
	private EditText card_num;
	private ImageView imgView;
	private Button hsBtn;
	private ImageButton fhBtn;
	/**
	 * The request code of the gallery pick (ACTION_PICK). The camera uses 3, and crop results use
	 * FLAG_HANDLEBACK.
	 */
	private static final int FLAG_CHOOSE = 1;
	private static final int FLAG_HANDLEBACK = 2;
	private TextView infoView;
	// 拍照路径
	private String imgPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/gjhs.jpg";
	/**
	 * True once a camera or cropped image is shown; the upload button refuses to send while it is
	 * false, and clearView resets it.
	 */
	private boolean pz = false;
	// 百度定位
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private String lat, lon;
	private TextView x_edit, y_edit;
	// 相册选择图片路径
	private String xzImgPath = "";
	/**
	 * "pz" makes the upload send the camera file at imgPath; any other value sends xzImgPath.
	 */
	private String imgBZ = "";
	private TextView ry_t, msg_t;
	private ProgressDialog m_progressDlg;
	/**
	 * The parsed person record; it stays null when the extra is missing or unparsable, and
	 * checkHsxx then blocks the upload.
	 */
	private JSONObject obj = null;
	private Intent intent;
	private String[] key, showName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_hsxx_info);
		super.setTitle("详细信息");
		initData();
	}

	@Override
	protected void onDestroy() {
		// Relies on initData having created the client during onCreate.
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		super.onDestroy();
	}

	// 初始化获取按钮
	private void initData() {
		hsBtn = (Button) findViewById(R.id.hsBtn);
		ry_t = (TextView) findViewById(R.id.ryxxView);
		msg_t = (TextView) findViewById(R.id.qtxxView);
		card_num = (EditText) findViewById(R.id.card_num);
		x_edit = (TextView) findViewById(R.id.zb_x);
		y_edit = (TextView) findViewById(R.id.zb_y);
		imgView = (ImageView) findViewById(R.id.img_hs);
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);
		infoView = (TextView) findViewById(R.id.infoView);
		infoView.setText(getIntent().getStringExtra("title"));
		// 初始百度定位SDK
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式：高精度
		option.setCoorType("bd09ll");// 设置返回的定位结果坐标系

		option.setIsNeedAddress(true);// 设置需要地址信息
		option.setNeedDeviceDirect(true);// 设置需要设备方向
		mLocationClient.setLocOption(option);
		// The listener stops the client after its first non-null fix, so only one reading fills
		// the views until clearView starts it again.
		mLocationClient.start();
		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Acts only on ACTION_UP and returns true for every event, so each press triggers at most
		// one validation and upload.
		hsBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (checkHsxx()) {
						if (pz) {
							ShowLoading();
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

					CustomDialog.Builder builder = new CustomDialog.Builder(GjhsInfo.this);
					builder.setMessage("选择获取照片方式");
					builder.setTitle("提示");
					builder.setPositiveButton("现场拍照",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);

									// The camera writes the full image to imgPath, replacing any
									// earlier file there; the result may come back without an
									// Intent, so request 3 is handled before the null check in
									// onActivityResult.
									intent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(imgPath)));

									startActivityForResult(intent, 3);
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("选择图片",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_PICK);
									intent.setType("image/*");
									startActivityForResult(intent, FLAG_CHOOSE);
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
				return true;
			}
		});
		intent = getIntent();
		String jsons = intent.getStringExtra("jsons");
		if (jsons != null && !jsons.equals("")) {
			try {
				obj = new JSONObject(jsons);
				// 需要展示的字段
				String mkey = intent.getStringExtra("key");
				// 需要展示字段的名称
				String mshowName = intent.getStringExtra("showName");
				// Keys and labels are matched by index, and showName needs at least as many
				// entries as key. With five keys, the first four go to the person view and the
				// fifth to the other-information view. A key absent from obj throws JSONException,
				// which leaves both views unchanged because setText runs only after the loop.
				if (mkey != null && mkey.trim().length() > 0) {
					key = mkey.split(",");
					showName = mshowName.split(",");
					StringBuilder sb = new StringBuilder(0);
					StringBuilder msgSb = new StringBuilder(0);
					for (int i = 0; i < key.length; i++) {
						if (i < 4) {
							sb.append(showName[i]);
							sb.append(obj.getString(key[i]));
							sb.append("\n");
						} else {
							msgSb.append(showName[i]);
							msgSb.append(obj.getString(key[i]));
							msgSb.append("\n");
						}
					}
					ry_t.setText(sb.toString());
					msg_t.setText(msgSb.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			IToast.toast("暂无该人员此项背景关联信息");
		}
	}

	/**
	 * 核实
	 * 
	 * @return
	 */
	private boolean checkHsxx() {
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
		if (obj == null) {
			IToast.toast("暂无该人员此项背景关联信息");
			return false;
		}

		return true;
	}

	/**
	 * 返回值为1，表示选择图片 拍照的返回值为3
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		/** 操作取消时 */
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		// Handled before the RESULT_OK and null-Intent check because a camera that writes to
		// EXTRA_OUTPUT may return no data; if overrideImage throws, pz and imgBZ keep their old
		// values.
		if (requestCode == 3) {
			try {
				BitmapUtils bitmapUtils = new BitmapUtils();
				bitmapUtils.overrideImage(imgPath);
				imgView.setImageBitmap(BitmapFactory.decodeFile(imgPath));
				pz = true;
				imgBZ = "pz";
			} catch (Exception e) {
				IToast.toast("拍照出现错误，请重试！");
			}

		}
		/** 操作正常 */
		if (resultCode == RESULT_OK && intent != null) {

			/** 获取操作类型分别处理 */
			switch (requestCode) {
			/** 本地相册选择 */
			case FLAG_CHOOSE:
				Uri uri = intent.getData();
				// A content URI is resolved to a file path through the DATA column; a URI with no
				// authority uses its own path directly.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					if (null == cursor) {
						IToast.toast(R.string.no_found);
						return;
					}
					if (!cursor.moveToFirst()
							|| cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						cursor.close();
						IToast.toast(R.string.no_found);
						return;
					}
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					// 获得图片路径后去跳转至截图页面
					Intent tointent = new Intent(this, CropImageActivity.class);
					tointent.putExtra("path", path);
					startActivityForResult(tointent, FLAG_HANDLEBACK);
				} else {
					Intent toCropIntent = new Intent(this,
							CropImageActivity.class);
					toCropIntent.putExtra("path", uri.getPath());
					startActivityForResult(toCropIntent, FLAG_HANDLEBACK);
				}
				break;

			/** 中转回来的路径 */
			case FLAG_HANDLEBACK:
				// The crop screen hands back the final file path. imgBZ is cleared so it is sent.
				xzImgPath = intent.getStringExtra("path");
				imgBZ = "";
				imgView.setImageBitmap(BitmapFactory.decodeFile(xzImgPath));
				pz = true;
				break;
			}
		}
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		// Gives 0 for normal or unlisted orientations and when the EXIF data cannot be read; for
		// example ORIENTATION_ROTATE_270 gives 270.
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

	/*
	 * 旋转图片
	 * 
	 * @param angle
	 * 
	 * @param bitmap
	 * 
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		;
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * Picks the smallest power of two that brings both sides within size. For 3000x2000 with size
	 * 800: i=0 gives 3000, i=1 gives 1500, and i=2 gives 750 and 500, so inSampleSize is 4. The
	 * bitmap is JPEG-encoded once for the bounds pass and again for the decode.
	 */
	public Bitmap revitionImageSize(Bitmap bmp, int size) {
		try {
			InputStream in = getInputStream(bmp);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int i = 0;
			while (true) {
				if ((options.outWidth >> i <= size)
						&& (options.outHeight >> i <= size)) {
					in = getInputStream(bmp);
					options.inSampleSize = (int) Math.pow(2.0D, i);
					options.inJustDecodeBounds = false;
					Bitmap retBitmap = BitmapFactory
							.decodeStream(in, null, options);
					return retBitmap;
				}
				i += 1;
			}
		} catch (IOException e) {
			IToast.toast("获取图片错误,请重拍!");
			e.printStackTrace();
		}
		return null;
	}

	public InputStream getInputStream(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 re-encodes the whole bitmap in memory at full JPEG quality.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// 新生成的图像内容就会写到baos这个比特数组输出流中去
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * 保存对象是否成功
	 * 
	 * @param bitmap
	 * @return
	 */
	private boolean saveBitmap(Bitmap bitmap) {
		File file = new File(imgPath);
		FileOutputStream fos = null;
		try {
			file.createNewFile();
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				fos.flush();
				fos.close();
			} catch (IOException e) {
				return false;
			}
		}
	}

	class UploadPicThread implements Runnable {

		@Override
		public void run() {
			Message message = new Message();
			Bundle b = new Bundle();

			String ip = GetResource.getResource("servicesURL");
			// Blocks this worker thread; a message is posted on every path, so the progress dialog
			// is always dismissed.
			byte[] retu = OptRequest.doPost(ip
					+ "/shbj/insertShbjHQ.action", getParams_2(), GjhsInfo.this);

			if (retu != null) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(retu);
					b.putBoolean("result", msg.getMessage());
					message.setData(b);
				} catch (InvalidProtocolBufferException e) {
					b.putBoolean("result", false);
					message.setData(b);
					e.printStackTrace();
				}
			} else {
				b.putBoolean("result", false);
				message.setData(b);
			}
			uploadPicHandler.sendMessage(message);
		}
	}

	private void ShowLoading() {
		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setMessage("正在上传核实信息...");
		m_progressDlg.show();
	}

	Handler uploadPicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			m_progressDlg.dismiss();
			Boolean result = msg.getData().getBoolean("result");
			if (result == true) {
				// 删除本地核实图片
				new File(imgPath).delete();
				IToast.toast("核实图像采集成功！");
				clearView();
			} else {
				IToast.toast("核实图像采集失败！");
			}
		}
	};

	private List<NameValuePair> getParams_2() {
		List<NameValuePair> picParams = new ArrayList<NameValuePair>();
		try {
			SharedPreferences sp = this.getSharedPreferences("policeInfo",
					Context.MODE_PRIVATE);
			picParams.add(new BasicNameValuePair("X", x));
			picParams.add(new BasicNameValuePair("Y", y));
			// Any missing key throws JSONException, and the method then returns null instead of a
			// list; GLBH is filled from the record's RYWYH field.
			picParams.add(new BasicNameValuePair("RYBH", obj.getString("RYBH")));
			picParams.add(new BasicNameValuePair("GLBH",obj.getString("RYWYH")));
			picParams.add(new BasicNameValuePair("DJR",sp.getString("jyid", null)));
			picParams.add(new BasicNameValuePair("DJDW",sp.getString("dwdm", null)));

			if (imgBZ.equals("pz")) {
				MyBase64 base64 = new MyBase64(imgPath);
				picParams
						.add(new BasicNameValuePair("ZP", base64.imageToBase64()));
			} else {
				MyBase64 base64 = new MyBase64(xzImgPath);
				picParams.add(new BasicNameValuePair("ZP", base64
						.imageToBase64()));
			}
			return picParams;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void clearView() {
		card_num.setText("");
		x_edit.setText("");
		y_edit.setText("");
		imgView.setImageResource(R.drawable.mrtu);
		pz = false;
		imgBZ = "";
		// Restarting the client lets the next fix refill the coordinate views that were just
		// cleared.
		mLocationClient.start();
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// 获取百度经纬度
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
