/*
 * Builds a form for submitting an application for one person, using the person number and JSON
 * record passed in the launching Intent. fview binds views and fills the spinners from
 * "code=label" resource arrays, initData shows a summary of the record and loads the person's
 * stored photos on a worker thread, and perpicHandler shows them on the main thread. The user can
 * swipe or tap arrows through those photos, or replace the photo with a camera shot or a gallery
 * image that goes through CropImageActivity first. Saving runs upLkxx on a worker thread, which
 * posts the fields, the chosen codes and one photo, then reports through updateHandler. imgBZ and
 * dqzp together decide which photo is sent.
 */
package com.lk.sq.jzzgl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jacp.crop.CropImageActivity;
import com.lk.R;
import com.lk.ui.dialog.CustomDialog;
import com.lk.util.GetResource;
import com.lk.util.MyBase64;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import edition.framwork.utils.BitmapUtils;
import edition.lkapp.common.view.BaseActivity;

import info.Info;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JzzAddActivity extends BaseActivity {
	/**
	 * Request code for the gallery pick; its result is passed on to the crop screen rather than
	 * shown directly.
	 */
	private static final int FLAG_CHOOSE = 4;
	/**
	 * Request code for the crop screen, whose result carries the cropped file path under the
	 * "path" extra.
	 */
	private static final int FLAG_HANDLEBACK = 2;

	private TextView glshbjbtn,saveBut,xxinfoView;
	private ImageView imgView,imgView_y,imgView_z;
	private EditText lxdhText;
	
	/**
	 * Filled by initData from the JSON record and sent unchanged by upLkxx; they stay null if the
	 * record is missing or a key is absent before them.
	 */
	private String sfz,xm,xb,csrq,hjqh,hjxz,mz,sjjzdqh,sjjzz,qlrrq,yhklb;
	/**
	 * Arrays ending in "_" hold the codes and are read by upLkxx at the spinner's position; the
	 * plain ones hold the shown labels.
	 */
	private String[] sqlx,yxqlx,jzsy,jzfs,jzcs,hkszdlx_,slfs_,zzdcxfl_;
	private String[] sqlx_,yxqlx_,jzsy_,jzcs_,jzfs_,sqly_;
	private Spinner sqlxSpn,yxqlxSpn,jzsySpn,jzcsSpn,jzfsSpn,sqlySpn,hkszdlxSpn,slfsSpn,zzdcxflSpn;
	private String rybh,jsons;
	
	/**
	 * The camera writes its image to this file, and upLkxx reads it back when imgBZ is "pz".
	 */
	private String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jzzzp.jpg";
	private boolean pz = false;
	private Bitmap personBitmap;
	/**
	 * File returned by the crop screen; sent when imgBZ is "xz".
	 */
	private String xzImgPath = "";
	private String imgBZ = "";		// photo source: pz (camera), xz (picked), otherwise the loaded photo
	private float x1 = 0; 			// touch-down position
	private float x2 = 0; 
	private float y1 = 0; 			// touch-up position
	private float y2 = 0; 
	private int zpzs = 0;			// number of loaded photos
	private int dqzp = 0;			// index of the photo shown
	/**
	 * Array of objects, each with a Base64 photo under "ZP"; null until perpicHandler parses the
	 * server reply.
	 */
	private JSONArray picArr = null;

	@Override
	protected int getStatusBarColor() {
		return STATUS_BLUE;
	}

	@Override
	protected void initMvp() {
		setContentView(R.layout.add_jzz_sq);

		TextView mTitle  = ((TextView)findViewById(R.id.tv_title));
		mTitle.setText("\u5c45\u4f4f\u8bc1\u7533\u8bf7");
		((View)mTitle.getParent()).setBackgroundColor(STATUS_BLUE);

		// fview must run first: initData writes into lxdhText and xxinfoView, and upLoade attaches
		// to saveBut, all bound in fview.
		fview();
		initData();
		upLoade();
		addSy();
	}

	/**
	 * Draws a watermark of the account, the stored name and the current time to the minute (12
	 * digits) behind the form.
	 */
	private void addSy() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		List<String> text = new ArrayList<String>();
		SharedPreferences sp = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
		// A missing key gives a null entry in the watermark text list.
		text.add(sp.getString("user_account",null));
		text.add(sp.getString("jyxm",null));
		text.add(sdf.format(new Date()));
		LinearLayout layout = ((LinearLayout)(findViewById(R.id.syLayout)));
		layout.setBackground(new WaterMarkBg(JzzAddActivity.this, text,-30, 13));
	}

	/**
	 * Reads the Intent extras, binds the views, fills every spinner and wires the photo listeners.
	 */
	private void fview(){
		Intent intent = getIntent();
		rybh = intent.getStringExtra("rybh");
		jsons = intent.getStringExtra("jsons");
		
		imgView = (ImageView)findViewById(R.id.imgView);
		imgView_z = (ImageView)findViewById(R.id.image_z);
		imgView_y = (ImageView)findViewById(R.id.image_y);
		// The arrows stay hidden until perpicHandler finds more than one photo.
		imgView_z.setVisibility(View.GONE);
		imgView_y.setVisibility(View.GONE);
		glshbjbtn = (TextView)findViewById(R.id.glshbjbtn); 
		glshbjbtn.setText("\u70b9\u51fb\u4ece\u65b0\u62cd\u7167");
		
		sqlxSpn = (Spinner)findViewById(R.id.sqlxSpn); 
		yxqlxSpn = (Spinner)findViewById(R.id.yxqlxSpn); 
		jzsySpn = (Spinner)findViewById(R.id.jzsySpn); 
		jzcsSpn = (Spinner)findViewById(R.id.jzcsSpn);
		jzfsSpn = (Spinner)findViewById(R.id.jzfsSpn);
		zzdcxflSpn = (Spinner)findViewById(R.id.zzdcxflSpn);
		hkszdlxSpn = (Spinner)findViewById(R.id.hkszdlxSpn);
		slfsSpn = (Spinner)findViewById(R.id.slfsSpn);
		sqlySpn = (Spinner)findViewById(R.id.sqlySpn); 
		lxdhText = (EditText)findViewById(R.id.lxdhText);
		xxinfoView = (TextView)findViewById(R.id.xxinfoView);
		// Each call also stores the codes for its spinner; the third argument picks which fields
		// receive them.
		setSpin(sqlxSpn,getResources().getStringArray(R.array.jzz_sqlx_category),"sqlx");
		setSpin(yxqlxSpn,getResources().getStringArray(R.array.jzz_yxqlx),"yxqlx");
		setSpin(jzsySpn,getResources().getStringArray(R.array.zzsy_category),"jzsy");
		setSpin(jzcsSpn,getResources().getStringArray(R.array.jzcs_date),"jzcs");
		setSpin(jzfsSpn,getResources().getStringArray(R.array.zzlx_category),"jzfs");
		setSpin(zzdcxflSpn,getResources().getStringArray(R.array.zzdcxfl_category),"zzdcxfl");
		setSpin(hkszdlxSpn,getResources().getStringArray(R.array.hksdzlx_category),"hkszdlx");
		setSpin(slfsSpn,getResources().getStringArray(R.array.jzz_slfs_category),"slfs");
		setSpin(sqlySpn,getResources().getStringArray(R.array.jzz_sqly_category),"sqly");
		
		saveBut = (TextView)findViewById(R.id.saveBut);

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
		// Opens a dialog offering either the camera or the image picker.
		glshbjbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CustomDialog.Builder builder = new CustomDialog.Builder(JzzAddActivity.this);
				builder.setMessage("\u9009\u62e9\u83b7\u53d6\u7167\u7247\u65b9\u5f0f");
				builder.setTitle("\u63d0\u793a");
				builder.setPositiveButton("\u73b0\u573a\u62cd\u7167", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// With EXTRA_OUTPUT set the camera writes to imgPath and the returned
						// Intent may be null, so the request-code-1 branch reads the file instead
						// of the data.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(new File(imgPath)));
						startActivityForResult(intent, 1);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("\u9009\u62e9\u56fe\u7247",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent i = new Intent();
								i.setAction(Intent.ACTION_PICK);
								i.setType("image/*");
								startActivityForResult(i, FLAG_CHOOSE);
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_CANCELED means the camera, picker or crop screen was left without a result, so
		// the shown photo and imgBZ stay as they were.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		// Runs before the resultCode check below and never touches data, so it works even when the
		// camera returns no Intent.
		if (requestCode == 1) {  // photo taken with the camera
			try {
				BitmapUtils bu = new BitmapUtils();  
				bu.overrideImage(imgPath);
				imgView.setImageBitmap(BitmapFactory.decodeFile(imgPath));
				pz = true;
				imgBZ = "pz";
			} catch (Exception e) {
				IToast.toast("\u62cd\u7167\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5\uff01");
			}
		}
		// -1 is RESULT_OK; the crop and pick results both need the returned Intent.
		if (resultCode == -1 && data != null) {
			switch (requestCode) {
				// The arrows are hidden, but a swipe still changes the photo and resets imgBZ, so
				// the cropped file is then no longer sent.
				case FLAG_HANDLEBACK:
					xzImgPath = data.getStringExtra("path");
					imgView.setImageBitmap(BitmapFactory.decodeFile(xzImgPath));
					pz = true;
					imgBZ = "xz";
					imgView_z.setVisibility(View.GONE);
					imgView_y.setVisibility(View.GONE);
					break;
				// A URI with an authority is resolved to a file path through the MediaStore DATA
				// column; otherwise its path is used directly. Either way the crop screen is
				// started and its result returns as FLAG_HANDLEBACK.
				case FLAG_CHOOSE:
					Uri uri = data.getData();
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = getContentResolver().query(uri, new String[] {android.provider.MediaStore.Images.Media.DATA }, null, null, null);
						if (null == cursor) {
							IToast.toast(R.string.no_found);
							return;
						}
						// An empty cursor and a missing column are both treated as "not found" and
						// no crop is started.
						if (!cursor.moveToFirst()
								|| cursor.getColumnIndex(android.provider.MediaStore.Images.Media.DATA) < 0) {
							cursor.close();
							IToast.toast(R.string.no_found);
							return;
						}
						String path = cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Images.Media.DATA));
						cursor.close();
						Intent intent = new Intent(this, CropImageActivity.class);
						intent.putExtra("path", path);
						startActivityForResult(intent, FLAG_HANDLEBACK);
					} else {
						Intent intent = new Intent(this, CropImageActivity.class);
						intent.putExtra("path", uri.getPath());
						startActivityForResult(intent, FLAG_HANDLEBACK);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * The loading dialog opened here is closed in updateHandler, which every path of upLkxx
	 * reaches.
	 */
	private void upLoade(){
		saveBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createLoadingDialog();
				new Thread(new upLkxx()).start();
			}
		});
	}

	/**
	 * Fills a spinner with the labels of "code=label" entries and keeps the codes.
	 */
	private void setSpin(Spinner spn,String[] category,String ss){
		// A null or empty array leaves the spinner without an adapter and its code array null.
		if(category!=null && category.length>0){
			List<String[]> splitList = getSplitValues(category);
			// For zzdcxfl, hkszdlx, slfs and sqly only the codes are kept; the labels appear just
			// in the adapter.
			if(ss.equals("sqlx")){
				if(splitList.size()>0){
					sqlx_ = splitList.get(0);
					sqlx = splitList.get(1);
				}
	        }else if(ss.equals("yxqlx")){
	        	if(splitList.size()>0){
	        		yxqlx_ = splitList.get(0);
	        		yxqlx = splitList.get(1);
				}
	        }else if(ss.equals("jzsy")){
	        	if(splitList.size()>0){
	        		jzsy_ = splitList.get(0);
	        		jzsy = splitList.get(1);
				}
			}else if(ss.equals("jzcs")){
				if(splitList.size()>0){
	        		jzcs_ = splitList.get(0);
	        		jzcs = splitList.get(1);
				}
			}else if(ss.equals("jzfs")){
				if(splitList.size()>0){
					jzfs_ = splitList.get(0);
					jzfs = splitList.get(1);
				}
			}else if(ss.equals("jzfs")){
				if(splitList.size()>0){
					jzfs_ = splitList.get(0);
					jzfs = splitList.get(1);
				}
			}else if(ss.equals("zzdcxfl")){
				if(splitList.size()>0){
					zzdcxfl_ = splitList.get(0);
				}
			}else if(ss.equals("hkszdlx")){
				if(splitList.size()>0){
					hkszdlx_ = splitList.get(0);
				}
			}else if(ss.equals("slfs")){
				if(splitList.size()>0){
					slfs_ = splitList.get(0);
				}
			}else if(ss.equals("sqly")){
				if(splitList.size()>0){
					sqly_ = splitList.get(0);
				}
			}
			
			// Position i in the spinner matches code i; for {"01=A","02=B"} the spinner shows A
			// and B, and choosing B sends "02".
			spn.setAdapter(new ArrayAdapter<String>(JzzAddActivity.this, android.R.layout.simple_spinner_dropdown_item,splitList.get(1)));
		}
	}
	
	/**
	 * Each getString throws if its key is missing, which skips the remaining fields, the summary
	 * and the photo load.
	 */
	private void initData(){
		if(jsons!= null && !jsons.equals("")){
			try {
				JSONObject jsonObject = new JSONObject(jsons);
				if(jsonObject!=null){
					sfz = jsonObject.getString("GMSFHM");
					xm = jsonObject.getString("XM");
					xb = jsonObject.getString("XB");
					mz = jsonObject.getString("MZ");
					csrq = jsonObject.getString("CSRQ");
					hjqh = jsonObject.getString("HJQH");
					hjxz =jsonObject.getString("HJXZ");
					sjjzdqh =jsonObject.getString("JZDZSSXQ");
					sjjzz =jsonObject.getString("JZDZXZ");
					qlrrq =jsonObject.getString("QRLRRQ");
					yhklb =jsonObject.getString("YHKLB");
					
					lxdhText.setText(jsonObject.getString("LXDH"));
					// Region codes are looked up in xzqh.properties through GetResource to get
					// their names for the summary.
					String xxStr = new StringBuffer().append("\u8eab\u4efd\u8bc1\u53f7\uff1a")
						.append(sfz).append("\n")
						.append("\u59d3\u540d\uff1a").append(xm).append("\n")
						.append("\u6027\u522b\uff1a").append(jsonObject.getString("XBSTR")).append("\t\t")
						.append("\u6c11\u65cf\uff1a").append(jsonObject.getString("MZSTR")).append("\n")
						.append("\u51fa\u751f\u65e5\u671f\uff1a").append(csrq).append("\n")
						.append("\u6237\u7c4d\u533a\u5212\uff1a").append((Validate.isNull(GetResource.getResource("person/","xzqh.properties",hjqh)))).append("\n")
						.append("\u6237\u7c4d\u8be6\u5740\uff1a").append(hjxz).append("\n")
						.append("\u5b9e\u9645\u5c45\u4f4f\u5730\u533a\u5212\uff1a").append(Validate.isNull(GetResource.getResource("person/","xzqh.properties",sjjzdqh))).append("\n")
						.append("\u5b9e\u9645\u5c45\u4f4f\u5730\u8be6\u5740\uff1a").append(Validate.isNull(sjjzz)).toString();
					xxinfoView.setText(xxStr);
					
					// The photo load starts only after the record parsed; perpicHandler closes
					// this dialog.
					createLoadingDialog(false);
					new Thread(new GetPicHandler()).start();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	 /**
	  * Splits "code=label" entries into a list of the codes and a list of the labels.
	  */
	public List<String[]> getSplitValues(String[] str){
		// Splits each entry at "=": "1=X" gives code "1" and label "X", and any further parts are
		// dropped. The returned list always holds codes first and labels second, which setSpin
		// relies on.
		String[] value = new String[str.length];
		String[] key = new String[str.length];
		List<String[]> lists = new ArrayList<String[]>();
		for (int i = 0; i < str.length; i++) {
			String[] tmp = str[i].split("=");
			if(tmp.length > 0){
				key[i] = tmp[0];
				value[i] = tmp[1];
			}
		}
		lists.add(key);
		lists.add(value);
		return lists;
	}
	
	/**
	 * Selects every position whose entry equals sf; cate "0" and "1" run the same loop, and any
	 * other cate does nothing.
	 */
	private void setSpinner(String sf,Spinner spn,String[] category,String cate){
		if(sf!=null && sf.length()>0){
			if(cate.equals("0")){
				for (int i = 0; i < category.length; i++) {
					if(category[i].equals(sf)){
						spn.setSelection(i,true);
					}
				}
			}
			else if(cate.equals("1")){
				for (int i = 0; i < category.length; i++) {
					if(category[i].equals(sf)){
						spn.setSelection(i,true);
					}
				}
			}
		}
	}
	
	/**
	 * Moves forward only if another photo exists. With zpzs 3, going from 0 to 1 leaves both
	 * arrows normal, and from 1 to 2 the test 3 > 3 fails, so imgView_y gets z_h.
	 */
	private void nextPic(){
		if(zpzs > (dqzp + 1)){
			dqzp = dqzp + 1;
			if(zpzs > (dqzp + 1)){
				imgView_z.setImageResource(R.drawable.y);
				imgView_y.setImageResource(R.drawable.z);
			}else{
				imgView_z.setImageResource(R.drawable.y);
				imgView_y.setImageResource(R.drawable.z_h);
			}
			try {
				byte[] b = Base64.decode(picArr.getJSONObject(dqzp).get("ZP").toString(), Base64.DEFAULT);
				personBitmap = OptRequest.Bytes2Bimap(b);
				imgView.setImageBitmap(personBitmap);
				// Clearing imgBZ makes upLkxx send the shown stored photo, picArr at dqzp, marked
				// "cx".
				imgBZ = "";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Moves back only above 0; reaching 0 gives imgView_z the y_h image.
	 */
	private void backPic(){
		if(dqzp > 0){
			dqzp = dqzp - 1;
			if(dqzp > 0){
				imgView_z.setImageResource(R.drawable.y);
				imgView_y.setImageResource(R.drawable.z);
			}else{
				imgView_z.setImageResource(R.drawable.y_h);
				imgView_y.setImageResource(R.drawable.z);
			}
			try {
				byte[] b = Base64.decode(picArr.getJSONObject(dqzp).get("ZP").toString(), Base64.DEFAULT);
				personBitmap = OptRequest.Bytes2Bimap(b);
				imgView.setImageBitmap(personBitmap);
				imgBZ = "";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Swipes through the loaded photos.
	 */
	class viewPageOnTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true for ACTION_DOWN is what lets this listener receive the matching
			// ACTION_UP.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x1 = event.getX();
					y1 = event.getY();
				break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					x2 = event.getX();
					y2 = event.getY();
					// A move of more than 50 px to the left shows the next photo, if the finger
					// moved less than 50 px up or down.
					if ((x1 - x2) > 50 && 
						((y2-y1 < 50) && ((y1-y2) < 50))
					   ){

						// Same steps as nextPic, including resetting imgBZ.
						if(zpzs > (dqzp + 1)){
							dqzp = dqzp + 1;
							// set next image
							if(zpzs > (dqzp + 1)){
								imgView_z.setImageResource(R.drawable.y);
								imgView_y.setImageResource(R.drawable.z);
							}else{
								imgView_z.setImageResource(R.drawable.y);
								imgView_y.setImageResource(R.drawable.z_h);
							}
							try {
								byte[] b = Base64.decode(picArr.getJSONObject(dqzp).get("ZP").toString(), Base64.DEFAULT);
								personBitmap = OptRequest.Bytes2Bimap(b);
								imgView.setImageBitmap(personBitmap);
								imgBZ = "";
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} 
					// A rightward swipe mirrors backPic under the same 50 px limits.
					if ((x2 - x1) > 50 && 
						((y2-y1 < 50) && ((y1-y2) < 50))) {
						if(dqzp > 0){
							dqzp = dqzp - 1;
							if(dqzp > 0){
								imgView_z.setImageResource(R.drawable.y);
								imgView_y.setImageResource(R.drawable.z);
							}else{
								imgView_z.setImageResource(R.drawable.y_h);
								imgView_y.setImageResource(R.drawable.z);
							}
							try {
								byte[] b = Base64.decode(picArr.getJSONObject(dqzp).get("ZP").toString(), Base64.DEFAULT);
								personBitmap = OptRequest.Bytes2Bimap(b);
								imgView.setImageBitmap(personBitmap);
								imgBZ = "";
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
	
	/**
	 * Submits the residence permit application.
	 */
	class upLkxx implements Runnable{
		@Override
		public void run() {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			
			List<BasicNameValuePair> lists = new ArrayList<BasicNameValuePair>();
			SharedPreferences sp = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
			lists.add(new BasicNameValuePair("RYBH",rybh));
			lists.add(new BasicNameValuePair("XM",xm));
			lists.add(new BasicNameValuePair("SFZH",sfz));
			lists.add(new BasicNameValuePair("XB",xb));
			lists.add(new BasicNameValuePair("MZ",mz));
			lists.add(new BasicNameValuePair("CSRQ",csrq));
			lists.add(new BasicNameValuePair("HJDSSXQ",hjqh));
			lists.add(new BasicNameValuePair("HJDXZ",hjxz));
			lists.add(new BasicNameValuePair("SJJZDSSXQ",sjjzdqh));
			lists.add(new BasicNameValuePair("SJJZDXZ",sjjzz));
			lists.add(new BasicNameValuePair("QRLRRQ",qlrrq));
			lists.add(new BasicNameValuePair("YHKLB",yhklb));
			lists.add(new BasicNameValuePair("SSZRQ",sp.getString("jwsdwdm",null)));
			lists.add(new BasicNameValuePair("LXDH",lxdhText.getText().toString()));
			// ArrayAdapter item ids equal positions, so the selected id indexes straight into the
			// matching code array.
			lists.add(new BasicNameValuePair("SQLX",sqlx_[(int) sqlxSpn.getSelectedItemId()]));
			lists.add(new BasicNameValuePair("YXQLX",yxqlx_[(int) yxqlxSpn.getSelectedItemId()]));
			lists.add(new BasicNameValuePair("JZSY",jzsy_[(int) jzsySpn.getSelectedItemId()]));
			lists.add(new BasicNameValuePair("JZFS",jzfs_[(int) jzfsSpn.getSelectedItemId()]));
			lists.add(new BasicNameValuePair("JZCS",jzcs_[(int) jzcsSpn.getSelectedItemId()]));
			lists.add(new BasicNameValuePair("SQLY",sqly_[(int) sqlySpn.getSelectedItemId()]));
			lists.add(new BasicNameValuePair("HKSZDLX",hkszdlx_[(int) hkszdlxSpn.getSelectedItemId()]));
			lists.add(new BasicNameValuePair("ZJDCXFL",zzdcxfl_[(int) zzdcxflSpn.getSelectedItemId()]));
			lists.add(new BasicNameValuePair("LQFS",slfs_[(int) slfsSpn.getSelectedItemId()]));
			lists.add(new BasicNameValuePair("CZR",sp.getString("jyid",null)));
			lists.add(new BasicNameValuePair("CZDW",sp.getString("dwdm",null)));
			
			// The camera file for "pz", the cropped file for "xz", otherwise the Base64 string
			// already stored in picArr. If picArr is null the exception is caught and no photo
			// pair is added.
			if(imgBZ.equals("pz")){
				lists.add(new BasicNameValuePair("JZZZP",new MyBase64(imgPath).imageToBase64()));
				lists.add(new BasicNameValuePair("ZPBS","pz"));
			}else if(imgBZ.equals("xz")){
				lists.add(new BasicNameValuePair("JZZZP",new MyBase64(xzImgPath).imageToBase64()));
				lists.add(new BasicNameValuePair("ZPBS","xz"));
			}else{
				try {
					lists.add(new BasicNameValuePair("JZZZP",picArr.getJSONObject(dqzp).get("ZP").toString()));
					lists.add(new BasicNameValuePair("ZPBS","cx"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// The reply is parsed as Info.Msg, whose getMessage flag decides success; every branch
			// sends exactly one message to updateHandler.
			byte[] b = OptRequest.doPost(GetResource.getResource("servicesURL") + "/jzzzt/insertJzzsq.action", lists,JzzAddActivity.this);
			if(b!=null){
				try {
					Info.Msg mm = Info.Msg.parseFrom(b);
					boolean loginFlag =mm.getMessage(); 
					if(loginFlag){
						bundle.putBoolean("result", true);
						msg.setData(bundle);
						updateHandler.sendMessage(msg);
					}else{
						bundle.putBoolean("result", false);
						msg.setData(bundle);
						updateHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					msg.setData(bundle);
					updateHandler.sendMessage(msg);
				}
			}else{
				bundle.putBoolean("result", false);
				msg.setData(bundle);
				updateHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Created on the main thread, so messages from the worker are handled there. Success finishes
	 * the screen; failure keeps it open for another try.
	 */
	Handler updateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			boolean b = msg.getData().getBoolean("result");
			closeLoadingDialog();
			if(b){
				IToast.toast("\u5c45\u4f4f\u8bc1\u7533\u8bf7\u6210\u529f\uff01");
				finish();
			}else{
				IToast.toast("\u5c45\u4f4f\u8bc1\u7533\u8bf7\u5931\u8d25\uff01");
			}
		}
	};
	
	/**
	 * Loads the person's photos.
	 */
	class GetPicHandler implements Runnable{
		@Override
		public void run() {
			List<BasicNameValuePair> photolists = new ArrayList<BasicNameValuePair>();
			photolists.add(new BasicNameValuePair("RYBH",rybh));
			Message msg = new Message();
			Bundle bundle = new Bundle();
			byte[]b = OptRequest.doPost(GetResource.getResource("servicesURL")+ "/localPerson/searchPicList.action", photolists,JzzAddActivity.this);
			if (b != null) {
				try {
					Info.Msg rmsg = Info.Msg.parseFrom(b);
					boolean fg = rmsg.getMessage();
					if (fg) {
						// The same bytes are also parsed as Info.SearchPerson; that result is
						// discarded, but a parse failure still leads to the failure message.
						Info.SearchPerson.parseFrom(b);
						bundle.putBoolean("result", true);
						bundle.putString("jsons", rmsg.getJsons());
						msg.setData(bundle);
						perpicHandler.sendMessage(msg);
					}else{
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
	
	Handler perpicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the dialog opened in initData and shows the first photo. An empty array makes
			// getJSONObject(0) throw after zpzs is set to 0, so nothing is shown.
			closeLoadingDialog();
			boolean b = Boolean.valueOf(msg.getData().getBoolean("result"));
			if (b) {
				try {
					picArr = new JSONArray(msg.getData().getString("jsons"));
					zpzs = picArr.length();
					byte[] b1 = Base64.decode(picArr.getJSONObject(0).get("ZP").toString(), Base64.DEFAULT);
					personBitmap = OptRequest.Bytes2Bimap(b1);
					imgView.setImageBitmap(personBitmap);
					// Arrows become visible only with more than one photo; with a single photo
					// they stay hidden and only their images are set.
					if(zpzs > 1){
						imgView_z.setVisibility(View.VISIBLE);
						imgView_y.setVisibility(View.VISIBLE);
					}else{
						imgView_z.setImageResource(R.drawable.y_h);
						imgView_y.setImageResource(R.drawable.z);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				IToast.toast("\u65e0\u8be5\u4eba\u5458\u7167\u7247");
			}
		}
	};
}
