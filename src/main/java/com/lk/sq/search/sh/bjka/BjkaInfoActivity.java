/*
 * Shows one border-port crossing record passed in as JSON and, unless launched in query mode,
 * collects a verification photo and the current coordinates and uploads them. initData wires the
 * views and starts the location client, whose listener fills the X/Y fields and then stops itself.
 * Taps on the image go through onActivityResult, which sets pz, imgBZ and xzImgPath. The verify
 * button checks the input and starts UploadPicThread, which builds the form with getParams_2,
 * posts it and hands a boolean to uploadPicHandler on the UI thread. On success, clearView resets
 * the form and restarts location.
 */
package com.lk.sq.search.sh.bjka;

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

public class BjkaInfoActivity extends Activity{
	
	private Intent intent;
	private String jsonStr;
	private LinearLayout xxhsLayout;
	/**
	 * The launching intent must carry "bs", because initData calls equals on it directly.
	 */
	private String bs;//判断是核实还是普通查询，"cx"为查询
	private TextView infoView;//标题
	private Button hsBtn;//核实按钮
	private ImageButton fhBtn;//返回按钮
	private TextView ry_t;
	private TextView msg_t;
	private EditText card_num;
	private TextView x_edit;
	private TextView y_edit;
	private ImageView imgView;
	
	private ProgressDialog m_progressDlg;//等待对话框
	
	/**
	 * x and y are snapshots of the coordinate fields, taken by checkHsxx; getParams_2 sends these
	 * copies rather than reading the views again.
	 */
	private String x ;
	private String y ;
	
	private static final int FLAG_CHOOSE=1;//选择图库
	private static final int FLAG_HANDLEBACK = 2;//裁剪结束
	/**
	 * Camera output target, and also the file deleted after a successful upload; its content is
	 * sent only when imgBZ is "pz".
	 */
	private String imgPath =Environment.getExternalStorageDirectory().getAbsolutePath()+"/gjhs.jpg";
	/**
	 * Set once any photo is accepted and cleared by clearView; the verify button refuses to upload
	 * while it is false.
	 */
	private boolean pz = false;//是否拍照
	
	private String lon ;
	private String lat ;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	
	/**
	 * xzImgPath holds the cropped gallery image, and imgBZ chooses the source: "pz" means the
	 * camera file, empty means xzImgPath.
	 */
	private String xzImgPath = "";
	private String imgBZ = "";
	
	/**
	 * Stays null until the JSON parses; checkHsxx blocks upload while it is null, and getParams_2
	 * reads RYBH and RYWYH from it.
	 */
	private JSONObject obj = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_hsxx_info);
		super.setTitle("出入边界口岸人员信息");
		this.initData();
	}
	
	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		super.onDestroy();
	}
	
	private void initData(){
		intent = this.getIntent();
		jsonStr = intent.getStringExtra("jsons");
		bs = intent.getStringExtra("bs");
		xxhsLayout = (LinearLayout) this.findViewById(R.id.xxhsLayout);
		// In "cx" (query) mode the whole verification section is hidden, so the upload path is
		// unreachable.
		if (bs.equals("cx")) {
			xxhsLayout.setVisibility(View.GONE);
		}else {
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
		
		// Requests high-accuracy fixes in bd09ll latitude/longitude; the listener stops the client
		// after the first fix.
		mLocationClient = new LocationClient(getApplicationContext());
	    mLocationClient.registerLocationListener( myListener );    //注册监听函数
	    
	    LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
		option.setCoorType("bd09ll");//设置返回的定位结果坐标系
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		
		fhBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Acts only on ACTION_UP but returns true for every event, so the touch is fully consumed
		// and no click handling runs.
		hsBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ( event.getAction() == MotionEvent.ACTION_UP  ) {
					if (checkHsxx()) {
						if (pz) {
							ShowLoading();
							new Thread(new UploadPicThread()).start();
						}else {
							IToast.toast("图像不能为空！");
						}
					}
				}
				return true;
			}
		});
		
		imgView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					CustomDialog.Builder dialog1=new CustomDialog.Builder(BjkaInfoActivity.this);
					dialog1.setMessage("选择获取照片方式");
					dialog1.setTitle("提示");
					dialog1.setPositiveButton("现场拍照", new android.content.DialogInterface.OnClickListener() {
			
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(imgPath)));
							// Request code 3 is a literal, handled in onActivityResult ahead of
							// the switch on RESULT_OK and data.
							startActivityForResult(intent, 3);
							dialog.dismiss();
						}
					});
					
					dialog1.setNegativeButton("选择图片", new android.content.DialogInterface.OnClickListener() {
						//重选
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent photoPickerIntent = new Intent();
							photoPickerIntent.setAction(Intent.ACTION_PICK);//调用图片选择系统
					    	photoPickerIntent.setType("image/*");
							startActivityForResult(photoPickerIntent, FLAG_CHOOSE);
					        
							dialog.dismiss();
						}
					});
					dialog1.create().show();
				}
				return true;
			}
		});
		
		// Without a record, obj stays null and checkHsxx later rejects any upload.
		if (jsonStr==null||jsonStr.equals("")) {
			IToast.toast("暂无该人员此项背景关联信息");
		}else {
			try {
				obj = new JSONObject(jsonStr);
				// obj is assigned before these getString calls, so if a key is missing the
				// JSONException leaves the text partly unset while obj is still usable for upload.
				StringBuffer ryView = new StringBuffer();
				ryView.append("姓名：").append(obj.getString("XM")).append("\n");
				ryView.append("性别：").append(obj.getString("XBDM")).append("\n");
				ryView.append("民族：").append(obj.getString("MZDM")).append("\n");
				ryView.append("出生日期：").append(obj.getString("CSRQ"));
				ry_t.setText(ryView.toString());
				StringBuilder fqkView = new StringBuilder();
				fqkView.append("出入口岸：").append(obj.getString("CRKADM")).append("\n");
				fqkView.append("停留期：").append(obj.getString("TLQ")).append("\n");
				fqkView.append("证件号码：").append(obj.getString("ZJHM")).append("\n");
				fqkView.append("发证地：").append(obj.getString("FZD"));
				msg_t.setText(fqkView.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads the coordinate fields, which the location listener fills, into x and y as a side
	 * effect; the image check is done separately by the caller through pz.
	 */
	private boolean checkHsxx(){
		x = x_edit.getText().toString();
		y = y_edit.getText().toString();
		if (obj == null) {
			IToast.toast("暂无该人员此项背景关联信息");
			return false;
		}
		if (x==null||x.trim().length()<1) {
			IToast.toast("坐标X不能为空！");
			return false;
		}
		if (y==null||y.trim().length()<1) {
			IToast.toast("坐标Y不能为空！");
			return false;
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning here keeps the previous image, pz and imgBZ unchanged.
		if (resultCode==RESULT_CANCELED) {
			return;
		}
		Bitmap uploadBitmap=null;
		// The camera result is handled before the null-data check because a capture with
		// EXTRA_OUTPUT writes to imgPath and may return no data intent.
		if (requestCode==3) {
			try {
				BitmapUtils bu = new BitmapUtils();
				bu.overrideImage(imgPath);	
				uploadBitmap = BitmapFactory.decodeFile(imgPath);
				imgView.setImageBitmap(uploadBitmap);
				pz=true;
				imgBZ = "pz";
			} catch (Exception e) {
				IToast.toast("拍照出现错误，请重试！");
			}		
		}
		if (resultCode == RESULT_OK && null != data) {
			switch (requestCode) {
				case FLAG_CHOOSE:{
					Uri uri = data.getData();
					// A non-empty authority means a content URI, so the file path is looked up in
					// the DATA column; otherwise the URI path is used directly as the file path.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = getContentResolver().query(uri,new String[] { MediaStore.Images.Media.DATA }, null, null, null);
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
						String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
						Intent intent1 = new Intent(BjkaInfoActivity.this,CropImageActivity.class);
						intent1.putExtra("path", imgPath);
						startActivityForResult(intent1,FLAG_HANDLEBACK);
					}else{
						Intent intent1 = new Intent(BjkaInfoActivity.this,CropImageActivity.class);
						intent1.putExtra("path", uri.getPath());
						startActivityForResult(intent1,FLAG_HANDLEBACK);
					}
					break;
				}
				case FLAG_HANDLEBACK:{
					// The crop activity returns the saved file path in the "path" extra.
					xzImgPath = data.getStringExtra("path");
					imgView.setImageBitmap(BitmapFactory.decodeFile(xzImgPath));
					pz=true;
					// Empty imgBZ makes getParams_2 encode xzImgPath instead of the camera file.
					imgBZ = "";
					break;
				}
				default:break;
			}
		}
	}
	
	/**
	 * Maps the EXIF orientation tag to a clockwise angle; normal, unrecognised or unreadable files
	 * give 0.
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
     * Rotates the whole bitmap about its origin with filtering and returns a new bitmap.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {    
        //旋转图片 动作   
        Matrix matrix = new Matrix();;    
        matrix.postRotate(angle);
        System.out.println("angle2="+angle);
        // 创建新的图片   
        return Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    } 
    
    /**
	 * 对图片进行按比例缩小
	 */
	public Bitmap revitionImageSize(Bitmap bitmap,int maxSize) {
		// Finds the smallest shift i at which both dimensions fit within maxSize, then decodes
		// with inSampleSize 2^i. For example, 3000x2000 with maxSize 1000 gives i=2 (750x500), so
		// inSampleSize is 4.
		try {
			InputStream in = getInputStream(bitmap);
			BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeStream(in, null, options);
		    in.close();
		    int i = 0;
		    while (true) {
		    	if((options.outWidth >> i <= maxSize) && (options.outHeight >> i <= maxSize)){
		    		break;
		    	}
		    	i += 1;
		    }
		    in = getInputStream(bitmap);
		    options.inSampleSize = (int)Math.pow(2.0D, i);
		    options.inJustDecodeBounds = false;
		    return BitmapFactory.decodeStream(in,null, options);
		} catch (IOException e) {
			IToast.toast("获取图片错误,请重拍!");
			e.printStackTrace();
			return null;
		} 
	}
	
	
	/**
	 * Re-encodes the bitmap as a JPEG at quality 100 in memory so it can be decoded with
	 * BitmapFactory.Options.
	 */
	public InputStream getInputStream(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	} 
	/**
	 * 保存图片
	 */
	private boolean saveBitmap(Bitmap resultBitmap){
		// Overwrites the camera file at imgPath with JPEG quality 80 and returns false if any step
		// throws.
		File file = new File(imgPath);
		FileOutputStream out = null;
		boolean result = true;
		try {
			file.createNewFile();
			out = new FileOutputStream(file);
			resultBitmap.compress(Bitmap.CompressFormat.JPEG,80, out);
		} catch (Exception e) {
			result = false;		
		}finally {
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				result = false;
			}
		}
		return result;
	}
	
	private void ShowLoading() {
		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setMessage("正在上传核实信息...");
		m_progressDlg.show();
	}
	
	/**
	 * Builds the upload form in a fixed order; returns null if RYBH or RYWYH is missing from obj.
	 * DJR and DJDW come from the "policeInfo" preferences and are null if those keys are absent.
	 */
	private List<NameValuePair> getParams_2(){
	    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	    try {
		    SharedPreferences sp = getSharedPreferences("policeInfo", MODE_PRIVATE);
			pairs.add(new BasicNameValuePair("X", x));
			pairs.add(new BasicNameValuePair("Y", y));
			pairs.add(new BasicNameValuePair("ZJKH", card_num.getText().toString()));
			pairs.add(new BasicNameValuePair("RYBH", obj.getString("RYBH")));
			pairs.add(new BasicNameValuePair("GLBH", obj.getString("RYWYH")));
			pairs.add(new BasicNameValuePair("HCLY", "10"));
			pairs.add(new BasicNameValuePair("DJR", sp.getString("jyid", null)));
			pairs.add(new BasicNameValuePair("DJDW", sp.getString("dwdm", null)));
			// Chooses which image file is Base64-encoded into ZP, matching the source recorded in
			// onActivityResult.
			if (imgBZ.equals("pz")) {
				MyBase64 base64Img = new MyBase64(imgPath);
			    pairs.add(new BasicNameValuePair("ZP", base64Img.imageToBase64()));
			}else {
				MyBase64 base64Img = new MyBase64(xzImgPath);
			    pairs.add(new BasicNameValuePair("ZP", base64Img.imageToBase64()));
			}
			return pairs;
	    } catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
   }
	
	/**
	 * Restarting the location client gets fresh coordinates for the next record, since the
	 * listener stopped it after the last fix.
	 */
	private void clearView(){
		card_num.setText("");
		x_edit.setText("");
		y_edit.setText("");
		imgView.setImageResource(R.drawable.mrtu);
		pz=false;
		imgBZ = "";
		mLocationClient.start();
	}
	
	/**
	 * Runs the blocking POST off the UI thread and reports only a boolean through
	 * uploadPicHandler.
	 */
	class UploadPicThread implements Runnable {
       @Override
       public void run() {
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null response or a protobuf parse failure both end up as result false below.
			byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL")+"/shbj/insertShbjHQ.action",getParams_2(), BjkaInfoActivity.this);    
	        if (result !=null) {
	        	try {
	        		// The server's Msg carries a boolean success flag, which is passed on
	        		// unchanged.
	        		bundle.putBoolean("result", Info.Msg.parseFrom(result).getMessage());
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
			// The handler is the only way back to the UI thread, where the progress dialog and
			// views may be touched.
			BjkaInfoActivity.this.uploadPicHandler.sendMessage(message); 
       }
    }
  /**
   * Created during field initialisation on the UI thread, so handleMessage runs there.
   */
  Handler uploadPicHandler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
	   // ShowLoading always runs before the thread starts, so m_progressDlg is set when this
	   // dismiss runs.
	   m_progressDlg.dismiss();       
    	if(Boolean.valueOf(msg.getData().getBoolean("result"))){//上传成功
    		// Deletes the camera file even if the gallery image was the one uploaded.
    		File file = new File(imgPath);
    		file.delete();
    		IToast.toast("核实图像采集成功！");
    		clearView();
    	}else {
    		IToast.toast("核实图像采集失败！");
       	}
    }
  };
  
	/**
	 * Fills the X/Y fields from a fix, or shows a toast when the callback gets a null location.
	 */
	public class MyLocationListener implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Formats to six decimals; for example, latitude 39.9087 becomes "39.908700".
				lat = String.format("%.6f", location.getLatitude());
	            lon = String.format("%.6f", location.getLongitude());
	            // X receives longitude and Y receives latitude, and these are the values checkHsxx
	            // copies into x and y.
	            x_edit.setText(lon);
    			y_edit.setText(lat);
    			// Stopping after one fix keeps the coordinates fixed while the user fills the
    			// form; clearView restarts the client.
    			mLocationClient.stop();
            } else {
    			IToast.toast("当前设备获取GPS坐标失败！");
            }
			
		}
		
	}
}
