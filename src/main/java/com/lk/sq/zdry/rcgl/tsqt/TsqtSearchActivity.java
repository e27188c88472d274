/*
 * Search form for people under daily management, which queries a server and hands the results to
 * TsqtListActivity. The form has three text inputs (ID number, name, mobile) and two spinners,
 * whose labels and codes getSZ splits from "code=label" resource entries. On tapping search, the
 * input is checked and a worker thread posts the fields as form parameters, then parses the reply
 * as an Info.Msg message. The worker sends one Message on every path to QxjPersonHandler, which
 * closes the loading dialog and then either opens the list screen or shows an error toast. The
 * click listener stores the input items and ID number in fields, and the worker thread then reads
 * them from there.
 */
package com.lk.sq.zdry.rcgl.tsqt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemButton;
import com.lk.ui.input.InputItemSpinner;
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
import org.json.JSONArray;

public class TsqtSearchActivity extends TopBarActivity {

    private List<InputItemBase> dataList;
    InputContainer m_gridView = null;
    Button m_btnSave = null;
    private InputItemSpinner lcyy_adpterBase;
    private InputItemSpinner ryzt_adpterBase;
    private InputItemText sfz_adpterBase;
    private InputItemText xm_adpterBase;
    private InputItemText sjhm_adpterBase;
    InputItemText sfzText;
    InputItemText xmText;
    InputItemText sjhmText;
    /**
     * Codes parallel to the label arrays lcyy_ and ryzt_: the spinner shows labels, and the
     * selected index picks the code at the same position here.
     */
    private String[]lcyy_xb;
    private String[]ryzt_xb;
    private String[]lcyy_;
    private String[]ryzt_;
    private String lcyy;
    private String ryzt;
    private String sfzh;
    private String sfzhyz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateActivity(R.layout.activity_search, savedInstanceState,
                "重点人员日常管理查询", R.drawable.control_back);
        setLeftBtnListener(new TopBarActivity.OnClickBack());
        setRightBtnListener(new Xhdk());

        m_gridView = (InputContainer) findViewById(R.id.InputContainer);
        initData();
    }

    class Xhdk implements View.OnClickListener{
        @Override
        public void onClick(View v) {
        }
    }

    private void initData() {
        if (m_gridView != null) {
            List<InputItemBase> stringList = new ArrayList<InputItemBase>();

            View.OnClickListener searchListener = new OnClickSearchListener();

            sfzText = new InputItemText("身份证号","");
            stringList.add(sfzText);
            xmText = new InputItemText("姓名","");
            stringList.add(xmText);
            sjhmText = new InputItemText("手机号码","");
            stringList.add(sjhmText);
            // The order of items matters, because OnClickSearchListener reads them back by
            // position 0 to 4 and casts each to a fixed type.
            stringList.add(new InputItemSpinner("流出原因", getSZ(getResources().getStringArray(R.array.zdry_qxj_lcyy), "lcyy")));//流出原因
            stringList.add(new InputItemSpinner("人员状态", getSZ(getResources().getStringArray(R.array.zdry_qxj_ryzt), "ryzt")));//人员状态

            InputItemButton btnsearch = new InputItemButton(this.getString(R.string.search));
            btnsearch.setLeftBtnListener(searchListener);
            stringList.add(btnsearch);

            m_gridView.AppendData(stringList);
        }
    }
    /**
     * Splits each "code=label" entry at "=" into two parallel arrays chosen by bz; for example the
     * entry "k=v" stores code "k" and returns label "v" at the same index. A null or empty input,
     * or a bz other than "lcyy" or "ryzt", returns null.
     */
    public String[]getSZ(String[] str,String bz){
        if(str!=null&&str.length>0){
            if(bz.equals("lcyy")){
                lcyy_xb=new String[str.length];
                lcyy_=new String[str.length];
                for(int i=0;i<str.length;i++){
                    String strArr[]=str[i].split("=");
                    if(strArr!=null&&strArr.length>0){
                        lcyy_xb[i]=strArr[0];
                        lcyy_[i]=strArr[1];
                    }
                }
                return lcyy_;
            }else if(bz.equals("ryzt")){
                ryzt_xb=new String[str.length];
                ryzt_=new String[str.length];
                for(int i=0;i<str.length;i++){
                    String strArr[]=str[i].split("=");
                    if(strArr!=null&&strArr.length>0){
                        ryzt_xb[i]=strArr[0];
                        ryzt_[i]=strArr[1];
                    }
                }
                return ryzt_;
            }
        }
        return null;
    }
    class OnClickScanCardListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
        }
    }
    class OnClickSearchListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Skips the tap when Validate.isFastClick reports true, which prevents a second query
            // thread from starting on a double tap.
            if (Validate.isFastClick())
                return;
            dataList = m_gridView.GetData();
                sfz_adpterBase = (InputItemText) dataList.get(0);
                xm_adpterBase = (InputItemText) dataList.get(1);
                sjhm_adpterBase = (InputItemText) dataList.get(2);
                lcyy_adpterBase = (InputItemSpinner) dataList.get(3);
                ryzt_adpterBase = (InputItemSpinner) dataList.get(4);
                    sfzh = sfz_adpterBase.GetStringResult();
                    // At least one of ID number, name or mobile must be filled in; the spinner
                    // choices alone are not enough to search.
                    if (sfzh.equals("") && xm_adpterBase.GetStringResult().equals("") && sjhm_adpterBase.GetStringResult().equals("")) {
                        Toast.makeText(TsqtSearchActivity.this, "身份证号或姓名至少输入一项", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (sfzh != null && sfzh.length() > 0) {
                        // A non-empty result is taken as the error message and shown, and the
                        // search stops.
                        sfzhyz = SfzVerification.IDCardValidate(sfzh);
                        if (!sfzhyz.equals("")) {
                            Toast.makeText(TsqtSearchActivity.this, sfzhyz, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // The loading dialog opened here is closed in QxjPersonHandler, which the
                    // worker calls on every outcome.
                    ShowLoading(TsqtSearchActivity.this, "正在查询...");
                    Thread kpThread = new Thread(new getQxjPerson());
                    kpThread.start();
        }
    }
    /**
     * Built as a field with the no-argument constructor during activity construction, so it is
     * bound to the main thread's looper and handleMessage can touch the UI.
     */
    Handler QxjPersonHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            CloseLoading();
            boolean result = msg.getData().getBoolean("result");
            try {
                if (result) {
                    String jsonStr = msg.getData().getString("jsons");
                    // If this JSON is not valid, control goes to the catch below, which shows a
                    // generic failure toast.
                    JSONArray arr = new JSONArray(jsonStr);
                    Intent i = new Intent();
                    i.putExtra("num", "共" + arr.length() + "条");
                    // The two arrays must stay the same length and order: TsqtListActivity uses
                    // header i with key i, for example "姓名" with "XM".
                    i.putExtra("showField", new String[]{"姓名", "身份证", "手机号码","开始日期","返回日期","流出原因","流入地区划" });
                    i.putExtra("getName", new String[]{"XM", "SFZH", "SJHM","KSRQ","FHRQ","LCYY","LRDQH"});
                    i.putExtra("jsons", jsonStr);
                    i.setClass(TsqtSearchActivity.this,
                            TsqtListActivity.class);
                    TsqtSearchActivity.this.startActivity(i);
                } else {
                    Toast.makeText(TsqtSearchActivity.this,
                            msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(TsqtSearchActivity.this,
                        "查询信息失败，请核对查询条件", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };
/**
 * Runs on a background thread so the blocking network call stays off the UI thread; it reads the
 * input items and sfzh that the click listener stored.
 */
class getQxjPerson implements Runnable {
    @Override
    public void run() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The spinner result is parsed as an index into the code arrays filled by getSZ.
        int lcyyIndex=Integer.parseInt(lcyy_adpterBase.GetStringResult());
        int ryztIndex=Integer.parseInt(ryzt_adpterBase.GetStringResult());
        lcyy=lcyy_xb[lcyyIndex];
        ryzt=ryzt_xb[ryztIndex];
        // A code of "000" is sent as an empty string, meaning no filter on that field.
        if(ryzt.equals("000")){
            params.add(new BasicNameValuePair("QXXRYZT",""));
        }else{
            params.add(new BasicNameValuePair("QXXRYZT", ryzt));
        }
        if(lcyy.equals("000")){
            params.add(new BasicNameValuePair("LCYY", ""));
        }else{
            params.add(new BasicNameValuePair("LCYY", lcyy));
        }
        params.add(new BasicNameValuePair("SFZH", sfzh));
        params.add(new BasicNameValuePair("XM", xm_adpterBase.GetStringResult()));
        params.add(new BasicNameValuePair("SJHM", sjhm_adpterBase.GetStringResult()));
        // The timeout is set as a static value (30000 ms) just before the call, so it also affects
        // any other OptRequest caller that runs afterwards.
        OptRequest.timeout=30000;
        byte[] response = OptRequest.doPost(GetResource.getResource("servicesURL") + "/qxj/getBaseList.action",params,TsqtSearchActivity.this);
        Message message = new Message();
        Bundle bundle = new Bundle();
        // Each of the three outcomes (parsed reply, parse failure, or null or empty response)
        // posts a Message, so the loading dialog always gets closed.
        if (response != null && response.length > 0) {
            Info.Msg msg;
            try {
                msg = Info.Msg.parseFrom(response);
                String jsons = msg.getJsons();
                bundle.putBoolean("result", true);
                bundle.putString("jsons", jsons);
                message.setData(bundle);
                QxjPersonHandler.sendMessage(message);
            } catch (Exception e){
                bundle.putBoolean("result", false);
                bundle.putString("msg", "查询信息失败");
                message.setData(bundle);
                QxjPersonHandler.sendMessage(message);
            }

        } else {
            bundle.putBoolean("result", false);
            bundle.putString("msg", "网络连接异常，请检查网络");
            message.setData(bundle);
            QxjPersonHandler.sendMessage(message);
        }
    }
}
}
