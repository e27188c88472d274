/*
 * Shows one visitor record passed in as a JSON string and fetches the visitor's photo. onCreate
 * loads the layout, marks the window secure, fills two text blocks in initData, wires the back
 * button and draws the watermark. initData also sizes the photo area and starts a GetPicHandler
 * thread; its single result message reaches perpicHandler, which hides the progress bar and sets
 * the image or shows a no-photo toast. The record number read in initData is shared with the
 * worker through the jgfkbh field.
 */
package com.lk.sq.xqfk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lk.R;
import com.lk.util.DateUtil;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import info.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class XqfkInfoActivity extends Activity {

	private TextView jbinfoView;
	private TextView xxinfoView;
	private TextView bdView;
	private ImageView imgView;
	private Bitmap personBitmap;
	private ImageButton fhBtn;
	private Intent intent;
	/**
	 * Record number read from the JSON and sent by the worker thread as the JGFKBH parameter.
	 */
	private String jgfkbh;
	private LinearLayout zpxsLay;
	private Button glshbjbtn;
	/**
	 * Identity card number from the record, shown at the end of the basic-info block.
	 */
	private String sfz;
	private ProgressBar progressBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_ry_qg_info);
		// FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		XqfkInfoActivity.this.setTitle("人员详细信息");
		// initData must run before fh and addSy only in that it looks up the views; fh looks up
		// its own button again.
		initData();
		fh();
		addSy();
	}
	
	private void addSy() {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm"); 
		List<String> mlist = new ArrayList<>();
		SharedPreferences sp = getSharedPreferences("policeInfo",MODE_PRIVATE);
		mlist.add(sp.getString("user_account", null));
		mlist.add(sp.getString("jyxm", null));
		mlist.add(sdf.format(new Date()));
		LinearLayout linearLayout = findViewById(R.id.syLayout);
		WaterMarkBg waterMarkBg = new WaterMarkBg(this, mlist, -30, 13);
		Drawable drawable = waterMarkBg;
		linearLayout.setBackground(drawable);
	}
	
	/**
	 * Looks up every view first, because getPicSize and the later photo callback both depend on
	 * them.
	 */
	private void initData(){
		glshbjbtn = findViewById(R.id.glshbjbtn);
		glshbjbtn.setVisibility(View.GONE);
		jbinfoView = findViewById(R.id.jbinfoView);
		xxinfoView = findViewById(R.id.xxinfoView);
		bdView = findViewById(R.id.bdView);
		bdView.setVisibility(View.GONE);
		imgView = findViewById(R.id.personpic);
		fhBtn = findViewById(R.id.fhBtn);
		zpxsLay = findViewById(R.id.zpxsLay);
		progressBar = findViewById(R.id.progressBar);
		// Needs zpxsLay and imgView, so it has to come after those lookups.
		getPicSize();
		intent = getIntent();
		String jsons = intent.getStringExtra("jsons");
		// With no "jsons" extra, or an empty one, both text blocks stay blank and no photo request
		// is made.
		if(jsons!=null&&!jsons.equals("")){
			try {
				// A missing key makes getString throw; the exception is only printed, leaving the
				// remaining text unset and the photo thread not started.
				JSONObject object = new JSONObject(jsons);
				jgfkbh = object.getString("JGFKBH");
				sfz = object.getString("IDCARD");
				StringBuffer buffer = new StringBuffer();
				buffer.append("姓名：").append(object.getString("VISITORNAME")).append("\n");
				// Sex and nation arrive as codes and are turned into text through xb.properties
				// and mz.properties under person/.
				String sex = GetResource.getResource("person/","xb.properties",object.getString("SEX"));
				buffer.append("性别：").append(sex).append("\n");
				String nation = GetResource.getResource("person/","mz.properties",object.getString("NATION"));
				buffer.append("民族：").append(nation).append("\n");
				buffer.append("身份证号：").append(sfz);
				jbinfoView.setText(buffer.toString());
				StringBuffer buffer2 = new StringBuffer();
				// Check-in and check-out times are converted by DateUtil.getRyRq before display.
				buffer2.append("进入日期：").append(Validate.isNull(DateUtil.getRyRq(object.getString("CHECKINTIME")))).append("\n");
				buffer2.append("出去日期：").append(Validate.isNull(DateUtil.getRyRq(object.getString("CHECKOUTTIME")))).append("\n");
				buffer2.append("联系电话：").append(Validate.isNull(object.getString("TELPHONE"))).append("\n");
				buffer2.append("访问原因：").append(Validate.isNull(object.getString("REASONS"))).append("\n");
				buffer2.append("户籍详址：").append(Validate.isNull(object.getString("ADDRESS"))).append("\n");
				buffer2.append("进来车辆车牌号码：").append(Validate.isNull(object.getString("CARNUM")));
				xxinfoView.setText(buffer2.toString());
				new Thread(new GetPicHandler()).start();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Built during activity construction, so it runs on the main thread; the progress bar is
	 * hidden whichever result arrives.
	 */
	Handler perpicHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			progressBar.setVisibility(View.GONE);
			boolean result = msg.getData().getBoolean("result");
			if(Boolean.valueOf(result)){
				byte[] pic = msg.getData().getByteArray("pic");
				personBitmap = OptRequest.Bytes2Bimap(pic);
				imgView.setImageBitmap(personBitmap);
			}else{
				IToast.toast("无该人员照片");
			}
		}
		
	};
	
	/**
	 * Runs off the main thread. The response bytes are parsed as Info.Msg for the success flag and
	 * then again as Info.SearchPerson for the photo; a null response, a false flag or any parse
	 * exception each send one message with result false.
	 */
	class GetPicHandler implements Runnable{
		
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("JGFKBH",jgfkbh));
			Message message = new Message();
			Bundle bundle = new Bundle();
			String url = GetResource.getResource("servicesURL") + "/fksq/getFkzp.action";
			byte[] buffer = OptRequest.doPost(url, params, XqfkInfoActivity.this);
			if(buffer!=null){
				try{
					if(Info.Msg.parseFrom(buffer).getMessage()){
						Info.SearchPerson person = Info.SearchPerson.parseFrom(buffer);
						bundle.putBoolean("result", true);
						bundle.putByteArray("pic", person.getPhoto().toByteArray());
						message.setData(bundle);
						perpicHandler.sendMessage(message);
					}else{
						bundle.putBoolean("result", false);
						message.setData(bundle);
						perpicHandler.sendMessage(message);
					}
				}catch(Exception e){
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
	
	/**
	 * 返回上一级菜单按钮
	 */
	private void fh(){
		// Looks the button up again even though initData already did; the click just finishes this
		// activity.
		fhBtn = findViewById(R.id.fhBtn);
		fhBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				XqfkInfoActivity.this.finish();
			}
		});
	}
	
	/**
	 * 获取照片显示尺寸，适配分辨率过大或过小
	 */
	private void getPicSize(){
		WindowManager wm = this.getWindowManager();
		// Photo area height is 28% of the display height, so a display 2000 px tall gives 560 px.
		int heights = (int) (wm.getDefaultDisplay().getHeight() * 0.28f);
		ViewGroup.LayoutParams lParams=zpxsLay.getLayoutParams();
		lParams.height=heights;
		lParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
		zpxsLay.setLayoutParams(lParams);
		ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		// Width is the height divided by 1.4, so 560 px gives 400 px, a portrait frame that fills
		// the area's height.
		layoutParams.width =(int) (heights / 1.4f) ;
		imgView.setLayoutParams(layoutParams);
	}
}
