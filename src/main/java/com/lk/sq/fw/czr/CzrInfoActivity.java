/*
 * Shows a rented-out person's basic details from the launching intent, then fetches that person's
 * photo and a comparison result from the server, one after the other. onCreate calls findView,
 * which reads the rybh, sfz and xm extras, sizes the photo area and calls initData. initData fills
 * the text view and starts GetPicHandler on a background thread. Its result goes to perpicHandler
 * on the main thread, which shows the photo or a toast and only then starts GetBdHandler.
 * GetBdHandler reports to bd_handler, which colours bdView and vibrates when the server returns a
 * non-empty result, so the two requests never overlap.
 */
package com.lk.sq.fw.czr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.R;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CzrInfoActivity extends Activity{
	private Intent intent;
	private TextView jbinfoView,bdView;
	private ProgressBar progressBar;
	/*button*/
	private ImageButton fhBtn;
	
	private ImageView imgView;
	private LinearLayout zpxsLay;
	private String rybh;
	private Bitmap personBitmap;
	private String sfz;
	private String xm;
	/**
	 * Starts empty; bd_handler overwrites it with the server text, or with the blue "no result"
	 * text.
	 */
	private String bdjg = "";

	/*震动*/
	private Vibrator mVibrator;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_ry_info);
		super.setTitle("出租人员简略信息");
		findView();
		fh();
	}
	
	private void findView(){
		intent = this.getIntent();
		rybh = intent.getStringExtra("rybh");
		sfz = intent.getStringExtra("sfz");
		xm = intent.getStringExtra("xm");
		mVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		jbinfoView = (TextView)findViewById(R.id.jbinfoView);
		bdView = (TextView)findViewById(R.id.bdView);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		zpxsLay = (LinearLayout)findViewById(R.id.zpxsLay);
		imgView = (ImageView)findViewById(R.id.personpic);
		fhBtn = (ImageButton)findViewById(R.id.fhBtn);
		fhBtn.setBackgroundResource(R.drawable.bt_zb_selector);
		// getPicSize reads the layout params of zpxsLay and imgView, so it must run after both are
		// looked up; initData needs jbinfoView for the same reason.
		getPicSize();
		initData();
	}
	
	/**
	 * 返回事件
	 */
	private void fh(){
		fhBtn = (ImageButton)findViewById(R.id.fhBtn);
		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	private void initData(){
		StringBuffer jbsb = new StringBuffer();
		jbsb.append("姓名：");jbsb.append(xm);jbsb.append("\n");
		// The gender and ethnicity lines are always left blank, and sfz is appended on its own
		// line with no label.
		jbsb.append("性别：");jbsb.append("");jbsb.append("\n");
		jbsb.append("民族：");jbsb.append("");jbsb.append("\n");
		jbsb.append(sfz);jbsb.append("\n");
		jbinfoView.setText(jbsb.toString());
		// The request runs off the main thread; its outcome comes back only through perpicHandler.
		Thread getPicThread = new Thread(new GetPicHandler());
		getPicThread.start();
	}
	
	//照片处理方法开始
		//使照片展示窗宽度随屏幕变化而变化
		private void getPicSize(){
			Display mDisplay = getWindowManager().getDefaultDisplay();
			float scalHigth = 0.28f;//获取固定宽高比例
			float sacleSize = 1.4f;//照片宽高比例

			float mHighth = mDisplay.getHeight();//获得屏幕高

			//设置立体视窗大小
			int baseLayoutHeight = (int)(mHighth*scalHigth);
			ViewGroup.LayoutParams mParams = zpxsLay.getLayoutParams();
			mParams.height = baseLayoutHeight;
			mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			zpxsLay.setLayoutParams(mParams);
			//设置人员信息照片大小
			ViewGroup.LayoutParams mParam_rybz = imgView.getLayoutParams();
			mParam_rybz.height = ViewGroup.LayoutParams.MATCH_PARENT;
			mParam_rybz.width = (int)(baseLayoutHeight/sacleSize);
			imgView.setLayoutParams(mParam_rybz);
		}
		

		/**
		 * Built with the no-argument constructor on the activity's thread, so handleMessage runs
		 * on the UI thread where views may be changed.
		 */
		Handler perpicHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				progressBar.setVisibility(View.GONE);
				Boolean result = msg.getData().getBoolean("result");
				if (result)
				{
					byte[] picarray = msg.getData().getByteArray("pic");
					personBitmap = OptRequest.Bytes2Bimap(picarray);
					imgView.setImageBitmap(personBitmap);
				}
				else
				{
					Toast.makeText(CzrInfoActivity.this, "无该人员照片", Toast.LENGTH_SHORT).show();
				}
				// Starting the comparison here, after either branch, makes it always follow the
				// photo request.
				Thread getBdHandler = new Thread(new GetBdHandler());
				getBdHandler.start();
			}
		};

		Handler bd_handler = new Handler() {
			@Override
			public void handleMessage(Message msg){
				boolean result = msg.getData().getBoolean("result");
				// When result is false, bdView is left untouched and no message is shown.
				if(result){
					bdjg = msg.getData().getString("checkValue");
					// Non-empty checkValue counts as a hit. The pattern waits 0 ms and then gives
					// five 500 ms pulses separated by 100 ms gaps; -1 means it does not repeat.
					if(bdjg.length()>0){
						bdView.setTextColor(Color.RED);
						mVibrator.vibrate(new long[] { 0, 500, 100, 500, 100, 500, 100, 500, 100, 500 }, -1);
					}else{
						bdView.setTextColor(Color.BLUE);
						bdjg="比对无结果，非重点人员";
					}
					StringBuffer sb = new StringBuffer();
					sb.append(bdjg);
					bdView.setText(sb.toString());
				}
			}
		};
		
		/**
		 * Posts the identity number as GMSFHM and sends exactly one message to bd_handler on every
		 * path. A false server flag still yields result true with an empty checkValue.
		 */
		class GetBdHandler implements Runnable{
			public void run() {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("GMSFHM",sfz));
				Message message = new Message();
				Bundle bundle = new Bundle();
				
				byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/xxbd/getXxBd.action", nameValuePairs, CzrInfoActivity.this);
				// A null reply is handled like a parse failure: result false.
				if (by != null) {
					try {
						Info.Msg msg = Info.Msg.parseFrom(by);
						if (msg.getMessage())
							bundle.putString("checkValue", msg.getJsons());
						else
							bundle.putString("checkValue", "");

						bundle.putBoolean("result", true);
						message.setData(bundle);
						bd_handler.sendMessage(message);
					} catch (Exception e) {
						bundle.putBoolean("result", false);
						message.setData(bundle);
						bd_handler.sendMessage(message);
					}
				} else {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					bd_handler.sendMessage(message);
				}	

			}
		}
		
		
		/**
		 * Sends the officer's name, ID and unit code from the "policeInfo" preferences, plus rybh.
		 * A preference that is missing is sent as null. Exactly one message reaches perpicHandler
		 * on every path.
		 */
		class GetPicHandler implements Runnable{
			public void run() {
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				SharedPreferences sharedPre = getSharedPreferences("policeInfo",Context.MODE_PRIVATE);
				nameValuePairs.add(new BasicNameValuePair("jyxm", sharedPre.getString("jyxm", null)));
				nameValuePairs.add(new BasicNameValuePair("jysfz", sharedPre.getString("jysfz", null)));
				nameValuePairs.add(new BasicNameValuePair("jydw", sharedPre.getString("dwdm", null)));
				nameValuePairs.add(new BasicNameValuePair("RYBH", rybh));

				Message message = new Message();
				Bundle bundle = new Bundle();
				byte[] result = OptRequest.doPost(
						GetResource.getResource("servicesURL")+"/localPerson/getPersonPic.action",
						nameValuePairs, CzrInfoActivity.this);
				if(result!= null){
					try {
						Info.Msg msg = Info.Msg.parseFrom(result);
						if(msg.getMessage()){
							// The same reply bytes are parsed twice: as Info.Msg for the success
							// flag, then as Info.SearchPerson for the photo field.
							Info.SearchPerson perpicS = Info.SearchPerson.parseFrom(result);
							bundle.putBoolean("result", true);
							byte[] by = perpicS.getPhoto().toByteArray();
							bundle.putByteArray("pic", by);
							message.setData(bundle);
							perpicHandler.sendMessage(message);
						}else{
							bundle.putBoolean("result", false);
							message.setData(bundle);
							perpicHandler.sendMessage(message);
						}
					} catch (Exception e) {
						// Any parse or conversion error is reported as result false, which
						// perpicHandler shows as the no-photo toast.
						bundle.putBoolean("result", false);
						message.setData(bundle);
						perpicHandler.sendMessage(message);
					}
				}else{
					bundle.putBoolean("result", false);
					message.setData(bundle);
					perpicHandler.sendMessage(message);
				}
			}
		}
	}
