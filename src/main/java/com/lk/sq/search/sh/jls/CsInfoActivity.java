/*
 * Shows details from a JSON string passed in the launching intent and lets the user record a
 * verification made of coordinates from the location client, a card number and a photo. The photo
 * is either taken with the camera or picked from the gallery and cropped. onCreate calls initData,
 * which wires the views, starts location updates and renders the JSON into two text blocks. The
 * verify button runs checkHsxx, then UploadPicThread posts the form built by getParams_2 off the
 * main thread, and uploadPicHandler reports the boolean outcome on the UI thread. The fields
 * imgPath, xzImgPath, pictureSource and hasPicture are set by onActivityResult and read at upload
 * time.
 */
package com.lk.sq.search.sh.jls;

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

public class CsInfoActivity extends Activity {
	private Intent intent;// 接收上个页面的值
	private String jsonStr;// 获取上层activity传过来的json字符串

	private TextView msg_t;

	private TextView ry_t;
	private TextView infoView;

	private ImageButton fhBtn;
	private Button hsBtn;


	/** GPS坐标X */
	private String x;
	/** GPS坐标Y */
	private String y;

	// 下面是照相的
	private static final int FLAG_CHOOSE = 1;
	/**
	 * FLAG_CHOOSE and FLAG_HANDLEBACK are request codes for the gallery pick and the crop result;
	 * the camera uses the literal 3, so the three codes must stay distinct for onActivityResult to
	 * route results.
	 */
	private static final int FLAG_HANDLEBACK = 2;
	private ImageView imgView;
	/** 图片存放路径 */
	private String imgPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/gjhs.jpg";
	/** 摄像与否标志 */
	private boolean hasPicture = Boolean.FALSE;
	/** 读取经纬度服务外接类 */
	public LocationClient mLocationClient = null;
	/** 百度地图监听器 */
	public BDLocationListener myListener = new MyLocationListener();

	/** 上传等待窗口 */
	private ProgressDialog m_progressDlg;

	/** 存储选择图片的选择路径 */
	private String xzImgPath = "";

	/** 图片来源 pz拍照 xz:选择 */
	private String pictureSource = "";

	/** json obj */
	private JSONObject obj = null;

	/** 实有卡号 */
	private EditText card_num;
	/** 坐标X */
	private TextView x_edit;
	/** 坐标Y */
	private TextView y_edit;

	/**
	 * Holds the verification inputs; initData hides it when the "bs" extra is "cx".
	 */
	private LinearLayout xxhsLayout;



	 
	/**
	 * Read from the "bs" extra and compared with "cx" by calling equals on it, so the launching
	 * intent must supply that extra.
	 */
	private String operationType;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_hsxx_info);
		super.setTitle("详细信息");
		initData();
	}
	private void initData() {
		intent = getIntent();
		jsonStr = intent.getStringExtra("jsons");
		operationType=intent.getStringExtra("bs");
		xxhsLayout = (LinearLayout) findViewById(R.id.xxhsLayout);
		// Only "cx" hides the section; every other value shows it.
		if(operationType.equals("cx")){
			xxhsLayout.setVisibility(View.GONE);
		}else{
			xxhsLayout.setVisibility(View.VISIBLE);
		}
		infoView = (TextView) findViewById(R.id.infoView);
		infoView.setText("资格证信息");
		hsBtn = (Button) findViewById(R.id.hsBtn);
		ry_t = (TextView) findViewById(R.id.ryxxView);
		msg_t = (TextView) findViewById(R.id.qtxxView);
		// 文本输入框
		card_num = (EditText) findViewById(R.id.card_num);
		x_edit = (TextView) findViewById(R.id.zb_x);
		y_edit = (TextView) findViewById(R.id.zb_y);
		// 照相图片显示框
		imgView = (ImageView) findViewById(R.id.img_hs);
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);

		// The listener is registered before start so the first fix reaches MyLocationListener;
		// results come in bd09ll latitude and longitude.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
		option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();

		// 返回
		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 核实信息
		hsBtn.setOnTouchListener(new View.OnTouchListener() {
			// Acts only on ACTION_UP and returns true for every event, so the button consumes its
			// touches and fires once per release; validation runs before the photo check.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					if (checkHsxx()) {
						if (hasPicture) {
							ShowLoading();
							// The network post runs on a worker thread; its result comes back only
							// through uploadPicHandler.
							new Thread(new UploadPicThread()).start();
						} else {
							IToast.toast("图像不能为空！");
						}
					}
				}
				return true;
			}
		});

		// 照相button监听
		imgView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					// The positive button asks the camera to write the full image to imgPath under
					// request 3; the negative button opens the image picker under FLAG_CHOOSE.
					CustomDialog.Builder builder1 = new CustomDialog.Builder(CsInfoActivity.this);
					builder1.setMessage("选择获取照片方式");
					builder1.setTitle("提示");
					builder1.setPositiveButton("现场拍照",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 调用android自带的照相功能进行照相
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(imgPath)));
									startActivityForResult(intent, 3);
									dialog.dismiss();
								}
							});
					builder1.setNegativeButton("选择图片",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent i = new Intent();
									i.setAction(Intent.ACTION_PICK);
									i.setType("image/*");
									startActivityForResult(i, FLAG_CHOOSE);
									dialog.dismiss();
								}
							});
					builder1.create().show();
				}
				return true;
			}
		});

		// 将json数据绑定到TextView
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				// getString throws if a key is absent, skipping the rest of the block; if a key in
				// the second block is missing, ry_t is already filled but msg_t keeps its layout
				// text.
				obj = new JSONObject(jsonStr);

				// 人员信息
				StringBuffer ry_buffer = new StringBuffer(0).append("承办人姓名：")
						.append(obj.getString("CBRXM")).append("\n")
						.append("承办单位名称：").append(obj.getString("CBDWMC"));

				ry_t.setText(ry_buffer.toString());
				// 出所信息
				StringBuilder qtxx_builder = new StringBuilder(0)
						.append("出所时关押起始日期：")
						.append(Validate.isNull(DateUtil.getRyRq(obj
								.getString("GYQSRQ")))).append("\n")
						.append("出所时关押截止日期：")
						.append(Validate.isNull(DateUtil.getRyRq(obj
								.getString("GYJZRQ")))).append("\n")
						.append("出所日期：")
						.append(Validate.isNull(DateUtil.getRyRq(obj
								.getString("CSRQ")))).append("\n")
						.append("出所迁入时间：")
						.append(Validate.isNull(DateUtil.getRyRq(obj
								.getString("CSQRSJ")))).append("\n")
						.append("出所去向：").append(obj.getString("CSQX"))
						.append("\n").append("出所时健康状况：")
						.append(obj.getString("CSSJKZK")).append("\n")
						.append("出所凭证：").append(obj.getString("CSPZ"));
				msg_t.setText(qtxx_builder.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			IToast.toast("暂无该人员此项背景关联信息");
		}
	}

	/**
	 * Coordinates are taken from the text views that the location listener fills; whitespace-only
	 * text fails the trim check. Checks stop at the first failure, so only one toast shows.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// requestCode表示你要处理哪一个返回的Result
		// resultCode表示你返回的结果
		// 如果没有得到结果,就直接返回
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		// The camera wrote to imgPath, so the result is read from that file, not from data. Steps:
		// read the EXIF angle, decode at half size, rotate, shrink to fit 800 pixels, display,
		// then overwrite imgPath with the result. An exception leaves hasPicture unchanged.
		if (requestCode == 3) {
			try {
				int degree = readPictureDegree(imgPath);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				Bitmap map = BitmapFactory.decodeFile(imgPath, options);
				Bitmap rotaingImageView = rotaingImageView(degree, map);
				Bitmap revitionImageSize = revitionImageSize(rotaingImageView,
						800);
				imgView.setImageBitmap(revitionImageSize);
				saveBitmap(revitionImageSize);
				hasPicture = Boolean.TRUE;
				pictureSource = "pz";
			} catch (Exception e) {
				IToast.toast("拍照出现错误，请重试！");
			}
		}

		// 如果有数据传过来
		if (resultCode == RESULT_OK && data != null) {
			// Request 3 matches no case here, so a camera result only takes the branch above.
			switch (requestCode) {
			case FLAG_CHOOSE:
				// 跳转到CropActivity裁剪图片
				Uri uri = data.getData();
				// A URI with an authority is resolved to a file path through the DATA column; one
				// without an authority has its path used directly as a file path.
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
					Intent appIntent = new Intent(this, CropImageActivity.class);
					appIntent.putExtra("path", path);
					startActivityForResult(appIntent, FLAG_HANDLEBACK);
					// Returning here keeps the crop activity from being launched a second time by
					// the lines below.
					return;
				}
				Intent appIntent = new Intent(this, CropImageActivity.class);
				appIntent.putExtra("path", uri.getPath());
				CsInfoActivity.this.startActivityForResult(appIntent, FLAG_HANDLEBACK);
				break;
			case FLAG_HANDLEBACK:
				// 裁剪完成的图片路径
				xzImgPath = data.getStringExtra("path");
				imgView.setImageBitmap(BitmapFactory.decodeFile(xzImgPath));
				hasPicture = Boolean.TRUE;
				pictureSource = "xz";
				break;
			}
		}
	}

	/** 读取照片拍摄角度 */
	public static int readPictureDegree(String path) {
		// A missing or unknown orientation tag, or an IOException, yields 0, which makes the later
		// rotation a no-op.
		int degree = 0;
		try {
			ExifInterface exifInterface = null;
			exifInterface = new ExifInterface(path);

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

	/** 旋转图片 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {

		// 旋转图片 动作
		Matrix matrix = new Matrix();

		// createBitmap applies the matrix and sizes the output to the rotated bounds, so for 90 or
		// 270 degrees width and height swap.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/** 处理图片的大小 */
	public Bitmap revitionImageSize(Bitmap b, int size) {
		try {
			// 取得图片
			InputStream temp = getInputStream(b);
			BitmapFactory.Options op = new BitmapFactory.Options();
			// 这个属性设置为true只读边,不读内容
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(temp, null, op);
			temp.close();
			// 计算缩小比例
			int ratio = 0;
			// The loop ends because repeated shifts drive both dimensions toward 0, which is at
			// most size for any size of 0 or more.
			while (true) {
				if ((op.outWidth >> ratio) <= size
						&& (op.outHeight >> ratio) <= size) {
					break;
				}
				ratio++;
			}
			// 重新取得流,注意：这里一定要再次加载，不能二次使用之前的流!
			temp = getInputStream(b);
			// 所以这里一定要再次加载流
			op.inSampleSize = (int) Math.pow(2.0D, ratio);
			op.inJustDecodeBounds = false;
			b = BitmapFactory.decodeStream(temp, null, op);
			return b;
		} catch (IOException e) {
			IToast.toast("获取图片错误,请重拍!");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each call re-encodes the whole bitmap as a quality-100 JPEG in memory.
	 */
	public InputStream getInputStream(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/** 保存bitmap */
	private boolean saveBitmap(Bitmap bitmap) {
		FileOutputStream fileOutputStream = null;
		File file = new File(imgPath);

		try {
			file.createNewFile();
			fileOutputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				fileOutputStream.flush();
				fileOutputStream.close();// 关闭流
			} catch (IOException e) {
				return false;
			}
		}
	}

	/** 开启等待窗口 */
	private void ShowLoading() {
		// A new dialog is created on each press; uploadPicHandler dismisses it.
		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setMessage("正在上传核实信息...");
		m_progressDlg.show();
	}

	/** 上传核实图片线程 */
	class UploadPicThread implements Runnable {

		@Override
		public void run() {
			// A null response and an unparsable protobuf both become false under "result", so the
			// handler always finds a value.
			Message msg = new Message();
			Bundle data = new Bundle();
			byte[] byteRes = OptRequest.doPost(
					GetResource.getResource("servicesURL")
							+ "/shbj/insertShbjHQ.action", getParams_2(),
					CsInfoActivity.this);
			if (byteRes != null) {
				Info.Msg info = null;
				try {
					info = Info.Msg.parseFrom(byteRes);
					// The parsed message's getMessage result is a boolean and decides success.
					data.putBoolean("result", info.getMessage());
					msg.setData(data);
				} catch (InvalidProtocolBufferException e) {
					data.putBoolean("result", Boolean.FALSE);
					msg.setData(data);
					e.printStackTrace();
				}
			} else {
				data.putBoolean("result", Boolean.FALSE);
				msg.setData(data);
			}
			uploadPicHandler.sendMessage(msg);
		}
	}

	/** 接收上传图片结果Handler */
	Handler uploadPicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			m_progressDlg.dismiss();
			Boolean res = msg.getData().getBoolean("result");
			if (res) {
				// Only the camera file at imgPath is deleted, and only on success; after a failure
				// the photo stays for a retry.
				new File(imgPath).delete();
				IToast.toast("核实图像采集成功！");
				clearView();
			} else {
				IToast.toast("核实图像采集失败！");
			}
		}
	};

	/**
	 * X and Y come from the last checkHsxx call. RYBH and GLBH come from obj, with GLBH taken from
	 * the RYWYH key. DJR and DJDW come from the "policeInfo" preferences and are null when absent.
	 * A JSONException makes the method return null instead of a list.
	 */
	private List<NameValuePair> getParams_2() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			SharedPreferences sp = getSharedPreferences("policeInfo",
					Context.MODE_PRIVATE);
			list.add(new BasicNameValuePair("X", x));
			list.add(new BasicNameValuePair("Y", y));
			// 实有卡号
			list.add(new BasicNameValuePair("ZJKH", card_num.getText()
					.toString()));
			list.add(new BasicNameValuePair("RYBH", obj.getString("RYBH")));
			list.add(new BasicNameValuePair("GLBH", obj.getString("RYWYH")));
			list.add(new BasicNameValuePair("HCLY", "10"));
			// 登记人
			list.add(new BasicNameValuePair("DJR", sp.getString("jyid", null)));
			// 登记单位
			list.add(new BasicNameValuePair("DJDW", sp.getString("dwdm", null)));

			// Any pictureSource other than "pz" reads xzImgPath; the hasPicture check before
			// upload means one of the two sources was set.
			if (pictureSource.equals("pz")) {
				MyBase64 mbase64 = new MyBase64(imgPath);
				String imageBase64 = mbase64.imageToBase64();
				list.add(new BasicNameValuePair("ZP", imageBase64));
			} else {
				MyBase64 mbase64 = new MyBase64(xzImgPath);
				String imageBase64 = mbase64.imageToBase64();
				list.add(new BasicNameValuePair("ZP", imageBase64));
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 接收GPS坐标X，Y */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Values are formatted to six decimals; longitude goes into the X field and
				// latitude into the Y field.
				lat = String.format("%.6f", location.getLatitude());
				lon = String.format("%.6f", location.getLongitude());
				x_edit.setText(lon);
				y_edit.setText(lat);
				// Stops after the first fix, so coordinates are captured once per upload.
				mLocationClient.stop();
			} else {
				IToast.toast("当前设备获取GPS坐标失败！");
			}
		}
	}

	/**
	 * These hold only the most recent formatted fix.
	 */
	private String lat;
	private String lon;

	/** 核实信息录入成功，清空界面内容 */
	private void clearView() {
		card_num.setText("");
		x_edit.setText("");
		y_edit.setText("");
		imgView.setImageResource(R.drawable.mrtu);
		hasPicture = Boolean.FALSE;
		pictureSource = "";
		mLocationClient.start();
	}

	@Override
	protected void onDestroy() {
		// Unregistering and stopping keeps the client from delivering fixes to the views of a
		// destroyed activity.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		super.onDestroy();
	}

}
