/*
 * Shows a person's vehicles as a table built from the JSON array, field labels and JSON keys in
 * the Intent. Each row has one "修改" button that opens ClxxUpdateActivity with that row's values.
 * The "新增" top button reopens ClxxAddActivity for the same rybh. Both of these navigations finish
 * this screen. arr is kept after the table is built so that a clicked row number can be mapped
 * back to its JSON object.
 */
package com.lk.sq.ck.clxx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapterOne;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：车辆信息列表
 **/
public class ClxxListActivity extends TopBarActivity {
    /**
     * showField and getName are parallel. getStr loops over showField.length and indexes getName
     * with it, so getName needs at least as many entries.
     */
    private String[] showField, getName;
    private String jsons, rybh;
    /**
     * Rows are appended in array order, so row n in the table is arr index n when gotoManage runs.
     */
    private JSONArray arr;

    /**
     * 描述：根据数据加载车辆信息列表
     *
     * @param：Bundle
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "车辆信息", R.drawable.control_back, "新增");
        setLeftBtnListener(new OnClickBack());
        setRightBtnListener(new OnClickSaveListener());
        createListViewLayout();
    }

    /**
     * 描述：页面布局
     **/
    private void createListViewLayout() {
        Intent getIn = getIntent();
        jsons = getIn.getStringExtra("jsons");
        rybh = getIn.getStringExtra("rybh");

        showField = getIn.getStringArrayExtra("showField");
        getName = getIn.getStringArrayExtra("getName");

        String[] BtnTextList = new String[1];
        BtnTextList[0] = "修改";


        TableListAdapterOne tableAdapter = new TableListAdapterOne(ClxxListActivity.this, showField,
                BtnTextList);
        // getArray returns null for a missing, empty or invalid string and also for "[]". In each
        // of these cases the table is left with no rows.
        arr = getArray(jsons);
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    // If one element is not an object, it is skipped and the rest are still added.
                    // This shifts the row numbering relative to arr.
                    tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        tableAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
            @Override
            public void onItemClick(int row, int col) {
                doItemClick(row, col);
            }
        });

        ListView lv = (ListView) this.findViewById(R.id.list_view);
        lv.setAdapter(tableAdapter);
    }

    private void doItemClick(int row, int col) {
        // Column 0 is the only button column ("修改"). Clicks with any other column value are
        // ignored.
        switch (col) {// 编辑
            case 0:
                gotoManage(row);
                break;
        }
    }

    /**
     * 描述：跳转到车辆信息修改页
     **/
    private void gotoManage(int row) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            Intent i = new Intent(this, ClxxUpdateActivity.class);
            i.putExtra("data_map", map);
            // If CLXXBH, CLXX, CLLX or CLHP is missing, getString throws before startActivity. The
            // list then stays open and nothing is launched.
            i.putExtra("clxxbh", arr.getJSONObject(row).getString("CLXXBH"));
            i.putExtra("clxx", arr.getJSONObject(row).getString("CLXX"));
            i.putExtra("cllx", arr.getJSONObject(row).getString("CLLX"));
            i.putExtra("clhp", arr.getJSONObject(row).getString("CLHP"));
            i.putExtra("rybh", rybh);
            startActivity(i);
            ClxxListActivity.this.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述：将返回的Json格式数据转换为JSONArray
     **/
    public JSONArray getArray(String str) {
        JSONArray array = null;
        try {
            if (null != str && !str.equals("")) {
                array = new JSONArray(str);
                // An array with no elements falls through to return null, the same result as a
                // parse failure.
                if (array != null && array.length() > 0) {
                    return array;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 描述：按字段名从Json对象中取出显示数据
     **/
    public String[] getStr(JSONObject obj) {
        String[] str = null;
        if (!obj.equals(null)) {
            str = new String[showField.length];
            for (int i = 0; i < showField.length; i++) {
                try {
                    // A missing key leaves that cell null and prints the trace. The other cells of
                    // the row are still filled.
                    str[i] = obj.getString(getName[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return str;
        }
        return str;
    }

    /**
     * 描述：新增信息入口
     **/
    class OnClickSaveListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent i = new Intent(ClxxListActivity.this, ClxxAddActivity.class);
            // rybh is passed on so the add screen can save the new vehicle, and reload the list,
            // for the same person.
            i.putExtra("rybh", rybh);
            startActivity(i);
            ClxxListActivity.this.finish();
        }
    }
}
