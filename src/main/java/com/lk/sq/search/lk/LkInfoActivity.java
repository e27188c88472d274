/*
 * Shows one person's details, which arrive as a JSON string in the "jsons" intent extra, then
 * loads that person's photo and a comparison result from the server on background threads.
 * initData parses the JSON and fills the two text views, then starts GetPicHandler. Its reply goes
 * to perpicHandler on the main thread, which shows the photo or a toast and only then starts
 * GetBdHandler. That thread posts to bd_handler, which fills bdView. The parsed rybh and sfz
 * fields are the values the two worker threads send to the server.
 */
package com.lk.sq.search.lk;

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

public class LkInfoActivity extends Activity{
	
	private TextView jbinfoView;
	private TextView xxinfoView;
	private ImageButton fhBtn;
	private ImageView imgView;
	private Intent intent;
	/**
	 * Person number taken from the JSON "RYBH" key and posted to the photo service.
	 */
	private String rybh;
	private Bitmap personBitmap;
	private LinearLayout zpxsLay;
	private ProgressBar progressBar;
	private Vibrator mVibrator;
	/**
	 * Identity number from "GMSFHM". It is shown in the basic info and posted to the comparison
	 * service.
	 */
	private String sfz;
	private TextView bdView;//比对结果
	/**
	 * Stays empty until bd_handler stores either the server's comparison text or the fallback
	 * message.
	 */
	private String bdjg = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_ry_qg_info);
		super.setTitle("流动人员详细信息");
		initData();
		fh();
		
	}
	
	private void initData(){
		mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		jbinfoView= (TextView) findViewById(R.id.jbinfoView);
		this.xxinfoView= (TextView) findViewById(R.id.xxinfoView);
		bdView= (TextView) findViewById(R.id.bdView);
		
		this.imgView=(ImageView) findViewById(R.id.personpic);
		this.fhBtn=(ImageButton) findViewById(R.id.fhBtn);
		this.zpxsLay=(LinearLayout) findViewById(R.id.zpxsLay);
		this.progressBar=(ProgressBar) findViewById(R.id.progressBar);
		
		//解决显示照片过大或过小的问题
		getPicSize();
		
		intent = this.getIntent();
		String jsonStr = intent.getStringExtra("jsons");
		// A missing or empty extra leaves the views as the layout defines them, and no network
		// request is started.
		if(jsonStr!=null&&!jsonStr.equals("")){
			try {
				// Each getString throws JSONException when its key is absent. That skips every
				// later step, including starting the photo thread, although text already set stays
				// on screen.
				JSONObject obj = new JSONObject(jsonStr);	
				this.rybh = obj.getString("RYBH");
				sfz = obj.getString("GMSFHM");
				
				StringBuffer jbsb = new StringBuffer();
				jbsb.append("姓名：").append(obj.getString("XM")).append("\n");
				jbsb.append("性别：").append(obj.getString("XB")).append("\n");	
				jbsb.append("民族：").append(obj.getString("MZ")).append("\n");
				// The identity number is appended without a label, unlike the other lines.
				jbsb.append(sfz).append("\n");
				
				jbinfoView.setText(jbsb.toString());
				
				StringBuffer xxsb = new StringBuffer();	
				xxsb.append("核查标识：");
				String hcbs = obj.getString("HCBS");		
				// Only "0" and "1" are mapped to text; any other non-empty value leaves the line
				// blank after the label.
				if(hcbs!=null&&!hcbs.equals("")){
					if(hcbs.equals("0")){
						xxsb.append("待核实").append("\n");
					}				
					else if(hcbs.equals("1")){
						xxsb.append("已核实").append("\n");
					}else{
						xxsb.append("\n");
					}
				}else{
					xxsb.append("--").append("\n");
				}						
				xxsb.append("核查日期：").append(Validate.isNull(DateUtil.getRyRq(obj.getString("HQRQ")))).append("\n");
				xxsb.append("职业：").append(Validate.isNull(obj.getString("ZY"))).append("\n");
				xxsb.append("联系电话：").append(Validate.isNull(obj.getString("LXDH"))).append("\n");	
				xxsb.append("服务处所：").append(Validate.isNull(obj.getString("FWCS"))).append("\n");		
				xxsb.append("婚姻状况：").append(Validate.isNull(obj.getString("HYZK"))).append("\n");
				xxsb.append("文化程度：").append(Validate.isNull(obj.getString("WHCD"))).append("\n");
				xxsb.append("政治面貌：").append(Validate.isNull(obj.getString("ZZMM"))).append("\n");		
				xxsb.append("户籍区划：").append(Validate.isNull(obj.getString("HJQH"))).append("\n");
				xxsb.append("户籍详址：").append(Validate.isNull(obj.getString("HJXZ"))).append("\n");
				xxsb.append("注销标识：").append(Validate.isNull(obj.getString("ZXBS"))).append("\n");		
				xxsb.append("流入日期：").append(Validate.isNull(DateUtil.getRyRq(obj.getString("QRLRRQ")))).append("\n");
				xxsb.append("来自省市县区：").append(Validate.isNull(obj.getString("LZSSXQ"))).append("\n");
				xxsb.append("来自详址：").append(Validate.isNull(obj.getString("LZXZ"))).append("\n");		
				xxsb.append("居住证办理情况：").append(Validate.isNull(obj.getString("JZZBLQK"))).append("\n");
				xxsb.append("操作单位：").append(obj.getString("CZDW")).append("\n");
				xxsb.append("操作时间：").append(Validate.isNull(DateUtil.getDatesWithName(obj.getString("CZSJ")))).append("\n");		
				xxsb.append("登记单位：").append(obj.getString("DJDW")).append("\n");
				// The last entry has no trailing newline, so the view ends without a blank line.
				xxsb.append("登记日期：").append(Validate.isNull(DateUtil.getRyRq(obj.getString("DJRQ"))));			
				xxinfoView.setText(xxsb.toString());
				// This runs only after both text views are filled. The local Thread named
				// perpicHandler is unrelated to the Handler field of the same name.
				Thread perpicHandler = new Thread(new GetPicHandler());
				perpicHandler.start();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void fh(){
		fhBtn=(ImageButton) findViewById(R.id.fhBtn);
		fhBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	//按屏幕高度设置照片区域及照片的大小
	private void getPicSize(){
		Display display = this.getWindowManager().getDefaultDisplay();
		// The photo area is 28% of the screen height, and the image width is that height divided
		// by 1.4. For example, a screen height of 1920 gives (int)537.6 = 537 px for the area and
		// (int)(537/1.4) = 383 px for the image width.
		float screenHeight = (float) display.getHeight();
		float screenS = 0.28f;
		float picS = 1.4f;
		int baseLayoutHeight = (int)(screenHeight*screenS);
		// This depends on zpxsLay and imgView already being looked up, which is why initData calls
		// it after the findViewById calls.
		ViewGroup.LayoutParams mParams = this.zpxsLay.getLayoutParams();  
		mParams.height = baseLayoutHeight;
		mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		this.zpxsLay.setLayoutParams(mParams);		
		int imgWidth = (int)(baseLayoutHeight/picS);
		ViewGroup.LayoutParams imgParams = this.imgView.getLayoutParams();
		imgParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		imgParams.width = imgWidth;
		this.imgView.setLayoutParams(imgParams);
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and can
	 * touch the views.
	 */
	Handler perpicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress bar is hidden for success and failure alike.
			progressBar.setVisibility(View.GONE);
			Bundle data = msg.getData();
			// getBoolean returns false when the key is missing, so a message without "result" is
			// handled as "no photo".
			Boolean result = data.getBoolean("result");
			if (result) {
				byte[] picarray = msg.getData().getByteArray("pic");	
				personBitmap=OptRequest.Bytes2Bimap(picarray);				
				imgView.setImageBitmap(personBitmap);
			} else {
				Toast.makeText(LkInfoActivity.this, "无该人员照片", Toast.LENGTH_SHORT).show();
			}
			// The comparison request is started here rather than in initData, so it always follows
			// the photo request, whatever that request's outcome.
			Thread getBdHandler = new Thread(new GetBdHandler());
			getBdHandler.start();
		}
	};

	class GetPicHandler implements Runnable {
		@Override
		public void run() {
			// The base URL comes from the "servicesURL" resource.
			String url = GetResource.getResource("servicesURL")
					+ "/localPerson/getPersonPic.action";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			Message message = new Message();
			Bundle bundle = new Bundle();
			byte[] by = OptRequest.doPost(url, params, LkInfoActivity.this);
			if (by != null) {
				try {
					// The same bytes are parsed twice: first as Info.Msg to read the status flag,
					// then as Info.SearchPerson to extract the photo.
					Info.Msg msg = Info.Msg.parseFrom(by);
					if (msg.getMessage()) {
						Info.SearchPerson personInfo = Info.SearchPerson
								.parseFrom(by);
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
	//比对结果处理
	Handler bd_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			// A false result leaves bdView and bdjg unchanged, so nothing is displayed.
			boolean result = data.getBoolean("result");
			if (result) {
				bdjg = msg.getData().getString("checkValue");
				// Non-empty text counts as a hit. It is shown in red, and the vibration pattern is
				// no delay, then five 500 ms pulses separated by 100 ms pauses; the -1 means it
				// does not repeat.
				if(bdjg.length()>0) {
					bdView.setTextColor(Color.RED);
					mVibrator.vibrate(new long[]{0, 500, 100, 500, 100, 500, 100, 500, 100, 500},-1);
				}else {
					// Empty text becomes the blue "no match" message.
					bdView.setTextColor(Color.BLUE);
					bdjg = "比对无结果，非重点人员";
				}
				StringBuffer sb = new StringBuffer();
				sb.append(bdjg);			
				bdView.setText(sb.toString());
			}
		};
	};
	
	class GetBdHandler implements Runnable { 
		@Override
		public void run() {
			String url = GetResource.getResource("servicesURL")
					+ "/xxbd/getXxBd.action";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The request sends the identity number parsed in initData, which is set before this
			// thread can start.
			params.add(new BasicNameValuePair("GMSFHM", sfz));
			Message message = new Message();
			Bundle bundle = new Bundle();
			byte[] by = OptRequest.doPost(url, params, LkInfoActivity.this);
			if (by != null) {
				try{
					Info.Msg msg = Info.Msg.parseFrom(by);
					// A false server status still counts as result=true with empty text, so the
					// user sees the blue no-match message.
					if(msg.getMessage()){
						bundle.putString("checkValue", msg.getJsons());
					}else{
						bundle.putString("checkValue", "");
					}
					bundle.putBoolean("result", true);
					message.setData(bundle);
					bd_handler.sendMessage(message);
				}catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
				    bd_handler.sendMessage(message);
				}
			}else{
				bundle.putBoolean("result", false);
				message.setData(bundle);
				bd_handler.sendMessage(message);
			}
		  }
		}
}
