/*
 * Lets the user enter one network-platform record for the person passed in the launching intent
 * and sends it to the server as a single SQL INSERT string. initMvp sets up the title bar and save
 * button, fills the input container and draws a watermark. Pressing save runs chackAll, which
 * checks the two required fields and then starts addSjwtczqk on a worker thread. That thread
 * builds the statement with getInserSql, posts it, and hands a true or false result to
 * sjwtczqkHandler, which shows the outcome as a toast.
 */
package com.lk.sq.ck.tcxy.sswlpt;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetKey;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.WaterMarkBg;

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
 * 所涉平台信息添加
 * 
 */
public class SswlptAddActivity extends BaseActivity {
    /**
     * Holds the input rows; initData adds nothing unless this has been found in the content view.
     */
    InputContainer m_gridView = null;
    InputItemText ptmc_tx, sjrs_tx, sfjs_tx, czfxpg_tx, ywydya_tx, bz_tx;
    List<InputItemBase> stringList;
    // 由 intent 传入的人员信息
    private JSONObject obj_sj;

    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    @Override
    protected void initMvp() {
        m_gridView = findViewById(R.id.InputContainer);
        setContentView(R.layout.activity_common_layout);
        TextView tv_title = findViewById(R.id.tv_title);
        ((View) tv_title.getParent()).setBackgroundColor(STATUS_BLUE);
        tv_title.setText("所涉网络平台信息添加");
        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("保存");
        tv_right.setOnClickListener(new  OnClickSaveListener());
        findViewById(R.id.tv_search).setVisibility(View.GONE);
        // Looked up again now that activity_common_layout is the content view, because initData
        // returns early without adding any rows if this is null.
        m_gridView = findViewById(R.id.InputContainer);
        initData();
        addSy();
    }

    /**
     * Created while the activity is being built, so its messages are handled on that thread and
     * the toasts are not shown from the worker thread. It reads only the "result" boolean from the
     * message bundle.
     */
    Handler sjwtczqkHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            boolean result = bundle.getBoolean("result");
            if(result == true){
                Toast.makeText(SswlptAddActivity.this, "所涉网络平台信息登记成功", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(SswlptAddActivity.this, "所涉网络平台信息登记失败", Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Sets a watermark built from the stored user_account and jyxm values and the current time in
     * yyyyMMddHHmm form, which is twelve digits to the minute.
     */
    private void addSy(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm"); // 日期格式

        List<String> list = new ArrayList<String>();
        SharedPreferences sp = getSharedPreferences("policeInfo", MODE_PRIVATE);
        list.add(sp.getString("user_account", null));
        list.add(sp.getString("jyxm", null));
        list.add(sdf.format(new Date()));
        LinearLayout layout = (LinearLayout)findViewById(R.id.syLayout);
        layout.setBackground(new WaterMarkBg(this, list, -30, 13));
    }

    class  OnClickSaveListener implements  View.OnClickListener{

        @Override
        public void onClick(View v) {
            chackAll();
        }
    }
    private void initData() {
        if (m_gridView == null) return;
        try {
            obj_sj = new JSONObject(getIntent().getStringExtra("json"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Each row starts empty, and the order in which rows are added to stringList is the order
        // they appear on screen.
        ptmc_tx = new InputItemText("平台名称", "");
        sjrs_tx = new InputItemText("涉及人数", "");
        sfjs_tx = new InputItemText("身份角色", "");
        czfxpg_tx = new InputItemText("处置风险评估", "");
        ywydya_tx = new InputItemText("有无应对预案", "");
        bz_tx = new InputItemText("备注", "");
        stringList = new ArrayList<InputItemBase>();
        stringList.add(ptmc_tx);
        stringList.add(sjrs_tx);
        stringList.add(sfjs_tx);
        stringList.add(czfxpg_tx);
        stringList.add(ywydya_tx);
        stringList.add(bz_tx);
        m_gridView.AppendData(stringList);
        bz_tx.bigText(120);
        sjrs_tx.SetDigital();
    }

    //校验必填项填写情况
    private void chackAll() {
        if (null == ptmc_tx.GetStringResult() || "".equals(ptmc_tx.GetStringResult().trim())) {
            Toast.makeText(this, "请填写平台名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (null == sjrs_tx.GetStringResult() || "".equals(sjrs_tx.GetStringResult().trim())) {
            Toast.makeText(this, "请填写涉及人数", Toast.LENGTH_SHORT).show();
            return;
        }
        // Network I/O runs off the UI thread, and the result comes back through sjwtczqkHandler.
        new Thread(new addSjwtczqk()).start();
    }
    
    class addSjwtczqk implements Runnable {

        @Override
        public void run() {
            List nameValues;
            nameValues = new ArrayList<BasicNameValuePair>();
            // The whole statement travels as one form parameter named insertSql.
            nameValues.add(new BasicNameValuePair("insertSql", getInserSql()));

            // Sets a static timeout of 30000 ms on OptRequest, which applies to every later
            // request made through it.
            OptRequest.timeout = 30000;
            byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL") + "/dwxj/insertBySqlReplaceTime.action", nameValues, 
                    SswlptAddActivity.this);
            Message msg = new Message();
            Bundle bundle = new Bundle();
            // A null or zero-length response, a parse exception, or a false message all end in the
            // same failure toast.
            if(result != null && result.length>0){
                try{
                    Info.Msg cb_msg = Info.Msg.parseFrom(result);
                    boolean boo = cb_msg.getMessage();
                    bundle.putBoolean("result", boo);
                    msg.setData(bundle);
                    sjwtczqkHandler.sendMessage(msg);
                }catch(Exception e){
                    bundle.putBoolean("result", false);
                    msg.setData(bundle);
                    sjwtczqkHandler.sendMessage(msg);
                }
            }else{
                bundle.putBoolean("result", false);
                msg.setData(bundle);
                sjwtczqkHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Builds the column list and the VALUES list side by side. Each value is followed by "','", so
     * the next value opens inside a quote. An optional field adds its column and its value only
     * when it is non-blank, which keeps both lists the same length. For example, with only name A
     * and count 3 filled in, the statement has 12 columns and values ending in
     * 'A','3','dwdm','(XTSJ)','jyid','dwdm','(XTSJ)','jyid','1'.
     */
    private String getInserSql() {
        StringBuilder cols = new StringBuilder(0);
        StringBuilder values = new StringBuilder(0);
        SharedPreferences sp = getSharedPreferences("policeInfo", Context.MODE_APPEND);
        cols.append("INSERT INTO SJRY_SSWLPTXX(SJRYSSWLPTBH,SJRYBH,RYBH,PTMC,SJRS,");
        // The first value, the record key, comes from GetKey.getYdjzKey32 applied to the stored
        // dwdm.
        values.append("VALUES('").append(escapeSqlLiteral(GetKey.getYdjzKey32(sp.getString("dwdm", null)))).append("','");
        try {
            // JSONObject.get throws JSONException when the key is absent. In that case the method
            // returns an empty string.
            values.append(escapeSqlLiteral(obj_sj.get("SJRYBH"))).append("','");
            values.append(escapeSqlLiteral(obj_sj.get("RYBH"))).append("','");
            values.append(escapeSqlLiteral(ptmc_tx.GetStringResult())).append("','");
            values.append(escapeSqlLiteral(sjrs_tx.GetStringResult())).append("','");
            if (sfjs_tx.GetStringResult() != null && sfjs_tx.GetStringResult().trim().length() > 0 ) {
                cols.append("SFJS,");
                values.append(escapeSqlLiteral(sfjs_tx.GetStringResult())).append("','");
            }
            if (czfxpg_tx.GetStringResult() != null && czfxpg_tx.GetStringResult().trim().length() > 0) {
                cols.append("CZFXPG,");
                values.append(escapeSqlLiteral(czfxpg_tx.GetStringResult())).append("','");
            }
            if (ywydya_tx.GetStringResult() != null && ywydya_tx.GetStringResult().trim().length() > 0) {
                cols.append("YWYDYA,");
                values.append(escapeSqlLiteral(ywydya_tx.GetStringResult())).append("','");
            }
            if (bz_tx.GetStringResult() != null && bz_tx.GetStringResult().trim().length() > 0) {
                cols.append("BZ,");
                values.append(escapeSqlLiteral(bz_tx.GetStringResult())).append("','");
            }

            cols.append("DJDW,DJSJ,DJR,CZDW,CZSJ,CZR,CZBS)");
            // The two time columns receive the literal text (XTSJ), because the client sends no
            // time of its own. Both the registration columns and the change columns take the same
            // dwdm and jyid, and CZBS is fixed at 1.
            values.append(escapeSqlLiteral(sp.getString("dwdm", null))).append("','").append("(XTSJ)','")
            .append(escapeSqlLiteral(sp.getString("jyid", null))).append("','").append(escapeSqlLiteral(sp.getString("dwdm", null)))
            .append("','").append("(XTSJ)','").append(escapeSqlLiteral(sp.getString("jyid", null))).append("','")
            .append("1')");

            return cols.append(values).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Doubles every single quote so the text can sit inside a quoted SQL literal. String.valueOf
     * turns null into the text null.
     */
    private static String escapeSqlLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }
}
