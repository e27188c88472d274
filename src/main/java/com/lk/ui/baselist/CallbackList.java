/*
 * Shows records passed in as a JSON array string and returns chosen fields of the tapped record to
 * the caller. onCreate parses the "jsons" extra and fills the adapter with one row per record
 * using getName and showField. On a click it copies each field named in fhzd into the result
 * Intent and finishes. There is no network access, and the list is built once.
 */
package com.lk.ui.baselist;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.SimpleTableListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallbackList extends TopBarActivity {
    private String[] getName;
    private String[] showField;
    private String[] fhzd;
    private String jsons;
    private JSONArray arr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The "num" extra becomes the top bar's right-hand text.
        super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "列表显示", R.drawable.control_back, getIntent().getStringExtra("num"));
        setLeftBtnListener(new OnClickBack());
        Intent intent = this.getIntent();
        showField = intent.getStringArrayExtra("showField");
        getName = intent.getStringArrayExtra("getName");
        fhzd = intent.getStringArrayExtra("fhzd");
        jsons = intent.getStringExtra("jsons");
        final SimpleTableListAdapter adapter = new SimpleTableListAdapter(this, showField, false);
        arr = getArray(jsons);
        // A null arr (empty, malformed or "[]" input) leaves the list empty, so no click can
        // occur.
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    adapter.AppendData(getStr(arr.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        adapter.setOnListItemClickListener(new SimpleTableListAdapter.OnListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                try {

                    // optString returns "" for a missing key, so every fhzd name is present in the
                    // result; position indexes arr in adapter row order.
                    for (int i = 0; i < fhzd.length; i++) {
                        intent.putExtra(fhzd[i], arr.getJSONObject(position).optString(fhzd[i]));

                    }
                    // Result code 0 equals Activity.RESULT_CANCELED, so callers must read the
                    // returned extras rather than wait for RESULT_OK.
                    setResult(0, intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);

    }

    /**
     * Null for null, empty, malformed or zero-length input.
     */
    public JSONArray getArray(String jsons) {
        try {
            if (jsons == null || jsons.equals("")) {
                return null;
            }
            JSONArray urhaarray = new JSONArray(jsons);
            if (urhaarray != null && urhaarray.length() > 0) {
                return urhaarray;
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Cell i comes from key getName[i]; getName needs at least showField.length entries, and a
     * missing key leaves the cell null.
     */
    public String[] getStr(JSONObject json) {
        if (!json.equals(null)) {
            String[] strdicts = new String[showField.length];
            for (int i = 0; i < showField.length; i++) {
                try {
                    strdicts[i] = json.getString(getName[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return strdicts;
        } else {
            return null;
        }
    }
}
