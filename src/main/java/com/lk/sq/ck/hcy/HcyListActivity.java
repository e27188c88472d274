/*
 * Lists the people of one household, passed in as a JSON array, and opens the detail screen for a
 * chosen row. createListViewLayout reads the array and two parallel string arrays from the intent,
 * translates each record's MZ, XB and YHZGX codes in place, and adds one row per record holding
 * the getName fields in showField order. Tapping column 0 of a row passes that record, with its
 * translated values, to HcyInfoActivity as the jsons extra.
 */
package com.lk.sq.ck.hcy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.R;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapterTow;
import com.lk.util.GetResource;
import com.lk.util.WaterMarkBg;

import edition.lkapp.common.view.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HcyListActivity extends BaseActivity {

    /**
     * Column labels for the adapter; its length sets how many values each row gets.
     */
    private String[] showField;
    private String jsons;
    /**
     * JSON keys read for each column; it must be at least as long as showField, or getStr reads
     * past its end.
     */
    private String[] getName;
    /**
     * Parsed records, kept so a click can send the record at that row index; null when the input
     * was empty or invalid.
     */
    private JSONArray arr;

    /**
     * 基本初始化
     */
    @Override
    protected void initMvp() {
        setContentView(R.layout.activity_base_list_layout);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("同户人员信息列表");
        ((View) tv_title.getParent()).setBackgroundColor(STATUS_BLUE);
        createListViewLayout();
        addSy();
    }

    private void addSy() {
        SimpleDateFormat simpledf = new SimpleDateFormat("yyyyMMddHHmm");
        List<String> strings = new ArrayList<>();
        SharedPreferences perferences = getSharedPreferences("policeInfo", Activity.MODE_PRIVATE);
        strings.add(perferences.getString("user_account", null));
        strings.add(perferences.getString("jyxm", null));
        strings.add(simpledf.format(new Date()));
        ((LinearLayout) findViewById(R.id.syLayout)).setBackground(new WaterMarkBg(this, strings, -30, 13));
    }

    /**
     * 创建控件
     */
    private void createListViewLayout() {

        Intent intent = getIntent();
        jsons = intent.getStringExtra("jsons");
        showField = intent.getStringArrayExtra("showField");
        getName = intent.getStringArrayExtra("getName");
        String[] operation = {"详细"};
        TableListAdapterTow dataAdapter = new TableListAdapterTow(this, showField, operation);
        arr = getArray(jsons);
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    // Translation overwrites the codes in arr itself, so the detail screen
                    // receives translated values for MZ, XB and YHZGX. A record that throws here
                    // gets no row.
                    arr.getJSONObject(i).put("MZ",
                            GetResource.getResource("person/", "mz.properties", arr.getJSONObject(i).optString("MZ")));
                    arr.getJSONObject(i).put("XB",
                            GetResource.getResource("person/", "xb.properties", arr.getJSONObject(i).optString("XB")));
                    arr.getJSONObject(i).put("YHZGX",
                            GetResource.getResource("person/", "jtgx.properties", arr.getJSONObject(i).optString("YHZGX")));

                    dataAdapter.AppendData(getStr(arr.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        dataAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
            public void onItemClick(int row, int column) {
                doItemClick(row, column);
            }
        });
        ListView list_view = findViewById(R.id.list_view);
        list_view.setAdapter(dataAdapter);
    }

    /**
     * Only column 0 acts; taps on any other column are ignored.
     */
    private void doItemClick(int row, int column) {
        switch (column) {
            case 0:
                jyxx(row);
                break;
            default:
                break;
        }
    }

    private void jyxx(int index) {
        try {
            Intent intent = new Intent(HcyListActivity.this, HcyInfoActivity.class);
            // row is used directly as the index into arr; any exception is caught and nothing
            // opens.
            intent.putExtra("jsons", arr.getJSONObject(index).toString());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取json数组
     */
    public JSONArray getArray(String jsonStr) {
        // Returns null for a null, empty, unparsable or zero-length array, so callers need only a
        // null check.
        if (null != jsonStr && !jsonStr.equals("")) {
            try {
                JSONArray jarr = new JSONArray(jsonStr);
                if (null != jarr && jarr.length() > 0) {
                    return jarr;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 动态生成查询显示的字段
     */
    public String[] getStr(JSONObject jo) {
        // A missing key leaves null in that column, because the exception is caught field by field
        // and the loop goes on.
        if (!jo.equals(null)) {
            String[] result = new String[this.showField.length];
            for (int i = 0; i < this.showField.length; i++) {
                try {
                    result[i] = jo.getString(getName[i]);
                } catch (JSONException e) {
                    // 抛出该异常是 jsons json取值错误
                    e.printStackTrace();
                }
            }
            return result;
        }
        return null;
    }

}
