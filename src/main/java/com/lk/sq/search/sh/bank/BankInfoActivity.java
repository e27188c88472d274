/*
 * Shows one bank-account record passed in as a JSON extra and, unless the "bs" extra is "cx", lets
 * the user attach a photo, a card number and current coordinates and upload them as a check entry.
 * The Baidu location client fills the X and Y fields from its first fix and then stops. A photo
 * comes either from the camera, written to imgPath, or from a gallery pick followed by a crop
 * screen, and pz and imgBZ record whether a photo exists and which file to send. Submitting
 * validates the coordinates, then runs UploadPicThread off the main thread. It posts the form and
 * parses a protobuf reply, and uploadPicHandler reports the result back on the main thread,
 * clearing the form on success.
 */
package com.lk.sq.search.sh.bank;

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

public class BankInfoActivity extends Activity {
	private String jsonStr;
	private TextView msg_t,ry_t,infoView;
	private ImageButton fhBtn;
	private Button hsBtn;
	private Intent intent;

	private EditText card_num;
	private TextView x_edit,y_edit;
	private ImageView imgView;
	
	private static final int FLAG_CHOOSE = 1;
	private static final int FLAG_HANDLEBACK = 2;
	/**
	 * Fixed file in the external storage root: the camera writes here, saveBitmap overwrites it,
	 * and a successful upload deletes it.
	 */
	private String imgPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ "/gjhs.jpg";
	/**
	 * True once any photo is displayed; the submit button refuses to upload while false, and
	 * clearView resets it.
	 */
	private boolean pz = false;
	
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * x and y are captured by checkHsxx from the coordinate views and read later by getParams_2 on
	 * the upload thread.
	 */
	private String lat,lon,x,y,bs;
	
	/**
	 * imgBZ "pz" means the camera photo at imgPath is sent; an empty value means the cropped file
	 * at xzImgPath is sent.
	 */
	private String xzImgPath="",imgBZ="";
	private ProgressDialog m_progressDlg;
	/**
	 * Stays null when the JSON extra is missing, empty or unparseable, which blocks the upload; a
	 * record missing a display key is still kept.
	 */
	private JSONObject obj = null;
	private LinearLayout xxhsLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_hsxx_info);
		super.setTitle("详细信息");
		initData();
	}

	@Override
	protected void onDestroy() {
		// Stopping and unregistering here keeps location callbacks from writing into the views of
		// a finished activity.
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(myListener);
		}
		super.onDestroy();
	}


	private void initData() {
		intent = getIntent();
		jsonStr = intent.getStringExtra("jsons");
		bs = intent.getStringExtra("bs");
		xxhsLayout = (LinearLayout) findViewById(R.id.xxhsLayout);
		// "cx" hides the check section, so the screen only displays the record.
		if(bs.equals("cx")){
			xxhsLayout.setVisibility(View.GONE);
		}else{
			xxhsLayout.setVisibility(View.VISIBLE);
		}
		infoView = (TextView) findViewById(R.id.infoView);
		infoView.setText("银行账户信息");
		hsBtn = (Button) findViewById(R.id.hsBtn);
		ry_t = (TextView) findViewById(R.id.ryxxView);
		msg_t = (TextView) findViewById(R.id.qtxxView);
		card_num=(EditText) findViewById(R.id.card_num);
		x_edit=(TextView) findViewById(R.id.zb_x);
		y_edit=(TextView) findViewById(R.id.zb_y);
		imgView = (ImageView) findViewById(R.id.img_hs);
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);
		
		//实例化定位对象,获取当前经纬度地址
		mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
	    mLocationClient.registerLocationListener( myListener );    //注册监听函数
	    
	    LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
		option.setIsNeedAddress(true);//返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);//返回的定位结果包含手机机头的方向 
		mLocationClient.setLocOption(option);
		// Starts asynchronous fixes that arrive in MyLocationListener.onReceiveLocation and fill
		// the coordinate views.
		mLocationClient.start();
		
		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Acting only on ACTION_UP and returning true consumes every touch event, so this listener
		// alone handles the press.
		hsBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if(checkHsxx()){
						// Coordinates are checked first, then the photo flag and the parsed
						// record; the upload starts only when all hold.
						if(pz&&obj!=null){
							ShowLoading();
							new Thread(new UploadPicThread()).start();
						}else if(pz){
							IToast.toast("暂无该人员此项背景关联信息");
						}else{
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
					CustomDialog.Builder builder1 = new CustomDialog.Builder(
							BankInfoActivity.this);
					builder1.setMessage("选择获取照片方式");
					builder1.setTitle("提示");
					builder1.setPositiveButton("现场拍照",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// With EXTRA_OUTPUT the camera writes the full image to
									// imgPath, so onActivityResult reads that file instead of the
									// returned intent; request code 3 marks this path.
									Intent intent = new Intent(
											"android.media.action.IMAGE_CAPTURE");
									intent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(imgPath)));

									startActivityForResult(intent, 3);
									dialog.dismiss();
								}
							});

					builder1.setNegativeButton("选择图片",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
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
		
		// Each display key is read with getString, which throws when a key is absent; the catch
		// then leaves the text views partly filled.
		if(jsonStr!=null&&!jsonStr.equals("")){
			try {
				obj = new JSONObject(jsonStr);
				StringBuffer msg1 = new StringBuffer(0);
				msg1.append("姓名："+obj.getString("KHM")+"\n");
				msg1.append("身份证："+obj.getString("ZJH")+"\n");
				msg1.append("手机号码："+obj.getString("SJHM"));
				ry_t.setText(msg1.toString());
				
				StringBuilder msg2 = new StringBuilder(0);
				msg2.append("帐号："+obj.getString("ZH")+"\n");
				msg2.append("开户银行："+obj.getString("KHYH")+"\n");
				msg2.append("银行卡类型："+obj.getString("YHKLX")+"\n");
				msg_t.setText(msg2.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			IToast.toast("暂无该人员此项背景关联信息");
		}
	}
	
	/**
	 * Rejects empty or whitespace-only coordinates and, as a side effect, stores them in x and y
	 * for getParams_2.
	 */
	private boolean checkHsxx(){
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
		return true;	
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or gallery action returns here and leaves the previous photo and pz
		// untouched.
		if (resultCode == RESULT_CANCELED)
			return;

		// Handled before the data check because a camera using EXTRA_OUTPUT may return a null
		// intent.
		if (requestCode == 3) {
			try {
				BitmapUtils bitmaputils = new BitmapUtils();
				bitmaputils.overrideImage(imgPath);
				imgView.setImageBitmap(BitmapFactory.decodeFile(imgPath));
				pz = true;
				imgBZ = "pz";
			} catch (Exception e) {
				IToast.toast("拍照出现错误，请重试！");
				return;
			}
		}

		if (resultCode == RESULT_OK && null != data) {
			switch (requestCode) {
			case FLAG_CHOOSE:
				Uri uri = data.getData();
				// A content URI with an authority is resolved to a file path through the DATA
				// column; a URI with an empty authority is treated as a plain file path.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					// 返回 没找到选择图片
					if (null == cursor) {
						IToast.toast(R.string.no_found);
						return;
					}
					// 光标移动至开头 获取图片路径
					if (!cursor.moveToFirst()
							|| cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						cursor.close();
						IToast.toast(R.string.no_found);
						return;
					}
					String pPath = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					// 开启图片裁剪页面
					Intent inte1 = new Intent(BankInfoActivity.this,
							CropImageActivity.class);
					inte1.putExtra("path", pPath);

					startActivityForResult(inte1, FLAG_HANDLEBACK);
				} else {
					Intent inte1 = new Intent(BankInfoActivity.this,
							CropImageActivity.class);
					inte1.putExtra("path", uri.getPath());
					startActivityForResult(inte1, FLAG_HANDLEBACK);
				}
				break;
			case FLAG_HANDLEBACK:
				// The crop screen returns the path of its output; clearing imgBZ makes the upload
				// encode this file instead of imgPath.
				xzImgPath = data.getStringExtra("path");
				imgView.setImageBitmap(BitmapFactory.decodeFile(xzImgPath));
				pz = true;
				imgBZ = "";
				break;
			}
		}
	}
	
	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees; any other value, or a failure to
	 * read the file, gives 0.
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
     * 旋转图片 
     * @param angle 
     * @param bitmap 
     * @return Bitmap 
     */  
    public static Bitmap rotaingImageView(int angle , Bitmap bitmap) {  
        //旋转图片 动作  
        Matrix matrix = new Matrix();;  
        // Bitmap.createBitmap with this matrix and filtering on produces a new rotated bitmap
        // sized to the turned bounds.
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);  
        // 创建新的图片  
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
        bitmap.getWidth(), bitmap.getHeight(), matrix, true);  
        return resizedBitmap;  
    }  
	
	//适应图片大小
	public Bitmap revitionImageSize(Bitmap drawableNull,int size) {
		try {
			InputStream in = this.getInputStream(drawableNull);// 获取输入流
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int i = 0;
			Bitmap bitmap = null;
			while (true) {
				if ((options.outWidth >> i <= size)	&& (options.outHeight >> i <= size)) {
					in = this.getInputStream(drawableNull);
					options.inSampleSize = (int) Math.pow(2.0D, i);
					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeStream(in, null, options);
					break;
				}
				i += 1;
			}
			return bitmap;
		} catch (IOException e) {
			IToast.toast("获取图片错误,请重拍!");
			e.printStackTrace();
		}
		return null;
	}
	
	//将Bitmap 转换成InputStream 
	public InputStream getInputStream(Bitmap map){
		// Quality 100 JPEG held fully in memory; revitionImageSize calls this twice, once for
		// bounds and once for the real decode.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		map.compress(Bitmap.CompressFormat.JPEG,100, bos);
		return new ByteArrayInputStream(bos.toByteArray());
	}

	// 保存图片
	private boolean saveBitmap(Bitmap bm) {
		File f = new File(imgPath);
		FileOutputStream out = null;
		try {
			f.createNewFile();
			out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The dialog is stored so uploadPicHandler can dismiss it when the upload thread reports back.
	 */
	private void ShowLoading() {
		m_progressDlg = new ProgressDialog(BankInfoActivity.this);
		m_progressDlg.setMessage("正在上传核实信息...");
		m_progressDlg.show();
	}
	// 提交
	private List<NameValuePair> getParams_2() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			SharedPreferences mySharePreferences = getSharedPreferences(
					"policeInfo", Activity.MODE_PRIVATE);
			params.add(new BasicNameValuePair("X", x));
			params.add(new BasicNameValuePair("Y", y));
			params.add(new BasicNameValuePair("ZJKH", card_num.getText().toString()));
			params.add(new BasicNameValuePair("RYBH", obj.getString("RYBH")));
			params.add(new BasicNameValuePair("GLBH", obj.getString("RYWYH")));
			params.add(new BasicNameValuePair("HCLY", "12"));
			params.add(new BasicNameValuePair("DJR", mySharePreferences.getString("jyid", null)));
			params.add(new BasicNameValuePair("DJDW", mySharePreferences.getString("dwdm", null)));
			if(imgBZ.equals("pz")){
				MyBase64 bf2 = new MyBase64(imgPath);
				params.add(new BasicNameValuePair("ZP", bf2.imageToBase64()));
			}else{
				MyBase64 bf2 = new MyBase64(xzImgPath);
				params.add(new BasicNameValuePair("ZP", bf2.imageToBase64()));
			}
			return params;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	

	/**
	 * Runs the network call off the main thread and always sends exactly one message carrying a
	 * boolean "result", false when there is no response or it cannot be parsed.
	 */
	class UploadPicThread implements Runnable {

		@Override
		public void run() {
			Message msg = new Message();
			Bundle data = new Bundle();
			String getAddressUrl = GetResource.getResource("servicesURL")
					+ "/shbj/insertShbjHQ.action";
			byte[] result = OptRequest.doPost(getAddressUrl, getParams_2(),
					BankInfoActivity.this);
			if (result != null) {
				try {
					// The reply is an Info.Msg protobuf whose message field is the success flag.
					Info.Msg tickets = Info.Msg.parseFrom(result);
					boolean flag = tickets.getMessage();
					data.putBoolean("result", flag);
					msg.setData(data);
				} catch (InvalidProtocolBufferException e) {
					data.putBoolean("result", false);
					msg.setData(data);
					e.printStackTrace();
				}
			} else {
				data.putBoolean("result", false);
				msg.setData(data);
			}
			uploadPicHandler.sendMessage(msg);
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so it binds to the
	 * main looper and handleMessage can touch views.
	 */
	Handler uploadPicHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Safe to dismiss here because ShowLoading always runs before the upload thread is
			// started.
			m_progressDlg.dismiss();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				File file = new File(imgPath);
				// Only the camera file is deleted; a cropped gallery image at xzImgPath is left in
				// place.
				file.delete();
				IToast.toast("核实图像采集成功！");
				clearView();
			} else {
				IToast.toast("核实图像采集失败！");
			}
		}

	};
	
	 /**
     * 实现实位回调监听
     */
    public class MyLocationListener implements BDLocationListener{
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location 
        	if(location!=null){
        		// Six decimals, so a longitude of 116.404 becomes "116.404000"; longitude goes to
        		// X and latitude to Y.
        		lat=String.format("%.6f",new Object[]{Double.valueOf(location.getLatitude())});
    			lon=String.format("%.6f",new Object[]{Double.valueOf(location.getLongitude())});
    			x_edit.setText(lon);
    			y_edit.setText(lat);
    			// Stops after the first fix, so coordinates stay fixed until clearView restarts
    			// the client.
    			mLocationClient.stop();
        	}else{
        		IToast.toast("当前设备获取GPS坐标失败！");
        	}
        	
        }
    }
    
    /**
     * Resets the form and photo state and restarts location for fresh coordinates, while obj is
     * kept so the same record can be checked again.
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
