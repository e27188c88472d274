/*
 * Shows one passenger record passed in as JSON and, unless the launch flag is "cx", lets the user
 * send a verification with a photo and map coordinates. initData parses the JSON into obj, wires
 * the buttons and starts the Baidu location client, whose listener fills the X/Y fields. A photo
 * comes from the camera (saved to imgPath) or from a picked image sent through CropImageActivity,
 * and onActivityResult records which source was used. On submit, UploadPicThread builds the form
 * with getParams_2 and posts it off the main thread. uploadPicHandler then reports the result and,
 * on success, resets the form and restarts location.
 */
package com.lk.sq.search.sh.btsp;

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

/**
 * 客运旅客--详细信息及核实
 * 
 * **/
public class BtspInfoActivity extends Activity {

	/**
	 * Verification area; initData hides it when bs is "cx" and shows it otherwise.
	 */
	private LinearLayout xxhsLayout;
	private TextView infoView;
	private TextView ry_t, msg_t;
	private Intent intent;
	private String jsonStr, bs;
	private Button hsBtn;
	/**
	 * Request codes for the picker and for the crop screen; the camera request uses the literal 3
	 * instead.
	 */
	private final static int FLAG_CHOOSE = 1;
	private final static int FLAG_HANDLEBACK = 2;
	private ImageButton fhBtn;
	private ProgressDialog m_progressDlg;
	private ImageView imgView;
	/**
	 * The camera writes here through EXTRA_OUTPUT, and the file is deleted after a successful
	 * upload.
	 */
	private String imgPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/gjhs.jpg";
	/**
	 * Set true once a camera or cropped image is displayed; submit refuses while it is false, and
	 * clearView resets it.
	 */
	private boolean pz = false;// 拍照标记
	// 定位服务
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private EditText card_num;
	private TextView x_edit, y_edit;
	/**
	 * x holds the longitude text and y the latitude text, read back from the coordinate views in
	 * checkHsxx.
	 */
	private String x, y, lat, lon;
	private String xzImgPath = "";
	/**
	 * "pz" means the camera file at imgPath is sent; any other value makes getParams_2 send
	 * xzImgPath instead.
	 */
	private String imgBZ = "";// 标记拍照还是选择的图片

	/**
	 * Stays null when no JSON arrived or parsing failed, which makes checkHsxx reject submission.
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
		// Detach the listener and stop the client so no callback touches views after the activity
		// is gone.
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		super.onDestroy();
	}

	private void initData() {
		intent = getIntent();
		jsonStr = intent.getStringExtra("jsons");// 反馈过来的JSON串
		bs = intent.getStringExtra("bs");// "cx"为查询，隐藏核实区域

		xxhsLayout = (LinearLayout) findViewById(R.id.xxhsLayout);

		if (bs.equals("cx")) {
			xxhsLayout.setVisibility(View.GONE);
		} else {
			xxhsLayout.setVisibility(View.VISIBLE);
		}

		infoView = (TextView) findViewById(R.id.infoView);
		infoView.setText("资格证信息");

		hsBtn = (Button) findViewById(R.id.hsBtn);// 核实
		ry_t = (TextView) findViewById(R.id.ryxxView);
		msg_t = (TextView) findViewById(R.id.qtxxView);
		card_num = (EditText) findViewById(R.id.card_num);
		x_edit = (TextView) findViewById(R.id.zb_x);
		y_edit = (TextView) findViewById(R.id.zb_y);
		imgView = (ImageView) findViewById(R.id.img_hs);

		fhBtn = (ImageButton) findViewById(R.id.fhBtn);

		// Location starts immediately, so the coordinates can fill in while the user reads the
		// record.
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向

		mLocationClient.setLocOption(option); // 声明定位参数
		mLocationClient.start();// 开始定位

		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BtspInfoActivity.this.finish();
			}
		});
		// Consumes every touch and acts only on ACTION_UP; coordinates and record are checked
		// first, then whether an image is present.
		hsBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (checkHsxx()) {
						if (pz) {
							ShowLoading();
							// The network call runs on a worker thread; its outcome returns
							// through uploadPicHandler, which also dismisses the dialog.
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
							BtspInfoActivity.this);
					builder.setMessage("选择获取照片方式");
					builder.setTitle("提示");
					builder.setPositiveButton("现场拍照",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											"android.media.action.IMAGE_CAPTURE");
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(imgPath)));
									// Result code 3 is handled ahead of the switch in
									// onActivityResult, because the image is read from imgPath
									// rather than from the returned Intent.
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

		// A missing or empty string leaves obj null, so only the toast is shown and later submits
		// are refused.
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				obj = new JSONObject(jsonStr);
				// getString throws if a key is absent; obj is already assigned by then, so
				// submission can still proceed with part of the text missing.
				StringBuffer sb = new StringBuffer(0)
						.append("旅客姓名：")
						.append(obj.getString("LKXM"))
						.append("\n")
						.append("旅客性别：")
						.append(obj.getString("LKXB"))
						.append("\n")
						.append("身份证：")
						.append(obj.getString("LKZJHM"))
						.append("\n");
					ry_t.setText(sb.toString());

					StringBuilder sb2 = new StringBuilder(0)
						.append("客运站名称：")
						.append(obj.getString("KYZMC"))
						.append("\n")
						.append("乘车日期：")
						.append(Validate.isNull(DateUtil.getRyRq(obj.getString("CCRQ"))))
						.append("\n")
						.append("发车时间：")
						.append(obj.getString("FCSJ"))
						.append("\n")
						.append("到达站：")
						.append(obj.getString("DDZ"));
					msg_t.setText(sb2.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			IToast.toast("暂无该人员此项背景关联信息");
		}
	}

	/**
	 * 校验核实信息中的坐标X、Y
	 */
	private boolean checkHsxx() {
		// Reads the values the location listener wrote; the user may also have left them empty if
		// no fix arrived.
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
		// Checked after the coordinates, so empty coordinates are reported before a missing
		// record.
		if (obj == null) {
			IToast.toast("暂无该人员此项背景关联信息");
			return false;
		}
		return true;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, picker or crop leaves the current image and flags unchanged.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		// Camera result: the file is post-processed in place, displayed, and marked as the source
		// to upload.
		if (requestCode == 3) {

			try {
				BitmapUtils bUtils = new BitmapUtils();
				bUtils.overrideImage(imgPath);

				imgView.setImageBitmap(BitmapFactory.decodeFile(imgPath));
				pz = true;
				imgBZ = "pz";
			} catch (Exception e) {
				IToast.toast("拍照出现错误，请重试！");
			}
		}

		// -1 is RESULT_OK; picker and crop results carry their data in the Intent.
		if (resultCode == -1 && data != null)
			switch (requestCode) {
			case FLAG_CHOOSE:
				Uri uri = data.getData();
				// A URI with an authority is resolved through MediaStore to a file path; otherwise
				// its path is used directly. Both paths go to the crop screen.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver().query(
							uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					if (null == cursor) {
						IToast.toast(R.string.no_found);
						return;
					}
					// Empty result or no DATA column means no usable file path, so the cursor is
					// closed and the user is told.
					if (!cursor.moveToFirst()
							|| cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						cursor.close();
						IToast.toast(R.string.no_found);
						return;
					}
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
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
			case FLAG_HANDLEBACK:
				// 选择图片后的返回值
				xzImgPath = data.getStringExtra("path");
				// The crop screen returns the output path; clearing imgBZ makes getParams_2 encode
				// xzImgPath instead of the camera file.
				imgBZ = "";
				imgView.setImageBitmap(BitmapFactory.decodeFile(xzImgPath));
				pz = true;
				break;
			}
	}

	// 用来计算照片的角度
	public static int readPictureDegree(String path) {
		// Maps the EXIF orientation tag to degrees; for example ROTATE_270 gives 270, while any
		// other tag value or a read failure gives 0.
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
	 * Builds a new bitmap rotated by angle with filtering; for 90 or 270 the width and height of
	 * the result swap.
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

	// 按边界值压缩图片，返回bitmap用于显示
	public Bitmap revitionImageSize(Bitmap bitmap, int widthBound) {
		// Re-encodes to JPEG and reads only the bounds, then finds the smallest shift i at which
		// both sides fit the bound. For example, 3000x2000 with bound 800: i=2 gives 750x500, so
		// inSampleSize is 4. A fresh stream is needed because the first one was consumed.
		try {
			InputStream is = getInputStream(bitmap);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			is.close();
			int i = 0;
			while (true) {
				if ((options.outWidth >> i <= widthBound)
						&& (options.outHeight >> i <= widthBound)) {
					break;
				}
				i += 1;
			}
			is = getInputStream(bitmap);
			options.inSampleSize = (int) Math.pow(2.0D, i);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeStream(is, null, options);

		} catch (IOException e) {
			IToast.toast("获取图片错误,请重拍!");
			bitmap = null;
			e.printStackTrace();
		}
		return bitmap;
	}

	// 获取JPEG编码后的图片流
	public InputStream getInputStream(Bitmap bitmap) {
		// Quality 100 keeps the in-memory copy as close as possible to the source before it is
		// decoded again.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	// 将图片保存到imgPath
	private boolean saveBitmap(Bitmap bitmap) {
		// Writes a JPEG at quality 80 over the file at imgPath, the same file the camera uses.
		File f = new File(imgPath);
		FileOutputStream fos = null;
		try {
			f.createNewFile();
			fos = new FileOutputStream(f);
			if (null != fos) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				return true;
			}
		} catch (Exception e) {
		} finally {
			try {
				fos.flush();
				fos.close();
			} catch (IOException ex) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Shown before the upload thread starts and dismissed in uploadPicHandler.
	 */
	private void ShowLoading() {
		m_progressDlg = new ProgressDialog(BtspInfoActivity.this);
		m_progressDlg.setMessage("正在上传核实信息...");
		m_progressDlg.show();
	}

	/**
	 * 上传的核实信息参数，照片以Base64字符串提交
	 */
	private List<NameValuePair> getParams_2() {
		// Reads views and obj from the worker thread. It returns null if RYBH or RYWYH is missing,
		// and HCLY is always "10". DJR and DJDW come from the "policeInfo" preferences, and the
		// image is Base64-encoded from the file chosen by imgBZ.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		try {
			SharedPreferences preferences = getSharedPreferences("policeInfo",
					Context.MODE_PRIVATE);
			nameValuePairs.add(new BasicNameValuePair("X", x));
			nameValuePairs.add(new BasicNameValuePair("Y", y));
			nameValuePairs.add(new BasicNameValuePair("ZJKH", card_num.getText()
					.toString()));
			nameValuePairs.add(new BasicNameValuePair("RYBH", obj
					.getString("RYBH")));
			nameValuePairs.add(new BasicNameValuePair("GLBH", obj.getString("RYWYH")));
			nameValuePairs.add(new BasicNameValuePair("HCLY", "10"));
			nameValuePairs.add(new BasicNameValuePair("DJR", preferences
					.getString("jyid", null)));
			nameValuePairs.add(new BasicNameValuePair("DJDW", preferences
					.getString("dwdm", null)));

			if (imgBZ.equals("pz")) {
				// 拍照的图片
				nameValuePairs.add(new BasicNameValuePair("ZP",
						new MyBase64(imgPath).imageToBase64()));
			} else {
				// 选择图片
				nameValuePairs.add(new BasicNameValuePair("ZP",
						new MyBase64(xzImgPath).imageToBase64()));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return nameValuePairs;
	}

	/**
	 * The location listener stopped the client after its first fix, so restarting it refills the
	 * coordinates for the next verification.
	 */
	private void clearView() {
		card_num.setText("");
		x_edit.setText("");
		y_edit.setText("");
		imgView.setImageResource(R.drawable.mrtu);
		pz = false;
		imgBZ = "";
		mLocationClient.start();
	}

	/**
	 * Posts the form to the services URL. The reply is parsed as a protobuf Info.Msg, and a null
	 * reply or a parse failure both become result false.
	 */
	class UploadPicThread implements Runnable {
		@Override
		public void run() {
			Message msg = new Message();
			Bundle b = new Bundle();
			byte[] returnData = null;

			returnData = OptRequest
					.doPost(
							GetResource.getResource("servicesURL")
									+ "/shbj/insertShbjHQ.action",
							getParams_2(), BtspInfoActivity.this);

			if (returnData != null) {
				try {
					b.putBoolean("result", Info.Msg.parseFrom(returnData)
							.getMessage());
					msg.setData(b);
				} catch (InvalidProtocolBufferException e) {
					b.putBoolean("result", false);
					msg.setData(b);
					e.printStackTrace();
				}
			} else {
				b.putBoolean("result", false);
				msg.setData(b);
			}
			uploadPicHandler.sendMessage(msg); // 执行是否成功的处理
		}
	};

	/**
	 * Created as a field on the main thread, so handleMessage runs there. On success it deletes
	 * the camera file, even when a chosen image was sent.
	 */
	Handler uploadPicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			m_progressDlg.dismiss();
			if (Boolean.valueOf(msg.getData().getBoolean("result"))) {
				File imgFile = new File(imgPath);
				imgFile.delete();
				IToast.toast("核实图像采集成功！");
				clearView();
			} else {
				IToast.toast("核实图像采集失败！");
			}
		}
	};

	/**
	 * 实现实时位置回调监听
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Six decimals; longitude goes to the X view and latitude to the Y view, in the
				// bd09ll coordinates requested in initData.
				lat = String.format("%.6f", location.getLatitude());
				lon = String.format("%.6f", location.getLongitude());
				x_edit.setText(lon);
				y_edit.setText(lat);
				// Location stops after the first fix, so the coordinates are filled once per
				// check.
				mLocationClient.stop();
			} else {
				// The client keeps running here, so a later callback can still fill the
				// coordinates.
				IToast.toast("当前设备获取GPS坐标失败！");
			}
		}
	}

}
