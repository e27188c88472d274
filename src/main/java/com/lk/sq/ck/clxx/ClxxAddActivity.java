/*
 * Registers a vehicle for the person given by the rybh extra. The user picks a type and fills in
 * plate and details. A worker thread posts them to the insert service. On success, a second worker
 * thread fetches that person's vehicle list and opens ClxxListActivity with it. getSZ splits the
 * type resource into codes (cllx_xb) and display names (cllx_). The spinner shows the names and
 * the insert sends the code at the chosen position, so the two arrays must stay aligned.
 * addHandler and clxxHandler carry each worker's result back through Message data keyed "result",
 * "jsons" and "msg".
 */
package com.lk.sq.ck.clxx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 描述：保存人员车辆信息
 *
 **/
public class ClxxAddActivity extends TopBarActivity {
    InputContainer m_gridView = null;
    /**
     * This is the person number. It is sent as CDRKBH in both the insert and the list query, and
     * forwarded to the list screen.
     */
    private String rybh;
    /**
     * getSZ fills both arrays while initData builds the spinner, so they exist before any save can
     * index cllx_xb.
     */
    private String[] cllx_xb, cllx_;
    private InputItemText clhp_adpterBase, clxx_adpterBase;
    private InputItemSpinner cllx_adpterBase;
    private List<InputItemBase> dataList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The right-hand top button is labelled save and is wired just below to
        // OnClickSaveListener.
        super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "车辆信息登记", R.drawable.control_back, getString(R.string.save));
        setLeftBtnListener(new OnClickBack());
        setRightBtnListener(new OnClickSaveListener());
        m_gridView = (InputContainer) findViewById(R.id.InputContainer);
        initData();

        // rybh is read after initData, which is fine because building the rows does not use it.
        Intent getIn = getIntent();
        rybh = getIn.getStringExtra("rybh");

    }

    /**
     * 描述：页面加载数据初始化方法
     *
     **/
    private void initData() {
        if (m_gridView != null) {
            List<InputItemBase> stringList = new ArrayList<InputItemBase>();

            // getSZ is called for its return value, the names shown in the spinner, and also for
            // its side effect of storing the matching codes in cllx_xb.
            stringList.add(new InputItemSpinner("车辆类型", getSZ(getResources().getStringArray(R.array.rycllx_category), "cllx"), true));
            stringList.add(new InputItemText("车辆号牌", "", true));
            stringList.add(new InputItemText("车辆信息", "", true));
            m_gridView.AppendData(stringList);
            dataList = m_gridView.GetData();
            // Row order is fixed here: 0 type spinner, 1 plate, 2 details. Every later get(0..2)
            // relies on it.
            clhp_adpterBase = (InputItemText) dataList.get(1);
            clxx_adpterBase = (InputItemText) dataList.get(2);
            clhp_adpterBase.SetHint("必填");
            clxx_adpterBase.SetHint("必填");
            clxx_adpterBase.SetHeight();
        }
    }

    /**
     * 描述：将数组中每项以“=”为断点拆分为代码数组和名称数组
     *
     **/
    public String[] getSZ(String[] str, String bz) {
        // With a null or empty array, or any bz other than "cllx", getSZ returns null and leaves
        // both arrays unchanged.
        if (null != str && str.length > 0) {
            if (bz.equals("cllx")) {
                cllx_xb = new String[str.length];
                cllx_ = new String[str.length];
                for (int i = 0; i < str.length; i++) {
                    // Each entry must contain "=" with text after it, because spStr[1] is read
                    // unconditionally. For example, "A=B" stores "A" as the code and "B" as the
                    // name at the same index.
                    String[] spStr = str[i].split("=");
                    if (null != spStr && spStr.length > 0) {
                        cllx_xb[i] = spStr[0];
                        cllx_[i] = spStr[1];
                    }
                }
                return cllx_;
            }
        }
        return null;
    }

    /**
     * 描述：添加车辆信息
     **/
    class OnClickSaveListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // If Validate.isFastClick returns true, the tap is dropped before any fields are read.
            if (!Validate.isFastClick()) {
                dataList = m_gridView.GetData();
                clhp_adpterBase = (InputItemText) dataList.get(1);
                clxx_adpterBase = (InputItemText) dataList.get(2);
                String str1 = clhp_adpterBase.GetStringResult();
                String str2 = clxx_adpterBase.GetStringResult();
                // Only plate and details are checked, and only for zero length. A value made of
                // spaces passes.
                if (str1.length() == 0 || str2.length() == 0) {
                    Toast.makeText(ClxxAddActivity.this, "请填完整数据在添加", Toast.LENGTH_LONG).show();
                } else {
                    // This dialog is closed in addHandler once the insert thread reports back.
                    ShowLoading(ClxxAddActivity.this, "正在添加数据...");
                    Thread addJlThread = new Thread(new AddJlHandler());
                    addJlThread.start();
                }
            }
        }
    }

    /**
     * 描述：添加车辆信息
     **/
    Handler addHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            CloseLoading();
            boolean result = msg.getData().getBoolean("result");
            // On success, the list fetch starts and this screen finishes at once. The list screen
            // is opened later from clxxHandler.
            if (result) {
                //联网查询车辆信息后跳转到车辆信息列表页
                Thread clxxThread = new Thread(new getClxx());
                clxxThread.start();
                // Finishing here means the user does not come back to this form when leaving the
                // list.
                ClxxAddActivity.this.finish();
            } else {
                // 返回false或网络链接错误时，给出错误提示
                Toast.makeText(ClxxAddActivity.this, "添加特殊特征信息失败，请重试！", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * 描述：添加车辆信息
     *
     **/
    class AddJlHandler implements Runnable {
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
            // The rows are read again on the worker thread, so the values sent are those present
            // when the thread runs.
            dataList = m_gridView.GetData();
            cllx_adpterBase = (InputItemSpinner) dataList.get(0);
            clhp_adpterBase = (InputItemText) dataList.get(1);
            clxx_adpterBase = (InputItemText) dataList.get(2);
            // The spinner result is parsed as a position, and the code at that position is sent.
            // For example, "2" sends cllx_xb[2]. Text that is not a number would throw
            // NumberFormatException here.
            int cllx = Integer.parseInt(cllx_adpterBase.GetStringResult());
            params.add(new BasicNameValuePair("CLLX", cllx_xb[cllx]));
            params.add(new BasicNameValuePair("CLHP", clhp_adpterBase.GetStringResult()));
            params.add(new BasicNameValuePair("CLXX", clxx_adpterBase.GetStringResult()));
            params.add(new BasicNameValuePair("CDRKBH", rybh));
            // The officer id and unit code come from "policeInfo" and are sent as null if they
            // were never stored.
            params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
            params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));
            // This sets the same static 30000 ms timeout on OptRequest before the blocking insert
            // post.
            OptRequest.timeout = 30000;
            byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/ryclxx/insertRyClxx.action", params, ClxxAddActivity.this);
            Message message = new Message();
            Bundle bundle = new Bundle();
            if (by != null) {
                try {
                    Info.Msg msg = Info.Msg.parseFrom(by);
                    // The insert counts as done only when the flag is true. No other content of
                    // the response is used.
                    if (msg.getMessage()) {
                        bundle.putBoolean("result", true);
                        message.setData(bundle);
                        addHandler.sendMessage(message);
                    } else {
                        bundle.putBoolean("result", false);
                        message.setData(bundle);
                        addHandler.sendMessage(message);
                    }
                } catch (InvalidProtocolBufferException e) {
                    bundle.putBoolean("result", false);
                    message.setData(bundle);
                    addHandler.sendMessage(message);
                }

            } else {
                bundle.putBoolean("result", false);
                message.setData(bundle);
                addHandler.sendMessage(message);
            }
        }
    }

    /**
     * 描述：关闭当前页面
     *
     **/
    class OnClickSearchListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ClxxAddActivity.this.finish();
        }
    }

    /**
     * 描述：联网查询车辆信息
     *
     **/
    class getClxx implements Runnable {
        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // The list is looked up only by the person number, so it returns all of that person's
            // vehicles.
            params.add(new BasicNameValuePair("CDRKBH", rybh));
            OptRequest.timeout = 30000;
            byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/ryclxx/getBaseList.action", params, ClxxAddActivity.this);

            Message message = new Message();
            Bundle bundle = new Bundle();
            // An empty byte array is treated here as a network failure, while the insert path
            // checks only for null.
            if (by != null && by.length > 0) {
                try {
                    // The message flag is not checked here, so any response that parses counts as
                    // success and its jsons, possibly empty, are passed on.
                    Info.Msg msg = Info.Msg.parseFrom(by);
                    String jsons = msg.getJsons();
                    bundle.putBoolean("result", true);
                    bundle.putString("jsons", jsons);
                    message.setData(bundle);
                    clxxHandler.sendMessage(message);
                } catch (Exception e) {
                    // 解析失败时返回错误提示
                    bundle.putBoolean("result", false);
                    bundle.putString("msg", "查询信息失败");
                    message.setData(bundle);
                    clxxHandler.sendMessage(message);
                }

            } else {
                // 网络链接错误时返回错误提示
                bundle.putBoolean("result", false);
                bundle.putString("msg", "网路连接异常，请检查网络");
                message.setData(bundle);
                clxxHandler.sendMessage(message);
            }
        }
    }

    /**
     * 描述：联网查询车辆信息后跳转到车辆信息列表页
     *
     **/
    Handler clxxHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The dialog was already closed in addHandler, so this call runs after it has been
            // dismissed.
            CloseLoading();
            boolean result = msg.getData().getBoolean("result");
            if (result) {
                String jsonStr = msg.getData().getString("jsons");
                Intent i = new Intent();
                // 将信息放到Intent容器中通过Intent传递个跳转的activity.
                String[] showField = new String[]{"车辆类型", "车辆号牌", "登记日期"};
                // These keys pair by position with showField: CLLX under 车辆类型, CLHP under 车辆号牌,
                // DJRQ under 登记日期.
                String[] getName = new String[]{"CLLX", "CLHP", "DJRQ"};
                i.putExtra("showField", showField);
                i.putExtra("getName", getName);
                i.putExtra("jsons", jsonStr);
                // rybh is forwarded so the list can start another add or update for the same
                // person.
                i.putExtra("rybh", rybh);
                i.setClass(ClxxAddActivity.this, ClxxListActivity.class);
                startActivity(i);
            } else {
                // 查询失败时给出错误提示
                Toast.makeText(ClxxAddActivity.this, msg.getData().getString("msg"), Toast.LENGTH_LONG).show();
            }
        }
    };
}
