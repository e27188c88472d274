/*
 * Shows and manages the house, unit and resident records filed under one address, whose fields
 * arrive as a JSON string in the launching intent's "jsons" extra. findView parses that address
 * into fields and starts the house query, and tapping the unit or person tab starts further
 * queries. Each query is a Runnable on a new thread that posts through OptRequest, parses the
 * reply as Info.Msg and passes a Bundle to a Handler, which updates views on the main thread. The
 * Handlers store the returned JSON and counts in fields, and the button listeners later read those
 * fields to pick which screen to open and what to pass to it.
 */
package com.lk.ybss;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.protobuf.ByteString;
import com.lk.R;
import com.lk.sq.ck.CkGlListActivity;
import com.lk.sq.ck.ckrh.CkrhQureryActivity;
import com.lk.sq.dwgl.cyry.CyryglList;
import com.lk.sq.dwgl.dwxx.DwAddActivity;
import com.lk.sq.dwgl.dwxx.DwglActivity;
import com.lk.sq.fw.HouseInfoActivity;
import com.lk.sq.fw.fwadd.HouseAddActivity;
import com.lk.sq.jw.JwGlListActivity;
import com.lk.sq.jw.dj.JwAddActivity;
import com.lk.sq.lk.LkListActivity;
import com.lk.sq.lk.dj.LkAddActivity;
import com.lk.ui.dialog.CustomDialog;
import com.lk.ui.list.AddBaseList;
import com.lk.util.DateUtil;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
import com.lk.util.ZQImageViewRoundOval;
import com.utils.IToast;

import edition.lkapp.common.view.BaseActivity;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能：实有房屋/人口单位综合信息采集
 */
@SuppressWarnings("deprecation")
public class YbssGlActivity extends BaseActivity {
    /**
     * The tab listeners switch these panels so that only the selected tab's panels are visible.
     * findView hides every panel except fwwzxxLayout and fwxxLayout, which keep their layout
     * setting, so the house tab is what shows first.
     */
    private LinearLayout fwwzxxLayout, dwwzxxLayout, dwxxLayout, ryxxLayout, fwxxLayout;// 房屋/单位/人员的外观信息和房屋信息进行显示的布局，默认不显示
    /**
     * These registration entries appear only when no record is held. The house one shows when
     * fwxxjson is empty or the house query fails, and the unit one shows when the unit query
     * fails.
     */
    private LinearLayout fwxxdjLayout, dwxxdjLayout;// 房屋/单位信息登记按钮显示的布局，默认不显示
    private TextView fwxxView, dwxxView, ryxxdjView;// 房屋信息/单位信息/人员信息
    private TextView fwwzxxview, dwwzxxview, dzxz_view;// 房屋/单位外观信息视图以及地址显示文本
    /**
     * Its text and click listener are set only in initdwData, so the button does nothing until
     * unit data has loaded once.
     */
    private Button dwcyryBtn;// 单位成员人员按钮视图（显示成员总数）
    private Button fwxxdjBtn, dwxxdjBtn;// 房屋信息登记按钮/单位信息登记按钮
    /**
     * lkglBtn, ckglBtn and jwglBtn are hidden each time the person tab opens. Each one is shown
     * again only by its own Handler after its query returns.
     */
    private Button fwglBtn, dwglBtn, lkglBtn, ckglBtn, jwglBtn;// 房屋/单位/人员的管理按钮，默认显示
    private Button fwhcBtn, dwhcBtn;// 房屋/单位的核查按钮
    private ImageView fwxxsjImage, dwxxsjImage, ryxxsjImage;// 房屋/人员/单位的竖立图片
    private TextView ryxxlxView, dwxxlxView, fwxxlxView;// 房屋/人员/单位的联系文字
    private TextView jzlkView, jzckView, jzjwView;// 流动人口/常住人口/境外人员标识文本
    /**
     * progressBar1 belongs to the resident (ck) count, progressBar2 to the lk count and
     * progressBar3 to the jw count. The matching Handlers hide them in that pairing.
     */
    private ProgressBar progressBar1 = null, progressBar2 = null, progressBar3 = null;// 获取数据时显示的进度条
    private ZQImageViewRoundOval fwzpImageView, dwzpImageView;// 房屋照片的图片视图，单位照片的图片视图

    /**
     * These are assigned only in findView from the intent JSON. They stay null if the extra is
     * missing, or if parsing stops at an absent key before reaching them.
     */
    private String xzjd, jlx, jwh;// 居（小区）编号和具体居编号
    /**
     * This holds the raw MPHZ code, not the looked-up text that goes into mlph. dwxxdjBtn passes
     * it on as is.
     */
    private String mphz;// 门牌后缀
    private String mlph, mlxz, ssxq;// 完整门牌号和地址（栋号后的详细地址），所属线区
    private String zzxz, zzbh;// 标注的地址和对应的组织编号，从页面传入的信息里获取
    /**
     * Set by initfwData. fwhcBtn opens the verification screen only while this is non-empty.
     */
    private String fwbh;// 房屋的编号
    /**
     * Holds the looked-up text of ZLZT, not the raw code, and fwglBtn passes it to
     * HouseInfoActivity.
     */
    private String fwzlzt;// 房屋的租赁状态
    /**
     * Filled by initdwData. A non-null dwjson enables dwglBtn, and dwbh is used by dwhcBtn and by
     * the getCyry request.
     */
    private String dwbh, dwmc, dwjson;// 单位编号
    /**
     * Raw JSON strings from the Handlers. fwxxjson stays null until the house query succeeds, and
     * it is set back to null if rendering that reply throws.
     */
    private String lkjson, ckjson, jwjson, dwxxjson, fwxxjson;
    /**
     * Each count is the length of the JSON array its Handler received. A count still at 0 makes
     * its manage button offer the add dialog instead of the list.
     */
    private int lkrs, ckrs, jwrs;

    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    @Override
    protected void initMvp() {
        // The layout must be set before findView, because findViewById only finds views in the
        // content view. Every later call attaches listeners to fields that findView fills, so
        // findView must run first. The other calls only register listeners, and findView also
        // starts the house query.
        setContentView(R.layout.ybss_gl_info);
        findView();
        fwgl();
        dwgl();
        fwxx();
        ryxx();
        dwxx();
        jzlk();
        jzck();
        jzjw();
        fwxxdj();
        dwxxdj();
        fwxxhc();
        dwxxhc();
    }

    // 查找页面控件
    private void findView() {

        TextView tv_title = findViewById(R.id.tv_title);
        // The title bar's parent gets the same blue as the status bar.
        tv_title.setText("实有房屋-人员-单位管理");
        ((View) tv_title.getParent()).setBackgroundColor(STATUS_BLUE);


        fwxxlxView = (TextView) findViewById(R.id.fwxxlxView);
        ryxxlxView = (TextView) findViewById(R.id.ryxxlxView);
        dwxxlxView = (TextView) findViewById(R.id.dwxxlxView);

        fwxxsjImage = (ImageView) findViewById(R.id.fwxxsjImage);
        ryxxsjImage = (ImageView) findViewById(R.id.ryxxsjImage);
        dwxxsjImage = (ImageView) findViewById(R.id.dwxxsjImage);

        // Only the house tab's link text and vertical image are left at their layout setting, so
        // the house tab looks selected on entry.
        ryxxlxView.setVisibility(View.GONE);// 可以根据现实情况进行显示
        dwxxlxView.setVisibility(View.GONE);
        ryxxsjImage.setVisibility(View.GONE);
        dwxxsjImage.setVisibility(View.GONE);

        fwxxView = (TextView) findViewById(R.id.fwxxView);
        ryxxdjView = (TextView) findViewById(R.id.ryxxdjView);
        dwxxView = (TextView) findViewById(R.id.dwxxView);

        // Black marks an unselected tab. The tab listeners color the selected tab rgb(71, 147,
        // 211).
        ryxxdjView.setTextColor(Color.BLACK);
        dwxxView.setTextColor(Color.BLACK);

        fwxxdjBtn = (Button) findViewById(R.id.fwxxdjBtn);
        dwxxdjBtn = (Button) findViewById(R.id.dwxxdjBtn);

        fwwzxxview = (TextView) findViewById(R.id.fwwzxxview);
        dwwzxxview = (TextView) findViewById(R.id.dwwzxxview);

        dwcyryBtn = (Button) findViewById(R.id.dwcyryBtn);
        dzxz_view = (TextView) findViewById(R.id.dzxz_view);

        fwglBtn = (Button) findViewById(R.id.fwglBtn);
        fwhcBtn = (Button) findViewById(R.id.fwhcBtn);
        dwhcBtn = (Button) findViewById(R.id.dwhcBtn);
        dwglBtn = (Button) findViewById(R.id.dwglBtn);
        lkglBtn = (Button) findViewById(R.id.lkglBtn);
        jwglBtn = (Button) findViewById(R.id.jwglBtn);
        ckglBtn = (Button) findViewById(R.id.ckglBtn);

        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
        progressBar3 = (ProgressBar) findViewById(R.id.progressBar3);

        jzckView = (TextView) findViewById(R.id.jzckView);
        jzlkView = (TextView) findViewById(R.id.jzlkView);
        jzjwView = (TextView) findViewById(R.id.jzjwView);

        fwwzxxLayout = (LinearLayout) findViewById(R.id.fwwzxxLayout);
        dwwzxxLayout = (LinearLayout) findViewById(R.id.dwwzxxLayout);
        ryxxLayout = (LinearLayout) findViewById(R.id.ryxxLayout);
        fwxxLayout = (LinearLayout) findViewById(R.id.fwxxLayout);
        dwxxLayout = (LinearLayout) findViewById(R.id.dwxxLayout);

        fwxxdjLayout = (LinearLayout) findViewById(R.id.fwxxdjLayout);
        dwxxdjLayout = (LinearLayout) findViewById(R.id.dwxxdjLayout);

        // The unit and person panels and both registration entries start hidden. They are revealed
        // by tab taps or by a failed query.
        dwwzxxLayout.setVisibility(View.GONE);
        ryxxLayout.setVisibility(View.GONE);
        dwxxLayout.setVisibility(View.GONE);
        dwxxdjLayout.setVisibility(View.GONE);
        fwxxdjLayout.setVisibility(View.GONE);

        fwzpImageView = (ZQImageViewRoundOval) findViewById(R.id.fwzpImageView);
        // Both photo views draw with rounded corners of radius 10.
        fwzpImageView.setType(ZQImageViewRoundOval.TYPE_ROUND);
        fwzpImageView.setRoundRadius(10);

        dwzpImageView = (ZQImageViewRoundOval) findViewById(R.id.dwzpImageView);
        dwzpImageView.setType(ZQImageViewRoundOval.TYPE_ROUND);
        dwzpImageView.setRoundRadius(10);
        // 获取页面值
        String json_str = this.getIntent().getStringExtra("jsons");
        // A null or empty extra skips parsing entirely, which leaves zzbh, zzxz and the address
        // pieces null.
        if (json_str != null && !json_str.equals("")) {
            try {
                // getString throws JSONException for an absent key, and the broad catch below
                // stops parsing there. Fields assigned before that key keep their new values, and
                // later ones stay null.
                JSONObject object = new JSONObject(json_str);
                zzbh = object.getString("ZZBH"); // 组织编号
                zzxz = object.getString("DZXZ");// 地址信息

                // 得到门前弄路名
                String mp_qz = GetResource.getAddressResource("address/", "zlqz.properties", object.getString("ZLQZ"));
                // Each code is turned into display text through GetResource.getAddressResource,
                // using a properties file under "address/" named after the key.
                String mp_hz = GetResource.getAddressResource("address/", "zlhz.properties", object.getString("ZLHZ"));
                String dyh = GetResource.getAddressResource("address/", "dyh.properties", object.getString("DYH"));
                String sh = GetResource.getAddressResource("address/", "shhz.properties", object.getString("SHHZ"));
                String mph_yd_qz = GetResource.getAddressResource("address/", "mpqz.properties", object.getString("MPQZ"));
                String mph_yd_hz = GetResource.getAddressResource("address/", "mphz.properties", object.getString("MPHZ"));
                String fhhz = GetResource.getAddressResource("address/", "fhhz.properties", object.getString("FHHZ"));

                // These five values are used as sent, without lookup.
                String zlh = object.getString("ZLH");
                String dyhz = object.getString("SH");
                String fsxz = object.getString("FSXZ");
                String fh = object.getString("FH");
                String mph = object.getString("MPH");

                // 获取门前弄准路名
                StringBuilder mlph_builder = new StringBuilder();
                // 获取门前弄路号
                mlph_builder.append(mph_yd_qz).append(mph).append(mph_yd_hz).append(fh).append(fhhz).append(mp_qz);
                // 获取门楼的详细地址
                StringBuilder mlxz_builder = new StringBuilder();

                jlx = object.getString("JLX");// 具体居编号
                xzjd = object.getString("XZJD");// 小区（居）编号
                jwh = object.getString("JWH");// 警务区
                // Keeps the raw MPHZ code, while mph_yd_hz holds its looked-up text.
                mphz = object.getString("MPHZ");// 门牌后缀
                // The detail address is ZLH, looked-up ZLHZ, looked-up DYH, SH, looked-up SHHZ and
                // FSXZ, joined with no separator.
                mlxz = mlxz_builder.append(zlh).append(mp_hz).append(dyh).append(dyhz).append(sh).append(fsxz).toString();
                // The door number is looked-up MPQZ, MPH, looked-up MPHZ, FH, looked-up FHHZ and
                // looked-up ZLQZ, joined with no separator.
                mlph = mlph_builder.toString();
                ssxq = object.getString("SSXQ");// 所属线区
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This runs even when parsing failed, and string concatenation of a null zzxz shows the
        // text "null".
        dzxz_view.setText("当前地址：" + zzxz);// 显示当前地址
        // The house query starts as soon as the address is known. Its reply reaches fwxxHandler,
        // which renders the house panel.
        new Thread(new getFwxx()).start();
    }

    /**
     * @功能：根据房屋编号来获取房屋外观核查情况
     */
    private void fwxxhc() {
        // The house verification screen opens only after initfwData has set fwbh, that is, after a
        // successful house reply. The "cjbs" and "hsbz" extras are fixed literals passed on
        // unchanged.
        fwhcBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fwbh != null && !"".equals(fwbh)) {
                    Intent intent = new Intent();
                    intent.putExtra("bh", fwbh);
                    intent.putExtra("cjbs", "fwhs");
                    intent.putExtra("hsbz", "22");
                    intent.setClass(YbssGlActivity.this, YbssZpActivity.class);
                    startActivity(intent);
                } else {
                    IToast.toast("没有可核实的房屋信息");
                }
            }
        });
    }

    /**
     * @功能：单位外观核查
     */
    private void dwxxhc() {
        // Same gate as the house version but on dwbh, which only initdwData sets. It also passes
        // the unit name, and sends no "hsbz" extra.
        dwhcBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dwbh != null && !"".equals(dwbh)) {
                    Intent intent = new Intent();
                    intent.putExtra("bh", dwbh);
                    intent.putExtra("cjbs", "dwhs");
                    intent.putExtra("dwmc", dwmc);
                    intent.setClass(YbssGlActivity.this, YbssZpActivity.class);
                    startActivity(intent);
                } else {
                    IToast.toast("没有可核实的单位信息");
                }
            }
        });
    }

    /* 字模块查找的方法 */
    // 房屋信息-->为房屋的基础信息标题
    private void fwxx() {
        // The house tab never re-queries. It re-renders from the cached fwxxjson, and falls back
        // to the registration entry when nothing is cached.
        fwxxView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fwwzxxLayout.setVisibility(View.VISIBLE);
                fwxxLayout.setVisibility(View.VISIBLE);

                dwwzxxLayout.setVisibility(View.GONE);
                ryxxLayout.setVisibility(View.GONE);
                dwxxLayout.setVisibility(View.GONE);

                fwxxdjLayout.setVisibility(View.GONE);
                dwxxdjLayout.setVisibility(View.GONE);

                ryxxlxView.setVisibility(View.GONE);// 联系和竖立图片不可见
                ryxxsjImage.setVisibility(View.GONE);
                dwxxlxView.setVisibility(View.GONE);
                dwxxsjImage.setVisibility(View.GONE);

                fwxxlxView.setVisibility(View.VISIBLE);
                fwxxsjImage.setVisibility(View.VISIBLE);

                ryxxdjView.setTextColor(Color.BLACK);
                dwxxView.setTextColor(Color.BLACK);
                fwxxView.setTextColor(Color.rgb(71, 147, 211));
                // fwxxjson is null until fwxxHandler succeeds, so tapping this tab before the
                // first reply arrives shows the registration entry.
                if (fwxxjson != null && !fwxxjson.equals("")) {
                    initfwData(fwxxjson);
                } else {
                    fwxxdjLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // 单位信息-->为房屋单位基础信息的标题
    private void dwxx() {
        // Unlike the house tab, the unit tab starts a fresh query on every tap. With an empty zzbh
        // no query runs, and the unit panels show whatever they held before.
        dwxxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fwwzxxLayout.setVisibility(View.GONE);
                fwxxLayout.setVisibility(View.GONE);

                dwwzxxLayout.setVisibility(View.VISIBLE);
                ryxxLayout.setVisibility(View.GONE);
                dwxxLayout.setVisibility(View.VISIBLE);

                fwxxdjLayout.setVisibility(View.GONE);
                dwxxdjLayout.setVisibility(View.GONE);

                ryxxlxView.setVisibility(View.GONE);
                ryxxsjImage.setVisibility(View.GONE);

                dwxxlxView.setVisibility(View.VISIBLE);
                dwxxsjImage.setVisibility(View.VISIBLE);

                fwxxlxView.setVisibility(View.GONE);
                fwxxsjImage.setVisibility(View.GONE);

                ryxxdjView.setTextColor(Color.BLACK);
                dwxxView.setTextColor(Color.rgb(71, 147, 211));
                fwxxView.setTextColor(Color.BLACK);
                if (zzbh != null && zzbh.length() > 0) {
                    // getDwListHandler either fills the unit panel or switches to the unit
                    // registration entry.
                    new Thread(new getDwList()).start();
                }
            }
        });
    }

    // 人员信息-->为房屋/人口的基础信息和常/流人口访问
    private void ryxx() {
        // Opening the person tab hides the three manage buttons and starts three queries in
        // parallel. Each Handler independently hides its own progress bar and reveals its button,
        // so the buttons return in whatever order the replies arrive.
        ryxxdjView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fwwzxxLayout.setVisibility(View.GONE);
                fwxxLayout.setVisibility(View.GONE);

                dwwzxxLayout.setVisibility(View.GONE);
                ryxxLayout.setVisibility(View.VISIBLE);
                dwxxLayout.setVisibility(View.GONE);

                fwxxdjLayout.setVisibility(View.GONE);
                dwxxdjLayout.setVisibility(View.GONE);

                ryxxlxView.setVisibility(View.VISIBLE);
                ryxxsjImage.setVisibility(View.VISIBLE);

                dwxxlxView.setVisibility(View.GONE);
                dwxxsjImage.setVisibility(View.GONE);

                fwxxlxView.setVisibility(View.GONE);
                fwxxsjImage.setVisibility(View.GONE);

                ryxxdjView.setTextColor(Color.rgb(71, 147, 211));
                dwxxView.setTextColor(Color.BLACK);
                fwxxView.setTextColor(Color.BLACK);
                ckglBtn.setVisibility(View.GONE);
                lkglBtn.setVisibility(View.GONE);
                jwglBtn.setVisibility(View.GONE);

                if (zzbh != null && zzbh.length() > 0) {
                    // The progress bars and "加载中..." texts stay until each Handler replaces them
                    // with a count.
                    progressBar1.setVisibility(View.VISIBLE);
                    jzckView.setText("加载中...");
                    progressBar2.setVisibility(View.VISIBLE);
                    jzlkView.setText("加载中...");
                    progressBar3.setVisibility(View.VISIBLE);
                    jzjwView.setText("加载中...");
                    // 流动人口、常住人口、境外人员
                    new Thread(new getLkxx()).start();
                    // All three threads read the same zzbh field.
                    new Thread(new getCkxx()).start();
                    new Thread(new getJwry()).start();

                } else {
                    // With no zzbh nothing is fetched and the counts read "0人". The three manage
                    // buttons stay hidden because they were set to GONE above, and lkrs, ckrs and
                    // jwrs keep their earlier values.
                    progressBar1.setVisibility(View.GONE);
                    progressBar2.setVisibility(View.GONE);
                    progressBar3.setVisibility(View.GONE);
                    jzlkView.setText("0人");
                    jzckView.setText("0人");
                    jzjwView.setText("0人");
                }
            }
        });
    }

    // 房屋管理的方法
    private void fwgl() {
        // Opens the house maintenance screen with request code 0, so its result is handled by case
        // 0 of onActivityResult.
        fwglBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only null is checked here. fwxxjson becomes null again when rendering fails in
                // fwxxHandler, so a failed reply leads to the toast.
                if (fwxxjson != null) {
                    Intent intent = new Intent();
                    intent.putExtra("fwzlzt", fwzlzt);
                    intent.putExtra("jsons", fwxxjson);
                    intent.putExtra("bz", "1");
                    intent.setClass(YbssGlActivity.this, HouseInfoActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    IToast.toast("无房屋信息可以维护！");
                }
            }
        });
    }

    // 单位管理的方法
    private void dwgl() {
        // dwjson already carries the DWDZXZ address that initdwData added. Request code 1 routes
        // the result to case 1 of onActivityResult.
        dwglBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dwjson != null) {
                    Intent intent = new Intent();
                    intent.putExtra("json_str", dwjson);
                    intent.setClass(YbssGlActivity.this, DwglActivity.class);
                    startActivityForResult(intent, 1);
                } else {

                    IToast.toast("暂无单位信息！");
                }
            }
        });
    }

    // 常住人口
    private void jzck() {
        // When ckrs is above zero, this opens the resident list with the cached JSON and every
        // address piece. Otherwise it asks whether to start a new household registration.
        ckglBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ckrs > 0) {
                    Intent intent = new Intent();
                    // Count text for the list header; for example, ckrs 5 gives "共5条".
                    intent.putExtra("num", "共" + ckrs + "条");
                    intent.putExtra("showField", ck_showField);
                    intent.putExtra("getName", ck_getName);
                    intent.putExtra("jsons", ckjson);
                    intent.putExtra("dzxz", zzxz);
                    intent.putExtra("zzbh", zzbh);
                    intent.putExtra("jlx", jlx);
                    intent.putExtra("xzjd", xzjd);
                    intent.putExtra("jwh", jwh);
                    intent.putExtra("mlxz", mlxz);
                    intent.putExtra("mlph", mlph);
                    intent.putExtra("xxgl", "ybss");
                    intent.setClass(YbssGlActivity.this, CkGlListActivity.class);
                    startActivity(intent);
                } else {
                    // Confirming opens CkrhQureryActivity with the same address extras but no list
                    // data. Cancelling only closes the dialog.
                    CustomDialog.Builder builder = new CustomDialog.Builder(YbssGlActivity.this);
                    builder.setMessage("暂无登记户籍人员,是否入户新的人员信息？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("dzxz", zzxz);
                            intent.putExtra("zzbh", zzbh);
                            intent.putExtra("jlx", jlx);
                            intent.putExtra("xzjd", xzjd);
                            intent.putExtra("jwh", jwh);
                            intent.putExtra("mlxz", mlxz);
                            intent.putExtra("mlph", mlph);
                            intent.setClass(YbssGlActivity.this, CkrhQureryActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });
    }

    /**
     * Each showField/getName pair has the same length and order, so label i matches JSON key i. lk
     * has 7 and 7, ck has 7 and 7, and jw has 3 and 3.
     */
    private String[] lk_showField = new String[]{"姓名", "性别", "民族", "身份证号", "注销标识", "精准核实情况", "精准核实时间"};
    /**
     * A trailing comma in a Java array initializer adds no element, so this array still has 7
     * entries.
     */
    private String[] lk_getName = new String[]{"XM", "XB", "MZ", "GMSFHM", "ZXBS", "SFMP", "HQSJ",};
    private String[] ck_showField = new String[]{"姓名", "人员状态", "性别", "民族", "身份证号", "精准核实情况", "精准核实时间"};
    private String[] ck_getName = new String[]{"XM", "RYZT", "XB", "MZ", "GMSFHM", "SFMP", "HQSJ"};
    private String[] jw_showField = new String[]{"姓名", "外文姓", "外文名"};
    private String[] jw_getName = new String[]{"XM", "YWX", "YWM"};

    // 流动人口
    private void jzlk() {
        // Unlike the other two lists, the lk list gets its JSON and address through
        // Validate.setSharedPreferences under "jsons", "czzzbh" and "czzzxz". Only the count and
        // field arrays travel in the intent.
        lkglBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lkrs > 0) {
                    Validate.setSharedPreferences(YbssGlActivity.this, "jsons", lkjson);
                    Validate.setSharedPreferences(YbssGlActivity.this, "czzzbh", zzbh);
                    Validate.setSharedPreferences(YbssGlActivity.this, "czzzxz", zzxz);

                    Intent intent = new Intent();
                    intent.putExtra("num", "共" + lkrs + "条");
                    intent.putExtra("showField", lk_showField);
                    intent.putExtra("getName", lk_getName);
                    intent.setClass(YbssGlActivity.this, LkListActivity.class);
                    startActivity(intent);
                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(YbssGlActivity.this);
                    // With no lk entries, confirming opens LkAddActivity with the address code and
                    // text as extras.
                    builder.setMessage("暂无登记流动人员,是否添加新的人员信息？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("czzzbh", zzbh);
                            intent.putExtra("czzzxz", zzxz);
                            intent.setClass(YbssGlActivity.this, LkAddActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });
    }

    // 境外人员
    private void jzjw() {
        // The jw list and add screens get the address under "ss_zzbh" and "ss_zzxz" plus the
        // literal "bs" flag "ybss".
        jwglBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jwrs > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("num", "共" + jwrs + "条");
                    intent.putExtra("showField", jw_showField);
                    intent.putExtra("getName", jw_getName);
                    intent.putExtra("jsons", jwjson);
                    intent.putExtra("bs", "ybss");
                    intent.putExtra("ss_zzbh", zzbh);
                    intent.putExtra("ss_zzxz", zzxz);
                    intent.setClass(YbssGlActivity.this, JwGlListActivity.class);
                    startActivity(intent);
                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(YbssGlActivity.this);
                    builder.setMessage("暂无登记的境外人员,是否添加新的信息？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("bs", "ybss");
                            intent.putExtra("ss_zzbh", zzbh);
                            intent.putExtra("ss_zzxz", zzxz);
                            intent.setClass(YbssGlActivity.this, JwAddActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });
    }

    // 初始化房屋信息
    private void initfwData(String json) {

        // Builds an HTML string and renders it through Html.fromHtml. fwbh is assigned first, so
        // it is set even when a later key is missing. An empty or null json leaves the panel
        // unchanged.
        try {
            if (json != null && json.length() > 0) {
                JSONObject object = new JSONObject(json);

                StringBuffer buffer = new StringBuffer();

                fwbh = object.getString("FWBH"); //获取房屋编号编号
                // An empty HQSJ means not yet verified, shown in black. Otherwise the status and
                // the date formatted by DateUtil.getDatesWithName are shown in red.
                if (object.getString("HQSJ").equals("")) {// 获取时间判断核采情况
                    buffer.append("房屋精准核实情况：");
                    buffer.append("<font color=\"#000000\">未核实</font>");// 红色：#ff4444
                    buffer.append("<br/>");
                } else {
                    buffer.append("房屋精准核实情况：");
                    buffer.append("<font color=\"#ff4444\">已核实</font>");
                    buffer.append("<br/>");
                    // Html.fromHtml treats "\n" as plain whitespace, so the visible line breaks
                    // come only from the <br/> tags.
                    buffer.append("\n");
                    buffer.append("房屋精准核实时间：");
                    buffer.append("<font color=\"#ff4444\">" + DateUtil.getDatesWithName(object.getString("HQSJ")) + "</font>");
                    buffer.append("<br/>");
                    buffer.append("\n");
                }
                buffer.append("房主：").append(object.getString("XM")).append("<br/>");
                buffer.append("房主身份证：").append(object.getString("GMSFHM")).append("<br/>");
                // The FWLB, FWYT, SYXS, ZLZT and ZZLX codes are shown as text looked up in
                // properties files under "house/". XM, GMSFHM, FWMJ, CZZMJ and CZZJS are shown
                // raw.
                buffer.append("房屋类别：").append(GetResource.getResource("house/", "fwlb.properties", object.getString("FWLB"))).append("<br/>");
                buffer.append("房屋用途：").append(GetResource.getResource("house/", "fwyt.properties", object.getString("FWYT"))).append("<br/>");
                buffer.append("使用形式：").append(GetResource.getResource("house/", "syxs.properties", object.getString("SYXS"))).append("<br/>");
                buffer.append("房屋面积：").append(object.getString("FWMJ")).append("平米").append("<br/>");
                buffer.append("房屋所在地：").append(Validate.isNull(object.getString("SZDXZ"))).append("<br/>");

                buffer.append("租赁状态：");
                // Kept in a field as well as displayed, because fwglBtn forwards it.
                fwzlzt = GetResource.getResource("house/", "zpzt.properties", object.getString("ZLZT"));
                buffer.append("<font color=\"#ff4444\">" + fwzlzt + "</font>").append("<br/>");

                buffer.append("租住类型：").append(GetResource.getResource("house/", "zzlx.properties", object.getString("ZZLX"))).append("<br/>");
                buffer.append("出租总面积：").append(object.getString("CZZMJ")).append("平米").append("<br/>");
                // The community code is looked up in the "unit/" file set, not in "house/".
                buffer.append("所属社区：").append(Validate.isNull(GetResource.getResource("unit/", "sssq.properties", object.getString("SSSQ")))).append("<br/>");
                // The last line has no trailing <br/>, so the text ends without a blank line.
                buffer.append("出租总间数：").append(object.getString("CZZJS")).append("间");
                fwwzxxview.setText(Html.fromHtml(buffer.toString()));

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Rethrown unchecked. fwxxHandler's catch turns it into the "no house registered"
            // state.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Registration opens with request code 0, so a "finish" result from the add screen also closes
     * this screen through onActivityResult.
     */
    private void fwxxdj() {
        fwxxdjBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent = new Intent();
                intent.putExtra("bs", "ybss");
                intent.putExtra("zzbh", zzbh);
                intent.putExtra("zzxz", zzxz);
                intent.setClass(YbssGlActivity.this, HouseAddActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Started without a request code, so nothing returns to onActivityResult from unit
     * registration. It passes the address pieces together with the raw mphz code.
     */
    private void dwxxdj() {
        dwxxdjBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent = new Intent();
                intent.putExtra("zzbh", zzbh);
                intent.putExtra("zzxz", zzxz);
                intent.putExtra("ssxq", ssxq);
                intent.putExtra("jlx", jlx);
                intent.putExtra("mlph", mlph);
                intent.putExtra("mphz", mphz);
                intent.putExtra("mlxz", mlxz);
                intent.putExtra("bs", "ybss");
                intent.setClass(YbssGlActivity.this, DwAddActivity.class);
                startActivity(intent);
            }
        });
    }

    // 单位信息的初始化
    private void initdwData(String json) {
        // Reads one unit object. dwbh and dwmc are assigned before any other key is read. A
        // JSONException is only printed, which leaves those fields set while the panel text and
        // the button keep their previous state.
        try {
            JSONObject object = new JSONObject(json);
            dwbh = object.getString("JGBH");
            dwmc = object.getString("DWMC");
            // The current address is stored under DWDZXZ, replacing any existing value, before the
            // object is serialized. dwjson therefore carries it to DwglActivity.
            object.put("DWDZXZ", zzxz);
            dwjson = object.toString();
            StringBuffer buffer = new StringBuffer();
            buffer.append("单位名称：");
            buffer.append(dwmc);
            buffer.append("<br/>");

            if (object.getString("HQSJ").equals("")) {
                buffer.append("单位精准核实情况：");
                buffer.append("<font color=\"#000000\">未核实</font>");
                buffer.append("<br/>");
            } else {
                buffer.append("单位精准核实情况：");
                buffer.append("<font color=\"#ff4444\">已核实</font>");
                buffer.append("<br/>");

                buffer.append("单位精准核实时间：");
                buffer.append("<font color=\"#ff4444\">" + DateUtil.getDatesWithName(object.getString("HQSJ")) + "</font>");
                buffer.append("<br/>");
            }
            buffer.append("法人：").append(object.getString("FRDBXM")).append("<br/>");
            buffer.append("单位电话：").append(object.getString("DWDH")).append("<br/>");
            // Only DWXZ is looked up in a properties file. XYLB and the other fields are shown as
            // sent.
            buffer.append("单位性质：").append(GetResource.getResource("unit/", "dwxz.properties", object.getString("DWXZ"))).append("<br/>");
            buffer.append("法人代表公民身份号码：").append(object.getString("FRDBGMSFHM")).append("<br/>");
            buffer.append("单位类别：").append(object.getString("XYLB")).append("<br/>");
            buffer.append("法人代表联系方式：").append(object.getString("FRDNLXFS")).append("<br/>");
            buffer.append("外文名：").append(object.getString("WWM")).append("<br/>");
            buffer.append("注册资本：").append(object.getString("ZCZB")).append("<br/>");
            buffer.append("营业执照编号：").append(object.getString("YYZZBH")).append("<br/>");
            buffer.append("营业执照起始日期：").append(object.getString("YYZZQSRQ")).append("<br/>");
            buffer.append("营业执照截止日期：").append(object.getString("YYZZJZRQ")).append("<br/>");
            buffer.append("经营范围（主营）：").append(object.getString("JYFWZY")).append("<br/>");
            buffer.append("经营范围（兼营）：").append(object.getString("JYFWJY")).append("<br/>");
            buffer.append("经营面积：").append(object.getString("JYMJ")).append("<br/>");
            buffer.append("经营方式：").append(object.getString("JYFS")).append("<br/>");
            buffer.append("开业日期：").append(object.getString("KYRQ")).append("<br/>");
            buffer.append("停业日期：").append(object.getString("TYRQ")).append("<br/>");
            buffer.append("治安负责人：").append(object.getString("ZAFZR")).append("<br/>");
            buffer.append("治安负责人联系电话：").append(object.getString("F_TELEPHONE")).append("<br/>");

            // CYRS is shown as sent, for example "单位登记的在职人员3人" for "3". It is not checked against
            // the member list fetched later.
            dwcyryBtn.setText("单位登记的在职人员" + object.getString("CYRS") + "人");// 在职人员个数
            dwwzxxview.setText(Html.fromHtml(buffer.toString()));

            // 获取成员信息
            dwcyryBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each tap starts a new getCyry thread. The listener is replaced each time
                    // initdwData runs, so it always uses the latest dwbh.
                    new Thread(new getCyry()).start();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 条件中字符串常量的单引号转义
    private static String quoteLiteral(String value) {
        // Doubles each single quote so the value stays inside the quoted literal of the WhereStr
        // condition; for example, A'1 becomes A''1. A null input returns null, which
        // StringBuffer.append then writes as the text "null".
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * @功能：存入SharedPreferences
     **/
    public static void putSharedPreferences(Context context, String key, Object object) {
        // The typed put is chosen by the object's simple class name. A value of any other type
        // writes nothing, but commit still runs. A null object throws NullPointerException at
        // getClass.
        String type = object.getClass().getSimpleName();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        }
        if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        }
        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        }
        if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        }
        if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }
        // commit writes to storage synchronously before returning.
        editor.commit();
    }

    /**
     * @功能：获取SharedPreferences
     **/
    public static Object getSharedPreferences(Context context, String key, Object defaultObject) {
        // The accessor is chosen by the default value's simple class name. Any other type returns
        // null, and a null default throws at getClass.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if ("Integer".equals(type)) {
            return sharedPreferences.getInt(key, (Integer) defaultObject);
        }
        if ("Boolean".equals(type)) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        }
        if ("String".equals(type)) {
            return sharedPreferences.getString(key, (String) defaultObject);
        }
        if ("Float".equals(type)) {
            return sharedPreferences.getFloat(key, (Float) defaultObject);
        }
        if ("Long".equals(type)) {
            return sharedPreferences.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    /**
     * @功能：处理返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 comes from HouseInfoActivity or HouseAddActivity, and 1 comes from
        // DwglActivity. Either way, a "bz" of "finish" closes this screen too.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // Result codes 1 and 2 are handled the same way for request 0, and any other code
                // is ignored.
                if (resultCode == 1) {
                    if ("finish".equals(data.getStringExtra("bz"))) {
                        finish();
                    }

                } else if (resultCode == 2) {
                    if ("finish".equals(data.getStringExtra("bz"))) {
                        finish();
                    }
                }
                break;
            case 1: {
                if (resultCode == 1) {
                    // Request 1 checks data for null before reading "bz", so returning with no
                    // intent simply leaves this screen open.
                    if (data != null && data.getStringExtra("bz") != null && "finish".equals(data.getStringExtra("bz"))) {
                        finish();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    // 获取房屋的信息
    Handler fwxxHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A Handler built with the no-argument constructor uses the Looper of the thread that
            // creates it. Field initializers run while the Activity is being built on the main
            // thread, so this code runs on the UI thread.
            boolean resultBoolean = msg.getData().getBoolean("result");
            if (resultBoolean) {
                try {
                    // Cached before rendering so the house tab can re-render without a query, and
                    // cleared again below if rendering throws.
                    fwxxjson = msg.getData().getString("jsons");
                    // 调用方法进行页面的加载
                    initfwData(fwxxjson);

                    byte[] picArr = msg.getData().getByteArray("pic");
                    // Integer division makes this require at least 2048 bytes; for example, 2047
                    // bytes gives 1 and no photo is set, while 2048 gives 2 and it is decoded.
                    if (picArr != null && (picArr.length / 1024) > 1) {
                        // 设置图片
                        Bitmap bitmap = OptRequest.Bytes2Bimap(picArr);
                        if (bitmap != null) {
                            fwzpImageView.setImageBitmap(bitmap);
                        } else {
                            IToast.toast("房屋照片不可用");
                        }
                    }
                } catch (Exception e) {
                    // Clearing the cache makes fwglBtn show its toast and the house tab show the
                    // registration entry.
                    fwxxjson = null;
                    IToast.toast("该地址下暂无房屋信息登记，请先登记房屋信息！");
                    fwwzxxLayout.setVisibility(View.GONE);
                    fwxxLayout.setVisibility(View.GONE);
                    dwwzxxLayout.setVisibility(View.GONE);
                    ryxxLayout.setVisibility(View.GONE);
                    dwxxLayout.setVisibility(View.GONE);
                    fwxxdjLayout.setVisibility(View.VISIBLE);
                    dwxxdjLayout.setVisibility(View.GONE);
                }
            } else {
                // Reached when the server flag is false, the reply is empty or the parse fails. In
                // each case only the house registration entry stays visible.
                IToast.toast("暂无房屋信息,请从新查询或者查看网络！");
                fwwzxxLayout.setVisibility(View.GONE);
                fwxxLayout.setVisibility(View.GONE);
                dwwzxxLayout.setVisibility(View.GONE);
                ryxxLayout.setVisibility(View.GONE);
                dwxxLayout.setVisibility(View.GONE);
                fwxxdjLayout.setVisibility(View.VISIBLE);
                dwxxdjLayout.setVisibility(View.GONE);
            }
        }

    };

    // 获取房屋信息的集合
    class getFwxx implements Runnable {
        @Override
        public void run() {
            // Sends three form fields: a WhereStr condition, a SearchStr column list and a
            // TableName. They are posted to searchInfoZP.action, which returns a photo as well as
            // JSON.
            List<BasicNameValuePair> listParams = new ArrayList<BasicNameValuePair>();
            StringBuffer buffer = new StringBuffer(0);
            // For zzbh "A'1" the condition becomes " ZZBH='A''1' AND CZBS < 3 AND SFZX = '0'". The
            // house query filters on SFZX, while the unit and person queries filter on ZXBS or
            // RYZT.
            buffer.append(" ZZBH='").append(quoteLiteral(zzbh)).append("' AND CZBS < 3 AND SFZX = '0'");
            listParams.add(new BasicNameValuePair("WhereStr", buffer.toString()));// 请求条件
            listParams.add(new BasicNameValuePair("SearchStr",
                    "XM,GMSFHM,SZDSSXQ,FWJS,FWFZLXDH,TGRGMSFHM,TGRXM,TGRLXDH,TGRYFZGX,FWCQH,FWLB,FWYT,SYXS,FWMJ,CZZJS,CZZMJ,ZZLX,ZLZT,SZDXZ,FWBH,DJR,ZZBH,FWXZ,SSSQ,HQSJ"));// 请求字段
            listParams.add(new BasicNameValuePair("TableName", "Y011"));
            // timeout is a static field on OptRequest, shared by every request in the process. It
            // is set here before each call.
            OptRequest.timeout = 30000;
            // doPost blocks this worker thread. A null or empty array is treated as a network
            // failure.
            byte[] result = OptRequest.doPost(
                    GetResource.getResource("servicesURL") + "/ybss/searchInfoZP.action", listParams,
                    YbssGlActivity.this);
            Message message = new Message();
            Bundle bundle = new Bundle();
            if (result != null && result.length > 0) {
                Info.Msg msg;
                try {
                    // parseFrom throws on malformed bytes, and the catch below reports that as a
                    // failed result.
                    msg = Info.Msg.parseFrom(result);
                    String jsonStr = msg.getJsons();
                    System.out.println(jsonStr);
                    // 1:往bundle中put你所需要返回的boolean值
                    bundle.putBoolean("result", msg.getMessage());
                    // 2:往bundle中put你所需要返回的json
                    bundle.putString("jsons", jsonStr);
                    // 3:往bundle中放入图片
                    ByteString picData = msg.getPhoto();
                    if (picData != null && !"".equals(picData)) {
                        // The photo bytes go under "pic". The Handler decides whether they are
                        // large enough to decode.
                        bundle.putByteArray("pic", msg.getPhoto().toByteArray());
                    } else {
                        bundle.putByteArray("pic", null);
                    }
                    message.setData(bundle);
                    // Posting hands the Bundle to the UI thread, so fwxxHandler can touch views.
                    fwxxHandler.sendMessage(message);
                } catch (Exception e) {
                    // 失败
                    bundle.putBoolean("result", false);
                    bundle.putString("msg", "查询无结果");
                    message.setData(bundle);
                    fwxxHandler.sendMessage(message);
                }
            } else {
                // 失败
                bundle.putBoolean("result", false);
                bundle.putString("msg", "网路连接异常，请检查网络");
                message.setData(bundle);
                fwxxHandler.sendMessage(message);
            }
        }
    }

    // 单位照片和单位信息的监听器
    Handler getDwListHandler = new Handler() {
        public void handleMessage(Message message) {
            boolean result = message.getData().getBoolean("result");
            if (result) {
                // 1：得到单位的信息--json
                dwxxjson = message.getData().getString("jsons");
                // 调用初始化的方法
                initdwData(dwxxjson);
                // 2：得到单位的照片--byte[]
                byte[] picByteArr = message.getData().getByteArray("pic");
                if (picByteArr != null && picByteArr.length / 1024 > 1) {

                    Bitmap bitmap = OptRequest.Bytes2Bimap(picByteArr);
                    if (bitmap != null) {
                        dwzpImageView.setImageBitmap(bitmap);
                    } else {
                        IToast.toast("单位照片不可用");
                    }

                }
            } else {
                // 提示页面
                IToast.toast("当前单位下面暂无单位机构信息登记");
                fwwzxxLayout.setVisibility(View.GONE);
                fwxxLayout.setVisibility(View.GONE);
                dwwzxxLayout.setVisibility(View.GONE);
                ryxxLayout.setVisibility(View.GONE);
                dwxxLayout.setVisibility(View.GONE);
                fwxxdjLayout.setVisibility(View.GONE);
                dwxxdjLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    // 获取单位的照片以及单一的注册单位信息
    class getDwList implements Runnable {

        @Override
        public void run() {
            List<BasicNameValuePair> listParams = new ArrayList<BasicNameValuePair>();
            StringBuffer buffer = new StringBuffer(0);
            // Same request shape as the house query, but against table "D000" and filtered on
            // ZXBS.
            buffer.append(" ZZBH='").append(quoteLiteral(zzbh)).append("' AND CZBS < 3 AND ZXBS = '0'");
            listParams.add(new BasicNameValuePair("WhereStr", buffer.toString()));// 请求条件
            listParams.add(new BasicNameValuePair("SearchStr",
                    "JGBH,DWMC,FRDBXM,ZXBS,DWDH,SSXQ,JLX,MLPH,MPHZ,MLXZ,DWXZ,FRDBGMSFHM,CYRS,DJDW,DJR,XYLB,ZZBH,FRDNLXFS,ZZJGDM,WWM,ZCZB,YYZZBH,YYZZQSRQ,YYZZJZRQ,JYFWZY,JYFWJY,JYMJ,JYFS,KYRQ,TYRQ,ZAFZR,F_TELEPHONE,HQSJ"));
            listParams.add(new BasicNameValuePair("TableName", "D000"));
            OptRequest.timeout = 30000;
            byte[] result = OptRequest.doPost(
                    GetResource.getResource("servicesURL") + "/ybss/searchInfoZP.action", listParams,
                    YbssGlActivity.this);
            // Message.obtain reuses a pooled message, whereas the other runnables build a new
            // Message.
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            if (result != null && result.length > 0) {
                Info.Msg msg;
                try {
                    msg = Info.Msg.parseFrom(result);
                    // 1:往bundle中put你所需要返回的boolean值
                    bundle.putBoolean("result", msg.getMessage());
                    // 2:往bundle中put你所需要返回的json --- 字符串
                    bundle.putString("jsons", msg.getJsons());
                    // 3:往bundle中放入图片
                    ByteString picData = msg.getPhoto();
                    if (picData != null && !"".equals(picData)) {
                        bundle.putByteArray("pic", msg.getPhoto().toByteArray());
                    } else {
                        bundle.putByteArray("pic", null);
                    }
                    message.setData(bundle);
                    getDwListHandler.sendMessage(message);
                } catch (Exception e) {
                    // The unit failure path sends no "msg", and getDwListHandler shows a fixed
                    // toast instead.
                    bundle.putBoolean("result", false);
                    message.setData(bundle);
                    getDwListHandler.sendMessage(message);
                }
            } else {
                bundle.putBoolean("result", false);
                message.setData(bundle);
                getDwListHandler.sendMessage(message);
            }
        }
    }

    // 流动人口
    Handler lkHandler = new Handler() {
        public void handleMessage(Message message) {
            boolean result = message.getData().getBoolean("result");
            if (result) {
                lkjson = message.getData().getString("jsons");
                try {
                    // The count is the reply's array length. A reply that is not a JSON array
                    // shows "0人", but lkrs keeps its previous value while lkjson has already been
                    // replaced.
                    JSONArray jsonarray = new JSONArray(lkjson);
                    lkrs = jsonarray.length();
                    jzlkView.setText(lkrs + "人");
                } catch (JSONException e) {
                    e.printStackTrace();
                    jzlkView.setText("0人");
                }
            } else {
                IToast.toast("查询信息失败！");
                jzlkView.setText("0人");
            }
            // Runs on every path, so the progress bar always disappears and the button always
            // returns once the reply arrives.
            progressBar2.setVisibility(View.GONE);
            lkglBtn.setVisibility(View.VISIBLE);
        }
    };

    // 流动人口
    class getLkxx implements Runnable {

        @Override
        public void run() {
            List<BasicNameValuePair> listParams = new ArrayList<BasicNameValuePair>();

            StringBuffer buffer = new StringBuffer(0);
            // Queries table "Y002" through searchList.action, which returns only JSON with no
            // photo.
            buffer.append(" ZZBH='").append(quoteLiteral(zzbh)).append("' AND CZBS < 3 AND ZXBS = '0'");
            listParams.add(new BasicNameValuePair("WhereStr", buffer.toString()));// 请求条件

            listParams.add(new BasicNameValuePair("SearchStr",
                    "XM,XB,MZ,GMSFHM,RYBH,ZXBS,LDRKBH,ZZBH,HJQH,HJXZ,LDRKBH,HQSJ"));// 请求字段
            listParams.add(new BasicNameValuePair("TableName", "Y002"));
            OptRequest.timeout = 30000;
            byte[] result = OptRequest.doPost(
                    GetResource.getResource("servicesURL") + "/ybss/searchList.action", listParams,
                    YbssGlActivity.this);
            Message message = new Message();
            Bundle bundle = new Bundle();
            if (result != null && result.length > 0) {
                Info.Msg msg;
                try {
                    msg = Info.Msg.parseFrom(result);
                    // The server's own success flag is not read here; any reply that parses counts
                    // as success.
                    String jsonStr = msg.getJsons();

                    // 1:往bundle中put你所需要返回的boolean值
                    bundle.putBoolean("result", true);
                    // 2:往bundle中put你所需要返回的json
                    bundle.putString("jsons", jsonStr);
                    message.setData(bundle);
                    lkHandler.sendMessage(message);
                } catch (Exception e) {
                    // 失败
                    bundle.putBoolean("result", false);
                    bundle.putString("msg", "查询信息失败");
                    message.setData(bundle);
                    lkHandler.sendMessage(message);
                }
            } else {
                // 失败
                bundle.putBoolean("result", false);
                bundle.putString("msg", "网路连接异常，请检查网络");
                message.setData(bundle);
                lkHandler.sendMessage(message);
            }

        }
    }

    // 常住人口登记户信息
    Handler ckHandler = new Handler() {
        public void handleMessage(Message message) {
            boolean result = message.getData().getBoolean("result");
            if (result) {
                ckjson = message.getData().getString("jsons");
                try {
                    JSONArray jsonarray = new JSONArray(ckjson);
                    ckrs = jsonarray.length();
                    jzckView.setText(ckrs + "人");
                } catch (JSONException e) {
                    e.printStackTrace();
                    IToast.toast("无常住户！");
                    jzckView.setText("0人");
                }
            } else {
                IToast.toast("查询信息失败！");
                jzckView.setText("0人");
            }
            progressBar1.setVisibility(View.GONE);
            ckglBtn.setVisibility(View.VISIBLE);
        }
    };

    // 获取常住人口的户籍信息
    class getCkxx implements Runnable {
        @Override
        public void run() {
            List<BasicNameValuePair> listParams = new ArrayList<BasicNameValuePair>();
            StringBuffer buffer = new StringBuffer(0);
            // The resident query filters on RYZT rather than ZXBS.
            buffer.append(" ZZBH='").append(quoteLiteral(zzbh)).append("' AND CZBS < 3 AND RYZT = '0'");
            listParams.add(new BasicNameValuePair("WhereStr", buffer.toString()));// 请求条件
            listParams.add(new BasicNameValuePair("SearchStr", "XM,XB,MZ,RYZT,GMSFHM,RYBH,HH,HCYBH,HQSJ"));// 请求字段
            listParams.add(new BasicNameValuePair("TableName", "Y001"));
            OptRequest.timeout = 30000;
            byte[] result = null;
            // With an empty zzbh no request is sent. result stays null, and the Handler receives
            // the network-failure bundle.
            if (zzbh != null && !"".equals(zzbh)) {
                result = OptRequest.doPost(
                        GetResource.getResource("servicesURL") + "/ybss/searchList.action", listParams,
                        YbssGlActivity.this);
            }
            Message message = new Message();
            Bundle bundle = new Bundle();
            if (result != null && result.length > 0) {
                Info.Msg msg;
                try {
                    msg = Info.Msg.parseFrom(result);
                    String jsons = msg.getJsons();
                    // Sets timeout again after the reply, leaving 30000 for whichever request runs
                    // next.
                    OptRequest.timeout = 30000;// 把超时时间设置回30s
                    // 1:往bundle中put你所需要返回的boolean值
                    bundle.putBoolean("result", true);
                    // 2:往bundle中put你所需要返回的json
                    bundle.putString("jsons", jsons);
                    message.setData(bundle);
                    ckHandler.sendMessage(message);
                } catch (Exception e) {
                    // 失败
                    bundle.putBoolean("result", false);
                    bundle.putString("msg", "查询信息失败");
                    message.setData(bundle);
                    ckHandler.sendMessage(message);
                }

            } else {
                // 失败
                bundle.putBoolean("result", false);
                bundle.putString("msg", "网路连接异常，请检查网络");
                message.setData(bundle);
                ckHandler.sendMessage(message);
            }

        }
    }

    // 境外人员
    Handler jwHandler = new Handler() {
        public void handleMessage(Message msg) {
            boolean result = msg.getData().getBoolean("result");
            if (result) {
                // Same counting rule as the other lists: the number of people is the length of the
                // returned JSON array.
                jwjson = msg.getData().getString("jsons");
                try {
                    JSONArray jsonarray = new JSONArray(jwjson);
                    jwrs = jsonarray.length();
                    jzjwView.setText(jwrs + "人");
                } catch (JSONException e) {
                    e.printStackTrace();
                    jzjwView.setText("0人");
                }
            } else {
                IToast.toast("查询信息失败！");
                jzjwView.setText("0人");
            }
            // progressBar3 and jwglBtn belong to this list only.
            progressBar3.setVisibility(View.GONE);
            jwglBtn.setVisibility(View.VISIBLE);
        }
    };

    class getJwry implements Runnable {
        @Override
        public void run() {
            List<BasicNameValuePair> listParams = new ArrayList<BasicNameValuePair>();
            StringBuffer buffer = new StringBuffer(0);
            // Table "Y071" with the ZXBS filter, and a much longer column list than the lk and ck
            // queries.
            buffer.append(" ZZBH='").append(quoteLiteral(zzbh)).append("' AND CZBS < 3 AND ZXBS = '0'");
            listParams.add(new BasicNameValuePair("WhereStr", buffer.toString()));// 请求条件
            listParams.add(new BasicNameValuePair("SearchStr",
                    "BH,RYBH,ZZBH,QZLB,QZNRS,JLSY,JLZXKHM,JLXKZRQ,JLXKYXQZ,QZTLYXQ,QFJG,BZ,DJDW,DJR,DJRQ,CZR,CZDW,CZSJ,CZBS,ZXBS,ZXLB,QYLCRQ,FWCS,ZY,ZYLB,LXDH,XM,XB,CSRQ,CSD,GJDQ,ZJZL,ZJHM,ZJQFRQ,ZJYXQ,RYSFDM,RYLB,GMSFHM,XZZSSXQ,XZZXZ,JZCS,RJKA,RJRQ,NLKRQ,LZGJDQ,JDDW,LSDW,QWGJDQ,QWSSXQ,QWXZ,SBRXM,SBRGMSFHM,SBRWWX,SBRWWM,YWX,YWM,ZSRQ,QYLCYY,SBRZJZL,SBRZJHM,ZXDW,ZXR,SFZYFW,RJZJZL,RJZJHM,GBLXDH,SQGB,SSSQ,DYLB,SQJWS_GAJGJGDM"));// 请求字段
            listParams.add(new BasicNameValuePair("TableName", "Y071"));

            // No timeout is set in this runnable, so the request uses whatever value
            // OptRequest.timeout holds when it runs.
            byte[] result = null;
            if (zzbh != null && !"".equals(zzbh)) {
                result = OptRequest.doPost(
                        GetResource.getResource("servicesURL") + "/ybss/searchList.action", listParams,
                        YbssGlActivity.this);
            }
            Message message = new Message();
            Bundle bundle = new Bundle();
            if (result != null && result.length > 0) {
                Info.Msg msg;
                try {
                    msg = Info.Msg.parseFrom(result);
                    String jsons = msg.getJsons();
                    bundle.putBoolean("result", true);
                    bundle.putString("jsons", jsons);
                    message.setData(bundle);
                    jwHandler.sendMessage(message);
                } catch (Exception e) {
                    // 失败
                    bundle.putBoolean("result", false);
                    bundle.putString("msg", "查询信息失败");
                    message.setData(bundle);
                    jwHandler.sendMessage(message);
                }
            } else {
                // 失败
                bundle.putBoolean("result", false);
                bundle.putString("msg", "网路连接异常，请检查网络");
                message.setData(bundle);
                jwHandler.sendMessage(message);
            }
        }
    }

    /**
     * On success it opens CyryglList with the member JSON. The detail and add screen class names
     * are passed as strings. On failure it opens AddBaseList with an empty list, so members can
     * still be added.
     */
    Handler personHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            boolean result = msg.getData().getBoolean("result");
            if (result) {
                try {
                    String jsonarray = msg.getData().getString("jsons");
                    // Parsed only to count members for the "num" header.
                    JSONArray json_ar = new JSONArray(jsonarray);
                    Intent intent = new Intent();
                    intent.putExtra("num", "共" + json_ar.length() + "条");
                    intent.putExtra("className", "com.lk.sq.dwgl.cyry.CyryInfo");
                    intent.putExtra("addPageView", "com.lk.sq.dwgl.cyry.AddCyry");
                    intent.putExtra("showField", new String[]{"姓名", "身份证号"});
                    intent.putExtra("getName", new String[]{"XM", "GMSFHM"});
                    intent.putExtra("jsons", jsonarray);// 成员信息
                    intent.putExtra("jgbh", dwbh);
                    intent.putExtra("zzbh", zzbh);
                    intent.setClass(YbssGlActivity.this, CyryglList.class);
                    startActivity(intent);
                } catch (JSONException e) {
                    IToast.toast("查询信息失败！");
                }
            } else {
                // When the server flag is false, getCyry puts no "msg" in the bundle, so the
                // fallback text "查询信息为空！" is shown.
                String failMsg = msg.getData().getString("msg");
                IToast.toast(failMsg != null ? failMsg : "查询信息为空！");
                Intent intent = new Intent();
                intent.putExtra("addPageView", "com.lk.sq.dwgl.cyry.AddCyry");
                intent.putExtra("num", "共" + 0 + "条");
                intent.putExtra("jsons", "");
                intent.putExtra("jgbh", dwbh);
                intent.putExtra("zzbh", zzbh);
                intent.setClass(YbssGlActivity.this, AddBaseList.class);
                startActivity(intent);
            }
        }
    };

    class getCyry implements Runnable {
        @Override
        public void run() {
            List<BasicNameValuePair> listParams = new ArrayList<BasicNameValuePair>();
            // Members are fetched by JGBH, using the dwbh set by the last initdwData.
            listParams.add(new BasicNameValuePair("JGBH", dwbh));// 请求条件
            // This call alone uses a 10000 ms timeout. The value goes back to 30000 right after
            // doPost returns.
            OptRequest.timeout = 10000;
            byte[] result = OptRequest.doPost(
                    GetResource.getResource("servicesURL") + "/cyry/getCyryList.action", listParams,
                    YbssGlActivity.this);
            OptRequest.timeout = 30000;
            Message message = new Message();
            Bundle bundle = new Bundle();
            if (result != null && result.length > 0) {
                Info.Msg msg;
                try {
                    msg = Info.Msg.parseFrom(result);
                    // Unlike the three list queries, this one checks the server flag. A false flag
                    // becomes a failure bundle without JSON.
                    if (msg.getMessage()) {
                        String jsons = msg.getJsons();
                        bundle.putBoolean("result", true);
                        bundle.putString("jsons", jsons);
                    } else {
                        bundle.putBoolean("result", false);
                    }
                    message.setData(bundle);
                    personHandler.sendMessage(message);
                } catch (Exception e) {
                    // 失败
                    bundle.putBoolean("result", false);
                    bundle.putString("msg", "查询信息失败");
                    message.setData(bundle);
                    personHandler.sendMessage(message);
                }
            } else {
                // 失败
                bundle.putBoolean("result", false);
                bundle.putString("msg", "网路连接异常，请检查网络");
                message.setData(bundle);
                personHandler.sendMessage(message);
            }
        }
    }

}
