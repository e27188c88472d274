/*
 * Shows one person's details passed in as the JSON string extra "jsons", then loads that person's
 * photos and a comparison result from the server on background threads. initMvp sets the layout,
 * and initData parses the extra, fills the text view and starts GetPicHandler, which posts to
 * perpicHandler on the main thread. perpicHandler shows the first photo and only then starts
 * GetBdHandler, whose reply reaches bd_handler, so the two requests run one after the other and
 * both depend on fields set from the extra. The arrow click listeners and the swipe touch listener
 * share dqzp, zpzs and picArr to page through the photos.
 */
package com.lk.sq.ck.tzry;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.search.sh.ShgjxxActivity;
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

public class TzryInfoActivity extends BaseActivity {

    /**
     * Person number read from "A000.RYBH"; sent as RYBH in the photo request and passed on to
     * ShgjxxActivity.
     */
    private String rybh;
    /**
     * ID number read from "A000.GMSFHM"; sent as GMSFHM in the comparison request and passed on as
     * "sfzh".
     */
    private String sfz;
    private String xb;
    /**
     * Comparison text shown in bdView; bd_handler sets it to the server value or to a fallback
     * message.
     */
    private String bdjg = "";
    /**
     * Touch-down (x1, y1) and touch-up (x2, y2) coordinates that viewPageOnTouchListener compares
     * to detect a horizontal swipe.
     */
    private float x1 = 0;
    private float x2 = 0;
    private float y1 = 0;
    private float y2 = 0;
    /**
     * Set from picArr's length; it stays 0 until photos arrive, so paging does nothing before
     * then.
     */
    private int zpzs = 0;// 总照片数
    /**
     * Index into picArr, kept within 0..zpzs-1 by the checks in nextPic, backPic and the swipe
     * listener.
     */
    private int dqzp = 0;// 当前照片
    /**
     * Photo objects, each with a Base64 "ZP" field; null until perpicHandler parses a successful
     * reply.
     */
    private JSONArray picArr = null;
    private Bitmap personBitmap;

    private TextView glshbjbtn;// 关联社会布建
    private ImageView imgView;
    private ImageView imgView_z;
    private ImageView imgView_y;
    private TextView xxinfoView;
    private TextView bdView;
    private Vibrator mVibrator;
    private Intent intent;

    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    /**
     * initData must run before shbjxx because it looks up glshbjbtn, which shbjxx attaches its
     * listener to; addSy needs the content view set first.
     */
    @Override
    protected void initMvp() {
        setContentView(R.layout.search_ry_qg_info);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("人员详细信息");
        // The title's parent layout gets the same blue as the status bar.
        View ll = (View) tv_title.getParent();
        ll.setBackgroundColor(STATUS_BLUE);
        initData();
        shbjxx();
        addSy();
    }

    /**
     * Draws a watermark behind syLayout from the stored account, the "jyxm" preference and the
     * current time as a 12-digit year-to-minute stamp; a missing preference is added as null.
     */
    private void addSy(){
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        List<String> str = new ArrayList<>();
        SharedPreferences preferences = getSharedPreferences("policeInfo",MODE_PRIVATE);
        str.add(preferences.getString("user_account", null));
        str.add(preferences.getString("jyxm", null));
        str.add(sDateFormat.format(new java.util.Date()));
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.syLayout);
        linearLayout.setBackground(new WaterMarkBg(this,str,-30,13));
    }

    private void initData() {
        glshbjbtn = (TextView) findViewById(R.id.glshbjbtn);
        mVibrator = (Vibrator) getApplication().getSystemService(
                VIBRATOR_SERVICE);
        xxinfoView = (TextView) findViewById(R.id.xxinfoView);
        bdView = (TextView) findViewById(R.id.bdView);
        imgView = (ImageView) findViewById(R.id.imgView);
        imgView_z = (ImageView) findViewById(R.id.image_z);
        imgView_y = (ImageView) findViewById(R.id.image_y);
        // The arrows start hidden and are shown only when more than one photo arrives.
        imgView_z.setVisibility(View.GONE);
        imgView_y.setVisibility(View.GONE);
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
        intent = getIntent();
        String jsons = intent.getStringExtra("jsons");
        // With a null or empty extra nothing is shown and neither request starts.
        if (null != jsons && !jsons.equals("")) {
            try {
                // getString throws JSONException for any missing key, so one absent field skips
                // the rest of the text and the photo thread.
                final JSONObject obj = new JSONObject(jsons);
                // 获取详细信息
                rybh = obj.getString("A000.RYBH");
                sfz = obj.getString("A000.GMSFHM");
                xb = obj.getString("A000.XB");
                StringBuffer bf = new StringBuffer();
                bf.append("姓名：").append(obj.getString("A000.XM")).append("\n");
                bf.append("性别：").append(xb).append("\t\t");
                bf.append("民族：").append(obj.getString("A000.MZ")).append("\n");
                bf.append("身份证号：").append(sfz).append("\n");
                // Coded values are mapped to labels through properties files under person/ before
                // Validate.isNull is applied.
                bf.append("婚姻状况：").append(
                        Validate.isNull(GetResource.getResource("person/",
                                "hyzk.properties", obj.getString("A000.HYZK"))))
                        .append("\n");
                bf.append("文化程度：").append(
                        Validate.isNull(GetResource.getResource("person/",
                                "whcd.properties", obj.getString("A000.WHCD"))))
                        .append("\n");
                bf.append("政治面貌：");
                // Only a two-character ZZMM value is looked up in zzmm.properties; any other value
                // is shown as it stands.
                if (obj.getString("A000.ZZMM") != null
                        && obj.getString("A000.ZZMM").length() == 2) {
                    bf.append(Validate.isNull(GetResource.getResource("person/",
                            "zzmm.properties", obj.getString("A000.ZZMM"))))
                            .append("\n");
                } else {
                    bf.append(Validate.isNull(obj.getString("A000.ZZMM")))
                            .append("\n");
                }
                bf.append("户籍辖区：").append(
                        Validate.isNull(GetResource.getResource("person/",
                                "xzqh.properties", obj.getString("A000.HJDSSXQ"))))
                        .append("\n");
                bf.append("户籍详址：").append(
                        Validate.isNull(obj.getString("A000.HJDXZ")));
                xxinfoView.setText(bf.toString());
                // Started only after rybh is set, since the photo request sends it; the comparison
                // request is chained from perpicHandler.
                new Thread(new GetPicHandler()).start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener reads sfz, rybh and xb when clicked, so it passes whatever initData managed to
     * set; "bs" is always "hs".
     */
    private void shbjxx() {
        glshbjbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(TzryInfoActivity.this,
                        ShgjxxActivity.class);
                intent.putExtra("sfzh", sfz);
                intent.putExtra("rybh", rybh);
                intent.putExtra("xb", xb);
                intent.putExtra("bs", "hs");
                startActivity(intent);
            }
        });
    }

    /**
     * Decodes and shows the first photo; if the array is empty, getJSONObject(0) throws, the
     * exception is printed and zpzs stays 0.
     */
    Handler perpicHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            Boolean result = msg.getData().getBoolean("result");
            if (result) {
                try {
                    picArr = new JSONArray(msg.getData().getString("jsons"));
                    zpzs = picArr.length();
                    byte[] datas = (Base64.decode(
                            picArr.getJSONObject(0).get("ZP")
                                    .toString(), Base64.DEFAULT));
                    personBitmap = OptRequest.Bytes2Bimap(datas);
                    imgView.setImageBitmap(personBitmap);
                    // With two or more photos both arrows become visible; with one they stay
                    // hidden and only their images change.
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
            // Runs after both success and failure, so the comparison is requested once for every
            // photo reply.
            new Thread(new GetBdHandler()).start();
        }
    };
    Handler bd_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A false result (no reply or a parse failure) leaves bdView unchanged.
            Boolean result = msg.getData().getBoolean("result");
            if (result) {
                bdjg = msg.getData().getString("checkValue");
                // A non-empty value is shown in red with a vibration of five 500 ms pulses
                // separated by 100 ms pauses; the -1 plays the pattern once without repeating.
                if (bdjg.length() > 0) {
                    bdView.setTextColor(Color.RED);
                    mVibrator.vibrate(new long[] { 0, 500, 100, 500, 100, 500,
                            100, 500, 100, 500 }, -1);
                } else {
                    bdView.setTextColor(Color.BLUE);
                    bdjg = "比对无结果，非重点人员";
                }
                StringBuffer sf = new StringBuffer();
                sf.append(bdjg);
                bdView.setText(sf.toString());
            }
        }
    };

    /**
     * Posts RYBH to searchPicList.action under the "servicesURL" base and parses the reply as an
     * Info.Msg protobuf. The result is true with the JSON photo array only when getMessage() is
     * true; a null reply, a false flag or any exception gives false, so perpicHandler receives
     * exactly one message per run.
     */
    class GetPicHandler implements Runnable {
        @Override
        public void run() {
            List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
            BasicNameValuePair pair1 = new BasicNameValuePair("RYBH",
                    rybh);
            pairs.add(pair1);
            Message msg = new Message();
            Bundle bundle = new Bundle();
            byte[] datas = OptRequest.doPost(GetResource.getResource("servicesURL")
                    + "/localPerson/searchPicList.action", pairs,
                    TzryInfoActivity.this);
            if (datas != null) {
                try {
                    Info.Msg result = Info.Msg.parseFrom(datas);
                    if (result.getMessage()) {
                        Info.SearchPerson.parseFrom(datas);
                        bundle.putBoolean("result", true);
                        bundle.putString("jsons", result.getJsons());
                        msg.setData(bundle);
                        perpicHandler.sendMessage(msg);
                    } else {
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

    /**
     * Posts GMSFHM to getXxBd.action. A false server flag is still reported as result true with an
     * empty checkValue, which bd_handler turns into the fallback text; only a null reply or an
     * exception reports false.
     */
    class GetBdHandler implements Runnable {
        @Override
        public void run() {
            List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
            BasicNameValuePair pair1 = new BasicNameValuePair("GMSFHM",
                    sfz);
            pairs.add(pair1);
            Message msg = new Message();
            Bundle bundle = new Bundle();
            byte[] datas = OptRequest.doPost(GetResource.getResource("servicesURL")
                    + "/xxbd/getXxBd.action", pairs, TzryInfoActivity.this);
            if (datas != null) {
                try {
                    Info.Msg result = Info.Msg.parseFrom(datas);
                    if (result.getMessage()) {
                        bundle.putString("checkValue", result.getJsons());
                    } else {
                        bundle.putString("checkValue", "");
                    }
                    bundle.putBoolean("result", true);
                    msg.setData(bundle);
                    bd_handler.sendMessage(msg);
                } catch (Exception e) {
                    bundle.putBoolean("result", false);
                    msg.setData(bundle);
                    bd_handler.sendMessage(msg);
                }
            } else {
                bundle.putBoolean("result", false);
                msg.setData(bundle);
                bd_handler.sendMessage(msg);
            }
        }
    }

    /**
     * Moves forward only while another photo exists. For example, with zpzs 3 and dqzp 1, 3 > 2 so
     * dqzp becomes 2; then 3 > 3 fails, and the right arrow gets z_h because this is the last
     * photo.
     */
    private void nextPic() {
        if (zpzs > (dqzp + 1)) {
            dqzp = dqzp + 1;
            if (zpzs > (dqzp + 1)) {
                imgView_z.setImageResource(R.drawable.y);
                imgView_y.setImageResource(R.drawable.z);
            } else {
                imgView_z.setImageResource(R.drawable.y);
                imgView_y.setImageResource(R.drawable.z_h);
            }
            try {
                // Each step decodes the selected element's Base64 "ZP" text and turns the bytes
                // into a bitmap with OptRequest.Bytes2Bimap.
                byte[] datas = (Base64.decode(picArr.getJSONObject(dqzp)
                        .get("ZP").toString(), Base64.DEFAULT));
                personBitmap = OptRequest.Bytes2Bimap(datas);
                imgView.setImageBitmap(personBitmap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors nextPic: from dqzp 1 it goes to 0, and the left arrow gets y_h because there is no
     * earlier photo.
     */
    private void backPic() {
        if (dqzp > 0) {
            dqzp = dqzp - 1;
            if (dqzp > 0) {
                imgView_z.setImageResource(R.drawable.y);
                imgView_y.setImageResource(R.drawable.z);
            } else {
                imgView_z.setImageResource(R.drawable.y_h);
                imgView_y.setImageResource(R.drawable.z);
            }
            try {
                byte[] datas = (Base64.decode(picArr.getJSONObject(dqzp)
                        .get("ZP").toString(), Base64.DEFAULT));
                personBitmap = OptRequest.Bytes2Bimap(datas);
                imgView.setImageBitmap(personBitmap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A horizontal swipe on the photo pages like the arrows, repeating the steps of nextPic and
     * backPic inline; returning true for every event consumes ACTION_DOWN, which the view needs in
     * order to receive the later ACTION_UP.
     */
    class viewPageOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x1 = event.getX();
                    y1 = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    x2 = event.getX();
                    y2 = event.getY();
                    // A left swipe moves more than 50 px horizontally while staying within 50 px
                    // vertically. For example, down at (300,200) and up at (200,220) gives 100 >
                    // 50 and 20 < 50, so it shows the next photo.
                    if (x1 - x2 > 50 && (y2 - y1 < 50 && y1 - y2 < 50)) {
                        if (zpzs > (dqzp + 1)) {
                            dqzp = dqzp + 1;
                            if (zpzs > (dqzp + 1)) {
                                imgView_z.setImageResource(R.drawable.y);
                                imgView_y.setImageResource(R.drawable.z);
                            } else {
                                imgView_z.setImageResource(R.drawable.y);
                                imgView_y.setImageResource(R.drawable.z_h);
                            }
                            try {
                                byte[] datas = (Base64.decode(picArr
                                                .getJSONObject(dqzp).get("ZP").toString(),
                                        Base64.DEFAULT));
                                personBitmap = OptRequest.Bytes2Bimap(datas);
                                imgView.setImageBitmap(personBitmap);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A right swipe under the same vertical limit shows the previous photo; both
                    // tests use the same points, so at most one of them matches.
                    if (x2 - x1 > 50 && (y2 - y1 < 50 && y1 - y2 < 50)) {
                        if (dqzp > 0) {
                            dqzp = dqzp - 1;
                            if (dqzp > 0) {
                                imgView_z.setImageResource(R.drawable.y);
                                imgView_y.setImageResource(R.drawable.z);
                            } else {
                                imgView_z.setImageResource(R.drawable.y_h);
                                imgView_y.setImageResource(R.drawable.z);
                            }
                            try {
                                byte[] datas = (Base64.decode(picArr
                                                .getJSONObject(dqzp).get("ZP").toString(),
                                        Base64.DEFAULT));
                                personBitmap = OptRequest.Bytes2Bimap(datas);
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

}
