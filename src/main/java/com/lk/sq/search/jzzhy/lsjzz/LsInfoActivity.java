/*
 * Shows one person record passed as a JSON string in the "jsons" extra and loads that person's
 * photo in the background. initMvp sets the layout, then initViews caches the views that initData
 * needs before it fills them, then addSy draws the watermark. initData writes the manager and
 * phone lines, a remaining-or-expired day count and a text block whose coded fields are translated
 * through property files. It then starts a GetPicHandler thread keyed by Y064.RYBH, which posts to
 * the service and hands the outcome to perpicHandler to update the image on the main thread.
 */
package com.lk.sq.search.jzzhy.lsjzz;

import android.content.Intent;
import android.content.SharedPreferences;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LsInfoActivity extends BaseActivity {

    private ImageView ivProfile;
    private TextView tvDays;
    private TextView tvAreaPolice;
    private TextView tvAreaManager;
    private TextView tvContent;
    private ProgressBar pb;
    private Intent intent;
    private String sfz;
    private String xb;

    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    @Override
    protected void initMvp() {
        setContentView(R.layout.activity_own_house_person_info);
        TextView tvTitle = findViewById(R.id.tv_title);
        ((View) tvTitle.getParent()).setBackgroundColor(STATUS_BLUE);
        tvTitle.setText("临时居住证详细信息");
        initViews();
        initData();
        addSy();

    }

    private void addSy() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        List<String> data = new ArrayList<>();
        SharedPreferences preferences = getSharedPreferences("policeInfo", MODE_PRIVATE);
        data.add(preferences.getString("user_account", null));
        data.add(preferences.getString("jyxm", null));
        data.add(simpleDateFormat.format(new Date()));
        LinearLayout linearLayout = findViewById(R.id.syLayout);
        linearLayout.setBackground(new WaterMarkBg(this, data, -30, 13));

    }

    private void initViews() {
        ivProfile  = findViewById(R.id.iv_profile);
        tvDays     = findViewById(R.id.tv_days);
        tvAreaPolice        = findViewById(R.id.tv_area_police);
        tvAreaManager       = findViewById(R.id.tv_area_manager);
        tvContent           = findViewById(R.id.tv_content);
        pb					= findViewById(R.id.pb);
        // The police line stays hidden on this screen; the manager view carries both the manager
        // and phone lines.
        tvAreaPolice.setVisibility(View.GONE);
    }

    private void initData() {
        intent 			     = getIntent();
        String jsons 		= intent.getStringExtra("jsons");
        // A missing or empty extra leaves every view at its layout default and sends no photo
        // request.
        if(jsons!=null&&!jsons.equals("")) {
            try {
                // getString throws on a missing key, so one absent field skips everything after it
                // in this block, including starting the photo thread.
                JSONObject json = new JSONObject(jsons);
                //设置人员编号
                String rybh = json.getString("Y064.RYBH");
                sfz = json.getString(("Y064.GMSFHM"));
                xb = json.getString("Y064.XB");
                //社区干部
                String tvSqgb= json.getString("SQGB");
                //联系电话
                String tvGblxdh = json.getString("GBLXDH");
                // An empty SQGB or GBLXDH shows the placeholder "无"; append puts the phone on a
                // second line of the same view.
                if (!TextUtils.isEmpty(tvSqgb)){
                    tvAreaManager.setText("社区干部:" + tvSqgb);
                }else{
                    tvAreaManager.setText("社区干部: 无");
                }
                if (!TextUtils.isEmpty(tvGblxdh)){
                    tvAreaManager.append(" \n联系电话:" + tvGblxdh);
                }else{
                    tvAreaManager.append(" \n联系电话: 无");
                }

                //计算有效天数
                String yxdate = json.getString("Y064.YXQJZRQ");
                // isNull also catches an end date stored as an explicit JSON null.
                if (yxdate == null || yxdate.equals("") || json.isNull("Y064.YXQJZRQ")){
                    tvDays.setTextColor(Color.RED);
                    tvDays.setText("当前居住证未采集有效日期不能显示有效天数");
                } else {
                    //当前时间
                    String curDate = Validate.getCurrentDateFormat("yyyyMMdd");
                    // Both yyyyMMdd strings are rewritten as yyyy/MM/dd for the Date(String)
                    // parser, so both dates fall at midnight and their difference is a whole
                    // number of days.
                    Date beginDate = new Date(yxdate.substring(0,4) + "/" + yxdate.substring(4,6) + "/" + yxdate.substring(6,8));
                    Date currentDate = new Date(curDate.substring(0,4) + "/" + curDate.substring(4,6) + "/" + curDate.substring(6,8));
                    // diff is positive when the end date lies ahead; it is converted from ms to
                    // seconds to hours. For example, an end date 10 days ahead gives 864,000,000
                    // ms, then 864,000 s, then 240 h, and 240/24 = 10 days remaining.
                    long diff = beginDate.getTime() - currentDate.getTime();
                    long diffs = currentDate.getTime() - beginDate.getTime();
                    long ms = diff / 1000;
                    long mss = diffs / 1000;
                    long s = ms / 3600;
                    long ss = mss / 3600;
                    // An end date equal to today gives s = 0 and falls into the expired branch as
                    // "0天". An end date 3 days past gives ss = 72 h, shown as 3 days expired.
                    if (s > 0){
                        tvDays.setTextColor(Color.BLUE);
                        tvDays.setText("当前居住证剩余有效天数:" + s/24);
                    }else{
                        tvDays.setTextColor(Color.RED);
                        tvDays.setText("当前居住证已经过期:" + ss/24 +"天");
                    }
                }

                StringBuffer subContent = new StringBuffer();
                subContent.append("姓名：");
                subContent.append(json.getString("Y064.XM"));
                subContent.append("\n");
                subContent.append("性别：");
                // Coded values such as gender, ethnicity and region are looked up in the named
                // property files under person/. Each address is a region lookup followed by the
                // raw detail text.
                subContent.append(Validate.isNull(GetResource.getResource("person/", "xb.properties", xb)));
                subContent.append("\t\t");
                subContent.append("民族：");
                subContent.append(Validate.isNull(GetResource.getResource("person/", "mz.properties", json.getString("Y064.MZ"))));
                subContent.append("\n");
                subContent.append("户籍地址：");
                subContent.append(Validate.isNull(GetResource.getResource("person/", "xzqh.properties", json.getString("Y064.HJQH"))));
                subContent.append(json.getString("Y064.HJXZ"));
                subContent.append("\n");
                subContent.append("身份证号：");
                subContent.append(sfz);
                subContent.append("\n");
                subContent.append("现居住地址：");
                subContent.append(Validate.isNull(GetResource.getResource("person/", "xzqh.properties", json.getString("Y064.JZDZSSXQ"))));
                subContent.append(json.getString("Y064.JZDZXZ"));
                subContent.append("\n");
                subContent.append("签发机关：");
                // A QFJG containing "Q" is looked up in unit/sssq.properties and any other value
                // in unit/sszrq.properties. The last branch is reached only if getString returned
                // null.
                if (json.getString("Y064.QFJG") != null && json.getString("Y064.QFJG").indexOf("Q") != -1) {
                    subContent.append(Validate.isNull(GetResource.getResource("unit/","sssq.properties", json.getString("Y064.QFJG"))));
                }else if (json.getString("Y064.QFJG") != null){
                    subContent.append(Validate.isNull(GetResource.getResource("unit/","sszrq.properties", json.getString("Y064.QFJG"))));
                }else{
                    subContent.append(json.getString("Y064.QFJG"));
                }
                subContent.append("\n");
                subContent.append("签发日期：");
                // The issue date and the start of the validity period both read Y064.YXQQSRQ.
                subContent.append(Validate.isNull(DateUtil.getDatesWithName(json.getString("Y064.YXQQSRQ"))));
                subContent.append("\n");
                subContent.append("有效期限：");
                subContent.append(Validate.isNull(DateUtil.getDatesWithName(json.getString("Y064.YXQQSRQ"))));
                subContent.append(" 至 ");
                subContent.append(Validate.isNull(DateUtil.getDatesWithName(json.getString("Y064.YXQJZRQ"))));
                subContent.append("\n");

                // Any non-null ZXRQ longer than one character counts as deregistered; otherwise no
                // line is added.
                if (json.getString("ZXRQ") != null && !json.isNull("ZXRQ") && json.getString("ZXRQ").length() > 1) {
                    subContent.append("流口信息是否注销：");
                    subContent.append("已经注销");
                } else {
                    subContent.append("");
                }
                tvContent.setText(subContent.toString());
                // The photo thread starts only after the text is shown. Its constructor runs here
                // on the UI thread, so the spinner is visible before the request begins.
                new Thread(new GetPicHandler(rybh)).start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 设置图片加载不同时的视图状态
     * @param isLoading
     */
    private void setImageLoadingState(boolean isLoading){
        if (isLoading){
            pb.setVisibility(View.VISIBLE);
            ivProfile.setVisibility(View.INVISIBLE);
        } else {
            pb.setVisibility(View.INVISIBLE);
            ivProfile.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runnable that fetches the photo for one rybh and always reports back through perpicHandler.
     */
    class GetPicHandler implements Runnable {
        private String rybh;
        public GetPicHandler(String rybh) {
            this.rybh = rybh;
            // The constructor changes view visibility, so the object must be built on the main
            // thread, as it is in initData.
            setImageLoadingState(true);
        }

        @Override
        public void run() {
            // The request body is a single RYBH form pair.
            List<NameValuePair> short_amount = new ArrayList<>();
            short_amount.add(new BasicNameValuePair("RYBH", rybh));
            Message message 		= new Message();
            Bundle bundle 			= new Bundle();
            // A blocking POST, which is why it runs on a worker thread; a null reply is reported
            // as failure.
            byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL") +"/localPerson/getPersonPic.action", short_amount, LsInfoActivity.this);
            if (result != null) {
                try {
					// The same bytes are parsed twice: first as Info.Msg to read the success flag,
					// then as Info.SearchPerson to get the photo. A parse error lands in the catch
					// below and is reported as failure.
					Info.Msg message_ = Info.Msg.parseFrom(result);
					if (message_.getMessage()) {
						Info.SearchPerson sp = Info.SearchPerson.parseFrom(result);
						//存下图片
						bundle.putBoolean("result", true);
						bundle.putByteArray("pic", sp.getPhoto().toByteArray());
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
     * A no-arg Handler built while the activity is constructed is bound to the main thread's
     * Looper, so handleMessage runs where view updates are allowed.
     */
    Handler perpicHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            //关闭图片加载状态
            setImageLoadingState(false);
            // A missing "result" key reads as false. The spinner is cleared first, so ivProfile
            // becomes visible even on failure.
            Boolean result = Boolean.valueOf(msg.getData().getBoolean("result"));
            if (result) {
                byte[] pic = msg.getData().getByteArray("pic");
                ivProfile.setImageBitmap(OptRequest.Bytes2Bimap(pic));
            } else {
                IToast.toast("照片加载失败");
            }
        }

    };
}
