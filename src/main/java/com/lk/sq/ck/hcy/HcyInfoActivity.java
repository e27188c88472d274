/*
 * Shows one person's record, passed in as JSON, and then fetches that person's photos and a
 * comparison result from the server, one after the other. initMvp builds the text panel at once,
 * and initData starts a background request for the photo list. Its handler runs on the main
 * thread, shows the first photo and then starts the comparison request, whose handler colours the
 * result text and may vibrate. Swipes and the two side arrows share picArr, zpzs and dqzp, so both
 * move the same photo index. A button opens a linked-information screen with the parsed
 * identifiers.
 */
package com.lk.sq.ck.hcy;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HcyInfoActivity extends BaseActivity {

    /**
     * Value read from GMSFHM; the comparison request and the linked-information screen both use
     * it.
     */
    private String sfz;
    private Intent intent;
    private TextView xxinfoView, bdView;
    private Vibrator mVibrator;

    private ImageView imgView;
    private ImageView imgView_y;
    private ImageView imgView_z;
    private Bitmap personBitmap;
    private String xb;
    /**
     * Person key read from RYBH; the photo request sends it and the linked screen receives it.
     */
    private String rybh;
    /**
     * Comparison text shown last; it starts empty and is replaced by the server text or by a
     * default message.
     */
    private String bdjg = "";
    private TextView glshbjbtn;

    // 用来保存按下时的X和Y坐标，用来计算移动方向的参数
    private float x1 = 0;
    private float x2 = 0;
    private float y1 = 0;
    private float y2 = 0;
    /**
     * Number of photos in picArr. It stays zero until the photo response arrives, so navigation
     * does nothing before then.
     */
    private int zpzs = 0;
    /**
     * Zero-based index of the photo on screen. Once photos are loaded, the navigation checks keep
     * it between 0 and zpzs - 1.
     */
    private int dqzp = 0;
    /**
     * Photo list from the server; each element's ZP field holds a Base64 image that is decoded
     * only when shown.
     */
    private JSONArray picArr = null;

    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    @Override
    protected void initMvp() {
        setContentView(R.layout.search_ry_qg_info);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("人员信息信息");
        ((View) tv_title.getParent()).setBackgroundColor(STATUS_BLUE);
        // initData must run first because it looks up glshbjbtn, which shbjxx then uses; swapping
        // them would set a listener on a null field.
        this.initData();
        this.shbjxx();
        addSy();
    }

    /**
     * Draws a watermark behind the layout from the stored account, the jyxm preference and the
     * current time to the minute. Missing preferences are passed as null, and -30 and 13 go to
     * WaterMarkBg unchanged.
     */
    private void addSy() {
        SimpleDateFormat simpledf = new SimpleDateFormat("yyyyMMddHHmm");
        List<String> strings = new ArrayList<>();
        SharedPreferences perferences = getSharedPreferences("policeInfo", Activity.MODE_PRIVATE);
        strings.add(perferences.getString("user_account", null));
        strings.add(perferences.getString("jyxm", null));
        strings.add(simpledf.format(new Date()));
        ((LinearLayout) findViewById(R.id.syLayout)).setBackground(new WaterMarkBg(this, strings, -30, 13));
    }

    /**
     * 数据初始化
     */
    private void initData() {
        glshbjbtn = findViewById(R.id.glshbjbtn);
        mVibrator = (Vibrator) getApplication().getSystemService(
                Service.VIBRATOR_SERVICE);
        xxinfoView = (TextView) this.findViewById(R.id.xxinfoView);
        bdView = (TextView) this.findViewById(R.id.bdView);

        imgView = findViewById(R.id.imgView);

        imgView_z = findViewById(R.id.image_z);
        imgView_y = findViewById(R.id.image_y);
        // Both arrows start hidden and are shown only after more than one photo has loaded.
        imgView_z.setVisibility(View.GONE);
        imgView_y.setVisibility(View.GONE);

        // Swipes on the photo and taps on the arrows run the same index logic: imgView_y moves
        // forward, imgView_z moves back.
        imgView.setOnTouchListener(new viewPageOnTouchListener());
        imgView_y.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                nextPic();
            }
        });
        imgView_z.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                backPic();
            }
        });


        // 接收信息
        intent = this.getIntent();
        String jsons = intent.getStringExtra("jsons");
        // With a missing or empty extra, no text is shown and no request starts.
        if (jsons != null && !jsons.equals("")) {
            try {
                JSONObject jo = new JSONObject(jsons);
                // RYBH is read first; later fields that are missing are shown as empty values.
                this.rybh = jo.getString("RYBH");
                this.sfz = jo.optString("GMSFHM");
                this.xb = jo.optString("XB");
                StringBuffer info = new StringBuffer();

                info.append("姓名：");
                info.append(jo.optString("XM"));
                info.append("\n");
                info.append("性别：");
                info.append(this.xb);
                info.append("\t\t");
                info.append("民族：");
                info.append(jo.optString("MZ"));
                info.append("\n");

                info.append("身份证号：");
                info.append(this.sfz);
                info.append("\n");

                info.append("与户主关系：");
                info.append(Validate.isNull(jo.optString("YHZGX")));
                info.append("\n");

                info.append("人员状态：");
                // Coded values are translated through a properties file under person/ or unit/,
                // and the result passes through Validate.isNull before it is appended.
                info.append(Validate.isNull(GetResource.getResource("person/", "ryzt.properties", jo.optString("RYZT"))));
                info.append("\n");

                info.append("婚姻状况：");
                info.append(Validate.isNull(GetResource.getResource("person/", "hyzk.properties", jo.optString("HYZK"))));
                info.append("\n");

                info.append("文化程度：");
                info.append(Validate.isNull(GetResource.getResource("person/", "whcd.properties", jo.optString("WHCD"))));
                info.append("\n");

                info.append("政治面貌：");
                // A two-character ZZMM is treated as a code and translated. Any other value,
                // including the empty string that optString returns for a missing key, is shown as
                // it is.
                if (jo.optString("ZZMM") != null && jo.optString("ZZMM").length() == 2) {
                    info.append(Validate.isNull(GetResource.getResource("person/", "zzmm.properties", jo.optString("ZZMM"))));
                    info.append("\n");
                } else {
                    info.append(Validate.isNull(jo.optString("ZZMM")));
                    info.append("\n");
                }


                info.append("户籍辖区：");
                info.append(Validate.isNull(GetResource.getResource("person/", "xzqh.properties", jo.optString("HJDSSXQ"))));
                info.append("\n");

                info.append("户籍详址：");
                info.append(Validate.isNull(jo.optString("HJDXZ")));
                info.append("\n");

                info.append("所属社区：");
                info.append(Validate.isNull(GetResource.getResource("unit/", "sssq.properties", jo.optString("SSSQ"))));
                info.append("\n");

                info.append("户籍地派出所：");
                info.append(Validate.isNull(GetResource.getResource("unit/", "sszrq.properties", jo.optString("HJDPCS"))));
                info.append("\n");

                info.append("操作单位：");
                info.append(Validate.isNull(GetResource.getResource("unit/", "sszrq.properties", jo.optString("CZDW"))));
                info.append("\n");

                info.append("操作时间：");
                info.append(Validate.isNull(DateUtil.getDatesWithName(jo.optString("CZSJ"))));
                xxinfoView.setText(info.toString());

                // Runs only after the text is set and parsing succeeded. If RYBH is missing, the
                // JSONException skips this, and the comparison request is skipped too because the
                // photo handler is what starts it.
                new Thread(new GetPicHandler()).start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关联信息按钮
     */
    private void shbjxx() {
        // The extras are read at click time, so they carry whatever initData parsed, or null if
        // RYBH could not be read.
        glshbjbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(HcyInfoActivity.this, ShgjxxActivity.class);
                intent.putExtra("sfzh", sfz);
                intent.putExtra("rybh", rybh);
                intent.putExtra("xb", xb);
                intent.putExtra("bs", "hs");
                HcyInfoActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * 服务调用
     */

    Handler perpicHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            boolean result = Boolean.valueOf(msg.getData().getBoolean("result"));
            if (result) {
                try {
                    // The only place picArr and zpzs are set, so swiping and the arrows start
                    // working only after this point.
                    picArr = new JSONArray(msg.getData().getString("jsons"));
                    zpzs = picArr.length();
                    // Only the first photo is decoded here. An empty array makes getJSONObject(0)
                    // throw; that is caught, leaving no image and zpzs at 0.
                    byte[] bytes = Base64.decode(picArr.getJSONObject(0).get("ZP").toString(), Base64.DEFAULT);
                    personBitmap = OptRequest.Bytes2Bimap(bytes);
                    imgView.setImageBitmap(personBitmap);

                    // The arrows appear only when there are two or more photos. With one photo
                    // they stay hidden and only their images are set.
                    if (zpzs > 1) {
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
                IToast.toast("无该人员照片");
            }
            // The comparison request starts here whatever the photo outcome, so it follows every
            // photo lookup, failed or not, and the two never run at once.
            new Thread(new GetBdHandler()).start();
        }
    };

    /**
     * Background request for the person's photo list, keyed by RYBH.
     */
    class GetPicHandler implements Runnable {
        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("RYBH", rybh));
            Message msg = new Message();
            Bundle dataBundle = new Bundle();
            byte[] result = OptRequest.doPost((GetResource.getResource("servicesURL") + "/localPerson/searchPicList.action"), params, HcyInfoActivity.this);
            // Every branch below sends exactly one message. result is true only when the body
            // parses as Info.Msg and getMessage() is true; a null body, a false flag or any
            // exception gives false.
            if (result != null) {
                try {
                    //1.获得服务响应信息
                    Info.Msg info = Info.Msg.parseFrom(result);
                    if (info.getMessage()) {
                        //2.解析协议对象
                        Info.SearchPerson.parseFrom(result);
                        dataBundle.putBoolean("result", true);
                        dataBundle.putString("jsons", info.getJsons());
                        msg.setData(dataBundle);
                        perpicHandler.sendMessage(msg);
                    } else {
                        dataBundle.putBoolean("result", false);
                        msg.setData(dataBundle);
                        perpicHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    dataBundle.putBoolean("result", false);
                    msg.setData(dataBundle);
                    perpicHandler.sendMessage(msg);
                }
            } else {
                dataBundle.putBoolean("result", false);
                msg.setData(dataBundle);
                perpicHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 比对信息
     */
    Handler bd_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean result = Boolean.valueOf(msg.getData().getBoolean("result"));
            if (result) {
                bdjg = msg.getData().getString("checkValue");
                // Non-empty server text counts as a hit and gets red text plus vibration. Empty
                // text means no hit and shows the blue default message.
                if (bdjg.length() > 0) {
                    bdView.setTextColor(Color.RED);
                    // The pattern starts at once and gives five 500 ms pulses with 100 ms gaps; -1
                    // makes it play only once.
                    long[] pattern = {0, 500, 100, 500, 100, 500, 100, 500, 100, 500};
                    mVibrator.vibrate(pattern, -1);
                } else {
                    bdView.setTextColor(Color.BLUE);
                    bdjg = "比对无结果，非重点人员";
                }
                StringBuffer bdsb = new StringBuffer();
                bdsb.append(bdjg);
                bdView.setText(bdsb.toString());
            }
        }
    };

    /**
     * Background comparison request keyed by GMSFHM. Unlike the photo request, a false service
     * flag still reports success with an empty value, so the no-hit message appears.
     */
    class GetBdHandler implements Runnable {
        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("GMSFHM", sfz));
            Message msg = new Message();
            Bundle dataBundle = new Bundle();
            byte[] result = OptRequest.doPost((GetResource.getResource("servicesURL") + "/xxbd/getXxBd.action"), params, HcyInfoActivity.this);
            if (result != null) {
                try {
                    //1.获得服务响应信息
                    Info.Msg info = Info.Msg.parseFrom(result);
                    if (info.getMessage()) {//获得查询结果
                        dataBundle.putString("checkValue", info.getJsons());
                    } else {
                        dataBundle.putString("checkValue", "");
                    }
                    dataBundle.putBoolean("result", true);
                    msg.setData(dataBundle);
                    bd_handler.sendMessage(msg);
                } catch (Exception e) {
                    dataBundle.putBoolean("result", false);
                    msg.setData(dataBundle);
                    bd_handler.sendMessage(msg);
                }
            } else {
                dataBundle.putBoolean("result", false);
                msg.setData(dataBundle);
                bd_handler.sendMessage(msg);
            }
        }
    }

    /**
     * 根据手势移动显示
     *
     * @ClassName: viewPageOnTouchListener
     * @Description: 点击图片的监听器
     */
    class viewPageOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View arg0, MotionEvent event) {
            // A swipe is judged only from the down and up points, and moves in between are
            // ignored. Returning true keeps the gesture, so the up event still arrives.
            switch (event.getAction()) {
                // 当手指按下的时候
                case MotionEvent.ACTION_DOWN:
                    x1 = event.getX();
                    y1 = event.getY();
                    break;
                // 当手指移动的时候
                case MotionEvent.ACTION_MOVE:
                    break;
                // 当手指离开的时候
                case MotionEvent.ACTION_UP:
                    x2 = event.getX();
                    y2 = event.getY();

                    // 左滑看下一张 右滑看上一张
                    if (x1 - x2 > 50 && ((y2 - y1 < 50) && (y1 - y2 < 50))) {
                        // Same steps as nextPic; the two swipe tests cannot both pass for one
                        // gesture.
                        if (zpzs > dqzp + 1) {
                            dqzp++;
                            if (zpzs > dqzp + 1) {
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
                    // A rightward swipe with the same thresholds goes back one photo, following
                    // the same steps as backPic.
                    if (x2 - x1 > 50 && ((y2 - y1 < 50) && (y1 - y2 < 50))) {
                        if (dqzp > 0) {
                            dqzp--;
                            if (dqzp > 0) {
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
            return true;
        }
    }

    /**
     * Moves forward one photo when another exists. Reaching the last photo gives imgView_y the z_h
     * image, otherwise z. For example, with 3 photos and dqzp 1, dqzp becomes 2, the check 3 > 3
     * fails, and z_h is set.
     */
    private void nextPic() {
        if (zpzs > dqzp + 1) {
            dqzp++;
            if (zpzs > dqzp + 1) {
                imgView_z.setImageResource(R.drawable.y);
                imgView_y.setImageResource(R.drawable.z);
            } else {
                imgView_z.setImageResource(R.drawable.y);
                imgView_y.setImageResource(R.drawable.z_h);
            }
            try {
                personBitmap = OptRequest.Bytes2Bimap(Base64.decode(picArr.getJSONObject(dqzp).get("ZP").toString(), Base64.DEFAULT));
                imgView.setImageBitmap(personBitmap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves back one photo when dqzp > 0. Reaching index 0 gives imgView_z the y_h image,
     * otherwise y. For example, dqzp 1 becomes 0 and y_h is set.
     */
    private void backPic() {
        if (dqzp > 0) {
            dqzp--;
            if (dqzp > 0) {
                imgView_z.setImageResource(R.drawable.y);
                imgView_y.setImageResource(R.drawable.z);
            } else {
                imgView_z.setImageResource(R.drawable.y_h);
                imgView_y.setImageResource(R.drawable.z);
            }
            try {
                personBitmap = OptRequest.Bytes2Bimap(Base64.decode(picArr.getJSONObject(dqzp).get("ZP").toString(), Base64.DEFAULT));
                imgView.setImageBitmap(personBitmap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
