/*
 * Shows one person record, passed in the launching intent as a JSON string under "jsons", together
 * with that person's photos. initData formats the record into one text view and then starts a
 * GetPicHandler thread, which posts rybh to the searchPicList service and hands the reply to
 * perpicHandler on the UI thread. perpicHandler stores the photo array in picArr and its size in
 * zpzs, then shows the first photo. After that, nextPic, backPic and horizontal swipes move the
 * index dqzp through picArr and swap the two arrow images. initMvp builds the layout, fills the
 * data and sets a watermark made from the stored user_account and jyxm values and the current
 * time.
 */
package com.lk.sq.search.jw;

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
import com.lk.util.DateUtil;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import edition.lkapp.common.view.BaseActivity;

import info.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JwInfoActivity extends BaseActivity {
	
	private Intent intent;
	private String rybh;
	private TextView xxinfoView;
	private TextView glshbjbtn;
	private TextView bdView;
	private Bitmap personBitmap;
	private ImageView imgView;
	private ImageView imgView_z;
	private ImageView imgView_y;
	
	/**
	 * x1/y1 are recorded on ACTION_DOWN and x2/y2 on ACTION_UP; the listener compares the two
	 * pairs to detect a swipe.
	 */
	private float x1 = 0;
	private float x2 = 0;
	private float y1 = 0;
	private float y2 = 0;
	/**
	 * zpzs holds picArr.length() and stays 0 until a photo reply arrives; dqzp is the zero-based
	 * index of the photo now shown.
	 */
	private int zpzs = 0;
	private int dqzp = 0;
	private JSONArray picArr = null;
	
	/**
	 * This handler is created as a field while the activity is constructed, so it runs its
	 * messages on that thread. That lets it touch views that GetPicHandler's worker thread must
	 * not touch.
	 */
	Handler perpicHandler = new Handler(){
		public void handleMessage(Message msg) {
			Boolean result = msg.getData().getBoolean("result");
			if(result){
				try {
					// Each array entry carries a Base64 photo under "ZP"; the first one is shown
					// and dqzp stays 0. If the array is empty, getJSONObject(0) throws, the
					// exception is caught below and no photo is shown.
					picArr = new JSONArray(msg.getData().getString("jsons"));
					zpzs = picArr.length();
					byte[] bytes = Base64.decode(picArr.getJSONObject(0).get("ZP").toString(), Base64.DEFAULT);
					personBitmap = OptRequest.Bytes2Bimap(bytes);
					imgView.setImageBitmap(personBitmap);
					// With two or more photos the arrows become visible; with one photo only their
					// images change, and they stay GONE as initData left them.
					if(zpzs>1){
						imgView_z.setVisibility(View.VISIBLE);
						imgView_y.setVisibility(View.VISIBLE);
					} else {
						imgView_z.setImageResource(R.drawable.y_h);
						imgView_y.setImageResource(R.drawable.z);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Shown for every false result: a refusal from the service, a null response or a
				// parse failure.
				IToast.toast("无该人员照片");
			}
		};
	};
	
	@Override
	protected int getStatusBarColor() {
		return STATUS_BLUE;
	}
	
	@Override
	protected void initMvp(){
		
		setContentView(R.layout.search_ry_qg_info);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("境外人员详细信息");
		View parent = (View) title.getParent();
		parent.setBackgroundColor(STATUS_BLUE);
		// initData and addSy both look up views, so they must run after setContentView.
		initData();
		addSy();
	}
	
	private void addSy(){
		// Gives a 12-digit stamp with minute precision for the watermark.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmm");
		List<String> texts=new ArrayList<String>();
		SharedPreferences sharedPreferences = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
		// A missing preference adds a null entry to texts, because null is the default.
		texts.add(sharedPreferences.getString("user_account", null));
		texts.add(sharedPreferences.getString("jyxm", null));
		texts.add(sdf.format(new Date()));
		LinearLayout syLayout=(LinearLayout) findViewById(R.id.syLayout);
		syLayout.setBackground(new WaterMarkBg(JwInfoActivity.this, texts, -30, 13));
	}
	
	private void initData(){
		
		glshbjbtn = (TextView) findViewById(R.id.glshbjbtn);
		glshbjbtn.setVisibility(View.GONE);
		xxinfoView = (TextView) findViewById(R.id.xxinfoView);
		bdView = (TextView) findViewById(R.id.bdView);
		bdView.setVisibility(View.GONE);
		imgView = (ImageView) findViewById(R.id.imgView);
		imgView_z = (ImageView) findViewById(R.id.image_z);
		imgView_y = (ImageView) findViewById(R.id.image_y);
		// The arrows stay hidden until perpicHandler finds more than one photo.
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
		
		
		
		intent = getIntent();
		String jsons = intent.getStringExtra("jsons");
		// Without a non-empty "jsons" extra, the text stays empty, rybh stays null and no photo
		// request starts.
		if(jsons != null && !jsons.equals("")){
			try {
				JSONObject obj = new JSONObject(jsons);
				
				// getString throws JSONException for any missing key. That skips setText and the
				// photo thread, so one absent field leaves the whole screen blank.
				rybh = obj.getString("BH");
				StringBuffer xxinfo = new StringBuffer();
				// Coded fields are turned into display text through properties lookups under
				// "person/" or "unit/", and date fields pass through DateUtil.getRyRq.
				xxinfo.append("英文姓：").append(obj.getString("YWX")).append("\t")
				.append("英文名：").append(obj.getString("YWM")).append("\n")
				.append("性别：").append(GetResource.getResource("person/", "xb.properties", obj.getString("XB"))).append("\n")
				.append("国家地区：").append(GetResource.getResource("person/", "gj.properties", obj.getString("GJDQ"))).append("\n")
				.append("出生日期：").append(obj.getString("CSRQ")).append("\n")
				.append("联系电话：").append(obj.getString("LXDH")).append("\n")
				.append("注销标识：").append(obj.getString("ZXBS")).append("\n")
				.append("证件种类：").append(Validate.isNull(GetResource.getResource("person/", "zjzl.properties", obj.getString("ZJZL")))).append("\n")
				.append("证件号码：").append(Validate.isNull(obj.getString("ZJHM"))).append("\n")
				.append("签发日期：").append(Validate.isNull(DateUtil.getRyRq(obj.getString("ZJQFRQ")))).append("\n")
				.append("签发机关：").append(Validate.isNull(GetResource.getResource("person/", "qfjg.properties", obj.getString("QFJG")))).append("\n")
				.append("地域类别：").append(Validate.isNull(GetResource.getResource("person/", "dylb.properties", obj.getString("DYLB")))).append("\n")
				.append("证件有效期：").append(Validate.isNull(DateUtil.getRyRq(obj.getString("ZJYXQ")))).append("\n")
				.append("签证类别：").append(Validate.isNull(GetResource.getResource("person/", "qzzl.properties", obj.getString("QZLB")))).append("\n")
				.append("签证号码：").append(Validate.isNull(obj.getString("JLZXKHM"))).append("\n")
				.append("入境日期：").append(Validate.isNull(DateUtil.getRyRq(obj.getString("RJRQ")))).append("\n")
				.append("入境有效期至：").append(Validate.isNull(DateUtil.getRyRq(obj.getString("NLKRQ")))).append("\n")
				.append("警务室：").append(Validate.isNull(GetResource.getResource("unit/", "sszrq.properties", obj.getString("SQJWS_GAJGJGDM")))).append("\n")
				.append("所属社区：").append(Validate.isNull(GetResource.getResource("unit/", "sssq.properties", obj.getString("SSSQ")))).append("\n")
				.append("社区干部：").append(Validate.isNull(obj.getString("SQGB"))).append("\n")
				.append("社区干部电话：").append(Validate.isNull(obj.getString("GBLXDH"))).append("\n")
				.append("登记日期：").append(Validate.isNull(DateUtil.getRyRq(obj.getString("DJRQ"))));
				xxinfoView.setText(xxinfo.toString());
				// The photo request starts only after the text is set, and it depends on rybh read
				// above.
				new Thread(new GetPicHandler()).start();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Does the network call off the UI thread. Each outcome ends by sending one message with a
	 * "result" boolean to perpicHandler.
	 */
	class GetPicHandler implements Runnable{
		@Override
		public void run() {
			List<BasicNameValuePair> otherPs = new ArrayList<BasicNameValuePair>();
			otherPs.add(new BasicNameValuePair("RYBH",rybh));
			Message msg = new Message();
			Bundle data = new Bundle();
			byte[] json = OptRequest.doPost(GetResource.getResource("servicesURL")+"/localPerson/searchPicList.action", otherPs, JwInfoActivity.this);
			if(json != null){
				try {
					// The raw bytes are read with Info.Msg.parseFrom; getMessage() decides success
					// and getJsons() carries the photo array.
					Info.Msg result = Info.Msg.parseFrom(json);
					Boolean re = result.getMessage();
					if(re){
						// The parsed value is discarded, but if this parse throws, the catch below
						// reports false.
						Info.SearchPerson.parseFrom(json);
						data.putBoolean("result",true);
						data.putString("jsons",result.getJsons());
						msg.setData(data);
						perpicHandler.sendMessage(msg);
					} else {
						data.putBoolean("result",false);
						msg.setData(data);
						perpicHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					data.putBoolean("result",false);
					msg.setData(data);
					perpicHandler.sendMessage(msg);
				}
			} else {
				data.putBoolean("result",false);
				msg.setData(data);
				perpicHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Moves forward only when a photo exists after dqzp. Example: with zpzs=3 and dqzp=0, dqzp
	 * becomes 1, 3 > 2 holds, and the arrows get y and z. On the next call dqzp becomes 2, 3 > 3
	 * fails, and imgView_y gets z_h. After that, further calls do nothing.
	 */
	private void nextPic(){
		if(zpzs > dqzp+1){
			dqzp = dqzp +1;
			if(zpzs > dqzp+1){
				imgView_z.setImageResource(R.drawable.y);
				imgView_y.setImageResource(R.drawable.z);
			} else {
				imgView_z.setImageResource(R.drawable.y);
				imgView_y.setImageResource(R.drawable.z_h);
			}
			try {
				// Decodes the Base64 "ZP" value of the newly selected entry and replaces the shown
				// bitmap.
				byte[] bytes = Base64.decode(picArr.getJSONObject(dqzp).get("ZP").toString(), Base64.DEFAULT);
				personBitmap = OptRequest.Bytes2Bimap(bytes);
				imgView.setImageBitmap(personBitmap);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Mirrors nextPic. Example: with dqzp=1, it becomes 0, the inner test fails, and imgView_z
	 * gets y_h; at 0 the method does nothing.
	 */
	private void backPic(){
		if(dqzp > 0){
			dqzp = dqzp -1;
			if(dqzp > 0){
				imgView_z.setImageResource(R.drawable.y);
				imgView_y.setImageResource(R.drawable.z);
			} else {
				imgView_z.setImageResource(R.drawable.y_h);
				imgView_y.setImageResource(R.drawable.z);
			}
			try {
				byte[] bytes = Base64.decode(picArr.getJSONObject(dqzp).get("ZP").toString(), Base64.DEFAULT);
				personBitmap = OptRequest.Bytes2Bimap(bytes);
				imgView.setImageBitmap(personBitmap);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Repeats the nextPic and backPic steps inline, driven by the points recorded at touch-down
	 * and touch-up.
	 */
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
				// A leftward swipe means x drops by more than 50 px while y drifts less than 50 px
				// either way. Example: down at (300,100) and up at (200,120) gives 100 > 50 and 20
				// < 50, so the next photo is shown.
				if (x1 - x2 > 50 && (y2 - y1 < 50 && y1 - y2 < 50)) {
					if(zpzs > dqzp+1){
						dqzp = dqzp +1;
						if(zpzs > dqzp+1){
							imgView_z.setImageResource(R.drawable.y);
							imgView_y.setImageResource(R.drawable.z);
						} else {
							imgView_z.setImageResource(R.drawable.y);
							imgView_y.setImageResource(R.drawable.z_h);
						}
						try {
							byte[] bytes = Base64.decode(picArr.getJSONObject(dqzp).get("ZP").toString(), Base64.DEFAULT);
							personBitmap = OptRequest.Bytes2Bimap(bytes);
							imgView.setImageBitmap(personBitmap);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// A rightward swipe, with the same 50 px limits, steps back one photo.
				if (x2 - x1 > 50 && (y2 - y1 < 50 && y1 - y2 < 50)) {
					if(dqzp > 0){
						dqzp = dqzp -1;
						if(dqzp > 0){
							imgView_z.setImageResource(R.drawable.y);
							imgView_y.setImageResource(R.drawable.z);
						} else {
							imgView_z.setImageResource(R.drawable.y_h);
							imgView_y.setImageResource(R.drawable.z);
						}
						try {
							byte[] bytes = Base64.decode(picArr.getJSONObject(dqzp).get("ZP").toString(), Base64.DEFAULT);
							personBitmap = OptRequest.Bytes2Bimap(bytes);
							imgView.setImageBitmap(personBitmap);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
			// Returning true consumes ACTION_DOWN, so the view keeps receiving the gesture through
			// ACTION_UP.
			return true;
		}
	}
}
