/*
 * Shows one person's details taken from a JSON extra and collects a verification record for that
 * person: coordinates, a card number and a photo. The Baidu location client fills the coordinate
 * fields once. A photo comes either from the camera, written to imgPath, or from the gallery via a
 * crop screen. The verify button then posts everything from a worker thread, and a main-thread
 * handler reports the outcome. Shared fields tie these steps together: obj, pz and imgBZ are set
 * by initData and onActivityResult, and are read when the upload parameters are built.
 */
package com.lk.sq.search.sh.rst;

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

public class RstInfoActivity extends Activity {
	private TextView msg_t;// 基本信息
	private TextView ry_t;// 人员信息
	private TextView infoView;
	private Button hsBtn;
	private EditText card_num;
	/**
	 * x_edit holds longitude and y_edit holds latitude, as filled by MyLocationListener; checkHsxx
	 * copies their text into x and y for getParams_2.
	 */
	private TextView x_edit, y_edit;
	private String x, y;
	private LinearLayout xxhsLayout;
	private Intent intent;
	private String jsonStr, bs;
	private ImageButton fhBtn;
	private String lat, lon;
	/**
	 * Output file for camera shots; it is also the file deleted after a successful upload and the
	 * target of saveBitmap.
	 */
	private String imgPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/gjhs.jpg";
	private static final int FLAG_CHOOSE = 1;
	private static final int FLAG_HANDLEBACK = 2;
	/**
	 * Set once a photo has been taken or picked; the verify button refuses to upload while it is
	 * false, and clearView resets it.
	 */
	private boolean pz = false;
	private ImageView imgView;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private ProgressDialog m_progressDlg;
	/**
	 * Path returned by the crop screen; it is used for upload only when imgBZ is not "pz".
	 */
	private String xzImgPath = "";
	/**
	 * "pz" marks that the current photo came from the camera (imgPath); an empty value means the
	 * cropped gallery photo (xzImgPath).
	 */
	private String imgBZ = "";
	/**
	 * Stays null when the jsons extra is missing, empty or not valid JSON, which blocks upload; it
	 * is assigned before any field is read, so a missing display key still leaves it set.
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
		// Unregisters and stops the client so it no longer delivers locations to this destroyed
		// activity.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	private void initData() {
		intent = getIntent();
		jsonStr = intent.getStringExtra("jsons");// 个人基本信息
		bs = intent.getStringExtra("bs");// 标示
		xxhsLayout = (LinearLayout) findViewById(R.id.xxhsLayout);
		// The bs extra must be present, since equals is called on it; "cx" hides the verification
		// controls so the screen is view-only.
		if (bs.equals("cx")) {
			xxhsLayout.setVisibility(View.GONE);
		} else {
			xxhsLayout.setVisibility(View.VISIBLE);
		}
		infoView = (TextView) findViewById(R.id.infoView);
		infoView.setText("资格证信息");
		hsBtn = (Button) findViewById(R.id.hsBtn);
		ry_t = (TextView) findViewById(R.id.ryxxView);// 人员基本信息
		msg_t = (TextView) findViewById(R.id.qtxxView);// 人员其他信息
		card_num = (EditText) findViewById(R.id.card_num);
		x_edit = (TextView) findViewById(R.id.zb_x);
		y_edit = (TextView) findViewById(R.id.zb_y);
		imgView = (ImageView) findViewById(R.id.img_hs);// 图像
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);
		// 定位开始
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option);
		// The first fix arrives in MyLocationListener, which fills the coordinate fields and stops
		// the client.
		mLocationClient.start();// 开始定位！！

		fhBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 核实
		hsBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (checkHsxx()) {
						// Upload needs person information, coordinates and a photo; the progress dialog
						// is shown before the thread starts because the handler dismisses it.
						if (obj == null) {
							IToast.toast("暂无该人员此项背景关联信息");
						} else if (pz) {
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

		// Tapping the image offers camera capture (request code 3, saved to imgPath) or gallery
		// pick (FLAG_CHOOSE, which leads on to cropping).
		imgView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					CustomDialog.Builder builder1 = new CustomDialog.Builder(RstInfoActivity.this);
					builder1.setMessage("选择获取照片方式");
					builder1.setTitle("提示");
					// 现场拍照
					builder1.setPositiveButton("现场拍照",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(imgPath)));// 内部拍照无法获得，要从外部获得。
									startActivityForResult(intent, 3);
									dialog.dismiss();
								}
							});
					// 选择图片(相册图片)
					builder1.setNegativeButton("选择图片",
							new DialogInterface.OnClickListener() {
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
					builder1.create().show();
				}
				return true;
			}

		});
		// If any display key is missing, getString throws and the remaining text is left unset,
		// but obj has already been assigned.
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				obj = new JSONObject(jsonStr);
				StringBuffer msg = new StringBuffer(0);
				msg.append("姓名：").append(obj.getString("XM")).append("\n")
						.append("性别：").append(obj.getString("XB")).append("\n")
						.append("民族：").append(obj.getString("MZ")).append("\n")
						.append("出生日期：").append(obj.getString("CSRQ")).append("\n")
						.append("身份证号：").append(obj.getString("SFZ"));
				ry_t.setText(msg.toString());

				StringBuffer ex = new StringBuffer(0);
				ex.append("个人身份：").append(obj.getString("GRSF"))
						.append("\n").append("地址：").append(obj.getString("DZ"))
						.append("\n").append("建国前老工人：")
						.append(obj.getString("JGQLGR")).append("\n")
						.append("参加工作日期：").append(obj.getString("CJGZRQ"))
						.append("\n").append("行政职务：")
						.append(obj.getString("XZZW")).append("\n")
						.append("联系电话：").append(obj.getString("LXDH"))
						.append("\n").append("固定电话：")
						.append(obj.getString("GDDH")).append("\n")
						.append("所属社区：").append(obj.getString("SSSQ"));
				msg_t.setText(ex.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			IToast.toast("暂无该人员此项背景关联信息");
		}
	}

	/**
	 * A value made only of whitespace counts as empty; a true result also leaves the current text
	 * in x and y for the upload.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result returns early for every request code, so nothing changes.
		if (resultCode == RESULT_CANCELED)
			return;

		// The camera result does not rely on data, because the photo is read back from imgPath; so
		// it is handled before the data null check below.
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
		// FLAG_CHOOSE resolves the picked image to a file path and opens the crop screen;
		// FLAG_HANDLEBACK receives the cropped file's path.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case FLAG_CHOOSE:
				Uri uri = data.getData();
				// A URI with an authority is resolved through the content resolver's DATA column;
				// otherwise its path is passed to the crop screen directly.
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
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, FLAG_HANDLEBACK);
				} else {
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, FLAG_HANDLEBACK);
				}
				break;
			// imgBZ is cleared here so that getParams_2 encodes xzImgPath rather than the camera
			// file.
			case FLAG_HANDLEBACK:
				xzImgPath = data.getStringExtra("path");
				imgView.setImageBitmap(BitmapFactory.decodeFile(xzImgPath));
				pz = true;
				imgBZ = "";
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Maps the EXIF orientation tag to clockwise degrees, e.g. ORIENTATION_ROTATE_90 gives 90; any
	 * other tag value, or a read failure, gives 0.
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
	 * Returns a new bitmap covering the whole source, rotated by angle degrees with filtering.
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

	/**
	 * Decodes bounds only to find the smallest shift be at which both sides are at most
	 * targetSize, then decodes with inSampleSize 2^be. Example: 3000x2000 with target 800 needs
	 * be=2 (750x500), so the sample size is 4. On an IOException it shows a toast and returns
	 * null.
	 */
	public Bitmap revitionImageSize(Bitmap bt1, int targetSize) {
		try {
			InputStream temp = getInputStream(bt1);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(temp, null, options);
			temp.close();
			int be = 0;
			while ((options.outWidth >> be) > targetSize
					|| (options.outHeight >> be) > targetSize) {
				be++;
			}
			temp = getInputStream(bt1);
			options.inSampleSize = (int) Math.pow(2, be);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeStream(temp, null, options);
		} catch (IOException e) {
			IToast.toast("获取图片错误,请重拍!");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Re-encodes the bitmap as a JPEG at quality 100 into memory; revitionImageSize calls this
	 * twice because the first stream is consumed by the bounds pass.
	 */
	public InputStream getInputStream(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * Writes a JPEG at quality 80 to imgPath and returns false if creating, writing, flushing or
	 * closing fails.
	 */
	private boolean saveBitmap(Bitmap bitmap) {
		FileOutputStream fOut = null;
		File file = new File(imgPath);
		try {
			file.createNewFile();
			fOut = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
		} catch (Exception e) {
			return false;
		} finally {
			try {
				fOut.flush();
				fOut.close();
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Posts the parameters and reads an Info.Msg protobuf from the reply; a null reply or a parse
	 * failure yields false. Either way exactly one message is sent, so the progress dialog is
	 * always dismissed.
	 */
	class UploadPicThread implements Runnable {

		public void run() {
			Message msg = new Message();
			Bundle b = new Bundle();
			byte[] result = OptRequest.doPost(
					GetResource.getResource("servicesURL")
							+ "/shbj/insertShbjHQ.action", getParams_2(),
					RstInfoActivity.this);
			if (result != null) {
				try {
					Info.Msg message = Info.Msg.parseFrom(result);
					b.putBoolean("result", message.getMessage());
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
			uploadPicHandler.sendMessage(msg);
		}
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread; it relies on ShowLoading having set m_progressDlg before the worker started.
	 */
	Handler uploadPicHandler = new Handler() {
		public void handleMessage(Message msg) {
			m_progressDlg.dismiss();
			Boolean m = msg.getData().getBoolean("result");
			if (m) {
				// On success the camera file is removed; a cropped gallery file at xzImgPath is
				// left alone.
				File file = new File(imgPath);
				file.delete();

				IToast.toast("核实图像采集成功！");
				clearView();
			} else {
				IToast.toast("核实图像采集失败！");
			}

		}
	};

	private void ShowLoading() {
		m_progressDlg = new ProgressDialog(RstInfoActivity.this);
		m_progressDlg.setMessage("正在上传核实信息...");
		m_progressDlg.show();
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Formatted to six decimals, e.g. a longitude of 116.4 becomes "116.400000".
				lat = String.format("%.6f", location.getLatitude());
				lon = String.format("%.6f", location.getLongitude());
				x_edit.setText(lon);// 经度
				y_edit.setText(lat);// 纬度
				// Only the first fix is used; clearView starts the client again for the next
				// record.
				mLocationClient.stop();// 定位完成后，立刻停止定位。
			} else {
				IToast.toast("当前设备获取GPS坐标失败！");
			}
		}
	}

	/**
	 * Builds the upload form from the captured coordinates, card number, two ids from obj and the
	 * officer's id and unit from the "policeInfo" preferences. It returns null if RYBH or RYWYH is
	 * missing from obj, and a missing preference is sent as a null value.
	 */
	private List<NameValuePair> getParams_2() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			SharedPreferences preferences = RstInfoActivity.this
					.getSharedPreferences("policeInfo", MODE_PRIVATE);
			params.add(new BasicNameValuePair("X", x));// 经度
			params.add(new BasicNameValuePair("Y", y));// 纬度
			params.add(new BasicNameValuePair("ZJKH", card_num.getText()
					.toString()));
			params.add(new BasicNameValuePair("RYBH", obj.getString("RYBH")));
			params.add(new BasicNameValuePair("GLBH", obj.getString("RYWYH")));
			// 核查来源字典值为：10
			params.add(new BasicNameValuePair("HCLY", "10"));
			params.add(new BasicNameValuePair("DJR", preferences.getString(
					"jyid", null)));
			params.add(new BasicNameValuePair("DJDW", preferences.getString(
					"dwdm", null)));

			// The photo is sent as Base64 from whichever file matches imgBZ.
			if (imgBZ.equals("pz")) {
				params.add(new BasicNameValuePair("ZP", new MyBase64(imgPath).imageToBase64()));
			} else {
				params.add(new BasicNameValuePair("ZP", new MyBase64(
						xzImgPath).imageToBase64()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return params;
	}

	/**
	 * Resets the form and photo state after a successful upload and restarts location so the
	 * coordinates refill for the next record.
	 */
	private void clearView() {
		card_num.setText("");
		x_edit.setText("");
		y_edit.setText("");
		imgView.setImageResource(R.drawable.mrtu);
		pz=false;
		imgBZ="";
		mLocationClient.start();
	}
}
