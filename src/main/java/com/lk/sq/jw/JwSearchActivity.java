/*
 * Builds a search form for foreign residents and sends the entered criteria to a server, then
 * opens the result list. initData fills the form with seven inputs and a search button; getSZ
 * splits each resource entry of the form code=label into a code array and a label array for the
 * two spinners. A click reads the inputs back by position into fields, checks that at least one
 * text or date field is filled, and starts getPerson on a new thread. That worker posts the
 * criteria together with a unit code from shared preferences and hands the outcome to
 * personHandler. The handler runs on the UI thread, where it either starts JwGlListActivity with
 * the returned JSON or shows a toast.
 */
package com.lk.sq.jw;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import org.json.JSONArray;
import org.json.JSONException;

public class JwSearchActivity extends TopBarActivity {

    /**
     * 输入面板的控件容器.
     */
    InputContainer m_gridView = null;
    //定义各个控件
    private InputItemText wwm_adpterBase;
    private InputItemText wwx_adpterBase;
    private InputItemText zwxm_adpterBase;
    private InputItemSpinner gj_adpterBase;
    private InputItemSpinner zxbs_adpterBase;
    private InputItemDatePicker rjrq_DatePicker;
    private InputItemDatePicker djrq_DatePicker;
    
    private String wwm;
    private String wwx;
    private String zwxm;
    private String rjrq;
    private String djrq;
    private String gj;
    private String zxbs;
    
    /**
     * Filled by getSZ: gj_xb and zxbs_xb hold the code part of each entry, and gj_ and zxbs_ hold
     * the label part at the same index, so a spinner position selects the matching code.
     */
    private String [] gj_xb;
    private String [] zxbs_xb;
    private String [] gj_;
    private String [] zxbs_;
    
    /**
     * Inputs read back from the container on each search click; the positions match the order in
     * which initData added them.
     */
    private List<InputItemBase> dataList;
    /**
     * 按钮
     */

    Button m_btnSave = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateActivity(R.layout.activity_search, savedInstanceState,
                "境外常住口人员查询", R.drawable.control_back);
        this.setLeftBtnListener(new OnClickBack());
        
        m_gridView = (InputContainer)findViewById(R.id.InputContainer);
        
        initData(); //初始化界面
        
    }

    /*初始化输入项内容
     */
    private void initData() {
        if (m_gridView != null) {
            // The insertion order here fixes the indexes 0 to 6 used by OnClickSearchListener, so
            // adding, removing or reordering an item means changing those casts and indexes too.
            List<InputItemBase> stringList = new ArrayList<InputItemBase>();
            View.OnClickListener searchListener = new OnClickSearchListener();
           
            stringList.add(new InputItemText("外文名", ""));
            stringList.add(new InputItemText("外文姓", ""));
            stringList.add(new InputItemText("中文姓名", ""));
            stringList.add(new InputItemDatePicker("入境日期", ""));
            stringList.add(new InputItemDatePicker("登记日期", ""));
            // The spinner shows only the labels; the codes stay in gj_xb for getPerson to look up.
            stringList.add(new InputItemSpinner("国籍",getSZ(this.getResources().getStringArray(R.array.gj_category),"gj"),false,true));
            stringList.add(new InputItemSpinner("注销标识",getSZ(this.getResources().getStringArray(R.array.fwxx_sfzx),"zxbs")));
    
            InputItemButton btnsearch = new InputItemButton(getString(R.string.search));
            btnsearch.setLeftBtnListener(searchListener);
            stringList.add(btnsearch);
            
            m_gridView.AppendData(stringList);
        }
    }

    /**
     * Splits each entry on "=" and fills the code and label arrays chosen by bz, returning the
     * labels. For example, the entry "01=A" at index 0 with bz "gj" gives gj_xb[0]="01" and
     * gj_[0]="A". It returns null when str is null or empty, or when bz is neither "gj" nor
     * "zxbs".
     */
    public String[] getSZ(String[] str,String bz) {
        if(str != null && str.length>0){
            if(bz.equals("gj")){
                gj_xb=new String[str.length];
                gj_=new String[str.length];
                for (int i = 0; i < str.length; i++) {
                    String [] spStr=str[i].split("=");
                    if(spStr !=null && spStr.length>0){
                        gj_xb[i] = spStr[0];
                        gj_[i] = spStr[1];
                    }
                }
                return gj_;
            }
            if(bz.equals("zxbs")){
                zxbs_xb=new String[str.length];
                zxbs_=new String[str.length];
                for (int i = 0; i < str.length; i++) {
                    String [] spStr=str[i].split("=");
                    if(spStr !=null && spStr.length>0){
                        zxbs_xb[i] = spStr[0];
                        zxbs_[i] = spStr[1];
                    }
                }
                return zxbs_;
            }
        }
        return null;
        
    }
    

    /**
     * 扫描
     */
    class OnClickScanCardListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
        }
    }
    /**
     * 点击查询事件
     */
    class OnClickSearchListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!Validate.isFastClick()) {
                dataList = m_gridView.GetData();
                wwm_adpterBase = (InputItemText)dataList.get(0);
                wwx_adpterBase = (InputItemText)dataList.get(1);
                zwxm_adpterBase = (InputItemText)dataList.get(2);
                rjrq_DatePicker = (InputItemDatePicker)dataList.get(3);
                djrq_DatePicker = (InputItemDatePicker)dataList.get(4);
                gj_adpterBase = (InputItemSpinner)dataList.get(5);
                zxbs_adpterBase = (InputItemSpinner)dataList.get(6);
                
                wwm = wwm_adpterBase.GetStringResult();
                wwx = wwx_adpterBase.GetStringResult();
                zwxm = zwxm_adpterBase.GetStringResult();
                zxbs = zxbs_adpterBase.GetStringResult();
                gj = gj_adpterBase.GetStringResult();
                rjrq = rjrq_DatePicker.GetStringResult();
                djrq = djrq_DatePicker.GetStringResult();
                
                // Only the three name fields and the two dates count here; nationality and the
                // cancellation flag are not checked, so a search with only a spinner choice is
                // refused.
                if(wwm.equals("")&&wwx.equals("")&&zwxm.equals("")&&rjrq.equals("")&&djrq.equals("")){
                    Toast.makeText(JwSearchActivity.this, "至少输入一项条件", Toast.LENGTH_SHORT).show();
                }else{
                    ShowLoading(JwSearchActivity.this, "正在查询...");
                    // The request runs off the UI thread; its result comes back through
                    // personHandler, which also closes the loading dialog.
                    Thread personThread = new Thread(new getPerson());
                    personThread.start();
                } 
            }
        }
    }
    
    /**
     * Reads the fields that the click handler set, so it depends on that handler having run first.
     * Every path ends with exactly one message to personHandler, carrying "result" and either
     * "jsons" or "msg".
     */
    class getPerson implements Runnable{
        @Override
        public void run() {
            SharedPreferences spf = getSharedPreferences("policeInfo",Activity.MODE_PRIVATE);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The spinner results are parsed as integers and used as positions into the code
            // arrays that getSZ built, so gj_xb and zxbs_xb must be in the same order as the
            // labels shown.
            int _gj = Integer.parseInt(gj);
            int _zxbs = Integer.parseInt(zxbs);
            params.add(new BasicNameValuePair("YWX",wwx));
            params.add(new BasicNameValuePair("YWM",wwm));
            params.add(new BasicNameValuePair("XM",zwxm));
            params.add(new BasicNameValuePair("DJRQ",djrq));
            params.add(new BasicNameValuePair("RJRQ",rjrq));
            params.add(new BasicNameValuePair("GJDQ",gj_xb[_gj]));
            params.add(new BasicNameValuePair("ZXBS",zxbs_xb[_zxbs]));
            // The unit code comes from the "policeInfo" preferences under "jwsdwdm"; if it is
            // absent, null is sent as the value.
            params.add(new BasicNameValuePair("DJDW",spf.getString("jwsdwdm", null)));
            // 300 * 100 gives 30000; the value is set on the shared static field, so it also
            // applies to other calls that use OptRequest.
            OptRequest.timeout = 300 * 100;
            byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")+"/jwry/getJwRyList.action", params,JwSearchActivity.this);
            Message message = new Message();
            Bundle bundle = new Bundle();
            // A null or empty response is reported as a network failure, while a response that
            // cannot be parsed into Info.Msg is reported as a failed query.
            if(by != null && by.length>0){
                try {
                    Info.Msg msg = Info.Msg.parseFrom(by);       
                    String jsons = msg.getJsons();
                    OptRequest.timeout = 300 * 100;
                    bundle.putBoolean("result", true);
                    bundle.putString("jsons", jsons);
                    message.setData(bundle);
                    personHandler.sendMessage(message);
                } catch (Exception e) {
                    bundle.putBoolean("result", false);
                    bundle.putString("msg", "查询信息失败");
                    message.setData(bundle);
                    personHandler.sendMessage(message);
                }
            }else{
                bundle.putBoolean("result", false);
                bundle.putString("msg", "网路连接异常，请检查网络");
                message.setData(bundle);
                personHandler.sendMessage(message);
            }
        }
        
    }
   
    /**
     * Created during construction on the UI thread, so handleMessage runs there and may touch
     * views, show toasts and start activities.
     */
    Handler personHandler = new Handler() {
        public void handleMessage(Message msg) {
            CloseLoading();
            if(msg.getData().getBoolean("result")){
                try {
                    String jsonStr = msg.getData().getString("jsons");
                    // The returned string must be a JSON array; if it is not, the JSONException is
                    // shown to the user as "no matching records".
                    JSONArray arr = new JSONArray(jsonStr);
                    Intent in = new Intent();
                    // Top-bar text for the list screen built from the array length, e.g. 12
                    // records give "共12条".
                    in.putExtra("num", "共"+arr.length()+"条");
                    // Headers and keys are parallel arrays: JwGlListActivity fills column i of
                    // each row from key getName[i], so both arrays need the same length and order.
                    in.putExtra("showField", new String[]{"外文姓","外文名","姓名","性别"});
                    in.putExtra("getName", new String[]{"YWX","YWM","XM","XB"});
                    in.putExtra("jsons", jsonStr);
                    in.setClass(JwSearchActivity.this, JwGlListActivity.class);
                    startActivity(in);
                } catch (JSONException e) {
                    Toast.makeText(JwSearchActivity.this, "没有符合条件的记录，请重新查询！", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(JwSearchActivity.this, msg.getData().getString("msg"),Toast.LENGTH_SHORT).show();
            }
        };
    };
}
