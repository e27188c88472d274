/*
 * Shows one person's record, passed in as a JSON extra, and lets the user submit a verification
 * with coordinates and a photo. initData binds the views, starts a Baidu location client whose
 * listener fills the X/Y fields, and parses the JSON into obj for display. A photo comes from the
 * camera (written to imgPath) or from the gallery and crop screen (xzImgPath); pz and imgBZ record
 * which one. The submit button checks coordinates, obj and pz, then runs UploadPicThread, which
 * posts the form built by getParams_2. uploadPicHandler reports the outcome on the main thread and
 * resets the form.
 */
package com.lk.sq.search.sh.brjz;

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

public class BrjzInfoActivity extends Activity {
    private Intent intent;
    private String jsonStr;
    /**
     * The value "cx" hides the verification section; any other value shows it.
     */
    private String bs;
    private LinearLayout xxhsLayout;
    private TextView infoView;
    private ImageButton fhBtn;
    private Button hsBtn;
    private TextView ry_t,msg_t;
    
    private EditText card_num;
    private TextView x_edit;
    private TextView y_edit;
    private ImageView imgView;  
    private static final int FLAG_CHOOSE = 1;// 选择相册图片
    private static final int    FLAG_HANDLEBACK = 2;
    /**
     * Camera output file. The camera, BitmapUtils.overrideImage, saveBitmap and getParams_2 all
     * use this path, and it is deleted after a successful upload.
     */
    private String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/gjhs.jpg";
    /**
     * Set true once a photo is shown, and required before an upload starts; clearView resets it.
     */
    private boolean pz = false;
    private ProgressDialog m_progressDlg;
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    private String x,y;
    private String xzImgPath = "";
    /**
     * "pz" means the photo is the camera file at imgPath; an empty value means the cropped file at
     * xzImgPath.
     */
    private String imgBZ = "";
    private String lat,lon;
    /**
     * Null when the extra was empty or was not valid JSON, and the upload is then refused. It is
     * assigned before any getString call, so a record missing a display key still leaves it set.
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
        // Removes the listener before stopping the client, so no fix arrives after the views are
        // gone.
        mLocationClient.unRegisterLocationListener(myListener);
        mLocationClient.stop();
        super.onDestroy();
    }
    
    private void initData(){
    	intent = this.getIntent();
    	jsonStr = intent.getStringExtra("jsons");
    	bs = intent.getStringExtra("bs");
    	xxhsLayout = (LinearLayout)findViewById(R.id.xxhsLayout);
    	// The caller must supply the "bs" extra, because equals is called on it directly.
    	if(bs.equals("cx")){
    		xxhsLayout.setVisibility(View.GONE);
    	}else{
    		xxhsLayout.setVisibility(View.VISIBLE);
    	}
    	infoView = (TextView)findViewById(R.id.infoView);
    	infoView.setText("资格证信息");
    	hsBtn = (Button)findViewById(R.id.hsBtn);
    	ry_t = (TextView) findViewById(R.id.ryxxView);
    	msg_t = (TextView) findViewById(R.id.qtxxView);
    	card_num = (EditText) findViewById(R.id.card_num);
    	x_edit = (TextView) findViewById(R.id.zb_x);
    	y_edit = (TextView) findViewById(R.id.zb_y);
    	imgView = (ImageView)findViewById(R.id.img_hs);
    	fhBtn = (ImageButton) findViewById(R.id.fhBtn);
    	
    	 //定位服务
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();  
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);	//返回值包含手机的方向      
        mLocationClient.setLocOption(option);
        mLocationClient.start();//开启定位SDK
        
    	fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
    	
    	hsBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
					// Acts only on ACTION_UP, and returning true consumes every event. The checks
					// run in order: coordinates first, then record, then photo.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if(checkHsxx()){
							if(obj==null){
								IToast.toast("暂无该人员此项背景关联信息");
							}else if(pz){
								ShowLoading();
								// The network call runs off the UI thread; the result comes back
								// through uploadPicHandler, which also dismisses the dialog.
								new Thread(new UploadPicThread()).start();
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
			public boolean onTouch(View view, MotionEvent event) {
			        // Camera uses request code 3 and gallery uses FLAG_CHOOSE; both results arrive
			        // in onActivityResult.
			        if(event.getAction() == MotionEvent.ACTION_UP){
			        	CustomDialog.Builder builder =new CustomDialog.Builder(BrjzInfoActivity.this);
			        	builder.setMessage("选择获取照片方式");
			        	builder.setTitle("提示");
						builder.setPositiveButton("现场拍照", new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) {
								Intent startCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// EXTRA_OUTPUT makes the camera save the full image to imgPath, so
								// onActivityResult reads the file rather than the returned intent.
								startCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
								startActivityForResult(startCamera, 3);
								dialog.dismiss();
							}
						});
						
						builder.setNegativeButton("选择图片", new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) {
								//相册
								Intent intent= new Intent();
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
				obj = new JSONObject(jsonStr);
				StringBuffer sb = new StringBuffer(0);
				// Each getString throws if its key is absent, which stops filling the views at
				// that point.
				sb.append("姓名：").append(obj.getString("XM")).append("\n");
				sb.append("性别：").append(obj.getString("XB")).append("\n");
				sb.append("出生日期：").append(obj.getString("CSRQ"));
				ry_t.setText(sb.toString());
				
				StringBuilder sb2 = new StringBuilder(0);
				sb2.append("服务机构名称：").append(obj.getString("FWJGJB")).append("\n");
				sb2.append("单位名称：").append(obj.getString("DWMC")).append("\n");
				sb2.append("入院日期：").append(obj.getString("RYRQ")).append("\n");
				sb2.append("入院诊断：").append(obj.getString("RYZD")).append("\n");
				sb2.append("入院科室：").append(obj.getString("RYKS")).append("\n");
				sb2.append("入院床位：").append(obj.getString("RYCW")).append("\n");
				sb2.append("住院状态：").append(obj.getString("ZYZT")).append("\n");
				sb2.append("出院日期：").append(obj.getString("CYRQ")).append("\n");
				sb2.append("出院诊断：").append(obj.getString("CYZD")).append("\n");
				sb2.append("出院科室：").append(obj.getString("CYKS")).append("\n");
				sb2.append("出院原因：").append(obj.getString("CYYY"));
				msg_t.setText(sb2.toString());
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}else{
    		IToast.toast("暂无该人员此项背景关联信息");
    	}
    }
    
    /**
     * Stores the field text into x and y, which getParams_2 later sends, so this must run before
     * an upload. Whitespace-only text counts as empty.
     */
    private boolean checkHsxx(){
    	x = x_edit.getText().toString();
    	y = y_edit.getText().toString();
    	if(x==null||x.trim().length()<1){
			IToast.toast("坐标X不能为空！");
			return false;
		}else if(y==null||y.trim().length()<1){
			IToast.toast("坐标Y不能为空！");
			return false;
		}
    	return true;
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, gallery or crop screen leaves the current photo and flags unchanged.
		if(resultCode == Activity.RESULT_CANCELED){
			return;
		}
		// Handled before the data != null check, because the camera result is read from imgPath.
		// Code 3 then reaches the switch's default case.
		if(requestCode == 3){
			try{
				BitmapUtils bitmapUtils = new BitmapUtils();
				bitmapUtils.overrideImage(imgPath);
				imgView.setImageBitmap(BitmapFactory.decodeFile(imgPath));
				pz = true;
				// Routes getParams_2 to the camera file.
				imgBZ = "pz";
			}catch(Exception e){
				IToast.toast("拍照出现错误，请重试！");
			}
		}
		// Gallery flow in two steps: FLAG_CHOOSE resolves a file path and opens the crop screen,
		// then FLAG_HANDLEBACK receives the cropped file path.
		if(resultCode == Activity.RESULT_OK&&data!=null){
			String path = "";
			switch(requestCode){
				case FLAG_CHOOSE:{
					Uri originalUri = data.getData();
					// A URI with an authority is a content URI, resolved through its DATA column;
					// otherwise the URI path is used as the file path.
					if (!TextUtils.isEmpty(originalUri.getAuthority())) {
			            Cursor cursor = getContentResolver().query(originalUri, 
			            		new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			            if (null == cursor) {
			                IToast.toast(R.string.no_found);
			                return;
			            }
			            // An empty cursor or a missing DATA column shows the not-found toast, and
			            // the crop screen is not opened.
			            if (!cursor.moveToFirst()
			                    || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
			                cursor.close();
			                IToast.toast(R.string.no_found);
			                return;
			            }
			            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			            cursor.close();
			            
			            Intent intent2 = new Intent(BrjzInfoActivity.this, CropImageActivity.class);
			            intent2.putExtra("path",  path);
			            startActivityForResult(intent2, FLAG_HANDLEBACK);
		          
			        } else {
			        	Intent intent2 = new Intent(BrjzInfoActivity.this, CropImageActivity.class);
			        	intent2.putExtra("path", originalUri.getPath());
			            startActivityForResult(intent2, FLAG_HANDLEBACK);
			        }
				} break;
				case FLAG_HANDLEBACK:{
					xzImgPath = data.getStringExtra("path");
					// Cleared so the upload sends xzImgPath instead of the camera file.
					imgBZ = "";
					Bitmap originalImage = BitmapFactory.decodeFile(xzImgPath);
					imgView.setImageBitmap(originalImage);
					pz = true;
				} break;
				default: break;
			}
		}
	}
	
	/**
	 * Maps the EXIF orientation to degrees, e.g. ORIENTATION_ROTATE_270 gives 270. Any other tag
	 * value, or a file that cannot be read, gives 0.
	 */
	public static int readPictureDegree(String path) {  
        int degree  = 0;  
        try {  
                ExifInterface exifInterface=new ExifInterface(path);  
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
    /*将图片按照某个角度进行旋转
     * bitmap 需要被旋转图片*  angle 旋转角度* return 旋转后的图片*/
	public static Bitmap rotaingImageView(int angle , Bitmap bitmap) {
       //旋转图片 动作
       Matrix matrix = new Matrix();
       // createBitmap returns a new bitmap with filtering; for 90 or 270 degrees its width and
       // height are swapped.
       matrix.postRotate(angle);
       System.out.println("angle2=" + angle);
       // 创建新的图片
       Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
               bitmap.getWidth(), bitmap.getHeight(), matrix, true);
       return resizedBitmap;
	}  
	
    /**
     * First decodes only the bounds, then finds the smallest shift i at which both sides are at
     * most size. Example: 3000x2000 with size 800 gives i=0 3000, i=1 1500, i=2 750/500, so
     * inSampleSize is 4. The first stream is consumed by the bounds pass, so a second one is built
     * for the real decode.
     */
    public Bitmap revitionImageSize(Bitmap data,int size) {
    	try {
			InputStream in = getInputStream(data);
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, op);
			in.close();
			int i = 0;
			while(true) {
				if((op.outWidth >> i <= size) && (op.outHeight >> i <= size)) {
					break;
				}
				i++;
			}
			in = getInputStream(data);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = (int) Math.pow(2.0D, i);
			options.inJustDecodeBounds = false;
	
			return BitmapFactory.decodeStream(in, null, options);
	    }catch (IOException e) {
	    	IToast.toast("获取图片错误,请重拍!");
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * Re-encodes the bitmap as JPEG at quality 100 into memory, so each call produces a fresh
     * readable stream.
     */
    public InputStream getInputStream(Bitmap bitmap) {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    	return new ByteArrayInputStream(baos.toByteArray());
    }
    
    /**
     * Writes the bitmap as JPEG at quality 80 to imgPath, returning true on success and false on
     * an exception.
     */
    private boolean saveBitmap(Bitmap bitmap){
    	File file =null;
    	FileOutputStream fOut = null;
    	    	
    	file = new File(imgPath);
    	try {
    	file.createNewFile();
    	fOut = new FileOutputStream(file);
    	bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
    	return true;
    	} catch (Exception e) {
    	return false;
    	} finally{
    	try {
    	fOut.flush();
    	fOut.close();
    	} catch (IOException e) {
    	return false;
    	}

    	}
    }
    
    private void ShowLoading() 
    {
    	m_progressDlg = new ProgressDialog(this);
    	m_progressDlg.setMessage("正在上传核实信息...");
    	m_progressDlg.show();
    }
    
	/**
	 * Builds the form fields. X/Y come from checkHsxx, RYBH and GLBH come from obj (GLBH from the
	 * RYWYH key), and HCLY is fixed at "10". DJR and DJDW come from the "policeInfo" preferences,
	 * or null if unset. ZP is the Base64 of the file chosen by imgBZ. Returns null if obj lacks
	 * RYBH or RYWYH.
	 */
	private List<NameValuePair> getParams_2(){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
        try{
        	SharedPreferences settings = getSharedPreferences("policeInfo",MODE_PRIVATE);
        		list.add(new BasicNameValuePair("X", x));
        		list.add(new BasicNameValuePair("Y", y));
        		list.add(new BasicNameValuePair("ZJKH", card_num.getText().toString()));
        		list.add(new BasicNameValuePair("RYBH",obj.getString("RYBH")));
        		list.add(new BasicNameValuePair("GLBH",obj.getString("RYWYH")));
        		list.add(new BasicNameValuePair("HCLY","10"));
	        	list.add(new BasicNameValuePair("DJR",  settings.getString("jyid", null)));
	        	list.add(new BasicNameValuePair("DJDW",  settings.getString("dwdm", null)));
	        	if(imgBZ.equals("pz")){
	        		MyBase64 mb = new MyBase64(imgPath);
					list.add(new BasicNameValuePair("ZP",mb.imageToBase64()));
	        	}else{
	        		MyBase64 mb = new MyBase64(xzImgPath);
					list.add(new BasicNameValuePair("ZP",mb.imageToBase64()));
	        	}

	        }
	        catch(JSONException e){
	            e.printStackTrace();
	            return null;
	        }
	        return list;
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may update
	 * views.
	 */
	Handler uploadPicHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			m_progressDlg.dismiss();
			Bundle b = msg.getData();
			// getBoolean gives false when "result" is missing.
			Boolean flag = b.getBoolean("result");
			if (flag) {
				 // Deletes imgPath whatever the photo source, since the camera file has already
				 // been sent.
				 File file = new File(imgPath); 
				 file.delete();
		    	IToast.toast("核实图像采集成功！");
		    	clearView();
			 }else
			    IToast.toast("核实图像采集失败！");
		}
	};
	
	/**
	 * Restarts location because the listener stopped the client after its first fix; a fresh fix
	 * refills the cleared X/Y fields.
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
	
	/**
	 * Sends exactly one message per run. A null response or an unparseable protobuf reports false,
	 * so the progress dialog is always dismissed.
	 */
	class UploadPicThread implements Runnable{
		@Override
		public void run() {
			 Message msg = new Message();
			 Bundle bundle = new Bundle();
		        // The endpoint is the servicesURL resource with the insert action path appended.
		        byte[] json = OptRequest.doPost(GetResource.getResource("servicesURL") + "/shbj/insertShbjHQ.action",getParams_2(), BrjzInfoActivity.this);
		        if(json!=null){
		        	try {
		        		// The protobuf reply's message field is taken as the success flag.
		        		bundle.putBoolean("result", Info.Msg.parseFrom(json).getMessage());
		        		msg.setData(bundle);
		        	} catch (InvalidProtocolBufferException e) {
		        		bundle.putBoolean("result", false);
		        		msg.setData(bundle);
		        		e.printStackTrace();
		        	}
		        }else{
			        bundle.putBoolean("result", false);
			        msg.setData(bundle);
		        }
		        uploadPicHandler.sendMessage(msg);
			}
	}
	
	/**
	 * Formats the fix to six decimals, puts longitude in X and latitude in Y, and stops the client
	 * so later fixes do not overwrite the fields.
	 */
	public class MyLocationListener implements BDLocationListener {  
        @Override  
        public void onReceiveLocation(BDLocation location) {  
            if(location!=null){
                lat = String.format("%.6f", location.getLatitude());  
                lon = String.format("%.6f", location.getLongitude());  
                x_edit.setText(lon);
                y_edit.setText(lat);
                mLocationClient.stop();
            }else{
            	IToast.toast("当前设备获取GPS坐标失败！");
            }
        }  
    }
}
