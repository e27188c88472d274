/*
 * Shows the details of one temporary residence permit, read from the JSON string in the "jsons"
 * intent extra, and then runs two background lookups in sequence. initData fills jbinfoView and
 * starts GetPicHandler. Its reply reaches perpicHandler, which shows the photo or a toast and then
 * starts GetBdHandler. That reply reaches bd_handler, which reveals bdView with the comparison
 * text, turning it red and vibrating when the text is not empty. The fields rybh, sfz and xb are
 * set from the JSON and are then read by the worker threads and by the click handler that opens
 * ShgjxxActivity.
 */
package com.lk.sq.search.lsjzz;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.search.sh.ShgjxxActivity;
import com.lk.util.DateUtil;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
import com.utils.IToast;

import edition.lkapp.common.view.BaseActivity;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LsJzzInfoActivity extends BaseActivity {
    private String sfz;
    private String xb;
    private String rybh;
    private String hh;
    private String zzbh;
    private Intent intent;
    private Button gljtgxbtn;
    private Button glshbjbtn;
    private Button gltzxxbtn;
    private TextView jbinfoView;
    private TextView xxinfoView;
    private TextView bdView;
    private ImageView imgView;
    private ProgressBar progressBar;
    private LinearLayout zpxsLay;
    private Bitmap personBitmap;
    private String bdjg = "";
    private Vibrator mVibrator;
    protected ProgressDialog m_progressDlg;

    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }


    /**
     * initData must run before shbjxx, because shbjxx attaches its listener to glshbjbtn, which
     * initData looks up.
     */
    @Override
    protected void initMvp() {
        setContentView(R.layout.search_ry_th_info);

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("临时居住证证明详细信息");
        ((View) title.getParent()).setBackgroundColor(STATUS_BLUE);

        initData();
        shbjxx();
    }

    private void initData() {
        gltzxxbtn = (Button) findViewById(R.id.gltzxxbtn);
        gljtgxbtn = (Button) findViewById(R.id.gljtgxbtn);
        glshbjbtn = (Button) findViewById(R.id.glshbjbtn);

        // All three buttons start hidden; glshbjbtn still gets a click listener in shbjxx.
        gljtgxbtn.setVisibility(View.GONE);
        gltzxxbtn.setVisibility(View.GONE);
        glshbjbtn.setVisibility(View.GONE);

        // Used only by bd_handler to signal a non-empty comparison result.
        mVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);

        jbinfoView = (TextView) this.findViewById(R.id.jbinfoView);
        xxinfoView = (TextView) this.findViewById(R.id.xxinfoView);
        bdView = (TextView) this.findViewById(R.id.bdView);
        // Revealed by bd_handler only when the comparison request succeeds.
        bdView.setVisibility(View.GONE);
        imgView = (ImageView) this.findViewById(R.id.personpic);

        zpxsLay = (LinearLayout) this.findViewById(R.id.zpxsLay);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        // Needs zpxsLay and imgView already looked up, since it resizes both.
        getPicSize();
        intent = getIntent();
        String json = intent.getStringExtra("jsons");
        // A null or empty extra means no text, no photo request and, because the comparison is
        // started from perpicHandler, no comparison either.
        if (null != json && !json.equals("")) {
            try {
                JSONObject object = new JSONObject(json);
                // These three values are kept in fields for GetPicHandler, GetBdHandler and the
                // ShgjxxActivity launch.
                rybh = object.getString("Y064.RYBH");
                sfz = object.getString("Y064.GMSFHM");
                xb = object.getString("Y064.XB");
                StringBuffer sb = new StringBuffer();
                sb.append("姓名：");
                sb.append(object.getString("Y064.XM"));
                sb.append("\n");
                sb.append("性别：");
                sb.append(GetResource.getResource("person/", "xb.properties", xb));
                sb.append("\n");
                sb.append("民族：");
                sb.append(GetResource.getResource("person/", "mz.properties",
                        object.getString("Y064.MZ")));
                sb.append("\n");
                sb.append("公民身份证号码：");
                sb.append(sfz);
                sb.append("\n");
                sb.append("户籍地址：");
                sb.append(Validate.isNull(object.getString("Y064.HJXZ")));
                sb.append("\n");
                sb.append("居住地址：");
                sb.append(Validate.isNull(object.getString("Y064.JZDZXZ")));
                sb.append("\n");
                sb.append("签发机关：");
                sb.append(Validate.isNull(GetResource.getResource("unit/", "sszrq.properties",
                        object.getString("Y064.QFJG"))));
                sb.append("\n");
                sb.append("有效期限：");
                sb.append(Validate.isNull(DateUtil.getDatesWithName(object
                        .getString("Y064.YXQQSRQ"))));
                sb.append("至");
                sb.append(Validate.isNull(DateUtil.getDatesWithName(object
                        .getString("Y064.YXQJZRQ"))));
                sb.append("\n");
                sb.append("登记单位：");
                sb.append(Validate.isNull(GetResource.getResource("unit/", "sssq.properties",
                        object.getString("Y064.DJDW"))));
                sb.append("\n");
                sb.append("登记时间：");
                sb.append(Validate.isNull(DateUtil.getDatesWithName(object
                        .getString("Y064.DJRQ"))));
                jbinfoView.setText(sb.toString());
                // Only the photo request starts here; the comparison waits for the photo reply.
                new Thread(new GetPicHandler()).start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts GMSFHM to the xxbd/getXxBd.action service. A success flag puts the returned jsons text
     * in "checkValue"; a false flag puts an empty string there. Both cases count as result true.
     * Null bytes or a parse failure give result false.
     */
    class GetBdHandler implements Runnable {

        @Override
        public void run() {
            List params = new ArrayList<>();
            params.add(new BasicNameValuePair("GMSFHM", LsJzzInfoActivity.this.sfz));

            Message message = new Message();
            Bundle bundle = new Bundle();

            // 查各级库
            byte[] bt = OptRequest.doPost(GetResource.getResource("servicesURL")
                    + "/xxbd/getXxBd.action", params, LsJzzInfoActivity.this);

            if (bt != null) {
                try {
                    Info.Msg content = Info.Msg.parseFrom(bt);

                    if (content.getMessage()) {
                        bundle.putString("checkValue", content.getJsons());
                    } else {
                        bundle.putString("checkValue", "");
                    }

                    bundle.putBoolean("result", true);
                    message.setData(bundle);
                    bd_handler.sendMessage(message);
                } catch (Exception e) {
                    bundle.putBoolean("result", false);
                    message.setData(bundle);
                    bd_handler.sendMessage(message);
                }
            } else {
                bundle.putBoolean("result", false);
                message.setData(bundle);
                bd_handler.sendMessage(message);
            }
        }
    }

    //各级库比对
    Handler bd_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Boolean result = msg.getData().getBoolean("result");
            if (result) {
                bdjg = msg.getData().getString("checkValue");
                if (bdjg.length() > 0) {
                    bdView.setTextColor(Color.RED);
                    mVibrator.vibrate(new long[]{0, 500, 100, 500, 100, 500, 100, 500, 100, 500}, -1);
                } else {
                    bdView.setTextColor(Color.BLUE);
                    bdjg = "比对无结果，非重点人员";
                }
                StringBuffer sb = new StringBuffer();
                sb.append(bdjg);
                bdView.setText(sb.toString());
                bdView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Runs on the UI thread. It keeps the decoded photo in personBitmap and, whether or not a
     * photo arrived, starts exactly one comparison thread per photo reply.
     */
    Handler perpicHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressBar.setVisibility(View.GONE);
            Boolean result = msg.getData().getBoolean("result");
            if (result) {//将图片显示到ImageView中
                byte[] bt = msg.getData().getByteArray("pic");
                personBitmap = OptRequest.Bytes2Bimap(bt);
                imgView.setImageBitmap(personBitmap);
            } else {
                IToast.toast("无该人员照片");
            }
            //各级库比对
            new Thread(new GetBdHandler()).start();
        }
    };

    /**
     * Same request and reply protocol as the comparison thread, but posts RYBH to the
     * localPerson/getPersonPic.action service and always replies to perpicHandler.
     */
    class GetPicHandler implements Runnable {
        public GetPicHandler() {
        }

        @Override
        public void run() {
            List params = new ArrayList<>();
            params.add(new BasicNameValuePair("RYBH", LsJzzInfoActivity.this.rybh));

            Message message = new Message();
            Bundle bundle = new Bundle();

            // 查人员照片链接
            byte[] bt = OptRequest.doPost(GetResource.getResource("servicesURL")
                    + "/localPerson/getPersonPic.action", params, LsJzzInfoActivity.this);

            // The response is parsed as Info.Msg for the success flag, then the same bytes are
            // parsed as Info.SearchPerson for the photo.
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
     * msg is rendered as HTML. Each call creates a new dialog and replaces the stored reference.
     */
    public void ShowLoading(Context context, String msg) {
        m_progressDlg = new ProgressDialog(context);
        m_progressDlg.setMessage(Html.fromHtml(msg));
        m_progressDlg.show();
    }

    /**
     * ShowLoading must have run first; otherwise m_progressDlg is null and this throws a
     * NullPointerException.
     */
    public void CloseLoading() {
        m_progressDlg.dismiss();
    }


    /**
     * Passes sfzh, rybh and xb from the loaded JSON, plus bs set to "cx", to ShgjxxActivity.
     */
    private void shbjxx() {
        glshbjbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LsJzzInfoActivity.this, ShgjxxActivity.class);
                intent.putExtra("sfzh", LsJzzInfoActivity.this.sfz);
                intent.putExtra("rybh", LsJzzInfoActivity.this.rybh);
                intent.putExtra("xb", LsJzzInfoActivity.this.xb);
                intent.putExtra("bs", "cx");
                startActivity(intent);
            }
        });
    }

    /**
     * Sizes the photo frame to 28% of the screen height and the image to that height divided by
     * 1.4. A 2000 px screen gives a 560 px frame and a 400 px wide image.
     */
    private void getPicSize() {
        @SuppressWarnings("deprecation")
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();//屏幕的高度
        int wdhg = (int) (screenHeight * 0.28f);
        ViewGroup.LayoutParams lp;
        lp = zpxsLay.getLayoutParams();
        lp.height = wdhg;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        zpxsLay.setLayoutParams(lp);

        lp = imgView.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = (int) (wdhg / 1.4f);
        imgView.setLayoutParams(lp);
    }


}
