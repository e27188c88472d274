/*
 * Drives a data-entry screen for registering an incoming resident: it loads community-cadre names
 * from the local SQGB table, builds a form of text, spinner and date rows, can fill the ID number
 * from an ID-card reader, validates the input and posts the record to a web service. Control runs
 * from onCreate to initJlx, whose queued message reaches upHandler, and upHandler builds the form
 * through initData only when cadre rows exist; initData may then start the card reader through
 * yz508dk. Coded spinner options come from resource arrays that getSZ splits into parallel code
 * and label arrays kept in fields, so a spinner's selected index later picks the code to send.
 * Saving validates on the main thread in checkAll, sends the request on a worker thread in
 * AddLkHandler and reports the protobuf reply through addHandler, while card-reader events arrive
 * in onReceived and are moved onto mHandler_508.
 */
package com.lk.sq.lk.dj;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.google.protobuf.InvalidProtocolBufferException;
import com.priteria.idcard.PriteriaIDcard;
import com.priteria.idcard.Info;
import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemBtnText;
import com.lk.ui.input.InputItemDatePicker;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.DBHelper;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.SfzVerification;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title:流入人口登记
 * </p>
 * <p/>
 * <p>
 * Description: 流入人口登记界面
 * </p>
 */
public class BclkAddActivity extends TopBarActivity implements PriteriaIDcard.IdCardCallBack {
    /**
     * Codes split from the "code=label" resource entries by getSZ, one array per spinner; index i
     * matches the label at index i of the array on the next line.
     */
    private String[] zzsy_xb, zzcs_xb, hklb_xb, njzsj_xb, zzlx_xb, hkszdlx_xb, lrqy_xb, xxmc_xb;
    /**
     * Labels shown in the spinners, parallel to the code arrays above; only the code side is sent
     * on save.
     */
    private String[] zzsy_, zzcs_, hklb_, njzsj_, zzlx_, hkszdlx_, lrqy_, xxmc_;
    /**
     * Spinner rows taken back from the container by position in initData; xxmc_Spinner stays null
     * unless the unit code starts with 6501.
     */
    private InputItemSpinner ssgb_Spinner, xxmc_Spinner, zzlx_adpterBase, lrqy_Spinner, hkszdlx_Spinner, zzsy_adpterBase, zzcs_adpterBase, hklb_adpterBase, njzsj_adpterBase;
    private InputItemText dzsm, lxdh_adpterBase, sg_adpterBase, sszrq_adpterBase;
    /**
     * Form container found in onCreate; initData returns early if it is null, and row order in it
     * decides which field each cast in initData gets.
     */
    InputContainer m_gridView = null;
    //社区干部姓名与联系电话
    private Map<String, String> jlxmap = null;
    //身份证号、联系电话、住址编号、地址详址
    private String sfzh = "", lxdh = "", zzbh = "", dzxz = "";
    //身高
    private String sg;
    /**
     * Live row list of the container, refreshed by initData and checkAll; index 1 is the ID-number
     * row.
     */
    private List<InputItemBase> dataList;
    /**
     * Cadre names in SQGB row order, filled by getSqgb and used as the options of the cadre
     * spinner at row 12; jlxmap maps the same names to their phone numbers.
     */
    private String[] zdz;
    /**
     * Opened in onCreate, read by getSqgb and closed in onDestroy; yz508dk opens and closes its
     * own separate helper.
     */
    private DBHelper db;
    public JSONArray zrqarr, ssgbarr;
    //身份证校验结果信息
    private String sfzhyz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the top bar with the form layout, the screen title, a back icon on the left and
        // the save text on the right.
        super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "流入人口登记", R.drawable.control_back, getString(R.string.save));
        setLeftBtnListener(new OnClickBack());
        setRightBtnListener(new OnClickSaveListener());
        m_gridView = (InputContainer) this.findViewById(R.id.InputContainer);
        db = new DBHelper(BclkAddActivity.this);
        // initJlx only queues a message, so the form is built after onCreate returns, while addSy
        // below runs at once.
        initJlx();
        addSy();
    }

    /**
     * Paints a watermark behind the form from the logged-in account, the officer name and the
     * current time to the minute.
     */
    private void addSy() {
        // Minute precision: a save at 14:05 on some day gives a timestamp such as yyyyMMdd
        // followed by 1405.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        List<String> list = new ArrayList<String>();
        SharedPreferences sharedPreferences = this.getSharedPreferences("policeInfo", MODE_PRIVATE);
        list.add(sharedPreferences.getString("user_account", null));
        list.add(sharedPreferences.getString("jyxm", null));
        list.add(format.format(new Date()));
        LinearLayout syLayout = (LinearLayout) findViewById(R.id.syLayout);
        // The list order above is the order handed to WaterMarkBg; a missing preference puts a
        // null into the list.
        syLayout.setBackground(new WaterMarkBg(this, list, -30, 13));
    }


    /**
     * Values from the launching intent prefill the address, ID and phone rows; zzbh is never shown
     * but is sent on save.
     */
    private void initData() {
        SharedPreferences sharedPreferences = BclkAddActivity.this.getSharedPreferences("policeInfo", MODE_PRIVATE);
        Intent intent = getIntent();
        zzbh = intent.getStringExtra("zzbh");
        dzxz = intent.getStringExtra("dzxz");
        sfzh = intent.getStringExtra("sfzh");
        lxdh = intent.getStringExtra("lxdh");

        if (m_gridView == null) return;
        // Labels come from the add_lk array by position, so it must hold at least 14 entries, or
        // 15 when the school row is added.
        String[] items = getResources().getStringArray(R.array.add_lk);
        List<InputItemBase> data = new ArrayList<InputItemBase>();
        OnClickScanCardListener onClickScanCardListener = new OnClickScanCardListener();
        // The row order built here is fixed: 0 address, 1 ID, 2 phone, 3 height, 4 to 5 spinners,
        // 6 date, 7 to 10 spinners, 11 unit name, 12 cadre, 13 spinner, optional 14 school.
        dzsm = new InputItemText(items[0], "", true);

        data.add(dzsm);

        sfzText = new InputItemBtnText(items[1], "", true);
        sfzText.setBtnListener(onClickScanCardListener);
        data.add(sfzText);

        lxdhtext = new InputItemText(items[2], "", true);
        data.add(lxdhtext);

        sgtext = new InputItemText(items[3], "", true);
        data.add(sgtext);

        // getSZ fills the matching code array as a side effect, and the save handler later indexes
        // that array with the spinner's selection.
        data.add(new InputItemSpinner(items[4], this.getSZ(getResources().getStringArray(R.array.zzsy_category), "zzsy"), true));

        data.add(new InputItemSpinner(items[5], this.getSZ(getResources().getStringArray(R.array.zzcs_bc_category), "zzcs"), true));

        // The date row is added to keep the positions but is not read back by any shown code.
        data.add(new InputItemDatePicker(items[6], "", true));

        data.add(new InputItemSpinner(items[7], this.getSZ(getResources().getStringArray(R.array.hklb_category), "hklb"), true));
        data.add(new InputItemSpinner(items[8], this.getSZ(getResources().getStringArray(R.array.njzsj_category), "njzsj"), true));
        data.add(new InputItemSpinner(items[9], this.getSZ(getResources().getStringArray(R.array.zzlx_category), "zzlx"), true));
        // The ldqy_category array is split under the key "lrqy", so its codes land in lrqy_xb.
        data.add(new InputItemSpinner(items[10], this.getSZ(getResources().getStringArray(R.array.ldqy_category), "lrqy"), true));
        sszrq = new InputItemText(items[11], "", true);
        data.add(sszrq);
        // Cadre spinner built from zdz, filled by getSqgb before initData is called.
        data.add(new InputItemSpinner(items[12], zdz, true, true));
        data.add(new InputItemSpinner(items[13], this.getSZ(getResources().getStringArray(R.array.hksdzlx_category), "hkszdlx"), true));
        // Reads the first four characters of the stored unit code; the preference must exist with
        // at least four characters for the form to build.
        String provicecode = sharedPreferences.getString("jwsdwdm", null).substring(0, 4);
        if (provicecode.equals("6501")) {
            data.add(new InputItemSpinner(items[14], this.getSZ(getResources().getStringArray(R.array.xxmc), "xxmc"), true));
        }
        // Replaces the scan listener set above, so the button appends an X to the current ID text,
        // for ID numbers that end in X.
        sfzText.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row 1 is sfzText itself, so this reads the ID field's own current value.
                InputItemBase inputItemBase = m_gridView.GetData().get(1);
                sfzText.SetValue(inputItemBase.GetStringResult() + "X");
            }
        });
        m_gridView.AppendData(data);
        // The casts below depend on the row order built above; inserting a row shifts every later
        // index.
        dataList = m_gridView.GetData();
        dzsm = (InputItemText) dataList.get(0);
        lxdh_adpterBase = (InputItemText) dataList.get(2);
        sg_adpterBase = (InputItemText) dataList.get(3);
        zzsy_adpterBase = (InputItemSpinner) dataList.get(4);
        zzcs_adpterBase = (InputItemSpinner) dataList.get(5);
        hklb_adpterBase = (InputItemSpinner) dataList.get(7);
        njzsj_adpterBase = (InputItemSpinner) dataList.get(8);
        zzlx_adpterBase = (InputItemSpinner) dataList.get(9);
        lrqy_Spinner = (InputItemSpinner) dataList.get(10);
        sszrq_adpterBase = (InputItemText) dataList.get(11);
        ssgb_Spinner = (InputItemSpinner) dataList.get(12);
        hkszdlx_Spinner = (InputItemSpinner) dataList.get(13);

        // Same unit-code test as when rows were added, so row 14 is read only when it was created.
        provicecode = sharedPreferences.getString("jwsdwdm", null).substring(0, 4);
        if (provicecode.equals("6501")) {
            xxmc_Spinner = (InputItemSpinner) dataList.get(14);
        }

        lxdh_adpterBase.SetValue(lxdh);
        // The hint asks for height in centimetres, for example 170 for 1.70 m.
        sg_adpterBase.SetHint("例如1米7请输入：170");
        dzsm.SetValue(dzxz);
        sfzText.SetValue(sfzh);
        // The unit-name row is filled from the stored unit name and is not read back on save; the
        // unit code is sent instead.
        sszrq_adpterBase.SetValue(sharedPreferences.getString("jwsdwmc", null));
        // Runs last so the reader can only fill the ID row once the form exists.
        yz508dk();
    }


    //HD508设备上，根据SFDK表中的读卡标识决定是否启动读卡
    private void yz508dk() {
        // A separate helper so closing it here leaves the activity's db open.
        DBHelper db = new DBHelper(this);
        String dkbs = "";
        Cursor BsCur = null;
        try {
            // MODEL is a static field of Build, so the instance only serves to reach it.
            Build bt = new Build();
            String model = bt.MODEL;
            if (model.indexOf("HD508") != -1) {
                String sql = "select DKBS from SFDK";
                BsCur = db.selectData(sql, null);
                // When SFDK has several rows the last DKBS value read wins; with no rows dkbs
                // stays empty and the reader is not started.
                while (BsCur.moveToNext()) {
                    dkbs = BsCur.getString(BsCur.getColumnIndex("DKBS"));
                }
                // Only the exact text "true" starts the reader; any query failure is caught below
                // and the form stays usable without a reader.
                if (dkbs.equals("true")) {
                    readCard();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (BsCur != null) {
                BsCur.close();
            }
            if (db != null) {
                db.sqlClose();
            }

        }

    }

    //加载社区干部数据并初始化界面
    private void initJlx() {
        // The handler is created on the main thread, so the posted message runs there after
        // onCreate has finished.
        upHandler.sendMessage(Message.obtain());
    }

    Handler upHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Without cadre rows the form is never built, and the row fields such as
            // lxdh_adpterBase stay null.
            String[] gbxm = getSqgb();
            if (gbxm != null && gbxm.length > 0) {
                BclkAddActivity.this.initData();
            } else {
                IToast.toast("暂无社区干部数据，到系统设置从新加载！");
            }
        }
    };

    /**
     * Returns the cadre names and fills jlxmap; returns null when the table is empty or the query
     * throws, and the cursor is closed either way.
     */
    private String[] getSqgb() {
        Cursor growCur = null;
        try {

            String sql = "select xm,lxdh from SQGB";
            growCur = db.selectData(sql, null);
            if (growCur.getCount() > 0) {
                jlxmap = new HashMap<String, String>();
                // The array is sized from the cursor count, so each row gets one slot in query
                // order.
                zdz = new String[growCur.getCount()];
                int j = 0;
                while (growCur.moveToNext()) {
                    zdz[j] = growCur.getString(growCur
                            .getColumnIndex("xm"));
                    // A repeated name keeps both entries in zdz, but the map keeps only the phone
                    // of the last such row.
                    jlxmap.put(growCur.getString(growCur
                                    .getColumnIndex("xm")),
                            growCur.getString(growCur
                                    .getColumnIndex("lxdh")));
                    j++;
                }
                return zdz;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (growCur != null) {
                growCur.close();
            }

        }
        return null;
    }

    /**
     * Splits each "code=label" entry at "=" into the code and label arrays for the given type and
     * returns the labels; null or empty input, or an unknown type, returns null.
     */
    public String[] getSZ(String[] strzrqall, String type) {
        if (strzrqall == null || strzrqall.length <= 0) {
            return null;
        }
        if (type.equals("zzsy")) {
            zzsy_xb = new String[strzrqall.length];
            zzsy_ = new String[strzrqall.length];
            for (int i = 0; i < strzrqall.length; i++) {
                // For an entry "A=B", A goes into the _xb array and B into the label array at the
                // same index.
                String[] temp = strzrqall[i].split("=");
                if (temp == null || temp.length <= 0) {
                    continue;
                }
                zzsy_xb[i] = temp[0];
                zzsy_[i] = temp[1];

            }
            // The arrays are replaced on each call, so only the latest call's codes are kept for
            // that type.
            return zzsy_;
        } else if (type.equals("zzcs")) {
            zzcs_xb = new String[strzrqall.length];
            zzcs_ = new String[strzrqall.length];
            for (int i = 0; i < strzrqall.length; i++) {
                String[] temp = strzrqall[i].split("=");
                if (temp == null || temp.length <= 0) {
                    continue;
                }
                zzcs_xb[i] = temp[0];
                zzcs_[i] = temp[1];

            }
            return zzcs_;
        } else if (type.equals("hklb")) {
            hklb_xb = new String[strzrqall.length];
            hklb_ = new String[strzrqall.length];
            for (int i = 0; i < strzrqall.length; i++) {
                String[] temp = strzrqall[i].split("=");
                if (temp == null || temp.length <= 0) {
                    continue;
                }
                hklb_xb[i] = temp[0];
                hklb_[i] = temp[1];

            }
            return hklb_;
        } else if (type.equals("njzsj")) {
            njzsj_xb = new String[strzrqall.length];
            njzsj_ = new String[strzrqall.length];
            for (int i = 0; i < strzrqall.length; i++) {
                String[] temp = strzrqall[i].split("=");
                if (temp == null || temp.length <= 0) {
                    continue;
                }
                njzsj_xb[i] = temp[0];
                njzsj_[i] = temp[1];
            }
            return njzsj_;
        } else if (type.equals("zzlx")) {
            zzlx_xb = new String[strzrqall.length];
            zzlx_ = new String[strzrqall.length];
            for (int i = 0; i < strzrqall.length; i++) {
                String[] temp = strzrqall[i].split("=");
                if (temp == null || temp.length <= 0) {
                    continue;
                }
                zzlx_xb[i] = temp[0];
                zzlx_[i] = temp[1];

            }
            return zzlx_;
        } else if (type.equals("hkszdlx")) {
            hkszdlx_xb = new String[strzrqall.length];
            hkszdlx_ = new String[strzrqall.length];
            for (int i = 0; i < strzrqall.length; i++) {
                String[] temp = strzrqall[i].split("=");
                if (temp == null || temp.length <= 0) {
                    continue;
                }
                hkszdlx_xb[i] = temp[0];
                hkszdlx_[i] = temp[1];

            }
            return hkszdlx_;
        } else if (type.equals("lrqy")) {
            lrqy_xb = new String[strzrqall.length];
            lrqy_ = new String[strzrqall.length];
            for (int i = 0; i < strzrqall.length; i++) {
                String[] temp = strzrqall[i].split("=");
                if (temp == null || temp.length <= 0) {
                    continue;
                }
                lrqy_xb[i] = temp[0];
                lrqy_[i] = temp[1];

            }
            return lrqy_;
        } else if (type.equals("xxmc")) {
            xxmc_xb = new String[strzrqall.length];
            xxmc_ = new String[strzrqall.length];
            for (int i = 0; i < strzrqall.length; i++) {
                String[] temp = strzrqall[i].split("=");
                if (temp == null || temp.length <= 0) {
                    continue;
                }
                xxmc_xb[i] = temp[0];
                xxmc_[i] = temp[1];

            }
            return xxmc_;
        }
        return null;
    }


    /**
     * Collects the JWSNAME value of each object in order; on null or empty input it shows a toast
     * and returns null.
     */
    public String[] getDwxzZDZ(JSONArray json) {
        String[] dwxzArr = null;
        try {
            if (json != null && json.length() > 0) {
                dwxzArr = new String[json.length()];
                for (int i = 0; i < json.length(); i++) {
                    // If an object lacks the key, the JSONException stops the loop and the array
                    // is returned with the remaining slots null.
                    dwxzArr[i] = json.getJSONObject(i).getString("JWSNAME");
                }
            } else {
                IToast.toast("null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dwxzArr;
    }

    /**
     * Same extraction as getDwxzZDZ but for the XM key of each object.
     */
    public String[] getGbxm(JSONArray json) {
        String[] dwxzArr = null;
        try {
            if (json != null && json.length() > 0) {
                dwxzArr = new String[json.length()];
                for (int i = 0; i < json.length(); i++) {
                    dwxzArr[i] = json.getJSONObject(i).getString("XM");
                }
            } else {
                IToast.toast("null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dwxzArr;
    }

    // 提交
    class OnClickSaveListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Quick repeat taps are ignored so one tap starts at most one request.
            if (Validate.isFastClick()) {
                return;
            }
            // checkAll also copies the ID, phone and height into fields that the worker thread
            // reads.
            if (checkAll()) {
                ShowLoading(BclkAddActivity.this, "数据正在提交...");
                // The network call runs off the main thread; the loading dialog is closed by
                // addHandler when the reply arrives.
                new Thread(new AddLkHandler()).start();
            }
        }
    }

    /**
     * Builds the form parameters, posts them and always sends exactly one message to addHandler,
     * whether the call succeeds, returns nothing or returns bytes that do not parse.
     */
    class AddLkHandler implements Runnable {

        @Override
        public void run() {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            //获取当前人民警察数据信息
            SharedPreferences sharedPreferences = BclkAddActivity.this.getSharedPreferences("policeInfo", MODE_PRIVATE);
            // The cadre is sent by name and its phone is looked up in jlxmap by that same name.
            String ssgb = ssgb_Spinner.getStringForName();
            // Each spinner result is parsed as an integer index into the code array that getSZ
            // filled for it.
            int zzsy_sel = Integer
                    .parseInt(zzsy_adpterBase.GetStringResult());
            int zzcs_sel = Integer
                    .parseInt(zzcs_adpterBase.GetStringResult());
            int hklb_sel = Integer
                    .parseInt(hklb_adpterBase.GetStringResult());
            int njzsj_sel = Integer.parseInt(njzsj_adpterBase
                    .GetStringResult());
            int zzlx_sel = Integer
                    .parseInt(zzlx_adpterBase.GetStringResult());
            int lrqy_sel = Integer
                    .parseInt(lrqy_Spinner.GetStringResult());
            int hkszdlx_sel = Integer.parseInt(hkszdlx_Spinner
                    .GetStringResult());
            params.add(new BasicNameValuePair("GMSFHM", sfzh));
            // The area code is the first six characters of the stored dwdm unit code.
            params.add(new BasicNameValuePair("JZDZSSXQ", sharedPreferences.getString("dwdm", null).toString().substring(0, 6)));
            // Sends the address from the launching intent, not the current text of the address
            // row.
            params.add(new BasicNameValuePair("JZDZXZ", dzxz));
            params.add(new BasicNameValuePair("ZZBH", zzbh));
            params.add(new BasicNameValuePair("LXDH", lxdh));
            params.add(new BasicNameValuePair("SG", sg));
            // Selected index maps to a code: index 2 in the spinner sends zzsy_xb[2].
            params.add(new BasicNameValuePair("JZSY",
                    zzsy_xb[zzsy_sel]));
            params.add(new BasicNameValuePair("JZCS",
                    zzcs_xb[zzcs_sel]));
            params.add(new BasicNameValuePair("YHKLB", hklb_xb[hklb_sel]));
            params.add(new BasicNameValuePair("NJZSJ",
                    njzsj_xb[njzsj_sel]));
            params.add(new BasicNameValuePair("JZFS",
                    zzlx_xb[zzlx_sel]));
            params.add(new BasicNameValuePair("LRFW",
                    lrqy_xb[lrqy_sel]));
            params.add(new BasicNameValuePair("HKSZDLX",
                    hkszdlx_xb[hkszdlx_sel]));
            params.add(new BasicNameValuePair("SQGB", ssgb));
            params.add(new BasicNameValuePair("SSZRQ", sharedPreferences.getString("jwsdwdm", null)));
            params.add(new BasicNameValuePair("GBLXDH", jlxmap.get(ssgb)));
            String provicecode = sharedPreferences.getString("jwsdwdm", null).substring(0, 4);
            // The school field is sent only for units whose code starts with 6501; index 0 is sent
            // as an empty string instead of its code.
            if (provicecode.equals("6501")) {
                int xxmc_sel = Integer.parseInt(xxmc_Spinner.GetStringResult());
                if (xxmc_sel < 1) {
                    params.add(new BasicNameValuePair("XXMC", ""));
                } else {
                    params.add(new BasicNameValuePair("XXMC", xxmc_xb[xxmc_sel]));
                }
            }
            params.add(new BasicNameValuePair("CZR", sharedPreferences.getString("jyid", null)));
            params.add(new BasicNameValuePair("CZDW", sharedPreferences.getString("dwdm", null)));
            params.add(new BasicNameValuePair("jyxm", sharedPreferences.getString("jyxm", null)));
            params.add(new BasicNameValuePair("jysfz", sharedPreferences.getString("jysfz", null)));
            params.add(new BasicNameValuePair("jydw", sharedPreferences.getString("jwsdwdm", null)));
            // Returns the raw response body, or null when nothing came back.
            byte[] data = OptRequest.doPost(GetResource.getResource("servicesURL") + "/lk/insertLkDj.action", params, BclkAddActivity.this);
            Message msg = new Message();
            Bundle bundle = new Bundle();
            if (data != null) {
                info.Info.Msg result = null;
                try {
                    // The reply is a protobuf Msg whose boolean message field is the success flag
                    // and whose jsons field carries a JSON string.
                    result = info.Info.Msg.parseFrom(data);
                    // Both branches store the same value as getMessage, so result mirrors the
                    // reply flag.
                    if (result.getMessage()) {
                        bundle.putBoolean("result", result.getMessage());
                    } else {
                        bundle.putBoolean("result", false);
                    }
                    bundle.putString("jsons", result.getJsons());
                    msg.setData(bundle);
                    BclkAddActivity.this.addHandler.sendMessage(msg);
                } catch (InvalidProtocolBufferException e) {
                    // An unparsable reply is reported the same way as no reply: false with empty
                    // JSON.
                    bundle.putBoolean("result", false);
                    bundle.putString("jsons", "");
                    msg.setData(bundle);
                    BclkAddActivity.this.addHandler.sendMessage(msg);
                }
            } else {
                bundle.putBoolean("result", false);
                bundle.putString("jsons", "");
                msg.setData(bundle);
                BclkAddActivity.this.addHandler.sendMessage(msg);
            }
        }

    }

    /**
     * Runs on the main thread; it always closes the loading dialog first, then decides the message
     * from the JSON string.
     */
    Handler addHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            BclkAddActivity.this.CloseLoading();
            boolean result = msg.getData().getBoolean("result");

            String jsons = msg.getData().getString("jsons");
            // An empty jsons, including every failed request, shows the generic failure toast even
            // if result was true.
            if (jsons != null && !jsons.equals("")) {
                JSONObject uuidInfo;
                try {
                    uuidInfo = new JSONObject(jsons);
                    // A bdjg key is required; if it or msg is missing, the JSONException is only
                    // printed and no toast appears.
                    String bdjg = uuidInfo.getString("bdjg");
                    // On success any bdjg text is shown in a dialog before the success toast, and
                    // the screen stays open for another entry.
                    if (result) {
                        if (!bdjg.equals("")) {
                            BclkAddActivity.this.DialogBox(
                                    BclkAddActivity.this, bdjg);
                        }
                        IToast.toast("流口信息添加成功");
                    } else {
                        if (!bdjg.equals("")) {
                            BclkAddActivity.this.DialogBox(
                                    BclkAddActivity.this, bdjg);
                        }
                        IToast.toast(uuidInfo.getString("msg"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                IToast.toast("添加信息失败，请从新添加！");
            }

        }
    };

    //返回
    class OnClickSearchListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Closes the screen without saving.
            finish();
        }
    }

    //读二代证
    class OnClickScanCardListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

        }
    }


    /**
     * Created on the main thread, so reader events posted here update the form on the UI thread;
     * only what equal to 1 is handled.
     */
    private Handler mHandler_508 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // arg1 carries the reader status code and obj the payload passed to updateGuidInfo.
            if (what == 1) {
                updateGuidInfo(msg.arg1, msg.arg2, msg.obj);
            }

        }

        ;
    };

    public static final int MESSAGE_VALID_NFCBUTTON = 16;

    //点击读取
    public void readCard() {
        // Created fresh on each call; onDestroy uses a non-null reader to know it must restore the
        // power service.
        priteriaIDcard = new PriteriaIDcard();
        // Stops the power service and waits half a second before init; the wait blocks the calling
        // thread, here the main thread.
        Intent localIntent = new Intent(
                "android.intent.ACTION_DEVICE_POWER_SERVICE_STOP");
        sendBroadcast(localIntent);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The activity is passed both as context and as the callback that receives events in
        // onReceived.
        priteriaIDcard.init(this, this);
    }

    /**
     * Plays a beep, then writes the idCode from the card data into the ID row; the player releases
     * itself when the sound ends.
     */
    private void updateInfo(Bundle infoDate) {
        MediaPlayer mp = MediaPlayer.create(this, R.raw.beep);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mp.start();
        // Only the ID number is taken from the card; the other rows are left as they are.
        sfzText.SetValue(infoDate.getString("idCode"));
    }


    // 更具返回的code ，进行数据判断处理
    private void updateGuidInfo(int len, int type, Object lMsgBuf) {


        // The status code arrives in arg1, so len holds a code, not a length; type and payload are
        // passed along with it.
        switch (len) {
            // This code makes the reader fetch the card data, which comes back later as a 2002
            // event.
            case 999:
                priteriaIDcard.getIdCardInfo();
                break;
            // These status codes are accepted with no action.
            case 1003:
            case 2000:
            case 2001:
            case 2004:
                break;
            // These codes show a toast that asks the user to check the reader attachment or scan
            // again.
            case -2004:
                IToast.toast("设备连接失败，请检查设备是否连接良好,没有背夹到系统设置查看是否关闭读卡");
                break;
            case -2002:
                IToast.toast("扫描失败，请重新扫描！");
                break;
            case 3001:
                IToast.toast("为确保二代证正常使用,请及时充电！");
                break;
            // The payload is cast to Info only for this code, since only this event carries card
            // data.
            case 2002:
                updateInfo(((Info) lMsgBuf).getBundleInfo());
                break; // 读卡成功
            // Any code not listed above is treated as a connection failure.
            default:
                IToast.toast("连接失败，请确定背夹配件是否与手机接触良好,没有背夹到系统设置查看是否关闭读卡");
                break;
        }

    }

    @Override
    public void onReceived(int what, int arg1, int arg2, Object msg) {
        // Forwards each reader event to mHandler_508 so the form is only touched on the main
        // thread, whatever thread the reader calls from.
        mHandler_508.obtainMessage(what, arg1, arg2, msg).sendToTarget();
    }

    /**
     * Set only by readCard; stays null when the reader was never started.
     */
    PriteriaIDcard priteriaIDcard = null;//定义句柄

    @Override
    protected void onDestroy() {
        // Restarts the power service stopped in readCard and clears the reader's running flag.
        if (priteriaIDcard != null) {//关闭背夹
            Intent localIntent = new Intent(
                    "android.intent.ACTION_DEVICE_POWER_SERVICE_START");
            sendBroadcast(localIntent);
            priteriaIDcard.isRunning = false;

        }
        // A failure while closing the database is ignored so super.onDestroy still runs.
        try {
            db.sqlClose();
        } catch (Exception e) {

        }

        super.onDestroy();
    }

    /**
     * These rows are assigned in initData and stay null when no cadre data was loaded.
     */
    InputItemBtnText sfzText;
    InputItemText lxdhtext;
    InputItemText sgtext;
    InputItemText sszrq;

    // 校验身份证号、联系电话和身高
    private boolean checkAll() {
        // Reads the ID from row 1 of the live list and the phone and height from their rows,
        // storing all three for the save thread.
        dataList = m_gridView.GetData();
        sfzh = dataList.get(1).GetStringResult();
        lxdh = lxdh_adpterBase.GetStringResult();
        sg = sg_adpterBase.GetStringResult();

        // IDCardValidate returns an empty string for a valid ID and otherwise the message shown to
        // the user.
        sfzhyz = SfzVerification.IDCardValidate(sfzh);
        // Checks stop at the first failure: ID, then phone, then height.
        if (!"".equals(sfzhyz)) {
            IToast.toast(sfzhyz);
            return false;
        } else if (lxdh.length() != 11 || "".equals(lxdh)) {
            IToast.toast("联系电话信息错误,请输入11为电话，如果是固定电话加4位区号");
            return false;
        } else if ("".equals(sg)) {
            IToast.toast("身高信息错误，请输入数字，例如1米7，输入170");
            return false;
        }
        // A phone of exactly 11 characters and any non-empty height pass; for example 170 as
        // height with an 11-digit phone returns true once the ID is valid.
        return true;
    }
}
