/*
 * Shows a JSON array passed in the intent as a table: each object becomes one row whose cells are
 * read by key. The column headers come from the "showField" extra, and the keys for those columns
 * come from "getName" in the same order.
 */
package com.lk.sq.jzzgl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JzzZtListActivity extends TopBarActivity {
    /** 获取此次跳转传递的值 **/
    private Intent getIn;
    private JSONArray arr;
    private String jsons;
    /**
     * getName[i] is the JSON key for column showField[i], so getName needs at least as many
     * entries as showField.
     */
    private String[] showField, getName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "信息列表", R.drawable.control_back);
        setLeftBtnListener(new TopBarActivity.OnClickBack());
        setRightBtnListener(new OnClickSaveListener());
        createListViewLayout();
    }

    private void createListViewLayout() {
        getIn = getIntent();
        showField = getIn.getStringArrayExtra("showField");
        getName = getIn.getStringArrayExtra("getName");
        jsons = getIn.getStringExtra("jsons");
        String[] label = { "暂无操作" };
        TableListAdapter adapter = new TableListAdapter(this, showField, label);
        // Rows are appended in array order; an object that cannot be read is skipped, and a null
        // array leaves the table with headers only.
        arr = getArray(jsons);
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    adapter.AppendData(getStr(arr.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        adapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {

            @Override
            public void onItemClick(int row, int col) {
                doItemClick(row, col);
            }
        });
        ListView lv = (ListView) findViewById(R.id.list_view);
        lv.setAdapter(adapter);
    }

    private void doItemClick(int i, int j) {
    }

    class OnClickSaveListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            return;
        }
    }

    /**
     * Returns null for null or empty text, for text that is not a JSON array and for an empty
     * array, so callers test for null only.
     */
    public JSONArray getArray(String json) {
        JSONArray arr;
        try {
            if (json != null && !json.equals("")) {
                arr = new JSONArray(json);
                if (arr != null && arr.length() > 0) {
                    return arr;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds one row with a cell for each header by reading getName[i] from the object as a
     * string.
     */
    public String[] getStr(JSONObject obj) {
        if (!obj.equals(null)) {
            String[] str = new String[showField.length];
            for (int i = 0; i < showField.length; i++) {
                try {
                    // A missing key leaves that cell null while the other cells are still filled.
                    str[i] = obj.getString(getName[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return str;
        } else {
            return null;
        }
    }

}
