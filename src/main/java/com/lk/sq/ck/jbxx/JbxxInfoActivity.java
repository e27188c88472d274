/*
 * Shows one resident's record, taken as JSON from the launching intent's "jsons" extra, as a block
 * of labelled text, and loads that person's photos from a server on a background thread. onCreate
 * wires the views, then calls loadCKXX to fill the text and start the photo request, shbjxx to
 * hook the related-records button, and addSy to set a watermark background. The worker thread
 * hands its result to perpicHandler, which fills picArr and zpzs. After that, the arrow clicks and
 * horizontal swipes move dqzp through the photos and decode the selected one into personBitmap.
 */
package com.lk.sq.ck.jbxx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.search.sh.ShgjxxActivity;
import com.lk.ui.TopBarActivity;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import info.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JbxxInfoActivity extends TopBarActivity {
	private Bitmap personBitmap = null;
	private ImageView imgView;
	private ImageView imgView_z;
	private ImageView imgView_y;
	private float x1 = 0;
	private float x2 = 0;
	private float y1 = 0;
	private float y2 = 0;
	/**
	 * Number of photos in picArr. It stays 0 until perpicHandler parses a reply, so navigation
	 * does nothing before then.
	 */
	private int zpzs = 0;
	/**
	 * Index of the photo on screen. Navigation keeps it within 0 to zpzs-1.
	 */
	private int dqzp = 0;

	private String rybh;
	private String sfz;
	private String xb;

	private JSONArray picArr = null;

	/**
	 * Looks up a display name in a string array whose entries have the form "code=name". For
	 * example, the entry "1=是" with drm "1" returns "是". Entries that do not split into exactly
	 * two parts are skipped, and a code with no match yields an empty string.
	 */
	private String getDicName(int id, String drm) {
		String[] arr = getResources().getStringArray(id);
		for (String ss : arr) {
			String[] str = ss.split("=");
			if (str.length == 2) {
				if (str[0].equals(drm)) {
					return new String(str[1]);
				}
			}
		}
		return new String("");
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_ybss_czrkxx,
				savedInstanceState, "常住人口信息", R.drawable.control_back, "");
		setLeftBtnListener(new OnClickBack());
		setRightBtnVisble(false);
		TextView bdView = (TextView) findViewById(R.id.bdView);
		bdView.setVisibility(View.GONE);
		imgView = (ImageView) findViewById(R.id.personpic);
		imgView = (ImageView) findViewById(R.id.imgView);
		imgView_z = (ImageView) findViewById(R.id.image_z);
		imgView_y = (ImageView) findViewById(R.id.image_y);
		imgView_z.setVisibility(View.GONE);
		imgView_y.setVisibility(View.GONE);
		imgView.setOnTouchListener(new viewPageOnTouchListener());

		imgView_y.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextPic();
			}
		});

		imgView_z.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backPic();
			}
		});

		loadCKXX();
		shbjxx();
		addSy();
	}

	// 添加水印背景
	private void addSy() {
		// The timestamp is formatted to the minute, for example 202401011230. Missing preferences
		// add null entries to the list that WaterMarkBg receives.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		List<String> info = new ArrayList<String>();
		SharedPreferences sp = this.getSharedPreferences("policeInfo",
				Context.MODE_PRIVATE);
		info.add(sp.getString("user_account", null));
		info.add(sp.getString("jyxm", null));
		info.add(dateFormat.format(new Date()));

		LinearLayout layout = (LinearLayout) findViewById(R.id.syLayout);
		layout.setBackground(new WaterMarkBg(this, info, -30, 13));
	}

	private void loadCKXX() {
		String jsonstr = getIntent().getStringExtra("jsons");
		// With no extra or an empty one, nothing is shown and no photo request starts.
		if (jsonstr != null && !jsonstr.equals("")) {
			try {
				JSONObject json = new JSONObject(jsonstr);
				// RYBH is read before any other field. Later fields that are missing are shown
				// as empty values, and the photo request below runs with this rybh.
				rybh = json.getString("RYBH");
				
				// Codes such as sex, ethnicity and household type are turned into text through
				// properties files or array resources before they are appended.
				StringBuffer buffer = new StringBuffer();
				sfz = json.optString("GMSFHM");
				xb=GetResource.getResource("person/", "xb.properties",json.optString("XB"));
				buffer.append("身份证号：").append(json.optString("GMSFHM"))
						.append("\n")
						.append("姓名：").append(json.optString("XM"))
						.append("\n")
						.append("性别：")
						.append(xb)
						.append("\t\t")
						.append("民族：")
						.append(GetResource.getResource("person/","mz.properties", json.optString("MZ")))
						.append("\n").append("户籍地址：").append(json.optString("HJDXZ"))
						.append("\n").append("户口类别：")
						.append(GetResource.getResource("person/","hklb.properties",json.optString("HKLB"))).append("\n")
						.append("出生日期：").append(json.optString("CSRQ"))
						.append("\n").append("家庭关系：")
						.append(GetResource.getResource("person/","jtgx.properties",json.optString("YHZGX")))
						.append("\n") 
						.append("配偶证号：").append(json.optString("POSFZH"))
						.append("\n").append("配偶姓名：").append(json.optString("POXM"))
						.append("\n").append("监护人1证号：").append(json.optString("JHRYSFZH"))
						.append("\n").append("监护人1姓名：").append(json.optString("JHRYXM"))
						.append("\n").append("监护关系1：")
						.append(GetResource.getResource("person/","jtgx.properties",json.optString("YJHRYGJ")))
						.append("\n").append("监护人2证号：").append(json.optString("JHRESFZH"))
						.append("\n").append("监护人2姓名：").append(json.optString("JHREXM"))
						.append("\n").append("监护关系2：").append(GetResource.getResource("person/","jtgx.properties",json.optString("YJHREGJ")))
						.append("\r\n").append("文化程度：")
						.append(GetResource.getResource("person/","whcd.properties",json.optString("WHCD"))).append("\n")
						.append("宗教信仰：").append(GetResource.getResource("person/","zjxy.properties",json.optString("ZJXY")))
						.append("\n").append("婚姻状况：")
						.append(GetResource.getResource("person/","hyzk.properties",json.optString("HYZK")))
						.append("\n").append("兵役状况：")
						.append(GetResource.getResource("person/","byzk.properties",json.optString("BYZK"))).append("\n")
						.append("管理状态：")
						.append(getDicName(R.array.person_zxlb, json.optString("RYZT"))).append("\n")
						.append("是否空挂户：")
						.append(getDicName(R.array.sf_category, json.optString("KGBS"))).append("\n");

				TextView textView = (TextView) findViewById(R.id.xxinfoView);
				textView.setText(buffer.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}
			// This runs even when parsing above threw. If RYBH was absent, the request is sent
			// with a null rybh.
			new Thread(new GetPicHandler()).start();
		} else {
			return;
		}

	}

	private void shbjxx() {
		TextView shbjbtn = (TextView) findViewById(R.id.glshbjbtn);
		shbjbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// sfz, rybh and xb are read when the button is clicked, so they carry whatever
				// loadCKXX managed to set, possibly null.
				Intent intent = new Intent(JbxxInfoActivity.this,
						ShgjxxActivity.class);
				intent.putExtra("sfzh", sfz);
				intent.putExtra("rybh", rybh);
				intent.putExtra("xb", xb);
				intent.putExtra("bs", "cx");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Recycles only the bitmap decoded last.
		if (personBitmap != null) {
			personBitmap.recycle();
			personBitmap = null;
		}
		super.onDestroy();
	}

	private void nextPic() {
		// There must be a photo after dqzp. Example: with zpzs=3 and dqzp=1, the check 3>2 passes
		// and dqzp becomes 2. The inner check 3>3 then fails, so the last-photo arrow images are
		// chosen.
		if (zpzs > dqzp+1) {
			dqzp++;
			if (zpzs>dqzp+1) {
				imgView_z.setImageResource(R.drawable.y);
				imgView_y.setImageResource(R.drawable.z);
			}
			else {
				imgView_z.setImageResource(R.drawable.y);
				imgView_y.setImageResource(R.drawable.z_h);
			}
			
			
			try {
				// Each element of picArr holds its photo as Base64 text under "ZP". It is decoded
				// to bytes, then to a Bitmap.
				personBitmap = OptRequest.Bytes2Bimap(Base64.decode(
						picArr.getJSONObject(dqzp).get("ZP").toString(),
						Base64.DEFAULT));
				imgView.setImageBitmap(personBitmap);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void backPic() {
		// Mirrors nextPic. When dqzp reaches 0, the first-photo arrow images are chosen.
		if (dqzp >0) {
			dqzp--;
			if (dqzp>0) {
				imgView_z.setImageResource(R.drawable.y);
				imgView_y.setImageResource(R.drawable.z);
			}
			else {
				imgView_z.setImageResource(R.drawable.y_h);
				imgView_y.setImageResource(R.drawable.z);
			}
			try {
				personBitmap = OptRequest.Bytes2Bimap(Base64.decode(
						picArr.getJSONObject(dqzp).get("ZP").toString(),
						Base64.DEFAULT));
				imgView.setImageBitmap(personBitmap);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	class viewPageOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x1 = event.getX();
				y1 = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				x2 = event.getX();
				y2 = event.getY();
				// A swipe counts as leftward when the finger travels more than 50 pixels left and
				// less than 50 pixels vertically in either direction. Example: down at (200,100)
				// and up at (120,130) gives 80 horizontal and 30 vertical, so the next photo is
				// shown with the same steps as nextPic.
				if (x1 - x2 > 50 && (((y2 - y1 < 50)) && (y1 - y2 < 50))) {
					if (zpzs > dqzp+1) {
						dqzp++;
						if (zpzs > dqzp+1) {
							imgView_z.setImageResource(R.drawable.y);
							imgView_y.setImageResource(R.drawable.z);
						}
						else {
							imgView_z.setImageResource(R.drawable.y);
							imgView_y.setImageResource(R.drawable.z_h);
						}
						
						try {
							personBitmap = OptRequest.Bytes2Bimap(Base64
									.decode(picArr.getJSONObject(dqzp)
											.get("ZP").toString(),
											Base64.DEFAULT));
							imgView.setImageBitmap(personBitmap);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// A rightward swipe under the same limits steps back with the same steps as
				// backPic.
				if (x2 - x1 > 50 && (((y2 - y1 < 50)) && (y1 - y2 < 50))) {
					if (dqzp >0) {
						dqzp--;
						if (dqzp>0) {
							imgView_z.setImageResource(R.drawable.y);
							imgView_y.setImageResource(R.drawable.z);
						}
						else {
							imgView_z.setImageResource(R.drawable.y_h);
							imgView_y.setImageResource(R.drawable.z);
						}
						try {
							personBitmap = OptRequest.Bytes2Bimap(Base64
									.decode(picArr.getJSONObject(dqzp)
											.get("ZP").toString(),
											Base64.DEFAULT));
							imgView.setImageBitmap(personBitmap);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
			// Returning true consumes the gesture, so ACTION_UP reaches this listener after
			// ACTION_DOWN.
			return true;
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is being built, so messages from
	 * GetPicHandler are handled on the main thread, where touching views is allowed.
	 */
	Handler perpicHandler = new Handler() {
		public void handleMessage(Message msg) {
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				try {
					picArr = new JSONArray(msg.getData().getString("jsons"));
					// zpzs is set before the first photo is decoded. An empty array therefore
					// leaves zpzs at 0 and shows no image, because getJSONObject(0) throws a
					// JSONException that is caught below.
					zpzs = picArr.length();
					personBitmap = OptRequest.Bytes2Bimap(Base64.decode(
							picArr.getJSONObject(0).get("ZP").toString(),
							Base64.DEFAULT));
					imgView.setImageBitmap(personBitmap);
					// The arrow views are made visible only when there is more than one photo.
					// Otherwise they stay hidden from onCreate.
					if (zpzs>1) {
						imgView_z.setVisibility(View.VISIBLE);
						imgView_y.setVisibility(View.VISIBLE);
					}
					
					else {
						imgView_z.setImageResource(R.drawable.y_h);
						imgView_y.setImageResource(R.drawable.z);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				IToast.toast("无该人员照片");

			}

		};
	};

	class GetPicHandler implements Runnable {
		@Override
		public void run() {
			// The person's RYBH is the only parameter of the photo request.
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));

			String url = GetResource.getResource("servicesURL")
					+ "/localPerson/searchPicList.action";

			Message msg = new Message();
			Bundle bundle = new Bundle();
			// A blocking network call, which is why this runs on its own thread rather than in
			// onCreate.
			byte[] b = OptRequest.doPost(url, params, JbxxInfoActivity.this);
			if (b != null) {
				try {
					// The reply bytes are parsed as Info.Msg. Its message flag decides success,
					// and its jsons string carries the photo array.
					Info.Msg msgb = Info.Msg.parseFrom(b);
					if (msgb.getMessage()) {
						Info.SearchPerson.parseFrom(b);
						bundle.putBoolean("result", true);
						bundle.putString("jsons", msgb.getJsons());
						msg.setData(bundle);
						perpicHandler.sendMessage(msg);
					} else {
						// Each failure path, whether a false flag, a parse exception or null
						// bytes, still sends one message with result false, so the handler shows
						// the no-photo toast.
						bundle.putBoolean("result", false);
						msg.setData(bundle);
						perpicHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					msg.setData(bundle);
					perpicHandler.sendMessage(msg);
				}
			} else {
				bundle.putBoolean("result", false);
				msg.setData(bundle);
				perpicHandler.sendMessage(msg);
			}

		}
	}
}
