/*
 * Shows a marriage record passed in as a JSON string and, unless the "bs" extra is "cx", lets the
 * user attach a photo and GPS coordinates and submit them as a verification record. The location
 * client fills the X and Y views once per start, and a camera shot or a gallery pick followed by
 * cropping sets the photo along with the pz and imgBZ flags. The submit button checks the
 * coordinates, requires a photo, then runs UploadPicThread, which posts the record keys, stored
 * officer data and the Base64 photo. The thread reports a boolean through uploadPicHandler on the
 * main thread, which on success deletes the camera file, clears the form and restarts location.
 */
package com.lk.sq.search.sh.hyzk;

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

public class HyzkInfoActivity extends Activity{
	private ProgressDialog m_progressDlg;
	private ImageButton fhBtn;
	private Button hsBtn;
	private TextView infoView,ry_t,msg_t;
	private Intent intent;
	private String jsonStr;
	private ImageView imgView;
	private EditText card_num;
	private TextView x_edit,y_edit; // 采集坐标
	private String x,y;
	private String lon, lat; // 定位获取的坐标
	private static final int FLAG_CHOOSE = 1;
	private static final int FLAG_HANDLEBACK = 2;
	/**
	 * Camera target file: the camera intent writes here, the camera branch of getParams_2 uploads
	 * from it, and a successful upload deletes it.
	 */
	private String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/gjhs.jpg";
	/**
	 * Set once a camera or cropped image is shown; the submit handler refuses to upload while it
	 * is false, and clearView resets it.
	 */
	private boolean pz = false;
	private String bs;
	private LinearLayout xxhsLayout;

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Path returned by CropImageActivity in its "path" extra; getParams_2 reads it whenever imgBZ
	 * is not "pz".
	 */
	private String xzImgPath = "";
	/**
	 * "pz" after a camera shot, "xz" after a crop, "" when cleared; getParams_2 picks the photo
	 * file from it.
	 */
	private String imgBZ = "";
	
	/**
	 * Stays null when the extra is empty or fails to parse, in which case UploadPicThread makes no
	 * request and reports failure.
	 */
	private JSONObject obj = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.search_hsxx_info);
		this.setTitle("详细信息");
		initData();
	}

	@Override
	protected void onDestroy() {
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(myListener);
		super.onDestroy();
	}

	private void initData() {
		intent = getIntent();
		jsonStr = intent.getStringExtra("jsons");
		bs = intent.getStringExtra("bs");
		xxhsLayout = (LinearLayout)findViewById(R.id.xxhsLayout);
		// "cx" hides the verification section so the screen only displays the record; any other
		// value shows it. bs must be non-null here, since equals is called on it.
		if(bs.equals("cx")){
			xxhsLayout.setVisibility(View.GONE);
		}else{
			xxhsLayout.setVisibility(View.VISIBLE);
		}
		infoView = (TextView) findViewById(R.id.infoView);
		infoView.setText("婚姻信息");
		hsBtn = (Button) findViewById(R.id.hsBtn);
		ry_t = (TextView) findViewById(R.id.ryxxView);
		msg_t = (TextView) findViewById(R.id.qtxxView);
		card_num = (EditText)findViewById(R.id.card_num);
		x_edit = (TextView)findViewById(R.id.zb_x);
		y_edit = (TextView)findViewById(R.id.zb_y);
		imgView = (ImageView)findViewById(R.id.img_hs);
		fhBtn = (ImageButton)findViewById(R.id.fhBtn);
		
		//获取当前坐标
		mLocationClient = new LocationClient(getApplicationContext());
		// The listener is registered before start so the first fix reaches MyLocationListener,
		// which stops the client after that one fix.
		mLocationClient.registerLocationListener(myListener);
		// 创建定位参数对象 同时设置参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocationClient.setLocOption(option);
        //开启定位
        mLocationClient.start();
		
		
		fhBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		// Acts only on ACTION_UP and returns true so every touch event is consumed; each
		// qualifying release shows the progress dialog and starts a new upload thread. checkHsxx
		// must run first because it copies the coordinate text into x and y, which getParams_2
		// reads.
		hsBtn.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(checkHsxx()){
						if(pz){
							ShowLoading();
							new Thread(new UploadPicThread()).start();
						}else{
							IToast.toast("图像不能为空！");
						}
					}
				}
				return true;
			}
			
		});
		
		// Same release-only pattern; the dialog offers the camera (request code 3, writing to
		// imgPath) or a gallery pick (FLAG_CHOOSE), both answered in onActivityResult.
		imgView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					CustomDialog.Builder builder1 = new CustomDialog.Builder(HyzkInfoActivity.this);
					builder1.setMessage("选择获取照片方式");
					builder1.setTitle("提示");
					builder1.setPositiveButton("现场拍照",
	                        new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int which) {
	                            	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                        		// EXTRA_OUTPUT makes the camera save the full image to
	                        		// imgPath, so onActivityResult reads that file instead of the
	                        		// result intent.
	                        		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
	                        		startActivityForResult(intent, 3);
	                                dialog.dismiss();
	                            }
	                        });
	                builder1.setNegativeButton("选择图片",
	                        new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int which) {
	                            	Intent intent = new Intent();
	                        		intent.setAction(Intent.ACTION_PICK);
	                        		intent.setType("image/*");
	                        		startActivityForResult(intent, FLAG_CHOOSE);
	                            	dialog.dismiss();
	                            }
	                        });
	                builder1.create().show();
				}
				return true;
			}
			
		});
		
		// Nothing is parsed when the extra is null or empty, leaving obj null and the views at
		// their layout text.
		if(jsonStr!=null&&!jsonStr.equals("")){
			try{
				obj = new JSONObject(jsonStr);
				// getString throws JSONException for any missing key and skips the rest of the
				// block: a key missing from either person leaves both views unset, one missing
				// from the registration part leaves only msg_t unset. Code fields are mapped to
				// text through mz.properties.
				StringBuffer ry_NVF = new StringBuffer(0).append("男方姓名：")
						.append(obj.getString("NANFXM")).append("\n")
						.append("男方身份证：").append(obj.getString("NANFSFZH")).append("\n")
						.append("男方民族：").append(GetResource.getResource("person/",
									"mz.properties", obj.getString("NFMZ")))
								.append("\n")
								.append("男方联系电话：").append(obj.getString("NFLXDH")).append("\n")
								.append("男方住址：").append(obj.getString("NANFZZ")).append("\n");
				StringBuffer ry_NANF = new StringBuffer(0).append("女方姓名：")
						.append(obj.getString("NVFXM")).append("\n")
						.append("女方身份证：").append(obj.getString("NVFSFZH")).append("\n")
						.append("女方民族：").append(GetResource.getResource("person/",
									"mz.properties", obj.getString("NVFMZ")))
								.append("\n")
								.append("女方联系电话：").append(obj.getString("NVFLXDH")).append("\n")
								.append("女方住址：").append(obj.getString("NVFZZ"));
				// The second block has no trailing newline, so the joined text ends on the last
				// address line.
				ry_t.setText(ry_NVF.toString() + ry_NANF.toString());
				StringBuilder sbmsg = new StringBuilder(0);
				sbmsg.append("区划：").append(GetResource.getResource("person/",
						"xzqh.properties", obj.getString("SSXZQHDM"))).append("\n");
				sbmsg.append("婚姻登记日期：").append(obj.getString("HYDJRQ")).append("\n");	
				sbmsg.append("结婚证号：").append(obj.getString("JHZH"));
				msg_t.setText(sbmsg.toString());
			}catch(JSONException e){
				e.printStackTrace();
			}
		}else{
			IToast.toast("暂无该人员此项背景关联信息");
		}
		
		
	}
	
	/**
	 * Copies the coordinate views into x and y for getParams_2; an empty or whitespace-only value
	 * shows a toast and returns false, which stops the upload.
	 */
	private boolean checkHsxx(){
		x = x_edit.getText().toString(); // 采集坐标
		y = y_edit.getText().toString();
		if(x==null||x.trim().length()<1){
			IToast.toast("坐标X不能为空！");
			return false;
		}
		if(y==null||y.trim().length()<1){
			IToast.toast("坐标Y不能为空！");
			return false;
		}
		return true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results from every request are ignored, so an aborted shot or pick leaves the
		// current image and flags unchanged.
		if (resultCode == RESULT_CANCELED)
			return;
		
		// Handled before the data check because a camera started with EXTRA_OUTPUT can return a
		// null intent; the photo is read back from imgPath. Any result code other than cancelled
		// takes this branch.
		if(requestCode == 3){
			try {
	            // 压缩图片
	            BitmapUtils myBitmapUtils = new BitmapUtils();
	            // The file goes through BitmapUtils.overrideImage before being decoded for
	            // display; any exception leaves pz and imgBZ unchanged and asks the user to retry.
	            myBitmapUtils.overrideImage(imgPath);
	            imgView.setImageBitmap(BitmapFactory.decodeFile(imgPath));
	            pz = true;
	            imgBZ = "pz";
	        } catch (Exception ex) {
	        	IToast.toast("拍照出现错误，请重试！");
	        }
		}

		// Request code 3 also reaches this switch but matches no case.
		if (resultCode == RESULT_OK && data != null) {

			switch (requestCode) {
			case FLAG_CHOOSE:
				Uri uri = data.getData();
				String path = "";
				// A URI with an authority is resolved to a file path through the DATA column; one
				// without an authority is used as a file path directly. Either path is handed to
				// CropImageActivity under FLAG_HANDLEBACK.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA }, null,
							null, null);
					if (null == cursor) {
						IToast.toast(R.string.no_found);
						return;
					}
					// An empty cursor or one lacking the DATA column gives no path, so the cursor
					// is closed and the pick is dropped.
					if (!cursor.moveToFirst()
							|| cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						cursor.close();
						IToast.toast(R.string.no_found);
						return;
					}
					path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					Intent it = new Intent(this, CropImageActivity.class);
					it.putExtra("path", path);
					startActivityForResult(it, FLAG_HANDLEBACK);
				} else {
					path = uri.getPath();
					Intent it = new Intent(this, CropImageActivity.class);
					it.putExtra("path", path);
					startActivityForResult(it, FLAG_HANDLEBACK);
				}
				break;
			// A cropped image sets imgBZ to "xz", so an upload sends xzImgPath.
			case FLAG_HANDLEBACK:
				Bitmap bitmap = null;
				xzImgPath = data.getStringExtra("path");
				bitmap = BitmapFactory.decodeFile(xzImgPath);
				imgView.setImageBitmap(bitmap);
				pz = true;
				imgBZ = "xz";
				break;
			}
		}
	}

	/**
	 * Maps the EXIF orientation tag to degrees: 90, 180 or 270 for the three rotate values, and 0
	 * for normal, any other value, or a file that cannot be read.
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

	/*
	 * 旋转图片
	 * 
	 * @param angle
	 * 
	 * @param bitmap
	 * 
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// createBitmap with a matrix sizes the result to the rotated bounds, so a 400x300 bitmap
		// turned 90 degrees comes back as 300x400; filter true smooths the resampling.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * 图片等比缩放，使宽高都不超过maxLenth
	 * 
	 * @param bitmap
	 * @param maxLenth
	 * @return
	 */
	public Bitmap revitionImageSize(Bitmap bitmap, int maxLenth) {
		// Finds the smallest right shift that fits both sides within maxLenth. Example, 3000x2000
		// with maxLenth 800: shifts 0 and 1 give widths 3000 and 1500, too large; shift 2 gives
		// 750x500, so inSampleSize is 4. Returns null if reading fails.
		Bitmap btp = null;
		try {
			InputStream in = getInputStream(bitmap);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// This bounds-only pass fills outWidth and outHeight and consumes the stream, which is
			// why a fresh stream is built for the real decode.
			BitmapFactory.decodeStream(in, null, options);// 通过BitmapFactory创建Bitmap对象
			// 这里主要是想得到图片的大小，然后计算缩放比例
			in.close();
			int i = 0;
			while (true) {
				if ((options.outWidth >> i <= maxLenth)
						&& (options.outHeight >> i) <= maxLenth) {
					in = getInputStream(bitmap);
					options.inSampleSize = (int) Math.pow(2.0D, i);
					options.inJustDecodeBounds = false;
					btp = BitmapFactory.decodeStream(in, null, options);
					break;
				}
				i += 1;
			}
		} catch (IOException e) {
			IToast.toast("获取图片错误,请重拍!");
			e.printStackTrace();
		}

		return btp;
	}

	/**
	 * 把bitmap转换成流
	 * 
	 * @param bitmap
	 * @return
	 */
	public InputStream getInputStream(Bitmap bitmap) {
		// Re-encodes as JPEG at quality 100 into memory on every call, so each stream costs a full
		// compression.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		return new ByteArrayInputStream(bos.toByteArray());
	}

	/**
	 * 把bitmap写入imgPath
	 * 
	 * @param bitmap
	 *            bitmap
	 */
	private boolean saveBitmap(Bitmap bitmap) {
		
		// Writes a JPEG at quality 80 over imgPath. A failure while flushing or closing returns
		// false even after compress succeeded, because the return in finally replaces the earlier
		// one.
		File _file = new File(imgPath);
		FileOutputStream out = null;
		try {
			_file.createNewFile();
			out = new FileOutputStream(_file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			return true;
		} catch (Exception e) {

		} finally {
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				return false;
			}
		}
		return false;
	}

	private void ShowLoading() {
		// A new dialog is made per upload; uploadPicHandler dismisses it when the thread reports.
		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setMessage("正在上传核实信息...");
		m_progressDlg.show();
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Longitude goes to the X view and latitude to Y, each with six decimals; after the
			// client stops here, the values stay until clearView starts it again.
			if (location != null) {
				lat = String.format("%.6f", location.getLatitude());// 纬度
				lon = String.format("%.6f", location.getLongitude()); // 经度
				x_edit.setText(lon);
				y_edit.setText(lat);
				mLocationClient.stop();
			} else {
				IToast.toast("当前设备获取GPS坐标失败！");
			}

		}

	}

	/**
	 * 设置上传参数（坐标、人员信息、登记人及照片）
	 * */
	private List<NameValuePair> getParams_2() {
		// HCLY is fixed at "06"; DJR and DJDW come from the "policeInfo" preferences and are null
		// when not stored. RYBH and RYWYH must exist in obj, otherwise the JSONException makes
		// this return null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			SharedPreferences sharedPreferences = getSharedPreferences(
					"policeInfo", MODE_PRIVATE);
			params.add(new BasicNameValuePair("X", x));
			params.add(new BasicNameValuePair("Y", y));
			params.add(new BasicNameValuePair("RYBH", obj.getString("RYBH")));
			params.add(new BasicNameValuePair("GLBH", obj.getString("RYWYH")));
			params.add(new BasicNameValuePair("HCLY", "06"));
			params.add(new BasicNameValuePair("DJR", sharedPreferences
					.getString("jyid", null)));
			params.add(new BasicNameValuePair("DJDW", sharedPreferences
					.getString("dwdm", null)));
			// Only "pz" selects the camera file; every other value falls through to xzImgPath.
			if (imgBZ.equals("pz")) {
				MyBase64 mBase64 = new MyBase64(imgPath);
				params.add(new BasicNameValuePair("ZP", mBase64.imageToBase64()));
			} else {
				MyBase64 mBase64 = new MyBase64(xzImgPath);
				params.add(new BasicNameValuePair("ZP", mBase64.imageToBase64()));
			}
			return params;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Runs off the main thread so the network post does not block the UI, and sends exactly one
	 * message: result is true only when the response parses as Info.Msg and its message flag is
	 * true.
	 */
	class UploadPicThread implements Runnable {
		@Override
		public void run() {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			// With obj null no request is made and files stays null, which is reported as failure.
			byte[] files = obj == null ? null : OptRequest.doPost(GetResource
					.getResource("servicesURL") + "/shbj/insertShbjHQ.action",
					getParams_2(), HyzkInfoActivity.this);
			if (files != null) {
				try {
					Info.Msg msgs = Info.Msg.parseFrom(files);
					bundle.putBoolean("result", msgs.getMessage());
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
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch the dialog and views.
	 */
	Handler uploadPicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			Boolean result = bundle.getBoolean("result");
			m_progressDlg.dismiss();

			// Success deletes the camera file at imgPath whichever image was uploaded, then resets
			// the form.
			if (result) {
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
	 * Resetting pz and imgBZ means the next submit needs a new image; restarting the location
	 * client refills the cleared coordinate views on its next fix.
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
}
