/*
 * Lists co-resident persons passed in as a JSON array string in the "jsons" extra, with the
 * columns chosen by the "showField" and "getName" extras. createListViewLayout rewrites each row's
 * MZ and XB codes as looked-up labels inside arr, then appends the row's cells to a
 * TableListAdapter that has a single "详细" action. Tapping that action opens TzryInfoActivity with
 * the clicked row's JSON object, and a watermark is drawn behind the list.
 */
package com.lk.sq.ck.tzry;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.R;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapter;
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

public class TzryListActivity extends BaseActivity {

    /**
     * Passed to TableListAdapter, and its length sets how many cells getStr builds for each row.
     */
    private String[] showField;
    /**
     * JSON keys read in order for each cell; it must be at least as long as showField.
     */
    private String[] getName;
    private String jsons;
    /**
     * Kept so jyxx can look up the clicked row; it holds the converted labels, so TzryInfoActivity
     * receives the looked-up MZ and XB values rather than the codes.
     */
    private JSONArray arr;

    @Override
    protected void initMvp() {
        setContentView(R.layout.activity_base_list_layout);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("同住人员信息列表");
        View ll = (View) tv_title.getParent();
        ll.setBackgroundColor(STATUS_BLUE);
        createListViewLayout();
        addSy();
    }

    private void addSy(){
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        List<String> str = new ArrayList<>();
        SharedPreferences preferences = getSharedPreferences("policeInfo",MODE_PRIVATE);
        str.add(preferences.getString("user_account", null));
        str.add(preferences.getString("jyxm", null));
        str.add(sDateFormat.format(new java.util.Date()));
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.syLayout);
        linearLayout.setBackground(new WaterMarkBg(this,str,-30,13));
    }

    private void createListViewLayout() {
        Intent intent = getIntent();
        jsons = intent.getStringExtra("jsons");
        showField = intent.getStringArrayExtra("showField");
        getName = intent.getStringArrayExtra("getName");
        // Action index 0 matches case 0 in doItemClick.
        String[] actList = new String[]{"详细"};
        TableListAdapter mAdapter = new TableListAdapter(TzryListActivity.this,
                showField, actList);
        arr = getArray(jsons);
        if (null != arr) {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    // The converted values are written back into arr itself, replacing the codes.
                    arr.getJSONObject(i).put(
                            "A000.MZ",
                            GetResource.getResource("person/", "mz.properties",
                                    arr.getJSONObject(i).getString("A000.MZ")));
                    arr.getJSONObject(i).put(
                            "A000.XB",
                            GetResource.getResource("person/", "xb.properties",
                                    arr.getJSONObject(i).getString("A000.XB")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // A row whose codes fail to convert is still appended. The click position is
                    // used directly as an index into arr, so the two match only while every row
                    // was appended.
                    mAdapter.AppendData(getStr(arr.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        mAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
            @Override
            public void onItemClick(int position, int btn) {
                doItemClick(position, btn);
            }
        });
        ListView mContentLv = (ListView) findViewById(R.id.list_view);
        mContentLv.setAdapter(mAdapter);
    }

    /**
     * Only button index 0 is handled; any other index is ignored.
     */
    private void doItemClick(int position, int btn) {
        switch (btn) {
            case 0:
                jyxx(position);
                break;
        }
    }

    private void jyxx(int position) {
        Intent intent = new Intent(TzryListActivity.this, TzryInfoActivity.class);
        try {
            // Any failure to read the row is printed, and no screen opens.
            intent.putExtra("jsons", arr.getJSONObject(position).toString());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null, empty, unparseable or empty-array input; for example, "[]" parses to
     * length 0 and yields null, so callers only need a null check.
     */
    public JSONArray getArray(String buffer) {
        JSONArray arr = null;
        try {
            if (buffer != null && !buffer.equals("")) {
                arr = new JSONArray(buffer);
                if (arr != null && arr.length() > 0) {
                    return arr;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds one cell per showField entry from getName[i]; a missing key is printed and leaves
     * that cell null.
     */
    public String[] getStr(JSONObject objJson) {
        if (!objJson.equals(null)) {
            String[] str = new String[showField.length];
            for (int i = 0; i < showField.length; i++) {
                try {
                    str[i] = (objJson.getString(getName[i]));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return str;
        }
        return null;
    }

}
