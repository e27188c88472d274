/*
 * Shows one person's certificate details, passed in as JSON, and lets the user record a
 * verification of them. initData fills the text views from the "jsons" extra and starts a Baidu
 * location client, whose listener writes longitude and latitude into the X and Y fields. The photo
 * comes from the camera, written to imgPath, or from the gallery through CropImageActivity, which
 * gives xzImgPath; imgSource says which file to send. The verify button checks the coordinates,
 * obj and hasPhoto, then posts getParams_2 on a worker thread. uploadPicHandler reports the result
 * on the UI thread and, on success, clears the form and restarts location.
 */
package com.lk.sq.search.sh.jds;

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

/**
 * 
 * 核实信息页面
 * 
 */

public class RsInfoActivity extends Activity {
	/**
	 * Request codes for onActivityResult: gallery pick, crop result, and camera capture.
	 */
	private static final int FLAG_CHOOSE = 1;
	private static final int FLAG_HANDLEBACK = 2;
	private static final int FLAG_CHOOSE_PIC_TAKE = 3;
	private ImageButton fhBtn;
	private Button hsBtn;
	private ImageView imgView;
	private EditText card_num;
	private TextView x_edit, y_edit;
	/**
	 * The camera writes its full image to this file; it is deleted after a successful upload.
	 */
	private String imgPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/gjhs.jpg";
	private TextView ry_t, msg_t, infoView;
	private boolean hasPhoto = false;
	private ProgressDialog m_progressDlg;// 进度条对话框
	/**
	 * Snapshots of the coordinate fields, taken by checkHsxx and sent as X and Y by getParams_2.
	 */
	private String x, y;
	private String lon, lat;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private String xzImgPath = "";
	/**
	 * "pz" marks a camera photo so getParams_2 encodes imgPath; an empty value makes it encode the
	 * cropped xzImgPath instead.
	 */
	private String imgSource = "";
	/**
	 * Stays null only when the "jsons" extra is missing, empty or fails to construct; the verify
	 * button refuses to upload while it is null.
	 */
	private JSONObject obj = null;
	private LinearLayout xxhsLayout;
	private String jsonStr, bizType;
	private Intent intent;

	// 上传照片
	class UploadPicThread implements Runnable {

		/**
		 * Runs off the UI thread; every path puts a "result" boolean in the bundle and sends
		 * exactly one message to uploadPicHandler.
		 */
		public void run() {
			Message msgMessage = new Message();
			Bundle b = new Bundle();
			byte[] buf = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/shbj/insertShbjHQ.action", getParams_2(), RsInfoActivity.this);

			if (buf != null) {
				try {
					// The reply is a protobuf Info.Msg whose boolean message field is the server's
					// verdict; a null reply or a parse failure counts as false.
					Info.Msg msg = Info.Msg.parseFrom(buf);
					boolean result = msg.getMessage();
					b.putBoolean("result", result);
					msgMessage.setData(b);
				} catch (InvalidProtocolBufferException e) {
					b.putBoolean("result", false);
					msgMessage.setData(b);
					e.printStackTrace();

				}
			} else {
				b.putBoolean("result", false);
				msgMessage.setData(b);
			}
			uploadPicHandler.sendMessage(msgMessage);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_hsxx_info);
		super.setTitle("详细信息");
		initData();
	}

	@Override
	protected void onDestroy() {
		// Unregistering and stopping keeps the listener from writing to this activity's views
		// after it is destroyed.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	private void initData() {
		intent = getIntent();
		jsonStr = intent.getStringExtra("jsons");
		bizType = intent.getStringExtra("bs");
		xxhsLayout = (LinearLayout) findViewById(R.id.xxhsLayout);
		// A bizType of "cx" hides the verification section, leaving only the displayed details.
		if (bizType.equals("cx")) {
			xxhsLayout.setVisibility(View.GONE);
		} else {
			xxhsLayout.setVisibility(View.VISIBLE);
		}
		infoView = (TextView) this.findViewById(R.id.infoView);
		infoView.setText("资格证信息");
		hsBtn = (Button) this.findViewById(R.id.hsBtn);
		ry_t = (TextView) this.findViewById(R.id.ryxxView);
		msg_t = (TextView) this.findViewById(R.id.qtxxView);
		card_num = (EditText) this.findViewById(R.id.card_num);
		x_edit = (TextView) this.findViewById(R.id.zb_x);
		y_edit = (TextView) this.findViewById(R.id.zb_y);
		imgView = (ImageView) this.findViewById(R.id.img_hs);
		
		fhBtn = (ImageButton) this.findViewById(R.id.fhBtn);

		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		// High-accuracy mode with bd09ll coordinates; start() makes the client deliver fixes to
		// MyLocationListener.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
		option.setCoorType("bd09ll");// 百度坐标
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();

		fhBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
					
					finish();
				
			}
		});

		hsBtn.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("static-access")
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Acts only on ACTION_UP and returns true, so the button consumes every touch
				// event. Coordinates are checked first, then obj, then the photo.
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					if (checkHsxx()) {
						if (obj == null) {
							IToast.toast("暂无该人员此项背景关联信息");
						} else if (hasPhoto) {
							ShowLoading();
							final Thread thread = new Thread(
									new UploadPicThread());
							thread.start();
						} else {
							IToast.toast("图像不能为空！");
						}
					}
				}
				return true;
			}
		});

		imgView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Opens a dialog offering the camera (positive button) or the gallery (negative
				// button).
				if (event.getAction() == MotionEvent.ACTION_UP) {

					CustomDialog.Builder builder = new CustomDialog.Builder(
							RsInfoActivity.this);
					builder.setMessage("选择获取照片方式");
					builder.setTitle("提示");
					builder.setPositiveButton("现场拍照",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent it = new Intent(
											android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
									// With EXTRA_OUTPUT the camera saves to imgPath, and the
									// result intent may be null, which is why onActivityResult
									// handles this request before its null check.
									it.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(imgPath)));
									startActivityForResult(it,
											FLAG_CHOOSE_PIC_TAKE);
									dialog.dismiss();
								}

							});

					builder.setNegativeButton("选择图片",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									Intent it = new Intent();
									it.setAction(Intent.ACTION_PICK);
									it.setType("image/*");
									startActivityForResult(it, FLAG_CHOOSE);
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
				// obj is assigned before any getString call, so a missing key throws after obj is
				// already non-null and leaves the remaining views unset.
				obj = new JSONObject(jsonStr);

				StringBuffer sb = new StringBuffer(0);
				sb.append("姓名：").append(obj.getString("XM"))
						.append("\n").append("身份证：")
						.append(obj.getString("SFZH")).append("\n")
						.append("性别：")
						.append(GetResource.getResource("person/","xb.properties",obj.getString("XB")))
						.append("\n")
						.append("民族：").append(obj.getString("MZ"));
				ry_t.setText(sb.toString());

				StringBuilder sbd = new StringBuilder(0).append("资格证种类：")
						.append(obj.getString("ZGZZL")).append("\n")
						.append("学历：").append(obj.getString("XL"))
						.append("\n").append("专业：")
						.append(obj.getString("ZY")).append("\n")
						.append("联系电话：").append(obj.getString("LXDH"))
						.append("\n").append("工作单位：")
						.append(obj.getString("GZDW")).append("\n")
						.append("联系地址：")
						.append(obj.getString("LXDZ"));
				msg_t.setText(sbd.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			IToast.toast("暂无该人员此项背景关联信息");
		}

	}

	/**
	 * Copies both fields into x and y; a value of only whitespace, such as "  ", fails after
	 * trimming.
	 */
	private boolean checkHsxx() {
		x = x_edit.getText().toString();
		y = y_edit.getText().toString();
		if (x == null || x.trim().length() < 1) {
			IToast.toast("坐标X不能为空！");
			return false;
		} else if (y == null || y.trim().length() < 1) {
			IToast.toast("坐标Y不能为空！");
			return false;
		} else {
			return true;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imgReturnIntent) {

		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		// The camera branch needs only a non-cancelled result and does not depend on the returned
		// intent, since the image is already at imgPath.
		if (requestCode == FLAG_CHOOSE_PIC_TAKE) {

			try {
				BitmapUtils bt = new BitmapUtils();
				bt.overrideImage(imgPath);
				imgView.setImageBitmap(BitmapFactory.decodeFile(imgPath));
				hasPhoto = true;
				imgSource = "pz";
			} catch (Exception e) {
				IToast.toast("拍照出现错误，请重试！");
			}

		}
		if (resultCode == Activity.RESULT_OK && imgReturnIntent != null) {
			switch (requestCode) {

			case FLAG_CHOOSE:
				// 照片的原始资源地址
				Uri originalUri = imgReturnIntent.getData();
				// 使用ContentProvider通过URI获取原始图片路径
				if (!TextUtils.isEmpty(originalUri.getAuthority())) {
					Cursor cursor = getContentResolver().query(originalUri,
							new String[] { MediaStore.Images.Media.DATA }, null,
							null, null);
					if (null == cursor) {
						IToast.toast(R.string.no_found);
						return;
					}
					// An empty cursor or a missing DATA column ends here with a not-found toast,
					// after closing the cursor.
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
					intent.putExtra("path", originalUri.getPath());
					startActivityForResult(intent, FLAG_HANDLEBACK);
				}
				break;
			case FLAG_HANDLEBACK:
				// CropImageActivity returns the path of the cropped image in its "path" extra.
				xzImgPath = imgReturnIntent.getStringExtra("path");
				imgView.setImageBitmap(BitmapFactory.decodeFile(xzImgPath));
				hasPhoto = true;
				// Resetting imgSource makes getParams_2 send the cropped file even if a camera
				// photo was taken earlier.
				imgSource = "";
				break;
			}

		}
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees; any other tag value, or an
	 * unreadable file, gives 0.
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
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/*
	 * 旋转图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Bitmap returnBm = null;
		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		// Rotates around the origin; Bitmap.createBitmap then sizes the output to the rotated
		// bounds and filters because the last argument is true.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
		returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return returnBm;
	}

	/**
	 * Downsamples by the smallest power of two that brings both sides within maxwh. For 3000x2000
	 * with maxwh 800, shifts 0 and 1 leave a side above 800, shift 2 gives 750x500, so
	 * inSampleSize is 4. The bitmap is re-encoded twice because the bounds pass consumes the first
	 * stream.
	 */
	public Bitmap revitionImageSize(Bitmap bm, int maxwh) {

		Bitmap resizeBitmap = null;
		InputStream temp = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			temp = getInputStream(bm);
			// 这个参数代表，只解码图片的边缘信息，这样能够知道图片的实际宽高
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(temp, null, options);

			temp.close();
			int scale = 0;
			while (true) {
				if (options.outWidth >> scale <= maxwh
						&& options.outHeight >> scale <= maxwh) {
					break;
				}
				scale += 1;
			}
			temp = getInputStream(bm);
			options.inSampleSize = (int) Math.pow(2, scale);
			options.inJustDecodeBounds = false;
			resizeBitmap = BitmapFactory.decodeStream(temp, null, options);

		} catch (IOException e) {
			IToast.toast("获取图片错误,请重拍!");
			e.printStackTrace();
		}
		return resizeBitmap;
	}

	/**
	 * Encodes the bitmap as JPEG at quality 100 into memory and returns a stream over those bytes.
	 */
	public InputStream getInputStream(Bitmap bm) {
		// 转换为流。
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	@SuppressWarnings("unused")
	private boolean saveBitmap(Bitmap bitmap) {

		File file = new File(imgPath);

		FileOutputStream fos = null;

		try {
			file.createNewFile();

			fos = new FileOutputStream(file);

			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);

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

		return true;

	}

	private void ShowLoading() {
		// A new dialog is built on each upload and kept in the field so that uploadPicHandler can
		// dismiss it.
		m_progressDlg = new ProgressDialog(this);

		m_progressDlg.setMessage("正在上传核实信息...");
		m_progressDlg.show();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	Handler uploadPicHandler = new Handler() {
		public void handleMessage(Message msg) {
			m_progressDlg.dismiss();
			Bundle b = msg.getData();
			Boolean result = b.getBoolean("result");

			if (result) {
				// Deletes the camera file whichever source was uploaded, then resets the form.
				File file = new File(imgPath);
				file.delete();
				IToast.toast("核实图像采集成功！");
				clearView();
			} else {
				IToast.toast("核实图像采集失败！");

			}
		}
	};

	/**
	 * Builds the form fields for the upload. HCLY is always "10", DJR and DJDW come from the
	 * "policeInfo" preferences (null if unset), and ZP is the Base64 of the file chosen by
	 * imgSource. A missing RYBH or RYWYH key in obj makes it return null.
	 */
	private List<NameValuePair> getParams_2() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			SharedPreferences spf = getSharedPreferences("policeInfo",
					MODE_PRIVATE);
			params.add(new BasicNameValuePair("X", x));
			params.add(new BasicNameValuePair("Y", y));
			params.add(new BasicNameValuePair("ZJKH", card_num.getText()
					.toString()));
			params.add(new BasicNameValuePair("RYBH", obj.getString("RYBH")));
			params.add(new BasicNameValuePair("GLBH", obj.getString("RYWYH")));
			params.add(new BasicNameValuePair("HCLY", "10"));
			params.add(new BasicNameValuePair("DJR", spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("DJDW",
					spf.getString("dwdm", null)));
			if (imgSource.equals("pz")) {
				params.add(new BasicNameValuePair("ZP", new MyBase64(imgPath)
						.imageToBase64()));
			} else {
				params.add(new BasicNameValuePair("ZP", new MyBase64(xzImgPath)
						.imageToBase64()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return params;
	}

	// 清空界面内容
	private void clearView() {
		// Restarting the client lets the next fix refill X and Y, because the listener stops it
		// after each reading.
		card_num.setText("");
		x_edit.setText("");
		y_edit.setText("");
		imgView.setImageResource(R.drawable.mrtu);
		hasPhoto = false;
		imgSource = "";
		mLocationClient.start();
	}

	/**
	 * 定位结果监听器
	 */
	public class MyLocationListener implements BDLocationListener {
		public void onReceiveLocation(BDLocation location) {
			if (null != location) {
				// Six decimals, so a longitude of 116.4 becomes "116.400000". X takes longitude
				// and Y takes latitude.
				lat = String.format("%.6f", location.getLatitude());// 保留6位小数
				lon = String.format("%.6f", location.getLongitude());

				x_edit.setText(lon);
				y_edit.setText(lat);
				// Stopped after the first fix, so the fields keep that one reading until clearView
				// starts the client again.
				mLocationClient.stop();
			} else {
				// A null fix only shows a toast; the client is not stopped, so later fixes can
				// still fill the fields.
				IToast.toast("当前设备获取GPS坐标失败！");
			}
		}

	}
}
