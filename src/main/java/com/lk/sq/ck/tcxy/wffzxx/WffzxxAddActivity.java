/*
 * Collects offence text and an optional remark for a record passed in as JSON, and saves them by
 * posting a generated INSERT statement to a server endpoint. The save button calls chackAll, which
 * checks the offence text and starts a background thread. That thread builds the SQL with
 * getInserSql, posts it, and passes the boolean outcome to sjwtczqkHandler, which shows a toast.
 * initMvp sets up the title bar, the input fields and the watermark. initData must run before any
 * save, because the fields and obj_sj it creates are read later.
 */
package com.lk.sq.ck.tcxy.wffzxx;

import android.annotation.SuppressLint;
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

public class WffzxxAddActivity extends BaseActivity {
    InputContainer m_gridView = null;

    /**
     * Holds the parent record parsed from the "json" intent extra; its SJRYBH and RYBH values
     * become columns in the insert.
     */
    private JSONObject obj_sj;// 上级实体
    InputItemText wffzxx_tx;//违法犯罪信息
    InputItemText bz_tx;//备注
    List<InputItemBase> stringList;// 输入项对象集合

    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    @Override
    protected void initMvp() {
        m_gridView = (InputContainer) findViewById(R.id.InputContainer);
        setContentView(R.layout.activity_common_layout);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);//获取标题控件
        ((View) tv_title.getParent()).setBackgroundColor(this.STATUS_BLUE);//设置背景色
        tv_title.setText("违法犯罪信息添加");
        TextView tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("保存");
        tvRight.setOnClickListener(new OnClickSaveListener());
        findViewById(R.id.tv_search).setVisibility(View.GONE);//隐藏图表按钮
        // The container is fetched from the layout set just above; initData does nothing if it is
        // null.
        m_gridView = (InputContainer) findViewById(R.id.InputContainer);
        initData();
        addSy();
    }

    /**
     * 初始化水印
     */
    private void addSy() {
        // The watermark has three lines: the stored user_account, the stored jyxm, and the current
        // time as a 12-digit yyyyMMddHHmm stamp.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        List<String> list = new ArrayList<String>();
        SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);
        list.add(spf.getString("user_account", null));
        list.add(spf.getString("jyxm", null));
        list.add(sdf.format(new Date()));
        LinearLayout syLayout = (LinearLayout) findViewById(R.id.syLayout);
        WaterMarkBg waterMarkBg = new WaterMarkBg(this, list, -30, 13);
        syLayout.setBackground(waterMarkBg);
    }

    private void initData() {
        if (m_gridView == null) {
            return;
        }
        try {
            // A parse failure is only logged, so the form still opens.
            obj_sj = new JSONObject(getIntent().getStringExtra("json"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bz_tx = new InputItemText("备注", "");
        wffzxx_tx = new InputItemText("违法犯罪信息", "");
        stringList = new ArrayList<InputItemBase>();
        stringList.add(wffzxx_tx);
        stringList.add(bz_tx);
        m_gridView.AppendData(stringList);
        wffzxx_tx.bigText(120);
        bz_tx.bigText(120);
    }

    /**
     * 检查内容
     */
    private void chackAll() {
        // Null and whitespace-only text both count as empty, so "   " is rejected and no request
        // is sent; the remark may stay blank.
        if (wffzxx_tx.GetStringResult() == null || wffzxx_tx.GetStringResult().trim().length() == 0) {
            Toast.makeText(this, "请填写违法犯罪信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // The network call runs off the main thread, and its result comes back through
        // sjwtczqkHandler.
        new Thread(new addSjwtczqk()).start();
    }

    //添加实体逃查疑犯
    Handler sjwtczqkHandler = new Handler() {
        // The handler is created with the activity on the main thread, so this runs there and can
        // show toasts; a missing "result" key reads as false and shows the failure message.
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle.getBoolean("result") == true) {
                Toast.makeText(WffzxxAddActivity.this, "违法犯罪信息登记成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(WffzxxAddActivity.this, "违法犯罪信息登记失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    class addSjwtczqk implements Runnable {

        @Override
        public void run() {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("insertSql", getInserSql()));
            // Sets OptRequest's shared static timeout to 30 000 ms, which also applies to any
            // later request made through it.
            OptRequest.timeout = 30 * 1000;
            // 发送的url,请求参数
            byte[] data = OptRequest.doPost(GetResource.getResource("servicesURL") + "/dwxj/insertBySqlReplaceTime.action",
                    params, WffzxxAddActivity.this);
            Message message = new Message();
            Bundle bundle = new Bundle();
            // 请求连接失败时返回的data为null
            if (data != null && data.length > 0) {
                try {
                    Info.Msg msgs = Info.Msg.parseFrom(data);
                    bundle.putBoolean("result", msgs.getMessage());
                    message.setData(bundle);
                    sjwtczqkHandler.sendMessage(message);
                } catch (Exception e) {
                    bundle.putBoolean("result", false);// 登记失败
                    message.setData(bundle);
                    sjwtczqkHandler.sendMessage(message);
                }
            } else {
                bundle.putBoolean("result", false);// 登记失败
                message.setData(bundle);
                sjwtczqkHandler.sendMessage(message);
            }
        }
    }

    /**
     * 添加疑犯违法犯罪情况SQL
     *
     * @return 插入sql，出错时为空串
     */
    private String getInserSql() {
        // 返回的sql
        StringBuilder sql = new StringBuilder("");
        // VALUES部分
        StringBuilder sqlVales = new StringBuilder("");
        // Reads dwdm and jyid from the same preferences file the watermark uses.
        SharedPreferences spf = getSharedPreferences("policeInfo", MODE_APPEND);
        // The column list and the VALUES list are built side by side, so BZ is added to both or to
        // neither; with a remark the statement has 12 columns and 12 values, without one it has
        // 11.
        sql.append("INSERT INTO SJRY_WFFZXX(SJRYWFFZBH,SJRYBH,RYBH,WFFZXX,");
        sqlVales.append("VALUES('");
        // The row key comes from GetKey using dwdm; every value is quoted and has its single
        // quotes doubled, so O'Neil becomes 'O''Neil'.
        sqlVales.append(GetKey.getYdjzKey32(spf.getString("dwdm", null)).replace("'", "''"));
        sqlVales.append("','");
        try {
            // String.valueOf lets numeric JSON values go in as quoted text; a missing key throws
            // JSONException, and the method then returns an empty string.
            sqlVales.append(String.valueOf(obj_sj.get("SJRYBH")).replace("'", "''"));
            sqlVales.append("','");
            sqlVales.append(String.valueOf(obj_sj.get("RYBH")).replace("'", "''"));
            sqlVales.append("','");
            // 单引号转义，防止破坏SQL语句
            sqlVales.append(wffzxx_tx.GetStringResult().replace("'", "''"));
            sqlVales.append("','");

            // The BZ column is written only when the remark has non-blank text.
            if (bz_tx.GetStringResult() != null && bz_tx.GetStringResult().trim().length() > 0) {
                sql.append("BZ,");
                sqlVales.append(bz_tx.GetStringResult().replace("'", "''"));
                sqlVales.append("','");
            }
            sql.append("DJDW,DJSJ,DJR,CZDW,CZSJ,CZR,CZBS)");
            String createTime = "(XTSJ)";         //由服务端替换为系统时间
            sqlVales.append(spf.getString("dwdm", null).replace("'", "''"));
            sqlVales.append("','");
            // DJSJ and CZSJ get the same placeholder, while DJDW/CZDW and DJR/CZR repeat dwdm and
            // jyid.
            sqlVales.append(createTime);
            sqlVales.append("','");
            sqlVales.append(spf.getString("jyid", null).replace("'", "''"));
            sqlVales.append("','");
            sqlVales.append(spf.getString("dwdm", null).replace("'", "''"));
            sqlVales.append("','");
            sqlVales.append(createTime);
            sqlVales.append("','");
            sqlVales.append(spf.getString("jyid", null).replace("'", "''"));
            sqlVales.append("','");
            // CZBS is fixed at '1' for every inserted row.
            sqlVales.append("1");
            sqlVales.append("')");
            sql.append(sqlVales);
        } catch (JSONException e) {
            e.printStackTrace();
            // The empty string is still sent as insertSql, because the thread does not check for
            // it.
            return "";
        }
        return sql.toString();
    }

    //保存按钮点击事件
    class OnClickSaveListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each tap validates again and, if the text is valid, starts a new save thread.
            chackAll();
        }


    }

}
