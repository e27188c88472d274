/*
 * Shows the search result rows in a table and, when a row is chosen, checks that person's
 * residence-permit status with the server. The jsons, showField and getName extras drive the
 * table. Each parsed object gets readable sex, ethnicity and area values from properties files,
 * and getStr turns it into one row. Choosing column 0 of a row stores that row's ID, person number
 * and JSON in fields, shows a loading dialog and starts getJzzxx. jzzHandler closes the loading
 * dialog, then either opens JzzAddActivity with the stored row or shows the message from the
 * reply.
 */
package com.lk.sq.jzzgl;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.lk.R;
import com.lk.databinding.ActivityBaseListLayoutBinding;
import com.lk.ui.dialog.CustomDialog;
import com.lk.ui.list.TableListAdapter;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.WaterMarkBg;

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
import org.json.JSONObject;

public class PersonRetirerList extends BaseActivity {

    private ActivityBaseListLayoutBinding binding;

    /**
     * 表格中显示的字段
     */
    private String[] showField;
    /**
     * 对应表格中的显示值
     */
    private String[] getName;

    /**
     * arr keeps the parsed rows so that gotoManage can look up the chosen row by index. sfzh, rybh
     * and ryjsons are set before the worker starts and are read by it and by the handler.
     */
    private String jsons;
    private JSONArray arr;
    private String sfzh;
    private String rybh;
    private String ryjsons;

    @Override
    protected void initMvp() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_base_list_layout);
        binding.layoutTitle.tvTitle.setText("人员列表");
        ((View) binding.layoutTitle.tvTitle.getParent()).setBackgroundColor(STATUS_BLUE);
        // Builds the table before addSy sets the watermark on syLayout in the same bound layout.
        createListViewLayout();
        addSy();
    }

    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    /**
     * Same watermark as on the search screen: account, officer name and the time to the minute.
     */
    private void addSy() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        List<String> list = new ArrayList<>();
        SharedPreferences onpreferences = getSharedPreferences("policeInfo", MODE_PRIVATE);
        list.add(onpreferences.getString("user_account", null));
        list.add(onpreferences.getString("jyxm", null));
        list.add(simpleDateFormat.format(new Date()));
        LinearLayout linearLayout = findViewById(R.id.syLayout);
        Drawable bg = new WaterMarkBg(this, list, -30, 13);
        linearLayout.setBackground(bg);
    }
    private void createListViewLayout() {
        // 获得查询结果JSON字符串
        Intent intent = getIntent();
        jsons = intent.getStringExtra("jsons");
        // 获得表格中显示的字段
        showField = intent.getStringArrayExtra("showField");
        // 获得对应表格中的显示值
        getName = intent.getStringArrayExtra("getName");

        // Adds an action column labelled 选择. doItemClick reacts only to column 0.
        String[] doShowField = {"选择"};
        final TableListAdapter listAdapter = new TableListAdapter(this,showField,doShowField);
        // getArray returns null for missing, empty, unparseable or zero-length input, and in that
        // case the table stays empty.
        arr = getArray(jsons);
        if (arr != null) {

            for (int i = 0; i < arr.length(); i++) {
                try {
                    // Adds the display keys that getName refers to. DZQH is looked up from
                    // JZDZSSXQ, XBSTR from XB and MZSTR from MZ, each in its own properties file.
                    // optString gives an empty string for a missing code. An exception skips only
                    // this row.
                    arr.getJSONObject(i).put("DZQH", GetResource.getResource("person/", "xzqh.properties", arr.getJSONObject(i).optString("JZDZSSXQ")));
                    arr.getJSONObject(i).put("XBSTR", GetResource.getResource("person/", "xb.properties", arr.getJSONObject(i).optString("XB")));
                    arr.getJSONObject(i).put("MZSTR", GetResource.getResource("person/", "mz.properties", arr.getJSONObject(i).optString("MZ")));
                    listAdapter.AppendData(getStr(arr.getJSONObject(i)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        listAdapter.SetOnTableClickListener((row, column) ->
                doItemClick(row,column));

        // 第二步：将ListAdapter的实例添加到ListView中
        binding.listView.setAdapter(listAdapter);
    }

    /**
     * Only clicks in column 0 start the permit check; other columns are ignored.
     */
    private void doItemClick(int row, int column) {
        if (column == 0) {
            gotoManage(row);
        }
    }

    private void gotoManage(int which) {

        try {
            // If GMSFHM or RYBH is missing, getString throws. The catch then only logs, so no
            // loading dialog and no request follow.
            sfzh = arr.getJSONObject(which).getString("GMSFHM");
            rybh = arr.getJSONObject(which).getString("RYBH");
            ryjsons = arr.getJSONObject(which).toString();
            // The loading dialog opened here is closed at the start of jzzHandler on both success
            // and failure.
            createLoadingDialog();
            Thread my = new Thread(new getJzzxx());
            my.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断数据结果是否为空
     */
    public JSONArray getArray(String jsons) {
        JSONArray arr = null;
        try {
            if (jsons != null && !jsons.equals("")) {
                arr = new JSONArray(jsons);
                if (arr == null || arr.length() <= 0) {
                    return null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arr;

    }

    /**
     * 方法:获得显示内容，表格内显示的字段集合
     */
    public String[] getStr(JSONObject object) {
        if (!object.equals(null)) {
            String[] result = new String[showField.length];
            for (int i = 0; i < showField.length; i++) {

                try {
                    result[i] = object.getString(getName[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * 查询所选人员的居住证相关信息
     */
    class getJzzxx implements Runnable {

        /**
         * Posts the officer's unit code and the chosen person's ID number. Failures carry their
         * text under "msg" instead of "jsons".
         */
        public void run() {
            SharedPreferences onpreferences = getSharedPreferences("policeInfo", MODE_PRIVATE);
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("CZDW", onpreferences.getString("dwdm", null)));
            params.add(new BasicNameValuePair("SFZH", sfzh));
            byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL") + "/jzzzt/getJzzsqtj.action", params, PersonRetirerList.this);
            Message message = new Message();
            Bundle bundle = new Bundle();
            if (result != null && result.length > 0) {
                try {
                    Info.Msg msg = Info.Msg.parseFrom(result);
                    String jsons = msg.getJsons();
                    boolean flag = msg.getMessage();
                    bundle.putBoolean("result", flag);
                    bundle.putString("jsons", jsons);
                    message.setData(bundle);
                    jzzHandler.sendMessage(message);

                } catch (Exception e) {
                    bundle.putBoolean("result", false);
                    bundle.putString("msg", "查询信息失败");
                    message.setData(bundle);
                    jzzHandler.sendMessage(message);
                }
            } else {
                bundle.putBoolean("result", false);
                bundle.putString("msg", "网路连接异常，请检查网络");
                message.setData(bundle);
                jzzHandler.sendMessage(message);

            }
        }
    }

    Handler jzzHandler = new Handler() {

        // On a true flag, it opens the permit form with the chosen row's JSON and person number.
        // Otherwise it shows a dialog with the reply's text.
        @Override
        public void handleMessage(Message msg) {
            PersonRetirerList.this.closeLoadingDialog();
            Bundle result = msg.getData();
            boolean flag = result.getBoolean("result");
            if (flag) {
                Intent intent = new Intent(PersonRetirerList.this, JzzAddActivity.class);
                intent.putExtra("jsons", ryjsons);
                intent.putExtra("rybh", rybh);
                startActivity(intent);
            } else {
                // 请求失败时提示信息放在 "msg" 中
                String text = result.getString("jsons");
                // getString returns null for an absent key. This happens in both local failure
                // paths, where only "msg" was set.
                if (text == null) {
                    text = result.getString("msg");
                }
                CustomDialog.Builder builder = new CustomDialog.Builder(PersonRetirerList.this);
                builder.setMessage(text);
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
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

}
