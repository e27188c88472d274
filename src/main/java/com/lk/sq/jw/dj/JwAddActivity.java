/*
 * Runs a form for registering a foreign resident: it builds the input fields, checks them, posts
 * them to the server and, on certain replies, opens photo capture. On startup upHandler reads the
 * local SQGB table of community cadres. If that table has rows, initData builds 21 inputs into the
 * InputContainer, then re-reads them by position into typed fields. The save button runs checkAll,
 * then AddLkHandler on a worker thread, which posts the form and hands the protobuf reply to
 * addHandler on the UI thread. getSZ fills parallel arrays that map each spinner position to the
 * code value sent to the server, and the address search screen returns the address name and number
 * through onActivityResult.
 */
package com.lk.sq.jw.dj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lk.R;
import com.lk.sq.addphoto.AddPhoto;
import com.lk.sq.adress.AdressSearch;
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

import edition.lkapp.common.view.BaseActivity;

import info.Info;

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

public class JwAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Maps each cadre name from the SQGB table to that cadre's phone. AddLkHandler uses it to send
     * the selected cadre's phone as GBLXDH.
     */
    private Map<String, String> sqgbmap = null;
    private static final int ID_SEARCH = -1;
    private static final int ID_REQ_VISA = 12;
    private static final int ID_REQ_PASSPORT = 13;
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;
    /**
     * Holds the form widget. It is assigned in initMvp, and initData returns early while it is
     * still null.
     */
    InputContainer m_gridView = null;
    private String[] type;
    private String[][] type2;
    private AlertDialog dialog;
    private String visaImagePath;
    private String passportImagePath;
    private String zzxz, zzbh;  // 租住地址，租住编号
    private DBHelper db;
    /**
     * Display labels for each spinner, built by getSZ from the part after "=" in each resource
     * entry.
     */
    private String[] zjzl_, rjka_, qzzl_, gj_, xb_, dylb_, jzcs_;
    /**
     * Code values parallel to the label arrays. The same index in both arrays refers to one
     * resource entry, so a spinner position picks its code directly.
     */
    private String[] zjzl_xb, rjka_xb, qzzl_xb, gj_xb, xb_xb, dylb_xb, jzcs_xb;
    private String[] zdz; // 社区干部姓名数组
    /**
     * Entry mode read from the launching intent. "ybss" prefills the address from the intent,
     * while "jwdj" and "jwgl" start with it blank.
     */
    private String bs;

    private InputItemDatePicker rjrq_datePicker, rjrqyxq_datePicker, qfrq_datePicker, csrqtext;
    private InputItemDatePicker yxq_datePicker;
    private InputItemText wwmtext, wwxtext, xmtext, zjhmtext, qzhmtext;
    private InputItemText sssq_text, dzsm, lxdhtext;

    private InputItemSpinner jzcs_adpterBase;
    private InputItemSpinner gj_adpterBase;
    private InputItemSpinner rjka_adpterBase;
    private InputItemSpinner zjzl_adpterBase; // 证件种类
    private InputItemSpinner dylb_adpterBase; // 地域类别
    private InputItemSpinner qzzl_adpterBase; // 签证种类
    private InputItemSpinner xb_adpterBase;
    private InputItemSpinner ssgb_Spinner; // 所属干部

    /**
     * Form items in the fixed order built by initData. Every cast back to a typed field depends on
     * that order.
     */
    private List<InputItemBase> dataList;

    /**
     * Records the last chosen action: ID_SEARCH for the search button, or ID_REQ_PASSPORT or
     * ID_REQ_VISA from the choice dialog.
     */
    private int nMainID = 0;
    private RecoResultBroadcast recoResultReceiver;
    private RecoResultBroadcast receiver;
    /**
     * Handles the message from initSqgb on the looper thread where the activity was created, after
     * the current initMvp call has returned. So db and m_gridView, which initMvp assigns after
     * calling initSqgb, are already set when this runs.
     */
    Handler upHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The form is built only when at least one cadre name exists, because the last spinner
            // lists those names. Otherwise the user is told to reload the data from system
            // settings.
            String[] jw = getSqgb();
            if (jw != null && jw.length > 0) {
                initData();
            } else {
                IToast.toast("暂无社区干部数据，到系统设置从新加载！");
            }
        }
    };
    /**
     * Receives the save outcome from AddLkHandler. The bundle carries "result" (boolean) and
     * "jsons" (the server JSON, or an empty string on failure).
     */
    Handler addHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Closes the dialog opened by saveJwPersonInfo before the thread started, whatever the
            // outcome.
            closeLoadingDialog();
            boolean result = msg.getData().getBoolean("result");
            JSONObject jjson;
            String jsons = msg.getData().getString("jsons");
            String icValue = "";
            String czlx = "";
            // When jsons is empty or lacks jwrybh or result, the JSONException is only logged, and
            // icValue and czlx stay empty strings.
            try {
                jjson = new JSONObject(jsons);
                icValue = jjson.getString("jwrybh");
                czlx = jjson.getString("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // On success the activity always finishes. Photo capture is started first only under
            // the extra conditions below.
            if (result) {
                IToast.toast("境外人员添加信息成功！");
                String wwxm = wwxtext.GetStringResult();
                String ywm = wwmtext.GetStringResult();
                String zjhm = zjhmtext.GetStringResult();

                // Photo capture needs a person number, a non-empty surname and given name, and a
                // result field equal to the string "7". The name passed on is surname, a space,
                // then given names.
                if (!TextUtils.isEmpty(icValue) && !TextUtils.isEmpty(wwxm) && !TextUtils.isEmpty(ywm) && czlx.equals("7")) {
                    IToast.toast("请采集护照持有人现场照片！");
                    Intent addiIntent = new Intent(JwAddActivity.this, AddPhoto.class);
                    addiIntent.putExtra("rybh", icValue);
                    addiIntent.putExtra("ywm", wwxm + " " + ywm);
                    addiIntent.putExtra("zjhm", zjhm);
                    addiIntent.putExtra("zpbs", "hz");
                    startActivity(addiIntent);
                }
                finish();
            } else {
                IToast.toast("添加信息失败，请从新添加！");
            }

        }
    };

    /**
     * Closes the local database. Any exception from the close is swallowed so that super.onDestroy
     * still runs.
     */
    protected void onDestroy() {

        try {
            db.sqlClose();
        } catch (Exception q) {

        }
        super.onDestroy();

    }

    public class RecoResultBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }

    }

    class OnClickScanCardListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {

        }
    }

    private void unRegisterResultBroadcast() {

        unregisterReceiver(recoResultReceiver);

    }


    private void registerResultBroadcast() {

    }

    /**
     * Builds the 21 form inputs in a fixed order, configures them, and then presets the address
     * from the launching intent.
     */
    private void initData() {

        SharedPreferences sharedPreferences = getSharedPreferences("policeInfo", Activity.MODE_PRIVATE);
        // Guards against being called before initMvp assigns the container. In that case nothing
        // is built.
        if (m_gridView == null) {
            return;
        }

        // Each title index matches the item's position in dataList. R.array.add_jw must therefore
        // have at least 21 entries.
        String[] title = getResources().getStringArray(R.array.add_jw);
        dataList = new ArrayList<>();

        dzsm = new InputItemText(title[0], "", true);
        dzsm.setEwmListener(new OnClickDwsm());
        dataList.add(dzsm);

        wwmtext = new InputItemText(title[1], "", true);
        dataList.add(wwmtext);

        wwxtext = new InputItemText(title[2], "", true);
        dataList.add(wwxtext);

        gj_ = getSZ(getResources().getStringArray(R.array.gj_category), "gj");
        dataList.add(new InputItemSpinner(title[3], gj_, true, true));

        xb_ = getSZ(getResources().getStringArray(R.array.sex_category), "xb");
        dataList.add(new InputItemSpinner(title[4], xb_, true));

        csrqtext = new InputItemDatePicker(title[5], "", true);
        dataList.add(csrqtext);

        zjzl_ = getSZ(getResources().getStringArray(R.array.zjmc_category), "zjzl");
        dataList.add(new InputItemSpinner(title[6], zjzl_, true));

        zjhmtext = new InputItemText(title[7], "", true);
        dataList.add(zjhmtext);

        dylb_ = getSZ(getResources().getStringArray(R.array.dylb_date), "dylb");
        dataList.add(new InputItemSpinner(title[8], dylb_, true));

        qfrq_datePicker = new InputItemDatePicker(title[9], "", true);
        dataList.add(qfrq_datePicker);

        yxq_datePicker = new InputItemDatePicker(title[10], "", true);
        dataList.add(yxq_datePicker);

        qzzl_ = getSZ(getResources().getStringArray(R.array.qzzl_date), "qzzl");
        dataList.add(new InputItemSpinner(title[11], qzzl_, true));

        qzhmtext = new InputItemText(title[12], "", true);
        dataList.add(qzhmtext);

        rjrq_datePicker = new InputItemDatePicker(title[13], "", true);
        dataList.add(rjrq_datePicker);

        rjrqyxq_datePicker = new InputItemDatePicker(title[14], "", true);
        dataList.add(rjrqyxq_datePicker);

        rjka_ = getSZ(getResources().getStringArray(R.array.rjka_date), "rjka");
        dataList.add(new InputItemSpinner(title[15], rjka_, true, true));

        lxdhtext = new InputItemText(title[16], "", true);
        dataList.add(lxdhtext);

        xmtext = new InputItemText(title[17], "", false);
        dataList.add(xmtext);

        jzcs_ = getSZ(getResources().getStringArray(R.array.jzcs_date), "jzcs");
        dataList.add(new InputItemSpinner(title[18], jzcs_, false));

        sssq_text = new InputItemText(title[19], "", true);
        dataList.add(sssq_text);

        dataList.add(new InputItemSpinner(title[20], zdz, false, true));

        // After appending, the items are re-read from the container and cast by position. Adding,
        // removing or reordering an input above requires shifting every index below.
        m_gridView.AppendData(dataList);
        dataList = m_gridView.GetData();

        dzsm = (InputItemText) dataList.get(0);
        wwmtext = (InputItemText) dataList.get(1);
        wwxtext = (InputItemText) dataList.get(2);
        gj_adpterBase = (InputItemSpinner) dataList.get(3);
        xb_adpterBase = (InputItemSpinner) dataList.get(4);
        csrqtext = (InputItemDatePicker) dataList.get(5);
        zjzl_adpterBase = (InputItemSpinner) dataList.get(6);
        zjhmtext = (InputItemText) dataList.get(7);
        dylb_adpterBase = (InputItemSpinner) dataList.get(8);

        qfrq_datePicker = (InputItemDatePicker) dataList.get(9);
        yxq_datePicker = (InputItemDatePicker) dataList.get(10);

        // Caps the selectable year of the document validity picker at 2030.
        yxq_datePicker.setDataPickMaxYear(2030);
        qzzl_adpterBase = (InputItemSpinner) dataList.get(11);
        qzhmtext = (InputItemText) dataList.get(12);

        rjrq_datePicker = (InputItemDatePicker) dataList.get(13);
        rjrqyxq_datePicker = (InputItemDatePicker) dataList.get(14);

        rjka_adpterBase = (InputItemSpinner) dataList.get(15);
        lxdhtext = (InputItemText) dataList.get(16);

        xmtext = (InputItemText) dataList.get(17);
        jzcs_adpterBase = (InputItemSpinner) dataList.get(18);
        sssq_text = (InputItemText) dataList.get(19);

        ssgb_Spinner = (InputItemSpinner) dataList.get(20);

        dzsm.SetHint("点击进入地址查询");

        // 判断标识有登记，或者管理进来的

        Intent dzintent = getIntent();
        // Expects a "bs" extra on the launching intent, because equals is called on it directly.
        bs = dzintent.getStringExtra("bs");

        // In "ybss" mode the address and its number come from the intent, so the form can be saved
        // without visiting the address search.
        if (bs.equals("ybss")) {
            zzxz = dzintent.getStringExtra("ss_zzxz");
            zzbh = dzintent.getStringExtra("ss_zzbh");
            dzsm.SetValue(zzxz);
        }

        if (bs.equals("jwdj")) {
            dzsm.SetValue("");
        }

        if (bs.equals("jwgl")) {
            dzsm.SetValue("");
        }


        // Shows the unit name stored in policeInfo. AddLkHandler sends the unit code dwdm rather
        // than this displayed name.
        sssq_text.SetValue(sharedPreferences.getString("dwmc", null));
        lxdhtext.SetDigital();
        qzhmtext.setDxXxSz();

        wwxtext.SetHint("Surname");
        wwmtext.SetHint("Given names");

    }

    /**
     * Opens the address search when the address field is tapped.
     */
    class OnClickDwsm implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            // Reacts only to ACTION_UP, so one tap starts the search once rather than on both
            // press and release.
            if (action == MotionEvent.ACTION_UP) {
                Intent intent = new Intent();
                intent.setClass(JwAddActivity.this, AdressSearch.class);
                startActivityForResult(intent, 0);
            }
            // Returning false leaves the touch unconsumed, so the view still gets its normal
            // handling.
            return false;
        }
    }

    /**
     * Defers building the form to upHandler instead of doing it inline.
     */
    private void initSqgb() {
        upHandler.sendMessage(Message.obtain());
    }

    /**
     * Loads every cadre row, fills zdz with names in cursor order and fills sqgbmap with name to
     * phone. It returns null when the table is empty or the query throws.
     */
    private String[] getSqgb() {

        Cursor cursor = null;
        try {
            cursor = db.selectData("select xm,lxdh from SQGB", null);
            // When two rows share a name, zdz lists the name twice but sqgbmap keeps only the
            // phone of the later row.
            if (cursor.getCount() > 0) {
                sqgbmap = new HashMap<String, String>();
                zdz = new String[cursor.getCount()];
                int i = 0;
                while (cursor.moveToNext()) {
                    zdz[i] = cursor.getString(cursor.getColumnIndex(("xm")));
                    sqgbmap.put(cursor.getString(cursor.getColumnIndex(("xm"))), cursor.getString(cursor.getColumnIndex(("lxdh"))));
                    i++;
                }
                return zdz;
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception. The finally block has already closed the cursor on
        // every path.
        return null;
    }

    /**
     * Request code 0 is the address search started by OnClickDwsm.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // The search returns its data together with RESULT_CANCELED. Only that result code
                // with non-null data updates zzxz, zzbh and the address field, and any other
                // result code shows the empty-address message.
                if (resultCode == RESULT_CANCELED) {
                    if (data != null) {
                        Bundle bd = data.getExtras();
                        zzxz = bd.getString("dzmc");
                        zzbh = bd.getString("dzbh");
                        dzsm.SetValue(zzxz);
                    }
                } else {
                    IToast.toast("返回地址为空！");
                }
                break;
            default:
                break;
        }

    }

    private boolean isEffective(String sd, String ed) {
        String[] arrs = sd.split("/");
        String[] arre = ed.split("/");
        return Integer.parseInt(arrs[0]) < Integer.parseInt(arre[0]) ||
                Integer.parseInt(arrs[1]) < Integer.parseInt(arre[1]) ||
                Integer.parseInt(arrs[2]) < Integer.parseInt(arre[2]);

    }

    /**
     * Runs off the UI thread after checkAll has passed. It collects the form values into
     * name/value pairs, posts them and always sends exactly one message to addHandler.
     */
    class AddLkHandler implements Runnable {
        @Override
        public void run() {
            List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
            SharedPreferences sharedPreferences = getSharedPreferences("policeInfo", Activity.MODE_PRIVATE);

            // Each getXbByName result is a spinner position, used below as an index into the
            // matching code array from getSZ.
            String zzsszgbmc = ssgb_Spinner.getStringForName();
            int xb = xb_adpterBase.getXbByName();
            int gj = gj_adpterBase.getXbByName();
            int qzzl = qzzl_adpterBase.getXbByName();
            int zjzl = zjzl_adpterBase.getXbByName();
            int dylb = dylb_adpterBase.getXbByName();

            // These two spinners are read by parsing GetStringResult as an integer, and that
            // integer indexes rjka_xb and jzcs_xb. checkAll only checks the port spinner this way;
            // the residence spinner is optional in the form.
            int jzcsdm = Integer.parseInt(jzcs_adpterBase.GetStringResult());
            int rjkadm = Integer.parseInt(rjka_adpterBase.GetStringResult());

            paramList.add(new BasicNameValuePair("XZZXZ", zzxz));// 租住地详址

            paramList.add(new BasicNameValuePair("ZZBH", zzbh));// 租住地编号

            paramList.add(new BasicNameValuePair("YWX", wwxtext.GetStringResult()));// 外文姓

            paramList.add(new BasicNameValuePair("YWM", wwmtext.GetStringResult()));// 外文名

            paramList.add(new BasicNameValuePair("XM", xmtext.GetStringResult()));// 中文名

            paramList.add(new BasicNameValuePair("XB", xb_xb[xb]));// 性别代码

            paramList.add(new BasicNameValuePair("CSRQ", csrqtext.GetStringResult()));// 出生日期

            paramList.add(new BasicNameValuePair("GJDQ", gj_xb[gj]));// 国家地区代码

            paramList.add(new BasicNameValuePair("ZJZL", zjzl_xb[zjzl]));// 证件种类

            paramList.add(new BasicNameValuePair("ZJHM", zjhmtext.GetStringResult()));// 证件号码

            paramList.add(new BasicNameValuePair("DYLB", dylb_xb[dylb]));// 地域类别

            paramList.add(new BasicNameValuePair("LXDH", lxdhtext.GetStringResult()));// 电话号码

            paramList.add(new BasicNameValuePair("ZJQFRQ", qfrq_datePicker.GetStringResult()));// 签发日期

            paramList.add(new BasicNameValuePair("ZJYXQ", yxq_datePicker.GetStringResult()));// 证件有效期

            paramList.add(new BasicNameValuePair("QZLB", qzzl_xb[qzzl]));// 签证种类

            paramList.add(new BasicNameValuePair("JLZXKHM", qzhmtext.GetStringResult()));// 签证号码

            paramList.add(new BasicNameValuePair("RJRQ", rjrq_datePicker.GetStringResult()));// 入境日期

            paramList.add(new BasicNameValuePair("NLKRQ", rjrqyxq_datePicker.GetStringResult()));// 入境有效期

            paramList.add(new BasicNameValuePair("RJKA", rjka_xb[rjkadm]));//入境口岸代码

            paramList.add(new BasicNameValuePair("JZCS", jzcs_xb[jzcsdm]));//拟居住处所

            paramList.add(new BasicNameValuePair("SSSQ", sharedPreferences.getString("dwdm", null)));//所属单位代码

            paramList.add(new BasicNameValuePair("SQJWS_GAJGJGDM", sharedPreferences.getString("jwsdwdm", null)));//社区警务室单位代码

            paramList.add(new BasicNameValuePair("SQGB", zzsszgbmc));//社区干部姓名

            // Looks up the phone of the cadre whose name is selected in the last spinner.
            paramList.add(new BasicNameValuePair("GBLXDH", sqgbmap.get(zzsszgbmc)));//社区干部联系电话

            // Sends the first six characters of the police office unit code jwsdwdm as the
            // district code. That unit code must therefore be at least six characters long.
            paramList.add(new BasicNameValuePair("XZZSSXQ", sharedPreferences.getString("jwsdwdm", null).toString().substring(0, 6)));//六位行政区域代码

            paramList.add(new BasicNameValuePair("CZR", sharedPreferences.getString("jyid", null)));//操作警员编号

            paramList.add(new BasicNameValuePair("CZDW", sharedPreferences.getString("dwdm", null)));//操作单位代码

            // Blocking network call, which is why this runs on a worker thread. A null result is
            // treated as a failed save.
            byte[] b = OptRequest.doPost(GetResource.getResource("servicesURL") + "/jwry/insertJwDj.action", paramList, JwAddActivity.this);

            Message msg1 = new Message();
            Bundle bd = new Bundle();
            Info.Msg msg = null;

            // On success "result" takes the server's flag and "jsons" its JSON text. A null body
            // or a protobuf parse error both send result false with an empty "jsons".
            if (b != null) {
                try {
                    msg = Info.Msg.parseFrom(b);
                    Log.d("Log.d", "msg = " + msg);
                    if (msg.getMessage() == true) {
                        bd.putBoolean("result", msg.getMessage());
                        bd.putString("json", msg.getJsons());

                        bd.putString("json", msg.getJsons());
                        Log.d("Log.d", "msg " + msg);
                    } else {
                        bd.putBoolean("result", false);
                    }
                    bd.putString("jsons", msg.getJsons()); // 放入要传递的信息
                    msg1.setData(bd); // 将数据放入对象中
                    addHandler.sendMessage(msg1); // 使用Handler类的sendMessage()来发送消息

                } catch (InvalidProtocolBufferException e) {
                    bd.putBoolean("result", false);
                    bd.putString("jsons", ""); // 放入要传递的信息
                    msg1.setData(bd); // 将数据放入对象中
                    addHandler.sendMessage(msg1); // 使用Handler类的sendMessage()来发送消息
                }

            } else {
                bd.putBoolean("result", false);
                bd.putString("jsons", ""); // 放入要传递的信息
                msg1.setData(bd); // 将数据放入对象中
                addHandler.sendMessage(msg1); // 使用Handler类的sendMessage()来发送消息
            }

        }
    }

    /**
     * Splits each "code=label" resource entry at "=". For example, an entry "1=X" at index 0 sets
     * the *_xb code array's element 0 to "1" and the label array's element 0 to "X". It stores
     * both arrays in the fields chosen by name and returns the label array. It returns null for an
     * empty or null input or an unknown name.
     */
    public String[] getSZ(String[] str, String name) {

        if (str != null && str.length > 0) {
            if (name.equals("xb")) {
                xb_xb = new String[str.length];
                xb_ = new String[str.length];
                for (int i = 0; i < str.length; i++) {
                    // The code is the text before the first "=" and the label is the text after
                    // it, so the label array and the code array stay index-aligned.
                    String[] xx = str[i].split("=");
                    if (xx != null && xx.length > 0) {
                        xb_xb[i] = xx[0];
                        xb_[i] = xx[1];
                    }
                }
                return xb_;
            } else if (name.equals("gj")) {
                gj_xb = new String[str.length];
                gj_ = new String[str.length];
                for (int i = 0; i < str.length; i++) {
                    String[] xx = str[i].split("=");
                    if (xx != null && xx.length > 0) {
                        gj_xb[i] = xx[0];
                        gj_[i] = xx[1];
                    }
                }
                return gj_;
            } else if (name.equals("qzzl")) {
                qzzl_xb = new String[str.length];
                qzzl_ = new String[str.length];
                for (int i = 0; i < str.length; i++) {
                    String[] xx = str[i].split("=");
                    if (xx != null && xx.length > 0) {
                        qzzl_xb[i] = xx[0];
                        qzzl_[i] = xx[1];
                    }
                }
                return qzzl_;
            } else if (name.equals("jzcs")) {
                jzcs_xb = new String[str.length];
                jzcs_ = new String[str.length];
                for (int i = 0; i < str.length; i++) {
                    String[] xx = str[i].split("=");
                    if (xx != null && xx.length > 0) {
                        jzcs_xb[i] = xx[0];
                        jzcs_[i] = xx[1];
                    }
                }
                return jzcs_;
            } else if (name.equals("zjzl")) {
                zjzl_xb = new String[str.length];
                zjzl_ = new String[str.length];
                for (int i = 0; i < str.length; i++) {
                    String[] xx = str[i].split("=");
                    if (xx != null && xx.length > 0) {
                        zjzl_xb[i] = xx[0];
                        zjzl_[i] = xx[1];
                    }
                }
                return zjzl_;

            } else if (name.equals("dylb")) {
                dylb_xb = new String[str.length];
                dylb_ = new String[str.length];
                for (int i = 0; i < str.length; i++) {
                    String[] xx = str[i].split("=");
                    if (xx != null && xx.length > 0) {
                        dylb_xb[i] = xx[0];
                        dylb_[i] = xx[1];
                    }
                }
                return dylb_;

            } else if (name.equals("rjka")) {
                rjka_xb = new String[str.length];
                rjka_ = new String[str.length];
                for (int i = 0; i < str.length; i++) {
                    String[] xx = str[i].split("=");
                    if (xx != null && xx.length > 0) {
                        rjka_xb[i] = xx[0];
                        rjka_[i] = xx[1];
                    }
                }
                return rjka_;
            }
        }
        return null;
    }

    /**
     * Collects the JWSNAME value of each object in the array. On a null or empty array it shows a
     * toast and returns null, and if a JSONException interrupts the loop, the already allocated
     * array comes back with the remaining slots null.
     */
    public String[] getDwxzZDZ(JSONArray obj) { // 获得单位下面的站点名称数组
        String tmp2[] = null;
        try {

            if (obj != null && obj.length() > 0) {
                tmp2 = new String[obj.length()];
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject zdz = obj.getJSONObject(i);
                    tmp2[i] = zdz.getString("JWSNAME");
                }
            } else {
                IToast.toast("null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tmp2;
    }

    /**
     * Same extraction as getDwxzZDZ, but it reads the XM field of each object.
     */
    public String[] getGbxm(JSONArray obj) { // 获得干部姓名数组
        String tmp2[] = null;
        try {

            if (obj != null && obj.length() > 0) {
                tmp2 = new String[obj.length()];
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject xmjson = obj.getJSONObject(i);
                    tmp2[i] = xmjson.getString("XM");

                }
            } else {
                IToast.toast("null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tmp2;
    }

    /**
     * Checks the required inputs in a fixed order. It shows a toast for the first one that fails
     * and returns false, and returns true only when all pass. The Chinese name and residence type
     * are not checked.
     */
    private boolean checkAll() {

        // Refreshes dataList from the container. The typed fields checked below point at the same
        // items that initData cast.
        dataList = m_gridView.GetData();

        // 是否录入租住地址
        if (dzsm.GetStringResult().length() >= 0
                && !"".equals(dzsm.GetStringResult())) {

            if (wwmtext.GetStringResult().length() >= 0
                    && !"".equals(wwmtext.GetStringResult())) {
                if (wwxtext.GetStringResult().length() >= 0
                        && !"".equals(wwxtext.GetStringResult())) {

                    // Spinner position 0 counts as no choice, so each selection check rejects a
                    // position of 0 or less.
                    if (gj_adpterBase.getXbByName() <= 0) {
                        IToast.toast("请选择国家地区！");
                        return false;
                    }
                    if (xb_adpterBase.getXbByName() <= 0) {
                        IToast.toast("请选择性别！");
                        return false;
                    }
                    if (csrqtext.GetStringResult().length() >= 0 && !"".equals(csrqtext.GetStringResult())) {
                        if (qzzl_adpterBase.getXbByName() <= 0) {
                            IToast.toast("请选择签证种类！");
                            return false;
                        }
                        if (qzhmtext.GetStringResult().length() >= 0 && !"".equals(qzhmtext.GetStringResult())) {

                            if (dylb_adpterBase.getXbByName() <= 0) {
                                IToast.toast("请选择地域类别！");
                                return false;
                            }

                            if (qfrq_datePicker.GetStringResult() != null && !qfrq_datePicker.GetStringResult().trim().equals("")) {

                                if (yxq_datePicker.GetStringResult() != null && !yxq_datePicker.GetStringResult().trim().equals("")) {
                                    if (zjzl_adpterBase.getXbByName() <= 0) {
                                        IToast.toast("请选择证件种类！");
                                        return false;
                                    }
                                    if (qzhmtext.GetStringResult() != null && !qzhmtext.GetStringResult().trim().equals("")) {
                                        if (rjrq_datePicker.GetStringResult() != null && !rjrq_datePicker.GetStringResult().trim().equals("")) {
                                            if (rjrqyxq_datePicker.GetStringResult() != null && !rjrqyxq_datePicker.GetStringResult().trim().equals("")) {

                                                // The port spinner result is parsed as an integer. A
                                                // value of 0 or less is treated as not chosen.
                                                if (Integer.parseInt(rjka_adpterBase.GetStringResult()) <= 0) {
                                                    IToast.toast("请选择入境口岸！");
                                                    return false;
                                                }
                                                // The phone must be exactly 11 characters long. For
                                                // example, 10 or 12 digits both give the 11-digit
                                                // warning.
                                                if (lxdhtext.GetStringResult().length() == 11 && !"".equals(lxdhtext.GetStringResult())) {
                                                    if (zjhmtext.GetStringResult().length() >= 0 && !"".equals(zjhmtext.GetStringResult())) {
                                                        return true;

                                                    } else {
                                                        IToast.toast("证件号码不允许为空！");
                                                        return false;
                                                    }

                                                } else {
                                                    IToast.toast("请输入11位电话号码！");
                                                    return false;
                                                }
                                            } else {

                                                IToast.toast("请填写入境有效期！");
                                                return false;
                                            }
                                        } else {

                                            IToast.toast("请填写入境日期！");
                                            return false;
                                        }
                                    } else {
                                        IToast.toast("请填写签证号码！");
                                        return false;
                                    }

                                } else {
                                    IToast.toast("请填写有效期！");
                                    return false;
                                }
                            } else {
                                IToast.toast("请填写签发日期！");
                                return false;
                            }

                        } else {
                            IToast.toast("签证号码不允许为空！");
                            return false;
                        }
                    } else {
                        IToast.toast("出生日期不允许为空！");
                        return false;
                    }

                } else {
                    IToast.toast("外文姓不允许为空！");
                    return false;
                }

            } else {
                IToast.toast("外文名不允许为空！");
                return false;
            }

        } else {
            IToast.toast("请选择地址！");
            return false;
        }

    }

    protected void onStart() {

        super.onStart();
    }

    /**
     * Handles the search and scan buttons. The search button opens the person search and the scan
     * button opens the passport/visa choice dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                // 跳转到查询
                Intent intent = new Intent(JwAddActivity.this, SearchJwryhActivity.class);
                nMainID = ID_SEARCH;
                startActivity(intent);
                break;

            case R.id.btn_scan:

                showDialog();

                break;

            default:
                break;
        }
    }

    /**
     * Returns pairs of a label and the request id as a string, chosen by locale. zh-CN and zh-TW
     * get Chinese labels, and every other locale gets English. In each case the passport id is 13
     * and the visa id is 12.
     */
    private String[][] intiList() {
        if (getResources().getConfiguration().locale.getLanguage()
                .equals("zh")
                && getResources().getConfiguration().locale.getCountry()
                .equals("CN")) {
            return new String[][]{{"护照", ID_REQ_PASSPORT + ""},
                    {"签证", ID_REQ_VISA + ""}};
        } else if (getResources().getConfiguration().locale.getLanguage()
                .equals("zh")
                && getResources().getConfiguration().locale.getCountry()
                .equals("TW")) {
            return new String[][]{{"護照", ID_REQ_PASSPORT + ""},
                    {"簽證", ID_REQ_VISA + ""}};
        } else {
            return new String[][]{{"Passport", ID_REQ_PASSPORT + ""},
                    {"Visa", ID_REQ_VISA + ""},};
        }
    }

    /**
     * Builds the choice dialog once and reuses it afterwards, so the item listeners are attached
     * only on the first call.
     */
    private void showDialog() {
        if (dialog != null) {
            dialog.show();
            return;
        }
        View viewDialog = View.inflate(this, R.layout.layout_choose_dialog,
                null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                android.R.style.Theme_Material_Light_Dialog);
        builder.setCustomTitle(null).setNegativeButton("", null)
                .setPositiveButton("", null);
        dialog = builder.setView(viewDialog).create();
        setItemListener(viewDialog, dialog);
        dialog.show();
    }

    /**
     * Tapping the first item selects passport and the second selects visa. Each sets nMainID,
     * calls gotoIntent and then dismisses the dialog.
     */
    private void setItemListener(View vDialog, final AlertDialog mDialog) {
        View tv01 = vDialog.findViewById(R.id.tv_item_0);

        tv01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nMainID = ID_REQ_PASSPORT;
                gotoIntent();
                mDialog.dismiss();
            }
        });
        View tv02 = vDialog.findViewById(R.id.tv_item_1);

        tv02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nMainID = ID_REQ_VISA;
                gotoIntent();
                mDialog.dismiss();
            }
        });
    }

    private void gotoIntent() {

    }

    /**
     * Sets up the screen: the blue title bar, the save action and hiding the search entry. It then
     * queues the form build and creates the database helper.
     */
    @Override
    protected void initMvp() {
        setContentView(R.layout.activity_common_layout);

        TextView tv = (TextView) findViewById(R.id.tv_title);
        // Colours the title's parent view so that the whole title bar, not just the text, uses
        // STATUS_BLUE.
        View ll = (View) tv.getParent();
        ll.setBackgroundColor(STATUS_BLUE);
        tv.setText("境外人员登记");

        TextView tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText("保存");
        tvRight.setVisibility(View.VISIBLE);

        tvRight.setOnClickListener(v -> {
            saveJwPersonInfo();
        });

        findViewById(R.id.tv_search).setVisibility(View.GONE);

        // Only queues a message. The form itself is built later in upHandler, after m_gridView and
        // db below are assigned.
        initSqgb();

        m_gridView = (InputContainer) findViewById(R.id.InputContainer);

        db = new DBHelper(this);

        recoResultReceiver = new RecoResultBroadcast();
        registerResultBroadcast();

        addSy();
    }

    // 水印：账号、警员姓名、当前时间
    private void addSy() {
        // The timestamp in the watermark has twelve digits, running from year to minute.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
        List<String> sy = new ArrayList<String>();
        SharedPreferences sharedPreferences = getSharedPreferences("policeInfo", Activity.MODE_PRIVATE);
        sy.add(sharedPreferences.getString("user_account", null));
        sy.add(sharedPreferences.getString("jyxm", null));
        sy.add(formatter.format(new Date()));
        LinearLayout ll = (LinearLayout) findViewById(R.id.syLayout);
        ll.setBackground(new WaterMarkBg(this, sy, -30, 13));
    }

    /**
     * Entry point of the save button. It validates the form and then starts the upload thread.
     */
    private void saveJwPersonInfo() {

        // Returns without saving when Validate.isFastClick reports true.
        if (Validate.isFastClick()) {
            return;
        }

        if (checkAll()) {
            // The loading dialog opens here and is closed only in addHandler, which AddLkHandler
            // messages on every path.
            createLoadingDialog(false);
            new Thread(new AddLkHandler()).start();

        }

    }

    /**
     * Matches the status bar to the blue title bar set in initMvp.
     */
    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }
}
