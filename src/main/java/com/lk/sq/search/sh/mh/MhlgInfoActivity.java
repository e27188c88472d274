/*
 * Shows a passenger record passed in as a JSON string extra and, unless the screen is opened in
 * view-only mode, lets the user attach a photo, fill in coordinates from a location fix and upload
 * a verification record. A photo comes from the camera, which writes to imgPath, or from the
 * gallery, which is cropped first and returns xzImgPath; imgBZ records which of the two to send.
 * checkHsxx must run before the upload thread starts, because it copies the coordinate views into
 * the x and y fields that getParams_2 reads on that thread. The upload posts a single boolean back
 * to uploadPicHandler, which dismisses the progress dialog and on success resets the form and
 * locates again.
 */
package com.lk.sq.search.sh.mh;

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

public class MhlgInfoActivity extends Activity{
	private ImageView imgView;
	private LinearLayout xxhsLayout;
	private TextView ry_t,msg_t,infoView,x_edit,y_edit;
	private EditText card_num;
	private ImageButton fhBtn;
	private Button hsBtn;
	
	/**
	 * Request code for the gallery picker; FLAG_HANDLEBACK is for the crop screen's result, and
	 * the camera uses the literal 3, which differs from both.
	 */
	private static final int FLAG_CHOOSE = 1;
	private static final int FLAG_HANDLEBACK = 2;
	/**
	 * imgPath is the fixed external-storage file the camera writes into; it is uploaded when imgBZ
	 * is "pz" and deleted after a successful upload; x and y hold the coordinate text copied by
	 * checkHsxx, while lat and lon hold the last location fix.
	 */
	private String  jsonStr,imgPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/gjhs.jpg",
			x,y,lat,lon,bizType;
	/**
	 * Upload is refused while this is false; it becomes true after a camera or crop result and
	 * returns to false in clearView.
	 */
	private boolean hasPhoto = false;
	
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	
	private ProgressDialog m_progressDlg;
	private Intent intent;
	/**
	 * xzImgPath is the cropped image path; imgBZ set to "pz" selects the camera file for upload,
	 * and any other value selects xzImgPath.
	 */
	private String xzImgPath = "",imgBZ = ""; 
	/**
	 * Stays null when the extra is missing or not valid JSON, in which case the upload thread
	 * sends nothing and reports failure.
	 */
	private JSONObject obj = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_hsxx_info);
		super.setTitle("详细信息");
		initData();
	}
	private void initData(){
		intent = getIntent();
		jsonStr = intent.getStringExtra("jsons");
		bizType = intent.getStringExtra("bs");
		xxhsLayout = (LinearLayout) findViewById(R.id.xxhsLayout);
		// The value "cx" hides the verification section so the record is only viewed; any other
		// value shows it.
		if(bizType.equals("cx")){
			xxhsLayout.setVisibility(View.GONE);
		}else{
			xxhsLayout.setVisibility(View.VISIBLE);
		}
		
		infoView = (TextView) findViewById(R.id.infoView);
		infoView.setText("资格证信息");
		hsBtn = (Button) findViewById(R.id.hsBtn);
		ry_t = (TextView) findViewById(R.id.ryxxView);
		msg_t = (TextView) findViewById(R.id.qtxxView);
		card_num = (EditText) findViewById(R.id.card_num);
		x_edit = (TextView) findViewById(R.id.zb_x);
		y_edit = (TextView) findViewById(R.id.zb_y);
		imgView = (ImageView) findViewById(R.id.img_hs);
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);
		
		// High-accuracy mode with bd09ll coordinates; the listener stops the client after its
		// first non-null fix and clearView starts it again.
		mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
		mLocationClient.registerLocationListener(myListener);    //注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		
		fhBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//核实保存
		hsBtn.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP){ 
					if(checkHsxx()){
						if(hasPhoto){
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
		//点击捕获图片
		imgView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP){ 
					CustomDialog.Builder builder = new CustomDialog.Builder(MhlgInfoActivity.this);
					builder.setMessage("选择获取照片方式");
					builder.setTitle("提示");
					builder.setPositiveButton("现场拍照",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent("android.media.action.IMAGE_CAPTURE"); 
						            // With EXTRA_OUTPUT the camera writes the full image to
						            // imgPath, so the result is read from that file rather than
						            // from the returned intent.
						            intent.putExtra(MediaStore.EXTRA_OUTPUT,  Uri.fromFile(new File(imgPath)));  
						            startActivityForResult(intent, 3); 
						           
					                dialog.dismiss();
								}
							});
					builder.setNegativeButton("选择图片", 
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent();
		                        	intent.setAction(Intent.ACTION_PICK);
		                        	intent.setType("image/*"); //获取图片
		                        	startActivityForResult(intent, FLAG_CHOOSE);
		                        	dialog.dismiss();
								}
					});
					CustomDialog customDialog = builder.create();
					customDialog.show();
				}
		        return true;
			}
	    });
		//显示旅客人员信息
		if(jsonStr!=null && !jsonStr.equals("")){
			try{
				obj = new JSONObject(jsonStr);
				StringBuffer stb = new StringBuffer(0);
				stb.append("旅客中文姓名：").append(obj.getString("LKZWXM")).append("\n")
				.append("性别：").append(obj.getString("XB")).append("\n")
				.append("出生日期：").append(obj.getString("CSRQ"));
				ry_t.setText(stb.toString());
				StringBuilder sbd = new StringBuilder(0);
				sbd.append("出生地：").append(obj.getString("CSD")).append("\n")
				.append("证件号码：").append(obj.getString("ZJHM")).append("\n")
				.append("航空公司代码：").append(obj.getString("HKGSDM")).append("\n")
				.append("航班号：").append(obj.getString("HBH")).append("\n")
				.append("航班后缀：").append(obj.getString("HBHZ")).append("\n")
				.append("航班日期：").append(obj.getString("HBRQ")).append("\n")
				.append("旅客座位信息：").append(obj.getString("LKZWXX")).append("\n")
				.append("发证国家或城市：").append(obj.getString("FZGJHCS")).append("\n")
				.append("发证日起期：").append(obj.getString("FZRQQ")).append("\n")
				.append("执行执机时间信息：").append(obj.getString("ZXZJSJXX")).append("\n")
				.append("离港时间：").append(obj.getString("LGSJ"));
				msg_t.setText(sbd.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			IToast.toast("暂无该人员此项背景关联信息");
		}
		
	}
	//验证输入框内容
	private boolean checkHsxx(){
		// Values are stored untrimmed in fields that getParams_2 reads later; trim only keeps
		// whitespace-only input from passing.
		x = x_edit.getText().toString();
		y = y_edit.getText().toString();
		if(x != null && x.trim().length()>=1){
			if(y != null && y.trim().length()>=1){
				return true;
			}else{
				IToast.toast("坐标Y不能为空！");
				return false;
			}
		}else{
			IToast.toast("坐标X不能为空！");
			return false;
		}
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// A cancelled camera or picker leaves the current photo as it was.
		if (resultCode == RESULT_CANCELED) return;
		// The camera request is checked before RESULT_OK, so any result other than a cancel is
		// treated as a capture and the file at imgPath is loaded.
		if(requestCode == 3){ 
			try{
				new BitmapUtils().overrideImage(imgPath);
				imgView.setImageBitmap(BitmapFactory.decodeFile(imgPath));
				hasPhoto = true;
				imgBZ = "pz";
			}catch(Exception e){
				IToast.toast("拍照出现错误，请重试！");
			}
		} 
		else if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case FLAG_HANDLEBACK:
				// The crop screen returns its output path in the "path" extra; clearing imgBZ
				// makes the upload send this file instead of the camera file.
				xzImgPath = data.getStringExtra("path");
				imgBZ = "";
				imgView.setImageBitmap(BitmapFactory.decodeFile(xzImgPath));
				hasPhoto = true;
				break;
			case FLAG_CHOOSE:
				Uri uri = data.getData();
				//先判断选择的图片URI类型
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
					if (cursor == null) {
						IToast.toast(R.string.no_found);
						return;
					}

					String imagePath;
					try {
						// The finally block closes the cursor even when the early returns inside
						// the try are taken.
						if (!cursor.moveToFirst()
								|| cursor.getColumnIndex("_data") < 0) {
							IToast.toast(R.string.no_found);
							return;
						}
						imagePath = cursor.getString(cursor.getColumnIndex("_data"));
					} finally {
						cursor.close();
					}
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", imagePath);
					startActivityForResult(intent, FLAG_HANDLEBACK);  
					break;
				}
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("path", uri.getPath());
				startActivityForResult(intent, FLAG_HANDLEBACK);
				break;
			}
		}
	}
	/**
	 * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees; any other tag value, or an
	 * IOException while reading, gives 0.
	 */
	public static int readPictureDegree(String path) {
        int degree  = 0;
        try{
            ExifInterface exifInterface = new ExifInterface(path);
            
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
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
        }catch(IOException e){
            e.printStackTrace();
        }
        return degree;
    }
 
    /**
     * Builds a new bitmap rotated by angle degrees about the origin, with filtering turned on.
     */
    public static Bitmap rotaingImageView(int angle , Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();;
        matrix.postRotate(angle);
        System.out.println("angle2="+angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

 
  /**
     * 按规定的最大值,调整返回的图片大小
     * Bitmap bitmap 原图片
     * int maxdiv 规定的最大值
     * return Bitmap 返回新图
     */
    public Bitmap revitionImageSize(Bitmap bitmap,int maxdiv){
        Bitmap resizeBmp = null;
        try{
            InputStream is = getInputStream(bitmap);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass decodes only the bounds; a fresh stream is opened for the second pass
            // because the first one has been read and closed.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is , null, opts);
            is.close();
 
            int iRawBitmapWidth = opts.outWidth;
            int iRawBitmapHeight = opts.outHeight;
 
            // Counts halvings until both sides fit within maxdiv. Example: 3000x2000 with maxdiv
            // 1000 gives shift 1 at 1500x1000, then shift 2 at 750x500, which fits, so
            // inSampleSize is 4.
            int scaleFold = 0;
            while(true){
            	//图片最大边必须小于等于 maxdiv
                if(iRawBitmapWidth>>scaleFold > maxdiv || iRawBitmapHeight>>scaleFold > maxdiv){
                    scaleFold ++;
                }else{
                    break;
                }
            }
            is = getInputStream(bitmap);
            opts.inSampleSize =  (int)Math.pow(2.0d, scaleFold); 
            opts.inJustDecodeBounds = false;            // 完整解码
            resizeBmp = BitmapFactory.decodeStream(is, null, opts);
        }catch (IOException e) {
            IToast.toast("获取图片错误,请重拍!");
            e.printStackTrace();
        }
        return resizeBmp;
    }
    /**
     * Re-encodes the bitmap as JPEG at quality 100 into memory on every call, so revitionImageSize
     * encodes the image twice.
     */
    public InputStream getInputStream(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG , 100 , baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }
    
    /**
     * Writes the bitmap as JPEG at quality 80 over imgPath and returns false on an exception.
     */
    private boolean saveBitmap(Bitmap photo) { 
		File fileq = new File(imgPath);// 构造文件对象
		FileOutputStream fos = null;
		try {
			fileq.createNewFile();
			fos = new FileOutputStream(fileq);
			photo.compress(Bitmap.CompressFormat.JPEG, 80, fos);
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
		return true;
	}
    
    @SuppressWarnings("deprecation")
	private void ShowLoading() {
		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setMessage("正在上传核实信息...");
		m_progressDlg.show();
	}
    /**
     * Created as a field on the UI thread, so handleMessage runs there and may touch the views and
     * the dialog shown by ShowLoading.
     */
    Handler uploadPicHandler = new Handler(){
    	@Override
    	public void handleMessage(android.os.Message msg) {
    		m_progressDlg.dismiss();
    		Boolean sr = msg.getData().getBoolean("result");
    		if(sr){
    			// Only the camera file is deleted; a cropped file at xzImgPath is left in place.
    			File file = new File(imgPath);
				file.delete();
    			IToast.toast("核实图像采集成功！");
    			clearView();
    		}else
    			IToast.toast("核实图像采集失败！");
    	};
    };
    /**
     * Runs the network request off the UI thread; every branch puts a "result" boolean in the
     * bundle, so the handler always reads a defined value.
     */
    class UploadPicThread implements Runnable{
    	@Override
    	public void run() {
    		Message msg = new Message();
    		Bundle bundle = new Bundle();
    		String url = GetResource.getResource("servicesURL")
    				+ "/shbj/insertShbjHQ.action";
    		byte[] returnBytes = obj == null ? null : OptRequest.doPost(url, getParams_2(), MhlgInfoActivity.this);
    		if (returnBytes != null) {
    			try {
    				// The response is parsed as an Info.Msg whose getMessage flag is used as the
    				// success result; bytes that fail to parse count as failure.
    				Info.Msg req = Info.Msg.parseFrom(returnBytes);
    				bundle.putBoolean("result", req.getMessage());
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
     * Builds the form fields for the upload; HCLY is always "10", DJR and DJDW come from the
     * "policeInfo" preferences and are null when absent, and ZP is the Base64 of the file chosen
     * by imgBZ. Returns null if the record lacks RYBH or RYWYH.
     */
    private  List<NameValuePair> getParams_2(){
    	List<NameValuePair> list = new ArrayList<NameValuePair>();
    	try {
    		SharedPreferences sharedPreferences = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
    		list.add(new BasicNameValuePair("X", x));
    		list.add(new BasicNameValuePair("Y", y));
    		list.add(new BasicNameValuePair("ZJKH", card_num.getText().toString()));
    		list.add(new BasicNameValuePair("RYBH", obj.getString("RYBH")));
    		list.add(new BasicNameValuePair("GLBH", obj.getString("RYWYH")));
    		list.add(new BasicNameValuePair("HCLY", "10"));
    		list.add(new BasicNameValuePair("DJR", sharedPreferences.getString("jyid", null)));
    		list.add(new BasicNameValuePair("DJDW", sharedPreferences.getString("dwdm", null)));
    		if(imgBZ.equals("pz")){
    			list.add(new BasicNameValuePair("ZP",new MyBase64(imgPath).imageToBase64()));
    		}else{
    			list.add(new BasicNameValuePair("ZP",new MyBase64(xzImgPath).imageToBase64()));
    		}
		 
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
    	return list;
    }
    
    
    /**
     * Formats each coordinate to six decimals and writes longitude to the X view and latitude to
     * the Y view; stopping after the first fix keeps later fixes from overwriting what the user
     * sees.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //接收位置的回调函数
        	if(location != null){
                //取得当前的中心坐标
        		lat = String.format("%.6f",location.getLatitude());
                lon = String.format("%.6f",location.getLongitude());
                
               x_edit.setText(lon);
               y_edit.setText(lat);
               mLocationClient.stop();
            }else{
            	IToast.toast("当前设备获取GPS坐标失败！");
            }
        }
    }
    
    
    @Override
    protected void onDestroy() {
    	// Unregisters and stops the client so that no callbacks reach the views after the activity
    	// is gone.
    	if (mLocationClient != null) {
    		mLocationClient.unRegisterLocationListener(myListener);
    		mLocationClient.stop();
    	}
    	super.onDestroy();
    }
    
  //清空输入框
  		private void clearView(){
  			// Resets the form after a successful upload and locates again for the next one.
  			card_num.setText("");
  			x_edit.setText("");
  			y_edit.setText("");
  			// Restores the placeholder image; together with hasPhoto set to false, this requires a
  			// new photo before the next upload.
  			imgView.setImageResource(R.drawable.mrtu);
  			hasPhoto = false;
  			imgBZ = "";
  			// The listener stops the client again after the next fix, as on the first start.
  			mLocationClient.start();
  		}
}
