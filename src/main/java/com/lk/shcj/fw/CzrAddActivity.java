/*
 * Collects a tenant's ID number, lease start date and phone number for one house, posts them
 * together with the house fields and the operator details saved in preferences, then opens the
 * list of that house's tenants. onCreate builds three input rows and copies the house fields from
 * the "jsons" intent extra into instance fields. Save checks the rows on the UI thread and starts
 * addCzrThread, which posts the record and passes the outcome to addHandler. On success addHandler
 * starts getCzrxx, whose result goes to czrHandler. czrHandler opens FwCzrListhActivity. The
 * worker threads and handlers share the house fields and the input rows through the activity's
 * fields.
 */
package com.lk.shcj.fw;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemBtnText;
import com.lk.ui.input.InputItemDatePicker;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.SfzVerification;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import info.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class CzrAddActivity extends TopBarActivity  {
    public static final int MESSAGE_VALID_NFCBUTTON = 16;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,"承租人登记", R.drawable.control_back,"保存");
        setLeftBtnListener(new OnClickBack());
        setRightBtnListener(new OnClickSaveListener());
        // m_gridView must be assigned before initData runs, because initData returns early when it
        // is null and the form would stay empty.
        m_gridView = (InputContainer) this.findViewById(R.id.InputContainer);
        initData();

        jsons = this.getIntent().getStringExtra("jsons");
        try {
            // Each getString throws JSONException when its key is absent, so parsing stops at the
            // first missing key. Fields read before that key keep their values, and the rest stay
            // null and are posted as null. An empty object "{}" skips every read.
            JSONObject object = new JSONObject(jsons);
            if(object.length()>0){
                fwbh = object.getString("FWBH");
                szdxz = object.getString("SZDXZ");
                fwlb = object.getString("FWLBDM");
                fwxz = object.getString("FWXZ");
                fwyt = object.getString("FWYT");
                fwsyxs = object.getString("SYXS");
                fwmj = object.getString("FWMJ");
                fzsfzh = object.getString("GMSFHM");
                fzxm = object.getString("XM");
                zzbh = object.getString("ZZBH");
                czdw = object.getString("CZDW");
                czr = object.getString("CZR");
                sszrq = object.getString("SSZRQ");
                sssq = object.getString("SSSQ");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        addSy();
    }

    private void addSy(){
        //添加水印
        SimpleDateFormat f=new SimpleDateFormat("yyyyMMddHHmm");
        List<String> watertext = new ArrayList<String>();
        SharedPreferences sp = this.getSharedPreferences("fzxx", Context.MODE_PRIVATE);
        watertext.add(sp.getString("fzsfz",null));
        watertext.add(sp.getString("fzxm",null));
        watertext.add(f.format(new Date()));
        LinearLayout ll = (LinearLayout) this.findViewById(R.id.syLayout);
        WaterMarkBg m = new WaterMarkBg(this,watertext,-30,13);
        ll.setBackground(m);
    }

    /**
     * The rows are appended in a fixed order: index 0 is the ID number, 1 is the lease start date
     * and 2 is the phone. The save listener and addCzrThread read them back by these indices.
     */
    InputContainer m_gridView = null;
    private List<InputItemBase> dataList;
    private InputItemText lxdh_adpterBase;
    private InputItemDatePicker qzrq_adpterBase;
    /**
     * Parallel arrays filled by getSZ: entry i of yfzgx_xb is the key and entry i of yfzgx_ is the
     * value of the same "key=value" item.
     */
    private String[] yfzgx_xb;
    private String[] yfzgx_;
    private String jsons;
    /**
     * These house fields come from the intent and are sent unchanged in the add request. fwbh also
     * keys the tenant list query.
     */
    private String fwbh;
    private String szdxz;
    private String fwlb;
    private String fwxz;
    private String fwyt;
    private String fwsyxs;
    private String fwmj;
    private String fzsfzh;
    private String fzxm;
    private String zzbh;
    private String czr;
    private String czdw;
    private String sssq;
    private String sszrq;
    InputItemText lxdhText;
    InputItemBtnText sfzText;

    private void initData() {
        if (m_gridView == null) return;
        // The czr_person array supplies the three row labels in row order, so it needs at least
        // three entries.
        String[] strings = getResources().getStringArray(R.array.czr_person);
        List<InputItemBase> data = new ArrayList<InputItemBase>();
        OnClickScanCardListener onClickScanCardListener = new OnClickScanCardListener();
        sfzText=new InputItemBtnText(strings[0], "", true);
        sfzText.setBtnListener(onClickScanCardListener);
        data.add(sfzText);
        data.add(new InputItemDatePicker(strings[1], "",true));
        lxdhText= new InputItemText(strings[2], "",true);
        data.add(lxdhText);
        // This listener, set after the scan listener, appends "X" to the current ID text read from
        // row 0. For example, "123" becomes "123X".
        sfzText.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputItemBase base = m_gridView.GetData().get(0);//身份证号
                sfzText.SetValue(base.GetStringResult()+"X");
            }
        });
        m_gridView.AppendData(data);
        dataList = m_gridView.GetData();
        // These casts depend on the order in which the rows were added above.
        qzrq_adpterBase = (InputItemDatePicker) dataList.get(1);
        lxdh_adpterBase = (InputItemText)dataList.get(2);
        lxdh_adpterBase.SetHint("必填");
    }

    /**
     * Splits each "key=value" item of yfzgx into the two fields and returns the values, but only
     * when type is "yfzgx". Any other type, or a null or empty array, returns null. For example,
     * {"A=x","B=y"} gives keys {"A","B"} and returns {"x","y"}.
     */
    public String[] getSZ(String[] yfzgx,String type){
        if(yfzgx!=null && yfzgx.length>0){
            if(type.equals("yfzgx")){
                yfzgx_xb = new String[yfzgx.length];
                yfzgx_ = new String[yfzgx.length];
                for(int i=0;i<yfzgx.length;i++){
                    String[] kv = yfzgx[i].split("=");
                    if(kv!=null && kv.length>0){
                        yfzgx_xb[i] = kv[0];
                        yfzgx_[i] = kv[1];
                    }
                }
                return yfzgx_;
            }

        }
        return null;
    }
    class OnClickSearchListener implements View.OnClickListener {
        /* (non-Javadoc)
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    class OnClickSaveListener implements View.OnClickListener {
        /* (non-Javadoc)
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
        @Override
        public void onClick(View v) {
            // Taps that Validate.isFastClick flags return here before any request is started.
            if (Validate.isFastClick()) {
                return;
            }
            dataList = m_gridView.GetData();
            InputItemBase base = dataList.get(0);//身份证号
            qzrq_adpterBase = (InputItemDatePicker) dataList.get(1);
            lxdh_adpterBase = (InputItemText)dataList.get(2);
            // The code treats an empty string from IDCardValidate as a valid number and otherwise
            // shows the returned text as the error.
            String result = SfzVerification.IDCardValidate(base.GetStringResult());
            String sfz = base.GetStringResult();
            String qzrq = qzrq_adpterBase.GetStringResult();
            String lxdh = lxdh_adpterBase.GetStringResult();
            // The completeness check comes first, so an empty row shows "请填完整数据" even when the ID
            // text is also invalid.
            if ((sfz.length() > 0) && (qzrq.length() > 0) && (lxdh.length() > 0)) {
                if (result.equals("")) {
                    ShowLoading(CzrAddActivity.this, "正在添加数据...");
                    Thread thread = new Thread(new addCzrThread());
                    thread.start();
                } else {
                    IToast.toast(result);
                }
            } else {
                IToast.toast("请填完整数据");
            }
        }
    }

    class OnClickScanCardListener implements View.OnClickListener {
        /* (non-Javadoc)
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
        @Override
        public void onClick(View v) {


        }

    }

    class addCzrThread implements Runnable {
        @Override
        public void run() {
            List params = new ArrayList<>();
            SharedPreferences sp = CzrAddActivity.this.getSharedPreferences("fzxx", Context.MODE_PRIVATE);
            dataList = m_gridView.GetData();
            InputItemBase gmsfhm =  dataList.get(0);//身份证号
            qzrq_adpterBase = (InputItemDatePicker) dataList.get(1);
            lxdh_adpterBase = (InputItemText)dataList.get(2);
            params.add(new BasicNameValuePair("GMSFHM", gmsfhm.GetStringResult()));
            params.add(new BasicNameValuePair("LXDH", lxdh_adpterBase.GetStringResult()));
            params.add(new BasicNameValuePair("QZRQ", qzrq_adpterBase.GetStringResult()));
            params.add(new BasicNameValuePair("FWBH", fwbh));
            params.add(new BasicNameValuePair("SZDXZ", szdxz));
            params.add(new BasicNameValuePair("FWLB", fwlb));
            params.add(new BasicNameValuePair("FWXZ", fwxz));
            params.add(new BasicNameValuePair("FWYT", fwyt));
            params.add(new BasicNameValuePair("FWSYXS", fwsyxs));
            params.add(new BasicNameValuePair("FWMJ", fwmj));
            params.add(new BasicNameValuePair("FZGMSFHM", fzsfzh));
            params.add(new BasicNameValuePair("FZXM", fzxm));
            params.add(new BasicNameValuePair("ZZBH", zzbh));
            params.add(new BasicNameValuePair("CZR", czr));
            params.add(new BasicNameValuePair("CZDW", czdw));
            params.add(new BasicNameValuePair("DJDW", sszrq));
            params.add(new BasicNameValuePair("SSSQ", sssq));
            // Operator name, ID and unit are read from the "fzxx" preferences. Keys that were
            // never saved are posted with null values.
            params.add(new BasicNameValuePair("jyxm", sp.getString("jyxm",null)));
            params.add(new BasicNameValuePair("jysfz", sp.getString("jysfz",null)));
            params.add(new BasicNameValuePair("jydw", sp.getString("jydw",null)));
            byte[] results = OptRequest.doPost(GetResource.getResource("servicesURL") + "/fwczr/shcjaddCzr.action", params, CzrAddActivity.this);
            Message message = new Message();
            Bundle bundle = new Bundle();
            // All three failure paths reach addHandler as failure. A null response puts no "jsons"
            // key, a protobuf parse error puts "", and addHandler's empty check catches both.
            if (results != null) {
                try {
                    Info.Msg msg = Info.Msg.parseFrom(results);
                    boolean rMsg = msg.getMessage();
                    if (rMsg == true) {
                        bundle.putBoolean("result", true);
                        bundle.putString("jsons", msg.getJsons());
                        message.setData(bundle);
                        addHandler.sendMessage(message);
                    } else {
                        bundle.putBoolean("result", false);
                        bundle.putString("jsons", msg.getJsons());
                        message.setData(bundle);
                        addHandler.sendMessage(message);
                    }
                } catch (InvalidProtocolBufferException e) {
                    bundle.putString("jsons", "");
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
     * Created without a Looper while the activity is constructed, so messages are handled on the
     * main thread. That lets the handler close the loading view and show toasts.
     */
    Handler addHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closing the loading view first means it goes away on every outcome, including the
            // early return and a JSON parse error.
            CloseLoading();
            Boolean isOK = msg.getData().getBoolean("result");
            String jsons = msg.getData().getString("jsons");
            // An empty or absent reply counts as failure even if the result flag was true.
            if (jsons == null || jsons.equals("")) {
                IToast.toast("添加失败，请重试！");
                return;
            }
            try {
                JSONObject object = new JSONObject(jsons);
                // A missing bdjg key reads as an empty string, so no bdjg dialog is shown for
                // it.
                String bdjg = object.optString("bdjg");
                // On success the bdjg dialog, when present, is shown and the tenant list query
                // starts right away, with a new loading view.
                if (isOK) {
                    if (!bdjg.equals("")) {
                        DialogBox(CzrAddActivity.this,bdjg);
                    }
                    ShowLoading(CzrAddActivity.this,"正在查询数据");
                    Thread thread = new Thread(new getCzrxx());
                    thread.start();
                } else {
                    if (!bdjg.equals("")) {
                        DialogBox(CzrAddActivity.this,bdjg);
                    }
                    IToast.toast("添加失败，请重试！");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    class getCzrxx implements Runnable {

        @Override
        public void run() {
            // The list query sends only the house number taken from the intent in onCreate.
            List params = new ArrayList<>();
            params.add(new BasicNameValuePair("FWBH",fwbh));
            byte[] results = OptRequest.doPost(GetResource.getResource("servicesURL") + "/fwczr/getBaseList.action", params, CzrAddActivity.this);
            Message message = new Message();
            Bundle bundle = new Bundle();
            // An empty byte array is treated like a null response.
            if (results != null && results.length > 0) {
                try {
                    Info.Msg msg = Info.Msg.parseFrom(results);
                    String jsons = msg.getJsons();
                    bundle.putBoolean("result",true);
                    bundle.putString("jsons",jsons);
                    message.setData(bundle);
                    czrHandler.sendMessage(message);
                } catch (Exception e) {
                    bundle.putBoolean("result", false);
                    bundle.putString("msg", "查询信息失败");
                    message.setData(bundle);
                    czrHandler.sendMessage(message);
                }
            } else {
                bundle.putBoolean("result", false);
                bundle.putString("msg", "网路连接异常，请检查网络");
                message.setData(bundle);
                czrHandler.sendMessage(message);
            }
        }

    }

    Handler czrHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CloseLoading();
            Boolean isOK = msg.getData().getBoolean("result");
            if (isOK) {
                String jsons = msg.getData().getString("jsons");
                try {
                    // A reply that is not a JSON array ends in the catch below, leaving the user
                    // on this screen with no message.
                    JSONArray array = new JSONArray(jsons);
                    Intent i = new Intent();
                    // The count label is built from the array length. For example, three tenants
                    // give "共3条".
                    i.putExtra("num", "共" + array.length() + "条");
                    // showField and getName are parallel: the list shows label i for the value
                    // under key i, such as "姓名" for XM.
                    i.putExtra("showField", new String[]{"姓名", "性别", "起租日期", "身份证"});
                    i.putExtra("getName", new String[]{"XM", "XB", "QZRQ", "GMSFHM"});
                    i.putExtra("jsons", jsons);
                    // This forwards the house JSON the activity received in onCreate, not the
                    // tenant list string in the local jsons.
                    i.putExtra("jsons_fwxx",CzrAddActivity.this.jsons);
                    i.putExtra("szdxz",szdxz);
                    i.setClass(CzrAddActivity.this, FwCzrListhActivity.class);
                    startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Both network and parse failures from getCzrxx end in this single generic
                // message.
                IToast.toast("网络异常，请重试！");
            }
        }
    };

}
