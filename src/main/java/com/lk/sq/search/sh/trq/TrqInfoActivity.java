/*
 * Shows one household's gas-account record, passed in as a JSON extra, and lets the user upload a
 * verification record for it: coordinates, a card number and a photo. initData parses the JSON
 * into obj, fills two text views and starts the Baidu location client. MyLocationListener writes
 * the first fix into the X/Y views and then stops the client. A photo comes either from the camera
 * (request 3, written to imgPath) or from the gallery via a crop screen (FLAG_CHOOSE then
 * FLAG_HANDLEBACK), and pz and imgBZ record which one is shown. Submitting runs UploadPicThread,
 * whose result reaches uploadPicHandler, which clears the form on success.
 */
package com.lk.sq.search.sh.trq;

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
 * 天然气涉户详细信息
 *
 */
public class TrqInfoActivity extends Activity{

	private TextView infoView;//标题
	private ImageButton fhBtn;
	private Button hsBtn;
	private LinearLayout xxhsLayout;
	
	/**
	 * Only the exact value "cx" hides xxhsLayout in initData; any other value shows it.
	 */
	private String bs = ""; //cx为仅查询
	
	private TextView ry_t;
	private TextView msg_t;
	private EditText card_num;
	private TextView x_edit;
	private TextView y_edit;
	private ImageView imgView;
	private String lat;
	private String lon;
	/**
	 * Camera output file: read again in onActivityResult, Base64-encoded when imgBZ is "pz", and
	 * deleted after a successful upload.
	 */
	private String imgPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/gjhs.jpg";
	/**
	 * True once any image, captured or cropped, is shown; the submit handler refuses to upload
	 * while it is false, and clearView resets it.
	 */
	private boolean pz = false;
	
	/**
	 * Filled by checkHsxx from the coordinate views just before upload and sent as the X and Y
	 * parameters.
	 */
	private String x;
	private String y;
	private ProgressDialog m_progressDlg;
	/**
	 * Started in initData and again by clearView, stopped by the listener after a fix and in
	 * onDestroy.
	 */
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	
	private Intent i;
	private String jsons;
	private static final int FLAG_CHOOSE = 1; // 从图库选择图片
	private static final int FLAG_HANDLEBACK = 2; // 裁剪图片
	private String xzImgPath = ""; // 选择图片的路径
	private String imgBZ = ""; // 是拍的照片还是选择的图片 （ pz为拍照，空为选择图片)
	private JSONObject obj = null; // 关联的信息json
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_hsxx_info);
		super.setTitle("天燃气详细信息");
		initData();
	}

	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			// The listener writes into this activity's views, so it is detached before the client
			// is stopped.
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	private void initData() {
		i = getIntent();
		jsons = i.getStringExtra("jsons");
		bs = i.getStringExtra("bs");
		xxhsLayout = (LinearLayout)findViewById(R.id.xxhsLayout);
		if(bs.equals("cx")){
			xxhsLayout.setVisibility(View.GONE);
		}else{
			xxhsLayout.setVisibility(View.VISIBLE);
		}
		infoView = (TextView)findViewById(R.id.infoView);
		infoView.setText("天燃气信息");
		hsBtn = (Button)findViewById(R.id.hsBtn);
		ry_t = (TextView)findViewById(R.id.ryxxView);
		msg_t = (TextView)findViewById(R.id.qtxxView);
		card_num = (EditText)findViewById(R.id.card_num);
		
		x_edit = (TextView) findViewById(R.id.zb_x);
		y_edit = (TextView) findViewById(R.id.zb_y);

		imgView = (ImageView)findViewById(R.id.img_hs);
		
		fhBtn = (ImageButton)findViewById(R.id.fhBtn);
		mLocationClient = new LocationClient(getApplicationContext()); // 实例化LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		// Results come as Baidu bd09ll latitude/longitude, which the listener copies unchanged
		// into the coordinate views.
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option);
		// From here on fixes arrive at MyLocationListener, which fills zb_x/zb_y; until then
		// checkHsxx rejects submission.
		mLocationClient.start();
		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Acts only on ACTION_UP and returns true, so every touch is consumed. Checks run in this
		// order: coordinates first, then obj, then the image.
		hsBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if(checkHsxx()){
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
		
		// Touch-up opens a two-button dialog: camera capture (request 3) or gallery pick
		// (FLAG_CHOOSE).
		imgView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 创建提示框，提示获取照片的方式
					CustomDialog.Builder builderFl = new CustomDialog.Builder(
							TrqInfoActivity.this);
					builderFl.setMessage("选择获取照片方式");
					builderFl.setTitle("提示");
					builderFl.setPositiveButton(
							"现场拍照",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent takep = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									takep.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(imgPath)));
									// No result intent is needed here because the camera writes to
									// imgPath; onActivityResult reads that file directly.
									startActivityForResult(takep, 3);
									dialog.dismiss();
								}
							});
					builderFl.setNegativeButton("选择图片",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_PICK);
									intent.setType("image/*");
									startActivityForResult(intent, FLAG_CHOOSE);
									dialog.dismiss();
								}
							});
					builderFl.create().show();
				}
				return true;
			}
		});
		
		// 人员信息
		if(jsons != null && !jsons.equals("")){
			try {
				obj = new JSONObject(jsons);
				
				StringBuffer ryxx = new StringBuffer(0);
				ryxx.append("姓名：").append(obj.getString("XM")).append("\n")
					.append("身份证：").append(obj.getString("SFZH")).append("\n")
					.append("性别：").append(GetResource.getResource("person/","xb.properties",obj.getString("XB"))).append("\n")
					.append("区划：").append(GetResource.getResource("person/","xzqh.properties",obj.getString("SSXZQHDM")));
				ry_t.setText(ryxx.toString());
				
				StringBuilder qtxx = new StringBuilder(0);
				qtxx.append("燃气卡卡号：").append(obj.getString("RQKKH")).append("\n")
					.append("用户地址：").append(obj.getString("YHDZ")).append("\n")
					.append("联系电话：").append(obj.getString("LXDH")).append("\n")
					.append("安装日期：").append(obj.getString("AZRQ"));
				msg_t.setText(qtxx.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			IToast.toast("暂无该人员此项背景关联信息");
		}
		
	}
	
	/**
	 * 校验添加信息
	 */
	private boolean checkHsxx() {
		// Besides validating, this stores x and y, which getParams_2 later sends.
		x = x_edit.getText().toString();
		y = y_edit.getText().toString();
		
		if(x == null || x.trim().length() < 1){
			IToast.toast("坐标X不能为空！");
			return false;
		}
		if(y == null || y.trim().length() < 1){
			IToast.toast("坐标Y不能为空！");
			return false;
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancellation from any of the three requests leaves the current image and flags
		// untouched.
		if (resultCode == Activity.RESULT_CANCELED)
			return;
		// The camera branch does not look at data, since the picture is taken from imgPath. An
		// exception only shows a toast and leaves pz unchanged.
		if (requestCode == 3) {
			try {

				new BitmapUtils()
						.overrideImage(imgPath);
				imgView.setImageBitmap(BitmapFactory
						.decodeFile(imgPath));
				pz = true;
				imgBZ = "pz";
			} catch (Exception e) {
				IToast.toast("拍照出现错误，请重试！");
			}
		}
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case FLAG_CHOOSE: // 直接从相册获取
				Uri uri = data.getData();
				String path = "";
				// 因为取得的uri在不同手机中可能为file://格式或content://格式
				// 在不同情况下进行不同处理，得到正确的absolutepath

				if (!TextUtils.isEmpty(uri.getAuthority())) {

					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);

					if (null == cursor) {
						IToast.toast(R.string.no_found);
						return;
					}
					// An empty result or a missing DATA column aborts with a toast, and no crop
					// screen is opened.
					if (!cursor.moveToFirst()
							|| cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						cursor.close();
						IToast.toast(R.string.no_found);
						return;
					}
					int columnIndex = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					path = cursor.getString(columnIndex);
					cursor.close();
					
					// The crop screen receives the source path and returns the cropped file under
					// the same "path" extra, which is handled as FLAG_HANDLEBACK.
					Intent cutImg = new Intent(this,
							CropImageActivity.class);
					cutImg.putExtra("path", path);
					startActivityForResult(cutImg, FLAG_HANDLEBACK);

				} else {
					// 表示能直接取到图片路径
					path = uri.getPath();
					
					Intent cutImg = new Intent(this,
							CropImageActivity.class);
					cutImg.putExtra("path", path);
					startActivityForResult(cutImg, FLAG_HANDLEBACK);

				}

				break;
			case FLAG_HANDLEBACK: // 从相册获取图片后，显示裁剪后的图片
				// imgBZ is set to empty so that getParams_2 encodes this cropped file instead of
				// imgPath.
				xzImgPath = data.getStringExtra("path");
				imgView.setImageBitmap(BitmapFactory.decodeFile(xzImgPath));
				pz = true;
				imgBZ = "";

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
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 将图片按照某个角度进行旋转
	 * 
	 * @param angle
	 *            旋转角度
	 * @param bitmap
	 *            需要旋转的图片
	 * @return 旋转后的图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		// Bitmap.createBitmap with this matrix returns a new rotated bitmap; the source bitmap is
		// left as it is.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}
	
	/**
	 * Encodes the bitmap to JPEG twice: the first decode reads only its bounds, the second decodes
	 * with the sample size. Example: 3000x2000 with size 800 gives i=0 (3000>800), then i=1
	 * (1500>800), then i=2 (750 and 500 both fit), so inSampleSize is 4.
	 */
	public Bitmap revitionImageSize(Bitmap bitmap, int size) {
		try {
			InputStream temp = getInputStream(bitmap);
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(temp, null, option);
			temp.close();
			// 求出使宽高都不超过size的最小2的幂次
			int i = 0;
			while ((option.outWidth >> i > size)
					|| (option.outHeight >> i > size)) {
				++i;
			}
			temp = this.getInputStream(bitmap);
			option.inSampleSize = (int) Math.pow(2.0, i);
			option.inJustDecodeBounds = false;
			return BitmapFactory.decodeStream(temp, null, option);
		} catch (IOException ex) {
			IToast.toast("获取图片错误,请重拍!");
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Compresses at JPEG quality 100 into memory so the bytes can be decoded again with
	 * BitmapFactory options.
	 */
	public InputStream getInputStream(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}
	
	/**
	 * Writes the bitmap as a quality-80 JPEG to imgPath; returns false when creating, opening or
	 * compressing the file throws.
	 */
	private boolean saveBitmap(Bitmap bitmap) {
		File f = new File(imgPath);
		FileOutputStream fOut = null;
		try {
			try {
				f.createNewFile();
				fOut = new FileOutputStream(f);
			} catch (Exception e) {
				return false;
			}
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
			} catch (Exception e) {
				return false;
			}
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
	 * Dismissed by uploadPicHandler once the upload thread reports back.
	 */
	private void ShowLoading() {
		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setMessage("正在上传核实信息...");
		m_progressDlg.show();
	}
	
	/**
	 * Runs the network post off the UI thread. The result flag is true only when the response
	 * parses as Info.Msg and its message field is true; a null response or a parse error gives
	 * false.
	 */
	class UploadPicThread implements Runnable{
		@Override
		public void run() {
			Message m = new Message();
			Bundle b = new Bundle();
			// getParams_2 also runs on this thread, so reading card_num and Base64-encoding the
			// image happen here too.
			byte[] bt = OptRequest.doPost(GetResource.getResource("servicesURL")+ "/shbj/insertShbjHQ.action", getParams_2() , TrqInfoActivity.this);
			
			if(bt != null){
        	    Info.Msg msg;
				try {
					msg = Info.Msg.parseFrom(bt);
					
					b.putBoolean("result", msg.getMessage());//成功判断
					m.setData(b);
				} catch (InvalidProtocolBufferException e) {
					b.putBoolean("result", false);
					m.setData(b);
					e.printStackTrace();
				}
			}else{
				b.putBoolean("result", false);
				m.setData(b);
			}
			uploadPicHandler.sendMessage(m);
		}
	}

	// 上传核实天燃气
	private List<NameValuePair> getParams_2() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try{
			// 得到登录信息
			SharedPreferences sp = this.getSharedPreferences("policeInfo", Activity.MODE_PRIVATE);
			
			params.add(new BasicNameValuePair("X", x));
			params.add(new BasicNameValuePair("Y", y));
			params.add(new BasicNameValuePair("ZJKH", card_num.getText().toString()));// 设备卡号
			params.add(new BasicNameValuePair("RYBH", obj.getString("RYBH")));// 人员编号
			params.add(new BasicNameValuePair("GLBH", obj.getString("RYWYH")));// 人员唯一号
			params.add(new BasicNameValuePair("HCLY", "02"));
			// The user and unit ids come from the "policeInfo" preferences and are null when those
			// keys are absent.
			params.add(new BasicNameValuePair("DJR", sp.getString("jyid", null)));//登陆人的警员ID编号
			params.add(new BasicNameValuePair("DJDW", sp.getString("dwdm", null)));//登陆人的所属单位编号
			
			// imgBZ, not pz, decides which file is encoded: "pz" means imgPath, any other value
			// means xzImgPath from the crop screen.
			if(imgBZ.equals("pz")){
				String imgPath = this.imgPath;
				// 拍摄的图片转为Base64上传
				MyBase64 mb64 = new MyBase64(imgPath);
				String p = mb64.imageToBase64();
				params.add(new BasicNameValuePair("ZP", p));
			}
			else{
				// 选择的图片转为Base64上传
				MyBase64 mb64 = new MyBase64(xzImgPath);
				String p2 = mb64.imageToBase64();
				params.add(new BasicNameValuePair("ZP", p2));
			}
			return params;
		}catch(JSONException e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Formats each fix to six decimals; longitude goes into X and latitude into Y, so 116.3971284
	 * becomes "116.397128".
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				lat = String.format("%.6f", location.getLatitude());
				lon = String.format("%.6f", location.getLongitude());
				// 将百度经纬度填充到坐标
				x_edit.setText(lon);
				y_edit.setText(lat);
				// Locating stops after the first fix, so the coordinates are filled once per
				// upload and are not refreshed.
				mLocationClient.stop();
			} else {
				IToast.toast("当前设备获取GPS坐标失败！");
			}
		}
	}
	
	/**
	 * Created during field initialization on the UI thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler uploadPicHandler = new Handler(){
		@Override
		public void handleMessage(Message m){
			m_progressDlg.dismiss();
			
			// A message with no "result" key reads as false and counts as a failure.
			Boolean s = m.getData().getBoolean("result");
			if(s == true){
				// The camera file is deleted whichever image source was uploaded.
				new File(imgPath).delete();
				IToast.toast("核实图像采集成功！");
				clearView();
			}else{
				IToast.toast("核实图像采集失败！");
			}
		}
	};
	
	/**
	 * Clears the inputs and image but keeps obj, so the same person can be verified again.
	 * Restarting the client lets a new fix fill the cleared coordinates.
	 */
	private void clearView(){
		card_num.setText("");
		x_edit.setText("");
		y_edit.setText("");
		imgView.setImageResource(R.drawable.mrtu);
		pz = false;
		imgBZ = "";
		mLocationClient.start();
	}
}
