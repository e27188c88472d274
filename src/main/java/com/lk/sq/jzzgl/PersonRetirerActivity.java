/*
 * Searches the local area's resident records by ID number, name and birth date, then hands the
 * results to a list screen. initData builds three input rows in m_gridView, and the search
 * listener copies their values into the sfzh, xm and csrq fields. If ID or name is filled in and
 * SfzVerification accepts the input, a getPerson thread posts a where clause to the searchList
 * service. That where clause is scoped to the unit code stored under dwdm. The reply goes back
 * through getHandler, which opens PersonRetirerList, shows an error toast, or offers to register a
 * new person in LkAddActivity.
 */
package com.lk.sq.jzzgl;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.lk.dj.LkAddActivity;
import com.lk.ui.dialog.CustomDialog;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemBtnText;
import com.lk.ui.input.InputItemDatePicker;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.SfzVerification;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import edition.lkapp.common.view.BaseActivity;

import info.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 描述 辖区人员信息提取
 */
public class PersonRetirerActivity extends BaseActivity {
    /**
     * Holds the three input rows. If it is null, initData returns at once and dataList stays null.
     */
    InputContainer m_gridView = null;


    // 身份证件号码控件
    InputItemBtnText sfzText;
    // 姓名控件
    InputItemBtnText xmText;
    /**
     * 身份证件号码搜素控件
     */
    private InputItemBtnText sfz_adpterBase;
    /**
     * 姓名搜索控件
     */
    private InputItemBtnText xm_adpterBase;

    /**
     * 出生日期搜索控件
     */
    private InputItemDatePicker csrq_adpterBase;

    /**
     * 输入控件集合
     */
    private List<InputItemBase> dataList;
    /**
     * 身份证件号码
     */
    private String sfzh;

    /**
     * 姓名
     */
    private String xm;
    private String csrq;

    public final static int MESSAGE_VALID_NFCBUTTON = 0x0010;

    //设置页面名称
    @Override
    protected void initMvp() {
        // initData must run after m_gridView is looked up, and addSy after setContentView, because
        // both read views from this layout.
        setContentView(R.layout.activity_common_layout);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("辖区人员信息提取");
        ((View) tv_title.getParent()).setBackgroundColor(STATUS_BLUE);
        findViewById(R.id.tv_search).setOnClickListener(new OnClickSearchListener());
        m_gridView = findViewById(R.id.InputContainer);
        initData();
        addSy();
    }

    //覆写设置状态栏颜色
    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    /**
     * Builds the watermark background from three strings: the stored account, the stored officer
     * name and the current time to the minute (a 12-digit yyyyMMddHHmm string).
     */
    private void addSy() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        List<String> list = new ArrayList<>();
        SharedPreferences onpreferences = getSharedPreferences("policeInfo", MODE_PRIVATE);
        // getString with a null default means a missing preference puts null into the watermark
        // list.
        list.add(onpreferences.getString("user_account", null));
        list.add(onpreferences.getString("jyxm", null));
        list.add(simpleDateFormat.format(new Date()));
        LinearLayout linearLayout = findViewById(R.id.syLayout);
        Drawable bg = new WaterMarkBg(this, list, -30, 13);
        linearLayout.setBackground(bg);
    }

    private void initData() {
        if (m_gridView == null) {
            return;
        }
        // Indexes 0 to 2 are used as row labels, so the array needs at least three entries or this
        // method throws.
        String[] saData = this.getResources().getStringArray(R.array.person_search_conditions);

        // 右侧按钮监听器
        OnClickScanCardListener onClickScanCardListener = new OnClickScanCardListener();
        List<InputItemBase> listData = new ArrayList<>();
        // Row order matters: index 0 is the ID row, 1 the name row and 2 the birth-date row.
        // initkj and the search listener cast by these positions.
        sfzText = new InputItemBtnText(saData[0], "");
        sfzText.setBtnListener(onClickScanCardListener);
        listData.add(sfzText);
        xmText = new InputItemBtnText(saData[1], "", false, R.drawable.dian);
        xmText.setBtnListener(onClickScanCardListener);
        listData.add(xmText);
        listData.add(new InputItemDatePicker(saData[2], ""));
        // The button appends an X to the ID text already entered, e.g. 12345 becomes 12345X.
        sfzText.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputItemBase xmData1 = m_gridView.GetData().get(0);
                sfzText.SetValue(xmData1.GetStringResult() + "X");
            }
        });
        // Appends a middle dot to the name text already entered, e.g. AB becomes AB·.
        xmText.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputItemBase xmData1 = m_gridView.GetData().get(1);
                xmText.SetValue(xmData1.GetStringResult() + "·");
            }
        });
        m_gridView.AppendData(listData);
        // dataList is the container's own list after the append, so its positions match the order
        // built above.
        dataList = m_gridView.GetData();
    }

    /**
     * 初始化控件
     */
    public void initkj() {
        sfz_adpterBase = (InputItemBtnText) dataList.get(0);
        xm_adpterBase = (InputItemBtnText) dataList.get(1);
        csrq_adpterBase = (InputItemDatePicker) dataList.get(2);

        sfzh = sfz_adpterBase.GetStringResult(); // 赋值给公共变量
        xm = xm_adpterBase.GetStringResult(); // 赋值给公共变量
        csrq = csrq_adpterBase.GetStringResult();
    }

    /**
     * 描述 点击查询按钮监听器
     */
    class OnClickSearchListener implements View.OnClickListener {
        /**
         * Reads the inputs into the fields that the getPerson thread later uses to build the
         * query.
         */
        public void onClick(View v) {
            // 1、初始化控件
            InputItemBase sfzBase = dataList.get(0);
            InputItemBase xmBase = dataList.get(1);
            InputItemDatePicker csrqBase = (InputItemDatePicker) dataList.get(2);

            //身份证号，姓名至少输入一项
            sfzh = sfzBase.GetStringResult();
            xm = xmBase.GetStringResult();
            csrq = csrqBase.GetStringResult();
            // A birth date alone is not enough: with both ID and name empty, it shows a toast and
            // sends no request.
            if (sfzh.equals("") && xm.equals("")) {
                IToast.toast("身份证号或姓名至少输入一项");
                return;
            }

            // The worker thread starts only when SfzVerification returns true for the ID number
            // and birth date.
            if (SfzVerification.isCorrectInput(PersonRetirerActivity.this,
                    sfzh, csrq)) {
                Thread my = new Thread(new getPerson());
                my.start();
            }
        }
    }

    /**
     * 获取人员信息
     */
    class getPerson implements Runnable {

        /**
         * Builds the where clause from the unit code plus whichever of ID and name are set. For
         * example, dwdm 3201, an empty ID and name A'B give "  SSSQ = '3201' AND XM='A''B' AND
         * CZBS < 3 AND ZXBS = '0'". A missing dwdm appends the text null.
         */
        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<>();
            SharedPreferences onpreferences = getSharedPreferences(
                    "policeInfo", MODE_PRIVATE);
            StringBuffer ryfw = new StringBuffer();
            String dwdm = onpreferences.getString("dwdm", null);
            ryfw.append("  SSSQ = '");
            ryfw.append(dwdm);
            ryfw.append("'");
            // 输入值中的单引号需转义，避免破坏查询条件
            if (sfzh != null && !sfzh.equals("")) {
                ryfw.append("  AND GMSFHM='");
                ryfw.append(sfzh.replace("'", "''"));
                ryfw.append("'");
            }
            if (xm != null && !xm.equals("")) {
                ryfw.append(" AND XM='");
                ryfw.append(xm.replace("'", "''"));
                ryfw.append("'");
            }
            ryfw.append(" AND CZBS < 3 AND ZXBS = '0'");
            // 向服务器提交
            params.add(new BasicNameValuePair("WhereStr", ryfw.toString()));
            // SearchStr names the columns to return and TableName the table to query.
            // PersonRetirerList reads GMSFHM, RYBH, XB, MZ and JZDZSSXQ from these columns.
            params.add(new BasicNameValuePair("SearchStr", "LDRKBH,RYBH,ZZBH,BDBH,GMSFHM,XM,XB,MZ,CSRQ,SSSQ,JZDZSSXQ,JZDZXZ,HJQH,HJXZ,LXDH,QRLRRQ,YHKLB"));
            params.add(new BasicNameValuePair("TableName", "Y002"));

            // This is a blocking network call, which is why it runs on this worker thread. A null
            // or empty reply is treated as an error below.
            byte[] result = OptRequest.doPost(
                    GetResource.getResource("servicesURL") + "/ybss/searchList.action",
                    params, PersonRetirerActivity.this);

            Message message = new Message();
            Bundle bundle = new Bundle();
            if (result != null && result.length > 0) {
                try {
                    // If the protobuf reply cannot be parsed, the catch below reports it the same
                    // way as having no reply.
                    Info.Msg msg = Info.Msg.parseFrom(result);
                    String jsons = msg.getJsons();
                    boolean flag = msg.getMessage();
                    bundle.putBoolean("result", flag);
                    bundle.putString("jsons", jsons);
                    message.setData(bundle);
                    // Sends the server's flag and JSON text to the handler, which does the UI
                    // work.
                    getHandler.sendMessage(message);
                } catch (Exception e) {
                    bundle.putBoolean("result", false);
                    bundle.putBoolean("error", true);
                    message.setData(bundle);
                    getHandler.sendMessage(message);
                }
            } else {
                bundle.putBoolean("result", false);
                bundle.putBoolean("error", true);
                message.setData(bundle);
                getHandler.sendMessage(message);
            }
        }

    }

    /**
     * 获取服务端请求后的数据，在前端做处理
     */
    Handler getHandler = new Handler() {
        // Handles three outcomes. If result is true, the list screen opens. If error is set (no
        // reply or a parse failure), a retry toast is shown. Otherwise the server answered false,
        // and a dialog offers to register a new person.
        @Override
        public void handleMessage(Message msg) {
            Bundle bl = msg.getData();
            boolean result = bl.getBoolean("result");
            if (result) {
                try {
                    String kxjJsons = bl.getString("jsons");
                    // The array is parsed only to check that the text is valid JSON. A
                    // JSONException shows the no-data toast, and the raw string is what gets
                    // passed on.
                    new JSONArray(kxjJsons);
                    Intent intent = new Intent();
                    // These two arrays pair by index: column label i is filled from key
                    // getName[i]. XBSTR, MZSTR and DZQH are not returned by the server;
                    // PersonRetirerList adds them.
                    String[] showField = {"姓名", "性别", "民族", "住址区划", "详址"};
                    String[] getName = {"XM", "XBSTR", "MZSTR", "DZQH", "JZDZXZ"};
                    intent.putExtra("showField", showField);
                    intent.putExtra("getName", getName);
                    intent.putExtra("jsons", kxjJsons);
                    intent.setClass(PersonRetirerActivity.this, PersonRetirerList.class);
                    startActivity(intent);
                } catch (JSONException e) {
                    IToast.toast("暂无数据结果!");
                }
            } else if (bl.getBoolean("error")) {
                IToast.toast("查询失败，请稍后重试!");
            } else {
                CustomDialog.Builder builder = new CustomDialog.Builder(
                        PersonRetirerActivity.this);
                builder.setMessage("辖区内暂无该人员流动人员信息,是否登记新的人员？");
                builder.setTitle("提示");
                // Confirming opens the registration screen and then closes the dialog.
                builder.setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intent = new Intent();
                                intent.setClass(PersonRetirerActivity.this, LkAddActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        }
    };

    class OnClickScanCardListener implements View.OnClickListener {

        public void onClick(View v) {

        }
    }

}
