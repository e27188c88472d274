/*
 * Shows one person's details from a JSON record passed in the jsons extra, translating coded
 * fields through property files, then fetches photos and a comparison result from the server.
 * initMvp calls initData, which fills the text and starts GetPicHandler. GetPicHandler's single
 * message to perpicHandler loads the first photo and then starts GetBdHandler, whose message to
 * bd_handler colours and fills the comparison text, so the two requests run one after the other.
 * Photos are paged with the arrow images or with horizontal swipes, with dqzp indexing into picArr
 * and zpzs as its length. shbjxx must follow initData because it uses the button that initData
 * looks up.
 */
package com.lk.sq.search.dw;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.search.sh.ShgjxxActivity;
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

public class CyryInfoActivity extends BaseActivity
        {
    /**
     * Person number taken from the record. It is sent to the photo service and passed on to
     * ShgjxxActivity.
     */
    private String rybh;
    private ImageView imgView;
    private ImageView imgView_z;
    private ImageView imgView_y;
    private Bitmap personBitmap;
    private TextView xxinfoView;
    private TextView bdView;
    private Intent intent;
    /**
     * ID number taken from the record. It is sent to the comparison service and passed on to
     * ShgjxxActivity.
     */
    private String sfz;
    private String xb;
    /**
     * Comparison text. bd_handler replaces it with a fixed no-result message when the server
     * returns an empty value.
     */
    private String bdjg = "";
    private TextView glshbjbtn;// 关联信息按钮
    private Vibrator mVibrator;
    /**
     * Touch-down and touch-up coordinates, compared in viewPageOnTouchListener to detect a swipe.
     */
    private float x1 = 0.0f;
    private float x2 = 0.0f;
    private float y1 = 0.0f;
    private float y2 = 0.0f;
    /**
     * Number of photos in picArr. It stays 0 until perpicHandler parses a result, which keeps
     * every paging path inactive.
     */
    private int zpzs = 0;
    /**
     * Index of the photo on screen, from 0 to zpzs - 1. It starts at 0, matching the first photo
     * that perpicHandler shows.
     */
    private int dqzp = 0;
    /**
     * Stays null until photos arrive. Paging reads it only after zpzs has become larger than 1.
     */
    private JSONArray picArr = null;
    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    @Override
    protected void initMvp() {
        setContentView(R.layout.search_ry_qg_info);
        TextView task = findViewById(R.id.tv_title);
        ((View)task.getParent()).setBackgroundColor(STATUS_BLUE);
        task.setText("从业人员详情信息");
        initData();
        shbjxx();
        addSy();
    }

    /**
     * 从业人员详情页调用系统水印
     */
    private void addSy() {
        // Same watermark as the search form: the account, the officer name and the current minute,
        // drawn behind syLayout.
        SimpleDateFormat sDateFormat= new SimpleDateFormat("yyyyMMddHHmm");
        List<String> waterList = new ArrayList<String>();
        SharedPreferences sp= getSharedPreferences("policeInfo", this.MODE_PRIVATE);
        String account = sp.getString("user_account", null);//查询警员
        String name = sp.getString("jyxm", null);//查询警员
        String time = sDateFormat.format(new Date());//查询时间
        waterList.add(account);
        waterList.add(name);
        waterList.add(time);

        LinearLayout syLayout = (LinearLayout) findViewById(R.id.syLayout);
        Drawable drawable = new WaterMarkBg(CyryInfoActivity.this, waterList, -30, 13);
        syLayout.setBackground(drawable);
    }

    /**
     * Created on the main thread with the default constructor, so it handles messages on that
     * thread's looper and may touch views. It receives one message per GetPicHandler run.
     */
    Handler perpicHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Whether or not photos arrived, this handler ends by starting the comparison lookup.
            Boolean rel = msg.getData().getBoolean("result");
            if(rel){
                try {
                    // An empty array makes getJSONObject(0) throw a JSONException, which is caught
                    // below. zpzs is then 0, so paging does nothing, and the comparison lookup
                    // still starts.
                    picArr = new JSONArray(msg.getData().getString("jsons"));
                    zpzs = picArr.length();
                    byte[] img = Base64.decode(picArr.getJSONObject(0).get("ZP").toString(), Base64.DEFAULT);
                    personBitmap = OptRequest.Bytes2Bimap(img);
                    imgView.setImageBitmap(personBitmap);
                    // The arrows are shown only for two or more photos. With one photo they stay
                    // hidden from initData, and only their images are reset to the start-of-list
                    // state.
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
            }else{
                IToast.toast("无该人员照片");
            }
            // 查询比对信息
            new Thread(new GetBdHandler()).start();
        }

    };
    /**
     * Also runs on the main thread. A failed request (result false) leaves bdView unchanged.
     */
    Handler bd_handler = new Handler(){
        public void handleMessage(Message msg) {
            Boolean rel = msg.getData().getBoolean("result");
            if(rel){
                bdjg = msg.getData().getString("checkValue");
                // A non-empty value marks a match: the text turns red and the device gives five
                // 500 ms vibrations separated by 100 ms pauses. The pattern plays once because the
                // repeat index is -1.
                if (bdjg.length() > 0){
                    bdView.setTextColor(Color.RED);
                    mVibrator.vibrate(new long[]{0, 500, 100, 500, 100, 500, 100, 500, 100, 500}, -1);
                }else{
                    bdView.setTextColor(Color.BLUE);
                    bdjg = "比对无结果，非工作对象人员";
                }

                StringBuffer sb = new StringBuffer();
                sb.append(bdjg);
                bdView.setText(sb.toString());
            }
        }

    };
    /**
     * 初始化加载页面数据
     */
    private void initData() {

        glshbjbtn = (TextView)findViewById(R.id.glshbjbtn);
        // Used only by bd_handler to signal a comparison match.
        mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
        xxinfoView = (TextView) findViewById(R.id.xxinfoView);
        bdView = (TextView) findViewById(R.id.bdView);

        imgView_z = (ImageView)findViewById(R.id.image_z);
        imgView_y = (ImageView)findViewById(R.id.image_y);

        // The arrows start hidden, and perpicHandler shows them only when there is more than one
        // photo.
        imgView_z.setVisibility(View.GONE);
        imgView_y.setVisibility(View.GONE);
        imgView = (ImageView) findViewById(R.id.imgView);
        // Swipes on the photo page through picArr in the same way as the arrow clicks.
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

        intent = this.getIntent();
        String json = intent.getStringExtra("jsons");
        // Logs only the length of the record, or 0 when there is none.
        Log.e("json","========"+(json == null ? 0 : json.length()));
        // With no record, the page stays empty and neither server request is made.
        if(json != null && !json.equals("")){
            try {
                JSONObject jsonobj = new JSONObject(json);
                // getString throws a JSONException on a missing key, which jumps to the catch
                // below. The text is then never set, and the photo request, and with it the
                // comparison request, never starts.
                rybh = jsonobj.getString("RYBH");
                sfz = jsonobj.getString("GMSFHM");
                xb = jsonobj.getString("XB");
                StringBuffer sb  = new StringBuffer();
                sb.append("姓名：");
                sb.append(jsonobj.getString("XM"));
                sb.append("\n");
                sb.append("性别：");
                // GetResource maps a code to its label in the named property file under person/.
                sb.append(GetResource.getResource("person/", "xb.properties",
                        jsonobj.getString("XB")));
                sb.append("\t\t");
                sb.append("民族：");
                sb.append(GetResource.getResource("person/", "mz.properties",
                        jsonobj.getString("MZ")));
                sb.append("\n");
                sb.append("身份证号：");
                sb.append(sfz);
                sb.append("\n");
                sb.append("户籍区划：");
                sb.append(Validate.isNull(GetResource.getResource("person/", "xzqh.properties",
                        jsonobj.getString("HJDSSXQ"))));
                sb.append("\n");
                sb.append("户籍地址：");
                sb.append(GetResource.getResource("person/", "xzqh.properties",
                        jsonobj.getString("HJDXZ")));
                sb.append("\n");
                sb.append("注销标识：");
                sb.append(Validate.isNull(GetResource.getResource("person/", "zxbs.properties",
                        jsonobj.getString("ZXBS"))));
                sb.append("\n");
                sb.append("联系电话：");
                sb.append(Validate.isNull(jsonobj.getString("LXDH")));
                sb.append("\n");
                sb.append("婚姻状况：");
                sb.append(Validate.isNull(GetResource.getResource("person/", "hyzk.properties",
                        jsonobj.getString("HYZK"))));
                sb.append("\n");
                sb.append("文化程度：");
                sb.append(Validate.isNull(GetResource.getResource("person/", "whcd.properties",
                        jsonobj.getString("WHCD"))));
                sb.append("\n");
                sb.append("政治面貌：");
                // Only a two-character ZZMM is looked up in zzmm.properties. Any other value is
                // shown as it is, through Validate.isNull.
                if(jsonobj.getString("ZZMM") == null || jsonobj.getString("ZZMM").length() != 2){
                    sb.append(Validate.isNull(jsonobj.getString("ZZMM")));
                }else{
                    sb.append(Validate.isNull(GetResource.getResource("person/", "zzmm.properties", jsonobj.getString("ZZMM"))));
                }
                sb.append("\n");

                // 登记单位，当单位代码中带Q时取“人员所属区域”，否则取单位代码“所属责任区”
                sb.append("登记单位：");
                // A DJDW containing Q is looked up in unit/sssq.properties; any other non-null
                // value is looked up in unit/sszrq.properties.
                if(jsonobj.getString("DJDW") != null && jsonobj.getString("DJDW").indexOf("Q") != -1){
                    sb.append(Validate.isNull(GetResource.getResource("unit/", "sssq.properties",
                            jsonobj.getString("DJDW"))));
                }else if(jsonobj.getString("DJDW") != null){
                    sb.append(Validate.isNull(GetResource.getResource("unit/", "sszrq.properties",
                            jsonobj.getString("DJDW"))));
                }else{
                    sb.append("--");
                }

                sb.append("\n");
                sb.append("登记日期：");
                sb.append(Validate.isNull(DateUtil.getRyRq(jsonobj.getString("DJRQ"))));

                // The photo request starts only after the text is filled, so rybh is already set
                // when GetPicHandler reads it.
                xxinfoView.setText(sb.toString());
                // 查询人员图像
                new Thread(new GetPicHandler()).start();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * The listener reads sfz, rybh and xb at click time, so it passes whatever initData parsed,
     * along with bs fixed to cx.
     */
    private void shbjxx(){

        glshbjbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CyryInfoActivity.this,ShgjxxActivity.class);
                intent.putExtra("sfzh", sfz);
                intent.putExtra("rybh", rybh);
                intent.putExtra("xb", xb);
                intent.putExtra("bs", "cx");
                startActivity(intent);
            }
        });
    }
    //下一页
    private void nextPic(){
        // Moves forward only when another photo exists. For example, with zpzs 3 and dqzp 1, 3 > 2
        // holds, so dqzp becomes 2. Then 3 > 3 fails, so the end-of-list arrow images are set.
        if(zpzs > dqzp+1){
            dqzp++;
            if(zpzs > dqzp+1){
                imgView_z.setImageResource(R.drawable.y);
                imgView_y.setImageResource(R.drawable.z);
            }else{
                imgView_z.setImageResource(R.drawable.y);
                imgView_y.setImageResource(R.drawable.z_h);
            }
            try {
                // Each photo is the Base64 ZP field of the picArr entry at dqzp, decoded to bytes
                // and then to a bitmap.
                byte[] img = Base64.decode(picArr.getJSONObject(dqzp).get("ZP").toString(), Base64.DEFAULT);
                personBitmap = OptRequest.Bytes2Bimap(img);
                imgView.setImageBitmap(personBitmap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    //上一页
    private void backPic(){
        // Moves back only from index 1 or above. Reaching 0 sets the start-of-list arrow images,
        // the same ones perpicHandler sets for a single photo.
        if(dqzp > 0){
            dqzp--;
            if(dqzp > 0){
                imgView_z.setImageResource(R.drawable.y);
                imgView_y.setImageResource(R.drawable.z);
            }else{
                imgView_z.setImageResource(R.drawable.y_h);
                imgView_y.setImageResource(R.drawable.z);
            }
            try {
                byte[] img = Base64.decode(picArr.getJSONObject(dqzp).get("ZP").toString(), Base64.DEFAULT);
                personBitmap = OptRequest.Bytes2Bimap(img);
                imgView.setImageBitmap(personBitmap);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * 照片左右滑动切换事件
     *
     */
    class viewPageOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View arg0, MotionEvent event) {
            // Returning true for every event, including ACTION_DOWN, is what makes Android deliver
            // the matching ACTION_UP to this listener.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x1 = event.getX();
                    y1 = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    x2 = event.getX();
                    y2 = event.getY();

                    // 从右向左滑动，获得下一张图片
                    if (x1 - x2 > 50 && ( y2 - y1 < 50 && y1 - y2 < 50  ) ) {

                        // Same bounds check, icon update and decoding as nextPic.
                        if(zpzs > dqzp+1){
                            dqzp++;
                            if(zpzs > dqzp+1){
                                imgView_z.setImageResource(R.drawable.y);
                                imgView_y.setImageResource(R.drawable.z);
                            }else{
                                imgView_z.setImageResource(R.drawable.y);
                                imgView_y.setImageResource(R.drawable.z_h);
                            }
                            try {
                                byte[] img = Base64.decode(picArr.getJSONObject(dqzp).get("ZP").toString(), Base64.DEFAULT);
                                personBitmap = OptRequest.Bytes2Bimap(img);
                                imgView.setImageBitmap(personBitmap);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // 从左向右滑动，获得上一张图片
                    } else if (x2 - x1 > 50 && ( y2 - y1 < 50 && y1 - y2 < 50 )) {
                        if(dqzp > 0){
                            dqzp--;
                            if(dqzp > 0){
                                imgView_z.setImageResource(R.drawable.y);
                                imgView_y.setImageResource(R.drawable.z);
                            }else{
                                imgView_z.setImageResource(R.drawable.y_h);
                                imgView_y.setImageResource(R.drawable.z);
                            }
                            try {
                                byte[] img = Base64.decode(picArr.getJSONObject(dqzp).get("ZP").toString(), Base64.DEFAULT);
                                personBitmap = OptRequest.Bytes2Bimap(img);
                                imgView.setImageBitmap(personBitmap);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                    break;
            }
            return true;
        }
    }
    /**
     * Worker-thread request for comparison data by ID number. Every path sends exactly one message
     * to bd_handler, with result false when the response is null or cannot be parsed.
     */
    class GetBdHandler implements Runnable{

        @Override
        public void run() {
            List<BasicNameValuePair> requestValues = new ArrayList<BasicNameValuePair>();
            requestValues.add(new BasicNameValuePair("GMSFHM",sfz));
            Message msg = new Message();
            Bundle data = new Bundle();
            byte[] resData = OptRequest.doPost(GetResource
                    .getResource("servicesURL") + "/xxbd/getXxBd.action",requestValues,CyryInfoActivity.this);
            if (resData != null) {
                try{
                    Info.Msg resultMsg = Info.Msg.parseFrom(resData);
                    // A false message flag still counts as success, with an empty checkValue that
                    // bd_handler shows as no result.
                    if(resultMsg.getMessage()){
                        data.putString("checkValue", resultMsg.getJsons());
                    }else{
                        data.putString("checkValue", "");
                    }
                    data.putBoolean("result", true);
                    msg.setData(data);
                    bd_handler.sendMessage(msg);
                }catch(Exception e){
                    data.putBoolean("result", false);
                    msg.setData(data);
                    bd_handler.sendMessage(msg);
                }
            }else {
                data.putBoolean("result", false);
                msg.setData(data);
                bd_handler.sendMessage(msg);
            }
        }
    }
    /**
     * Worker-thread photo request by person number. Each branch sends one message to
     * perpicHandler, which is what makes the following comparison step run even when photos fail.
     */
    class GetPicHandler implements Runnable{

        @Override
        public void run() {
            List<BasicNameValuePair> requestValues = new ArrayList<BasicNameValuePair>();
            requestValues.add(new BasicNameValuePair("RYBH",rybh));
            Message msg = new Message();
            Bundle data = new Bundle();
            //请求地址
            byte[] resData = OptRequest.doPost(GetResource
                    .getResource("servicesURL") + "/localPerson/searchPicList.action",requestValues,CyryInfoActivity.this);
            if (resData != null) {
                try{
                    Info.Msg resultMsg = Info.Msg.parseFrom(resData);
                    // Only a true message flag carries the photo JSON. A false flag, a null body
                    // or a parse error all report result false.
                    if(resultMsg.getMessage()){
                        Info.SearchPerson.parseFrom(resData);
                        data.putBoolean("result", true);
                        data.putString("jsons", resultMsg.getJsons());
                        msg.setData(data);
                        perpicHandler.sendMessage(msg);
                    }else{
                        data.putBoolean("result", false);
                        msg.setData(data);
                        perpicHandler.sendMessage(msg);
                    }

                }catch(Exception e){
                    data.putBoolean("result", false);
                    msg.setData(data);
                    perpicHandler.sendMessage(msg);
                }
            }else {
                data.putBoolean("result", false);
                msg.setData(data);
                perpicHandler.sendMessage(msg);
            }
        }
    }
}
