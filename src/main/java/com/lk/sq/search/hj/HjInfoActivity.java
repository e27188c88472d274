/*
 * Shows one household-register person's details from a JSON string passed in the launching intent,
 * then fetches the photo and a comparison result over two background requests in sequence.
 * initData fills the text views, stores rybh and sfz, and starts GetPicHandler. Its single message
 * goes to perpicHandler on the main thread, which shows the photo or a toast and then starts
 * GetBdHandler. GetBdHandler's message goes to bd_handler, which writes the result into bdView and
 * vibrates when it is not empty. rybh and sfz must be set before the first thread starts, because
 * both worker threads read these fields.
 */
package com.lk.sq.search.hj;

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
import android.view.ViewGroup.LayoutParams;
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

public class HjInfoActivity extends Activity{
	private Intent intent;
	private Bitmap personBitmap;
	private ImageButton fhBtn;
	private ImageView imgView;
	private LinearLayout zpxsLay;
	private TextView jbinfoView;//基本信息
	private TextView xxinfoView;//详细信息
	private TextView bdView;//比对信息
	private Vibrator mVibrator;
	/**
	 * Read by GetPicHandler as the RYBH request parameter.
	 */
	private String rybh;
	/**
	 * Read by GetBdHandler as the GMSFHM request parameter, and also shown as the last line of the
	 * basic info.
	 */
	private String sfz;
	private ProgressBar progressBar;
	/**
	 * Holds the last comparison text; bd_handler replaces it with a fixed message when the server
	 * returns nothing.
	 */
	private String bdjg = "";
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_ry_qg_info);
		super.setTitle("户籍人员详细信息");  
		initData();
		initBackButton();//返回
	}
	
	private void initData(){
		mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE); 
		jbinfoView = (TextView)findViewById(R.id.jbinfoView);
		xxinfoView =(TextView)findViewById(R.id.xxinfoView);
		bdView = (TextView)findViewById(R.id.bdView);
		imgView = (ImageView)findViewById(R.id.personpic);
		fhBtn =(ImageButton)findViewById(R.id.fhBtn);
		zpxsLay =(LinearLayout)findViewById(R.id.zpxsLay);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		
		// Must run after zpxsLay and imgView are looked up above, since it changes their layout
		// params.
		getPicSize();
		
		intent = this.getIntent();
		String jsonStr  = intent.getStringExtra("jsons");
		
		// With no extra or an empty one, the views keep their layout defaults and neither request
		// thread starts.
		if(jsonStr != null && !jsonStr.equals("")){
			try {
				// getString throws JSONException for any missing key, which skips every later step
				// in this block, including the photo thread.
				JSONObject obj = new JSONObject(jsonStr);
				rybh = obj.getString("RYBH");
				sfz = obj.getString("GMSFHM");
				
				StringBuffer jbsb = new StringBuffer();
				jbsb.append("姓名：").append(obj.getString("XM")).append("\n");
				jbsb.append("性别：").append(obj.getString("XB")).append("\n");
				jbsb.append("民族：").append(obj.getString("MZ")).append("\n");
				jbsb.append(sfz).append("\n");
				
				jbinfoView.setText(jbsb.toString());
				
				
				StringBuffer xxsb = new StringBuffer();
				xxsb.append("与户主关系：").append(Validate.isNull(obj.getString("YHZGX"))).append("\n");
				xxsb.append("人员状态：").append(Validate.isNull(obj.getString("RYZT"))).append("\n");
				xxsb.append("婚姻状况：").append(Validate.isNull(obj.getString("HYZK"))).append("\n");
				xxsb.append("文化程度：").append(Validate.isNull(obj.getString("WHCD"))).append("\n");
				xxsb.append("政治面貌：").append(Validate.isNull(obj.getString("ZZMM"))).append("\n");
				xxsb.append("户籍辖区：").append(Validate.isNull(obj.getString("HJDSSXQ"))).append("\n");
				xxsb.append("户籍详址：").append(Validate.isNull(obj.getString("HJDXZ"))).append("\n");
				xxsb.append("所属社区：").append(Validate.isNull(obj.getString("SSSQ"))).append("\n");
				xxsb.append("户籍地派出所：").append(Validate.isNull(obj.getString("HJDPCS"))).append("\n");
				xxsb.append("操作单位：").append(obj.getString("CZDW")).append("\n");
				// CZSJ is passed through DateUtil before display, unlike the other fields, which
				// are shown as given.
				xxsb.append("操作时间：").append(Validate.isNull(DateUtil.getDatesWithName(obj.getString("CZSJ"))));
				
				xxinfoView.setText(xxsb.toString());
				
				//获取照片
				Thread getPicThread = new Thread(new GetPicHandler());
				// Started last, so rybh and sfz are already set when the worker reads them.
				getPicThread.start();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void initBackButton(){
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);
		fhBtn.setOnClickListener(new View.OnClickListener() {
			//返回
			@Override
			public void onClick(View arg0) {
				HjInfoActivity.this.finish();
			}
		});
	}
	
	/**
	 * 根据屏幕大小比例计算照片显示区域的大小
	 */
	private void getPicSize(){
		//--获取当前屏幕方向高度--
		Display  display = this.getWindowManager().getDefaultDisplay();
		// The photo area gets 28% of the screen height, and the image width is that height divided
		// by 1.4. For a 1000 px screen this gives a 280 px strip and a 200 px wide image.
		float screenHeight  = display.getHeight();
		float screenS = (float) 0.28; 
		float picS = (float) 1.4;
		
		int baseLayoutHeight = (int) (screenHeight * screenS);
		
    	LayoutParams mParams =  zpxsLay.getLayoutParams();
    	mParams.height = baseLayoutHeight;
    	mParams.width = LayoutParams.FILL_PARENT;
    	zpxsLay.setLayoutParams(mParams);
		
		
    	// Integer truncation applies. For example, 281 / 1.4 = 200.7, which becomes 200.
    	int imgWidth = (int) (baseLayoutHeight / picS);
		LayoutParams imgParams = imgView.getLayoutParams();
		imgParams.height = LayoutParams.FILL_PARENT;
		imgParams.width = imgWidth;
		imgView.setLayoutParams(imgParams);
	}
	
	/**
	 * 显示获取到的照片
	 */
	Handler perpicHandler = new Handler() {
        // Runs on the main thread because the Handler is created during activity construction. It
        // is the only place that starts the comparison thread, so that request always waits for
        // the photo request to finish.
        @Override
        public void handleMessage(Message msg) {
        	progressBar.setVisibility(View.GONE);//隐藏进度条
        	Boolean result = msg.getData().getBoolean("result");
			if(result){
				byte[] picarray = msg.getData().getByteArray("pic");
				personBitmap = OptRequest.Bytes2Bimap(picarray);
				imgView.setImageBitmap(personBitmap);
			}else{
				Toast.makeText(HjInfoActivity.this, "无该人员照片", Toast.LENGTH_SHORT).show();
			}
			//启动线程查询人员身份证号码比对内容。
			Thread getBdHandler = new Thread(new GetBdHandler());
			getBdHandler.start();
        }
    };
	
	/**
	 * Every branch sends exactly one message, with result false on a null response, a false flag
	 * or a parse error. This keeps perpicHandler, and so the comparison step, running whatever
	 * happens.
	 */
	class GetPicHandler  implements Runnable  {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>(); 
			params.add(new BasicNameValuePair("RYBH",rybh)); 
			Message message = new Message();
			Bundle bundle = new Bundle(); 
			String url = GetResource.getResource("servicesURL")+"/localPerson/getPersonPic.action";
			byte[] by = OptRequest.doPost(url, params,HjInfoActivity.this);
			if(by != null){
				try{
					// The same bytes are parsed twice: first as Info.Msg to read the success flag,
					// then as Info.SearchPerson to read the photo.
					Info.Msg msg = Info.Msg.parseFrom(by);
					if(msg.getMessage()){
						Info.SearchPerson personInfo = Info.SearchPerson.parseFrom(by);
						bundle.putBoolean("result", true);
						bundle.putByteArray("pic",  personInfo.getPhoto().toByteArray());
				        message.setData(bundle);
				        perpicHandler.sendMessage(message);//执行
					}else{
						bundle.putBoolean("result", false);
				        message.setData(bundle);
				        perpicHandler.sendMessage(message);//执行
					}
				}catch(Exception e){
					bundle.putBoolean("result", false);
			        message.setData(bundle);
			        perpicHandler.sendMessage(message);//执行
				}
			}else{
				bundle.putBoolean("result", false);
		        message.setData(bundle);
		        perpicHandler.sendMessage(message);//执行
			}
		}
    }
	
	/**
	 * 查询人员身份证号码比对内容
	 */
	class GetBdHandler implements Runnable{
		public GetBdHandler(){}
		
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();  
			params.add(new BasicNameValuePair("GMSFHM",sfz)); 
			Message message = new Message();
			Bundle bundle = new Bundle();  
			String url =  GetResource.getResource("servicesURL")+"/xxbd/getXxBd.action";
			byte[] by = OptRequest.doPost(url, params,HjInfoActivity.this);
			if(by != null){
				try{
					Info.Msg msg = Info.Msg.parseFrom(by);//解码
					if (msg.getMessage()) {  //true
						// A false flag is sent as an empty string, not as a failure, so bd_handler
						// shows the no-result message for it.
						bundle.putString("checkValue",msg.getJsons());//数据库比对结果
					} else {
						bundle.putString("checkValue","");
					}
					// result false is kept for transport or parse failures; in that case
					// bd_handler leaves bdView untouched.
					bundle.putBoolean("result", true);
					message.setData(bundle);
				    bd_handler.sendMessage(message);//执行消息
				}catch(Exception e){
					bundle.putBoolean("result", false);
					message.setData(bundle);
				    bd_handler.sendMessage(message);//执行消息
				}
			}else{
				bundle.putBoolean("result", false);
				message.setData(bundle);
			    bd_handler.sendMessage(message);//执行消息
			}
		}
	}
	
	/**
	 * 显示比对结果，有结果时震动提醒
	 */
	Handler bd_handler = new Handler() {
        // Only reached from GetBdHandler, and only after the photo step has finished.
        public void handleMessage(Message msg) {
			boolean result = msg.getData().getBoolean("result");
        	if(result){
	        	bdjg = msg.getData().getString("checkValue");
	        	// Any non-empty server text turns the view red and starts vibration; an empty
	        	// string selects the blue fallback message.
	        	if(bdjg.length() > 0){
	        		bdView.setTextColor(Color.RED);
	        		// Uses the Vibrator pattern format: a 0 ms start delay, then five 500 ms
	        		// pulses separated by 100 ms pauses. The -1 repeat index plays the pattern
	        		// once.
	        		long[] is = {0,500,100,500,100,500,100,500,100,500};
	        		mVibrator.vibrate(is,-1);
	        	}else{
	        		bdView.setTextColor(Color.BLUE);
	        		bdjg = "比对无结果，非重点人员";
	        	}
	        	StringBuffer sb = new StringBuffer();
	        	sb.append(bdjg);
	        	bdView.setText(sb.toString());
        	}
        }
    };
}
