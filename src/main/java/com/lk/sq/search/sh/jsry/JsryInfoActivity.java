/*
 * Shows one person's details taken from a JSON extra and lets the user upload a verification photo
 * together with map coordinates. initData fills the text views, starts Baidu location updates that
 * write longitude and latitude into the X/Y fields, and wires up the buttons. Tapping the image
 * view offers camera or gallery; results arrive in onActivityResult, and gallery picks go through
 * CropImageActivity first. The upload button runs checkHsxx, requires the image flag, then starts
 * UploadPicThread, which posts getParams_2 and reports back through uploadPicHandler; on success
 * clearView resets the form and restarts location.
 */
package com.lk.sq.search.sh.jsry;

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

public class JsryInfoActivity extends Activity {
	private Intent intent;
	private ImageButton fhBtn;
	private Button hsBtn;
	private TextView infoView;
	/**
	 * jsonStr is the person record passed in by the caller; bs decides whether the verification
	 * section is shown.
	 */
	private String jsonStr,bs; 
	private ImageView imgView;
	private EditText card_num;
	private TextView ry_t,msg_t,x_edit,y_edit;
	private String lon,lat,x,y;//经度，纬度，经度，纬度
	private static final int FLAG_CHOOSE = 1, FLAG_HANDLEBACK = 2;//图片选择常量标识,裁剪结果处理回调常量标识
	/**
	 * The camera writes its picture to this fixed external-storage file, and the upload handler
	 * deletes it after a successful upload.
	 */
	private String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gjhs.jpg";
	/**
	 * Despite its comment, this is set true by both a camera result and a cropped gallery result,
	 * and the upload is refused while it is false.
	 */
	private boolean pz = false;//是否拍照
	private LinearLayout xxhsLayout;
	//定义LocationClient类
    public LocationClient mLocationClient = null;
    //定义监听函数
    public BDLocationListener myListener = new MyLocationListener();
	private String xzImgPath = "";//图片绝对路径
	/**
	 * Holds "pz" after a camera shot or "xz" after a crop; getParams_2 uses it to choose which
	 * file to encode.
	 */
	private String imgBZ = "";//图片来源标识
	/**
	 * Parsed person record; it stays null only when jsonStr is empty or not valid JSON, and
	 * checkHsxx blocks the upload in that case.
	 */
	private JSONObject obj = null;
	private ProgressDialog m_progressDlg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_hsxx_info);
		super.setTitle("详细信息");
		initData();
	}
	
	/**
	 * 函数说明：初始化事件
	 */
	private void initData(){
		intent = getIntent();
		jsonStr = intent.getStringExtra("jsons");
		bs = intent.getStringExtra("bs");
		xxhsLayout = (LinearLayout) this.findViewById(R.id.xxhsLayout);
		// With bs equal to "cx" the screen is view-only, so the coordinate, card number and photo
		// section is hidden.
		if(bs.equals("cx")){
			xxhsLayout.setVisibility(View.GONE);
		}else{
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
		//GPS定位
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener( myListener );    //注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
		option.setIsNeedAddress(true);//返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);//返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option);
		// The listener fills x_edit and y_edit asynchronously once a fix arrives, and then stops
		// the client itself.
		mLocationClient.start();
		
		fhBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				//返回
				JsryInfoActivity.this.finish();
			}
		});
		
		hsBtn.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// The listener returns true for every event, so it consumes the whole gesture and
				// acts only when the finger is lifted.
				if(arg1.getAction() == MotionEvent.ACTION_UP){
					// The order of checks matters: the field values and obj are validated first,
					// then the image flag, and only then is the progress dialog shown and the
					// network thread started.
					if(checkHsxx()){
						if(pz){
							//有图片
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
		
		imgView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_UP){
					//获取照片
					CustomDialog.Builder builder = new CustomDialog.Builder(JsryInfoActivity.this);
					builder.setMessage("选择获取照片方式");
					builder.setTitle("提示");
					builder.setPositiveButton("现场拍照", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {//拍照 
							Intent getImageByCamera= new Intent("android.media.action.IMAGE_CAPTURE"); 
							// With EXTRA_OUTPUT the camera saves the full image to imgPath instead
							// of returning it in the intent, so request code 3 reads the file from
							// disk.
							getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath))); 
							// Request code 3 has no named constant; onActivityResult handles it in
							// its first switch.
							startActivityForResult(getImageByCamera, 3);
							dialog.dismiss();
						}
					});
					
					builder.setNegativeButton("选择图片",new DialogInterface.OnClickListener() {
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
		
		if(jsonStr != null && !jsonStr.equals("")){
			try {
				// obj is assigned before any field is read, so a missing key makes getString throw
				// partway through the text, yet obj stays set and checkHsxx will still pass.
				obj = new JSONObject(jsonStr);
				//人员基本信息
				StringBuffer ryJson = new StringBuffer();
				ryJson.append("姓名：").append(obj.getString("XM")).append("\n");
				ryJson.append("性别：").append(obj.getString("XBDM")).append("\n");
				ryJson.append("民族：").append(obj.getString("MZDM")).append("\n");
				ryJson.append("文化程度：").append(obj.getString("WHCDDM")).append("\n");
				ryJson.append("出生日期：").append(obj.getString("CSRQ"));
				ry_t.setText(ryJson.toString());//人员基本信息
				//其它信息
				StringBuilder qtxx = new StringBuilder();
				qtxx.append("身高：").append(obj.getString("SG")).append("\n");
				qtxx.append("体重：").append(obj.getString("TZ")).append("\n");
				qtxx.append("血型：").append(obj.getString("XX")).append("\n");
				qtxx.append("政治面貌代码：").append(obj.getString("ZZMBDM")).append("\n");
				qtxx.append("宗教信仰：").append(obj.getString("ZJXY")).append("\n");
				qtxx.append("专长：").append(obj.getString("ZCDM")).append("\n");
				qtxx.append("职业：").append(obj.getString("ZYDM")).append("\n");
				qtxx.append("职务：").append(obj.getString("ZW")).append("\n");
				qtxx.append("国籍：").append(obj.getString("GJDM")).append("\n");
				qtxx.append("籍贯：").append(obj.getString("JGDM")).append("\n");
				qtxx.append("身份证件号码：").append(obj.getString("SFZJHM")).append("\n");
				qtxx.append("人员状态：").append(obj.getString("RYZT")).append("\n");
				qtxx.append("危险等级：").append(obj.getString("WXDJDM")).append("\n");
				qtxx.append("服务场所：").append(obj.getString("GZDW")).append("\n");
				qtxx.append("户籍地详址：").append(obj.getString("HJDXZ")).append("\n");
				qtxx.append("居住地详址：").append(obj.getString("JZDXZ"));
				msg_t.setText(qtxx.toString());//其它信息
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			IToast.toast("暂无该人员此项背景关联信息");
		}
	}
	
	@Override
	protected void onDestroy() {
		if(mLocationClient != null){
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * 函数说明：数据合法性检验
	 */
	private boolean checkHsxx(){
		// These reads store the values in the x and y fields that getParams_2 later sends, so this
		// check must run before the upload thread builds its parameters.
		x = x_edit.getText().toString();
		y = y_edit.getText().toString();
		if(x==null||x.trim().length()<1){
			IToast.toast("坐标X不能为空！");
			return false;
		}
		if(y==null||y.trim().length()<1){
			IToast.toast("坐标Y不能为空！");
			return false;
		}
		if(obj == null){
			IToast.toast("暂无该人员此项背景关联信息");
			return false;
		}
		return true;
	}
	
	/**
	 * 函数说明：选择图片处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or gallery activity leaves the current image and both flags
		// unchanged.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;// 不处理
		}
		switch (requestCode) {
			// The camera result carries no data intent, so it is handled here before the
			// RESULT_OK-and-data check below, which has no case for code 3.
			case 3:// 调用Android系统自带的相机拍照后，获取图像 
				try{
					BitmapUtils bu = new BitmapUtils();
					bu.overrideImage(imgPath);
					imgView.setImageBitmap(BitmapFactory.decodeFile(imgPath));
					pz = true;
					imgBZ = "pz";
				}catch(Exception e){
					IToast.toast("拍照出现错误，请重试！");
				}
				break;
		}
		
		// Gallery picks and crop results both need a returned intent; the gallery one carries the
		// image URI and the crop one carries the saved file path under "path".
		if (resultCode == Activity.RESULT_OK && null != data)// 关于相册选取功能
          {
			switch (requestCode) // 判断是哪种方式请求图片数据
              {
				case FLAG_CHOOSE: // 相册
					Uri intentUri = data.getData(); 
                   // A content URI, which has an authority, is resolved to a file path through the
                   // MediaStore DATA column; a URI without an authority is treated as a plain file
                   // path.
                   if (!TextUtils.isEmpty(intentUri.getAuthority())) { 
                       // 第一种方法
                       Cursor c = this.getContentResolver().query(intentUri,  
                               new String[] { MediaStore.Images.Media.DATA }, null, null, null); 
                       if (null == c) {
                           IToast.toast(R.string.no_found);
                           return; 
                       } 
                       // An empty cursor or a missing DATA column means no usable path exists, so
                       // the cursor is closed and the pick is abandoned without starting the crop
                       // screen.
                       if (!c.moveToFirst()
                               || c.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                           c.close();
                           IToast.toast(R.string.no_found);
                           return;
                       }
                       String path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)); 
                       c.close();
                       Intent intent = new Intent(JsryInfoActivity.this, CropImageActivity.class); 
                       intent.putExtra("path", path); 
                       JsryInfoActivity.this.startActivityForResult(intent, FLAG_HANDLEBACK);  
                   } else { // 第二种方法 
                       Intent intent = new Intent(JsryInfoActivity.this, CropImageActivity.class); 
                       intent.putExtra("path", intentUri.getPath()); 
                       JsryInfoActivity.this.startActivityForResult(intent, FLAG_HANDLEBACK);  
                   }
					break;
				case FLAG_HANDLEBACK: // CropImageActivity组件返回的结果 
                   // imgBZ is set to mark a gallery image. getParams_2 sends xzImgPath only when imgBZ is not
                   // "pz".
                   xzImgPath = data.getStringExtra("path");  
                   imgBZ = "xz";
                    Bitmap tempBitmap = BitmapFactory.decodeFile(xzImgPath); 
                    imgView.setImageBitmap(tempBitmap); 
                    pz = true;
                    break;
			}
 		}
	}
	
	//获取照片旋转角度
	public static int readPictureDegree(String path) {
		// Stays 0 for the normal orientation, for any flipped or transposed value, and when the
		// EXIF data cannot be read.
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
	
	// 旋转图片
	public static Bitmap rotaingImageView(int angle , Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();;
		// Bitmap.createBitmap applies this matrix, so for 90 or 270 degrees the result's width and
		// height swap; filtering is on to smooth the resampled pixels.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * 按宽高上限对图片进行采样压缩
	 * 
	 * @param bitmap 原图
	 * @param size 宽高上限（像素）
	 * @return 压缩后的图片，出错时为null
	 */
	@SuppressWarnings("deprecation")
	public Bitmap revitionImageSize(Bitmap bitmap, int size) {
		try {
			// Each getInputStream call re-encodes the bitmap, so a fresh stream is fetched again
			// below because this first one is used up by the bounds-only decode.
			InputStream in = getInputStream(bitmap);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int i = 0;
			// Finds the smallest power-of-two shift that brings both sides within size; for
			// 1000x800 and size 300, i=0 gives 1000, i=1 gives 500, and i=2 gives 250 and 200, so
			// the loop stops at i=2.
			while (true) {
				// 设置保存的上限
				if ((size >= (options.outWidth >> i))
						&& (size >= (options.outHeight >> i))) {
					break;
				}
				i++;
			}
			in = getInputStream(bitmap);
			// Continuing the example, 2 to the power 2 gives an inSampleSize of 4, so the decoded
			// image is about 250x200.
			options.inSampleSize = (int) Math.pow(2.0D, i);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			IToast.toast("获取图片错误,请重拍!");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取图片流
	 * 
	 * @param bitmap 图片
	 * @return 图片的JPEG数据流
	 */
	public InputStream getInputStream(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 把压缩后的数据baos存放到ByteArrayInputStream中
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());
		return isBm;
	}

	/**
	 * 将bitmap写进指定的路径
	 * 
	 * @param mBitmap 图片
	 * @return 是否保存成功
	 */
	private boolean saveBitmap(Bitmap mBitmap) {
		// Overwrites the same file the camera writes to, at JPEG quality 80.
		File f = new File(imgPath);
		FileOutputStream fOut = null;
		try {
			f.createNewFile();
			fOut = new FileOutputStream(f);
		} catch (Exception e) {
			// If the file cannot be created or opened, fOut is still null, so returning here keeps
			// the finally block below from running on it.
			return false;
		}
		try {
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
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
	
	//弹窗提示
	private void ShowLoading(){
		// Dismissed only by uploadPicHandler, which UploadPicThread always messages, whatever the
		// server reply.
		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setMessage("正在上传核实信息...");
		m_progressDlg.show();
	}

	@SuppressWarnings("unused")
	class UploadPicThread implements Runnable{
		public void run(){
			Message message = new Message();
			Bundle data = new Bundle();
			// The network call runs on this worker thread, keeping the UI responsive while the
			// photo is posted.
			byte bt[] = OptRequest.doPost(GetResource.getResource("servicesURL")+"/shbj/insertShbjHQ.action", getParams_2(), JsryInfoActivity.this);
			if(bt!=null){
				Info.Msg msg;
				try {
					// The upload counts as successful only when the reply parses as Info.Msg and
					// its message flag is true; a null reply or a parse error is reported as
					// false.
					msg = Info.Msg.parseFrom(bt);
					data.putBoolean("result", msg.getMessage());
					message.setData(data);
				} catch (InvalidProtocolBufferException e) {
					data.putBoolean("result", false);
					message.setData(data);
					e.printStackTrace();
				}
			}else{
				data.putBoolean("result", false);
				message.setData(data);
			}
			// The Handler was created with the activity on the UI thread, so handleMessage runs
			// there and can touch the dialog and the views.
			uploadPicHandler.sendMessage(message);
		}
	}
	
	/**
	 * 异步程序
	 */
	Handler uploadPicHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			m_progressDlg.dismiss();
			if(Boolean.valueOf(msg.getData().getBoolean("result"))){
				//删除文件
				new File(imgPath).delete();
				IToast.toast("核实图像采集成功！");
				clearView();
			}else{
				IToast.toast("核实图像采集失败！");
			}
		}
	};
	
	/**
	 * 函数说明：向后台传递参数(v2)
	 */
	private List<NameValuePair> getParams_2(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			SharedPreferences sp = getSharedPreferences("policeInfo", MODE_PRIVATE);
			// x and y come from the last checkHsxx call, so they match what the user saw when
			// pressing upload.
			params.add(new BasicNameValuePair("X",x));//经度
			params.add(new BasicNameValuePair("Y",y));//纬度
			params.add(new BasicNameValuePair("ZJKH",card_num.getText().toString()));//证卡号
			// obj was checked to be non-null in checkHsxx, but a missing RYBH or RYWYH key throws,
			// and the method then returns null instead of a list.
			params.add(new BasicNameValuePair("RYBH",obj.getString("RYBH")));//人员编号RYBH
			params.add(new BasicNameValuePair("GLBH",obj.getString("RYWYH")));//关联编号RYWYH
			params.add(new BasicNameValuePair("HCLY","10"));//核采来源
			// The officer id and unit code are read from the "policeInfo" preferences and fall
			// back to null when they were never stored.
			params.add(new BasicNameValuePair("DJR",sp.getString("jyid", null)));//登记人
			params.add(new BasicNameValuePair("DJDW",sp.getString("dwdm", null)));//登记单位
			// Any value other than "pz", including the empty string left by clearView, encodes
			// xzImgPath.
			if(imgBZ.equals("pz")){
				MyBase64 bs = new MyBase64(imgPath);
				params.add(new BasicNameValuePair("ZP",bs.imageToBase64()));//照片
			}else{
				MyBase64 bs = new MyBase64(xzImgPath);
				params.add(new BasicNameValuePair("ZP",bs.imageToBase64()));//照片
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} 
		return params;
	}
	
	/**
	 * 清空界面
	 */
	private void clearView(){
		card_num.setText("");
		x_edit.setText("");
		y_edit.setText("");
		imgView.setImageResource(R.drawable.mrtu);
		//统一更改标识
		pz = false;
		imgBZ = "";
		// Restarting the client lets the listener fill X/Y again, since it stopped itself after
		// the previous fix.
		mLocationClient.start();
	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			//Receive Location
			if (location != null){
				// Both values are formatted to six decimal places; for example, a longitude of
				// 116.4 becomes "116.400000".
				lat = String.format("%.6f", location.getLatitude());
				lon = String.format("%.6f", location.getLongitude());
				x_edit.setText(lon);//经度
				y_edit.setText(lat);//纬度
				// Stops after the first non-null fix, so the fields are filled once per upload and
				// later edits are not overwritten.
				mLocationClient.stop();
			}else{
				// On a null result the client keeps running, so a later callback can still fill in
				// the fields.
				IToast.toast("当前设备获取GPS坐标失败！");
			}
		}
	}
}
