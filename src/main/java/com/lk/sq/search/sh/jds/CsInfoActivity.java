/*
 * Shows a person's details parsed from a JSON intent extra, takes one location fix for the
 * coordinates, and lets the user take or pick (then crop) a photo before uploading everything.
 * initData starts the location client, and MyLocationListener fills the coordinate views and stops
 * it after the first fix. The submit button needs checkHsxx to pass and hasPhoto to be set, then
 * runs UploadPicThread on a worker thread. That thread builds its request from getParams_2 and
 * posts a boolean result to uploadPicHandler, which dismisses the progress dialog and, on success,
 * resets the page through clearView.
 */
package com.lk.sq.search.sh.jds;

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

/*
 * 获取核实图片
 */
public class CsInfoActivity extends Activity{
	/**
	 * Request codes: FLAG_CHOOSE is the gallery pick, FLAG_HANDLEBACK is the crop result, and the
	 * literal 3 used below is the camera capture.
	 */
	private static final int FLAG_CHOOSE = 1;
	private static final int FLAG_HANDLEBACK = 2;

	private ProgressDialog m_progressDlg;
	private Button hsBtn;
	private ImageButton fhBtn;
	private ImageView imgView;
	private EditText card_num;
	
	/**
	 * x_edit receives longitude and y_edit latitude from MyLocationListener; the user never types
	 * into them.
	 */
	private TextView x_edit,y_edit,msg_t,ry_t,infoView;
	/**
	 * x and y are copied from the coordinate views by checkHsxx and later read by getParams_2, so
	 * checkHsxx must run before the upload thread starts.
	 */
	private String x,y,lat,lon;
	private String bs;

	/**
	 * The camera writes its full-size image to this file, and it is deleted after a successful
	 * upload.
	 */
	private String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/gjhs.jpg";
	/**
	 * Submission is refused until a camera or crop result has set this; clearView resets it.
	 */
	private boolean hasPhoto = false;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private String xzImgPath = "";
	/**
	 * The value "pz" makes getParams_2 encode imgPath; any other value makes it encode xzImgPath,
	 * the cropped file.
	 */
	private String imgSource = "";
	/**
	 * Stays null when the JSON extra is empty or unparsable, and checkHsxx then blocks submission.
	 */
	private JSONObject obj = null;
	
	private String jsonStr;
	private LinearLayout xxhsLayout;
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_hsxx_info);
		super.setTitle("详细信息");
		initData();
	}

	@Override
	protected void onDestroy() {
		// mLocationClient is assigned in initData during onCreate, so it is set by the time the
		// activity is destroyed.
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		super.onDestroy();
	}

	@SuppressWarnings("static-access")
	private void initData() {	
		//获取人员基础信息（jsons）
		intent = getIntent();
		jsonStr = intent.getStringExtra("jsons");
		bs = intent.getStringExtra("bs");
		xxhsLayout = (LinearLayout) this.findViewById(R.id.xxhsLayout);
		// The "bs" extra must be present, because calling equals on a null string throws; "cx"
		// hides xxhsLayout.
		if(bs.equals("cx")){
			xxhsLayout.setVisibility(xxhsLayout.GONE);
		}else{
			xxhsLayout.setVisibility(xxhsLayout.VISIBLE);
		}
		
		//设置控件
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
		//初始化坐标
		mLocationClient = new LocationClient(getApplicationContext());
		//声明LocationClient类    
		mLocationClient.registerLocationListener(myListener);   
		//注册监听函数   
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Fixes are requested in the bd09ll coordinate type, and start() delivers them
		// asynchronously to myListener.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		//返回键单击事件
		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//核实提交按钮
		hsBtn.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger-up event triggers submission. Returning true consumes every
				// touch event, so the button's normal click handling never runs.
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(checkHsxx()){
						if(hasPhoto == true){							
							// The dialog is created before the thread starts, so m_progressDlg
							// exists when the handler dismisses it.
							ShowLoading();
							//上传数据和图片
							new Thread(new UploadPicThread()).start();  
						}else{
							IToast.toast("图像不能为空！");
						}
					}
				}
				return true;
			}
		});
		//图像框单击事件
		imgView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					CustomDialog.Builder builder = new CustomDialog.Builder(CsInfoActivity.this);
					builder.setMessage("选择获取照片方式");
					builder.setTitle("提示");
					builder.setPositiveButton("现场拍照",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									Intent getImage = new Intent(
											"android.media.action.IMAGE_CAPTURE");
									// With EXTRA_OUTPUT set, the photo is written to imgPath, and
									// onActivityResult reads that file rather than the returned
									// intent.
									getImage.putExtra(
											MediaStore.EXTRA_OUTPUT,
				 							Uri.fromFile(new File(imgPath)));
									// Request code 3 matches the camera branch in
									// onActivityResult.
									startActivityForResult(getImage,3);
									dialog.dismiss();  //取消弹出框
								}
							});
					builder.setNegativeButton("选择图片",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									Intent getAlbum = new Intent();
									getAlbum.setAction(Intent.ACTION_PICK);
									getAlbum.setType("image/*");                                 
									startActivityForResult(getAlbum,FLAG_CHOOSE);
									dialog.dismiss();  //取消弹出框
								}
							});
					builder.create().show();
				}
				return true;
			}
		});
		
		//解析JSONS字符数据
		if(jsonStr!=null&&!jsonStr.equals("")){
			try {
				// obj is assigned before any getString call, so a missing key throws JSONException
				// after obj is already non-null; checkHsxx then still passes even though a text
				// view was left unset.
				obj = new JSONObject(jsonStr);
				StringBuilder sb0 = new StringBuilder(0);
				sb0.append("成办单位名称：").append(obj.getString("CBDWMC")).append("\n")
				.append("成办人姓名：").append(obj.getString("CBRXM"));
				ry_t.setText(sb0.toString());

				StringBuilder sb = new StringBuilder(0);
				sb.append("决定出所机关名称：").append(obj.getString("JDCSJGMC")).append("\n")
				.append("出所去向：").append(obj.getString("CSQX")).append("\n")
				.append("出所凭证：").append(obj.getString("CSPZ")).append("\n")
				.append("出所时房间号：").append(obj.getString("FJH")).append("\n")
				.append("出所日期：").append(Validate.isNull(DateUtil.getRyRq(obj.getString("CSRQ")))).append("\n")
				.append("出所时间：").append(Validate.isNull(DateUtil.getRyRq(obj.getString("CSSJ"))));
				msg_t.setText(sb.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			IToast.toast("暂无该人员此项背景关联信息");
		}
	}
	
	//检测核实信息
	private boolean checkHsxx() {
		// Whitespace-only text counts as empty, so an empty coordinate view (for example right
		// after clearView, before a new fix) blocks submission.
		x = x_edit.getText().toString();
		y = y_edit.getText().toString();

		if(x==null||(x.trim()).length()<1){
			IToast.toast("坐标X不能为空！");
			return false;
		}else if(y==null||(y.trim()).length()<1){
			IToast.toast("坐标Y不能为空！");
			return false;
		}else if(obj==null){
			IToast.toast("暂无该人员此项背景关联信息");
			return false;
		}else{
			return true;
		}
	}
	
	//选择或者拍照获取图片后

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri = null;
		// A cancelled camera or picker leaves hasPhoto and the current image as they were.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		// The camera branch runs before the data null check because a capture with EXTRA_OUTPUT
		// can return no intent.
		if (requestCode == 3) { //拍照
			try {
				new BitmapUtils().overrideImage(imgPath);
				imgView.setImageBitmap(BitmapFactory.decodeFile(imgPath));
				hasPhoto = true;
				imgSource = "pz"; //图片来源：拍照
			} catch (Exception e) {
				// On any exception hasPhoto and imgSource keep their previous values.
				IToast.toast("拍照出现错误，请重试！");
			}			
		}
		if (resultCode == Activity.RESULT_OK) {
			if(data == null){
				return;
			}
			switch (requestCode) {
			case FLAG_CHOOSE:  //选图
				uri = data.getData();
				// A URI with an authority is resolved through the MediaStore DATA column to a file
				// path. Otherwise the URI's own path is passed to the cropper.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
		            Cursor cursor = getContentResolver().query(uri,
		                    new String[] { MediaStore.Images.Media.DATA },
		                    null, null, null);
		            if (null == cursor) {
		                IToast.toast(R.string.no_found);
		                return;
		            }
		            // Only the first row is used. A query that returns no rows (or no DATA column)
		            // is refused.
		            if (!cursor.moveToFirst()
		                    || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
		                cursor.close();
		                IToast.toast(R.string.no_found);
		                return;
		            }
		            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		            cursor.close();
		            //处理剪裁
		            Intent intent = new Intent(this, CropImageActivity.class);
		            intent.putExtra("path", path);
		            // The crop activity reports back under FLAG_HANDLEBACK with the cropped file
		            // in the "path" extra.
		            startActivityForResult(intent, FLAG_HANDLEBACK);
		        } else {    
					Intent intent = new Intent(this, CropImageActivity.class);
		            intent.putExtra("path", uri.getPath());
		            startActivityForResult(intent, FLAG_HANDLEBACK);
		        }
				break;
			case FLAG_HANDLEBACK:
				xzImgPath = data.getStringExtra("path");
				imgView.setImageBitmap(BitmapFactory.decodeFile(xzImgPath));
				hasPhoto = true;
				// Clearing imgSource makes getParams_2 send xzImgPath instead of the camera file.
				imgSource = ""; //图片来源：选图
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * 读取照片的旋转角度
	 * @param path 照片路径
	 * @return 角度
	 */
	public static int readPictureDegree(String path) {  
	    // Maps the EXIF orientation tag to 0, 90, 180 or 270. Any other tag value, or a read
	    // failure, gives 0.
	    int degree  = 0;  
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
	 * 将图片按照指定的角度进行旋转 
	 * 
	 * @param bitmap 需要旋转的图片 
	 * @param degree 指定的旋转角度 
	 * @return 旋转后的图片 
	 */  
	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {  
	    // 旋转图片 动作  
	    Matrix matrix = new Matrix();;  
	    // The bitmap is rotated about the origin, and createBitmap with filtering returns a new
	    // bitmap.
	    matrix.postRotate(degree);  
	    System.out.println("angle2=" + degree);
	    // 创建新的图片  
	    return Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}  
	
	//压缩图片
	public Bitmap revitionImageSize(Bitmap bitmap,int maxsize) {		
        try {
            // The bitmap is re-encoded to JPEG so BitmapFactory can read its bounds; with
            // inJustDecodeBounds set, only outWidth and outHeight are filled in.
            InputStream in = getInputStream(bitmap);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int i = 0;
            while (true) {
                // Finds the smallest shift i at which both dimensions fit maxsize. For example,
                // 3000x2000 with maxsize 800 gives 3000 at i=0, 1500 at i=1, then 750x500 at i=2,
                // so i is 2.
                if ((options.outWidth >> i <= maxsize) && (options.outHeight >> i <= maxsize)) {
                    break;
                }
                i += 1;
            }  
               
            //重新获取流，按采样率解码
            in = getInputStream(bitmap);
            // 2 to the power i, for example 4 for i=2, keeps the sample size a power of two, which
            // the decoder uses exactly.
            options.inSampleSize = (int) Math.pow(2.0, i);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
        	IToast.toast("获取图片错误,请重拍!");
        	e.printStackTrace();
        }
		return null; 
    }
	
	public InputStream getInputStream(Bitmap bitmap) {
		  ByteArrayOutputStream baos = new ByteArrayOutputStream();
		  bitmap.compress(Bitmap.CompressFormat.JPEG,100, baos);
		  return new ByteArrayInputStream(baos.toByteArray());
	}
	
	/**
	 * Writes bmp to imgPath as JPEG at quality 80. It returns true only when compress completed
	 * and the stream flushed and closed; the return in finally gives false when the stream never
	 * opened.
	 */
	private boolean saveBitmap(Bitmap bmp){  
        File f = new File(imgPath);  
        FileOutputStream fOut = null;  
        boolean saved = false;
        try {  
            f.createNewFile();  
            fOut = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, fOut);  
            saved = true;
        } catch (Exception e) {  
            saved = false;  
        } finally {
            if (fOut == null) {
                return false;
            }
            try {  
                fOut.flush();  
                fOut.close();  
            } catch (IOException e) {  
                return false;  
            }  
        }
        return saved;  
    }
	
	//处理上传核实信息和图片的结果
	Handler uploadPicHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			m_progressDlg.dismiss();
			// A message without a "result" entry reads as false.
			boolean result = Boolean.valueOf(msg.getData().getBoolean("result"));
			if(result==true){
				// The camera file is removed only after a successful upload. clearView then
				// empties the fields and restarts location for the next record.
				new File(imgPath).delete();
				IToast.toast("核实图像采集成功！");
				clearView();
			}else{
				IToast.toast("核实图像采集失败！");
			}
		}
	};
	
	//显示正在提交核实信息
	private void ShowLoading(){
		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setMessage("正在上传核实信息...");
		m_progressDlg.show();
	}
	
	//上传核实信息和图片
	class UploadPicThread implements Runnable{  
		  
        public UploadPicThread(){  
        }  
  
        @Override  
        public void run(){  
        	// Every path below puts a "result" boolean in the message: the server's flag, or false
        	// when there is no response or the protobuf cannot be parsed.
        	Message msg = new Message();
        	Bundle data = new Bundle();
        	// Runs on the worker thread; the service base URL comes from the "servicesURL"
        	// resource.
        	byte[] buffer = OptRequest.doPost(GetResource.getResource("servicesURL")+"/shbj/insertShbjHQ.action", getParams_2(),CsInfoActivity.this);
			if(buffer!=null){
				try {
					// The response body is parsed as an Info.Msg protobuf, and its boolean
					// getMessage value is the upload result.
					boolean resultX = Info.Msg.parseFrom(buffer).getMessage();
					data.putBoolean("result", resultX);
					msg.setData(data);
				} catch (InvalidProtocolBufferException e) {
					data.putBoolean("result",false);
					msg.setData(data);
					e.printStackTrace();
				}
			}else{
				data.putBoolean("result",false);
				msg.setData(data);
			}
			// uploadPicHandler was created with the activity on the main thread, so handleMessage
			// touches the views on that thread.
			uploadPicHandler.sendMessage(msg);
        }  
	}
	
	//获取参数 上传核实信息和图片
	private List<NameValuePair> getParams_2(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			// The "jyid" and "dwdm" values come from the private "policeInfo" preferences and are
			// sent as null if they are absent.
			SharedPreferences sharedata = getSharedPreferences("policeInfo", MODE_PRIVATE); 
			params.add(new BasicNameValuePair("X", x));
			params.add(new BasicNameValuePair("Y", y));
			params.add(new BasicNameValuePair("ZJKH",card_num.getText().toString()));
			// checkHsxx rejects a null obj before upload. A missing key makes the method
			// return null instead of the list.
			params.add(new BasicNameValuePair("RYBH",obj.getString("RYBH")));
			params.add(new BasicNameValuePair("GLBH",obj.getString("RYWYH")));
			// HCLY is always sent as the constant "10".
			params.add(new BasicNameValuePair("HCLY","10"));
			params.add(new BasicNameValuePair("DJR", sharedata.getString("jyid", null)));
			params.add(new BasicNameValuePair("DJDW", sharedata.getString("dwdm", null)));
			
			// imgSource selects which file is Base64-encoded: the camera file for "pz", otherwise
			// the cropped file.
			if(imgSource.equals("pz")){
				params.add(new BasicNameValuePair("ZP",new MyBase64(imgPath).imageToBase64()));
			} else {
				params.add(new BasicNameValuePair("ZP",new MyBase64(xzImgPath).imageToBase64()));
			} 
			return params;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	//清除核实信息页面
	private void clearView() {
		card_num.setText("");
		x_edit.setText("");
		y_edit.setText("");
		imgView.setImageResource(R.drawable.mrtu);
		hasPhoto = false;
		imgSource = "";
		// The listener stops the client after each fix, so it is restarted here to refill the
		// emptied coordinate views.
		mLocationClient.start();
	}
		
	//监听器
	public class MyLocationListener implements BDLocationListener {   
		@Override    
		public void onReceiveLocation(BDLocation location) {   
			// The first non-null fix writes six-decimal values (for example 116.4 becomes
			// "116.400000") and stops the client, so later movement does not change the
			// coordinates.
			if (location != null ){   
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
}
