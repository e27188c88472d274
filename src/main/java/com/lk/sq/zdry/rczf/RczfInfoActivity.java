/*
 * Shows one person's details taken from the launching Intent, then loads that person's photo from
 * the server in the background. onCreate binds the views and sizes the photo area to the screen,
 * then fills two text blocks from Intent extras, opens a progress dialog and starts a
 * GetPicHandler thread. That thread posts the rybh value to the photo service, parses the reply
 * and sends perpicHandler a Bundle holding a "result" flag and, on success, the photo bytes. The
 * handler runs on the main thread, closes the dialog, hides the progress bar and shows either the
 * decoded bitmap or a toast.
 */
package com.lk.sq.zdry.rczf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.R;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RczfInfoActivity extends Activity {
    private ImageButton fhBtn;
    // 人员信息
    private TextView ryxxView;
    /**
     * rybh is sent as the RYBH parameter by the photo thread; sfzh is only shown in the person
     * block.
     */
    private String rybh, sfzh;

    //人口管理信息
    private TextView pcxxView;

    private Intent intent;
    private TextView btView;


    private ImageView imgView;
    private ProgressBar progressBar;
    /**
     * Holds the bitmap decoded from the server bytes, so the image stays referenced after the
     * handler returns.
     */
    private Bitmap personBitmap;

    private LinearLayout zpxsLay;
    /**
     * Set by ShowLoading and dismissed by CloseLoading; each ShowLoading call replaces it with a
     * new dialog.
     */
    private ProgressDialog m_progressDlg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.search_ry_pc_zp_info);
        // findView must run before initData, because initData writes into ryxxView and pcxxView
        // and starts the thread whose result goes to imgView and progressBar.
        findView();
        initData();
        fh();
    }

    private void findView() {
        ryxxView = (TextView) findViewById(R.id.ryxxView);
        pcxxView = (TextView) findViewById(R.id.pcxxView);
        btView = (TextView) findViewById(R.id.btView);
        btView.setText("请假信息");
        fhBtn = (ImageButton) findViewById(R.id.fhBtn);

        zpxsLay = (LinearLayout) findViewById(R.id.zpxsLay);
        imgView = (ImageView) findViewById(R.id.personpic);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Runs last in findView because it reads the layout params of zpxsLay and imgView, which
        // must already be found.
        getPicSize();
    }

    private void fh() {
        // Looks up the same view that findView already stored; the listener closes this screen.
        fhBtn = (ImageButton) findViewById(R.id.fhBtn);
        fhBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        intent = getIntent();
        rybh = intent.getStringExtra("rybh");
        sfzh = intent.getStringExtra("sfzh");

        StringBuffer jbsb = new StringBuffer();
        jbsb.append(Validate.isNull(intent.getStringExtra("xm"))).append("\n");
        jbsb.append("性别：").append(Validate.isNull(intent.getStringExtra("xb"))).append("\n");
        jbsb.append("民族：").append(Validate.isNull(intent.getStringExtra("mz"))).append("\n");
        // sfzh is appended without Validate.isNull; StringBuffer writes a null String as the text
        // null.
        jbsb.append(sfzh).append("\n");
        ryxxView.setText(jbsb.toString());


        StringBuffer xxsb = new StringBuffer();
        xxsb.append("户口类别：").append(Validate.isNull(intent.getStringExtra("hklb"))).append("\n");
        xxsb.append("身高：").append(Validate.isNull(intent.getStringExtra("sg"))).append("\n");
        xxsb.append("血型：").append(Validate.isNull(intent.getStringExtra("xx"))).append("\n");
        xxsb.append("文化程度：").append(Validate.isNull(intent.getStringExtra("whcd"))).append("\n");
        xxsb.append("政治面貌：").append(Validate.isNull(intent.getStringExtra("zzmm"))).append("\n");
        xxsb.append("兵役状况：").append(Validate.isNull(intent.getStringExtra("byzk"))).append("\n");
        xxsb.append("联系电话：").append(Validate.isNull(intent.getStringExtra("lxdh"))).append("\n");
        xxsb.append("QQ：").append(Validate.isNull(intent.getStringExtra("qq"))).append("\n");
        xxsb.append("微信：").append(Validate.isNull(intent.getStringExtra("wx"))).append("\n");
        xxsb.append("微博：").append(Validate.isNull(intent.getStringExtra("wb"))).append("\n");
        xxsb.append("车辆类型：").append(Validate.isNull(intent.getStringExtra("cllx"))).append("\n");
        xxsb.append("车牌号码：").append(Validate.isNull(intent.getStringExtra("cphm"))).append("\n");
        xxsb.append("分类登记情况：").append(Validate.isNull(intent.getStringExtra("fldjqk"))).append("\n");
        xxsb.append("管控对象种类：").append(Validate.isNull(intent.getStringExtra("gkdxzl"))).append("\n");
        xxsb.append("所属社区：").append(Validate.isNull(intent.getStringExtra("sssq"))).append("\n");
        xxsb.append("所属责任区：").append(Validate.isNull(intent.getStringExtra("sszrq"))).append("\n");
        pcxxView.setText(xxsb.toString());
        // The dialog is opened before the thread starts, so the handler's CloseLoading always
        // finds a dialog to dismiss.
        ShowLoading(this, "正在加载照片...");
        // The network call runs off the main thread; its outcome comes back only through
        // perpicHandler.
        Thread getPicThread = new Thread(new GetPicHandler());
        getPicThread.start();
    }

    private void getPicSize() {
        Display display = getWindowManager().getDefaultDisplay();
        float screenHeight = display.getHeight();
        float screenS = 0.28f;
        float picS = 1.4f;
        // On a 1920-pixel-high display this gives 1920 × 0.28 = 537.6, cast to 537 pixels for the
        // photo row.
        int baseLayoutHeight = (int) (screenHeight * screenS);
        ViewGroup.LayoutParams mParams = zpxsLay.getLayoutParams();
        mParams.height = baseLayoutHeight;
        mParams.width = ViewGroup.LayoutParams.FILL_PARENT;
        zpxsLay.setLayoutParams(mParams);

        // Continuing the example, 537 / 1.4 = 383.57, cast to 383, so the image box keeps a
        // height-to-width ratio of about 1.4.
        int imgWidth = (int) (baseLayoutHeight / picS);
        ViewGroup.LayoutParams imgParams = imgView.getLayoutParams();
        imgParams.height = ViewGroup.LayoutParams.FILL_PARENT;
        imgParams.width = imgWidth;
        imgView.setLayoutParams(imgParams);
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views.
     */
    Handler perpicHandler = new Handler() {
        public void handleMessage(Message msg) {
            CloseLoading();
            progressBar.setVisibility(View.GONE);
            // getBoolean yields false when the key is absent, so any message without "result"
            // counts as no photo.
            Boolean result = msg.getData().getBoolean("result");
            if (result) {
                byte[] picarray = msg.getData().getByteArray("pic");

                personBitmap = OptRequest.Bytes2Bimap(picarray);
                imgView.setImageBitmap(personBitmap);
            } else {
                Toast.makeText(RczfInfoActivity.this, "无该人员照片", Toast.LENGTH_SHORT).show();
            }
        }
    };


    public void ShowLoading(Context context, String text) {
        m_progressDlg = new ProgressDialog(context);
        m_progressDlg.setMessage(Html.fromHtml(text));
        m_progressDlg.show();
    }

    /**
     * Must follow ShowLoading; m_progressDlg is null until ShowLoading has run.
     */
    public void CloseLoading() {
        m_progressDlg.dismiss();
    }


    class GetPicHandler implements Runnable {
        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("RYBH", rybh));
            Message message = new Message();
            Bundle bundle = new Bundle();
            //设置连接超时为30秒
            OptRequest.timeout = 30000;
            byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/localPerson/getPersonPic.action", params, RczfInfoActivity.this);

            if (by != null) {
                try {
                    // The same bytes are parsed twice: first as Info.Msg to read the success flag,
                    // then as Info.SearchPerson to read the photo.
                    Info.Msg msg = Info.Msg.parseFrom(by);
                    boolean result = msg.getMessage();
                    if (result) {
                        Info.SearchPerson personInfo = Info.SearchPerson.parseFrom(by);
                        bundle.putBoolean("result", true);
                        bundle.putByteArray("pic", personInfo.getPhoto().toByteArray());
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
