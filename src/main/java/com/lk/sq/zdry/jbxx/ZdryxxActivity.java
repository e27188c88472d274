/*
 * Shows one person's details taken from the "jsons" intent extra, then fetches that person's photo
 * from the server. fview looks up the views and sizes the photo area from the screen height.
 * initData fills two text views from the first JSON object and, once RYBH has been read, starts a
 * background thread that requests the photo. Each branch of that thread sends one message to
 * perpicHandler: a Bundle with a "result" flag and, on success, the photo bytes. The handler then
 * closes the loading state and shows either the bitmap or a toast.
 */
package com.lk.sq.zdry.jbxx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lk.ui.TopBarActivity;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZdryxxActivity extends TopBarActivity {
	private LinearLayout zpxsLay;
	private TextView jbinfoView, xxinfoView;
	/**
	 * rybh is set in initData before the photo thread starts, and the thread reads it for its
	 * request; sfz is appended as the last line of the basic text.
	 */
	private String rybh, sfz;
	private Intent intent;
	private ImageView imgView;
	private ImageButton fhBtn;
	/**
	 * Set only in perpicHandler after a successful fetch.
	 */
	private Bitmap personBitmap;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.zdry_xx);
		super.setTitle("本社区常住人口维护");
		fview(); // 加载控件
		// Must run after fview, because it writes into the text views that fview looks up; an
		// absent or empty "jsons" extra leaves those views as they are.
		initData();
		fh();
	}

	private void fview() {
		jbinfoView = (TextView) findViewById(R.id.jbinfoView);
		xxinfoView = (TextView) findViewById(R.id.xxinfoView);
		imgView = (ImageView) findViewById(R.id.personpic);
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);
		fhBtn.setBackgroundResource(R.drawable.bt_zb_selector);
		zpxsLay = (LinearLayout) findViewById(R.id.zpxsLay);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Called last because it resizes zpxsLay and imgView, which must already be found.
		getPicSize();
	}

	/**
	 * Only the first element of the "jsons" array is used. A missing RYBH throws JSONException,
	 * which skips the text and the photo request; other missing fields are shown empty.
	 */
	private void initData() {
		intent = this.getIntent();
		String jsonStr = intent.getStringExtra("jsons");
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				JSONArray arr = new JSONArray(jsonStr);
				JSONObject obj = arr.getJSONObject(0);
				rybh = obj.getString("RYBH");
				sfz = obj.optString("GMSFHM");
				StringBuffer jbsb = new StringBuffer();
				jbsb.append("姓名：");
				jbsb.append(obj.optString("XM"));
				jbsb.append("\n");
				jbsb.append("性别：");
				jbsb.append(obj.optString("XB"));
				jbsb.append("\n");
				jbsb.append("民族：");
				jbsb.append(obj.optString("MZ"));
				jbsb.append("\n");
				jbsb.append(sfz);
				jbinfoView.setText(jbsb.toString());

				StringBuffer xxsb = new StringBuffer();
				xxsb.append("文化程度：");
				xxsb.append(obj.optString("WHCD"));
				xxsb.append("\n");
				xxsb.append("婚姻状况：");
				xxsb.append(obj.optString("HYZK"));
				xxsb.append("\n");
				xxsb.append("政治面貌：");
				xxsb.append(obj.optString("ZZMM"));
				xxsb.append("\n");
				xxsb.append("血型：");
				xxsb.append(obj.optString("XX"));
				xxsb.append("\n");
				xxsb.append("身高：");
				xxsb.append(obj.optString("SG"));
				xxsb.append("\n");
				xxsb.append("联系电话：");
				xxsb.append(obj.optString("LXDH"));
				xxsb.append("\n");
				xxsb.append("户籍详址：");
				xxsb.append(obj.optString("HJDXZ"));
				xxinfoView.setText(xxsb.toString());

				// 获取照片
				this.ShowLoading(this, "正在加载照片...");
				// This line is reached only after getString returned for RYBH, so the thread
				// always posts with rybh set.
				Thread getPicThread = new Thread(new GetPicHandler());
				getPicThread.start();
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "人员信息不完整", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void fh() {
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);
		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZdryxxActivity.this.finish();
			}
		});
	}

	private void getPicSize() {
		Display display = this.getWindowManager().getDefaultDisplay();
		float screenHeight = display.getHeight();// 屏幕高
		float screenS = 0.28f; // 图片占屏幕高的比例
		float picS = 1.4f; // 图片高与宽的比例
		
		// 给图片容器设定初始高宽
		int baseLayoutHeight = (int) ((screenHeight * screenS));
		ViewGroup.LayoutParams mParams = zpxsLay.getLayoutParams();
		mParams.height = baseLayoutHeight;
		mParams.width = ViewGroup.LayoutParams.FILL_PARENT;
		zpxsLay.setLayoutParams(mParams);
		
		// 根据给出的图片占比给定图片宽高
		int imgWidth = (int) ((baseLayoutHeight / picS));
		ViewGroup.LayoutParams imgParams = imgView.getLayoutParams();
		imgParams.height = ViewGroup.LayoutParams.FILL_PARENT;
		imgParams.width = imgWidth;
		imgView.setLayoutParams(imgParams);
	}

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views; it closes the loading dialog and hides the progress bar in both outcomes.
	 */
	Handler perpicHandler = new Handler() {
		public void handleMessage(Message msg) {
			ZdryxxActivity.this.CloseLoading();
			progressBar.setVisibility(View.GONE);
			// A Bundle without "result" reads as false, which leads to the no-photo toast.
			Boolean result = msg.getData().getBoolean("result");
			if (result) {
				byte[] picarray = msg.getData().getByteArray("pic");
				personBitmap = OptRequest.Bytes2Bimap(picarray);
				imgView.setImageBitmap(personBitmap);
			} else {
				Toast.makeText(ZdryxxActivity.this, "无该人员照片", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	class GetPicHandler implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			Message message = new Message();
			Bundle bundle = new Bundle();
			// timeout is a static field of OptRequest, so the value stays set for later requests
			// as well.
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource
					.getResource("servicesURL") + "/localPerson/getPersonPic.action", params,
					ZdryxxActivity.this);
			if (by != null) {
				try {
					// The same bytes are parsed twice: first as Info.Msg for the success flag,
					// then as Info.SearchPerson to read the photo field.
					Info.Msg msg = Info.Msg.parseFrom(by);
					if (msg.getMessage()) {
						Info.SearchPerson personInfo = Info.SearchPerson.parseFrom(by);
						bundle.putBoolean("result", true);
						bundle.putByteArray("pic", personInfo.getPhoto()
								.toByteArray());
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
}
