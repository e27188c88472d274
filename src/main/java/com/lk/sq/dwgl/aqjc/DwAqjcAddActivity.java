/*
 * Collects a new safety-inspection record for one unit and posts it to the server. onCreate reads
 * the unit number and name from the launching Intent. It builds five input rows, whose spinner
 * choices come from code=name string arrays split by getSZ, and wires the save button to chackAll.
 * chackAll turns spinner positions back into codes, requires an inspection time and a description,
 * then starts addAqjc on a new thread. That thread posts the form, decodes the reply and passes a
 * boolean to aqjcHandler, which shows a success or failure toast.
 */
package com.lk.sq.dwgl.aqjc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemDatePicker;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 单位安全检查信息录入
 */

public class DwAqjcAddActivity extends TopBarActivity {
    /**
     * Input rows in a fixed order: business type, item name, result, time, description. upView and
     * chackAll fetch and cast them by these positions, so reordering initData changes what those
     * casts see.
     */
    List<InputItemBase> stringList;

    InputContainer m_gridView = null;
    private String jgbh;
    private String dwmc;
    private String ywlx;
    private String xmmc;
    private String jcjg;
    private String jcsj;
    private String jcqk;
    /**
     * Code halves of each spinner's code=name entries, filled by getSZ and indexed by the
     * spinner's selected position in chackAll; the matching _mc arrays hold the display names at
     * the same indexes.
     */
    private String[] ywlx_xb;
    private String[] xmmc_xb;
    private String[] jcjg_xb;
    private String[] ywlx_mc;
    private String[] xmmc_mc;
    private String[] jcjg_mc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "安全检查信息",
                R.drawable.control_back, getString(R.string.save));

        // JGBH and DWMC come only from the Intent and are sent unchanged; a missing extra leaves
        // the field null.
        jgbh = getIntent().getStringExtra("JGBH");
        dwmc = getIntent().getStringExtra("DWMC");
        setLeftBtnListener(new OnClickBack());
        setRightBtnListener(new OnClickSaveListener());
        m_gridView = (InputContainer) findViewById(R.id.InputContainer);
        // initData must run before upView, because upView reads stringList, which initData builds.
        initData();
        upView();
    }

    private void initData() {
        if (m_gridView != null) {
            stringList = new ArrayList<InputItemBase>();
            // getSZ runs while each spinner is built, so the code arrays are filled before the
            // save button can reach chackAll.
            stringList.add(new InputItemSpinner("业务类型", getSZ(
                    getResources().getStringArray(R.array.aqjc_ywlx), "ywlx")));
            stringList.add(new InputItemSpinner("项目名称", getSZ(
                    getResources().getStringArray(R.array.aqjc_jgjcxm), "xmmc")));
            stringList.add(new InputItemSpinner("检查结果", getSZ(
                    getResources().getStringArray(R.array.aqjc_jcjg), "jcjg"), true));
            // Time and description start empty; chackAll will not submit until both hold text.
            stringList.add(new InputItemDatePicker("检查时间", "", true));
            stringList.add(new InputItemText("检查情况", "", true));

            m_gridView.AppendData(stringList);

        }
    }

    private void upView() {
        InputItemText input_jcqk = (InputItemText) stringList.get(4);
        // Enlarges the description row, passing 120 straight to InputItemText.bigText.
        input_jcqk.bigText(120);

    }

    /**
     * 获取Spinner的显示值，并初始化隐藏值至相应数组
     */
    public String[] getSZ(String[] str, String flag) {

        if (str != null && str.length > 0) {

            // Each entry is split on '=': the left part goes to the _xb code array and the right
            // part to the _mc name array at the same index, so an entry "01=Alpha" at index i
            // gives code "01" and name "Alpha". The flag picks which field pair is overwritten,
            // and the name array is returned for display. A null or empty input array, or a flag
            // other than the three handled, returns null and leaves the fields untouched.
            if (flag.equals("ywlx")) {

                ywlx_xb = new String[str.length];
                ywlx_mc = new String[str.length];
                for (int i = 0; i < str.length; i++) {
                    String[] spStr = str[i].split("=");
                    if (spStr != null && spStr.length > 0) {
                        ywlx_xb[i] = spStr[0];
                        ywlx_mc[i] = spStr[1];
                    }
                }

                return ywlx_mc;
            } else if (flag.equals("xmmc")) {

                xmmc_xb = new String[str.length];
                xmmc_mc = new String[str.length];
                for (int i = 0; i < str.length; i++) {
                    String[] spStr = str[i].split("=");
                    if (spStr != null && spStr.length > 0) {
                        xmmc_xb[i] = spStr[0];
                        xmmc_mc[i] = spStr[1];
                    }
                }

                return xmmc_mc;
            } else if (flag.equals("jcjg")) {

                jcjg_xb = new String[str.length];
                jcjg_mc = new String[str.length];
                for (int i = 0; i < str.length; i++) {
                    String[] spStr = str[i].split("=");
                    if (spStr != null && spStr.length > 0) {
                        jcjg_xb[i] = spStr[0];
                        jcjg_mc[i] = spStr[1];
                    }
                }

                return jcjg_mc;
            }

        }
        return null;
    }

    private void chackAll() {

        InputItemSpinner input_ywlx = (InputItemSpinner) stringList.get(0);
        InputItemSpinner input_xmmc = (InputItemSpinner) stringList.get(1);
        InputItemSpinner input_jcjg = (InputItemSpinner) stringList.get(2);
        InputItemBase input_jcsj = stringList.get(3);
        InputItemText input_jcqk = (InputItemText) stringList.get(4);

        // The spinner's GetStringResult is parsed as an int and used as an index, so the selected
        // position picks the code at the same index; position 2 yields ywlx_xb[2].
        ywlx = ywlx_xb[Integer.parseInt(input_ywlx.GetStringResult())];
        xmmc = xmmc_xb[Integer.parseInt(input_xmmc.GetStringResult())];
        jcjg = jcjg_xb[Integer.parseInt(input_jcjg.GetStringResult())];
        jcsj = input_jcsj.GetStringResult();
        jcqk = input_jcqk.GetStringResult();
        // Time is checked before description, so at most one toast shows per press; the codes
        // above are read before either check.
        if (jcsj == null || jcsj.length() == 0) {
            Toast.makeText(this, "请选择检查时间", Toast.LENGTH_SHORT).show();
        } else if (jcqk == null || jcqk.length() == 0) {
            Toast.makeText(this, "请填写检查情况", Toast.LENGTH_SHORT).show();
        } else {
            // doPost returns its reply bytes directly, so the request runs on its own thread
            // rather than on the UI thread.
            Thread addaqjc = new Thread(new addAqjc());
            addaqjc.start();
        }
    }

    class OnClickSaveListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            chackAll();
        }

    }

    class addAqjc implements Runnable {

        @Override
        public void run() {
            // The registering unit, district and registrant ids come from the stored policeInfo
            // preferences; an absent key is sent as a null value.
            SharedPreferences spf = getSharedPreferences("policeInfo",
                    Context.MODE_APPEND);
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("JGBH", jgbh));
            params.add(new BasicNameValuePair("DWMC", dwmc));
            params.add(new BasicNameValuePair("JCJG", jcjg));
            params.add(new BasicNameValuePair("JCSJ", jcsj));
            params.add(new BasicNameValuePair("JCQK", jcqk));
            // getLogMsg builds the logInfo entry from the operation tag, a label and the unit
            // number.
            params.add(new BasicNameValuePair("logInfo", getLogMsg("AQJC", "安全检查-新增",
                    "机构编号：" + jgbh, "1")));
            // A code of "000" is not sent, so YWLX and JCXMMC appear in the request only for other
            // selections, while JCJG is sent for every result.
            if (!ywlx.equals("000")) {

                params.add(new BasicNameValuePair("YWLX", ywlx));
            }
            if (!xmmc.equals("000")) {

                params.add(new BasicNameValuePair("JCXMMC", xmmc));
            }

            params.add(new BasicNameValuePair("DJDW", spf.getString("dwdm", null)));
            params.add(new BasicNameValuePair("JWZRQ", spf
                    .getString("jwsdwdm", null)));

            params.add(new BasicNameValuePair("DJR", spf.getString("jyid", null)));

            // timeout is a static field on OptRequest, so this value stays set for later requests
            // made through that class.
            OptRequest.timeout = 30000;

            byte[] by = OptRequest.doPost(
                    GetResource.getResource("servicesURL")
                            + "/aqjc/insertAqjc.action", params,
                    DwAqjcAddActivity.this);
            Message message = new Message();
            Bundle bundle = new Bundle();
            // Each path sends exactly one message: the parsed Msg flag when parsing succeeds, or
            // false when the reply is null, empty or fails to parse.
            if (by != null && by.length > 0) {
                try {

                    Info.Msg msg = Info.Msg.parseFrom(by);
                    bundle.putBoolean("result", msg.getMessage());
                    message.setData(bundle);
                    aqjcHandler.sendMessage(message);

                } catch (Exception e) {
                    bundle.putBoolean("result", false);
                    message.setData(bundle);
                    aqjcHandler.sendMessage(message);
                }

            } else {
                bundle.putBoolean("result", false);
                message.setData(bundle);
                aqjcHandler.sendMessage(message);
            }
        }

    }

    /**
     * Built when the activity is constructed on the main thread, so handleMessage runs there and
     * can show toasts. The toast is its only effect, and the screen stays open either way.
     */
    Handler aqjcHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            boolean r = b.getBoolean("result");
            if (r) {
                Toast.makeText(DwAqjcAddActivity.this, "单位治安检查登记成功",
                        Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(DwAqjcAddActivity.this, "单位治安检查登记失败",
                        Toast.LENGTH_SHORT).show();
            }

        }

    };

}
