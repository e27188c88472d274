/*
 * Shows one person's qualification-certificate record, which arrives as a JSON string extra, and
 * lets the user attach a photo and the current Baidu coordinates and post them to the server as a
 * verification. initData parses the record, wires the touch handlers and starts the location
 * client, whose listener fills the X and Y fields. The verify button checks the coordinates, the
 * record and the photo, then runs UploadPicThread off the UI thread, which builds its form through
 * getParams_2. The response comes back through uploadPicHandler on the UI thread. The fields x, y,
 * obj, hasPicture and imgBZ carry state between these steps, and imgBZ decides which image is
 * sent.
 */
package com.lk.sq.search.sh.zgz;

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

public class ZgzInfoActivity extends Activity {

	private Intent intent;
	private String jsonStr;
	/**
	 * The "bs" extra must be present, because equals is called on it: "cx" hides the verification
	 * layout and any other value shows it.
	 */
	private String queryMode;
	private Button hsBtn;
	private ImageButton fhBtn;
	private TextView ry_t, msg_t, infoView;
	private TextView x_edit, y_edit;
	/**
	 * Copied from the coordinate fields by checkHsxx and read later by getParams_2 on the upload
	 * thread.
	 */
	private String x, y;
	private EditText card_num;
	private static final int FLAG_CHOOSE = 1;
	private static final int FLAG_HANDLEBACK = 2;
	private ImageView imgView;
	private LinearLayout xxhsLayout;

	private String lat, lon;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	/**
	 * Target file for camera captures and for saveBitmap. uploadPicHandler deletes it after a
	 * successful upload.
	 */
	private String imgPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/gjhs.jpg";

	private String xzImgPath = "";
	private boolean hasPicture = false;
	/**
	 * "pz" means the camera image at imgPath is sent, and an empty string means the cropped image
	 * at xzImgPath is sent.
	 */
	private String imgBZ = "";

	private ProgressDialog m_progressDlg;

	/**
	 * Stays null when the extra is missing or is not valid JSON, and the verify button then
	 * refuses to upload. It is assigned before the field reads, so a missing key leaves it set
	 * while the text views stay unfilled.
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
		// The client is created in initData, so the listener is detached and updates are stopped
		// before the activity goes away.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	private void initData() {
		intent = this.getIntent();
		jsonStr = intent.getStringExtra("jsons");
		queryMode = intent.getStringExtra("bs");
		xxhsLayout = (LinearLayout) findViewById(R.id.xxhsLayout);
		if (queryMode.equals("cx")) {
			xxhsLayout.setVisibility(View.GONE);
		} else {
			xxhsLayout.setVisibility(View.VISIBLE);
		}
		infoView = (TextView) findViewById(R.id.infoView);
		infoView.setText("资格证信息");
		hsBtn = (Button) findViewById(R.id.hsBtn); // 核实button
		ry_t = (TextView) findViewById(R.id.ryxxView); // 人员基本信息
		msg_t = (TextView) findViewById(R.id.qtxxView); // 其他信息
		card_num = (EditText) findViewById(R.id.card_num);
		x_edit = (TextView) findViewById(R.id.zb_x);
		y_edit = (TextView) findViewById(R.id.zb_y);
		imgView = (ImageView) findViewById(R.id.img_hs);
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);
		// 百度定位
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		// Coordinates come back in Baidu's bd09ll latitude/longitude form. The listener stops the
		// client after the first fix.
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();

		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hsBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only on ACTION_UP and returns true for every event, so the button consumes
				// all touches itself. The checks run in this order: coordinates, then record, then
				// photo.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (checkHsxx()) {
						if (obj == null) {
							IToast.toast("暂无该人员此项背景关联信息");
						} else if (hasPicture) {
							ShowLoading();
							// The network call runs on a worker thread. The progress dialog shown
							// above is dismissed in uploadPicHandler.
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
					CustomDialog.Builder builder = new CustomDialog.Builder(
							ZgzInfoActivity.this);
					builder.setMessage("选择获取照片方式");
					builder.setTitle("提示");
					builder.setPositiveButton("现场拍照",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// The camera writes the full-size image to imgPath, and
									// onActivityResult then reads it back under request code 3.
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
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
									Intent getImage = new Intent();
									getImage.setAction(Intent.ACTION_PICK);
									getImage.setType("image/*");
									startActivityForResult(getImage,
											FLAG_CHOOSE);
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
				return true;
			}
		});

		// 显示人员信息及资格证信息
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				obj = new JSONObject(jsonStr);
				StringBuffer sb = new StringBuffer(0);
				sb.append("姓名：").append(obj.getString("XM")).append("\n");
				sb.append("身份证：").append(obj.getString("SFZH")).append("\n");
				// The sex code is mapped to display text through the xb.properties lookup.
				sb.append("性别：")
						.append(GetResource.getResource("person/",
								"xb.properties", obj.getString("XB")))
						.append("\n");
				sb.append("民族：").append(obj.getString("MZ"));
				ry_t.setText(sb.toString());

				StringBuilder sb2 = new StringBuilder(0);
				sb2.append("资格证种类：").append(obj.getString("ZGZZL"))
						.append("\n");
				sb2.append("学历：").append(obj.getString("XL")).append("\n");
				sb2.append("专业：").append(obj.getString("ZY")).append("\n");
				sb2.append("联系电话：").append(obj.getString("LXDH")).append("\n");
				sb2.append("工作单位：").append(obj.getString("GZDW")).append("\n");
				sb2.append("联系地址：").append(obj.getString("LXDZ"));
				msg_t.setText(sb2.toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			IToast.toast("暂无该人员此项背景关联信息");
		}
	}

	// 核实信息录入函数
	private boolean checkHsxx() {

		x = x_edit.getText().toString();
		y = y_edit.getText().toString();
		// Both values must contain a non-blank character. X is checked first, so when both are
		// empty only the X message appears. The untrimmed text is what gets stored and sent.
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
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// A cancelled result from the camera, gallery or crop screen changes nothing.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		try {
			if (requestCode == 3) {
				BitmapUtils bmputl = new BitmapUtils();
				// Any exception from processing, decoding or displaying the capture shows the
				// retry toast. If it is thrown before the flag is set, hasPicture keeps its
				// earlier value.
				bmputl.overrideImage(imgPath);
				imgView.setImageBitmap(BitmapFactory.decodeFile(imgPath));// 显示图片
				hasPicture = true;
				imgBZ = "pz";
			}
		} catch (Exception e) {
			IToast.toast("拍照出现错误，请重试！");
		}
		// 处理相册选择及裁剪结果
		if (resultCode == Activity.RESULT_OK && intent != null) {
			switch (requestCode) {
			case FLAG_CHOOSE:
				// 选择相册
				Uri uri = intent.getData();
				// A content URI with an authority is resolved to a file path through the DATA
				// column. Otherwise the URI's own path is used. Either way the crop screen's
				// result returns under FLAG_HANDLEBACK.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					if (null == cursor) {
						IToast.toast(R.string.no_found);
						return;
					}
					// An empty cursor or a missing DATA column closes the cursor and stops without
					// starting the crop screen.
					if (!cursor.moveToFirst()
							|| cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						cursor.close();
						IToast.toast(R.string.no_found);
						return;
					}
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					Intent intent2 = new Intent(this, CropImageActivity.class);
					intent2.putExtra("path", path);
					startActivityForResult(intent2, FLAG_HANDLEBACK);
				} else {
					Intent intent2 = new Intent(this, CropImageActivity.class);
					intent2.putExtra("path", uri.getPath());
					startActivityForResult(intent2, FLAG_HANDLEBACK);
				}
				break;
			case FLAG_HANDLEBACK:
				xzImgPath = intent.getStringExtra("path");
				// 显示照片
				imgView.setImageBitmap(BitmapFactory.decodeFile(xzImgPath));
				hasPicture = true;
				// Clearing the marker makes getParams_2 send xzImgPath rather than the camera
				// file.
				imgBZ = "";
				break;
			}
		}
	}

	/**
	 * Maps the EXIF orientation to a clockwise angle, so ORIENTATION_ROTATE_90 gives 90. Any other
	 * tag value, or a failure to read the file, gives 0.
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
	 * Returns a new bitmap rotated by the matrix, with filtering on. For 90 or 270 degrees, width
	 * and height swap: a 400x300 input gives 300x400.
	 */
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

	// 压缩处理图片
	public Bitmap revitionImageSize(Bitmap bitmap,int reqWidth) {
		try {
			InputStream in = getInputStream(bitmap);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int i = 0;
			while (true) {
				if ((options.outWidth >> i <= reqWidth)
						&& (options.outHeight >> i <= reqWidth)) {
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

	// 通过传入bitmap，返回一个inputStream
	public InputStream getInputStream(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * Overwrites imgPath with a quality-80 JPEG and returns false on any failure. If the stream
	 * cannot be opened, it returns before the finally block runs.
	 */
	private boolean saveBitmap(Bitmap bmp) {
		File myCaptureFile = new File(imgPath);
		FileOutputStream fos = null;
		try {
			myCaptureFile.createNewFile();
			fos = new FileOutputStream(myCaptureFile);
		} catch (Exception e) {
			return false;
		}
		try {
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		} catch (Exception e) {
			return false;
		} finally {
			try {
				fos.flush();
				fos.close();
			} catch (IOException e1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Posts the form and reads the reply as an Info.Msg protobuf, whose getMessage flag becomes
	 * the "result". A null reply or a parse error gives false. Each run sends exactly one message
	 * to uploadPicHandler.
	 */
	class UploadPicThread implements Runnable {

		@Override
		public void run() {
			Message msg = new Message();
			Bundle data = new Bundle();
			// The endpoint is the configured servicesURL resource plus the insert action path.
			String url = GetResource.getResource("servicesURL")
					+ "/shbj/insertShbjHQ.action";
			byte[] is;

			is = OptRequest.doPost(url, getParams_2(), ZgzInfoActivity.this);

			if (is != null) {
				try {
					Info.Msg msgvo = Info.Msg.parseFrom(is);
					data.putBoolean("result", msgvo.getMessage());
					msg.setData(data);
				} catch (InvalidProtocolBufferException e) {
					data.putBoolean("result", false);
					msg.setData(data);
					e.printStackTrace();
				}
			} else {
				data.putBoolean("result", false);
				msg.setData(data);
			}
			uploadPicHandler.sendMessage(msg);
		}
	}

	private void ShowLoading() {
		m_progressDlg = new ProgressDialog(ZgzInfoActivity.this);
		m_progressDlg.setMessage("正在上传核实信息...");
		m_progressDlg.show();
	}

	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs there and can
	 * touch the dialog and views.
	 */
	Handler uploadPicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			m_progressDlg.dismiss();
			Boolean result = msg.getData().getBoolean("result");
			if (result) {
				// The camera file is deleted on success even when the cropped image was the one
				// sent.
				new File(imgPath).delete();
				IToast.toast("核实图像采集成功！");
				clearView();
			} else {
				IToast.toast("核实图像采集失败！");
			}
		}
	};

	/**
	 * X is the longitude and Y the latitude as the listener wrote them. DJR and DJDW come from the
	 * "policeInfo" preferences and are null when absent. ZP is the Base64 of the image that imgBZ
	 * selects. It returns null if RYBH or RYWYH is missing from the record.
	 */
	private List<NameValuePair> getParams_2() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			SharedPreferences sharedPreferences = getSharedPreferences(
					"policeInfo", Activity.MODE_PRIVATE);

			params.add(new BasicNameValuePair("X", x));
			params.add(new BasicNameValuePair("Y", y));

			params.add(new BasicNameValuePair("ZJKH", card_num.getText()
					.toString()));
			params.add(new BasicNameValuePair("RYBH", obj.getString("RYBH")));
			params.add(new BasicNameValuePair("GLBH", obj.getString("RYWYH")));
			params.add(new BasicNameValuePair("HCLY", "10"));
			params.add(new BasicNameValuePair("DJR", sharedPreferences.getString("jyid", null)));
			params.add(new BasicNameValuePair("DJDW", sharedPreferences.getString("dwdm", null)));
			if (imgBZ.equals("pz")) {
				MyBase64 b = new MyBase64(imgPath);
				params.add(new BasicNameValuePair("ZP", b.imageToBase64()));
			} else {
				MyBase64 b = new MyBase64(xzImgPath);
				params.add(new BasicNameValuePair("ZP", b.imageToBase64()));
			}
			return params;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void clearView() {
		card_num.setText("");
		x_edit.setText("");
		y_edit.setText("");
		imgView.setImageResource(R.drawable.mrtu);
		hasPicture = false;
		imgBZ = "";
		// The listener stopped the client after its last fix, so it is started again to fill the
		// cleared fields for the next verification.
		mLocationClient.start();
	}

	/**
	 * 监听函数，有更新位置的时候，格式化成字符串，输出到屏幕中
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				lat = String.format("%.6f", location.getLatitude());
				lon = String.format("%.6f", location.getLongitude());
				x_edit.setText(lon);
				y_edit.setText(lat);
				// Stops after the first non-null fix, so the coordinate fields are filled only
				// once per upload.
				mLocationClient.stop();
			} else {
				IToast.toast("当前设备获取GPS坐标失败！");
			}
		}
	}
}
