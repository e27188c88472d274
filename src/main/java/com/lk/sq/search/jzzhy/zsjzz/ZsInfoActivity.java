/*
 * Shows the details of one formal residence permit, read from the JSON string in the "jsons"
 * intent extra, then fetches the holder's photo in the background. initMvp sets the layout, looks
 * up the views, fills the text from the JSON and draws a watermark, in that order. It ends by
 * starting a GetPicHandler thread. That thread posts RYBH to the getJzzPic.action service and
 * hands the outcome to perpicHandler on the UI thread, which shows the photo or a toast. The
 * progress bar and image visibility are toggled through setImageLoadingState: the constructor of
 * GetPicHandler turns loading on and perpicHandler turns it off.
 */
package com.lk.sq.search.jzzhy.zsjzz;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lk.R;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 辖区正式居住证详细信息
 */
public class ZsInfoActivity extends BaseActivity {
    private ImageView ivProfile;
    private TextView tvAreaPolice; // 社区警务室
    private TextView tvAreaManager; // 社区干部
    private TextView tvContent;
    private TextView tvDays;
    private ProgressBar pb;
    private String sfz;

    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    /**
     * Views must be looked up in initViews before initData runs, because initData writes to them
     * and the GetPicHandler constructor toggles pb and ivProfile.
     */
    @Override
    protected void initMvp() {
        setContentView(R.layout.activity_own_house_person_info);
        TextView title = (TextView) findViewById(R.id.tv_title);
        ((View) title.getParent()).setBackgroundColor(STATUS_BLUE);
        title.setText("正式居住证详细信息");

        initViews();
        initData();
        addSy();
    }

    /**
     * The watermark has three text lines: user_account and jyxm from the "policeInfo" preferences,
     * plus the current time as yyyyMMddHHmm, so a time of 09:05 ends the line with 0905.
     */
    private void addSy() {
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMddHHmm");
        List<String> tempList = new ArrayList<>();
        SharedPreferences preferences = getSharedPreferences("policeInfo", MODE_PRIVATE);
        tempList.add(preferences.getString("user_account", null));
        tempList.add(preferences.getString("jyxm", null));
        tempList.add(myFmt.format(new Date()));
        LinearLayout syLayout= (LinearLayout) findViewById(R.id.syLayout);
        syLayout.setBackground(new WaterMarkBg(this,tempList,-30,13));
    }

    private void initViews() {
        ivProfile = (ImageView) findViewById(R.id.iv_profile);
        tvDays = (TextView) findViewById(R.id.tv_days);
        tvAreaPolice = (TextView) findViewById(R.id.tv_area_police);
        tvAreaManager = (TextView) findViewById(R.id.tv_area_manager);
        tvContent = (TextView) findViewById(R.id.tv_content);
        pb = (ProgressBar) findViewById(R.id.pb);
        // The police-office line stays hidden; only the cadre name and phone are shown.
        tvAreaPolice.setVisibility(View.GONE);
    }

    //初始化数据
    private void initData() {
        // A null or empty extra leaves every view as laid out and starts no photo fetch.
        String json = getIntent().getStringExtra("jsons");
        getSharedPreferences("policeInfo", MODE_PRIVATE);
        if (!TextUtils.isEmpty(json)) {
            try {
                // getString throws JSONException on a missing key, which skips the rest of the
                // block: views already set keep their text and the photo thread is never started.
                JSONObject object = new JSONObject(json);
                String rybh = object.getString("A000.RYBH"); //人员编号
                String gmsfhm = object.getString("A000.GMSFHM"); //公民身份号码
                sfz = gmsfhm;
                String xb = object.getString("A000.XB"); //性别
                String ryzzbh = object.getString("A000.RYZZBH");
                String hh = object.getString("A000.HH");
                String xm = object.getString("A000.XM"); //姓名
                String hjdxz = object.getString("A000.HJDXZ"); //户籍地详址
                String sszrq = object.getString("Y063.SSZRQ");
                String yxqsrq = object.getString("Y063.YXQSRQ"); //有效起始日期
                String sjjzdxz = object.getString("Y063.SJJZDXZ"); //实际居住地详址
                String blzt = object.getString("Y063.BLZT");
                String yxjzrq = object.getString("Y063.YXJZRQ"); //有效截止日期
                String sqgb = object.getString("SQGB");
                String gblxdh = object.getString("GBLXDH");
                String zzdw = object.getString("ZZDW");
                String zzrq = object.getString("ZZRQ");
                if (!TextUtils.isEmpty(sqgb)) {
                    tvAreaManager.setText("社区干部:" + sqgb);
                } else {
                    tvAreaManager.setText("社区干部: 未知");
                }
                if (!TextUtils.isEmpty(gblxdh)) {
                    // append adds to the text just set, so the cadre name and phone show as two
                    // lines.
                    tvAreaManager.append(" \n" + "联系电话:" + gblxdh);
                } else {
                    tvAreaManager.append(" \n" + "联系电话: 未知");
                }


                // yxjzrq needs at least 8 characters (yyyyMMdd). Shorter input gives no day
                // count, so tvDays is left untouched.
                Long[] longs = yxjzrq.length() >= 8 ? getFormateString(yxjzrq) : null;
                StringBuffer sb = new StringBuffer();
                // A day count is shown only when the end date parsed and blzt is one of the four
                // listed codes; the status line is appended in either branch.
                if (longs != null && (blzt.equals("50") || blzt.equals("60") || blzt.equals("70") || blzt.equals("80"))) {
                    // longs[0] is the number of days from today to the end date. An end date five
                    // days ahead shows 有效天数:5天 in blue. An end date two days past gives longs[0] =
                    // -2 and longs[1] = 2, so it shows 已过期:2天 in red.
                    if (longs[0] >= 0) {
                        tvDays.setTextColor(Color.BLUE);
                        tvDays.setText("有效天数:" + longs[0] + "天");
                    } else {
                        tvDays.setTextColor(Color.RED);
                        tvDays.setText("已过期:" + longs[1] + "天");
                    }
                    sb.append("办理状态：");
                    sb.append(Validate.isNull(GetResource.getResource("jzz/", "blzt.properties",
                            blzt)));
                    sb.append("\n");
                } else {
                    sb.append("办理状态：");
                    sb.append(Validate.isNull(GetResource.getResource("jzz/", "blzt.properties",
                            blzt)));
                    sb.append("\n");
                }
                sb.append("姓名：");
                sb.append(xm);
                sb.append("\n");
                sb.append("性别：");
                sb.append(Validate.isNull(GetResource.getResource("person/", "xb.properties",
                        xb)));
                sb.append("\t\t");
                sb.append("民族：");
                sb.append(Validate.isNull(GetResource.getResource("person/", "mz.properties",
                        object.getString("A000.MZ"))));
                sb.append("\n");
                sb.append("户籍地址：");
                sb.append(Validate.isNull(GetResource.getResource("person/", "xzqh.properties",
                        object.getString("A000.HJDSSXQ"))));
                sb.append(hjdxz);
                sb.append("\n");
                sb.append("身份证号：");
                sb.append(gmsfhm);
                sb.append("\n");
                sb.append("现居住地址：");
                sb.append(Validate.isNull(GetResource.getResource("person/",
                        "xzqh.properties", object.getString("Y063.SJJZDSSXQ"))));
                sb.append(sjjzdxz);
                sb.append("\n");
                sb.append("签发机关：");
                // The issuing office is left blank when sszrq is null, empty or the text "null".
                // Otherwise its first six characters padded with six zeros form the lookup key, so
                // 123456… is looked up as 123456000000.
                if (sszrq == null || sszrq.equals("") || sszrq.equals("null")) {
                    sb.append("\n");
                } else {
                    sb.append(Validate.isNull(GetResource.getResource("unit/", "sszrq.properties",
                            sszrq.substring(0, 6) + "000000")));
                    sb.append("\n");
                }
                sb.append("签发日期：");
                // The same start date fills both the issue date and the start of the validity
                // range.
                sb.append(Validate.isNull(DateUtil.getDatesWithName(yxqsrq)));
                sb.append("\n");
                sb.append("有效期限：");
                sb.append(Validate.isNull(DateUtil.getDatesWithName(yxqsrq)));
                sb.append(" 至 ");
                sb.append(Validate.isNull(DateUtil.getDatesWithName(yxjzrq)));
                sb.append("\n");
                sb.append("制证单位：");
                sb.append(Validate.isNull(GetResource.getResource("unit/",
                        "sszrq.properties", zzdw)));
                sb.append("\n");
                sb.append("制证日期：" + Validate.isNull(DateUtil.getDatesWithName(zzrq)));
                tvContent.setText(sb.toString());

                // The GetPicHandler constructor runs here on the UI thread and switches to the
                // loading state before run starts on the new thread.
                Thread thread = new Thread(new GetPicHandler(rybh));
                thread.start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects at least eight leading yyyyMMdd characters; the caller checks the length. Both dates
     * are parsed as yyyy/MM/dd at local midnight. The result is {end − today, today − end} in
     * whole days, truncated by integer division.
     */
    private Long[] getFormateString(String yxjzrq) {
        String nowDate = Validate.getCurrentDateFormat("yyyyMMdd");
        Date date1 = new Date(yxjzrq.substring(0, 4) + "/" + yxjzrq.substring(4,
                6) + "/" + yxjzrq.substring(6, 8));
        Date date2 = new Date(nowDate.substring(0, 4) + "/" + nowDate.substring(4,
                6) + "/" + nowDate.substring(6, 8));
        long day = date1.getTime() - date2.getTime();
        long day1 = (date2.getTime() - date1.getTime());
        long day2 = day / 1000 / 60 / 60 / 24;
        long day3 = day1 / 1000 / 60 / 60 / 24;
        return new Long[]{day2, day3};
    }


    /**
     * Created as a field on the UI thread, so handleMessage runs there. It reads "result" and, on
     * success, "pic" from the message bundle.
     */
    Handler perpicHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pb.setVisibility(View.GONE);
            Boolean result = msg.getData().getBoolean("result");
            if (result) {//将图片显示到ImageView中
                byte[] bt = msg.getData().getByteArray("pic");
                Bitmap bm = OptRequest.Bytes2Bimap(bt);
                ivProfile.setImageBitmap(bm);
            } else {
                IToast.toast("暂无照片");
            }
            // Ends with the progress bar invisible and the image visible, whatever the result.
            setImageLoadingState(false);
        }
    };

    /**
     * The constructor must run on the UI thread, since it changes views; run is meant for a worker
     * thread and sends exactly one message to perpicHandler on every path.
     */
    class GetPicHandler implements Runnable {
        private String rybh;

        public GetPicHandler(String rybh) {
            this.rybh = rybh;
            setImageLoadingState(true);
        }

        @Override
        public void run() {
            List params = new ArrayList<>();
            params.add(new BasicNameValuePair("RYBH", rybh));

            Message message = new Message();
            Bundle bundle = new Bundle();

            // 查人员照片链接
            byte[] bt = OptRequest.doPost(GetResource.getResource("servicesURL")
                    + "/jzzzt/getJzzPic.action", params, ZsInfoActivity.this);

            if (bt != null) {
                try {
                    Info.Msg msgInfo = Info.Msg.parseFrom(bt);
                    if (msgInfo.getMessage()) {
                        Info.SearchPerson conList = Info.SearchPerson.parseFrom(bt);
                        bundle.putBoolean("result", true);
                        bundle.putByteArray("pic", conList.getPhoto().toByteArray());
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

    /**
     * true shows the progress bar and hides the image, keeping its space; false does the reverse.
     */
    private void setImageLoadingState(boolean state) {
        if (state) {
            pb.setVisibility(View.VISIBLE);
            ivProfile.setVisibility(View.INVISIBLE);
        } else {
            pb.setVisibility(View.INVISIBLE);
            ivProfile.setVisibility(View.VISIBLE);
        }
    }
}
