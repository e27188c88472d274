/*
 * Collects an ID number and a name from two input rows, checks them, and builds a SQL where
 * clause. A background thread then hands that clause, with table and field settings, to
 * BaseSqlListActivity for listing. initMvp builds the form and the watermark. The search button's
 * listener copies both rows into sfzh and xm, which the Runnable then reads. The rows are read by
 * position, so the ID row must stay at index 0 and the name row at index 1.
 */
package com.lk.sq.search.cyry;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lk.R;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemBtnText;
import com.lk.util.SfzVerification;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import edition.lkapp.common.presenter.LoginPresenter;
import edition.lkapp.common.view.BaseActivity;
import edition.lkapp.common.view.BaseSqlListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CyrySearchActivity extends BaseActivity {
    InputContainer m_gridView = null;
    InputItemBtnText xmText;
    InputItemBtnText sfzText;
    List<InputItemBase> dataList;
    /**
     * Overwritten from the form on each search click and read by getcyryPerson, so it always holds
     * the values from the last click.
     */
    private String sfzh;
    private String xm;
    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    @Override
    protected void initMvp() {
        setContentView(R.layout.activity_common_layout);
        TextView task = findViewById(R.id.tv_title);
        ((View)task.getParent()).setBackgroundColor(STATUS_BLUE);
        task.setText("从业人员查询");
        findViewById(R.id.tv_search).setOnClickListener(new OnClickSearchListener());
        m_gridView = (InputContainer) findViewById(R.id.InputContainer);
        initData();
        addSy();
    }

    /**
     * 调用系统水印
     */
    private void addSy() {
        // The watermark text is the logged-in account, the officer name from the policeInfo
        // preferences, and the current time to the minute, written as yearMonthDayHourMinute with
        // no separators.
        SimpleDateFormat sDateFormat= new SimpleDateFormat("yyyyMMddHHmm");
        List<String> waterList = new ArrayList<String>();
        SharedPreferences sp= getSharedPreferences("policeInfo", this.MODE_PRIVATE);
        String account = sp.getString("user_account", null);//查询警员
        String name = sp.getString("jyxm", null);//查询警员
        String time = sDateFormat.format(new Date());//查询时间
        waterList.add(account);
        waterList.add(name);
        waterList.add(time);

        LinearLayout syLayout = (LinearLayout) findViewById(R.id.syLayout);
        Drawable drawable = new WaterMarkBg(CyrySearchActivity.this, waterList, -30, 13);
        syLayout.setBackground(drawable);
    }

    private void initData() {
        if (m_gridView == null) {
            return;
        }


        String[] arrPerRycx = getResources().getStringArray(R.array.cyry_person_search);
        List<InputItemBase> dataList = new ArrayList<InputItemBase>();
        // The order of the adds fixes positions 0 (ID) and 1 (name), which the button listeners
        // and OnClickSearchListener read.
        sfzText = new InputItemBtnText(arrPerRycx[0],"");
        dataList.add(sfzText);
        xmText = new InputItemBtnText(arrPerRycx[1],"",false, R.drawable.dian);
        dataList.add(xmText);
        // The row's button appends an X to whatever ID is already typed, so a typed 12345 becomes
        // 12345X.
        sfzText.setBtnListener((v)->{
            InputItemBase it = m_gridView.GetData().get(0);
            sfzText.SetValue(it.GetStringResult() + "X" );
        });

        // Appends a middle dot to the typed name so that multi-part names can be entered.
        xmText.setBtnListener((v)->{
            InputItemBase it = m_gridView.GetData().get(1);
            xmText.SetValue(it.GetStringResult() + "·");
        });
        m_gridView.AppendData(dataList);
        // onClick reads this field, not the local list above; it takes the container's own list
        // once AppendData has run.
        this.dataList = m_gridView.GetData();
    }

    /**
     * Runs on the worker thread started from onClick and ends by starting the result list
     * activity.
     */
    class getcyryPerson implements Runnable{

        @Override
        public void run() {
            // 取用户身份信息
            LoginPresenter loginPresenter = new LoginPresenter(CyrySearchActivity.this,null);

            String dwdm = loginPresenter.getSpString("dwdm",null,CyrySearchActivity.this,"policeInfo");

            // 拼装查询条件，按单位代码限定所属社区范围
            StringBuffer sql = new StringBuffer();
            // The patterns are tested from longest to shortest because 00009Q0000 contains
            // 009Q0000, which in turn contains 9Q0000. A code containing 009Q0000 but not
            // 00009Q0000, for example, falls to the second branch and matches SSSQ on its first
            // four characters.
            sql.append("CZBS < 3");
            if(dwdm.indexOf("00009Q0000") != -1){
                sql.append(" AND SSSQ like '");
                sql.append(dwdm.substring(0,2));
                sql.append("%'");
            }else if(dwdm.indexOf("009Q0000") != -1){
                sql.append(" AND SSSQ like '");
                sql.append(dwdm.substring(0,4));
                sql.append("%'");
            }else if(dwdm.indexOf("9Q0000") != -1 && !dwdm.substring(6,7).equals("0")){
                sql.append(" AND SSSQ like '");
                sql.append(dwdm.substring(0,8));
                sql.append("%'");
            }else if(!dwdm.substring(8,10).equals("00") && dwdm.substring(10).equals("00")){
                sql.append(" AND SSSQ like '");
                sql.append(dwdm.substring(0,10));
                sql.append("%'");
            }else{
                sql.append(" AND SSSQ = '");
                sql.append(dwdm);
                sql.append("'");
            }

            // 根据带过来的信息进行查询，单引号转义
            if(sfzh != null && !sfzh.equals("")){
                sql.append(" AND GMSFHM='");
                sql.append(sfzh.replace("'", "''"));
                sql.append("'");
            }
            if(xm != null && !xm.equals("")){
                sql.append(" AND XM='");
                sql.append(xm.replace("'", "''"));
                sql.append("'");
            }

            // 点击查询后跳转到查询结果列表

            Intent intent = new Intent();
            intent.setClass(CyrySearchActivity.this, BaseSqlListActivity.class);
            // 请求服务器的表名
            intent.putExtra("tableName", "Y003");
            // 拼装好的数据库查询语句中
            intent.putExtra("whereStr", sql.toString());
            // 查询出来的字段值
            intent.putExtra("searchStr", "GMSFHM,XM,XB,MZ,LXDH,HJDSSXQ,HJDXZ,CYDWMC,LWXZ," +
                    "CSGW,SGRQ,ZXBS,ZXRQ,CZDW,CZSJ,CYRYBH,RYBH,JGBH,XZQH,ZZXZ,SSZRQ,SSSQ,HQSJ,HQ_HQBS");
            // 这两个字段代表搜索列表显示的字段
            intent.putExtra("showField", new String[]{"姓名","身份证号"});
            // 这两个字段代表搜索列表规定传到页面的字段
            intent.putExtra("getName", new String[]{"XM","GMSFHM"});
            // 点击列表项后跳转的详情页面
            intent.putExtra("className", CyryInfoActivity.class);
            // 这个代表是否翻译代码
            intent.putExtra("sffy", "yes");
            // 需要翻译的字段
            intent.putExtra("tranceDict", new String[]{"ZXBS"});
            // 需要翻译字段值的properties路径
            intent.putExtra("dictPath", new String[]{"person/"});
            // 需要翻译字段值的properties文件名
            intent.putExtra("fileName", new String[]{"zxbs.properties"});

            CyrySearchActivity.this.startActivity(intent);

        }
    }

    class OnClickSearchListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Position 0 is the ID row and position 1 is the name row, as set up in initData.
            InputItemBase it = dataList.get(0);
            InputItemBase it1 = dataList.get(1);
            sfzh = it.GetStringResult();
            xm = it1.GetStringResult();


            // 点击查询后判断数据，当输入框上有数据时检验下数据，没有数据时提示并返回
            if(sfzh.equals("") && xm.equals("")){
                IToast.toast("身份证号或姓名至少输入一项");
            }else{
                // The validator's message is acted on only when an ID was typed. A name-only
                // search therefore goes ahead, even though the validator still runs on the empty
                // string.
                String vali_msg = SfzVerification.IDCardValidate(sfzh);
                if(!sfzh.equals("") && !vali_msg.equals("")){
                    IToast.toast(vali_msg);
                    return;
                }
                // The query is built off the UI thread. sfzh and xm were already set above, before
                // the thread starts.
                new Thread(new getcyryPerson()).start();
            }
        }
    }
}
