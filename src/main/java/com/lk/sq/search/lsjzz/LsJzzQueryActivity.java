/*
 * Looks up temporary residence permit records by ID card number for the officer's unit. On the UI
 * thread it checks and validates the single input row and opens a loading dialog. A worker thread
 * then posts the number, with the unit code kept in the "policeInfo" preferences, to the server
 * and decodes the protobuf reply. A Handler on the main thread closes the dialog and either shows
 * a toast or passes the JSON array to a generic list screen. A watermark naming the officer and
 * the current minute is drawn behind the form.
 */
package com.lk.sq.search.lsjzz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.search.jzzhy.lsjzz.LsInfoActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemBtnText;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.SfzVerification;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import edition.lkapp.common.presenter.LoginPresenter;
import edition.lkapp.common.view.BaseActivity;
import edition.lkapp.common.view.BaseJsonArraysActivity;

import info.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class LsJzzQueryActivity extends BaseActivity {
    InputContainer m_gridView = null;
    /**
     * Written on the UI thread by the search listener and then read by the worker thread that it
     * starts next.
     */
    private String sfzh;
    InputItemBtnText sfzText;
    private String xm;
    private List<InputItemBase> dataList;
    private InputItemText sfz_adpterBase;

    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    @Override
    protected void initMvp() {
        setContentView(R.layout.activity_common_layout);
        TextView returnHome = (TextView) findViewById(R.id.tv_title);
        View statusBar = (View) returnHome.getParent();
        statusBar.setBackgroundColor(STATUS_BLUE);
        returnHome.setText("临时居住证证明查询");
        findViewById(R.id.tv_search).setOnClickListener(new OnClickSearchListener());
        m_gridView = (InputContainer) findViewById(R.id.InputContainer);
        initData();
        addSy();
    }

    /**
     * Builds three watermark lines: the stored account, the stored name, and the current time as
     * twelve digits (year, month, day, hour, minute). A preference that is missing adds a null
     * entry to the list.
     */
    private void addSy() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
        List<String> sy = new ArrayList<>();
        SharedPreferences sp = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
        String jh = sp.getString("user_account", null);
        String xm = sp.getString("jyxm", null);
        sy.add(jh);
        sy.add(xm);
        sy.add(formatter.format(new Date()));
        LinearLayout layout = (LinearLayout) findViewById(R.id.syLayout);
        layout.setBackground(new WaterMarkBg(this, sy, -30, 13));
    }

    /**
     * Shows a single input row whose label is the first entry of R.array.ls_person; if the
     * container view was not found, nothing is built and dataList stays null.
     */
    private void initData() {
        if (m_gridView == null)
            return;
        String[] items = getResources().getStringArray(R.array.ls_person);
        List<InputItemBase> data = new ArrayList<>();
        sfzText = new InputItemBtnText(items[0], "");
        data.add(sfzText);
        // The side button appends an "X" to whatever the first row already holds, so "12345"
        // becomes "12345X"; pressing it twice gives two X characters.
        sfzText.setBtnListener(view -> {
            InputItemBase sfzbase = m_gridView.GetData().get(0);
            String v = sfzbase.GetStringResult() + "X";
            sfzText.SetValue(v);
        });
        m_gridView.AppendData(data);
        // The search listener reads index 0 of this cached list, so initData must run before any
        // search; initMvp keeps that order.
        dataList = m_gridView.GetData();
    }

    public void initkj() {
        sfz_adpterBase = (InputItemText) dataList.get(0);
        sfzh = sfz_adpterBase.GetStringResult();
    }

    class OnClickSearchListener implements
            android.view.View.OnClickListener {
        public void onClick(View arg0) {
            InputItemBase sfzbase = dataList.get(0);
            sfzh = sfzbase.GetStringResult();
            // An empty number stops the search only when xm is also empty; otherwise control falls
            // through to the ID check below.
            if (sfzh.equals(""))
                if (xm == null || xm.equals("")) {
                    IToast.toast("至少输入一项");
                    return;
                }
            if (!SfzVerification.isCorrectInput(
                    LsJzzQueryActivity.this, sfzh, null))
                return;
            // The dialog opened here is closed by lsjzzHandler, and the worker sends exactly one
            // message on every path.
            createLoadingDialog();
            /** 查询信息 */
            new Thread(new getLsjzz()).start();
        }

    }

    class getLsjzz implements Runnable {

        @Override
        public void run() {
            /** 从存储中取出信息 */
            LoginPresenter preseter=new LoginPresenter(LsJzzQueryActivity.this,null);
            // The issuing unit sent as QFJG is the "dwdm" value from the "policeInfo" preferences.
            String qfjg=preseter.getSpString("dwdm",null,LsJzzQueryActivity.this,"policeInfo");
            List<NameValuePair> number = new ArrayList<NameValuePair>();
            number.add(new BasicNameValuePair("QFJG", qfjg));
            number.add(new BasicNameValuePair("SFZH", sfzh));
            String URLApp = GetResource.getResource("servicesURL")
                    + "/jzzzt/getLsJzzBaseList.action";

            byte[] retu = OptRequest
                    .doPost(URLApp, number, LsJzzQueryActivity.this);
            Message message = new Message();
            Bundle b = new Bundle();
            // A null or empty reply is reported as a network error; a reply that cannot be parsed
            // as Info.Msg gives the "query failed" text.
            if (retu != null && retu.length > 0) {
                try {
                    Info.Msg msg = Info.Msg.parseFrom(retu);
                    String jsons = msg.getJsons();
                    b.putBoolean("result", msg.getMessage());
                    b.putString("jsons", jsons);
                    message.setData(b);
                    lsjzzHandler.sendMessage(message);
                } catch (Exception e) {
                    b.putBoolean("result", false);
                    b.putString("msg", "查询信息失败");
                    message.setData(b);
                    lsjzzHandler.sendMessage(message);
                }
            } else {
                b.putBoolean("result", false);
                b.putString("msg", "网路连接异常，请检查网络");
                message.setData(b);
                lsjzzHandler.sendMessage(message);
            }
        }
    }

    /**
     * The Handler is created when the activity is constructed on the main thread, so handleMessage
     * runs there and may close the dialog and start activities.
     */
    Handler lsjzzHandler = new Handler() {
        public void handleMessage(Message m) {
            closeLoadingDialog();
            boolean result = m.getData().getBoolean("result");
            if (result == true) {
                String jsons = m.getData().getString("jsons");
                try {
                    // The array is parsed only to count it, so three objects give "共3条"; the raw
                    // string is forwarded unchanged, and if parsing fails no screen opens.
                    JSONArray array = new JSONArray(jsons);
                    Intent intent = new Intent();
                    intent.putExtra("num", "共" + array.length() + "条");
                    intent.putExtra("className", LsInfoActivity.class);
                    // The two display labels and the two field keys are given in the same order.
                    intent.putExtra("showField", new String[]{"姓名",
                            "身份证号码"});
                    intent.putExtra("getName", new String[]{"Y064.XM","Y064.GMSFHM"});
                    intent.putExtra("jsons", jsons);
                    intent.setClass(LsJzzQueryActivity.this,
                            BaseJsonArraysActivity.class);
                    LsJzzQueryActivity.this.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                String msg = m.getData().getString("msg");
                // A server reply whose message flag is false carries no "msg" key, so it falls
                // back to the "no matching data" text.
                IToast.toast(msg != null ? msg : "暂无符合条件的数据");
            }
        };
    };

}
