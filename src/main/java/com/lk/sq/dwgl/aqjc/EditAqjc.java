/*
 * Loads an existing safety-inspection record into the same five-row form and posts the edited
 * values back. initData parses the record from the json_str Intent extra and preselects each
 * spinner by finding the stored code in the code arrays that getSZ fills. On save, a fast-click
 * guard lets chackAll through; it turns spinner positions back into codes, checks time and
 * description, and starts upAqjc on a new thread. upAqjc posts the update keyed by ZAJCBH and
 * reports a boolean to upAqjcHandler, which shows a toast.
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
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAqjc extends TopBarActivity {


    List<InputItemBase> stringList;
    InputContainer m_gridView = null;
    /**
     * Record key read from the JSON; it selects the record to update, and no form row edits it.
     */
    private String zajcbh;
    /**
     * These fields first hold the loaded record values used to preset the rows; chackAll
     * overwrites them with the form's values before upAqjc sends them.
     */
    private String ywlx;
    private String xmmc;
    private String jcjg;
    private String jcsj;
    private String jcqk;
    /**
     * Code arrays filled by getSZ; getSpinnerXB searches them to preselect a spinner, and chackAll
     * indexes them by the selected position.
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
        setLeftBtnListener(new OnClickBack());
        setRightBtnListener(new OnClickSaveListener());
        m_gridView = (InputContainer) findViewById(R.id.InputContainer);
        initData();
        upView();
    }

    //初始化数据
    private void initData() {

        try {
            // If a key is absent, getString throws JSONException, which is only printed; fields
            // after that key stay null and the rows are still built.
            JSONObject obj = new JSONObject(getIntent().getStringExtra("json_str"));
            zajcbh = obj.getString("ZAJCBH");
            ywlx = obj.getString("YWLX");
            xmmc = obj.getString("JCXMMC");
            jcjg = obj.getString("JCJG");
            jcsj = obj.getString("JCSJ");
            jcqk = obj.getString("JCQK");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (m_gridView != null) {
            stringList = new ArrayList<InputItemBase>();
            // Java evaluates arguments left to right, so getSZ fills ywlx_xb before getSpinnerXB
            // searches it for the stored code; swapping the arguments would search a null array
            // and preselect position 0.
            stringList.add(new InputItemSpinner("业务类型", getSZ(
                    getResources().getStringArray(R.array.aqjc_ywlx), "ywlx"), getSpinnerXB(ywlx_xb, ywlx)));
            stringList.add(new InputItemSpinner("项目名称", getSZ(
                    getResources().getStringArray(R.array.aqjc_jgjcxm), "xmmc"),
                    getSpinnerXB(xmmc_xb, xmmc)));
            stringList.add(new InputItemSpinner("检查结果", getSZ(
                    getResources().getStringArray(R.array.aqjc_jcjg), "jcjg"),
                    getSpinnerXB(jcjg_xb, jcjg), true));
            // The stored time and description prefill the date and text rows, so a record loaded
            // with both set passes the checks in chackAll unchanged.
            stringList.add(new InputItemDatePicker("检查时间", jcsj, true));
            stringList.add(new InputItemText("检查情况", jcqk, true));

            m_gridView.AppendData(stringList);

        }
    }

    private void upView() {
        InputItemText input_jcqk = (InputItemText) stringList.get(4);
        // Enlarges the description row, passing 120 straight to bigText; it relies on row 4 being
        // the text row.
        input_jcqk.bigText(120);

    }

    /**
     * 获取Spinner的显示值，并初始化隐藏值至相应数组
     */
    public String[] getSZ(String[] str, String flag) {

        if (str != null && str.length > 0) {

            // Each entry splits on '=' into a code (left, to _xb) and a display name (right, to
            // _mc) at the same index. For "02=Beta", index i gets "02" and "Beta". Only the pair
            // chosen by flag is replaced, and the names are returned; a null or empty array, or
            // another flag, returns null.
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

    /**
     * 更新前检查：检查时间、检查情况是否填写
     */
    private void chackAll() {

        InputItemSpinner input_ywlx = (InputItemSpinner) stringList.get(0);
        InputItemSpinner input_xmmc = (InputItemSpinner) stringList.get(1);
        InputItemSpinner input_jcjg = (InputItemSpinner) stringList.get(2);
        InputItemBase input_jcsj = stringList.get(3);
        InputItemText input_jcqk = (InputItemText) stringList.get(4);

        // Each spinner's GetStringResult is parsed as a position and mapped to the code at that
        // index; position 0 maps to the first entry of the array.
        ywlx = ywlx_xb[Integer.parseInt(input_ywlx.GetStringResult())];
        xmmc = xmmc_xb[Integer.parseInt(input_xmmc.GetStringResult())];
        jcjg = jcjg_xb[Integer.parseInt(input_jcjg.GetStringResult())];
        jcsj = input_jcsj.GetStringResult();
        jcqk = input_jcqk.GetStringResult();
        // The time is checked first, then the description; only when both are non-empty does the
        // update thread start.
        if (jcsj == null || jcsj.length() == 0) {
            Toast.makeText(this, "请选择检查时间", Toast.LENGTH_SHORT).show();
        } else if (jcqk == null || jcqk.length() == 0) {
            Toast.makeText(this, "请填写检查情况", Toast.LENGTH_SHORT).show();
        } else {
            Thread addaqjc = new Thread(new upAqjc());
            addaqjc.start();
        }

    }

    /**
     * 保存被点击时调用检查更新
     */
    class OnClickSaveListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Validate.isFastClick screens out rapid repeat presses; chackAll runs only when it
            // returns false.
            if(!Validate.isFastClick()){
                chackAll();
            }

        }

    }

    /**
     * Linear search for the first index whose code equals str. A null or empty array, or a code
     * not found (a null str included), gives 0, so the first entry is preselected. With codes
     * {"000","01","02"} and str "02", it returns 2.
     */
    private int getSpinnerXB(String[] xb, String str) {
        if (xb != null && xb.length > 0) {
            for (int i = 0; i < xb.length; i++) {
                if (xb[i].equals(str)) {
                    return i;
                }
            }
        }
        return 0;

    }


    /**
     * 安全检查更新
     */
    class upAqjc implements Runnable {

        @Override
        public void run() {
            SharedPreferences spf = getSharedPreferences("policeInfo",
                    Context.MODE_APPEND);
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("ZAJCBH", zajcbh));//注意参数名称
            params.add(new BasicNameValuePair("JCJG", jcjg));
            params.add(new BasicNameValuePair("JCSJ", jcsj));
            params.add(new BasicNameValuePair("JCQK", jcqk));
            params.add(new BasicNameValuePair("logInfo", getLogMsg("AQJC", "安全检查-修改",
                    "治安检查编号：" + zajcbh, "2")));
            // A code of "000" is left out, so YWLX and JCXMMC are sent only for other selections.
            if (!ywlx.equals("000")) {
                params.add(new BasicNameValuePair("YWLX", ywlx));
            }
            if (!xmmc.equals("000")) {
                params.add(new BasicNameValuePair("JCXMMC", xmmc));
            }

            // Unlike the add screen, DJDW is read from the jwsdwdm key and no JWZRQ entry is sent;
            // DJR is again the stored jyid.
            params.add(new BasicNameValuePair("DJDW", spf.getString("jwsdwdm", null)));

            params.add(new BasicNameValuePair("DJR", spf.getString("jyid", null)));

            // Static field on OptRequest, so this 30000 value also holds for later requests
            // through that class.
            OptRequest.timeout = 30000;

            byte[] by = OptRequest.doPost(
                    GetResource.getResource("servicesURL")
                            + "/aqjc/upAqjc.action", params,
                    EditAqjc.this);
            Message message = new Message();
            Bundle bundle = new Bundle();
            // Exactly one message is sent on every path: the parsed flag, or false for a null,
            // empty or unparseable reply.
            if (by != null && by.length > 0) {
                try {

                    Info.Msg msg = Info.Msg.parseFrom(by);
                    bundle.putBoolean("result", msg.getMessage());
                    message.setData(bundle);
                    upAqjcHandler.sendMessage(message);

                } catch (Exception e) {
                    bundle.putBoolean("result", false);
                    message.setData(bundle);
                    upAqjcHandler.sendMessage(message);
                }

            } else {
                bundle.putBoolean("result", false);
                message.setData(bundle);
                upAqjcHandler.sendMessage(message);
            }
        }

    }

    /**
     * Bound to the main thread that constructs the activity, so the toast can be shown here; the
     * result only picks the toast text, and the screen is not closed.
     */
    Handler upAqjcHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            boolean r = b.getBoolean("result");
            if (r) {
                Toast.makeText(EditAqjc.this, "单位治安检查修改成功", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(EditAqjc.this, "单位治安检查修改失败", Toast.LENGTH_SHORT).show();
            }

        }
    };


}
