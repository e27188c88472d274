/*
 * Shows one heating-verification record passed in as JSON, lets the user attach a photo and the
 * device's coordinates, and uploads them. initData reads the "jsons" and "bs" extras, fills the
 * info views, wires the touch handlers and starts the location client, whose listener writes
 * longitude and latitude into the X/Y views. Tapping the image either opens the camera (request 3)
 * or runs gallery pick, then crop (FLAG_CHOOSE, then FLAG_HANDLEBACK), and onActivityResult sets
 * pz and imgBZ, which together decide whether and which file is uploaded. Tapping verify
 * validates, shows a progress dialog and runs UploadPicThread off the UI thread. Its result goes
 * to uploadPicHandler, which on success deletes the camera file and calls clearView to prepare the
 * next capture.
 */
package com.lk.sq.search.sh.qn;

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
 * @description 取暖核实信息上传界面
 */
public class QnInfoActivity extends Activity {

	/**
	 * Request codes for the gallery pick and the crop return; the camera uses the literal 3, so
	 * all three values must stay distinct.
	 */
	private static final int FLAG_CHOOSE = 1;
	private static final int FLAG_HANDLEBACK = 2;
	private String jsonStr;
	private TextView ry_t;
	private TextView msg_t;
	private TextView infoView;
	private ImageButton fhBtn;
	private Button hsBtn;
	private EditText card_num;
	private TextView x_edit, y_edit;
	private ImageView imgView;
	private Intent intent;
	private String bs;
	private LinearLayout xxhsLayout;
	/**
	 * Fixed external-storage file that the camera writes into; it is read again when uploading a
	 * camera photo and deleted after a successful upload.
	 */
	private String imgPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/gjhs.jpg";
	/**
	 * Set once a photo from either source is shown; the verify button refuses to upload until it
	 * is true, and clearView resets it.
	 */
	private boolean pz = false;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private String lat;
	private String lon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_hsxx_info);
		super.setTitle("取暖详细信息");
		initData();
	}

	@Override
	protected void onDestroy() {
		// The listener is unregistered before stopping, so no location callback touches the views
		// after the activity is gone.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	private void initData() {
		intent = this.getIntent();
		jsonStr = intent.getStringExtra("jsons");
		bs = intent.getStringExtra("bs");
		// 获取定位信息页面元素
		xxhsLayout = (LinearLayout) this.findViewById(R.id.xxhsLayout);
		// A missing "bs" extra makes this throw NullPointerException; the value "cx" hides the
		// verification panel so the record is view-only.
		if (bs.equals("cx")) {
			xxhsLayout.setVisibility(View.GONE);
		} else {
			xxhsLayout.setVisibility(View.VISIBLE);
		}
		infoView = (TextView) this.findViewById(R.id.infoView);
		infoView.setText("取暖信息");

		hsBtn = (Button) this.findViewById(R.id.hsBtn);
		ry_t = (TextView) this.findViewById(R.id.ryxxView);
		msg_t = (TextView) this.findViewById(R.id.qtxxView);
		card_num = (EditText) this.findViewById(R.id.card_num);
		x_edit = (TextView) this.findViewById(R.id.zb_x);
		y_edit = (TextView) this.findViewById(R.id.zb_y);

		imgView = (ImageView) this.findViewById(R.id.img_hs);
		fhBtn = (ImageButton) this.findViewById(R.id.fhBtn);

		// Location runs once here; the listener stops it after the first fix and clearView
		// restarts it for the next capture.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();

		fhBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 核实
		hsBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acting only on ACTION_UP and returning true consumes the whole gesture, so one
				// tap runs one check rather than one per touch event.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (checkHsxx()) {
						if (pz == true) {
							ShowLoading();
							UploadPicThread thread = new UploadPicThread();
							new Thread(thread).start();
						} else {
							IToast.toast("图像不能为空！");
						}
					}
				}
				return true;
			}
		});
		// 照相
		imgView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {

					CustomDialog.Builder builder1 = new CustomDialog.Builder(
							QnInfoActivity.this);
					builder1.setMessage("选择获取照片方式");
					builder1.setTitle("提示");
					builder1.setPositiveButton("现场拍照",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// The camera writes the full image to imgPath, so
									// onActivityResult reads that file instead of expecting an
									// image in the result Intent.
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(imgPath)));
									startActivityForResult(intent, 3);
									dialog.dismiss();

								}
							});
					builder1.setNegativeButton("选择图片",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									// 选择本地图片ACTION
									Intent getAlbum = new Intent();
									getAlbum.setAction(Intent.ACTION_PICK);
									// 指定选择的文件类型为图片类型
									getAlbum.setType("image/*");
									startActivityForResult(getAlbum,
											FLAG_CHOOSE);
									dialog.dismiss();
								}
							});
					builder1.create().show();

				}
				return true;
			}

		});

		if (null != jsonStr && !jsonStr.equals("")) {
			try {
				// obj is assigned before any key is read, so a record that parses but lacks one of
				// these keys leaves obj set while the views stay unfilled.
				obj = new JSONObject(jsonStr);
				StringBuffer str = new StringBuffer(0);
				str.append("姓名：").append(obj.getString("XM")).append("\n")
						.append("身份证：").append(obj.getString("SFZH"))
						.append("\n").append("性别：")
						.append(GetResource.getResource("person/",
								"xb.properties", obj.getString("XB")))
						.append("\n").append("区划：")
						.append(GetResource.getResource("person/",
								"xzqh.properties", obj.getString("SSXZQHDM")));
				ry_t.setText(str.toString());
				StringBuilder msg = new StringBuilder(0);
				msg.append("采暖地址：").append(obj.getString("CNDZ")).append("\n")
						.append("联系电话：").append(obj.getString("LXDH"));
				msg_t.setText(msg.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		} else {
			IToast.toast("暂无该人员此项背景关联信息");
		}
	}

	/***
	 * @description 核实信息校验
	 */
	private boolean checkHsxx() {
		// Stored in fields because getParams_2 reads them later on the worker thread.
		this.x = this.x_edit.getText().toString();
		this.y = this.y_edit.getText().toString();
		if (null == obj) {
			IToast.toast("暂无该人员此项背景关联信息");
			return false;
		}
		if (null == x || x.trim().length() < 1) {
			IToast.toast("坐标X不能为空！");
			return false;
		}
		if (null == y || y.trim().length() < 1) {
			IToast.toast("坐标Y不能为空！");
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel from any of the three requests is ignored, keeping the previous photo, pz and
		// imgBZ.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		// 相机拍照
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

		// 读取相册
		if (resultCode == Activity.RESULT_OK && null != data) {
			Intent cropImage;
			switch (requestCode) {
				case FLAG_CHOOSE:
					Uri uri = data.getData();
					// 有authority时通过内容查询获取图片路径，否则直接使用uri路径
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = getContentResolver().query(uri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						if (null == cursor) {
							IToast.toast(R.string.no_found);
							return;
						}
						// An empty cursor or a missing DATA column ends with a toast and no crop.
						if (!cursor.moveToFirst()
								|| cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
							cursor.close();
							IToast.toast(R.string.no_found);
							return;
						}
						// This local imgPath shadows the field, so the camera file path stays
						// unchanged.
						String imgPath = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA)); // 获取图片路径
						cursor.close();
						cropImage = new Intent(this, CropImageActivity.class);
						cropImage.putExtra("path", imgPath);
						this.startActivityForResult(cropImage,
								FLAG_HANDLEBACK);
					} else {
						cropImage = new Intent(this, CropImageActivity.class);
						cropImage.putExtra("path", uri.getPath());
						this.startActivityForResult(cropImage,
								FLAG_HANDLEBACK);
					}
					break;

				case FLAG_HANDLEBACK: // 处理剪切后回调图像
					// The crop screen returns the path of its output; clearing imgBZ makes the
					// upload use xzImgPath.
					xzImgPath = data.getStringExtra("path");
					imgView.setImageBitmap(BitmapFactory.decodeFile(xzImgPath));
					pz = true;
					imgBZ = "";

					break;
			}
		}
	}

	/**
	 * Maps the EXIF orientation tag to clockwise degrees, e.g. ORIENTATION_ROTATE_90 gives 90; any
	 * other value, or an unreadable file, gives 0.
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
	 * Returns the bitmap produced by createBitmap with the rotation matrix and filtering on.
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
	 * Finds the smallest power-of-two sample size that keeps both sides at or below i. Example:
	 * 3000x2000 with i=800 gives be 0 (3000>800), 1 (1500>800), 2 (750 and 500 fit), so
	 * inSampleSize is 4. The stream is rebuilt because the bounds pass consumed it.
	 */
	public Bitmap revitionImageSize(Bitmap b, int i) {
		try {
			InputStream temp = this.getInputStream(b);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(temp, null, options);
			temp.close();
			int be = 0;
			while ((options.outWidth >> be) > i
					|| (options.outHeight >> be) > i) {
				be++;
			}
			temp = this.getInputStream(b);
			options.inSampleSize = (int) Math.pow(2.0D, be);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeStream(temp, null, options);
		} catch (IOException e) {
			IToast.toast("获取图片错误,请重拍!");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Re-encodes the bitmap as JPEG at quality 100 into memory.
	 */
	public InputStream getInputStream(Bitmap bitmap) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		return new ByteArrayInputStream(os.toByteArray());
	}

	/**
	 * Overwrites the camera file at imgPath with a quality-80 JPEG and returns false if writing
	 * throws.
	 */
	private boolean saveBitmap(Bitmap bitmap) {
		File f = new File(imgPath);
		FileOutputStream fOut = null;
		try {
			f.createNewFile();
			fOut = new FileOutputStream(f);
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

	private String imgBZ = "";
	private ProgressDialog m_progressDlg;
	private String x;
	private String y;
	private String xzImgPath = "";
	private JSONObject obj = null;

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread and may dismiss the
	 * dialog and touch views.
	 */
	Handler uploadPicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			m_progressDlg.dismiss();
			boolean r = msg.getData().getBoolean("result");
			if (Boolean.valueOf(r)) {
				// The camera file at imgPath is deleted whichever source the uploaded photo came
				// from.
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
		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setMessage("正在上传核实信息...");
		m_progressDlg.show();
	}

	/**
	 * Posts the parameters and always sends exactly one message; the result is true only when the
	 * response parses as Info.Msg and its message flag is true, and a null response or a parse
	 * error gives false.
	 */
	class UploadPicThread implements Runnable {
		public void run() {
			Message m = new Message();
			Bundle b = new Bundle();
			byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL")
							+ "/shbj/insertShbjHQ.action", getParams_2(),
					QnInfoActivity.this);
			Info.Msg msg;
			if (result != null) {
				try {
					msg = Info.Msg.parseFrom(result);
					b.putBoolean("result", msg.getMessage());
					m.setData(b);
				} catch (InvalidProtocolBufferException e) {
					b.putBoolean("result", false);
					m.setData(b);
					e.printStackTrace();
				}
			} else {
				b.putBoolean("result", false);
				m.setData(b);
			}
			uploadPicHandler.sendMessage(m);
		}
	}

	/***
	 * @description 采暖数据上传请求参数封装列表获取
	 */
	private List<NameValuePair> getParams_2() {
		// Returns null if obj lacks RYBH or RYWYH; the photo is read and Base64-encoded here, on
		// the worker thread.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			SharedPreferences prefer = getSharedPreferences("policeInfo",
					MODE_PRIVATE);
			params.add(new BasicNameValuePair("X", x));
			params.add(new BasicNameValuePair("Y", y));
			params.add(new BasicNameValuePair("ZJKH", card_num.getText()
					.toString()));
			params.add(new BasicNameValuePair("RYBH", obj.getString("RYBH")));
			params.add(new BasicNameValuePair("GLBH", obj.getString("RYWYH")));
			params.add(new BasicNameValuePair("HCLY", "05"));
			// Officer id and unit code come from the "policeInfo" preferences and are null when
			// absent.
			params.add(new BasicNameValuePair("DJR", prefer.getString("jyid",
					null)));
			params.add(new BasicNameValuePair("DJDW", prefer.getString(
					"dwdm", null)));
			// imgBZ "pz" selects the camera file; anything else selects the cropped gallery image.
			if (imgBZ.equals("pz")) {
				MyBase64 base64 = new MyBase64(imgPath);
				params.add(new BasicNameValuePair("ZP", base64.imageToBase64()));
			} else {
				MyBase64 base64 = new MyBase64(xzImgPath);
				params.add(new BasicNameValuePair("ZP", base64.imageToBase64()));
			}
			return params;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Resets the capture fields but keeps obj and the shown record, so the same person can be
	 * verified again; restarting location refills X and Y.
	 */
	private void clearView() {
		this.card_num.setText("");
		this.x_edit.setText("");
		this.y_edit.setText("");
		this.imgView.setImageResource(R.drawable.mrtu);
		this.pz = false;
		this.imgBZ = "";
		this.mLocationClient.start();
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Formatted to six decimals; longitude goes into the X view and latitude into the
				// Y view.
				lat = String.format("%.6f", location.getLatitude());
				lon = String.format("%.6f", location.getLongitude());

				x_edit.setText(lon);
				y_edit.setText(lat);
				// Stopping after the first fix keeps the shown coordinates fixed until clearView
				// restarts the client.
				mLocationClient.stop();
			} else {
				IToast.toast("当前设备获取GPS坐标失败！");
			}

		}
	}
}
