/*
 * Searches for registered residents by ID number, name and 户号, then opens CkrhListActivity with
 * the JSON the service returns. The address values (dzxz, zzbh, jlx, xzjd, jwh, mlxz, mlph) come
 * in as Intent extras and are passed on to the list screen unchanged. The search listener writes
 * sfzh, xm and hh into fields, and queryThread reads those fields on a worker thread. queryHandler
 * then receives the result in a Message. No response, bytes that cannot be parsed, and a false
 * server flag all send result=false and end in the same toast.
 */
package com.lk.sq.ck.ckrh;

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
import com.lk.ui.input.InputItemButton;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.SfzVerification;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 描述：常住人口入户查询
 **/
public class CkrhQureryActivity extends TopBarActivity {
    /**
     * Rows are added only when the container is found, so initData must run after this field is
     * assigned.
     */
    InputContainer m_gridView = null;
    private String sfzh, hh, xm;
    /**
     * sfzhyz holds the message from the ID check. The other fields are read from the launching
     * Intent and only forwarded.
     */
    private String dzxz, zzbh, jlx, sfzhyz, xzjd, jwh, mlxz, mlph;
    /**
     * Rows are stored in the order they were appended: 0 is the ID number, 1 is the name, 2 is 户号
     * and 3 is the search button. The listener's get(0..2) calls depend on this order.
     */
    private List<InputItemBase> dataList;
    private InputItemText sfzh_adpterBase, xm_adpterBase, hh_adpterBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "常住人口入户", R.drawable.control_back);
        setLeftBtnListener(new OnClickBack());
        m_gridView = (InputContainer) findViewById(R.id.InputContainer);
        // Runs after m_gridView is set, because initData returns without adding rows if the
        // container is null.
        initData();

        // getStringExtra returns null for any extra the caller did not supply, and that null is
        // forwarded as it is.
        Intent getIn = getIntent();
        dzxz = getIn.getStringExtra("dzxz");
        zzbh = getIn.getStringExtra("zzbh");
        jlx = getIn.getStringExtra("jlx");
        xzjd = getIn.getStringExtra("xzjd");
        jwh = getIn.getStringExtra("jwh");
        mlxz = getIn.getStringExtra("mlxz");
        mlph = getIn.getStringExtra("mlph");

    }

    private void initData() {
        if (m_gridView != null) {
            List<InputItemBase> stringList = new ArrayList<InputItemBase>();

            View.OnClickListener searchListener = new OnClickSearchListener();

            stringList.add(new InputItemText("身份证号", ""));
            stringList.add(new InputItemText("姓名", ""));
            stringList.add(new InputItemText("户号", ""));
            InputItemButton btnsearch = new InputItemButton(getString(R.string.search));
            btnsearch.setLeftBtnListener(searchListener);
            stringList.add(btnsearch);
            m_gridView.AppendData(stringList);
            dataList = m_gridView.GetData();
            // Only the name row gets a hint, which tells the user that name matching is fuzzy.
            xm_adpterBase = (InputItemText) dataList.get(1);
            xm_adpterBase.SetHint("支持模糊检索");
        }
    }

    /**
     * 描述：根据输入身份证号码、姓名、户号进行查询
     **/
    class OnClickSearchListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // If Validate.isFastClick returns true, the tap is ignored and nothing is read or
            // sent.
            if (!Validate.isFastClick()) {
                // The rows are read again at tap time, so the current text is used rather than
                // what was present in initData.
                dataList = m_gridView.GetData();
                sfzh_adpterBase = (InputItemText) dataList.get(0);
                xm_adpterBase = (InputItemText) dataList.get(1);
                hh_adpterBase = (InputItemText) dataList.get(2);
                // IDCardValidate's result is used as a message: an empty string lets the query
                // run, and any other text is shown as a toast with nothing sent. It is checked
                // only when an ID number is entered (the name and 户号 search without one).
                sfzh = sfzh_adpterBase.GetStringResult();
                sfzhyz = sfzh.length() > 0 ? SfzVerification.IDCardValidate(sfzh) : "";
                xm = xm_adpterBase.GetStringResult();
                hh = hh_adpterBase.GetStringResult();
                // Example: ID blank, name "张", 户号 blank. The check passes, sfzhyz is "", and the
                // query thread starts.
                if (sfzh.equals("") && xm.equals("") && hh.equals("")) {
                    Toast.makeText(CkrhQureryActivity.this, "请至少填写一项条件", Toast.LENGTH_LONG).show();
                } else {
                    if (sfzhyz.equals("")) {
                        // The loading dialog opened here is closed at the top of
                        // queryHandler.handleMessage, on success and failure alike.
                        ShowLoading(CkrhQureryActivity.this, "正在查询数据...");
                        Thread addCzrThread = new Thread(new queryThread());
                        addCzrThread.start();
                    } else {
                        Toast.makeText(CkrhQureryActivity.this, sfzhyz, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * 描述：联网查询常住人口
     **/
    class queryThread implements Runnable {

        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The unit code is read from the "policeInfo" preferences. If "dwdm" was never stored,
            // CZDW is sent with a null value.
            SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
            params.add(new BasicNameValuePair("GMSFHM", sfzh));
            params.add(new BasicNameValuePair("XM", xm));
            params.add(new BasicNameValuePair("HH", hh));
            params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));
            // This sets a static field on OptRequest to 30000 ms, so it applies to requests made
            // through that class.
            OptRequest.timeout = 30000;
            // The post blocks until a response or the timeout, which is why it runs inside this
            // Runnable and not on the UI thread.
            byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/ckrh/getBaseList.action", params, CkrhQureryActivity.this);

            Message message = new Message();
            Bundle bundle = new Bundle();
            if (by != null) {
                try {
                    Info.Msg msg = Info.Msg.parseFrom(by);
                    // Only a true flag forwards the JSON. A false flag is reported the same way as
                    // a network failure.
                    if (msg.getMessage()) {
                        String jsons = msg.getJsons();
                        // The keys "result" and "jsons" must match what queryHandler reads back.
                        bundle.putBoolean("result", true);
                        bundle.putString("jsons", jsons);
                        message.setData(bundle);
                        queryHandler.sendMessage(message);
                    } else {
                        bundle.putBoolean("result", false);
                        message.setData(bundle);
                        queryHandler.sendMessage(message);
                    }
                } catch (InvalidProtocolBufferException e) {
                    bundle.putBoolean("result", false);
                    message.setData(bundle);
                    queryHandler.sendMessage(message);
                }

            } else {
                bundle.putBoolean("result", false);
                message.setData(bundle);
                queryHandler.sendMessage(message);
            }
        }
    }

    /**
     * CloseLoading comes first so the dialog is dismissed whatever the outcome.
     */
    Handler queryHandler = new Handler() {
        public void handleMessage(Message msg) {
            CloseLoading();
            boolean result = msg.getData().getBoolean("result");
            try {
                if (result) {
                    String jsonStr = msg.getData().getString("jsons");
                    Intent i = new Intent();
                    // 将信息放到Intent容器中通过Intent传递个跳转的activity.
                    String[] showField = new String[]{"姓名", "身份证号", "性别", "户号"};
                    // These keys pair by position with showField, so "XM" fills the 姓名 column and
                    // "HH" fills 户号. Both arrays must keep the same length and order.
                    String[] getName = new String[]{"XM", "GMSFHM", "XB", "HH"};
                    i.putExtra("showField", showField);
                    i.putExtra("getName", getName);
                    i.putExtra("jsons", jsonStr);
                    i.putExtra("zzbh", zzbh);
                    i.putExtra("dzxz", dzxz);
                    i.putExtra("jlx", jlx);
                    i.putExtra("xzjd", xzjd);
                    i.putExtra("jwh", jwh);
                    i.putExtra("mlxz", mlxz);
                    i.putExtra("mlph", mlph);
                    i.setClass(CkrhQureryActivity.this, CkrhListActivity.class);
                    startActivity(i);
                } else {
                    // The same text is shown for a network error, a parse error and a false server
                    // flag.
                    Toast.makeText(CkrhQureryActivity.this, "该人员不是本辖区常口，请检查检索查询是否正确！", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
