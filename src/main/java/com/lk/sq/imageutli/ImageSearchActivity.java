/*
 * Loads the pictures stored for one record from a server on a worker thread and shows them one at
 * a time, with Base64 image data decoded into a bitmap and a type label and caption beside it. The
 * intent extra txlb picks one of two field sets ("fwtx" or "dwtx"), and zjbh is the record key
 * used in the query. GetPicHandler posts its outcome as a Message to perpicHandler on the main
 * thread. perpicHandler stores picArr and zpzs and shows entry 0. After that, nextPic, backPic and
 * the swipe listener move dqzp through the array. A title button opens another screen for adding a
 * picture, and the layout gets a watermark built from stored user info and the current time.
 */
package com.lk.sq.imageutli;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.R;
import com.lk.sq.dwgl.dwxx.DwtxActivity;
import com.lk.sq.fw.fwtx.HousePhotoActivity;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.WaterMarkBg;

import edition.lkapp.common.view.BaseActivity;

import info.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class ImageSearchActivity extends BaseActivity {


    /**
     * Shows the decoded bitmap of entry dqzp; swipes on this view call the touch listener below.
     */
    private ImageView imgView;
    /**
     * imgView_z runs backPic and imgView_y runs nextPic when tapped; initData hides both and
     * perpicHandler shows them only when more than one entry arrives.
     */
    private ImageView imgView_z;
    private ImageView imgView_y;
    private TextView txsm;
    private TextView txlx;
    private Bitmap personBitmap;
    private String dwmc;

    /**
     * The press point is stored on ACTION_DOWN and the release point on ACTION_UP; they are fields
     * so the two separate touch events can be compared.
     */
    private float x1 = 0;
    private float x2 = 0;
    private float y1 = 0;
    private float y2 = 0;

    /**
     * Set to picArr.length() by perpicHandler and 0 until then, so before a response every
     * navigation guard fails: with zpzs 0 and dqzp 0, 0 > 1 is false and dqzp > 0 is false.
     */
    private int zpzs = 0;
    /**
     * Index into picArr of the entry on screen; the guards keep it within 0..zpzs-1.
     */
    private int dqzp = 0;
    /**
     * Null until a successful response is parsed; the zpzs guards keep navigation from reading it
     * before then.
     */
    private JSONArray picArr = null;
    /**
     * Both maps are rebuilt by initMap before each lookup.
     */
    private Map<String, String> fwtx_map;
    private Map<String, String> dwtx_map;
    /**
     * Only "fwtx" and "dwtx" trigger any query, label or launch; a missing extra leaves null here
     * and every equals check fails.
     */
    private String txlb = "";
    private String zjbh = "";


    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    @Override
    protected void initMvp() {

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.search_imagepage);

        TextView sbtn_title_line = findViewById(R.id.tv_title);
        sbtn_title_line.setText("照片管理");
        TextView tvRight = findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("新增");
        tvRight.setOnClickListener(v -> {
            addHouseImage();
        });

        ((ViewGroup) sbtn_title_line.getParent()).setBackgroundColor(STATUS_BLUE);

        // Order matters: initData fills txlb, zjbh and the views before the worker thread reads
        // txlb/zjbh and the handler writes to the views, and the loading dialog exists before
        // perpicHandler's closeLoadingDialog runs.
        addSy();
        initData();
        createLoadingDialog();
        // The network request runs off the main thread; its result returns only through
        // perpicHandler.
        new Thread(new GetPicHandler()).start();
    }


    /**
     * 添加水印
     */
    private void addSy() {
        // Produces a twelve-digit year-to-minute stamp that becomes the third watermark line.
        SimpleDateFormat timeformat = new SimpleDateFormat("yyyyMMddHHmm");
        List<String> spl = new ArrayList<>();
        SharedPreferences policeInfo = this.getSharedPreferences("policeInfo", MODE_PRIVATE);
        // getString returns the given default, null, when a key is absent, so the list can hold
        // null entries.
        spl.add(policeInfo.getString("user_account", null));
        spl.add(policeInfo.getString("jyxm", null));
        spl.add(timeformat.format(new Date()));

        // 获取布局
        WaterMarkBg drawable = new WaterMarkBg(this, spl, -30, 13);
        LinearLayout syLayout = findViewById(R.id.syLayout);
        syLayout.setBackground(drawable);
    }

    private void initData() {
        txlb = this.getIntent().getStringExtra("txlb");
        zjbh = this.getIntent().getStringExtra("zjbh");

        // DWMC is read only for "dwtx" because only that branch of addHouseImage forwards it.
        if ("dwtx".equals(txlb)) {
            dwmc = this.getIntent().getStringExtra("DWMC");
        }

        imgView = (ImageView) this.findViewById(R.id.image);
        imgView_z = (ImageView) this.findViewById(R.id.image_z);
        imgView_y = (ImageView) this.findViewById(R.id.image_y);
        imgView_z.setVisibility(View.GONE);
        imgView_y.setVisibility(View.GONE);

        txsm = (TextView) this.findViewById(R.id.txsm);
        txlx = (TextView) this.findViewById(R.id.txlx);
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

    /**
     * Starts HousePhotoActivity with zjbh under "FWBH" for "fwtx", or DwtxActivity with zjbh under
     * "JGBH" plus DWMC for "dwtx"; any other txlb does nothing.
     */
    private void addHouseImage() {

        if ("fwtx".equals(txlb)) {
            Intent intent = new Intent();
            intent.putExtra("FWBH", zjbh);
            intent.setClass(ImageSearchActivity.this, HousePhotoActivity.class);
            startActivity(intent);
        }
        if ("dwtx".equals(txlb)) {
            Intent intent = new Intent();
            intent.setClass(ImageSearchActivity.this, DwtxActivity.class);
            intent.putExtra("JGBH", zjbh);
            intent.putExtra("DWMC", dwmc);
            startActivity(intent);
        }

    }

    /**
     * Moves forward only when a later entry exists. Example with zpzs 3: from dqzp 0 it goes to 1
     * and 3 > 2 keeps drawable y; from 1 it goes to 2 and 3 > 3 fails, so y_h is set; at 2 the
     * outer check fails and nothing changes.
     */
    private void nextPic() {
        if (zpzs > dqzp + 1) {
            dqzp++;

            if (zpzs > dqzp + 1) {
                imgView_z.setImageResource(R.drawable.z);
                imgView_y.setImageResource(R.drawable.y);
            } else {
                imgView_z.setImageResource(R.drawable.z);
                imgView_y.setImageResource(R.drawable.y_h);
            }

            // JSONObject.get throws JSONException for an absent key, and the catch only logs it;
            // dqzp and the arrow images have already changed by then.
            try {
                byte[] bytes = null;
                String str = "";
                if ("fwtx".equals(txlb)) {

                    // Rebuilds fwtx_map so the lookup below never runs on a null map.
                    initMap("fwtx");

                    bytes = Base64.decode(picArr.getJSONObject(dqzp).get("FWTXZP").toString(), Base64.DEFAULT);

                    if (picArr.getJSONObject(dqzp).get("FWTXLB") != null) {
                        str = picArr.getJSONObject(dqzp).get("FWTXLB").toString();
                    }
                    ;
                    // An empty type code clears the label rather than leaving the previous entry's
                    // text.
                    if (str.length() > 0) {
                        txlx.setText(fwtx_map.get(str));
                    } else {
                        txlx.setText("");
                    }

                    txsm.setText(picArr.getJSONObject(dqzp).get("FWTXSM") != null ? picArr.getJSONObject(dqzp).get("FWTXSM").toString() : "");
                }
                if ("dwtx".equals(txlb)) {

                    initMap("dwtx");

                    bytes = Base64.decode(picArr.getJSONObject(dqzp).get("TXZP").toString(), Base64.DEFAULT);

                    if (picArr.getJSONObject(dqzp).get("TXLX") != null) {
                        str = picArr.getJSONObject(dqzp).get("TXLX").toString();
                    }
                    ;
                    if (str.length() > 0) {
                        txlx.setText(dwtx_map.get(str));
                    } else {
                        txlx.setText("");
                    }

                    txsm.setText(picArr.getJSONObject(dqzp).get("TXSM") != null ? picArr.getJSONObject(dqzp).get("TXSM").toString() : "");
                }


                // The bytes come from the branch that matched txlb; the result replaces the shown
                // bitmap.
                personBitmap = OptRequest.Bytes2Bimap(bytes);
                imgView.setImageBitmap(personBitmap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirror of nextPic. Example: from dqzp 1 it goes to 0 and z_h is set because 0 > 0 fails; at
     * 0 the outer check fails and nothing changes.
     */
    private void backPic() {
        if (dqzp > 0) {
            dqzp--;

            if (dqzp > 0) {
                imgView_z.setImageResource(R.drawable.z);
                imgView_y.setImageResource(R.drawable.y);
            } else {
                imgView_z.setImageResource(R.drawable.z_h);
                imgView_y.setImageResource(R.drawable.y);
            }
            try {
                byte[] bytes = null;

                String str = "";
                if ("fwtx".equals(txlb)) {

                    initMap("fwtx");

                    bytes = Base64.decode(picArr.getJSONObject(dqzp).get("FWTXZP").toString(), Base64.DEFAULT);

                    if (picArr.getJSONObject(dqzp).get("FWTXLB") != null) {
                        str = picArr.getJSONObject(dqzp).get("FWTXLB").toString();
                    }
                    ;
                    if (str.length() > 0) {
                        txlx.setText(fwtx_map.get(str));
                    } else {
                        txlx.setText("");
                    }

                    txsm.setText(picArr.getJSONObject(dqzp).get("FWTXSM") != null ? picArr.getJSONObject(dqzp).get("FWTXSM").toString() : "");
                }
                if ("dwtx".equals(txlb)) {

                    initMap("dwtx");

                    bytes = Base64.decode(picArr.getJSONObject(dqzp).get("TXZP").toString(), Base64.DEFAULT);

                    if (picArr.getJSONObject(dqzp).get("TXLX") != null) {
                        str = picArr.getJSONObject(dqzp).get("TXLX").toString();
                    }
                    ;
                    if (str.length() > 0) {
                        txlx.setText(dwtx_map.get(str));
                    } else {
                        txlx.setText("");
                    }

                    txsm.setText(picArr.getJSONObject(dqzp).get("TXSM") != null ? picArr.getJSONObject(dqzp).get("TXSM").toString() : "");
                }

                personBitmap = OptRequest.Bytes2Bimap(bytes);
                imgView.setImageBitmap(personBitmap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns a press-and-release on the main image into navigation: more than 50 px horizontally,
     * with vertical drift under 50 px in both directions, counts as a swipe. Example: down at
     * (300,200) and up at (200,220) gives x1-x2 = 100 and drift 20, so it moves to the next entry.
     */
    class viewPageOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x1 = event.getX();
                    y1 = event.getY();
                    break;
                case MotionEvent.ACTION_UP: {
                    x2 = event.getX();
                    y2 = event.getY();
                    // 左滑：下一张
                    if (x1 - x2 > 50 && (y2 - y1 < 50 && y1 - y2 < 50)) {
                        if (zpzs > dqzp + 1) {
                            dqzp++;

                            if (zpzs > dqzp + 1) {
                                imgView_z.setImageResource(R.drawable.z);
                                imgView_y.setImageResource(R.drawable.y);
                            } else {
                                imgView_z.setImageResource(R.drawable.z);
                                imgView_y.setImageResource(R.drawable.y_h);
                            }

                            try {

                                // Here txlb picks the keys inline, so any value other than "fwtx"
                                // reads the "dwtx" keys.
                                byte[] bytes = Base64.decode(picArr.getJSONObject(dqzp).get("fwtx".equals(txlb) ? "FWTXZP" : "TXZP").toString(), Base64.DEFAULT);
                                initMap(txlb);
                                String str = picArr.getJSONObject(dqzp).get("fwtx".equals(txlb) ? "FWTXLB" : "TXLX").toString();
                                // The map is chosen the same way; initMap(txlb) just above built
                                // the matching one.
                                txlx.setText(str.length() > 0 ? ("fwtx".equals(txlb) ? fwtx_map : dwtx_map).get(str) : "");
                                txsm.setText(picArr.getJSONObject(dqzp).get("fwtx".equals(txlb) ? "FWTXSM" : "TXSM").toString());

                                personBitmap = OptRequest.Bytes2Bimap(bytes);

                                imgView.setImageBitmap(personBitmap);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // 右滑：上一张
                    if (x2 - x1 > 50 && (y2 - y1 < 50 && y1 - y2 < 50)) {
                        if (dqzp > 0) {
                            dqzp--;

                            if (dqzp > 0) {
                                imgView_z.setImageResource(R.drawable.z);
                                imgView_y.setImageResource(R.drawable.y);
                            } else {
                                imgView_z.setImageResource(R.drawable.z_h);
                                imgView_y.setImageResource(R.drawable.y);
                            }
                            String str = "";
                            try {
                                byte[] bytes = null;
                                if ("fwtx".equals(txlb)) {
                                    initMap("fwtx");
                                    bytes = Base64.decode(picArr.getJSONObject(dqzp).get("FWTXZP").toString(), Base64.DEFAULT);

                                    if (picArr.getJSONObject(dqzp).get("FWTXLB") != null) {
                                        str = picArr.getJSONObject(dqzp).get("FWTXLB").toString();
                                    }
                                    ;
                                    if (str.length() > 0) {
                                        txlx.setText(fwtx_map.get(str));
                                    } else {
                                        txlx.setText("");
                                    }
                                    txsm.setText(picArr.getJSONObject(dqzp).get("FWTXSM") != null ? picArr.getJSONObject(dqzp).get("FWTXSM").toString() : "");
                                } else if ("dwtx".equals(txlb)) {
                                    initMap("dwtx");

                                    bytes = Base64.decode(picArr.getJSONObject(dqzp).get("TXZP").toString(), Base64.DEFAULT);
                                    // An empty TXLX value is treated like an absent one, so str
                                    // stays empty and the label is cleared.
                                    if (picArr.getJSONObject(dqzp).get("TXLX") != null && !"".equals(picArr.getJSONObject(dqzp).get("TXLX"))) {
                                        str = picArr.getJSONObject(dqzp).get("TXLX").toString();
                                    }
                                    ;
                                    if (str.length() > 0) {
                                        txlx.setText(dwtx_map.get(str));
                                    } else {
                                        txlx.setText("");
                                    }
                                    txsm.setText(picArr.getJSONObject(dqzp).get("TXSM") != null ? picArr.getJSONObject(dqzp).get("TXSM").toString() : "");
                                }

                                personBitmap = OptRequest.Bytes2Bimap(bytes);
                                imgView.setImageBitmap(personBitmap);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Returning true consumes ACTION_DOWN; without that the view would not receive the
            // ACTION_UP this listener depends on.
            return true;
        }
    }

    /**
     * Created on the main thread with the no-argument Handler constructor, so its messages run on
     * that thread's looper and may touch views. It reads the "result" and "jsons" keys that
     * GetPicHandler puts in the Bundle.
     */
    Handler perpicHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs first so the loading dialog closes on every outcome, including failure and an
            // empty list.
            closeLoadingDialog();
            Bundle bl = msg.getData();
            if (Boolean.valueOf(bl.getBoolean("result"))) {
                try {
                    picArr = new JSONArray(bl.getString("jsons"));
                    zpzs = picArr.length();
                    // With an empty array the arrows stay hidden and zpzs 0 keeps every navigation
                    // path inactive.
                    if (zpzs == 0) {
                        Toast.makeText(ImageSearchActivity.this, "无照片!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    byte[] bytes = null;
                    String str = "";
                    // Shows entry 0, which matches dqzp's initial value of 0.
                    if ("fwtx".equals(txlb)) {

                        initMap("fwtx");

                        bytes = Base64.decode(picArr.getJSONObject(0).get("FWTXZP").toString(), Base64.DEFAULT);
                        if (picArr.getJSONObject(0).get("FWTXLB") != null) {
                            str = picArr.getJSONObject(0).get("FWTXLB").toString();
                        }
                        ;
                        // The label is set only for a non-empty code; otherwise it keeps its
                        // layout text.
                        if (str.length() > 0) {
                            txlx.setText(fwtx_map.get(str));
                        }
                        txsm.setText(picArr.getJSONObject(0).get("FWTXSM") != null ? picArr.getJSONObject(0).get("FWTXSM").toString() : "");
                    } else if ("dwtx".equals(txlb)) {
                        initMap("dwtx");
                        bytes = Base64.decode(picArr.getJSONObject(0).get("TXZP").toString(), Base64.DEFAULT);
                        if (picArr.getJSONObject(0).get("TXLX") != null) {
                            str = picArr.getJSONObject(0).get("TXLX").toString();
                        }
                        ;
                        if (str.length() > 0) {
                            txlx.setText(dwtx_map.get(str));
                        }
                        txsm.setText(picArr.getJSONObject(0).get("TXSM") != null ? picArr.getJSONObject(0).get("TXSM").toString() : "");
                    }

                    personBitmap = OptRequest.Bytes2Bimap(bytes);
                    imgView.setImageBitmap(personBitmap);
                    // The side views appear only when there is somewhere to go; with one entry
                    // they stay hidden.
                    if (zpzs > 1) {
                        imgView_z.setVisibility(View.VISIBLE);
                        imgView_y.setVisibility(View.VISIBLE);
                        StringBuilder sb = new StringBuilder(0);
                        for (int i = 0; i < picArr.length(); i++) {
                            sb.append(picArr.getJSONObject(i).get("TXLY"));
                            sb.append(",");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A failed request or a false server flag gets the same toast as an empty list.
                Toast.makeText(ImageSearchActivity.this, "无照片!", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Builds the code-to-label map for the given table: "dwtx" fills dwtx_map, and any other
     * value, including "fwtx" and null, fills fwtx_map. Keys are exact strings, so a code must
     * match as stored, e.g. "02" and not "2".
     */
    private void initMap(String table) {

        if ("dwtx".equals(table)) {
            dwtx_map = new HashMap<String, String>();
            dwtx_map.put("10", "特种行业");
            dwtx_map.put("11", "消防通道照片");
            dwtx_map.put("12", "监控器照片");
            dwtx_map.put("13", "消防许可证照片");
            dwtx_map.put("20", "公共场所");
            dwtx_map.put("30", "内保单位");
            dwtx_map.put("40", "涉外单位");
            dwtx_map.put("50", "涉犬单位");
            dwtx_map.put("99", "其他");
        } else {
            fwtx_map = new HashMap<String, String>();
            fwtx_map.put("01", "房屋平面图");
            fwtx_map.put("02", "房屋照片");
            fwtx_map.put("03", "房屋产权证");
            fwtx_map.put("04", "房屋方位图片");
            fwtx_map.put("05", "房屋外观图片");
            fwtx_map.put("06", "房屋门牌照片");
        }

    }

    /**
     * Runs on the worker thread started in initMvp. It builds form fields naming a table, a field
     * list and a where clause from txlb and zjbh, and posts them to the configured service URL.
     * Every path then sends exactly one Message to perpicHandler, with "result" true only when the
     * response parses and its message flag is true.
     */
    class GetPicHandler implements Runnable {

        @Override
        public void run() {
            List<NameValuePair> nps = new ArrayList<>();
            // 转义单引号，防止拼接到查询条件中的编号破坏语句
            String safeZjbh = String.valueOf(zjbh).replace("'", "''");
            // For a txlb other than these two, nps stays empty and the request is sent with no
            // fields.
            if ("fwtx".equals(txlb)) {
                nps.add(new BasicNameValuePair("TableName", "Y034"));
                nps.add(new BasicNameValuePair("SearchFild", "FWTXZP,FWTXLB,FWTXSM,TXLY"));
                nps.add(new BasicNameValuePair("SearchWhere", "CZBS<3 and FWBH='" + safeZjbh + "' order by czsj desc"));
            } else if ("dwtx".equals(txlb)) {
                nps.add(new BasicNameValuePair("TableName", "Y033"));
                nps.add(new BasicNameValuePair("SearchFild", "TXZP,TXLX,TXSM,TXLY"));
                nps.add(new BasicNameValuePair("SearchWhere", "CZBS<3 and JGBH='" + safeZjbh + "' order by czsj desc"));
            }


            // A fresh Message and Bundle are made for each run because each is sent once.
            Message message = new Message();
            Bundle bundle = new Bundle();
            byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL") + "/pic/picSearchList.action", nps, ImageSearchActivity.this);

            // A null response from doPost is reported as a failure without attempting to parse.
            if (result != null) {

                try {

                    // Any exception while parsing is caught below and reported as "result" false,
                    // so the handler still runs and closes the dialog.
                    Info.Msg allMsg = Info.Msg.parseFrom(result);
                    if (allMsg.getMessage()) {
                        bundle.putBoolean("result", allMsg.getMessage());
                        // The JSON array text goes to the handler as a string and is parsed there
                        // on the main thread.
                        bundle.putString("jsons", allMsg.getJsons());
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

}
