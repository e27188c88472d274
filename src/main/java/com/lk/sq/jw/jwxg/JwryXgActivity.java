/*
 * Loads one JSON record passed in the intent extra "jsons", builds a 19-item edit form pre-filled
 * from it, lets the user pick a new address through AdressSearch, validates the input and posts
 * the edited values to the server on a worker thread. Start-up is split in two: onCreate posts a
 * message to upHandler, which reads the local SQGB table, and only when that table yields rows
 * does initData parse the record and build the form. Spinner resource arrays hold "code=label"
 * entries, which getSZ splits into parallel code and label arrays kept in fields. getSpinnerXB
 * turns a record code into a starting position, and AddLkHandler turns each selected position back
 * into a code before sending; addHandler reports the outcome on the main thread.
 */
package com.lk.sq.jw.jwxg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lk.R;
import com.lk.sq.adress.AdressSearch;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemDatePicker;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.DBHelper;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import info.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared across the start-up, address-pick and save paths, so a value written
 * in one path (for example zzbh in onActivityResult) is what another path (AddLkHandler) later
 * sends.
 */
public class JwryXgActivity extends TopBarActivity {

    /**
     * Created in onCreate before initJlx posts its message, read by getJLx, and closed in
     * onDestroy.
     */
    private DBHelper db;
    /**
     * Holds the items as returned by m_gridView.GetData(); reassigned in initData and again at the
     * start of checkAll.
     */
    private List<InputItemBase> dataList;
    InputContainer m_gridView = null;
    /**
     * Filled from the incoming record by initData, except zzxz and zzbh, which are only set by
     * onActivityResult after an address is picked and are sent as null otherwise.
     */
    private String bh, ywx, ywm, xm, gjdq, csrq, zjzl, zzxz, zzbh, zjhm, dylb, lxdh;
    private String sex, zjqfrq, zjyxq, qzlb, jlzxkhm, rjrq, nlkrq, rjka, jzcs;

    /**
     * These references are re-read from dataList after AppendData, so they point at the items the
     * container actually holds.
     */
    private InputItemDatePicker qfrq_datePicker, yxq_datePicker, csrq_datePicker, rjrq_datePicker, rjrqyxq_datePicker;
    private InputItemText xmtext, zjhmtext, wwxtext, wwmtext, qzhmtext, lxdhtext;
    private InputItemText dzsm;
    private InputItemSpinner gj_adpterBase, xb_adpterBase, zjzl_adpterBase, dylb_adpterBase, qzzl_adpterBase;
    private InputItemSpinner rjka_adpterBase, jzcs_adpterBase;
    /**
     * Label arrays shown in the spinners, written by getSZ; zdz is instead written by getJLx with
     * the xm column of SQGB.
     */
    private String[] xb_, zdz, gj_, qzzl_, jzcs_, zjzl_, dylb_, rjka_;
    /**
     * Each code array is parallel to its label array, so the code for the label at spinner
     * position i is codes[i]; AddLkHandler relies on this to convert a selected position back into
     * a code.
     */
    private String[] xb_xb, gj_xb, qzzl_xb, jzcs_xb, zjzl_xb, dylb_xb, rjka_xb;//下拉列表所选下标
    private String jsons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must contain both R.id.InputContainer and R.id.syLayout, because the next
        // lines and addSy look them up without null checks.
        super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "境外人员修改", R.drawable.control_back, getString(R.string.save));
        setLeftBtnListener(new OnClickBack());
        setRightBtnListener(new OnClickSaveListener());
        m_gridView = (InputContainer) findViewById(R.id.InputContainer);
        db = new DBHelper(this);
        // Only posts a message, so the database read and form build run on the main looper after
        // onCreate returns; addSy below therefore runs first.
        initJlx();
        addSy();
    }

    //画面暗纹
    private void addSy() {
        // Produces a 12-digit year-to-minute stamp that is drawn with the account and name as a
        // background watermark.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
        List<String> list = new ArrayList<String>();
        SharedPreferences sp = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
        // Missing preference keys yield null entries in the list handed to WaterMarkBg.
        list.add(sp.getString("user_account", null));
        list.add(sp.getString("jyxm", null));
        list.add(df.format(new Date()));
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.syLayout);
        mainLayout.setBackground(new WaterMarkBg(this, list, -30, 13));
    }

    /**
     * Parses the record and builds the form; every getString below throws when its key is absent,
     * so the record must carry all 19 keys for the fields to be filled.
     */
    @SuppressWarnings("ConstantConditions")
    private void initData() {
        // Any parse failure or missing key is caught below; the screen then shows a toast and
        // closes without building the form.
        jsons = getIntent().getStringExtra("jsons");
        try {
            JSONObject jmb = new JSONObject(jsons);
            if (jmb != null) {
                if (jmb.length() > 0) {
                    bh = jmb.getString("BH");
                    ywx = jmb.getString("YWX");
                    ywm = jmb.getString("YWM");
                    xm = jmb.getString("XM");
                    gjdq = jmb.getString("GJDQ");
                    sex = jmb.getString("XB");
                    csrq = jmb.getString("CSRQ");
                    zjzl = jmb.getString("ZJZL");
                    zjhm = jmb.getString("ZJHM");
                    dylb = jmb.getString("DYLB");
                    lxdh = jmb.getString("LXDH");
                    zjqfrq = jmb.getString("ZJQFRQ");
                    zjyxq = jmb.getString("ZJYXQ");
                    qzlb = jmb.getString("QZLB");
                    jlzxkhm = jmb.getString("JLZXKHM");
                    rjrq = jmb.getString("RJRQ");
                    nlkrq = jmb.getString("NLKRQ");
                    rjka = jmb.getString("RJKA");
                    jzcs = jmb.getString("JZCS");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            IToast.toast("数据解析失败！");
            finish();
            return;
        }

        // Without the container there is nothing to fill, so the record values are parsed but
        // never shown.
        if (m_gridView == null) return;
        // R.array.add_jw must have at least 19 entries; their order fixes the position of every
        // item added below.
        String[] descriptions = getResources().getStringArray(R.array.add_jw);// 文本框前标题显示内容

        List<InputItemBase> mapList = new ArrayList<InputItemBase>();
        // Items 0, 17 and 18 are the only ones created with false as the third argument, and
        // checkAll checks none of the three.
        dzsm = new InputItemText(descriptions[0], "", false);
        // OnClickDwsm opens AdressSearch on touch; the chosen address comes back through
        // onActivityResult into this item.
        dzsm.setEwmListener(new OnClickDwsm());
        mapList.add(dzsm);

        wwmtext = new InputItemText(descriptions[1], "", true);
        mapList.add(wwmtext);

        wwxtext = new InputItemText(descriptions[2], "", true);
        mapList.add(wwxtext);

        // Java evaluates arguments left to right, so getSZ fills gj_xb before getSpinnerXB reads
        // it in the same call; swapping the two would search a stale or null array. For an entry
        // "C=Label" at index 2 and gjdq equal to "C", the spinner starts at 2.
        mapList.add(new InputItemSpinner(descriptions[3], getSZ(getResources().getStringArray(R.array.gj_category), "gj"), getSpinnerXB(gj_xb, gjdq), true));
        mapList.add(new InputItemSpinner(descriptions[4], getSZ(getResources().getStringArray(R.array.sex_category), "xb"), getSpinnerXB(xb_xb, sex), true));

        // Date pickers are created empty and receive their record values after AppendData.
        mapList.add(new InputItemDatePicker(descriptions[5], "", true));

        mapList.add(new InputItemSpinner(descriptions[6], getSZ(getResources().getStringArray(R.array.zjmc_category), "zjzl"), getSpinnerXB(zjzl_xb, zjzl), true));

        zjhmtext = new InputItemText(descriptions[7], "", true);
        mapList.add(zjhmtext);

        mapList.add(new InputItemSpinner(descriptions[8], getSZ(getResources().getStringArray(R.array.dylb_date), "dylb"), getSpinnerXB(dylb_xb, dylb), true));

        mapList.add(new InputItemDatePicker(descriptions[9], "", true));

        mapList.add(new InputItemDatePicker(descriptions[10], "", true));

        mapList.add(new InputItemSpinner(descriptions[11], getSZ(getResources().getStringArray(R.array.qzzl_date), "qzzl"), getSpinnerXB(qzzl_xb, qzlb), true));

        qzhmtext = new InputItemText(descriptions[12], "", true);
        mapList.add(qzhmtext);

        mapList.add(new InputItemDatePicker(descriptions[13], "", true));

        mapList.add(new InputItemDatePicker(descriptions[14], "", true));

        mapList.add(new InputItemSpinner(descriptions[15], getSZ(getResources().getStringArray(R.array.rjka_date), "rjka"), getSpinnerXB(rjka_xb, rjka), true));

        lxdhtext = new InputItemText(descriptions[16], "", true);
        mapList.add(lxdhtext);

        xmtext = new InputItemText(descriptions[17], "", false);
        mapList.add(xmtext);

        mapList.add(new InputItemSpinner(descriptions[18], getSZ(getResources().getStringArray(R.array.jzcs_date), "jzcs"), getSpinnerXB(jzcs_xb, jzcs), false));
        // The order in which items were added here is the order GetData returns them, and the
        // casts below rely on it.
        m_gridView.AppendData(mapList);
        dataList = m_gridView.GetData();

        // Positions 0 to 18 must match the add order above; moving one item without updating these
        // lines binds the wrong field or throws ClassCastException.
        dzsm = (InputItemText) dataList.get(0);
        wwmtext = (InputItemText) dataList.get(1);
        wwxtext = (InputItemText) dataList.get(2);
        gj_adpterBase = (InputItemSpinner) dataList.get(3);
        xb_adpterBase = (InputItemSpinner) dataList.get(4);
        csrq_datePicker = (InputItemDatePicker) dataList.get(5);
        zjzl_adpterBase = (InputItemSpinner) dataList.get(6);
        zjhmtext = (InputItemText) dataList.get(7);
        dylb_adpterBase = (InputItemSpinner) dataList.get(8);
        qfrq_datePicker = (InputItemDatePicker) dataList.get(9);
        yxq_datePicker = (InputItemDatePicker) dataList.get(10);
        qzzl_adpterBase = (InputItemSpinner) dataList.get(11);
        qzhmtext = (InputItemText) dataList.get(12);
        rjrq_datePicker = (InputItemDatePicker) dataList.get(13);
        rjrqyxq_datePicker = (InputItemDatePicker) dataList.get(14);
        rjka_adpterBase = (InputItemSpinner) dataList.get(15);
        lxdhtext = (InputItemText) dataList.get(16);
        xmtext = (InputItemText) dataList.get(17);
        jzcs_adpterBase = (InputItemSpinner) dataList.get(18);

        dzsm.SetHint("变更地址请点击");
        // Text and date values are set on the items taken back from the container, after
        // AppendData, rather than on the constructed objects.
        wwmtext.SetValue(ywm);
        wwxtext.SetValue(ywx);
        csrq_datePicker.setDateString(csrq);
        zjhmtext.SetValue(zjhm);
        lxdhtext.SetValue(lxdh);
        qfrq_datePicker.setDateString(zjqfrq);
        yxq_datePicker.setDateString(zjyxq);
        qzhmtext.SetValue(jlzxkhm);
        rjrq_datePicker.setDateString(rjrq);
        rjrqyxq_datePicker.setDateString(nlkrq);
        xmtext.SetValue(xm);
    }

    @Override
    protected void onDestroy() {
        // Any failure while closing is swallowed so that super.onDestroy still runs.
        try {
            if (db != null)
                db.sqlClose();
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    /**
     * Maps each xm from SQGB to its lxdh; when two rows share an xm, the later row's lxdh wins.
     */
    private Map<String, String> jlxmap = null;

    private void initJlx() {
        upHandler.sendMessage(Message.obtain());
    }

    /**
     * Created on the main thread, so handleMessage runs on the main looper; any message it
     * receives triggers the SQGB check.
     */
    Handler upHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String[] z = getJLx();
            // When the table is empty or unreadable, the form is never built and only a toast is
            // shown, so the screen stays blank.
            if (z != null && z.length > 0) {
                initData();
            } else {
                IToast.toast("暂无社区干部数据，到系统设置从新加载！");
            }
        }

    };

    /**
     * Returns the xm column of every SQGB row in cursor order, also filling zdz and jlxmap, or
     * null when there are no rows or the query throws; the finally block closes the cursor on
     * every path, including the early return.
     */
    private String[] getJLx() {
        Cursor cursor = null;
        try {
            cursor = db.selectData("select xm,lxdh from SQGB",
                    null);
            if (cursor.getCount() <= 0) {
                return null;
            } else {
                jlxmap = new HashMap<String, String>();
                // Sized from getCount, so the index i stays within the array while the cursor
                // advances.
                zdz = new String[cursor.getCount()];
                int i = 0;
                while (cursor.moveToNext()) {
                    zdz[i] = cursor.getString(cursor
                            .getColumnIndex("xm"));
                    jlxmap.put(
                            cursor.getString(cursor
                                    .getColumnIndex("xm")),
                            cursor.getString(cursor
                                    .getColumnIndex("lxdh")));
                    i++;
                }
                return zdz;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one OnClickDwsm uses to start AdressSearch.
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    // Only result code 0 with non-null data carries an address; code 0 without
                    // data changes nothing and shows nothing.
                    case 0:
                        if (data != null) {
                            Bundle bundle = data.getExtras();
                            // dzmc is displayed in the address item, while dzbh is only kept for
                            // AddLkHandler to send as ZZBH.
                            zzxz = bundle.getString("dzmc");
                            zzbh = bundle.getString("dzbh");
                            dzsm.SetValue(zzxz);
                        }
                        break;
                    default:
                        // Any other result code leaves zzxz and zzbh at their previous values.
                        IToast.toast("返回地址为空！");
                        break;
                }
                break;
            default:
                break;
        }
    }


    // 设置下拉列表内容
    public String[] getSZ(String[] zdz, String flag) {
        String[] z = null;

        if (zdz != null && zdz.length > 0) {
            if (flag.equals("xb")) {
                xb_xb = new String[zdz.length];
                xb_ = new String[zdz.length];
                for (int i = 0; i < zdz.length; i++) {
                    String[] xb = zdz[i].split("=");
                    if (xb != null && xb.length > 0) {
                        xb_xb[i] = xb[0];
                        xb_[i] = xb[1];
                    }

                }
                z = xb_;
            } else if (flag.equals("gj")) {
                gj_xb = new String[zdz.length];
                gj_ = new String[zdz.length];
                for (int i = 0; i < zdz.length; i++) {
                    String[] xb = zdz[i].split("=");
                    if (xb != null && xb.length > 0) {
                        gj_xb[i] = xb[0];
                        gj_[i] = xb[1];
                    }
                }
                z = gj_;
            } else if (flag.equals("qzzl")) {
                qzzl_xb = new String[zdz.length];
                qzzl_ = new String[zdz.length];
                for (int i = 0; i < zdz.length; i++) {
                    String[] xb = zdz[i].split("=");
                    if (xb != null && xb.length > 0) {
                        qzzl_xb[i] = xb[0];
                        qzzl_[i] = xb[1];
                    }
                }
                z = qzzl_;
            } else if (flag.equals("jzcs")) {
                jzcs_xb = new String[zdz.length];
                jzcs_ = new String[zdz.length];
                for (int i = 0; i < zdz.length; i++) {
                    String[] xb = zdz[i].split("=");
                    if (xb != null && xb.length > 0) {
                        jzcs_xb[i] = xb[0];
                        jzcs_[i] = xb[1];
                    }
                }
                z = jzcs_;
            } else if (flag.equals("zjzl")) {
                zjzl_xb = new String[zdz.length];
                zjzl_ = new String[zdz.length];
                for (int i = 0; i < zdz.length; i++) {
                    String[] xb = zdz[i].split("=");
                    if (xb != null && xb.length > 0) {
                        zjzl_xb[i] = xb[0];
                        zjzl_[i] = xb[1];
                    }
                }
                z = zjzl_;
            } else if (flag.equals("dylb")) {
                dylb_xb = new String[zdz.length];
                dylb_ = new String[zdz.length];
                for (int i = 0; i < zdz.length; i++) {
                    String[] xb = zdz[i].split("=");
                    if (xb != null && xb.length > 0) {
                        dylb_xb[i] = xb[0];
                        dylb_[i] = xb[1];
                    }
                }
                z = dylb_;
            } else if (flag.equals("rjka")) {
                rjka_xb = new String[zdz.length];
                rjka_ = new String[zdz.length];
                for (int i = 0; i < zdz.length; i++) {
                    String[] xb = zdz[i].split("=");
                    if (xb != null && xb.length > 0) {
                        rjka_xb[i] = xb[0];
                        rjka_[i] = xb[1];
                    }
                }
                z = rjka_;
            }
        }


        return z;
    }

    /**
     * Collects "JWSNAME" from each object in order. A null or empty array returns null after a
     * toast; if an element fails to parse, the array is still returned, with that entry and all
     * later entries left null.
     */
    public String[] getDwxzZDZ(JSONArray jsonArray) {
        String[] z = null;
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                z = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    z[i] = jo.getString("JWSNAME");
                }
            } else {
                IToast.toast("null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return z;
    }


    /**
     * Works the same way as getDwxzZDZ but reads the "XM" key of each object.
     */
    public String[] getGbxm(JSONArray jsonArray) {
        String[] z = null;
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                z = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    z[i] = jo.getString("XM");
                }
            } else {
                IToast.toast("null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return z;
    }

    class OnClickScanCardListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
        }
    }

    public JSONArray ssgbarr;
    public JSONArray zrqarr;

    /**
     * Starts AdressSearch with request code 0 when the finger lifts. Returning false leaves the
     * event unconsumed, so the view's own touch handling still runs.
     */
    class OnClickDwsm implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    Intent intent = new Intent();
                    intent.setClass(JwryXgActivity.this, AdressSearch.class);
                    startActivityForResult(intent, 0);
                    break;
                default:
                    break;
            }
            return false;
        }

    }

    class OnClickSearchListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Closes the screen without saving anything.
            finish();

        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast. Spinner results
     * are parsed as positions, and position 0 counts as no selection, so the first entry of each
     * of these resource arrays acts as a placeholder. For example, an xb spinner left at 0 gives
     * wdx = 0, shows a toast and returns false. The jzcs spinner, dzsm and xmtext are not checked
     * here.
     */
    private boolean checkAll() {
        dataList = m_gridView.GetData();// 获得数据内容
        int wdx, sdx;
        if (wwmtext.GetStringResult().length() < 0
                || "".equals(wwmtext.GetStringResult())) {
            IToast.toast("外文名不允许为空！");
            return false;
        }
        if (wwxtext.GetStringResult().length() < 0
                || "".equals(wwxtext.GetStringResult())) {
            IToast.toast("外文姓不允许为空！");
            return false;
        }
        if (csrq_datePicker.GetStringResult().length() < 0
                || "".equals(csrq_datePicker.GetStringResult())) {
            IToast.toast("出生日期不允许为空！");
            return false;
        }
        if (qzhmtext.GetStringResult().length() < 0
                || "".equals(qzhmtext.GetStringResult())) {
            IToast.toast("签证号码不允许为空！");
            return false;
        }
        if (zjhmtext.GetStringResult().length() < 0
                || "".equals(zjhmtext.GetStringResult())) {
            IToast.toast("证件号码不允许为空！");
            return false;
        }
        if (lxdhtext.GetStringResult().length() < 0
                || "".equals(lxdhtext.GetStringResult())) {
            IToast.toast("电话号码不允许为空！");
            return false;
        }
        // Spinner checks follow the text checks, so a missing text value is reported before an
        // unselected spinner.
        wdx = Integer.parseInt(xb_adpterBase.GetStringResult());
        if (wdx <= 0) {
            IToast.toast("请选择性别！");
            return false;
        }
        wdx = Integer.parseInt(gj_adpterBase.GetStringResult());
        if (wdx <= 0) {
            IToast.toast("请选择国家地区！");
            return false;
        }
        wdx = Integer.parseInt(qzzl_adpterBase.GetStringResult());
        if (wdx <= 0) {
            IToast.toast("请选择签证种类！");
            return false;
        }
        wdx = Integer.parseInt(rjka_adpterBase.GetStringResult());
        if (wdx <= 0) {
            IToast.toast("请选择入境口岸！");
            return false;
        }
        sdx = Integer.parseInt(zjzl_adpterBase.GetStringResult());
        if (sdx <= 0) {
            IToast.toast("请选择证件种类！");
            return false;
        }
        sdx = Integer.parseInt(dylb_adpterBase.GetStringResult());
        if (sdx <= 0) {
            IToast.toast("请选择地域类别！");
            return false;
        }

        // Trimming means a date consisting only of spaces is rejected as empty.
        if (yxq_datePicker.GetStringResult() == null || yxq_datePicker.GetStringResult().trim().equals("")) {
            IToast.toast("请填写有效期！");
            return false;
        }

        if (qfrq_datePicker.GetStringResult() == null || qfrq_datePicker.GetStringResult().trim().equals("")) {
            IToast.toast("请填写签发日期！");
            return false;
        }
        if (rjrq_datePicker.GetStringResult() == null || rjrq_datePicker.GetStringResult().trim().equals("")) {
            IToast.toast("请填写入境日期！");
            return false;
        }
        if (rjrqyxq_datePicker.GetStringResult() == null || rjrqyxq_datePicker.GetStringResult().trim().equals("")) {
            IToast.toast("请填写入境有效期！");
            return false;
        }
        if (qzhmtext.GetStringResult() == null || qzhmtext.GetStringResult().trim().equals("")) {
            IToast.toast("请填写签证号码！");
            return false;
        }

        return true;
    }

    /**
     * Runs on the worker thread started by OnClickSaveListener. It converts each spinner position
     * into a code through the arrays built by getSZ, adds the form values, the "policeInfo"
     * preference values, the unchanged bh from the incoming record and the picked address, then
     * posts them. Each of its three result branches sends exactly one message to addHandler.
     */
    class AddLkHandler implements Runnable {
        @Override
        public void run() {
            byte[] b = null;
            List<NameValuePair> param1 = new ArrayList<NameValuePair>();
            SharedPreferences sp = getSharedPreferences("policeInfo",
                    Context.MODE_PRIVATE);
            int ajlbdx = 0;
            ajlbdx = Integer.parseInt(xb_adpterBase.GetStringResult());
            int ywdx = 1;
            ywdx = Integer.parseInt(gj_adpterBase.GetStringResult());
            int jfyydx = 0;
            jfyydx = Integer.parseInt(qzzl_adpterBase.GetStringResult());
            int aslxdx = 0;
            aslxdx = Integer.parseInt(jzcs_adpterBase.GetStringResult());

            int zjlxdx = 0;
            zjlxdx = Integer.parseInt(zjzl_adpterBase.GetStringResult());
            int dylbdx = 0;
            dylbdx = Integer.parseInt(dylb_adpterBase.GetStringResult());

            int rjkadx = 0;
            rjkadx = Integer.parseInt(rjka_adpterBase.GetStringResult());

            param1.add(new BasicNameValuePair("YWX", wwxtext.GetStringResult()));
            param1.add(new BasicNameValuePair("YWM", wwmtext.GetStringResult()));
            param1.add(new BasicNameValuePair("XM", xmtext.GetStringResult()));
            // A spinner at position 2 sends xb_xb[2], the code half of the third "code=label"
            // entry, not the label shown on screen.
            param1.add(new BasicNameValuePair("XB", xb_xb[ajlbdx]));
            param1.add(new BasicNameValuePair("CSRQ", csrq_datePicker
                    .GetStringResult()));
            param1.add(new BasicNameValuePair("GJDQ", gj_xb[ywdx]));
            param1.add(new BasicNameValuePair("ZJZL", zjzl_xb[zjlxdx]));
            param1.add(new BasicNameValuePair("ZJHM", zjhmtext.GetStringResult()));
            param1.add(new BasicNameValuePair("DYLB", dylb_xb[dylbdx]));
            param1.add(new BasicNameValuePair("LXDH", lxdhtext.GetStringResult()));
            param1.add(new BasicNameValuePair("ZJQFRQ", qfrq_datePicker.GetStringResult()));
            param1.add(new BasicNameValuePair("ZJYXQ", yxq_datePicker.GetStringResult()));
            param1.add(new BasicNameValuePair("QZLB", qzzl_xb[jfyydx]));
            param1.add(new BasicNameValuePair("JLZXKHM", qzhmtext.GetStringResult()));
            param1.add(new BasicNameValuePair("RJRQ", rjrq_datePicker.GetStringResult()));
            param1.add(new BasicNameValuePair("NLKRQ", rjrqyxq_datePicker.GetStringResult()));
            param1.add(new BasicNameValuePair("RJKA", rjka_xb[rjkadx]));
            // jzcs is sent from whatever position is selected, including the placeholder at 0,
            // because checkAll does not check this spinner.
            param1.add(new BasicNameValuePair("JZCS", jzcs_xb[aslxdx]));
            // These values come from the signed-in user's stored preferences rather than from the
            // form.
            param1.add(new BasicNameValuePair("SSSQ", sp.getString("dwdm", null)));
            param1.add(new BasicNameValuePair("SQJWS_GAJGJGDM", sp.getString("jwsdwdm", null)));
            // Sends only the first six characters of jwsdwdm; a stored value "ABCDEFGH" would be
            // sent as "ABCDEF".
            param1.add(new BasicNameValuePair("XZZSSXQ", sp.getString("jwsdwdm", null).toString().substring(0, 6)));
            param1.add(new BasicNameValuePair("CZR", sp.getString("jyid", null)));
            param1.add(new BasicNameValuePair("CZDW", sp.getString("dwdm", null)));
            // bh comes straight from the incoming record and has no form item, so the edit can
            // never change it.
            param1.add(new BasicNameValuePair("BH", bh));
            // Both stay null unless an address was picked through AdressSearch while this screen
            // was open.
            param1.add(new BasicNameValuePair("XZZXZ", zzxz));
            param1.add(new BasicNameValuePair("ZZBH", zzbh));
            // The endpoint is the "servicesURL" resource followed by a fixed path; a null result
            // here is treated the same as a failed update.
            b = OptRequest.doPost(GetResource.getResource("servicesURL")
                    + "/jwry/updateJwXg.action", param1, JwryXgActivity.this);

            Message message = new Message();
            Bundle bundle = new Bundle();

            if (b != null) {
                try {
                    // The response body is an Info.Msg protobuf, and the update counts as
                    // successful only when its message flag is true.
                    Info.Msg msg = Info.Msg.parseFrom(b);
                    if (msg.getMessage()) {
                        bundle.putBoolean("result", msg.getMessage());
                    } else {
                        bundle.putBoolean("result", false);
                    }

                    // The returned jsons is put into the bundle, but addHandler reads only
                    // "result".
                    bundle.putString("jsons", msg.getJsons());

                    message.setData(bundle);
                    addHandler.sendMessage(message);
                } catch (InvalidProtocolBufferException e) {
                    // An unparsable response is reported exactly like a null response.
                    bundle.putBoolean("result", false);
                    bundle.putString("jsons", "");
                    message.setData(bundle);
                    addHandler.sendMessage(message);
                }
            } else {
                bundle.putBoolean("result", false);
                bundle.putString("jsons", "");
                message.setData(bundle);
                addHandler.sendMessage(message);
            }

        }
    }

    Handler addHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closes the loading view opened by OnClickSaveListener; this is the only place it is
            // closed.
            CloseLoading();
            boolean result = msg.getData().getBoolean("result");
            // The screen stays open after either outcome, so the user can edit and submit again.
            if (result) {
                IToast.toast("境外人员更新信息成功！");
            } else {
                IToast.toast("更新信息失败，请从新更新！");
            }
        }
    };

    class OnClickSaveListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Repeated taps in quick succession are dropped, so one tap starts at most one
            // submission.
            if (Validate.isFastClick()) {
                return;
            }
            // Validation runs on the main thread before the worker starts, so an invalid form
            // never shows the loading view.
            if (checkAll()) {
                ShowLoading(JwryXgActivity.this, "数据正在提交...");
                new Thread(new AddLkHandler()).start();
            }
        }
    }

    /**
     * Returns the index of the first element equal to dx, or 0 when there is no match or the array
     * is null or empty. With s = {"00","01","02"}, dx "02" gives 2 and dx "99" gives 0. An unknown
     * code therefore lands on the placeholder position, which checkAll rejects for the spinners it
     * checks; duplicate codes resolve to the first match.
     */
    private int getSpinnerXB(String[] s, String dx) {
        if (s != null && s.length > 0) {
            for (int i = 0; i < s.length; i++) {
                if (dx.equals(s[i])) {
                    return i;
                }
            }
            return 0;
        } else {
            return 0;
        }
    }
}
