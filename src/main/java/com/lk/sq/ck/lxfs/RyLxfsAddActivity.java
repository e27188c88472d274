/*
 * Form that registers a new contact number for the person passed in "rybh". It builds two input
 * rows: a number text field and a contact-type spinner. The spinner's options come from
 * R.array.lxfs_category entries, split at "=" into parallel code and label arrays. Save requires
 * an 11-character number, then a worker thread posts RYBH, LXHM, the chosen type's code, and the
 * officer id and unit from the "policeInfo" preferences to the insert endpoint. On success
 * addHandler starts a list fetch and closes the form, and lxfsHandler opens the list screen when
 * the reply arrives.
 */
package com.lk.sq.ck.lxfs;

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

/***
 * 人员联系方式登记
 */
public class RyLxfsAddActivity extends TopBarActivity {
    /**
     * Holds the input rows. Row 0 is the number and row 1 the type, an order fixed by initData and
     * relied on by every get(0) and get(1).
     */
    InputContainer m_gridView = null;
    //人员编号
    private String rybh;
    //联系类型序列
    private String[] lxfs_xb;
    private String[] lxfs_;
    //联系电话
    private String lxdh;
    //联系类型控件
    private InputItemSpinner lxfs_adpterBase;
    private List<InputItemBase> dataList;
    private InputItemText lxdh_adpterBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title, back icon and save-button text for the shared top bar. The left button closes the
        // form and the right one saves.
        super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "人员联系方式登记", R.drawable.control_back, getString
                (R.string.save));
        setLeftBtnListener(new OnClickBack());
        setRightBtnListener(new OnClickSaveListener());
        m_gridView = (InputContainer) findViewById(R.id.InputContainer);
        initData();
        // Read after initData, which does not use it. Only the save and fetch threads need it.
        rybh = getIntent().getStringExtra("rybh");
    }

    /**
     * 人员联系字典项
     */
    private void initData() {
        // If the layout has no InputContainer, no rows are built and dataList stays null.
        if (m_gridView != null) {
            List<InputItemBase> stringList = new ArrayList<InputItemBase>();
            stringList.add(new InputItemText("联系号码", "", true));
            stringList.add(new InputItemSpinner("联系方式", getSZ(getResources().getStringArray(R.array.lxfs_category),
                    "lxfs"), true));
            m_gridView.AppendData(stringList);
            dataList = m_gridView.GetData();
            //联系号码
            lxdh_adpterBase = (InputItemText) dataList.get(0);
            lxdh_adpterBase.SetHint("必填");
        }
    }

    // 将"编码=名称"形式的字典项拆分为编码和名称两组
    public String[] getSZ(String[] options, String key) {
        // Returns null for null or empty options, or for any key other than "lxfs", without
        // touching either array.
        if (options == null || options.length <= 0 || !key.equals("lxfs")) {
            return null;
        } else {
            lxfs_xb = new String[options.length];
            lxfs_ = new String[options.length];

            for (int i = 0; i < options.length; i++) {
                // For an entry "A=B", the code "A" goes to lxfs_xb[i] and the label "B" to
                // lxfs_[i]. For "A=B=C", parts after the second are dropped.
                String[] spStr = options[i].split("=");
                if (spStr != null && spStr.length > 0) {
                    lxfs_xb[i] = spStr[0];
                    lxfs_[i] = spStr[1];
                }
            }
            return lxfs_;
        }
    }

    // 保存按钮
    class OnClickSaveListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (Validate.isFastClick() == true) {
                return;
            }
            // Reread from the container so the number typed last is used.
            dataList = m_gridView.GetData();
            //联系号码
            lxdh_adpterBase = (InputItemText) dataList.get(0);
            // Kept in a field because AddJzHandler reads it later on the worker thread.
            lxdh = lxdh_adpterBase.GetStringResult();
            // Length is the only check, so any 11-character text is accepted.
            if (lxdh.length() != 11) {
                Toast.makeText(RyLxfsAddActivity.this, "请填写11位电话号码", Toast.LENGTH_LONG).show();
            } else {
                ShowLoading(RyLxfsAddActivity.this, "正在添加数据...");
                Thread addJzThread = new Thread(new AddJzHandler());
                addJzThread.start();
            }
        }
    }

    // 关闭当前页面
    class OnClickSearchListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    // 添加联系方式handler
    Handler addHandler = new Handler() {
        // Runs on the main thread. A true result means the server parsed reply said the insert
        // succeeded.
        public void handleMessage(android.os.Message msg) {
            CloseLoading();
            boolean result = msg.getData().getBoolean("result");
            if (result) {
                //查询
                Thread lxfsThread = new Thread(new getLxfs());
                lxfsThread.start();
                finish();
            } else {
                // A false result from the server shows the duplicate-number message; network and
                // parse failures show their own message.
                String errMsg = msg.getData().getString("msg");
                Toast.makeText(RyLxfsAddActivity.this, errMsg != null ? errMsg : "当前联系号码已经存在，不需要在添加或者添加其他号码！", Toast.LENGTH_LONG).show();
            }

        }
    };
    // 获取联系方式handler
    Handler lxfsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // On failure the toast shows "msg", which getLxfs sets on every failure path.
            CloseLoading();
            boolean result = msg.getData().getBoolean("result");
            if (result) {
                String jsonStr = msg.getData().getString("jsons");
                Intent i = new Intent();
                // Labels and keys are paired by index, as in the menu screen: 联系方式 shows LXFS and
                // 联系号码 shows LXHM.
                i.putExtra("showField", new String[]{"联系方式", "联系号码"});
                i.putExtra("getName", new String[]{"LXFS", "LXHM"});
                i.putExtra("jsons", jsonStr);
                i.putExtra("rybh", rybh);
                i.setClass(RyLxfsAddActivity.this, RyLxfsListActivity.class);
                startActivity(i);
            } else {
                Toast.makeText(RyLxfsAddActivity.this, msg.getData().getString("msg"), Toast.LENGTH_LONG).show();
            }

        }
    };

    // 添加联系方式
    class AddJzHandler implements Runnable {

        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // jyid and dwdm are read with a null default and sent as CZR and CZDW.
            SharedPreferences spf = getSharedPreferences("policeInfo", RyLxfsAddActivity.MODE_PRIVATE);
            dataList = m_gridView.GetData();
            //联系方式
            lxfs_adpterBase = (InputItemSpinner) dataList.get(1);
            // The spinner's result is parsed as an int and used as an index into lxfs_xb. For
            // example, "2" sends lxfs_xb[2] as LXFS.
            int lxfs = Integer.parseInt(lxfs_adpterBase.GetStringResult());
            params.add(new BasicNameValuePair("RYBH", rybh));
            params.add(new BasicNameValuePair("LXHM", lxdh));
            params.add(new BasicNameValuePair("LXFS", lxfs_xb[lxfs]));
            params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
            params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));
            OptRequest.timeout = 30000;
            byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/lxfswlsf/insertLxfs.action", params, RyLxfsAddActivity.this);
            Message message = new Message();
            Bundle bundle = new Bundle();
            // Unlike the fetch threads, an empty reply is parsed here. Parsing empty bytes with
            // protobuf gives the default message, whose getMessage is false, so addHandler shows
            // the duplicate-number toast.
            if (by != null) {
                Info.Msg msg;
                try {
                    msg = Info.Msg.parseFrom(by);
                    boolean result = msg.getMessage();
                    if (result) {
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
                    bundle.putString("msg", "添加信息失败");
                    message.setData(bundle);
                    addHandler.sendMessage(message);
                }
            } else {
                bundle.putBoolean("result", false);
                bundle.putString("msg", "网路连接异常，请检查网络");
                message.setData(bundle);
                addHandler.sendMessage(message);
            }

        }

    }

    // 获取联系方式
    class getLxfs implements Runnable {
        /**
         * Unlike the menu's version, an empty reply here is also reported with the network-error
         * text, so lxfsHandler always has a message to show.
         */
        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("RYBH", rybh));
            OptRequest.timeout = 30000;
            byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/lxfswlsf/getLxfsBaseList.action", params, RyLxfsAddActivity.this);
            Message message = new Message();
            Bundle bundle = new Bundle();
            if (by != null && by.length > 0) {
                Info.Msg msg;
                try {
                    msg = Info.Msg.parseFrom(by);
                    String jsons = msg.getJsons();
                    bundle.putBoolean("result", true);
                    bundle.putString("jsons", jsons);
                    message.setData(bundle);
                    lxfsHandler.sendMessage(message);
                } catch (Exception e) {
                    bundle.putBoolean("result", false);
                    bundle.putString("msg", "查询信息失败");
                    message.setData(bundle);
                    lxfsHandler.sendMessage(message);
                }
            } else {
                bundle.putBoolean("result", false);
                bundle.putString("msg", "网路连接异常，请检查网络");
                message.setData(bundle);
                lxfsHandler.sendMessage(message);
            }
        }
    }
}
