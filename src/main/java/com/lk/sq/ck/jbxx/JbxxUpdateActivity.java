/*
 * Shows one resident's record, passed in as a JSON array in the "jsons" extra, lets the user edit
 * height, occupation, occupation category, identity, workplace and phone, and posts the edits to
 * the server. onCreate binds views and loads the two spinner code tables before initData fills the
 * views, because initData looks up spinner positions in those tables. The photo fetch and the
 * update each run on their own thread and post a Message carrying a "result" boolean to a
 * main-thread Handler. That Handler closes the loading dialog and reports the outcome. Saving is
 * allowed only when the stored "zw" flag is "true" or the record's DJR equals the logged-in
 * "jyid".
 */
package com.lk.sq.ck.jbxx;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员维护  基本信息修改
 * 
 * */
public class JbxxUpdateActivity extends TopBarActivity {
	private Intent intent;
	private String rybh;
	private String sfz;
	/**
	 * Registrant read from the record; it stays "" when no record was parsed, so pdQx can always
	 * call equals on it.
	 */
	private String djr = "";
	/**
	 * Logged-in user's id from the "policeInfo" preferences; null when that key was never stored,
	 * which makes the registrant match in pdQx fail.
	 */
	String djr_ = "";
	private TextView jbinfoView;//基本信息
	private TextView xxinfoView;//详细信息
	private TextView whcdSpn;//文化
	private TextView hyzkSpn;//婚姻
	private TextView byzkSpn;//兵役状况
	private TextView zzmmSpn;//政治面貌
	private TextView zjxySpn;//宗教信仰
	private TextView xxSpn;//血型
	private Spinner zylbSpn;//职业类别
	private Spinner sfSpn;//身份
	/**
	 * zylb holds display labels and zylb_ the matching codes at the same index, with index 0 as
	 * the "请选择" placeholder; sf and sf_ follow the same layout.
	 */
	private String[] zylb;//职业类别
	private String[] zylb_;//职业类别
	private String[] sf;;//身份
	private String[] sf_;//身份
	private Button saveBut;
	private EditText sgText;//身高
	private EditText zyText;//职业
	private EditText fwcsText;//服务处所
	private EditText lxdhText;//联系电话
	private ImageView imgView;
	private ImageButton fhBtn;
	private Bitmap personBitmap;
	private LinearLayout zpxsLay;
	private ProgressBar progressBar;
	SharedPreferences spf;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.update_ry_wh);
		super.setTitle("本社区常住人口维护");
        // fview must run before initData: initData relies on the zylb and sf arrays that setSpin
        // fills, and on the views found here.
        fview();
        initData();
        fh();
        upLoade();
        notEdit();
	}
    private void fview(){
    	spf = getSharedPreferences("policeInfo",Activity.MODE_PRIVATE);
    	djr_=spf.getString("jyid", null);
    	//几个不能修改的信息范围
    	whcdSpn=(TextView)findViewById(R.id.whcdSpn);
    	hyzkSpn=(TextView)findViewById(R.id.hyzkSpn);
    	byzkSpn=(TextView)findViewById(R.id.byzkSpn);
    	zzmmSpn=(TextView)findViewById(R.id.zzmmSpn);
    	zjxySpn=(TextView)findViewById(R.id.zjxySpn);
    	xxSpn=(TextView)findViewById(R.id.xxSpn);
    	zylbSpn=(Spinner)findViewById(R.id.zylbSpn);
    	sfSpn=(Spinner)findViewById(R.id.sfSpn);
    	sgText=(EditText)findViewById(R.id.sgText);
    	zyText=(EditText)findViewById(R.id.zyText);
    	fwcsText=(EditText)findViewById(R.id.fwcsText);
    	lxdhText=(EditText)findViewById(R.id.lxdhText);
    	jbinfoView=(TextView)findViewById(R.id.jbinfoView);
    	xxinfoView=(TextView)findViewById(R.id.xxinfoView);
    	imgView=(ImageView)findViewById(R.id.personpic);
    	fhBtn=(ImageButton)findViewById(R.id.fhBtn);
    	fhBtn.setBackgroundResource(R.drawable.bt_zb_selector);
    	zpxsLay=(LinearLayout)findViewById(R.id.zpxsLay);
    	progressBar=(ProgressBar)findViewById(R.id.progressBar);
    	setSpin(zylbSpn, getResources().getStringArray(R.array.zylb_category),"zylb");
    	setSpin(sfSpn, getResources().getStringArray(R.array.rysf_category),"sf");
    	saveBut=(Button)findViewById(R.id.saveBut);
    	saveBut.setBackgroundResource(R.drawable.bt_yb_selector);
    	// Sizing is done here, before any photo arrives, so the frame already has its final size
    	// when the bitmap is set.
    	getPicSize();
    }
    private void upLoade(){
    	saveBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Permission is checked first; the request starts only when Validate does not
				// report a fast click, so repeated taps do not start extra threads.
				if(pdQx()){
					if (!Validate.isFastClick()){
						ShowLoading(JbxxUpdateActivity.this, "正在更新数据...");
        				// The network call runs off the main thread, and its result returns
        				// through the updateHandler Handler field.
        				Thread updateThread =new Thread(new updateHandler());
        				updateThread.start();
					}
				}else{
					Toast.makeText(JbxxUpdateActivity.this,"不是本人登记信息，无权修改！", Toast.LENGTH_SHORT).show();;
				}
        		
			}
		});
    	
    }
    /**
     * Splits "code=label" entries into code and label arrays, keeps them in the fields named by
     * bj, and shows the labels, placeholder first, in the spinner. An empty or null array leaves
     * the spinner without an adapter.
     */
    private void setSpin(Spinner sp, String[] val,String bj) {
		if (val != null && val.length > 0) {
			List<String[]> ls = getSplitValues(val);
			if(bj.equals("zylb")){
				if(ls.size()>0)
				{
					zylb_=ls.get(0);
					zylb=ls.get(1);
				}
			}else if(bj.equals("sf")){
				if(ls.size()>0)
				{
					sf_=ls.get(0);
					sf=ls.get(1);
				}
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,ls.get(1));
			sp.setAdapter(adapter);
		}
	}
    private void initData(){
    	intent=getIntent();
    	String jsonStr=intent.getStringExtra("jsons");
    	 // A missing or empty extra leaves every view blank and rybh null, and no photo request is
    	 // made.
    	 if(jsonStr!=null&&!jsonStr.equals("")){
		    	 try {
					JSONArray jsons=new JSONArray(jsonStr);
					JSONObject json=jsons.getJSONObject(0);
					// getString throws when RYBH is absent, which jumps to the catch and skips
					// filling the rest, including the photo load; the other keys use optString and
					// fall back to "".
					rybh=json.getString("RYBH");//人员编号
					sfz=json.optString("GMSFHM");//身份证
					djr=json.optString("DJR");
					if(djr==null)
						djr="";
					StringBuffer jbsb=new StringBuffer();
					jbsb.append("姓名：").append(json.optString("XM")).append("\n");
					jbsb.append("性别：").append(json.optString("XB")).append("\n");
					jbsb.append("民族：").append(json.optString("MZ")).append("\n");
					// The ID number is appended without a label, unlike the lines above it.
					jbsb.append( sfz);
					jbinfoView.setText(jbsb.toString());
					//详细信息
					StringBuffer xxsb=new StringBuffer();
					xxsb.append("户籍详址：").append(json.optString("HJDXZ")).append("\n");
					xxsb.append("居住地详址：").append(json.optString("SJJZDXZ"));
					xxinfoView.setText(xxsb.toString());	
					//文化
					whcdSpn.setText(json.optString("WHCD"));
					//婚姻状况
					hyzkSpn.setText(json.optString("HYZK"));
					byzkSpn.setText(json.optString("BYZK"));
					zzmmSpn.setText(json.optString("ZZMM"));
					zjxySpn.setText(json.optString("ZJXY"));
					xxSpn.setText(json.optString("XX"));
					//职业类别  
	    			setSpinner( json.optString("ZYLB"), zylbSpn,zylb,"1");
	    			setSpinner( json.optString("SF"), sfSpn,sf,"1");
					sgText.setText(json.optString("SG"));
					//职业
					zyText.setText(json.optString("ZY"));
					
					fwcsText.setText(json.optString("FWCS"));
					lxdhText.setText(json.optString("LXDH"));
					//获取照片
					ShowLoading(this, "正在加载照片...");
					Thread getPicThread=new Thread(new GetPicHandler());
					getPicThread.start();
				} catch (JSONException e) {
					e.printStackTrace();
				}
	  }
    }
    private void fh(){
    	  fhBtn= (ImageButton) findViewById(R.id.fhBtn);
    	  fhBtn.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				finish();
  			}
  		});
      }
    /**
     * Fits the photo frame to 28% of the screen height and gives the image a width of that height
     * divided by 1.4. On a 1000 px tall screen the frame is 280 px tall and the image 200 px wide.
     */
    private void getPicSize(){
    	//获取屏幕的高度
    	Display display = getWindowManager().getDefaultDisplay();
    	float screenHeight=display.getHeight();
    	float screenS=(float) 0.28;//占屏幕高度比例
    	float picS=(float)1.4;
    	//计算基础结构的高度
    	int baseLayoutHeight=(int) (screenHeight*screenS);
    	//设置父结构布局的大小
    	ViewGroup.LayoutParams mParams = zpxsLay.getLayoutParams();
    	mParams.height=baseLayoutHeight;
    	mParams.width = ViewGroup.LayoutParams.FILL_PARENT;
    	zpxsLay.setLayoutParams(mParams);
    	
    	//计算图片的宽度
    	int imgWidth =(int)(baseLayoutHeight/picS);
    	ViewGroup.LayoutParams imgParams = imgView.getLayoutParams();
    	imgParams.height =ViewGroup.LayoutParams.FILL_PARENT;
    	imgParams.width = imgWidth;
    	imgView.setLayoutParams(imgParams);
    }
    /**
     * Prepends the placeholder pair ("0000", "请选择") and splits each entry at "=". Entries "01=A"
     * and "02=B" give codes ["0000","01","02"] and labels ["请选择","A","B"], so each spinner
     * position is also an index into both arrays.
     */
    public List<String[]> getSplitValues(String[] val) {
		String[] xb = new String[val.length + 1];
		String[] value = new String[val.length + 1];
		List<String[]> list = new ArrayList<String[]>();
		xb[0] = "0000";
		value[0] = "请选择";
		for (int i = 0; i < val.length; i++) {
			String[] spval = val[i].split("=");
			if (spval.length > 0) {
				xb[i+1] = spval[0];
				value[i+1] = spval[1];
			}
		}
		list.add(xb);
		list.add(value);
		return list;
	}
    /**
     * Either accepted flag ("0" or "1") runs the same scan. Every matching index is selected in
     * turn, so the last match wins; with no match, or with an empty value, the spinner stays on
     * the placeholder.
     */
    private void setSpinner(String value,Spinner sp,String[] str,String bs){
   	 if(value!=null&&value.length()>0){
			 if(bs.equals("0")){
				 for (int i = 0; i < (str.length); i++) {
					    if(str[i].equals(value)){
							sp.setSelection(i, true);;
						}
					}
 			 }else if(bs.equals("1")){
 				for (int i = 0; i < str.length; i++) {
					    if(str[i].equals(value)){
							sp.setSelection(i,true);
						}
					}
 			 }
		 }
   }
    /**
     * Marks the fixed fields and the identity spinner as not clickable, so only the remaining
     * inputs are meant for editing.
     */
    private void notEdit(){
    	hyzkSpn.setClickable(false);
    	whcdSpn.setClickable(false);
    	zzmmSpn.setClickable(false);
    	sfSpn.setClickable(false);
    }
  //判断权限
    private boolean pdQx(){
    	SharedPreferences spf = getSharedPreferences("policeInfo", Activity.MODE_APPEND);
    	String zw=spf.getString("zw", null);
        // Writing "true".equals(zw) keeps a null zw from throwing. The registrant check needs the
        // id stored at login to equal the record's DJR exactly.
        if("true".equals(zw)||djr.equals(djr_)){
        	return true;
        }else{
        	return false;
        }
    }
    //获取照片
    class GetPicHandler implements Runnable{
    	@Override
    	public void run(){
        	// The server looks up the photo by the person number alone.
        	List<NameValuePair> params = new ArrayList<NameValuePair>();
        	params.add(new BasicNameValuePair("RYBH",rybh));
        	Message message = new Message();
    		Bundle b = new Bundle();
    		// The timeout is a static field on OptRequest, so it is set again before each request.
    		OptRequest.timeout=30000;
    		byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")+ "/localPerson/getPersonPic.action", params, JbxxUpdateActivity.this);
    		if (by != null) {
				try {
					// 接收服务器返回的对象
					Info.Msg msg = Info.Msg.parseFrom(by);
					if(msg.getMessage()==true){
						Info.SearchPerson personInfo =Info.SearchPerson.parseFrom(by);
						b.putBoolean("result", true);
						b.putByteArray("pic", personInfo.getPhoto().toByteArray());
						message.setData(b);
						perpicHandler.sendMessage(message);
					}else{
						b.putBoolean("result", false);
						message.setData(b);
						perpicHandler.sendMessage(message);
					}
				} catch (Exception e) {
					b.putBoolean("result", false);
					message.setData(b);
					perpicHandler.sendMessage(message);
				}
			} else {
				b.putBoolean("result", false);
				message.setData(b);
				perpicHandler.sendMessage(message);
			}
        	
        }
    }
	//更新
	class updateHandler implements Runnable{
	@Override
	public void run() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("RYBH", rybh));
		params.add(new BasicNameValuePair("SG",sgText.getText().toString()));
		params.add(new BasicNameValuePair("ZY",zyText.getText().toString()));
		// The adapter's item id equals the selected position, so it indexes the code array;
		// leaving the placeholder selected sends "0000".
		params.add(new BasicNameValuePair("ZYLB", zylb_[(int) zylbSpn.getSelectedItemId()]));
		params.add(new BasicNameValuePair("SF", sf_[(int) sfSpn.getSelectedItemId()]));
		params.add(new BasicNameValuePair("FWCS",fwcsText.getText().toString()));
		params.add(new BasicNameValuePair("LXDH",lxdhText.getText().toString()));
		// The operator id and unit code are read from the same preferences that fview opened;
		// either may be null if never stored.
		params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
		params.add(new BasicNameValuePair("CZDW",spf.getString("dwdm", null)));
		OptRequest.timeout = 30000;
		Message message =new Message();
		Bundle b=new Bundle();
		byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")+ "/ryjbxx/updateJbxx.action", params, JbxxUpdateActivity.this);
		if (by != null) {
				try {
					// 接收服务器返回的对象
					Info.Msg msg = Info.Msg.parseFrom(by);
					if(msg.getMessage()==true){
						b.putBoolean("result", true);
        				message.setData(b);
    					// Inside this Runnable, the simple name resolves to the Handler field of
    					// the activity, not to the nested class.
    					updateHandler.sendMessage(message);
					}else{
						b.putBoolean("result", false);
        				message.setData(b);
    					updateHandler.sendMessage(message);
					}
				} catch (Exception e) {
					b.putBoolean("result", false);
    				message.setData(b);
					updateHandler.sendMessage(message);
				}
			} else {
				b.putBoolean("result", false);
				message.setData(b);
				updateHandler.sendMessage(message);
			}
      }
 }
    
    /**
     * The Handler is created while the activity is constructed, so it is bound to the main looper
     * and can safely touch views.
     */
    Handler perpicHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		CloseLoading();
    		// The progress bar is hidden on both outcomes; only a true result replaces the image.
    		progressBar.setVisibility(View.GONE);
    		Boolean net = msg.getData().getBoolean("result");
    		if(net){
    			 byte[] picarray=msg.getData().getByteArray("pic");
    			 personBitmap=OptRequest.Bytes2Bimap(picarray) ;
    			 imgView.setImageBitmap(personBitmap);
    		}else{
    			Toast.makeText(JbxxUpdateActivity.this,"无该人员照片", Toast.LENGTH_SHORT).show();;
    		}
    	}
    };
    Handler updateHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		CloseLoading();
    		Boolean net = msg.getData().getBoolean("result");
    		if(net){   			
    			Toast.makeText(JbxxUpdateActivity.this,"信息修改成功！", Toast.LENGTH_SHORT).show();;
    			// The screen closes only on success; on failure it stays open with the user's
    			// edits, so they can try again.
    			finish();
    		}else{
    			Toast.makeText(JbxxUpdateActivity.this,"修改失败！", Toast.LENGTH_SHORT).show();;
    		}
    	}
    };
}
