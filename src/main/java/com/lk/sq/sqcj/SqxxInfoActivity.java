/*
 * Shows the details of one social-information record passed in as a JSON string, then loads its
 * photo in the background. initMvp sets up the layout, fills the text block from the intent's
 * "jsons" extra and draws a watermark behind the scroll view. initData starts a GetPicHandler
 * thread that posts the server's photo bytes, or a failure flag, to perpicHandler, which updates
 * the image on the main thread. The photo id read in initData is shared with the worker through
 * the zpid field, so it is set before the thread starts.
 */
package com.lk.sq.sqcj;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SqxxInfoActivity extends BaseActivity{

	private Bitmap personBitmap;
	private TextView xxinfoView;
	private ImageView imgView;
	private String zpid;
	
	@Override
	protected int getStatusBarColor() {
		return STATUS_BLUE;
	}
	
	@Override
	protected void initMvp() {
		// findView must run before initData, because initData writes into xxinfoView and the photo
		// callback writes into imgView.
		setContentView(R.layout.search_ry_bd_info);
		TextView textView = findViewById(R.id.tv_title);
		((View)(textView.getParent())).setBackgroundColor(STATUS_BLUE);
		textView.setText("社情详细信息");
		findView();
		initData();
		addSy();
	}
	
	/**
	 * Builds the three watermark lines from the stored account, the stored jyxm value and the
	 * current time to the minute, then sets them as the scroll view's background; a missing
	 * preference is added as a null entry.
	 */
	private void addSy() {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm"); 
		List<String> mlist = new ArrayList<>();
		SharedPreferences sp = getSharedPreferences("policeInfo",MODE_PRIVATE);
		mlist.add(sp.getString("user_account", null));
		mlist.add(sp.getString("jyxm", null));
		mlist.add(sdf.format(new Date()));
		ScrollView linearLayout = findViewById(R.id.srcollView);
		WaterMarkBg waterMarkBg = new WaterMarkBg(this, mlist, -30, 13);
		Drawable drawable = waterMarkBg;
		linearLayout.setBackground(drawable);
	}
	
	/**
	 * Hides the buttons, the bdView text and the two side images this shared layout carries, and
	 * shows the mrtu drawable until a fetched photo replaces it.
	 */
	private void findView(){
		xxinfoView = findViewById(R.id.xxinfoView);
		TextView glshbjbtn = findViewById(R.id.glshbjbtn);
		glshbjbtn.setVisibility(View.GONE);
		
		TextView bdView = findViewById(R.id.bdView);
		bdView.setVisibility(View.GONE);
		findViewById(R.id.image_z).setVisibility(View.GONE);
		findViewById(R.id.image_y).setVisibility(View.GONE);
		imgView = findViewById(R.id.imgView);
		imgView.setImageResource(R.drawable.mrtu);
	}
	
	private void initData(){
		Intent intent = getIntent();
		String jsons  = intent.getStringExtra("jsons");
		// With no "jsons" extra, or an empty one, the text stays blank and no photo request is
		// made.
		if(jsons!=null&&!jsons.equals("")){
			try {
				JSONObject object = new JSONObject(jsons);
				// A missing key makes getString throw, which skips the remaining text and the
				// photo fetch and ends in the parse-failure toast.
				zpid = object.getString("LDXXBH");
				StringBuffer buffer = new StringBuffer();
				buffer.append("标题：").append(object.getString("BT")).append("\n");
				buffer.append("发现时间：").append(Validate.isNull(DateUtil.getDatesWithName(object.getString("ASJFSSJ")))).append("\n");
				// The raw XSXXLY code is looked up against sqly.properties under sqxx/ before
				// being shown.
				String resource = GetResource.getResource("sqxx/","sqly.properties",object.getString("XSXXLY"));
				buffer.append("信息来源 ：").append(Validate.isNull(resource)).append("\n");
				buffer.append("信息描述：").append(Validate.isNull(object.getString("XXZW"))).append("\n");
				buffer.append("采集单位名称 ：").append(Validate.isNull(object.getString("CJDW"))).append("\n");
				xxinfoView.setText(buffer.toString());
				new Thread(new GetPicHandler()).start();
			} catch (JSONException e) {
				e.printStackTrace();
				IToast.toast("社情信息解析失败");
			}
		}
	}
	
	/**
	 * Built during activity construction with the no-argument constructor, so it is bound to the
	 * main thread's looper and may touch views; each fetch posts exactly one message here.
	 */
	Handler perpicHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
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
	 * Runs off the main thread. The same response bytes are parsed first as Info.Msg to read the
	 * success flag, then as Info.SearchPerson to take the photo; a null response, a false flag or
	 * any parse exception each end in one message with result false.
	 */
	class GetPicHandler implements Runnable{
		
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ZPID",zpid));
			Message message = new Message();
			Bundle bundle = new Bundle();
			String url = GetResource.getResource("servicesURL") + "/sqxx/getSqxxPic.action";
			byte[] buffer = OptRequest.doPost(url, params, SqxxInfoActivity.this);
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
}
