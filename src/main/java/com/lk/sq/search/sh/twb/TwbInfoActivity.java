/*
 * Shows one person's discharge record from a JSON extra, gets a location fix, lets the user take
 * or pick a photo, and uploads a verification entry. onCreate parses the record into obj and
 * starts the location client, whose listener fills the X and Y fields. Camera, gallery and crop
 * results come back through onActivityResult, which sets hasPhoto, imgBZ and xzImgPath. The submit
 * button calls checkHsxx, which copies the coordinates into fields. Only after that does
 * UploadPicThread build parameters with getParams_2 and post them off the main thread, handing a
 * boolean back to uploadPicHandler.
 */
package com.lk.sq.search.sh.twb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.baidu.location.LocationClientOption.LocationMode;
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

public class TwbInfoActivity extends Activity {

	private Intent intent;
	private String jsonStr;
	private Button hsBtn;
	private TextView ry_t;
	private TextView msg_t;
	
	private ImageView imgView;
	private ImageButton fhBtn;
	/**
	 * Fixed file on external storage: the camera writes here, and the handler deletes it after a
	 * successful upload.
	 */
	private String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gjhs.jpg";
	/**
	 * Request codes for the gallery pick and the crop screen; the camera uses the literal code 3
	 * instead.
	 */
	private static final int FLAG_CHOOSE = 1;
	private static final int FLAG_HANDLEBACK = 2;
	/**
	 * Gates the upload; set only after a camera or crop result and cleared again by clearView.
	 */
	private boolean hasPhoto = false;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	
	private EditText card_num;
	private TextView x_edit;
	private TextView y_edit;
	private String lat;
	private String lon;
	private String xzImgPath = "";//选择的图片存放路径
	private String imgBZ = "";
	private ProgressDialog m_progressDlg;
	
	private TextView infoView;
	private LinearLayout xxhsLayout;
	
	private String operationType;
	private String xCoordText;
	private String yCoordText;
	/**
	 * Stays null when the extra is missing, empty or not valid JSON, and the submit button refuses
	 * to upload in that case.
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
		// Stopping the client here keeps the listener from writing into views after the activity
		// is gone.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		intent = getIntent();
		jsonStr = intent.getStringExtra("jsons");
		operationType = intent.getStringExtra("bs");
		xxhsLayout = (LinearLayout)findViewById(R.id.xxhsLayout);
		// "cx" hides the verification section so the screen only shows data; any other value shows
		// it.
		if(operationType.equals("cx")) {
			xxhsLayout.setVisibility(View.GONE);
		} else {
			xxhsLayout.setVisibility(View.VISIBLE);
		}
		infoView = (TextView)findViewById(R.id.infoView);
		infoView.setText("退伍信息");
		hsBtn = (Button) findViewById(R.id.hsBtn);
		ry_t = (TextView) findViewById(R.id.ryxxView);
		msg_t = (TextView) findViewById(R.id.qtxxView);
		card_num = (EditText) findViewById(R.id.card_num);
		x_edit = (TextView) findViewById(R.id.zb_x);
		y_edit = (TextView) findViewById(R.id.zb_y);
		imgView = (ImageView) findViewById(R.id.img_hs);
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);
		
//		百度的定位
		mLocationClient = new LocationClient(getApplicationContext()); 		//声明LocationClient类
		mLocationClient.registerLocationListener(myListener); 				//注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);	//设置定位模式
		option.setCoorType("bd09ll");											//返回的定位结果是百度经纬度
		option.setIsNeedAddress(true);											//返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);										//返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option);
		// The listener stops the client after the first non-null fix, so only one reading fills
		// the fields.
		mLocationClient.start();//调用此方法开始定位
		
		fhBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Acts only on ACTION_UP and returns true so every touch is consumed. Checks run in a
		// fixed order: coordinates first, then the record, then the photo.
		hsBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (checkHsxx()) {
						if (obj == null) {
							IToast.toast("暂无该人员此项背景关联信息");
						} else if (hasPhoto) {
							ShowLoading();
							// The post is a network call, so it runs on a worker thread; the
							// dialog shown just before is dismissed by uploadPicHandler.
							new Thread(new UploadPicThread()).start();
						} else {
							IToast.toast("图像不能为空！");
						}
					}
				}
				return true;
			}
		});
		
		imgView.setOnTouchListener(new OnTouchListener() {// 触摸事件处理
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							CustomDialog.Builder builder = new CustomDialog.Builder(TwbInfoActivity.this);
							builder.setMessage("选择获取照片方式");
							builder.setTitle("提示");
							
							builder.setPositiveButton("现场拍照",
									new android.content.DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// 拍照
											Intent getImageByCamera = new Intent( MediaStore.ACTION_IMAGE_CAPTURE);
											// The camera saves the full image to imgPath. This is
											// why code 3 is handled in onActivityResult before,
											// and apart from, the data != null check.
											getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
											startActivityForResult(getImageByCamera, 3);
											dialog.dismiss();
										}
			
									});
			
							builder.setNegativeButton("选择图片",
									new android.content.DialogInterface.OnClickListener() {
			
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// 选择图片
											Intent intent = new Intent();
											/* 开启Pictures画面Type设定为image */
											intent.setAction(Intent.ACTION_PICK);
											intent.setType("image/*");
											/* 取得相片后返回本画面 */
											startActivityForResult(intent, FLAG_CHOOSE);
											dialog.dismiss();
										}
									});
							builder.create().show();
						}
						return true;
					}
				});
		
		// Labels for sex, ethnicity and region come from properties lookups keyed by the record's
		// codes.
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				obj = new JSONObject(jsonStr);
				
				StringBuffer buffer = new StringBuffer(0);
				buffer.append("姓名："+obj.getString("XM") + "\n");
				buffer.append("身份证："+obj.getString("SFZH") + "\n");
				buffer.append("性别："+GetResource.getResource("person/", "xb.properties", obj.getString("XB")) + "\n");
				buffer.append("民族："+GetResource.getResource("person/", "mz.properties", obj.getString("MZ")) + "\n");
				buffer.append("区划："+GetResource.getResource("person/", "xzqh.properties", obj.getString("SSXZQHDM")));
				ry_t.setText(buffer.toString());

				StringBuilder builder = new StringBuilder(0);
				
				builder.append("联系电话："+obj.getString("LXDH") + "\n");
				builder.append("住址："+obj.getString("ZZ") + "\n");
				builder.append("何时何地入伍："+obj.getString("HSHDRW") + "\n");
				builder.append("部队职务："+obj.getString("BDZW") + "\n");
				builder.append("何时何地部队退伍："+obj.getString("HSHDHBDTW") + "\n");
				builder.append("退伍登记日期："+obj.getString("TWDJRQ"));
				msg_t.setText(builder.toString());
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			IToast.toast("暂无该人员此项背景关联信息");
		}
	}
	
	/**
	 * 判断页面信息有效性
	 */
	private boolean checkHsxx() {
		// Stores the field text in xCoordText and yCoordText, which getParams_2 reads later, so
		// this must run before any upload. The fields stay empty until the first location fix
		// arrives.
		xCoordText = x_edit.getText().toString();
		yCoordText = y_edit.getText().toString();
		if (xCoordText == null || xCoordText.trim().length() < 1) {
			IToast.toast("坐标X不能为空！");
			return false;
		}
		if (yCoordText == null || yCoordText.trim().length() < 1) {
			IToast.toast("坐标Y不能为空！");
			return false;
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 点击取消按钮
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		if (requestCode == 3) {
			try {
				BitmapUtils bitmapUtils = new BitmapUtils();
				bitmapUtils.overrideImage(imgPath);
				
				imgView.setImageBitmap(BitmapFactory.decodeFile(imgPath)); //必须设置该图像才会在页面显示已修改图片
				hasPhoto = true;
				// "pz" makes getParams_2 encode imgPath (the camera file) instead of xzImgPath.
				// clearView and a cropped pick reset it.
				imgBZ = "pz";
			} catch (Exception e) {
				IToast.toast("拍照出现错误，请重试！");
			}
		}
		// Gallery picks and crop results arrive here; both need a result intent.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case FLAG_CHOOSE:
				/* 取得相片 */
				Uri uri = data.getData();
				String path = "";
				// A URI with an authority is resolved to a file path through the MediaStore DATA
				// column. Otherwise the URI's own path is used as the file path.
				if(!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
					if (null == cursor) {
						IToast.toast(R.string.no_found);
						return;
					}
					// moveToFirst is false on an empty result, and the index is negative when the
					// provider has no DATA column.
					if (!cursor.moveToFirst()
							|| cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						cursor.close();
						IToast.toast(R.string.no_found);
						return;
					}
					path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", path);
					// The crop screen returns its output file in the "path" extra under
					// FLAG_HANDLEBACK.
					startActivityForResult(intent, FLAG_HANDLEBACK);
				} else {
					Intent intent2 = new Intent(this, CropImageActivity.class);
					intent2.putExtra("path", uri.getPath());
					startActivityForResult(intent2, FLAG_HANDLEBACK);
				}
				break;
			case FLAG_HANDLEBACK:
				// From now on the cropped file is what gets uploaded, since imgBZ is reset to "".
				xzImgPath = data.getStringExtra("path");
				imgView.setImageBitmap(BitmapFactory.decodeFile(xzImgPath)); //必须设置该图像才会在页面显示已修改图片
				hasPhoto = true;
				imgBZ = "";
				break;
			}
		}
	}
	//读取图片属性：旋转的角度 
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
	 * Returns a new bitmap rotated by angle with filtering on; the source bitmap is left as it is.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		//旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
	    		bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}
	/**
	 * Finds the smallest shift i at which both dimensions fit within sizeyuan, then decodes with
	 * inSampleSize 2^i. For example, 4000x3000 with sizeyuan 1000 fails at i=0 and i=1, fits at
	 * i=2 (1000x750), and decodes at sample size 4. The bitmap is JPEG-encoded twice, once to read
	 * bounds and once to decode.
	 */
	public Bitmap revitionImageSize(Bitmap bitmap,int sizeyuan) {
	InputStream temp;
	try {
		temp = getInputStream(bitmap);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(temp, null, options);
		temp.close();
		int i = 0;
		do {
			if ((options.outWidth >> i <= sizeyuan)
					&& (options.outHeight >> i <= sizeyuan)) {
				break;
			}
			i++;
		} while (true);
		temp = getInputStream(bitmap);
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeStream(temp, null, options);
		return bitmap;
	} catch (IOException e) {
		IToast.toast("获取图片错误,请重拍!");
		e.printStackTrace();
		return null;
	}
}

	/**
	 * Encodes the bitmap as JPEG at quality 100 into memory and wraps the bytes as a stream.
	 */
	public InputStream getInputStream(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}
	
	/**
	 * Writes the bitmap as JPEG at quality 80 over imgPath. Returns false if creating, writing or
	 * closing the file throws.
	 */
	private boolean saveBitmap( Bitmap bitmap) {  
        File f = new File(imgPath);  
        FileOutputStream fOut = null;  
        try  
        {  
            f.createNewFile();  
            fOut = new FileOutputStream(f);  
        }  
        catch (Exception e)  
        {  
            return false;  
        }  
        try  
        {  
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);  
        }  
        catch (Exception e1)  
        {  
            return false;  
        }  
        finally  
        {  
            try  
            {  
                fOut.flush();  
                fOut.close();  
            }  
            catch (IOException e)  
            {  
                return false;  
            }  
        }  
        return true;  
    }
	
	/**
	 * Puts longitude in the X field and latitude in the Y field, each formatted to six decimals.
	 * It then stops the client, and clearView starts it again.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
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
	
	private void ShowLoading() {
		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setMessage("正在上传核实信息...");
		m_progressDlg.show();
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * can touch views. It always dismisses the dialog that ShowLoading opened.
	 */
	Handler uploadPicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			m_progressDlg.dismiss();
			Boolean result = msg.getData().getBoolean("result");
			if (result) {
				new File(imgPath).delete();
				IToast.toast("核实图像采集成功！");
				clearView();
			} else {
				IToast.toast("核实图像采集失败！");
			}
		}
	};
	
	/**
	 * Builds the form fields for the post. Returns null if the record lacks RYBH or RYWYH. HCLY is
	 * fixed at "07". DJR and DJDW are null when the stored preferences lack them. The photo is
	 * Base64-encoded from the camera file or the cropped file, depending on imgBZ.
	 */
	private List<NameValuePair> getParams_2() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		try {
			SharedPreferences prefs = getSharedPreferences("policeInfo", MODE_PRIVATE);
			pairs.add(new BasicNameValuePair("X", xCoordText));
			pairs.add(new BasicNameValuePair("Y", yCoordText));
			pairs.add(new BasicNameValuePair("ZJKH", card_num.getText().toString()));
			pairs.add(new BasicNameValuePair("RYBH", obj.getString("RYBH")));
			pairs.add(new BasicNameValuePair("GLBH", obj.getString("RYWYH")));
			pairs.add(new BasicNameValuePair("HCLY", "07"));
			pairs.add(new BasicNameValuePair("DJR", prefs.getString("jyid", null)));
			pairs.add(new BasicNameValuePair("DJDW", prefs.getString("dwdm", null)));
			if (imgBZ.equals("pz")) {
				//图片处理
				MyBase64 m = new MyBase64(imgPath);
				pairs.add(new BasicNameValuePair("ZP", m.imageToBase64()));
			} else {
				//图片处理
				MyBase64 m = new MyBase64(xzImgPath);
				pairs.add(new BasicNameValuePair("ZP", m.imageToBase64()));
			}
			return pairs;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Resets the form after a successful upload and restarts location so the next entry gets a
	 * fresh fix.
	 */
	private void clearView() {
		card_num.setText("");
		x_edit.setText("");
		y_edit.setText("");
		hasPhoto = false;
		imgBZ = "";
		imgView.setImageResource(R.drawable.mrtu);
		mLocationClient.start();
	}
	
	/**
	 * Sends exactly one message on every path, with result false on a null response or a bad
	 * protobuf, so the dialog is always dismissed.
	 */
	class UploadPicThread implements Runnable {
		@Override
		public void run() {
			Message msg = new Message();
			Bundle b = new Bundle();
			// The endpoint is the servicesURL resource plus a fixed action path. The response
			// bytes are parsed as an Info.Msg, whose boolean getMessage is the outcome.
			byte[] b_t = OptRequest.doPost(GetResource.getResource("servicesURL") + "/shbj/insertShbjHQ.action",
					getParams_2(), TwbInfoActivity.this);
			if (b_t != null) {
				try {
					boolean flag = Info.Msg.parseFrom(b_t).getMessage();
					b.putBoolean("result", flag);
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
}
