/*
 * Shows one cable-TV record and, unless bs is cx, lets the officer send a verification for it.
 * onCreate parses the jsons extra into obj, fills two text blocks, and starts a location client
 * whose first fix fills the coordinate fields and stops it. A photo comes from the camera into
 * imgPath, or from the gallery through CropImageActivity into xzImgPath; pz marks that a photo
 * exists and imgBZ which file to send. The submit button checks obj, the coordinates and pz.
 * UploadPicThread then posts getParams_2 to /shbj/insertShbjHQ.action, and uploadPicHandler
 * reports, clearing the form and restarting location after success.
 */
package com.lk.sq.search.sh.yxds;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有线电视涉户详细信息: one cable-TV record (K003) from the "jsons" extra and, unless "bs" is
 * "cx", the verification upload (HCLY 03) of its neighbours.
 */
public class YxdsInfoActivity extends Activity {

	private TextView ry_t, msg_t, infoView;
	private TextView x_edit, y_edit;
	private ImageButton fhBtn;
	private Button hsBtn;
	private String jsonStr, bs;
	private EditText card_num;
	private LinearLayout xxhsLayout;
	private ImageView imgView;
	// 拍照路径
	private String imgPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/gjhs.jpg";
	/**
	 * checkHsxx copies x and y from the coordinate fields, and they are sent as X and Y. lon and
	 * lat hold the last fix, formatted to six decimals.
	 */
	private String x, y, lon, lat;
	/**
	 * pz becomes true once a photo is shown, from either source. imgBZ is pz for a camera shot and
	 * empty for a cropped pick, and getParams_2 uses it to choose imgPath or xzImgPath.
	 */
	private boolean pz = false;

	private String xzImgPath = "", imgBZ = "";

	/**
	 * The camera uses request code 3, which is separate from these two constants.
	 */
	private static final int FLAG_CHOOSE = 1;
	private static final int FLAG_HANDLEBACK = 2;

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	private ProgressDialog m_progressDlg;
	/**
	 * Stays null when the jsons extra is missing or does not parse, and checkHsxx then refuses the
	 * upload.
	 */
	private JSONObject obj = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_hsxx_info);
		super.setTitle("有线电视详细信息");

		initData();
	}

	@Override
	protected void onDestroy() {
		// Stopping the client here also ends updates that clearView may have restarted.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	private void initData() {
		Intent intent = this.getIntent();
		jsonStr = intent.getStringExtra("jsons");
		bs = intent.getStringExtra("bs");
		xxhsLayout = (LinearLayout) findViewById(R.id.xxhsLayout);
		// bs must be present; cx hides the verification part, and any other value shows it.
		if (bs.equals("cx")) {
			xxhsLayout.setVisibility(View.GONE);
		} else {
			xxhsLayout.setVisibility(View.VISIBLE);
		}

		infoView = (TextView) findViewById(R.id.infoView);
		infoView.setText("有线电视信息");
		hsBtn = (Button) findViewById(R.id.hsBtn);
		ry_t = (TextView) findViewById(R.id.ryxxView);
		msg_t = (TextView) findViewById(R.id.qtxxView);
		card_num = (EditText) findViewById(R.id.card_num);
		x_edit = (TextView) findViewById(R.id.zb_x);
		y_edit = (TextView) findViewById(R.id.zb_y);
		imgView = (ImageView) findViewById(R.id.img_hs);
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);

		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// Uses high-accuracy mode with bd09ll coordinates. The listener writes longitude to the X
		// field and latitude to the Y field.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		// The client runs until the first non-null fix, when the listener stops it.
		mLocationClient.start();

		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Reacts only to ACTION_UP and returns true for every touch event, so the button's own
		// click handling never runs.
		hsBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The checks run in order: a record, both coordinates, then a photo.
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

		// Tapping the image offers a camera shot (request 3, saved to imgPath) or a gallery pick
		// (FLAG_CHOOSE).
		imgView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					CustomDialog.Builder builder = new CustomDialog.Builder(YxdsInfoActivity.this);
					builder.setMessage("选择获取照片方式");
					builder.setTitle("提示");
					builder.setPositiveButton("现场拍照",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(imgPath)));
									startActivityForResult(intent, 3);
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("选择图片",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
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

		// A missing or empty jsons leaves obj null. A record that lacks one of the listed keys
		// stops filling at that key, but obj stays set.
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				obj = new JSONObject(jsonStr);
				StringBuffer buffer = new StringBuffer(0).append("姓名：")
						.append(obj.getString("XM")).append("\n").append("身份证：")
						.append(obj.getString("SFZH")).append("\n")
						.append("性别：")
						.append(GetResource.getResource("person/", "xb.properties", obj.getString("XB")))
						.append("\n")
						.append("区划：")
						.append(GetResource.getResource("person/", "xzqh.properties", obj.getString("SSXZQHDM")));
				ry_t.setText(buffer.toString());
				StringBuilder builder = new StringBuilder(0).append("有线电视卡号：").append(obj.getString("YXDSKKH")).append("\n")
						.append("安装地址：").append(obj.getString("AZDZ")).append("\n")
						.append("联系地址：").append(obj.getString("LXDZ")).append("\n")
						.append("联系电话：").append(obj.getString("LXDH")).append("\n")
						.append("用户状态：").append(obj.getString("YHZT")).append("\n")
						.append("安装日期：").append(obj.getString("AZRQ"));
				msg_t.setText(builder.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			IToast.toast("暂无该人员此项背景关联信息");
		}
	}

	private boolean checkHsxx() {
		if (obj == null) {
			IToast.toast("暂无该人员此项背景关联信息");
			return false;
		}
		x = x_edit.getText().toString();
		y = y_edit.getText().toString();
		// Blank or whitespace-only coordinates are rejected. The location fix fills them, and
		// clearView empties them again.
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
		// Only an outright cancel returns early; other result codes still reach the camera branch.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		// 拍照
		if (requestCode == 3) {
			try {
				// The shot at imgPath goes through overrideImage. On success the camera file
				// becomes the one to send, because imgBZ is set to pz.
				new BitmapUtils().overrideImage(imgPath);
				imgView.setImageBitmap(BitmapFactory.decodeFile(imgPath));
				pz = true;
				imgBZ = "pz";
			} catch (Exception e) {
				IToast.toast("拍照出现错误，请重试！");
			}
		}
		// The camera's result intent may be null, so gallery and crop results are handled only
		// here, after the camera branch.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case FLAG_CHOOSE:
				// 选择照片，再裁剪
				Uri originalUri = data.getData();
				String path;
				// A content URI is resolved through the DATA column. A missing column is treated
				// the same as a missing row.
				if (!TextUtils.isEmpty(originalUri.getAuthority())) {
					Cursor cursor = getContentResolver().query(originalUri,
							new String[] { MediaStore.Images.Media.DATA }, null, null, null);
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
					path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
				} else {
					path = originalUri.getPath();
				}
				// A picked image is always cropped first; the crop comes back as FLAG_HANDLEBACK
				// with its file in the path extra.
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("path", path);
				startActivityForResult(intent, FLAG_HANDLEBACK);
				break;
			case FLAG_HANDLEBACK:
				// A cropped pick clears imgBZ, so getParams_2 sends xzImgPath even if a camera
				// shot was taken earlier.
				xzImgPath = data.getStringExtra("path");
				imgView.setImageBitmap(BitmapFactory.decodeFile(xzImgPath));
				pz = true;
				imgBZ = "";
				break;
			}
		}
	}

	class UploadPicThread implements Runnable {
		@Override
		public void run() {
			Message message = new Message();
			Bundle bundle = new Bundle();
			byte[] byteArrayBack = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/shbj/insertShbjHQ.action", getParams_2(), YxdsInfoActivity.this);
			// Only a non-null reply that parses can succeed, and the server's message flag is then
			// the result.
			if (byteArrayBack != null) {
				try {
					Info.Msg result = Info.Msg.parseFrom(byteArrayBack);
					bundle.putBoolean("result", result.getMessage());
				} catch (InvalidProtocolBufferException e) {
					bundle.putBoolean("result", false);
					e.printStackTrace();
				}
			} else {
				bundle.putBoolean("result", false);
			}
			message.setData(bundle);
			uploadPicHandler.sendMessage(message);
		}
	}

	Handler uploadPicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// m_progressDlg is the dialog that ShowLoading created before the thread started.
			m_progressDlg.dismiss();
			if (msg.getData().getBoolean("result")) {
				// After success the camera file is deleted and the form reset; a cropped file at
				// xzImgPath is left in place.
				new File(imgPath).delete();
				IToast.toast("核实图像采集成功！");
				clearView();
			} else {
				IToast.toast("核实图像采集失败！");
			}
		}
	};

	// 上传核实有线电视
	private List<NameValuePair> getParams_2() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			SharedPreferences pref = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
			params.add(new BasicNameValuePair("X", x));
			params.add(new BasicNameValuePair("Y", y));
			params.add(new BasicNameValuePair("ZJKH", card_num.getText().toString()));
			// getString throws for a missing RYBH or RYWYH, and the method then returns null
			// instead of a list.
			params.add(new BasicNameValuePair("RYBH", obj.getString("RYBH")));
			params.add(new BasicNameValuePair("GLBH", obj.getString("RYWYH")));
			params.add(new BasicNameValuePair("HCLY", "03"));
			params.add(new BasicNameValuePair("DJR", pref.getString("jyid", null)));
			params.add(new BasicNameValuePair("DJDW", pref.getString("dwdm", null)));
			// imgBZ pz sends the camera file; any other value sends the cropped file.
			if (imgBZ.equals("pz")) {
				params.add(new BasicNameValuePair("ZP", new MyBase64(imgPath).imageToBase64()));
			} else {
				params.add(new BasicNameValuePair("ZP", new MyBase64(xzImgPath).imageToBase64()));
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
				// Longitude 118.7966, for example, becomes 118.796600. String.format uses the
				// default locale.
				lat = String.format("%.6f", location.getLatitude());
				lon = String.format("%.6f", location.getLongitude());
				x_edit.setText(lon);
				y_edit.setText(lat);
				// One fix is enough; clearView restarts the client for the next verification.
				mLocationClient.stop();
			} else {
				IToast.toast("当前设备获取GPS坐标失败！");
			}
		}
	}

	/**
	 * Resets the form after a successful upload, so the card number, photo and coordinates must be
	 * supplied again.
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
	 * Creates a new dialog on each call; uploadPicHandler dismisses the most recent one.
	 */
	private void ShowLoading() {
		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setMessage("正在上传核实信息...");
		m_progressDlg.show();
	}
}
