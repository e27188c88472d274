/*
 * Shows one person's record, passed as a JSON string in the "jsons" extra, and then asks the
 * server first for the person's photo and then for an ID-number comparison. When a record is
 * present, onCreate sizes the photo area from the screen height, fills two text views from the
 * record and starts a background thread for the photo. That thread posts its result to
 * perpicHandler on the main thread, which shows the photo or a notice, makes the photo clickable
 * to open AddPhoto, and then starts the comparison thread. Its result goes to bd_handler, which
 * shows a hit in red with vibration, or a blue notice when there is none. rybh and sfz are set
 * once in initData and read by both threads.
 */
package com.lk.sq.search.person;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.R;
import com.lk.sq.addphoto.AddPhoto;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoActivity extends Activity{

	private TextView jbinfoView;// 基本信息
	private TextView xxinfoView;// 详细信息
	private ProgressBar progressBar;// 加载图片进度条
	private LinearLayout zpxsLay;// 照片显示区域
	private ImageView imgView;// 照片
	private TextView bdView;// 比对结果
	private Vibrator mVibrator;// 震动
	private Bitmap personBitmap;// 人员照片
	
	/**
	 * Comparison text shown in bdView; bd_handler replaces it on each successful reply, with a
	 * fixed notice when the server returned nothing.
	 */
	private String bdjg = "";
	
	/**
	 * The photo request is keyed on rybh, the comparison request on sfz, and AddPhoto receives
	 * both.
	 */
	private String rybh;
	private String sfz;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_ry_bd_info);
		super.setTitle("本地人员详细信息");

		// findView must come first, because initData writes into the views it looks up and
		// getPicSize needs them too.
		findView();
		initData();
		
	}

	/**
	 * 初始化组建
	 */
	private void findView() {
		jbinfoView = (TextView) findViewById(R.id.jbinfoView);
		xxinfoView = (TextView) findViewById(R.id.xxinfoView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		zpxsLay = (LinearLayout) findViewById(R.id.zpxsLay);
		imgView = (ImageView) findViewById(R.id.personpic);
		bdView = (TextView) findViewById(R.id.bdView);
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		getPicSize();
	}
	
	/**
	 * 采集照片	
	 */
	private void cjzp(){
		// Attached only once the photo result arrives, so taps on the photo before that do
		// nothing.
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("rybh", rybh);
				intent.putExtra("gmsfhm", sfz);
				intent.setClass(PersonInfoActivity.this,
						AddPhoto.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		
		Intent intent = this.getIntent();
		String jsonStr = intent.getStringExtra("jsons");
		
		// A null or empty extra leaves the text views unfilled and starts no request.
		if (jsonStr != null && !jsonStr.equals("")) {
			// 获取列表数据
			JSONObject obj;
			try {
				obj = new JSONObject(jsonStr);
				// optString yields an empty string when a key is absent, so the rest of the text
				// and the photo thread still run.
				rybh = obj.optString("RYBH");
				sfz = obj.optString("GMSFHM");
				
				StringBuffer jbsb = new StringBuffer();
				jbsb.append("姓名：").append(obj.optString("XM")).append("\n");
				jbsb.append("性别：").append(obj.optString("XB")).append("\n");
				jbsb.append("民族：").append(obj.optString("MZ")).append("\n");
				jbsb.append(sfz).append("\n");
				jbinfoView.setText(jbsb.toString());
				
				StringBuffer xxsb = new StringBuffer();
				xxsb.append("婚姻状况：").append(obj.optString("HYZK")).append("\n");
				xxsb.append("文化程度：").append(obj.optString("WHCD")).append("\n");
				xxsb.append("政治面貌：").append(obj.optString("ZZMM")).append("\n");
				xxsb.append("职业：").append(obj.optString("ZY")).append("\n");
				xxsb.append("户籍区划：").append(obj.optString("XZQH")).append("\n");
				xxsb.append("户籍详址：").append(obj.optString("HJDXZ"));
				xxinfoView.setText(xxsb.toString());
				
				// The network call runs off the main thread; its outcome comes back through
				// perpicHandler.
				Thread getPicThread = new Thread(new GetPicHandler());
				getPicThread.start();				
				
			} catch (JSONException e) {
				// Malformed JSON only logs, so no text is set and neither request is made.
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * 动态设置照片大小
	 */
	private void getPicSize(){
		// 获取屏幕高度
		Display display = PersonInfoActivity.this.getWindowManager()
				.getDefaultDisplay();
		// Example: a 1280 px high display gives an area height of (int) 358.4 = 358 px and an
		// image width of (int) (358 / 1.4) = 255 px, while the image fills the area's height.
		float screenHeight = display.getHeight();
		float screenS = (float) (0.28); // 设置照片区域占整体布局高度的比例
		float picS = (float) (1.4); // 照片的比例
		int baseLayoutHeight = (int) (screenHeight * screenS);
		// 照片区域的高度宽度
		ViewGroup.LayoutParams mParams = zpxsLay.getLayoutParams();
		mParams.height = baseLayoutHeight;
		mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		zpxsLay.setLayoutParams(mParams);

		int imgWidth = (int) (baseLayoutHeight / picS);
		ViewGroup.LayoutParams imgParams = imgView
				.getLayoutParams();
		imgParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		imgParams.width = imgWidth;
		imgView.setLayoutParams(imgParams);
	}
	
	/**
	 * 获取人员照片
	 */
	class GetPicHandler implements Runnable {

		@Override
		public void run() {

			// 请求参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));

			Message message = new Message();
			Bundle bundle = new Bundle();

			// Static field, so this value stays in force for every later OptRequest call,
			// including the comparison request below, until something changes it.
			OptRequest.timeout = 30000;

			byte[] by = OptRequest.doPost(GetResource
					.getResource("servicesURL") + "/localPerson/getPersonPic.action",
					params, PersonInfoActivity.this);

			if (by != null) {
				try {

					// The same reply bytes are decoded twice: first as Info.Msg to read the
					// success flag, then as Info.SearchPerson to get the photo.
					Info.Msg msg = Info.Msg.parseFrom(by);

					if (msg.getMessage()) {
						
						Info.SearchPerson personInfo = Info.SearchPerson.parseFrom(by);
						
						bundle.putBoolean("result", true);
						bundle.putByteArray("pic", personInfo.getPhoto().toByteArray());
						message.setData(bundle);
						perpicHandler.sendMessage(message);
					} else {
						bundle.putBoolean("result", false);
						message.setData(bundle);
						perpicHandler.sendMessage(message);
					}

				} catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					perpicHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				perpicHandler.sendMessage(message);
			}
		}
	}

	/**
	 * 获取人员照片线程返回结果
	 */
	Handler perpicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hidden whatever the outcome.
			progressBar.setVisibility(View.GONE);

			Boolean result = msg.getData().getBoolean("result");

			if (result) {
				byte[] picarray = msg.getData().getByteArray("pic");
				personBitmap = OptRequest.Bytes2Bimap(picarray);
				imgView.setImageBitmap(personBitmap);
				Toast.makeText(PersonInfoActivity.this, "信息加载成功,点击头像可以新增照片",
						Toast.LENGTH_SHORT).show();
				
				// Both branches make the photo clickable, so a photo can be added whether or not
				// one was found.
				cjzp();
				
			} else {
				Toast.makeText(PersonInfoActivity.this, "无该人员照片,点击头像可以新增照片",
						Toast.LENGTH_SHORT).show();
				
				cjzp();
			}
			// then the comparison of the ID number
			new Thread(new GetBdHandler()).start();
		};
	};
	
	/**
	 * 比对信息线程
	 */
	class GetBdHandler implements Runnable {

		@Override
		public void run() {

			// 请求参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("GMSFHM", sfz));

			Message message = new Message();
			Bundle bundle = new Bundle();

			byte[] by = OptRequest.doPost(GetResource
					.getResource("servicesURL") + "/xxbd/getXxBd.action",
					params, PersonInfoActivity.this);

			if (by != null) {
				try {

					Info.Msg msg = Info.Msg.parseFrom(by);

					// A false flag is not an error here: it yields an empty text, which bd_handler
					// shows as no hit; only a missing reply or a parse failure sends false.
					if (msg.getMessage()) {
						bundle.putString("checkValue", msg.getJsons());
					} else {
						bundle.putString("checkValue", "");
					}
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
	 * 比对信息线程返回结果处理
	 */
	Handler bd_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On false nothing changes and the user sees no message.
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				bdjg = msg.getData().getString("checkValue");

				// Any non-empty text from the server counts as a hit.
				if (bdjg.length() > 0) {
					bdView.setTextColor(Color.RED);
					// Android pattern of alternating off/on times with no repeat: no delay, then
					// five 500 ms pulses separated by 100 ms pauses.
					mVibrator.vibrate(new long[] { 0, 500, 100, 500, 100, 500,
							100, 500, 100, 500 }, -1);
				} else {
					bdView.setTextColor(Color.BLUE);
					bdjg = "比对无结果，非重点人员";
				}
				StringBuffer sb = new StringBuffer();
				sb.append(bdjg);
				bdView.setText(sb.toString());
			}
		};
	};	

}
