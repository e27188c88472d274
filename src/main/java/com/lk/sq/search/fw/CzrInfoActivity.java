/*
 * Shows one person's details, which arrive as a JSON string in the "jsons" intent extra, and then
 * fetches that person's photo and a comparison result from the server. initData fills the two text
 * views and starts a background thread that posts RYBH and sends its outcome to perpicHandler on
 * the main thread. That handler shows the photo or a toast and only then starts the second thread,
 * which posts GMSFHM and reports to bd_handler. So the two requests always run one after the
 * other. The fields rybh and sfz are set before either thread starts and are read by both.
 */
package com.lk.sq.search.fw;

import android.app.Activity;
import android.app.Service;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.R;
import com.lk.util.DateUtil;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CzrInfoActivity extends Activity {

	private ImageButton fhBtn;
	private TextView jbinfoView;
	private TextView xxinfoView;
	private TextView bdView;
	private ImageView imgView;
	private Intent intent;

	/**
	 * Read from the RYBH key of the intent JSON; GetPicHandler posts it to fetch the photo.
	 */
	private String rybh;
	/**
	 * Read from the GMSFHM key; shown in the basic info and posted by GetBdHandler for the
	 * comparison.
	 */
	private String sfz;
	private ProgressBar progressBar;
	private LinearLayout zpxsLay;
	/**
	 * Holds the comparison text, or a fixed message when the server returns an empty value.
	 */
	private String bdjg = "";

	private Bitmap personBitmap;
	
	private Vibrator mVibrator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_ry_qg_info);
		super.setTitle("人员详细信息");
		initData();
		fh();
	}

	private void initData() {
		mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		
		this.jbinfoView = (TextView) findViewById(R.id.jbinfoView);
		this.xxinfoView = (TextView) findViewById(R.id.xxinfoView);
		this.bdView = (TextView) findViewById(R.id.bdView);
		this.imgView = (ImageView) findViewById(R.id.personpic);
		this.fhBtn = (ImageButton) findViewById(R.id.fhBtn);
		this.zpxsLay = (LinearLayout) findViewById(R.id.zpxsLay);
		this.progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// Must run after zpxsLay and imgView are looked up, because getPicSize reads and replaces
		// their layout params.
		getPicSize();

		intent = this.getIntent();
		String jsonStr = intent.getStringExtra("jsons");
		// With no "jsons" extra, both text views stay empty and neither request is started.
		if (jsonStr != null && !jsonStr.equals("")) {
			JSONObject obj;
			try {
				// getString throws JSONException for a missing key, so one absent field skips
				// every later setText and the photo thread as well.
				obj = new JSONObject(jsonStr);
				rybh = obj.getString("RYBH");
				sfz = obj.getString("GMSFHM");

				// 基本信息
				StringBuffer jbsb = new StringBuffer();
				jbsb.append("姓名：");
				jbsb.append(obj.getString("XM"));
				jbsb.append("\n");
				jbsb.append("性别：");
				jbsb.append(obj.getString("XB"));
				jbsb.append("\n");
				jbsb.append("民族：");
				jbsb.append(obj.getString("MZ"));
				jbsb.append("\n");
				jbsb.append(sfz);
				jbsb.append("\n");
				jbinfoView.setText(jbsb.toString());

				// 详细信息
				StringBuffer xxsb = new StringBuffer();
				xxsb.append("联系电话：");
				xxsb.append(Validate.isNull(obj.getString("LXDH")));
				xxsb.append("\n");
				xxsb.append("职业：");
				xxsb.append(Validate.isNull(obj.getString("ZY")));
				xxsb.append("\n");
				xxsb.append("服务处所：");
				xxsb.append(Validate.isNull(obj.getString("FWCS")));
				xxsb.append("\n");
				xxsb.append("所在地详址：");
				xxsb.append(Validate.isNull(obj.getString("SZDXZ")));
				xxsb.append("\n");
				xxsb.append("起租日期：");
				xxsb.append(Validate.isNull(DateUtil.getRyRq(obj.getString("QZRQ"))));
				xxsb.append("\n");
				xxsb.append("退租日期：");
				xxsb.append(Validate.isNull(DateUtil.getRyRq(obj.getString("TZRQ"))));
				xxsb.append("\n");
				xxsb.append("所属社区：");
				xxsb.append(Validate.isNull(obj.getString("SSSQ")));
				xxsb.append("\n");
				xxsb.append("所属责任区：");
				xxsb.append(Validate.isNull(obj.getString("SSZRQ")));
				xxsb.append("\n");
				xxsb.append("登记单位：");
				xxsb.append(obj.getString("DJDW"));
				xxsb.append("\n");
				xxsb.append("登记日期：");
				xxsb.append(Validate.isNull(DateUtil.getDatesWithName(obj
						.getString("DJRQ"))));
				xxinfoView.setText(xxsb.toString());

				// 异步请求人员照片
				Thread getPicThread = new Thread(new GetPicHandler());
				getPicThread.start();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void fh() {
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);
		fhBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 根据屏幕取得布局中的图片大小
	private void getPicSize() {
		Display display = getWindowManager().getDefaultDisplay();
		float screenHeight = display.getHeight();
		// 取基准（图片高宽比为1.4）
		float screenS = 0.28f;
		float picS = 1.4f;
		int baseLayoutHeight = (int) (screenHeight * screenS);
		ViewGroup.LayoutParams mParams = zpxsLay.getLayoutParams();
		mParams.height = baseLayoutHeight;
		mParams.width = ViewGroup.LayoutParams.FILL_PARENT;
		zpxsLay.setLayoutParams(mParams);

		int imgWidth = (int) (baseLayoutHeight / picS);
		ViewGroup.LayoutParams imgParams = imgView.getLayoutParams();
		imgParams.height = ViewGroup.LayoutParams.FILL_PARENT;
		imgParams.width = imgWidth;
		imgView.setLayoutParams(imgParams);
	}

	// 显示异步取得的人员照片，然后开始比对
	Handler perpicHandler = new Handler() {
		public void handleMessage(Message msg) {
			progressBar.setVisibility(View.GONE);
			Boolean result = msg.getData().getBoolean("result");
			if (result) {
				byte[] picarray = msg.getData().getByteArray("pic");
				personBitmap = OptRequest.Bytes2Bimap(picarray);
				imgView.setImageBitmap(personBitmap);
			} else {
				Toast.makeText(CzrInfoActivity.this, "无该人员照片", Toast.LENGTH_SHORT)
						.show();
			}
			Thread getBdHandler = new Thread(new GetBdHandler());
			getBdHandler.start();
		}
	};
	
	/**
	 * A false result leaves bdView unchanged. Non-empty text is shown in red and starts a
	 * vibration; empty text becomes a blue fixed message.
	 */
	Handler bd_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				bdjg = msg.getData().getString("checkValue");
				if (bdjg.length() > 0) {
					bdView.setTextColor(Color.RED);
					// Android reads this array as off/on durations in milliseconds starting with a
					// 0 ms delay, so it gives five 500 ms pulses; -1 means the pattern plays once.
					mVibrator.vibrate(new long[]{0,500,100,500,100,500,100,500,100,500},-1);
				} else {
					bdView.setTextColor(Color.BLUE);
					bdjg = "比对无结果，非重点人员";
				}
				StringBuffer sb = new StringBuffer();
				sb.append(bdjg);
				bdView.setText(sb.toString());
			}
		}
	};

	// 异步取得人员照片
	class GetPicHandler implements Runnable {

		/**
		 * Each branch sends exactly one message, so perpicHandler always runs and the progress bar
		 * is always hidden.
		 */
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			Message message = new Message();
			Bundle bundle = new Bundle();

			byte[] by = OptRequest.doPost(GetResource
					.getResource("servicesURL")
					+ "/localPerson/getPersonPic.action", params,
					CzrInfoActivity.this);
			if (by != null) {
				try {
					// The same bytes are parsed first as Info.Msg to read the success flag, then
					// again as Info.SearchPerson to get the photo.
					Info.Msg rt = Info.Msg.parseFrom(by);
					if (rt.getMessage()) {
						Info.SearchPerson person = Info.SearchPerson
								.parseFrom(by);
						bundle.putBoolean("result", true);
						bundle.putByteArray("pic", person.getPhoto()
								.toByteArray());
						message.setData(bundle);
						perpicHandler.sendMessage(message);
					}else{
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
	
	// 按身份证号异步取得比对结果
		class GetBdHandler implements Runnable {

			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("GMSFHM", sfz));
				Message message = new Message();
				Bundle bundle = new Bundle();

				byte[] by = OptRequest.doPost(GetResource
						.getResource("servicesURL")
						+ "/xxbd/getXxBd.action", params,
						CzrInfoActivity.this);
				if (by != null) {
					try {
						Info.Msg rt = Info.Msg.parseFrom(by);
						// A false server flag still counts as a successful call; it reaches
						// bd_handler as result true with an empty checkValue, which shows the blue
						// message.
						if (rt.getMessage()) {
							bundle.putString("checkValue", rt.getJsons());
						}else{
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
}
