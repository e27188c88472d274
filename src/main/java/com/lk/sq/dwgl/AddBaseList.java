/*
 * Shows the JSON array from the jsons extra as a simple table, one row per object. Column titles
 * come from the showField extra, and each cell holds the value found under the matching key in
 * getName. Tapping a row starts the activity named by className and passes that row's JSON object
 * as jsons. The top-right button starts the addPageView activity with jgbh, then closes this one.
 * The table is built only when jsons is non-blank, and arr, showField and getName stay in fields
 * because the click listener and getStr read them after onCreate returns.
 */
package com.lk.sq.dwgl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.SimpleTableListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用列表显示，点击条目跳转详细页面，右上按钮跳转添加页面
 */
public class AddBaseList extends TopBarActivity {

    /**
     * Must be non-blank for the append button to open the add page, where it is passed as the JGBH
     * extra.
     */
    private String jgbh;
    private String jsons;
    private JSONArray arr;
    private String className;
    /**
     * Class name string of the add page, resolved only when the button is clicked.
     */
    private String addPageView;
    /**
     * Parallel to getName: showField[i] is the column title and getName[i] is the JSON key for
     * that column, so getName must be at least as long as showField.
     */
    private String[] showField;
    private String[] getName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState,
                "列表显示", R.drawable.control_back, getString(R.string.append));
        setLeftBtnListener(new OnClickBack());
        setRightBtnListener(new OnClickAppendListener());

        Intent getIn = getIntent();
        jgbh = getIn.getStringExtra("jgbh");
        jsons = getIn.getStringExtra("jsons");
        addPageView = getIn.getStringExtra("addPageView");
        // Without a non-blank jsons no adapter is attached, and className, showField and getName
        // stay null.
        if (jsons != null && jsons.trim().length() > 0) {
            className = getIn.getStringExtra("className");
            showField = getIn.getStringArrayExtra("showField");
            getName = getIn.getStringArrayExtra("getName");
            String[] TitleList = showField;
            SimpleTableListAdapter tableAdapter = new SimpleTableListAdapter(this,
                TitleList, false);
            arr = getArray(jsons);
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    try {
                        // An element that cannot be read as an object is logged and no row is
                        // appended for it.
                        tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            tableAdapter
                .setOnListItemClickListener(new SimpleTableListAdapter.OnListItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent();
                        String jsonStr = "";
                        try {
                            // The tapped position indexes arr directly, which relies on rows
                            // having been appended in array order.
                            jsonStr = arr.getJSONObject(position).toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("jsons", jsonStr);
                        intent.setClassName(AddBaseList.this, className);
                        startActivity(intent);
                    }
                });
            // 加载列表
            ListView listView = (ListView) findViewById(R.id.list_view);
            // 设置adapter
            listView.setAdapter(tableAdapter);
        }
    }

    class OnClickAppendListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (jgbh != null && jgbh.trim().length() > 0) {
                Intent in = new Intent();
                in.putExtra("JGBH", jgbh);
                in.setClassName(AddBaseList.this, addPageView);
                startActivity(in);
                finish();
            } else {
                Toast.makeText(AddBaseList.this, "机构编号为空,不能添加从业人员", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Returns the array only when it has at least one element; blank input, malformed JSON and an
     * empty array all give null, so the list then stays empty.
     */
    public JSONArray getArray(String str) {
        try {
            if (str != null && !str.equals("")) {
                JSONArray array = new JSONArray(str);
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
     * Builds one row in showField order, and a key missing from obj leaves only that cell null.
     * Example: getName {"A","B"} on {"A":"x"} gives {"x", null}.
     */
    public String[] getStr(JSONObject obj) {
        String[] str = null;
        if (!obj.equals(null)) {
            str = new String[showField.length];
            for (int i = 0; i < showField.length; i++) {
                try {
                    str[i] = obj.getString(getName[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return str;
        } else {
            return str;
        }
    }
}
