/*
 * Shows one water-supply record passed in as JSON in the "jsons" extra and, unless the "bs" extra
 * is "cx", also collects a verification capture: coordinates filled in by a location listener, one
 * photo (from the camera into imgPath, or picked from the gallery and then cropped) and a card
 * number. Pressing the submit button checks the record and coordinates with checkHsxx, requires a
 * photo through the pz flag, then runs UploadPicThread on a background thread. That thread posts
 * the fields built by getParams_2 and passes a boolean result to uploadPicHandler. On the main
 * thread the handler closes the progress dialog and, on success, deletes the camera file and
 * resets the form through clearView, which restarts location for the next capture. imgBZ and
 * xzImgPath are the shared state that decides which photo file is sent.
 */
package com.lk.sq.search.sh.zls;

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

public class ZlsInfo extends Activity {

	private TextView ry_t, msg_t, infoView;
	private TextView x_edit, y_edit;
	private ImageButton fhBtn;
	private Button hsBtn;
	private Intent intent;
	private String jsonStr, bs;
	private EditText card_num;
	private LinearLayout xxhsLayout;
	private ImageView imgView;
	/**
	 * Fixed file the camera writes into; it is the photo sent when imgBZ is "pz", and it is
	 * deleted after a successful upload.
	 */
	private String imgPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/gjhs.jpg";
	private String x, y, lon, lat;
	/**
	 * Set by either photo route once it finishes and cleared by clearView; the submit button
	 * refuses to upload while it is false.
	 */
	private boolean pz = false;

	/**
	 * xzImgPath is the path returned by the crop screen; imgBZ is "pz" for a camera photo and ""
	 * for a picked and cropped one.
	 */
	private String xzImgPath = "", imgBZ = "";

	/**
	 * Request codes for the gallery pick and the crop screen; the camera request uses the literal
	 * 3.
	 */
	private static final int FLAG_CHOOSE = 1;
	private static final int FLAG_HANDLEBACK = 2;

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	private ProgressDialog m_progressDlg;
	/**
	 * Parsed record; stays null when the extra is missing or cannot be parsed, and checkHsxx then
	 * blocks the upload.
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
		// Detaches the listener and stops the client, so no fix can arrive after the views are
		// gone.
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		super.onDestroy();
	}

	private void initData() {
		intent = this.getIntent();
		jsonStr = intent.getStringExtra("jsons");
		bs = intent.getStringExtra("bs");
		xxhsLayout = (LinearLayout) findViewById(R.id.xxhsLayout);
		// A "bs" of "cx" hides the capture section and leaves only the record text.
		if (bs.equals("cx")) {
			xxhsLayout.setVisibility(View.GONE);
		} else {
			xxhsLayout.setVisibility(View.VISIBLE);
		}

		infoView = (TextView) findViewById(R.id.infoView);
		infoView.setText("自来水信息");
		hsBtn = (Button) findViewById(R.id.hsBtn);
		ry_t = (TextView) findViewById(R.id.ryxxView);
		msg_t = (TextView) findViewById(R.id.qtxxView);
		
		card_num = (EditText) findViewById(R.id.card_num);
		x_edit = (TextView) findViewById(R.id.zb_x);
		y_edit = (TextView) findViewById(R.id.zb_y);
		imgView = (ImageView) findViewById(R.id.img_hs);
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);

		// The listener stops the client after the first fix, so the coordinate fields are filled
		// once per upload and later moves do not overwrite them.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// 可选，设置定位模式
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 可选，设置定位坐标系
		option.setCoorType("bd09ll");
		// 可选，设置是否需要地址信息
		option.setIsNeedAddress(true);
		// 可选，设置是否需要设备方向结果
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();

		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Acts only on ACTION_UP, and returning true consumes every touch event on the button.
		hsBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (checkHsxx()) {
						if (pz) {
							ShowLoading();
							// The network call runs off the main thread; its outcome returns
							// through uploadPicHandler, which also dismisses the dialog shown just
							// before.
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
					CustomDialog.Builder builder = new CustomDialog.Builder(ZlsInfo.this);
					builder.setMessage("选择获取照片方式");
					builder.setTitle("提示");
					builder.setPositiveButton("现场拍照",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											"android.media.action.IMAGE_CAPTURE");
									// The camera writes the full image straight to imgPath, which
									// is the file the result handler decodes.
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

		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				obj = new JSONObject(jsonStr);
				// obj is already assigned when these keys are read, so a missing display key
				// throws here but leaves obj non-null, and the upload stays possible.
				StringBuffer buffer = new StringBuffer(0).append("姓名：")
						.append(obj.getString("XM")).append("\n").append("身份证：")
						.append(obj.getString("SFZH")).append("\n")
						.append("性别：")
						.append(GetResource.getResource("person/",
								"xb.properties",
								obj.getString("XB")))
						.append("\n")
						.append("区划：")
						.append(GetResource.getResource("person/",
								"xzqh.properties",
								obj.getString("SSXZQHDM")));
				ry_t.setText(buffer.toString());
				StringBuilder builder = new StringBuilder(0).append("水卡卡号：").append(obj.getString("SKKH")).append("\n").append("用户地址：")
						.append(obj.getString("YHDZ")).append("\n").append("联系电话：")
						.append(obj.getString("LXDH")).append("\n").append("启用日期：")
						.append(obj.getString("QYRQ"));
				msg_t.setText(builder.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			IToast.toast("暂无该人员此项背景关联信息");
		}
	}

	/**
	 * Copies the coordinates shown in the text views into x and y for getParams_2; a value that is
	 * empty or only whitespace is rejected with a toast.
	 */
	private boolean checkHsxx() {
		if (obj == null) {
			IToast.toast("暂无该人员此项背景关联信息");
			return false;
		}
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
		// 用户没有进行有效的设置操作，返回
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		// The camera result is handled before the data check because it reads the photo from
		// imgPath, not from the returned Intent.
		if (requestCode == 3) {
			// 拍照
			try {
				new BitmapUtils().overrideImage(imgPath);
				// 展示图片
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
				// 选择照片
				Uri originalUri = data.getData();
				// A URI with an authority is resolved to a file path through the MediaStore DATA
				// column; without one, the URI path itself is used as the file path.
				if (!TextUtils.isEmpty(originalUri.getAuthority())) {
					Cursor cursor = getContentResolver().query(originalUri,
							new String[] { MediaStore.Images.Media.DATA }, null,
							null, null);
					if (null == cursor) {
						IToast.toast(R.string.no_found);
						return;
					}
					// An empty cursor or a missing DATA column closes the cursor and aborts
					// without opening the crop screen.
					if (!cursor.moveToFirst()
							|| cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						cursor.close();
						IToast.toast(R.string.no_found);
						return;
					}
					String imgpath = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					// 裁剪图片
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", imgpath);
					startActivityForResult(intent, FLAG_HANDLEBACK);
				} else {
					// 通过全路径获取
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", originalUri.getPath());
					startActivityForResult(intent, FLAG_HANDLEBACK);
				}
				break;
			case FLAG_HANDLEBACK:
				// The crop screen returns the path of its output, which becomes the photo to send.
				xzImgPath = data.getStringExtra("path");
				imgView.setImageBitmap(BitmapFactory.decodeFile(xzImgPath));
				pz = true;
				imgBZ = "";
				break;
			}
		}
	}

	/**
	 * 读取照片旋转角度
	 * 
	 * @param path
	 *            照片路径
	 * @return 角度
	 */
	public static int readPictureDegree(String path) {
		// Maps the EXIF orientation tag to 90, 180 or 270 degrees; any other orientation, or a
		// failure to read the file, gives 0.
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
	 * 旋转照片
	 * 
	 * @param angle
	 *            角度
	 * @param bitmap
	 *            照片
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// 创建新的图片
		System.out.println("angle2=" + angle);
		// Returns a new, filtered bitmap rotated by angle; for example, 90 degrees turns a 400x300
		// bitmap into 300x400.
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * 按比例压缩
	 */
	public Bitmap revitionImageSize(Bitmap bitmap, int newWidth) {
		InputStream in = null;
		try {
			in = getInputStream(bitmap);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);// 根据实际宽高获取压缩图大小
			in.close();
			int i = 0;
			while (true) {
				if (((options.outWidth >> i) <= newWidth)
						&& ((options.outHeight >> i) <= newWidth)) {
					in = getInputStream(bitmap); // 压缩图
					options.inSampleSize = (int) Math.pow(2.0D, i);
					options.inJustDecodeBounds = false;
					Bitmap newBitmap = BitmapFactory.decodeStream(in, null,
							options);
					return newBitmap;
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
		// 转换为Stream
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Re-encodes the bitmap as quality-100 JPEG bytes so BitmapFactory can decode it again as
		// a stream.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * Writes the bitmap to imgPath as a quality-80 JPEG; returns false if the file cannot be
	 * opened, compression throws, or flush or close fails.
	 */
	private boolean saveBitmap(Bitmap bitmap) {
		File f = new File(imgPath);
		FileOutputStream fOut = null;
		try {
			f.createNewFile();
			fOut = new FileOutputStream(f);
		} catch (Exception e) {
			return false;
		}

		boolean compressed = false;
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
			compressed = true;
		} catch (Exception e) {
			// 压缩失败，仍需关闭文件流
		} finally {
			try {
				fOut.flush();
				fOut.close();
			} catch (IOException e) {
				return false;
			}
		}

		return compressed;
	}

	class UploadPicThread implements Runnable {
		@Override
		public void run() {
			// Every failure path, whether a null response or an unparsable reply, reports result
			// false to the handler.
			Message message = new Message();
			Bundle bundle = new Bundle();
			byte[] byteArrayBack = OptRequest.doPost(
					GetResource.getResource("servicesURL")
							+ "/shbj/insertShbjHQ.action", getParams_2(),
					ZlsInfo.this);
			if (byteArrayBack != null) {
				Info.Msg result;
				try {
					result = Info.Msg.parseFrom(byteArrayBack);
					// The parsed reply's boolean decides whether the handler reports success.
					bundle.putBoolean("result", result.getMessage());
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
	 * Created as a field, so it is bound to the thread that builds the activity, and its messages
	 * run where the views and dialog can be touched.
	 */
	Handler uploadPicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			m_progressDlg.dismiss();
			Boolean checkResult = msg.getData().getBoolean("result");
			if (checkResult) {
				// 上传成功
				File file = new File(imgPath);
				// The camera file is removed only after a successful upload, so a failed upload
				// can be retried with the same photo.
				file.delete();
				IToast.toast("核实图像采集成功！");
				clearView();
			} else {
				IToast.toast("核实图像采集失败！");
			}
		}
	};

	/**
	 * X carries the longitude and Y the latitude, as set by the location listener; HCLY is always
	 * "01". DJR and DJDW come from the "policeInfo" preferences and are null when unset. Returns
	 * null if the record lacks RYBH or RYWYH.
	 */
	private List<NameValuePair> getParams_2() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			SharedPreferences pref = getSharedPreferences("policeInfo",
					Context.MODE_PRIVATE);
			params.add(new BasicNameValuePair("X", x));
			params.add(new BasicNameValuePair("Y", y));
			params.add(new BasicNameValuePair("ZJKH", card_num.getText()
					.toString()));
			params.add(new BasicNameValuePair("RYBH", obj
					.getString("RYBH")));
			params.add(new BasicNameValuePair("GLBH", obj
					.getString("RYWYH")));
			params.add(new BasicNameValuePair("HCLY", "01"));
			params.add(new BasicNameValuePair("DJR", pref.getString("jyid",
					null)));
			params.add(new BasicNameValuePair("DJDW", pref.getString("dwdm",
					null)));
			// imgBZ picks the source: the camera file for "pz", otherwise the cropped file.
			if (imgBZ.equals("pz")) {
				params.add(new BasicNameValuePair("ZP", new MyBase64(
						imgPath).imageToBase64()));
			} else {
				params.add(new BasicNameValuePair("ZP", new MyBase64(
						xzImgPath).imageToBase64()));
			}

			return params;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Formats to six decimals; for example, 116.4 becomes "116.400000".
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

	private void clearView() {
		card_num.setText("");
		x_edit.setText("");
		y_edit.setText("");
		imgView.setImageResource(R.drawable.mrtu);
		pz = false;
		imgBZ = "";
		// Restarts location so the cleared coordinate fields are filled again for the next
		// capture.
		mLocationClient.start();
	}

	private void ShowLoading() {
		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setMessage("正在上传核实信息...");
		m_progressDlg.show();
	}
}
