/*
 * Shows one person's record, passed in as the "jsons" intent extra, as a labelled text block, and
 * loads that person's photos and a comparison text from the server. initMvp binds the views, fills
 * the text and starts the photo request on a worker thread. Its result goes to perpicHandler on
 * the main thread, which shows the first photo and then starts the comparison request, whose
 * result bd_handler writes into bdView. picArr, zpzs and dqzp are shared by the photo handler, the
 * swipe listener, nextPic and backPic. The button runs getDwList to open a unit list filtered by
 * the record's JGBH.
 */
package com.lk.sq.search.cyry;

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
import android.widget.ScrollView;
import android.widget.TextView;

import com.lk.R;
import com.lk.ui.baselist.BasePageListTranceDict;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CyryInfoActivity extends BaseActivity {

    /**
     * rybh, jgbh, sfz and xb are filled from the RYBH, JGBH, GMSFHM and XB keys in initData; bdjg
     * starts empty and later holds the comparison text shown in bdView.
     */
    private String sfz,rybh,xb,bdjg="",jgbh;
    private TextView xxinfoView,bdView,glshbjbtn;
    private ImageView imgView,imgView_y,imgView_z;
    private Bitmap personBitmap;
    /**
     * Touch coordinates saved on ACTION_DOWN (x1, y1) and ACTION_UP (x2, y2); a swipe is judged
     * from their difference.
     */
    private float x1 = 0;
    private float x2 = 0;
    private float y1 = 0;
    private float y2 = 0;
    /**
     * Number of photos received; it stays 0 until perpicHandler parses a response, so the bound
     * checks in nextPic and the swipe listener never read picArr while it is still null.
     */
    private int zpzs = 0;
    private int dqzp = 0;//当前照片
    /**
     * Photo list from the server; each element carries its image as Base64 text under "ZP".
     */
    private JSONArray  picArr = null;

    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    @Override
    protected void initMvp() {
        // findView must run before initData because initData writes into xxinfoView, and before
        // shbjxx because shbjxx attaches a listener to glshbjbtn.
        this.setContentView(R.layout.search_ry_bd_info);
        TextView tvTitle = this.findViewById(R.id.tv_title);
        ((View)tvTitle.getParent()).setBackgroundColor(STATUS_BLUE);
        tvTitle.setText("本地人员详细信息");
        findView();
        initData();
        shbjxx();
        addSy();
    }

    private void addSy(){
        //水印背景
        SimpleDateFormat DateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        List<String> strings = new ArrayList<String>();
        // getString falls back to null, so a key missing from policeInfo puts a null entry into
        // the watermark list.
        SharedPreferences shared = getSharedPreferences("policeInfo",MODE_PRIVATE);
        strings.add(shared.getString("user_account", null));
        strings.add(shared.getString("jyxm", null));
        strings.add(DateFormat.format(new Date()));
        ScrollView scrollView = findViewById(R.id.srcollView);
        // The -30 and 13 arguments are passed through to WaterMarkBg unchanged.
        scrollView.setBackground(new WaterMarkBg(this,strings,-30,13));
    }

    private void findView() {
        glshbjbtn = findViewById(R.id.glshbjbtn);
        glshbjbtn.setText("关联单位信息");
        xxinfoView = (TextView) findViewById(R.id.xxinfoView);
        imgView = (ImageView) findViewById(R.id.imgView);
        bdView = (TextView) findViewById(R.id.bdView);
        imgView_z = (ImageView) findViewById(R.id.image_z);
        imgView_y = (ImageView) findViewById(R.id.image_y);
        // Both arrows start hidden; perpicHandler shows them only when more than one photo
        // arrives.
        imgView_z.setVisibility(View.GONE);
        imgView_y.setVisibility(View.GONE);
        // Swipes on the photo itself page through photos, as the arrow clicks below do.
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
    }

    private void initData() {
        // Without the extra, or with an empty one, nothing is shown and neither server request is
        // started.
        String jsons=this.getIntent().getStringExtra("jsons");
        if(jsons!=null&&!jsons.equals("")){
            try {
                JSONObject json=new JSONObject(jsons);
                // org.json getString throws JSONException when a key is absent, so one missing key
                // skips the rest of this block, leaves the text empty and never starts the photo
                // thread.
                rybh = json.getString("RYBH");
                jgbh = json.getString("JGBH");
                sfz=json.getString("GMSFHM");
                xb = json.getString("XB");
                StringBuffer res=new StringBuffer();
                res.append("姓名：");
                res.append(json.getString("XM"));
                res.append("\n");

                res.append("性别：");
                // Coded values such as XB and MZ are turned into display text by looking them up
                // in properties files under the given folder.
                res.append( GetResource.getResource("person/", "xb.properties", json.getString("XB")));
                res.append("\t\t");
                res.append("民族：");
                res.append( GetResource.getResource("person/", "mz.properties", json.getString("MZ")));
                res.append("\n");

                res.append("身份证：");
                res.append(sfz);
                res.append("\n");

                res.append("联系电话：");
                res.append(Validate.isNull(json.getString("LXDH")));
                res.append("\n");

                res.append("户籍区划：");
                res.append( Validate.isNull(GetResource.getResource("person/", "xzqh.properties", json.getString("HJDSSXQ"))));
                res.append("\n");

                res.append("户籍详址：");
                res.append(Validate.isNull(json.getString("HJDXZ")));
                res.append("\n");

                res.append("从业单位：");
                res.append(Validate.isNull(json.getString("CYDWMC")));
                res.append("\n");

                res.append("劳务性质：");
                res.append(Validate.isNull(GetResource.getResource("unit/cyry/", "lwxz.properties", json.getString("LWXZ"))));
                res.append("\n");

                res.append("从事岗位：");
                res.append(Validate.isNull(json.getString("CSGW")));
                res.append("\n");

                res.append("上岗日期：");
                res.append(Validate.isNull(DateUtil.getRyRq(json.getString("SGRQ"))));
                res.append("\n");

                res.append("注销标识：");
                res.append(GetResource.getResource("person/", "zxbs.properties", json.getString("ZXBS")));
                res.append("\n");

                res.append("注销日期：");
                res.append(Validate.isNull(DateUtil.getRyRq(json.getString("ZXRQ"))));
                res.append("\n");

                res.append("操作单位：");
                // A CZDW code containing "Q" is looked up in sssq.properties and any other code in
                // sszrq.properties; SSSQ below uses the same rule.
                if(json.getString("CZDW")!=null&&json.getString("CZDW").indexOf("Q")!=-1) {
                    res.append(Validate.isNull(GetResource.getResource("unit/", "sssq.properties", json.getString("CZDW"))));
                }else if(json.getString("CZDW")!=null){
                    res.append(Validate.isNull(GetResource.getResource("unit/", "sszrq.properties", json.getString("CZDW"))));
                }else{
                    res.append("--");
                }

                res.append("\n");

                res.append("操作时间：");
                res.append(Validate.isNull(DateUtil.getRyRq(json.getString("CZSJ"))));
                res.append("\n");

                res.append("住址详址：");
                res.append(Validate.isNull(GetResource.getResource("person/", "xzqh.properties", json.getString("XZQH"))));
                res.append(Validate.isNull(json.getString("ZZXZ")));
                res.append("\n");

                res.append("所属社区：");
                if(json.getString("SSSQ")!=null&&json.getString("SSSQ").indexOf("Q")!=-1) {
                    res.append(Validate.isNull(GetResource.getResource("unit/", "sssq.properties", json.getString("SSSQ"))));
                }else if(json.getString("SSSQ")!=null){
                    res.append(Validate.isNull(GetResource.getResource("unit/", "sszrq.properties", json.getString("SSSQ"))));
                }else{
                    res.append("--");
                }
                res.append("\n");
                res.append("核签时间：");
                res.append(Validate.isNull(DateUtil.getRyRq(json.getString("HQSJ"))));
                res.append("\n");
                // Only codes 10, 20, 21 and 22 get a status word; any other non-empty code appends
                // nothing, and an empty code counts as 未核签.
                if(json.getString("HQ_HQBS")!=null&&!json.getString("HQ_HQBS").equals("")){
                    if(json.getString("HQ_HQBS").equals("10"))
                        res.append("未核签");
                    if(json.getString("HQ_HQBS").equals("20"))
                        res.append("已核签");
                    if(json.getString("HQ_HQBS").equals("21"))
                        res.append("新增核签");
                    if(json.getString("HQ_HQBS").equals("22"))
                        res.append("维护核签");
                }else
                    res.append("未核签");
                // The text is set before the photo thread starts, so the record is visible while
                // the photos load.
                xxinfoView.setText(res.toString());
                //人员相片
                new Thread(new GetPicHandler()).start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void  shbjxx(){
        //关联单位信息
        glshbjbtn.setOnClickListener(new View.OnClickListener() {
           @Override
            public void onClick(View v) {
                // Only a null jgbh is refused here; an empty one still opens the list, with an
                // empty filter.
                if(jgbh!=null){
                    new Thread(new getDwList()).start();
                }else{
                    IToast.toast("绑定单位和编号有误，查询单位信息失败！");
                }
            }
        });
    }

    /**
     * 跳转过去单位查询页面
     */
    class getDwList implements Runnable{
        @Override
        public void run() {
            // Builds the filter clause, e.g. jgbh "A01" gives " JGBH='A01'"; an empty jgbh leaves
            // it empty.
            StringBuilder leftStr =new StringBuilder(0);
            if (jgbh != null&&!jgbh.equals("")) {
                leftStr.append(" JGBH='");
                leftStr.append(jgbh);
                leftStr.append("'");
            }
            Intent jumpIntent=new Intent();
            jumpIntent.setClass(CyryInfoActivity.this, BasePageListTranceDict.class);
            // The list screen gets the table D000, the filter, the columns to fetch, the two
            // labels with their matching columns to show per row, and the detail class to open for
            // a chosen row.
            jumpIntent.putExtra("tableName","D000");
            jumpIntent.putExtra("whereStr",leftStr.toString());
            jumpIntent.putExtra("searchStr","JGBH,DWMC,DWDH,ZDDWBS,FRDBXM,FRDBGMSFHM,FRDNLXFS,DWFZRXM,DWFZRGMSFHM,DWFZRLXFS,DWXZ,DWLB,KYRQ,CYRS,JYMJ,ZCDZXZ,ZCDZSSXQ,ZCRQ,JYFWZY,HQ_HQBS,HQ_GAJGJGDM,HQSJ,ZXBS,SSSQ,CZDW,CZSJ,DJDW,DJRQ");
            jumpIntent.putExtra("showField",new String[]{"单位名称","法定代表人"});
            jumpIntent.putExtra("getName",new String[]{"DWMC","FRDBXM"});
            jumpIntent.putExtra("className","com.lk.sq.search.dw.DwInfoActivity");
            CyryInfoActivity.this.startActivity(jumpIntent);
        }
    }

    /*-------照片查询-----*/
	Handler perpicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created during activity construction on the main thread, so this runs
			// there and may touch views. A true result carries the photo list as JSON text.
			boolean flage = Boolean.valueOf(msg.getData().getBoolean("result"));
			if(flage){
	             try {
	            	// dqzp is not reset here, so this assumes it is still 0, which is its value
	            	// before any photo list exists.
	            	picArr=new JSONArray(msg.getData().getString("jsons"));
	            	zpzs=picArr.length();
	 				// Only the first photo is decoded now; the others are decoded on demand when
	 				// the user pages.
	 				byte[] samplePhoto = Base64.decode(picArr.getJSONObject(0).get("ZP").toString(), Base64.DEFAULT);
	 				personBitmap = OptRequest.Bytes2Bimap(samplePhoto);
	 				imgView.setImageBitmap(personBitmap);
	 				// With one photo the arrows stay hidden, so the images set in the else branch
	 				// are not seen.
	 				if(zpzs>1){
	 					imgView_z.setVisibility(View.VISIBLE);
						imgView_y.setVisibility(View.VISIBLE);
	 				}else{
	 					imgView_z.setImageResource(R.drawable.y_h);
						imgView_y.setImageResource(R.drawable.z);
	 				}
	 				
	 			} catch (JSONException e) {
	 				e.printStackTrace();
	 			}
			}else{
				IToast.toast("无该人员照片");
			}
			// Started on every path that reaches this line, photos or not, so the comparison
			// always follows the photo lookup.
			new Thread(new GetBdHandler()).start();
		}
	};
    /*-------照片查询-----*/
    class  GetPicHandler implements Runnable{
        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("RYBH", rybh));
            Message message = new Message();
            Bundle data = new Bundle();
            // The timeout is a class-wide field on OptRequest, not a per-call argument, so it
            // remains set after this request.
            OptRequest.timeout = 30000;
            byte[] bpic = OptRequest.doPost(GetResource.getResource("servicesURL") + "/localPerson/searchPicList.action", params, CyryInfoActivity.this);
            if (bpic != null) {
                try {
                	// The reply is parsed as Info.Msg; its message flag says whether photos were
                	// found and its jsons field holds them.
                	Info.Msg msg =Info.Msg.parseFrom(bpic);
					if(msg.getMessage()){
	                    Info.SearchPerson.parseFrom(bpic);
	                    data.putBoolean("result", true);
	                    data.putString("jsons", msg.getJsons());
	                    message.setData(data);
	                    perpicHandler.sendMessage(message);
					}else{
						data.putBoolean("result", false);
					    message.setData(data);
					    perpicHandler.sendMessage(message);
					}
                } catch (Exception e) {
                    // Any failure while parsing the reply is reported as "no photo" rather than
                    // rethrown, so the handler still receives exactly one message.
                    data.putBoolean("result", false);
                    message.setData(data);
                    perpicHandler.sendMessage(message);
                }
            } else {
                // A null reply from doPost, for example on a network failure, is treated the same
                // as "no photo".
                data.putBoolean("result", false);
                message.setData(data);
                perpicHandler.sendMessage(message);
            }
        }
    }
	
	/*-------滑动改变照片-----*/
	class viewPageOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x1 = event.getX();// 按下的横坐标
				y1 = event.getY();// 按下的纵坐标
				break;
			case MotionEvent.ACTION_UP:
				// Example: down at (200, 100) and up at (120, 130) gives x1 - x2 = 80 > 50 with a
				// vertical drift of 30 < 50, so it counts as a left swipe and shows the next
				// photo.
				x2 = event.getX();
				y2 = event.getY();
				/* **************下一张begin******************** */
				if (x1 - x2 > 50 // 手指向左滑动，显示下一张
						&& (y2 - y1 < 50 && y1 - y2 < 50)) {
					// Same paging logic as nextPic: move forward only if another photo exists, and
					// use z_h on the right arrow once the last photo is reached.
					if (zpzs> dqzp+1) {
						dqzp++;
						if(zpzs> dqzp+1){
							imgView_z.setImageResource(R.drawable.y);
							imgView_y.setImageResource(R.drawable.z);
						}else{
							imgView_z.setImageResource(R.drawable.y);
							imgView_y.setImageResource(R.drawable.z_h);
						}
						try {
							byte[] samplePhoto = Base64.decode(picArr.getJSONObject(dqzp)
									.get("ZP").toString(), Base64.DEFAULT);
							personBitmap = OptRequest.Bytes2Bimap(samplePhoto);
							imgView.setImageBitmap(personBitmap);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} 
				}
				/* **************下一张end******************** */

				/* **************上一张begin******************** */
				if (x2 - x1 > 50 // 手指向右滑动，显示上一张
						&& (y2 - y1 < 50 && y1 - y2 < 50)) {
					// Same as backPic: move back only from index 1 or more, and use y_h on the
					// left arrow on reaching the first photo.
					if (dqzp> 0) {
						dqzp--;
						if(dqzp> 0){
							imgView_z.setImageResource(R.drawable.y);
							imgView_y.setImageResource(R.drawable.z);
						}else{
							imgView_z.setImageResource(R.drawable.y_h);
							imgView_y.setImageResource(R.drawable.z);
						}
						try {
							byte[] samplePhoto = Base64.decode(picArr.getJSONObject(dqzp)
									.get("ZP").toString(), Base64.DEFAULT);
							personBitmap = OptRequest.Bytes2Bimap(samplePhoto);
							imgView.setImageBitmap(personBitmap);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} 
				}
				/* **************上一张end******************** */
				break;
			}
			// Returning true consumes ACTION_DOWN, which is what makes the view deliver the
			// matching ACTION_UP to this listener.
			return true;
		}
	}

    /**
     * 下一个照片
     */
    private void  nextPic(){
        // Example with zpzs = 3: from dqzp 0, 3 > 1 so dqzp becomes 1 and both arrows get their
        // normal images; next, 3 > 2 so dqzp becomes 2, and since 3 > 3 is false the right arrow
        // switches to z_h; a further call does nothing.
        if (zpzs> dqzp+1) {
            dqzp++;
            if(zpzs> dqzp+1){
                imgView_z.setImageResource(R.drawable.y);
                imgView_y.setImageResource(R.drawable.z);
            }else{
                imgView_z.setImageResource(R.drawable.y);
                imgView_y.setImageResource(R.drawable.z_h);
            }
            try {
                byte[] samplePhoto = Base64.decode(picArr.getJSONObject(dqzp)
                        .get("ZP").toString(), Base64.DEFAULT);
                personBitmap = OptRequest.Bytes2Bimap(samplePhoto);
                imgView.setImageBitmap(personBitmap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void  backPic(){
        // Example: from dqzp 2 it moves to 1 and both arrows get their normal images; from 1 it
        // moves to 0 and the left arrow switches to y_h; at 0 nothing happens.
        if (dqzp> 0) {
            dqzp--;
            if(dqzp> 0){
                imgView_z.setImageResource(R.drawable.y);
                imgView_y.setImageResource(R.drawable.z);
            }else{
                imgView_z.setImageResource(R.drawable.y_h);
                imgView_y.setImageResource(R.drawable.z);
            }
            try {
                byte[] samplePhoto = Base64.decode(picArr.getJSONObject(dqzp)
                        .get("ZP").toString(), Base64.DEFAULT);
                personBitmap = OptRequest.Bytes2Bimap(samplePhoto);
                imgView.setImageBitmap(personBitmap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
	/**
	 * bd_handler  数据比对处理
	 */
	Handler bd_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Also bound to the main thread. A true result with non-empty text shows it in opaque
			// red; a true result with empty text leaves bdView unchanged.
			boolean flage=msg.getData().getBoolean("result");
			if(flage){
				bdjg=msg.getData().getString("checkValue");
				
				if(bdjg.length()>0){
					bdView.setTextColor(0xffff0000);
					StringBuffer res=new StringBuffer();
					res.append(bdjg);
					bdView.setText(res.toString());
				}
			}else{
				// Any failure, including a negative server flag, shows a fixed message in opaque
				// blue and stores it in bdjg.
				bdView.setTextColor(0xff0000ff);
				bdjg="比对无结果，非重点人员";
				bdView.setText(bdjg);
			}
		}
	};
	
	/**
	 * GetBdHandler  数据比对线程
	 */
	class GetBdHandler implements Runnable{

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The comparison is keyed by the GMSFHM value taken from the record in initData.
			params.add(new BasicNameValuePair("GMSFHM", sfz));
			Message message = new Message();
			Bundle data = new Bundle();
			// No timeout is set here, so this request uses whatever OptRequest.timeout holds at
			// the time.
			byte[] bpic = OptRequest.doPost(GetResource.getResource("servicesURL")+"/xxbd/getXxBd.action", params, CyryInfoActivity.this);
			if (bpic != null) {
				try {
					Info.Msg msg =Info.Msg.parseFrom (bpic);
					// On success the jsons field carries plain text that bd_handler shows as is,
					// not a JSON array as in the photo reply.
					if(msg.getMessage()){
						data.putString("checkValue", msg.getJsons());
						data.putBoolean("result", true);
						message.setData(data);
						bd_handler.sendMessage(message);
					}else{
						data.putString("checkValue", "");
						data.putBoolean("result", false);
						message.setData(data);
						bd_handler.sendMessage(message);
					}
				} catch (Exception e) {
					// As in the photo request, parse errors and null replies both become a single
					// "result false" message.
					data.putBoolean("result", false);
					message.setData(data);
					bd_handler.sendMessage(message);
				}
			} else {
				data.putBoolean("result", false);
				message.setData(data);
				bd_handler.sendMessage(message);
			}
		}
	}
}
