/*
 * Shows one person's electricity record, passed in as JSON, and, unless the caller marks the visit
 * as query-only, lets the officer verify it by uploading a photo, a location fix and a card
 * number. initData parses the extras, fills the two text blocks and wires the touch handlers. The
 * location listener fills the coordinate fields, and onActivityResult records either a camera
 * photo at imgPath or a picked-and-cropped image at xzImgPath, setting photoTaken and imgBZ. The
 * verify button checks obj, the coordinates and photoTaken, then UploadPicThread posts
 * getParams_2() and passes a boolean to uploadPicHandler, which on success deletes the camera file
 * and resets the form through clearView.
 */
package com.lk.sq.search.sh.dl;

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

public class DlInfoActivity extends Activity {
	private TextView infoView;
	private ProgressDialog m_progressDlg;
	private Button hsBtn;
	private TextView ry_t, msg_t;
	private EditText card_num;
	private TextView x_edit,y_edit;
	private Intent intent;
	private String jsonStr;
	private ImageView imgView;
	/**
	 * Fixed camera output file: the capture intent writes here, getParams_2 encodes it when imgBZ
	 * is "pz", and a successful upload deletes it.
	 */
	private String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gjhs.jpg";
	/**
	 * Gate for the verify button; set only after a camera or crop result and cleared by clearView.
	 */
	private boolean photoTaken = false;
	private ImageButton fhBtn;
	private String lat, lon; // 纬度、经度
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Receives fixes from the client started in initData or clearView. Values are formatted to six
	 * decimals, so 116.4073917 becomes "116.407392". Longitude goes to the X field and latitude to
	 * Y, then the client stops, so the fields keep the first fix until clearView restarts it.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				//获取纬度信息
				lat = String.format("%.6f", location.getLatitude());
				//获取经度信息
				lon = String.format("%.6f", location.getLongitude());
				x_edit.setText(lon);
				y_edit.setText(lat);
				mLocationClient.stop();
			}else {
				IToast.toast("当前设备获取GPS坐标失败！");
			}
		}
	}
	//返回结果
	private static final int FLAG_HANDLEBACK = 2;
	//选择照片
	private static final int FLAG_CHOOSE = 1;
	//核实信息区域
	private LinearLayout xxhsLayout;
	//业务标识（cx：仅查询）
	private String businessType;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_hsxx_info);
		super.setTitle("电力详细信息");
		initData();
	}

	@Override
	protected void onDestroy() {
		// Detaches the listener and stops the client started in initData, so no later fix writes
		// to this activity's views.
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		super.onDestroy();
	}

	/**
	 * Reads the "jsons" and "bs" extras, binds views, starts location and builds the text blocks.
	 * obj stays null when the JSON is empty, and the verify handler checks for that.
	 */
	private void initData(){
		intent = this.getIntent();// 用于接收页面跳转过来所携带的数据
		jsonStr = intent.getStringExtra("jsons");
		businessType = intent.getStringExtra("bs");
		xxhsLayout = (LinearLayout) this.findViewById(R.id.xxhsLayout);
		// "cx" hides the verification section; any other value shows it.
		if(businessType.equals("cx")){
			xxhsLayout.setVisibility(View.GONE);
		}else {
			xxhsLayout.setVisibility(View.VISIBLE);
		}
		infoView = (TextView) this.findViewById(R.id.infoView);
		infoView.setText("电力信息");
		hsBtn = (Button) this.findViewById(R.id.hsBtn);
		ry_t = (TextView) this.findViewById(R.id.ryxxView);
		msg_t = (TextView) this.findViewById(R.id.qtxxView);
		card_num = (EditText) this.findViewById(R.id.card_num);
		x_edit = (TextView) this.findViewById(R.id.zb_x);
		y_edit = (TextView) this.findViewById(R.id.zb_y);
		imgView = (ImageView)this.findViewById(R.id.img_hs);
		fhBtn = (ImageButton) this.findViewById(R.id.fhBtn);
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
		option.setCoorType("bd09ll");//设置返回经纬度坐标类型：百度经纬度坐标
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		// Location is requested before the JSON is parsed, and the X/Y fields are filled
		// asynchronously.
		mLocationClient.start();
		
		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//核实
		hsBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only on finger-up, and returning true consumes every touch event on the
				// button.
				if(event.getAction()==MotionEvent.ACTION_UP){
					//1.验证
					if(obj == null){
						IToast.toast("暂无该人员此项背景关联信息");
					}else if(checkHsxx()){
						if(photoTaken){
							//2.执行核实操作
							ShowLoading();
							// The network call runs off the UI thread; uploadPicHandler dismisses
							// the dialog shown just before.
							new Thread(new UploadPicThread()).start();
						}else {
							IToast.toast("图像不能为空！");
						}
					}
				}
				return true;
			}
		});
		//选择获取照片方式
		imgView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					CustomDialog.Builder builder=new CustomDialog.Builder(DlInfoActivity.this);
					builder.setMessage("选择获取照片方式");	
					builder.setTitle("提示");
					builder.setPositiveButton("现场拍照", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// Request code 3 separates camera capture from FLAG_CHOOSE (1) and
							// FLAG_HANDLEBACK (2) in onActivityResult. The camera writes to
							// imgPath instead of returning the image in the result.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
							startActivityForResult(intent,3);
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("选择图片", new android.content.DialogInterface.OnClickListener() {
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
		
		if(jsonStr!=null&&!jsonStr.equals("")){
			try {
				// obj is assigned before any key is read, so a missing key aborts the text
				// building but still leaves obj set. ry_t is only set if all four of its keys were
				// read.
				obj = new JSONObject(jsonStr);
				StringBuffer sb=new StringBuffer("");
				sb.append("姓名：").append(obj.getString("XM")).append("\n");
				sb.append("身份证：").append(obj.getString("SFZH")).append("\n");
				// The XB and SSXZQHDM codes are shown through lookups in property files under
				// person/.
				sb.append("性别：").append(GetResource.getResource("person/", "xb.properties", obj.getString("XB"))).append("\n");
				sb.append("区划：").append(GetResource.getResource("person/", "xzqh.properties", obj.getString("SSXZQHDM")));
				ry_t.setText(sb.toString());
				
				StringBuilder sb_2=new StringBuilder("");
				sb_2.append("电卡卡号：").append(obj.getString("DKKH")).append("\n");
				sb_2.append("用电地址：").append(obj.getString("YDDZ")).append("\n");
				sb_2.append("联系电话：").append(obj.getString("LXDH")).append("\n");
				sb_2.append("开户日期：").append(obj.getString("KHSJ"));
				msg_t.setText(sb_2.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			IToast.toast("暂无该人员此项背景关联信息");
		}
	}
	/**
	 * Blank or whitespace-only coordinates show a toast and return false, with X checked before Y.
	 */
	private boolean checkHsxx(){
		coordX = x_edit.getText().toString();
		coordY = y_edit.getText().toString();
		if (coordX == null || coordX.trim().length() < 1) {
			IToast.toast("坐标X不能为空！"); 
			return false;
		}
		if (coordY == null || coordY.trim().length() < 1) {
			IToast.toast("坐标Y不能为空！"); 
			return false;
		}
		return true;
	}
	/**
	 * A cancel returns early for every request code. The camera branch sits outside the
	 * RESULT_OK/intent check because a capture with EXTRA_OUTPUT can return a null intent.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		if (requestCode == 3) {
			try {
				// overrideImage rewrites the file at imgPath. Any exception from it or from
				// decoding shows a retry toast and leaves photoTaken unchanged.
				new BitmapUtils().overrideImage(imgPath);
	            imgView.setImageBitmap(BitmapFactory.decodeFile(imgPath));
	            photoTaken = true;
	            imgBZ = "pz";
			} catch (Exception e) {
				IToast.toast("拍照出现错误，请重试！");
			}
		}
		if (resultCode == RESULT_OK && intent != null) {
			switch (requestCode) 
			{
				case FLAG_CHOOSE: 
					
					Uri uri = intent.getData(); 
					String path = null; 
					// A URI with an authority is resolved to a file path through the DATA column,
					// while one without an authority uses its own path. Both go to the crop
					// screen, which returns through FLAG_HANDLEBACK.
					if (!TextUtils.isEmpty(uri.getAuthority())) { 
						Cursor cursor = getContentResolver().query(
								uri, 
								new String[] { MediaStore.Images.Media.DATA }, 
								null, 
								null, 
								null); 
						if (null == cursor) { 
							IToast.toast(R.string.no_found); 
							return; 
						} 
						if (!cursor.moveToFirst()) { 
							cursor.close(); 
							IToast.toast(R.string.no_found); 
							return; 
						} 
						path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)); 
						cursor.close(); 
						Intent in=new Intent(this,CropImageActivity.class); 
						in.putExtra("path", path); 
						startActivityForResult(in,FLAG_HANDLEBACK); 
					} else { 
						Intent in=new Intent(this,CropImageActivity.class); 
						in.putExtra("path", uri.getPath()); 
						startActivityForResult(in,FLAG_HANDLEBACK); 
					} 
				break; 
				case FLAG_HANDLEBACK: 
					// Clearing imgBZ makes getParams_2 encode this cropped file instead of the
					// camera file.
					xzImgPath = intent.getStringExtra("path"); 
					imgBZ = "";
					imgView.setImageBitmap(BitmapFactory.decodeFile(xzImgPath));
					photoTaken = true;
				break; 
			}
		}
	}
	/**
	 * Maps the EXIF orientation to 90, 180 or 270 degrees. Any other value, a missing tag or an
	 * IOException gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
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
	  // createBitmap with this matrix recomputes the bounds, so turning a 400x300 bitmap by 90
	  // degrees yields 300x400.
	  matrix.postRotate(angle);
	  System.out.println("angle2=" + angle);
	  // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
	  return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
	     bitmap.getHeight(), matrix, true);
	}
	/**
	 * Finds the smallest power-of-two shrink that fits both sides within maxSize. For 3000x2000
	 * and maxSize 1000, be goes to 1 (1500 is still too wide) and then 2 (750x500), so
	 * inSampleSize is 4. The bitmap is JPEG-encoded twice because the bounds pass consumes the
	 * first stream.
	 */
	public Bitmap revitionImageSize(Bitmap bitmap,int maxSize) 
	{
		try
		{
			InputStream input = getInputStream(bitmap);
			BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
			onlyBoundsOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream( input, null, onlyBoundsOptions );
			input.close();
			int be = 0;
			while( ( onlyBoundsOptions.outWidth >> be ) > maxSize || ( onlyBoundsOptions.outHeight >> be ) > maxSize ) be++;
			//re-acquire the input stream 
			InputStream input2 = getInputStream(bitmap);
			onlyBoundsOptions.inSampleSize = ( int )Math.pow( 2.0D, be );
			onlyBoundsOptions.inJustDecodeBounds = false;
			return BitmapFactory.decodeStream( input2, null, onlyBoundsOptions);
		}catch(IOException e)
		{
			IToast.toast("获取图片错误,请重拍!");
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Encodes the bitmap as JPEG at quality 100 into memory and returns a new stream over those
	 * bytes on each call.
	 */
	public InputStream getInputStream(Bitmap bitmap){  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
        return new ByteArrayInputStream(baos.toByteArray());
    }  
	/**
	 * Writes the bitmap as JPEG at quality 80 to imgPath, creating the file if it is absent.
	 * Returns false if compressing or closing throws.
	 */
	private boolean saveBitmap( Bitmap bitmap )
	{
		File f = new File( imgPath );
		boolean result = false;
		FileOutputStream fOut = null;
		try
		{
			f.createNewFile();
			fOut = new FileOutputStream( f );
			bitmap.compress( Bitmap.CompressFormat.JPEG, 80, fOut);
			result = true;
		}
		catch( Exception e )
		{
			result = false;
		}
		finally
		{
		    try
			{
				fOut.flush();
				fOut.close();
			}
			catch( IOException e )
			{
				return false;
			}
		}
		return result;
	}
	//拍照核实 返回
	private String xzImgPath = "";
	/**
	 * Set to "pz" after a camera capture and emptied after a crop or reset; it selects which file
	 * getParams_2 encodes.
	 */
	private String imgBZ = "";
	/**
	 * Parsed record from the "jsons" extra; while it is null, verification is refused.
	 */
	private JSONObject obj = null;
	private void ShowLoading(){
		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setMessage("正在上传核实信息...");
		m_progressDlg.show();		
	}
	private String coordX;
	private String coordY;
	/**
	 * Fields sent: the coordinates, the typed card number, two IDs from obj, a fixed HCLY code,
	 * and the officer's jyid and dwdm from the "policeInfo" preferences (null if unset). The
	 * chosen image is added as Base64. Returns null when obj lacks RYBH or RYWYH.
	 */
	private List<NameValuePair> getParams_2(){
		 List<NameValuePair> params = new ArrayList<NameValuePair>();
		 try{
			//登录人信息
			SharedPreferences policeInfo = this.getSharedPreferences("policeInfo", MODE_PRIVATE);
			params.add(new BasicNameValuePair("X",coordX));
			params.add(new BasicNameValuePair("Y",coordY));
			params.add(new BasicNameValuePair("ZJKH",card_num.getText().toString()));
			params.add(new BasicNameValuePair("RYBH",obj.getString("RYBH")));
			params.add(new BasicNameValuePair("GLBH",obj.getString("RYWYH")));
			params.add(new BasicNameValuePair("HCLY","04"));
			params.add(new BasicNameValuePair("DJR",policeInfo.getString("jyid",null)));
			params.add(new BasicNameValuePair("DJDW",policeInfo.getString("dwdm",null)));
			if(imgBZ.equals("pz")){
				params.add(new BasicNameValuePair("ZP",new MyBase64(imgPath).imageToBase64()));
			}else {
				params.add(new BasicNameValuePair("ZP",new MyBase64(xzImgPath).imageToBase64()));
			}
			return params;
		 }catch (JSONException e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * getParams_2 runs on this worker thread, so the Base64 encoding also stays off the UI thread.
	 * The reply is parsed as Info.Msg and its getMessage flag is reported. A null reply or
	 * unparsable bytes report false, and each path posts to uploadPicHandler.
	 */
	class UploadPicThread implements Runnable {
		public void run() {
			Message message = new Message();
			Bundle bundle = new Bundle();
			byte[] result=OptRequest.doPost(GetResource.getResource("servicesURL")+"/shbj/insertShbjHQ.action", getParams_2(),DlInfoActivity.this);
			if(result!=null){
				try {
					Info.Msg msg=Info.Msg.parseFrom(result);
					bundle.putBoolean("result", msg.getMessage());
					message.setData(bundle);
				} catch (InvalidProtocolBufferException e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					e.printStackTrace();
				}
			}else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
			}
			uploadPicHandler.sendMessage(message);
		}
	}
	
	//核实接收返回操作
	Handler uploadPicHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Closes the dialog from ShowLoading for both outcomes.
			m_progressDlg.dismiss();
			Boolean result = Boolean.valueOf(msg.getData().getBoolean("result"));
			if (result) {
				//1.删除已存在的文件
				File file = new File(imgPath);
				// Only the camera file is deleted; a cropped image at xzImgPath stays.
				file.delete();
				//2.提示
				IToast.toast("核实图像采集成功！");
				//3.清空当前页面
				clearView();
			} else {
				IToast.toast("核实图像采集失败！");
			}
		}
	};
	/**
	 * Clears the inputs and image flags and restarts location for a fresh fix. obj and the shown
	 * record are kept, so the same person can be verified again.
	 */
	private void clearView(){
		card_num.setText("");
		x_edit.setText("");
		y_edit.setText("");
		imgView.setImageResource(R.drawable.mrtu);
		//图像标志复位
		photoTaken = false;
		imgBZ = "";
		mLocationClient.start();
	}
}
