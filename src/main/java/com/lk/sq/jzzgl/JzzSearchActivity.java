/*
 * Builds a 居住证 search form with an ID number field and an append-X button, a name field and three
 * spinners (sex, validity type, status), and watermarks the screen. On search, initkj copies all
 * five inputs into fields by position, SfzVerification checks the ID number, and getPsrsonJzz
 * posts the query on a worker thread. Each spinner is filled from a "code=label" resource array
 * that getSZ splits into parallel code and label fields. The worker parses the spinner's string
 * result as an index to pick the code and leaves out any filter whose code is "000". zsjzzHandler
 * receives the reply on the main thread and opens JzzListhActivity with columns 姓名, 身份证号码 and
 * 办理状态, or toasts.
 */
package com.lk.sq.jzzgl;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lk.R;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemBtnText;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.SfzVerification;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import edition.lkapp.common.presenter.LoginPresenter;
import edition.lkapp.common.view.BaseActivity;

import info.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Jzz查询
 */
public class JzzSearchActivity extends BaseActivity{
    
    /**
     * Input container looked up in initMvp before initData, which returns early when it is null.
     */
    InputContainer m_gridView = null;
    private List<InputItemBase> dataList;
    /**
     * Snapshot of the inputs written by initkj on the main thread and read by the worker thread
     * afterwards.
     */
    private String sfzh,xm,xb,yxqlx,blzt;
    /**
     * Three code/label pairs from getSZ; in each pair the *_xb array holds codes and the other
     * holds labels at the same index.
     */
    private String[]  xb_xb,xb_,yxqlx_xb,yxqlx_,blzt_xb,blzt_;
    private InputItemBtnText sfzText;
    
    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }
    /**
     * 初始化函数必须调用
     */
    @Override
    protected void initMvp() {
        // The layout is set first so the findViewById calls that follow can find the views.
        setContentView(R.layout.activity_common_layout);
        //标题
        TextView mBackTV = (TextView)this.findViewById(R.id.tv_title);
        ((View)mBackTV.getParent()).setBackgroundColor(STATUS_BLUE);
        mBackTV.setText("居住证办理");

        TextView mRightTv = (TextView)this.findViewById(R.id.tv_right);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("+新增");
        // The "+新增" header text opens the add screen.
        mRightTv.setOnClickListener(new OnClickAppendListener());
        //查询按钮
        View mSearchTv  =this.findViewById(R.id.tv_search);
        mSearchTv.setOnClickListener(new OnClickSearchListener());

        //页面中间的框
        m_gridView = (InputContainer) findViewById(R.id.InputContainer);
        // initData must follow the container lookup, and its append order fixes the positions
        // initkj reads.
        initData();
        addSy();

    }

    /**
     * @Description:加水印
     */
    private void addSy() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        List<String> text=new ArrayList<String>();
        SharedPreferences sp = getSharedPreferences("policeInfo", MODE_PRIVATE);
        String user_account = sp.getString("user_account", null);
        String xm = sp.getString("jyxm", null);
        text.add(user_account);
        text.add(xm);
        String date=sdf.format(new Date());
        text.add(date);
        LinearLayout sy=(LinearLayout)findViewById(R.id.syLayout);
        sy.setBackground(new WaterMarkBg(this,text,-30,13));
    }

    /**
     * 增加输入框
     */
    private void  initData(){
        if( m_gridView == null ) return;
        // This local list shadows the field, which is refreshed from the container at the end.
        List<InputItemBase> dataList = new ArrayList<InputItemBase>();
        sfzText=new InputItemBtnText("身份证号","");
        dataList.add(sfzText);

        sfzText.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current text is read from container item 0 and "X" is appended, so "12345"
                // becomes "12345X"; each press appends another X.
                InputItemBase item=JzzSearchActivity.this.m_gridView.GetData().get(0);
                sfzText.SetValue(item.GetStringResult()+"X");
            }
        });
        dataList.add(new InputItemText("姓名","", false));

        // Spinners show labels, while codes stay in xb_xb, yxqlx_xb and blzt_xb for the worker to
        // look up.
        dataList.add(new InputItemSpinner("性别",getSZ(getResources().getStringArray(R.array.sex_category), "xb"),false));
        dataList.add(new InputItemSpinner("有效期类型",getSZ(getResources().getStringArray(R.array.jzz_yxqlx_cx), "yxqlx"), false));
        dataList.add(new InputItemSpinner("办理状态",getSZ(getResources().getStringArray(R.array.jzz_blzt), "blzt"), false));

        m_gridView.AppendData(dataList);
        this.dataList=m_gridView.GetData();
    }
    /**
     * Reads items by fixed positions 0 to 4, matching initData's order, and must run before the
     * worker starts because the worker reads these fields.
     */
    public void initkj(){
        dataList = m_gridView.GetData();
        InputItemBase sfzText = dataList.get(0);
        InputItemBase xmText = dataList.get(1);
        InputItemSpinner xbtext = (InputItemSpinner) dataList.get(2);
        InputItemSpinner yxqlx_text = (InputItemSpinner) dataList.get(3);
        InputItemSpinner blzt_text= (InputItemSpinner) dataList.get(4);
        sfzh = sfzText.GetStringResult();
        xm=xmText.GetStringResult();
        xb=xbtext.GetStringResult();
        yxqlx=yxqlx_text.GetStringResult();
        blzt=blzt_text.GetStringResult();
    }
    /*
     * 拆分字符串
     */
    public String[] getSZ(String[] sz,String boj){
        // Returns null for an empty array or an unknown key; each branch fills its own pair and
        // returns the label array.
        if(sz!=null&&sz.length>0){
            if(boj.equals("xb")){
                xb_xb = new String[sz.length];
                xb_ = new String[sz.length];
                for(int i = 0 ; i < sz.length ; i++){
                    // An entry "A=B" stores code "A" and label "B" at the same index.
                    String jg [] = sz[i].split("=");
                    if(jg!=null&&jg.length>0){
                        xb_xb[i] = jg[0];
                        xb_[i] = jg[1];
                    }
                }
                return xb_;
            }else if(boj.equals("yxqlx")){
                yxqlx_xb =new String[sz.length];
                yxqlx_=new String[sz.length];
                for(int i = 0 ; i < sz.length ; i++){
                    String[] jg=sz[i].split("=");
                    if(jg!=null&&jg.length>0){
                        yxqlx_xb[i]=jg[0];
                        yxqlx_[i]=jg[1];
                    }
                }
                return yxqlx_;
            }else if(boj.equals("blzt")){
                blzt_xb =new String[sz.length];
                blzt_ =new String[sz.length];
                for(int i = 0 ; i < sz.length ; i++){
                    String[] jg = sz[i].split("=");
                    if(jg!=null&&jg.length>0){
                        blzt_xb[i] =jg[0];
                        blzt_[i] =jg[1];
                    }
                }
                return blzt_;
            }
        }
        return null;
    }

    //新增页面跳转
    class OnClickAppendListener implements View.OnClickListener
    {
        @Override
        public void onClick(View arg0) {
            if(Validate.isFastClick())return;
            Intent intent = new Intent();
            intent.setClass(JzzSearchActivity.this, PersonRetirerActivity.class);
            startActivity(intent);
        }
    }

    /**
     * A no-argument Handler created with the activity, so replies are handled on the main thread.
     */
    Handler zsjzzHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            // Called first for every reply, whatever the outcome.
            closeLoadingDialog();
            // A false result, whether from the server flag, a parse error or no reply, shows the
            // same no-data toast, and the "msg" text is not shown.
            if(msg.getData().getBoolean("result")){
                String jsons = msg.getData().getString("jsons");
                JSONArray ary;
                try {
                    ary = new JSONArray(jsons);
                    Intent intent = new Intent();
                    intent.putExtra("num", "共"+ary.length()+"条");
                    intent.putExtra("showField",new String[]{"姓名","身份证号码","办理状态"});
                    // BLZTMC is not read from the reply; JzzListhActivity adds it from BLZT before
                    // building rows.
                    intent.putExtra("getName", new String[]{"XM","SFZH","BLZTMC"});
                    intent.putExtra("jsons", jsons);
                    intent.setClass(JzzSearchActivity.this, JzzListhActivity.class);
                    startActivity(intent);
                } catch (JSONException e) {
                    // If jsons is not a JSON array, the error is only logged and no screen opens.
                    e.printStackTrace();
                }
            }else{
                IToast.toast("暂无符合条件的数据");
            }
        }
    };
    class getPsrsonJzz implements Runnable{
        @Override
        public void run() {
            LoginPresenter lp = new LoginPresenter(JzzSearchActivity.this,null);
            // The unit code from the "policeInfo" preferences is sent as CZDW to limit results to
            // that unit.
            String un = lp.getSpString("dwdm", null, JzzSearchActivity.this, "policeInfo");
            List<BasicNameValuePair> nps = new ArrayList<BasicNameValuePair>();
            StringBuffer url =new StringBuffer();

            // Each spinner result is parsed as a position, e.g. "2" picks xb_xb[2], turning a
            // label choice into its code.
            int num_xb = Integer.parseInt(xb);
            int num_yxqlx=Integer.parseInt(yxqlx);
            int num_blzt=Integer.parseInt(blzt);
            String xb_new = xb_xb[num_xb];
            String yxqlx_new=yxqlx_xb[num_yxqlx];
            String blzt_new=blzt_xb[num_blzt];
            // ID number and name are always sent, even when empty.
            nps.add(new BasicNameValuePair("SFZH",sfzh));
            nps.add(new BasicNameValuePair("XM",xm));
            // A code of "000" leaves that filter out of the request, while any other code is sent.
            if(xb_new!=null&&!xb_new.equals("000")){
                nps.add(new BasicNameValuePair("XB",xb_new));
            }
            if(yxqlx_new!=null&&!yxqlx_new.equals("000")){
                nps.add(new BasicNameValuePair("YXQLX",yxqlx_new));
            }
            if(blzt_new!=null&&!blzt_new.equals("000")){
                nps.add(new BasicNameValuePair("BLZT",blzt_new));
            }
            nps.add(new BasicNameValuePair("CZDW",un));

            byte[] rbms = OptRequest.doPost(GetResource.getResource("servicesURL")+"/jzzzt/getJzzsqList.action", nps,JzzSearchActivity.this);
            Message m = new Message();
            Bundle b = new Bundle();
            // A null or zero-length reply is reported as a network error.
            if(null != rbms && rbms.length > 0){
                Info.Msg msg;
                try {
                    msg = Info.Msg.parseFrom(rbms);
                    String jsons=msg.getJsons();
                    // Success comes from the reply's own message flag, and jsons is forwarded
                    // unchanged.
                    b.putBoolean("result", msg.getMessage());
                    b.putString("jsons", jsons);
                    m.setData(b);
                    zsjzzHandler.sendMessage(m);
                } catch (Exception e) {
                    b.putBoolean("result", false);
                    b.putString("msg", "查询信息失败");
                    m.setData(b);
                    zsjzzHandler.sendMessage(m);
                }
            }else{
                b.putBoolean("result", false);
                b.putString("msg", "网路连接异常，请检查网络");
                m.setData(b);
                zsjzzHandler.sendMessage(m);
            }


        }
    }
    class OnClickSearchListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if(Validate.isFastClick())return;
            initkj();
            // Name or ID number must be filled in; spinner choices alone are not enough.
            if (xm.equals("")&&sfzh.equals("")) {
                IToast.toast("至少输入一条查询条件");
            }else{
                // The worker starts only when the ID check returns true; with a false result
                // nothing happens here.
                if(SfzVerification.isCorrectInput(JzzSearchActivity.this, sfzh, null)){
                    new Thread(new getPsrsonJzz()).start();
                }
            }
        }
    }
}
