/*
 * Shows one person's ticket record, passed in as JSON, and lets the user attach a verification
 * photo plus the device's current coordinates and post them to the server. onCreate calls
 * initData, which reads the "jsons" and "bs" extras and fills the two text panels from the JSON.
 * It also starts a location client whose listener writes longitude and latitude into the
 * coordinate views. The photo comes either from the camera, written to imgPath under request code
 * 3, or from the gallery through a crop screen (FLAG_CHOOSE, then FLAG_HANDLEBACK), and pz and
 * imgBZ record which one is loaded. The submit button checks coordinates, record and photo, then
 * UploadPicThread builds the form with getParams_2, posts it off the UI thread and hands a boolean
 * to uploadPicHandler, which reports the outcome and on success resets the screen.
 */
package com.lk.sq.search.sh.bttp;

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

public class BttpInfoActivity extends Activity {
	/**
	 * Request codes for the gallery pick and the crop result; the camera uses the literal 3, so
	 * onActivityResult tells all three apart by value.
	 */
	private static final int FLAG_CHOOSE = 1;
	private static final int FLAG_HANDLEBACK = 2;
	private String jsonStr;
	private EditText card_num;
	private TextView x_edit, y_edit;
	private ImageView imgView;
	private ImageButton fhBtn;
	private Button hsBtn;
	/**
	 * One fixed file shared by the camera output, the re-save in onActivityResult, the Base64
	 * encoding in getParams_2 and the delete after a successful upload; each new shot overwrites
	 * the previous one.
	 */
	private String imgPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/gjhs.jpg";
	private TextView msg_t;
	private TextView ry_t;
	private String x, y;
	private Intent intent;
	private ProgressDialog m_progressDlg;
	private LinearLayout xxhsLayout;
	private TextView infoView;
	private String bs;
	/**
	 * Set true by either a camera or a crop result, checked before upload, and cleared again by
	 * clearView.
	 */
	private boolean pz = false;// 判断是否拍照
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private String lat, lon; // 当前设备所在经纬度

	private String xzImgPath = "";
	/**
	 * getParams_2 encodes imgPath only when this is "pz"; any other value, including the empty
	 * string, makes it encode xzImgPath.
	 */
	private String imgBZ = "";// pz为拍照，xz为选自本地图片
	/**
	 * Stays null when the extra is missing, empty or not parseable JSON, and the submit button
	 * then refuses to upload; if a later key lookup fails, obj is already assigned.
	 */
	private JSONObject obj = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_hsxx_info);
		super.setTitle("详细信息");
		this.initData();
	}

	@Override
	protected void onDestroy() {
		// The client may still be running if no fix ever arrived, and clearView restarts it, so it
		// is stopped here regardless.
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		super.onDestroy();
	}

	private void initData() {
		this.intent = this.getIntent();
		this.jsonStr = this.intent.getStringExtra("jsons");
		this.bs = this.intent.getStringExtra("bs");
		this.xxhsLayout = (LinearLayout) this.findViewById(R.id.xxhsLayout);
		// "cx" hides the verification section; any other value shows it, so the extra is expected
		// to be present.
		if (this.bs.equals("cx")) {
			this.xxhsLayout.setVisibility(View.GONE);
		} else {
			this.xxhsLayout.setVisibility(View.VISIBLE);
		}
		this.infoView = (TextView) this.findViewById(R.id.infoView);
		this.infoView.setText("资格证信息");
		this.hsBtn = (Button) this.findViewById(R.id.hsBtn);
		this.ry_t = (TextView) this.findViewById(R.id.ryxxView);
		this.msg_t = (TextView) this.findViewById(R.id.qtxxView);
		this.card_num = (EditText) this.findViewById(R.id.card_num);
		this.x_edit = (TextView) this.findViewById(R.id.zb_x);
		this.y_edit = (TextView) this.findViewById(R.id.zb_y);
		this.imgView = (ImageView) this.findViewById(R.id.img_hs);
		this.fhBtn = (ImageButton) this.findViewById(R.id.fhBtn);

		// Started once here; the listener stops it after the first fix, and clearView starts it
		// again for the next photo.
		mLocationClient = new LocationClient(getApplicationContext());
		// 声明LocationClient类
		mLocationClient.registerLocationListener(myListener);
		// 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");
		// 可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
		option.setIsNeedAddress(true);
		// 可选，设置是否需要地址信息，默认不需要
		option.setNeedDeviceDirect(true);
		// 可选，设置是否需要设备方向结果
		mLocationClient.setLocOption(option);
		// 需将配置好的LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用
		mLocationClient.start();

		this.fhBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BttpInfoActivity.this.finish();
			}
		});

		// Acts only on ACTION_UP so one press triggers one upload, and always returns true,
		// consuming every event. Coordinates are checked first, then the record, then the photo.
		this.hsBtn.setOnTouchListener(new Button.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (BttpInfoActivity.this.checkHsxx()) {
						if (BttpInfoActivity.this.obj == null) {
							IToast.toast("暂无该人员此项背景关联信息");
						} else if (pz) {
							// The dialog is shown before the thread starts because
							// uploadPicHandler dismisses it when the result arrives.
							BttpInfoActivity.this.ShowLoading();
							new Thread(new UploadPicThread()).start();
						} else {
							IToast.toast("图像不能为空！");
						}

					} else {
						return true;
					}
				}
				return true;
			}
		});

		this.imgView.setOnTouchListener(new Button.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					CustomDialog.Builder builder = new CustomDialog.Builder(
							BttpInfoActivity.this);
					builder.setMessage("选择获取照片方式");
					builder.setTitle("提示");
					builder.setPositiveButton("现场拍照",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// With EXTRA_OUTPUT the camera writes the full image to
									// imgPath instead of returning a thumbnail in the result
									// intent.
									Intent intent = new Intent(
											"android.media.action.IMAGE_CAPTURE");
									intent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(
													BttpInfoActivity.this.imgPath)));
									BttpInfoActivity.this.startActivityForResult(
											intent, 3);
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
									BttpInfoActivity.this.startActivityForResult(
											intent, FLAG_CHOOSE);
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
				return true;
			}
		});

		try {
			// A null or empty extra skips parsing entirely, leaving obj null and the panels as
			// laid out.
			if (this.jsonStr != null && !this.jsonStr.equals("")) {
				this.obj = new JSONObject(this.jsonStr);
				StringBuffer ry_info = new StringBuffer(0);
				// getString throws JSONException for a missing key; the catch below then leaves
				// this and any later panel unfilled.
				ry_info.append("姓名：").append(obj.getString("LKXM"))
						.append("\n")
						.append("性别：").append(obj.getString("LKXB"))
						.append("\n").append("身份证：")
						.append(obj.getString("LKZJHM"));

				this.ry_t.setText(ry_info.toString());

				StringBuilder car_info = new StringBuilder(0);
				car_info.append("客运站名称：").append(obj.getString("KYZMC"))
						.append("\n")
						.append("起始站：").append(obj.getString("QSZ"))
						.append("\n")
						.append("到达站：").append(obj.getString("DDZ"))
						.append("\n")
						.append("售出时间：")
						.append(Validate.isNull(DateUtil.getRyRq(obj
								.getString("SCSJ")))).append("\n")
						.append("发车时间：")
						.append(Validate.isNull(DateUtil.getRyRq(obj
								.getString("FCSJ")))).append("\n")
						.append("座铺位号：").append(obj.getString("ZPWH"));
				this.msg_t.setText(car_info.toString());

			} else {
				IToast.toast("暂无该人员此项背景关联信息");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Six decimals, e.g. 39.9087654 becomes "39.908765". Longitude goes to the X view
				// and latitude to the Y view, and checkHsxx sends them as X and Y.
				lat = String.format("%.6f", location.getLatitude());
				lon = String.format("%.6f", location.getLongitude());
				x_edit.setText(lon);
				y_edit.setText(lat);

				// Stops after the first non-null fix, so the coordinates are filled once per
				// check.
				mLocationClient.stop();
			} else {
				// On a null fix the client is not stopped, so it keeps trying.
				IToast.toast("当前设备获取GPS坐标失败！");
			}
		}

	}

	class UploadPicThread implements Runnable {

		@Override
		public void run() {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			// Runs on the worker thread and reads view text and fields; getParams_2 returns null
			// if a record key is missing.
			List<NameValuePair> values = BttpInfoActivity.this.getParams_2();
			byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/shbj/insertShbjHQ.action", values, BttpInfoActivity.this);
			if (result != null) {
				try {
					// The reply is parsed as Info.Msg and its message flag taken as success; a
					// parse failure or a null response both become false, so the handler always
					// gets a result.
					Boolean bl = Info.Msg.parseFrom(result).getMessage();
					bundle.putBoolean("result", bl);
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
			uploadPicHandler.sendMessage(msg);
		}

	}

	/**
	 * Created as a field during construction, so it is bound to the main thread and handleMessage
	 * can touch the dialog and views.
	 */
	Handler uploadPicHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			m_progressDlg.dismiss();
			boolean s = msg.getData().getBoolean("result");
			if (s) {
				// 删除本地照片
				new File(BttpInfoActivity.this.imgPath).delete();
				IToast.toast("核实图像采集成功！");
				clearView();
			} else {
				IToast.toast("核实图像采集失败！");
			}
		}

	};

	/**
	 * The coordinates come from the views the listener fills, so submitting is blocked until a fix
	 * has arrived; whitespace-only text is rejected. The values are kept in x and y for
	 * getParams_2.
	 */
	private boolean checkHsxx() {
		this.x = this.x_edit.getText().toString();
		this.y = this.y_edit.getText().toString();
		if (this.x == null || this.x.trim().length() < 1) {
			IToast.toast("坐标X不能为空！");
			return false;
		}
		if (this.y == null || this.y.trim().length() < 1) {
			IToast.toast("坐标Y不能为空！");
			return false;
		}
		return true;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel from any request returns here, before either the camera or the switch handling.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		// The camera result is handled ahead of the switch; code 3 matches no inner case, so the
		// switch then does nothing more.
		if (requestCode == 3) {
			try {
				// 重新保存一次图片
				BitmapUtils r=new BitmapUtils();
				r.overrideImage(imgPath);
                
                this.imgView.setImageBitmap(BitmapFactory
                        .decodeFile(imgPath));

				// Reached only if the re-save and decode threw nothing, so a failed shot leaves pz
				// unchanged.
				this.pz = true;
				this.imgBZ = "pz";
			} catch (Exception e) {
				IToast.toast("拍照出现错误，请重试！");
			}
		}
		switch (resultCode) {
		case RESULT_CANCELED:
			break;
		case RESULT_OK:
			if (null != data) {
				switch (requestCode) {

				case FLAG_CHOOSE: {//在本地选择图片的情况
					Uri uri = data.getData();
					// A URI with an authority is resolved to a file path through the DATA column;
					// one without an authority has its path used directly.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = getContentResolver().query(uri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						if (null == cursor) {
							IToast.toast(R.string.no_found);
							return;
						}
						// An empty cursor or a missing DATA column is treated as not found, and
						// the cursor is closed before returning.
						if (!cursor.moveToFirst()
								|| cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
							cursor.close();
							IToast.toast(R.string.no_found);
							return;
						}
						String path = cursor
								.getString(cursor
										.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
						Intent intent = new Intent(this, CropImageActivity.class);
						intent.putExtra("path", path);
						// The crop screen returns its output path in the "path" extra, handled
						// under FLAG_HANDLEBACK.
						startActivityForResult(intent, FLAG_HANDLEBACK);
					} else {
						Intent intent = new Intent(this, CropImageActivity.class);
						intent.putExtra("path", uri.getPath());
						startActivityForResult(intent, FLAG_HANDLEBACK);
					}

				}
					break;
				case FLAG_HANDLEBACK: {
					this.xzImgPath = data.getStringExtra("path");
					imgView.setImageBitmap(BitmapFactory.decodeFile(this.xzImgPath));
					pz = true;
					this.imgBZ = "xz";
				}
					break;
				}
			}
			break;
		}
	}

	// 判断图像翻转角度。
	public static int readPictureDegree(String path) {
		// An unreadable file or any orientation other than the three listed gives 0; e.g.
		// ORIENTATION_ROTATE_90 gives 90.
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

	// 按指定角度旋转bitmap
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	public Bitmap revitionImageSize(Bitmap bitmap, final int maxSize) {
		try {
			InputStream in = getInputStream(bitmap);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			// Finds the smallest shift at which both sides fit. E.g. 3000x2000 with maxSize 800:
			// shift 1 gives 1500 (too big), shift 2 gives 750 and 500, so inSampleSize is 4. The
			// bitmap is re-encoded for the second decode because the bounds pass consumed the
			// first stream.
			int i = 0;
			while (true) {
				if ((options.outWidth >> i <= maxSize)
						&& (options.outHeight >> i <= maxSize)) {
					break;
				}
				i += 1;
			}
			InputStream in2 = getInputStream(bitmap);
			options.inSampleSize = (int) Math.pow(2.0D, i);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeStream(in2, null, options);
		} catch (IOException e) {
			IToast.toast("获取图片错误,请重拍!");
			e.printStackTrace();
		}
		return null;
	}

	// Bitmap->InputStream
	public InputStream getInputStream(Bitmap bit) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Quality 100 JPEG, so the stream is a full re-encode of the bitmap.
		bit.compress(Bitmap.CompressFormat.JPEG, 100, buf);// 将bit写到buf中
		return new ByteArrayInputStream(buf.toByteArray());
	}

	/**
	 * Writes the bitmap as JPEG quality 80 over imgPath and reports true once compress has run.
	 */
	private boolean saveBitmap(Bitmap bitmap) {
		FileOutputStream fos = null;
		File file = new File(this.imgPath);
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

	private void ShowLoading() {
		this.m_progressDlg = new ProgressDialog(this);
		this.m_progressDlg.setMessage("正在上传核实信息...");
		this.m_progressDlg.show();
	}

	/**
	 * Fields: the two coordinates, the card number as typed, two identifiers from obj, two values
	 * from the "policeInfo" preferences (null when absent), and the chosen photo as Base64.
	 */
	private List<NameValuePair> getParams_2() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		try {
			SharedPreferences spf = BttpInfoActivity.this.getSharedPreferences(
					"policeInfo", Context.MODE_PRIVATE);
			values.add(new BasicNameValuePair("X", this.x));
			values.add(new BasicNameValuePair("Y", this.y));
			values.add(new BasicNameValuePair("ZJKH", this.card_num.getText()
					.toString()));

			values.add(new BasicNameValuePair("RYBH", this.obj
					.getString("RYBH")));
			values.add(new BasicNameValuePair("GLBH", this.obj
					.getString("RYWYH")));
			values.add(new BasicNameValuePair("HCLY", "10"));
			values.add(new BasicNameValuePair("DJR", spf.getString("jyid", null)));
			values.add(new BasicNameValuePair("DJDW", spf.getString("dwdm",
					null)));
			if (imgBZ.equals("pz")) {
				MyBase64 mb = new MyBase64(this.imgPath);
				values.add(new BasicNameValuePair("ZP", mb.imageToBase64()));
			}else{
				MyBase64 mb = new MyBase64(this.xzImgPath);
				values.add(new BasicNameValuePair("ZP", mb.imageToBase64()));
			}

			return values;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 清空当前界面
	private void clearView() {
		this.card_num.setText("");
		this.x_edit.setText("");
		this.y_edit.setText("");
		this.imgView.setImageResource(R.drawable.mrtu);
		this.pz = false;
		this.imgBZ = "";
		this.mLocationClient.start();
	}
}
