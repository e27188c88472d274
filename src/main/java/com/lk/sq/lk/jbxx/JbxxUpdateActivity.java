/*
 * Displays a person's registration summary passed in through the intent, lets the user edit
 * height, phone number and seven coded categories of their mobile-population record, and posts the
 * changes to a web service. initMvp runs fview, initData, upLoade and addSy in that order. fview
 * reads the intent extras and fills the spinners, storing each category's key and label arrays;
 * initData writes the stored values into the views and starts a background photo request. Photos
 * arrive through perpicHandler into picArr, and the zpzs/dqzp pair bounds swiping and the arrow
 * buttons. Saving runs upLkxx on a new thread, which maps each spinner position back to its key
 * and reports a boolean result to updateHandler.
 */
package com.lk.sq.lk.jbxx;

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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lk.R;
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

public class JbxxUpdateActivity extends BaseActivity {
	/**
	 * Record number of the mobile-population entry, read from lkjsons in initData and sent as
	 * LDRKBH on save; it stays null when lkjsons is empty.
	 */
	private String ldrkbh;
    private String rybh;
    /**
     * Touch coordinates: the swipe listener records x1 and y1 on ACTION_DOWN and x2 and y2 on
     * ACTION_UP, then compares them to decide the swipe direction.
     */
    private float x1 = 0;
    private float x2 = 0;
    private float y1 = 0;
    private float y2 = 0;
    /**
     * Set from the length of the photo array in perpicHandler; it stays 0 until photos arrive,
     * which keeps nextPic and swipes from moving.
     */
    private int zpzs = 0;//照片总数
    /**
     * Zero-based index into picArr of the photo on screen; nextPic keeps it below zpzs and backPic
     * keeps it at or above 0.
     */
    private int dqzp = 0;
    private JSONArray picArr = null;
    private ImageView imgView;
    private ImageView imgView_y;//滑动按钮
    private ImageView imgView_z;//滑动按钮
    private Bitmap personBitmap;
    private String[] zzsy;
    /**
     * Each label array (zzsy, zzcs, ...) and its key array with a trailing underscore are filled
     * together by setSpin from getSplitValues, so the same index gives a label and its code;
     * upLkxx relies on this to turn a spinner position into the code it sends.
     */
    private String[] zzsy_;//key
    private Spinner zzsySpn;
    private String[] zzcs;
    private String[] zzcs_;//key
    private Spinner zzcsSpn;
    private String[] hklb;
    private String[] hklb_;//key
    private Spinner hklbSpn;
    private String[] njzsj;
    private String[] njzsj_;//key
    private Spinner njzsjSpn;
    private String[] jzfs;
    private String[] jzfs_;//key
    private Spinner jzfsSpn;
    private String[] ldqy;
    private String[] ldqy_;//key
    private Spinner ldqySpn;
    private String[] hkszd;
    private String[] hkszd_;//key
    private Spinner hkszdSpn;
    private EditText sgText;//身高
    private EditText lxdhText;//联系电话
    private String sfz;
    private TextView xxinfoView;
    /**
     * Person JSON array and mobile-population JSON object taken from the intent extras "jsons" and
     * "lkjsons"; initData parses both.
     */
    private String jsons;
    private String lkjsons;
    private TextView saveBut;
    
	@Override
	protected int getStatusBarColor() {
		return STATUS_BLUE;
	}
	
	@Override
	protected void initMvp() {
		// fview must run before initData, because initData reads the intent strings and label
		// arrays that fview stores and writes into the views fview looks up; upLoade only wires
		// the save button, and addSy paints the watermark.
		setContentView(R.layout.update_ldry_wh);
		TextView title=(TextView) findViewById(R.id.tv_title);
		title.setText("流动人员信息维护");
		View titleParent=(View) title.getParent();
		titleParent.setBackgroundColor(STATUS_BLUE);
        fview();
        initData();
        upLoade();
        addSy();
	}
	
	private void addSy(){
		// Watermark lines are the "user_account" and "jyxm" values from the "policeInfo"
		// preferences plus the current time in yyyyMMddHHmm form; either preference may be null if
		// it was never stored.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
		List<String> syList=new ArrayList<String>();
    	SharedPreferences localSharedPreferences = this.getSharedPreferences("policeInfo",MODE_PRIVATE);
    	syList.add(localSharedPreferences.getString("user_account", null));
    	syList.add(localSharedPreferences.getString("jyxm", null));
    	syList.add(formatter.format(new Date()));
    	LinearLayout vg=(LinearLayout) this.findViewById(R.id.syLayout);
    	WaterMarkBg waterMarkBg=new WaterMarkBg(this, syList, -30, 13);
		vg.setBackground(waterMarkBg);
	}
	
    private void fview(){
        this.rybh =this.getIntent().getStringExtra("rybh");
        this.jsons=this.getIntent().getStringExtra("jsons");
        this.lkjsons=this.getIntent().getStringExtra("lkjsons");
        this.imgView=(ImageView) findViewById(R.id.imgView);
        this.imgView_z=(ImageView) findViewById(R.id.image_z);
        this.imgView_y=(ImageView) findViewById(R.id.image_y);
        // The arrows stay hidden until perpicHandler finds more than one photo.
        imgView_z.setVisibility(View.GONE);
        imgView_y.setVisibility(View.GONE);
        ((TextView)this.findViewById(R.id.bdView)).setVisibility(View.GONE);
        ((TextView)this.findViewById(R.id.glshbjbtn)).setVisibility(View.GONE);
        zzsySpn=(Spinner) findViewById(R.id.zzsySpn);
        zzcsSpn=(Spinner) findViewById(R.id.zzcsSpn);
        hklbSpn=(Spinner) findViewById(R.id.hklbSpn);
        njzsjSpn=(Spinner) findViewById(R.id.jzsjSpn);
        jzfsSpn=(Spinner) findViewById(R.id.jzfsSpn);
        ldqySpn=(Spinner) findViewById(R.id.ldqySpn);
        hkszdSpn=(Spinner) findViewById(R.id.hkszdSpn);
        sgText=(EditText) findViewById(R.id.sgText);
        lxdhText=(EditText) findViewById(R.id.lxdhText);
        xxinfoView=(TextView) findViewById(R.id.xxinfoView);        
        // Each setSpin call both fills the spinner and stores that category's key and label
        // arrays; the jzfs spinner is loaded from zzlx_category and the hkszd spinner from
        // hksdzlx_category.
        this.setSpin(zzsySpn, this.getResources().getStringArray(R.array.zzsy_category),"zzsy");
        this.setSpin(zzcsSpn, this.getResources().getStringArray(R.array.zzcs_category),"zzcs");
        this.setSpin(hklbSpn, this.getResources().getStringArray(R.array.hklb_category),"hklb");
        this.setSpin(njzsjSpn, this.getResources().getStringArray(R.array.njzsj_category),"njzsj");
        this.setSpin(jzfsSpn, this.getResources().getStringArray(R.array.zzlx_category),"jzfs");
        this.setSpin(ldqySpn, this.getResources().getStringArray(R.array.ldqy_category),"ldqy");
        this.setSpin(hkszdSpn, this.getResources().getStringArray(R.array.hksdzlx_category),"hkszd");       
        this.saveBut=(TextView) this.findViewById(R.id.saveBut);
        // Swipes on the photo and taps on the two arrows both move dqzp: imgView_y goes forward
        // and imgView_z goes back.
        this.imgView.setOnTouchListener(new viewPageOnTouchListener());
        this.imgView_y.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				nextPic();
			}
		});
        this.imgView_z.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				backPic();
			}
		});
    }
    
    private void upLoade(){
    	// Saving shows the loading dialog on the UI thread and runs the upload on a new thread;
    	// updateHandler closes the dialog when the result comes back.
    	this.saveBut.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				JbxxUpdateActivity.this.createLoadingDialog();
        		JbxxUpdateActivity.upLkxx upLkxx=new upLkxx();
        		new Thread(upLkxx).start();				
			}
		});
    }
    
    /**
     * Splits "key=label" entries with getSplitValues, keeps the key array (index 0) and label
     * array (index 1) in the fields chosen by flag, and shows the labels in the spinner. An
     * unknown flag still fills the spinner but stores nothing, and a null or empty resource array
     * leaves the spinner without an adapter.
     */
    private void setSpin(Spinner spn,String[] keys,String flag){
    	if(keys!=null&&keys.length>0){
    		List<String[]> list=this.getSplitValues(keys);
    		if(flag.equals("zzsy")){
    			if(list.size()>0){
    				this.zzsy_=list.get(0);
    				this.zzsy=list.get(1);
    			}
    		}else if(flag.equals("zzcs")){
    			if(list.size()>0){
    				this.zzcs_=list.get(0);
    				this.zzcs=list.get(1);
    			}
    		}else if(flag.equals("hklb")){
    			if(list.size()>0){
    				this.hklb_=list.get(0);
    				this.hklb=list.get(1);
    			}
    		}else if(flag.equals("njzsj")){
    			if(list.size()>0){
    				this.njzsj_=list.get(0);
    				this.njzsj=list.get(1);
    			}
    		}else if(flag.equals("jzfs")){
    			if(list.size()>0){
    				this.jzfs_=list.get(0);
    				this.jzfs=list.get(1);
    			}
    		}else if(flag.equals("ldqy")){
    			if(list.size()>0){
    				this.ldqy_=list.get(0);
    				this.ldqy=list.get(1);
    			}
    		}else if(flag.equals("hkszd")){
    			if(list.size()>0){
    				this.hkszd_=list.get(0);
    				this.hkszd=list.get(1);
    			}
    		}
    		// Position 0 of the adapter is the "请选择" placeholder, so spinner positions line up
    		// with the stored key arrays.
    		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, list.get(1));
    		spn.setAdapter(adapter);
    	}
    }
    
    /**
     * Builds the read-only summary from the first object of the jsons array, then, if lkjsons is
     * present, fills height, phone and the seven spinners, and finally starts the photo request.
     * If jsons is null or empty nothing runs; a JSONException from any required key skips
     * everything after it, including the photo request.
     */
    private void initData(){
        if(this.jsons!=null&&!this.jsons.equals("")){
        try {
	            JSONArray array=new JSONArray(this.jsons);
	            JSONObject object=array.getJSONObject(0);
	            // org.json's getString throws for a missing key, so every field read here is
	            // required and a missing one lands in the catch below.
	            this.sfz=object.getString("GMSFHM");
	            StringBuffer sb=new StringBuffer();
	            sb.append("姓名：").append(object.getString("XM")).append("\n");
	            sb.append("性别：").append(object.getString("XB")).append("\t\t");
	            sb.append("民族：").append(object.getString("MZ")).append("\n");
	            sb.append("身份证号：").append(this.sfz).append("\n");
	            // Region codes are turned into names through xzqh.properties, and Validate.isNull
	            // wraps each result before it is appended.
	            sb.append("户籍区划：").append(Validate.isNull(GetResource.getResource("person/", "xzqh.properties", object.getString("HJDSSXQ")))).append("\n");
	            sb.append("户籍详址：").append(object.getString("HJDXZ")).append("\n");
	            sb.append("现住地区划：").append(Validate.isNull(GetResource.getResource("person/", "xzqh.properties", object.getString("SJJZDSSXQ")))).append("\n");
	            sb.append("现住地详址：").append(Validate.isNull(object.getString("SJJZDXZ"))).append("\n");
	            sb.append("文化程度：").append(Validate.isNull(object.getString("WHCD"))).append("\t\t");
	            sb.append("婚姻状况：").append(Validate.isNull(object.getString("HYZK"))).append("\n");
	            sb.append("兵役状况：").append(Validate.isNull(object.getString("BYZK"))).append("\t\t");
	            sb.append("政治面貌：").append(Validate.isNull(object.getString("ZZMM"))).append("\n");
	            sb.append("宗教信仰：").append(Validate.isNull(object.getString("ZJXY"))).append("\t\t");
	            sb.append("血型：").append(Validate.isNull(object.getString("XX")));
	            this.xxinfoView.setText(sb.toString());
            
            if(this.lkjsons!=null&&!this.lkjsons.equals("")){
	            JSONObject obj=new JSONObject(this.lkjsons);
	            this.ldrkbh=obj.getString("LDRKBH");
	            this.sgText.setText(obj.getString("SG"));
	            this.lxdhText.setText(obj.getString("LXDH"));
	            // Stored values are codes; each is looked up in its properties file to get the
	            // label text, which setSpinner then matches against the label array. An empty code
	            // skips the lookup, and setSpinner ignores empty values, so that spinner stays on
	            // the placeholder.
	            if(obj.getString("JZSY")!=null&&!obj.getString("JZSY").equals("")){
		            String jzsy=GetResource.getResource("ldrk/", "jzsy.properties", obj.getString("JZSY"));
		            this.setSpinner(jzsy, this.zzsySpn, this.zzsy, "1");
	            }else{
	            	this.setSpinner(obj.getString("JZSY"), this.zzsySpn, this.zzsy, "1");
	            }
	            if(obj.getString("JZCS")!=null&&!obj.getString("JZCS").equals("")){
		            String jzcs=GetResource.getResource("ldrk/", "jzcs.properties", obj.getString("JZCS"));
		            this.setSpinner(jzcs, this.zzcsSpn, this.zzcs, "1");
	            }else{
	            	this.setSpinner(obj.getString("JZCS"), this.zzcsSpn, this.zzsy, "1");
	            }
	            if(obj.getString("YHKLB")!=null&&!obj.getString("YHKLB").equals("")){
		            String yhklb=GetResource.getResource("ldrk/", "hklb.properties", obj.getString("YHKLB"));
		            this.setSpinner(yhklb, this.hklbSpn, this.hklb, "1");
	            }else{
	            	this.setSpinner(obj.getString("YHKLB"), this.hklbSpn, this.hklb, "1");
	            }
	            if(obj.getString("NJZSJ")!=null&&!obj.getString("NJZSJ").equals("")){
		            String njzsj=GetResource.getResource("ldrk/", "njzsj.properties", obj.getString("NJZSJ"));
		            this.setSpinner(njzsj, this.njzsjSpn, this.njzsj, "1");
	            }else{
	            	this.setSpinner(obj.getString("NJZSJ"), this.njzsjSpn, this.njzsj, "1");
	            }
	            if(obj.getString("JZFS")!=null&&!obj.getString("JZFS").equals("")){
		            String jzfs=GetResource.getResource("ldrk/", "jzfs.properties", obj.getString("JZFS"));
		            this.setSpinner(jzfs, this.jzfsSpn, this.jzfs, "1");
	            }else{
	            	this.setSpinner(obj.getString("JZFS"), this.jzfsSpn, this.jzfs, "1");
	            }
	            if(obj.getString("LRFW")!=null&&!obj.getString("LRFW").equals("")){
		            String ldqy=GetResource.getResource("ldrk/", "ldqy.properties", obj.getString("LRFW"));
		            this.setSpinner(ldqy, this.ldqySpn, this.ldqy, "1");
	            }else{
	            	this.setSpinner(obj.getString("LRFW"), this.ldqySpn, this.ldqy, "1");
	            }
	            if(obj.getString("HKSZDLX")!=null&&!obj.getString("HKSZDLX").equals("")){
		            // The looked-up text comes from yhklb.properties, and a position is selected
		            // only where that text equals one of the hkszd labels exactly.
		            String hkszdlx=GetResource.getResource("ldrk/", "yhklb.properties", obj.getString("HKSZDLX"));
		            this.setSpinner(hkszdlx, this.hkszdSpn, this.hkszd, "1");
	            }else{
	            	this.setSpinner(obj.getString("HKSZDLX"), this.hkszdSpn, this.hkszd, "1");
	            }   

            }
            // The dialog opened here is closed by perpicHandler once GetPicHandler reports back,
            // whether or not photos were found.
            this.createLoadingDialog(false);
            GetPicHandler handler=new GetPicHandler();
            new Thread(handler).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        }
    }
    /**
     * 分离值
     */
    public List<String[]> getSplitValues(String[] vs){
		// Both arrays are one longer than the input so slot 0 can hold the placeholder key "0000"
		// and label "请选择". For example, {"01=foo","02=bar"} yields keys {"0000","01","02"} and
		// labels {"请选择","foo","bar"}.
		String[] ks=new String[vs.length+1];
		String[] vls=new String[vs.length+1];
		List<String[]> list=new ArrayList<String[]>();
		ks[0]="0000";
		vls[0]="请选择";
		for (int i = 0; i < vs.length; i++) {
			// Entry i of vs is split on "=" and lands in slot i+1 of both arrays.
			String[] kv=vs[i].split("=");
			if(kv.length>0){
				ks[i+1]=kv[0];
				vls[i+1]=kv[1];
			}	
		}
		list.add(ks);
		list.add(vls);
		return list;
	}
    
    /**
     * Selects the position whose label equals val exactly; flags "0" and "1" run the same search.
     * Every matching position is selected in turn, so with duplicate labels the last one wins, and
     * no match leaves the selection unchanged.
     */
    private void setSpinner(String val,Spinner spn,String[] list,String flag){
    	if(val!=null&&val.length()>0){
    		if(flag.equals("0")){
	    		for (int i = 0; i < list.length; i++) {
	    			if (list[i].equals(val)) {
	    				spn.setSelection(i, true);
	    			}
	    		}
    		}else if(flag.equals("1")){
	    		for (int i = 0; i < list.length; i++) {
	    			if (list[i].equals(val)) {
	    				spn.setSelection(i, true);
	    			}
	    		}
    		}
    	}
    }
    
    private void nextPic(){
		// Moves forward only while a later photo exists. For example, with zpzs 3 and dqzp 1 it
		// moves to 2, then switches the right arrow to z_h because no photo follows.
		if (this.zpzs > (this.dqzp + 1)) {
			this.dqzp=this.dqzp+1;
			if(this.zpzs > (this.dqzp + 1)){
				this.imgView_z.setImageResource(R.drawable.y);
				this.imgView_y.setImageResource(R.drawable.z);
			}else{
				this.imgView_z.setImageResource(R.drawable.y);
				this.imgView_y.setImageResource(R.drawable.z_h);
			}
			try {
				String zp=this.picArr.getJSONObject(this.dqzp).get("ZP").toString();
				// The ZP field holds Base64 text, decoded with flag 0 (Base64.DEFAULT) into bytes
				// for the bitmap.
				byte[] bdata = Base64.decode(zp, 0);
				this.personBitmap = OptRequest.Bytes2Bimap(bdata);
				this.imgView.setImageBitmap(this.personBitmap);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
    }
    
    private void backPic(){
		// Mirror of nextPic: it steps back while dqzp is above 0 and switches the left arrow to
		// y_h on reaching the first photo.
		if (this.dqzp > 0) {
			this.dqzp=this.dqzp-1;
			if(this.dqzp > 0 ){
				this.imgView_z.setImageResource(R.drawable.y);
				this.imgView_y.setImageResource(R.drawable.z);
			}else{
				this.imgView_z.setImageResource(R.drawable.y_h);
				this.imgView_y.setImageResource(R.drawable.z);
			}
			try {
				String zp=this.picArr.getJSONObject(this.dqzp).get("ZP").toString();
				byte[] bdata = Base64.decode(zp, 0);
				this.personBitmap = OptRequest.Bytes2Bimap(bdata);
				this.imgView.setImageBitmap(this.personBitmap);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
    }
    /**
     * 滑动照片
     */ 
    class viewPageOnTouchListener implements View.OnTouchListener {
        /**
         * Returning true keeps the view receiving the gesture's events through ACTION_UP.
         */
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                y1 = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                x2 = event.getX();
                y2 = event.getY();
                //设置灵敏度
                if (x1 - x2 > 50 && (y2 - y1  < 50 &&  y1 - y2 <  50)) {
    				if (zpzs > (dqzp + 1)) {
    					dqzp=dqzp+1;
    					if(zpzs > (dqzp + 1)){
    						imgView_z.setImageResource(R.drawable.y);
    						imgView_y.setImageResource(R.drawable.z);
    					}else{
    						imgView_z.setImageResource(R.drawable.y);
    						imgView_y.setImageResource(R.drawable.z_h);
    					}
    					try {
    						String zp=picArr.getJSONObject(dqzp).get("ZP").toString();
    						byte[] bdata = Base64.decode(zp, 0);
    						personBitmap = OptRequest.Bytes2Bimap(bdata);
    						imgView.setImageBitmap(personBitmap);
    					} catch (JSONException e) {
    						e.printStackTrace();
    					} 
    				}
                } else if (x2 - x1 > 50 && (y2 - y1  < 50 &&  y1 - y2 <  50)) {
    				if (dqzp > 0) {
    					dqzp=dqzp-1;
    					if(dqzp > 0 ){
    						imgView_z.setImageResource(R.drawable.y);
    						imgView_y.setImageResource(R.drawable.z);
    					}else{
    						imgView_z.setImageResource(R.drawable.y_h);
    						imgView_y.setImageResource(R.drawable.z);
    					}
    					try {
    						String zp=picArr.getJSONObject(dqzp).get("ZP").toString();
    						byte[] bdata = Base64.decode(zp, 0);
    						personBitmap = OptRequest.Bytes2Bimap(bdata);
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
            return true;
        }
    }

    class upLkxx implements Runnable {
        @Override
        public void run() {
        	// Each spinner's selected item id, which for an ArrayAdapter equals its position,
        	// indexes that category's key array, so an untouched spinner sends "0000"; CZR and
        	// CZDW come from the stored "jyid" and "dwdm" preferences.
        	List<BasicNameValuePair> params= new ArrayList<BasicNameValuePair>();
        	SharedPreferences localSharedPreferences = JbxxUpdateActivity.this.getSharedPreferences("policeInfo",Context.MODE_APPEND);
        	params.add(new BasicNameValuePair("LDRKBH",JbxxUpdateActivity.this.ldrkbh));
			params.add(new BasicNameValuePair("RYBH",JbxxUpdateActivity.this.rybh));
        	params.add(new BasicNameValuePair("SG",JbxxUpdateActivity.this.sgText.getText().toString()));
        	params.add(new BasicNameValuePair("LXDH",JbxxUpdateActivity.this.lxdhText.getText().toString()));
        	params.add(new BasicNameValuePair("JZSY",JbxxUpdateActivity.this.zzsy_[(int)JbxxUpdateActivity.this.zzsySpn.getSelectedItemId()]));
        	params.add(new BasicNameValuePair("JZCS",JbxxUpdateActivity.this.zzcs_[(int)JbxxUpdateActivity.this.zzcsSpn.getSelectedItemId()]));
        	params.add(new BasicNameValuePair("YHKLB",JbxxUpdateActivity.this.hklb_[(int)JbxxUpdateActivity.this.hklbSpn.getSelectedItemId()]));
        	params.add(new BasicNameValuePair("NJZSJ",JbxxUpdateActivity.this.njzsj_[(int)JbxxUpdateActivity.this.njzsjSpn.getSelectedItemId()]));
        	params.add(new BasicNameValuePair("JZFS",JbxxUpdateActivity.this.jzfs_[(int)JbxxUpdateActivity.this.jzfsSpn.getSelectedItemId()]));
        	params.add(new BasicNameValuePair("LRFW",JbxxUpdateActivity.this.ldqy_[(int)JbxxUpdateActivity.this.ldqySpn.getSelectedItemId()]));
        	params.add(new BasicNameValuePair("HKSZDLX",JbxxUpdateActivity.this.hkszd_[(int)JbxxUpdateActivity.this.hkszdSpn.getSelectedItemId()]));
        	params.add(new BasicNameValuePair("CZR",localSharedPreferences.getString("jyid", null)));
        	params.add(new BasicNameValuePair("CZDW",localSharedPreferences.getString("dwdm", null)));
		    Message message = new Message();
		    Bundle data=new Bundle();
		    // A null reply, a parse failure or a false message all end as result false, and every
		    // path sends exactly one message to updateHandler.
		    byte[] b=OptRequest.doPost(GetResource.getResource("servicesURL")+"/lk/upLkxx.action",params,JbxxUpdateActivity.this);
		    if(b!=null){
				 try {
					 Info.Msg msg=Info.Msg.parseFrom(b);
					 if(msg.getMessage()){
						 data.putBoolean("result", true);
						 message.setData(data);
						 JbxxUpdateActivity.this.updateHandler.sendMessage(message);
					 }else{
						 data.putBoolean("result", false);
						 message.setData(data);
						 JbxxUpdateActivity.this.updateHandler.sendMessage(message);
					 }
				 } catch (Exception e) {
					data.putBoolean("result", false);
					message.setData(data);
					JbxxUpdateActivity.this.updateHandler.sendMessage(message);
				 }
		    }else{
				 data.putBoolean("result", false);
				 message.setData(data);
				 JbxxUpdateActivity.this.updateHandler.sendMessage(message);
		    }
        }
    }
    
    Handler updateHandler=new Handler(){
       	 public void handleMessage(Message msg) {
	            // On success it toasts and finishes the activity, returning the user to the
	            // previous screen; on failure the form stays open for another try.
	            JbxxUpdateActivity.this.closeLoadingDialog();
	            Bundle data = msg.getData();
	            Boolean result = data.getBoolean("result");
	            if(result){
	            	 IToast.toast("信息修改成功！");
	            	 JbxxUpdateActivity.this.finish();
	            }else{
	            	IToast.toast("修改失败！");
	            }
       	 }
    };
    
    class GetPicHandler implements Runnable {
        @Override
        public void run() {
        	List<BasicNameValuePair> params= new ArrayList<BasicNameValuePair>();
			// Requests the photo list for rybh; on success the photo JSON string goes to
			// perpicHandler under "jsons".
			params.add(new BasicNameValuePair("RYBH",JbxxUpdateActivity.this.rybh));
		    Message message = new Message();
		    Bundle data=new Bundle();
		    byte[] b=OptRequest.doPost(GetResource.getResource("servicesURL") + "/localPerson/searchPicList.action",params,JbxxUpdateActivity.this);
		    if(b!=null){
				 try {
					 Info.Msg msg=Info.Msg.parseFrom(b);
					 if(msg.getMessage()){
						 Info.SearchPerson.parseFrom(b);
						 data.putBoolean("result", true);
						 data.putString("jsons", msg.getJsons());
						 message.setData(data);
						 JbxxUpdateActivity.this.perpicHandler.sendMessage(message);
					 }else{
						 data.putBoolean("result", false);
						 message.setData(data);
						 JbxxUpdateActivity.this.perpicHandler.sendMessage(message);
					 }
				 } catch (Exception e) {
					data.putBoolean("result", false);
					message.setData(data);
					JbxxUpdateActivity.this.perpicHandler.sendMessage(message);
				 }
		    }else{
				 data.putBoolean("result", false);
				 message.setData(data);
				 JbxxUpdateActivity.this.perpicHandler.sendMessage(message);
		    }
        }
    }
    
    Handler perpicHandler=new Handler(){
       	 public void handleMessage(Message msg) {
    		 // Stores the photo array, shows the first photo, and reveals the arrows only when
    		 // there is more than one. With a single photo the arrows get y_h and z but stay
    		 // hidden; an empty array makes getJSONObject(0) throw, which is caught, so no image
    		 // is shown.
    		 JbxxUpdateActivity.this.closeLoadingDialog();
	            Bundle data = msg.getData();
	            Boolean result = data.getBoolean("result");
	            if(result){
		 			try {
		 				JbxxUpdateActivity.this.picArr=new JSONArray(data.getString("jsons"));
		 				JbxxUpdateActivity.this.zpzs=picArr.length();
		 				String zp_sj=JbxxUpdateActivity.this.picArr.getJSONObject(0).get("ZP").toString();
		 				byte[] bdata = Base64.decode(zp_sj, 0);
		 				JbxxUpdateActivity.this.personBitmap = OptRequest.Bytes2Bimap(bdata);
		 				JbxxUpdateActivity.this.imgView.setImageBitmap(JbxxUpdateActivity.this.personBitmap); 
		 				if(JbxxUpdateActivity.this.zpzs>1){
		 					imgView_z.setVisibility(View.VISIBLE);
		 					imgView_y.setVisibility(View.VISIBLE);
		 				}else{
		 					JbxxUpdateActivity.this.imgView_z.setImageResource(R.drawable.y_h);
		 					JbxxUpdateActivity.this.imgView_y.setImageResource(R.drawable.z);
		 				}
		 			} catch (JSONException e) {
		 				e.printStackTrace();
		 			}
	            }else{                                  
	            	IToast.toast("无该人员照片");
	            }
  	 }
    };
}
