/*
 * Shows a list of foreign resident records that arrived as a JSON array string in the launching
 * intent, and opens a detail screen for a chosen record. The intent also supplies column headers
 * (showField), the JSON keys for each column (getName) and a count text for the top bar. Each
 * array element becomes one table row through getStr. A click in column 0 uses the row number to
 * find the same element in arr and passes its RYBH value on.
 */
package com.lk.sq.jw;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JwGlListActivity extends TopBarActivity {

    private String jsons;
    /**
     * Column headers for the table; getName holds, at the same positions, the JSON keys whose
     * values fill those columns.
     */
    private String[] showField;
    private String[] getName;
    /**
     * Parsed record list, kept so that a clicked row number can be mapped back to its JSON object
     * in gotoManage.
     */
    private JSONArray arr;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "境外常住口人员列表", R.drawable.control_back,getIntent().getStringExtra("num"));
        this.setLeftBtnListener(new OnClickBack());

        createListViewLayout();
        
    }
    private void createListViewLayout() {
        Intent getIn = getIntent();
        jsons = getIn.getStringExtra("jsons");
        showField = getIn.getStringArrayExtra("showField");
        getName = getIn.getStringArrayExtra("getName");
        String [] BtnTextList = {"管理"}; 
        TableListAdapter tableAdapter = new TableListAdapter(this,showField,BtnTextList);
        arr = getArray(jsons);
        // getArray returns null for a null or empty string, unparseable JSON or an empty array,
        // and the table then gets no rows.
        if(arr != null){
            for (int i = 0; i < arr.length(); i++) {
                try {
                    // Rows are appended in array order, so row n of the table is meant to match
                    // arr element n when a click comes back.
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
        ListView listView = (ListView)findViewById(R.id.list_view);
        listView.setAdapter(tableAdapter);
    }
    
    
    private void doItemClick(int row, int col) {
        // Only column 0 is handled; clicks in any other column do nothing.
        switch(col){
        case 0:
            gotoManage(row);
            break;
        }
    }
    
    private void gotoManage(int row){
        try {
            Intent i = new Intent(this,JwGlInfoActivity.class);
            // RYBH is read from the record at the clicked row's position in arr; a missing key or
            // bad index is caught and only logged, so no screen opens.
            i.putExtra("rybh", arr.getJSONObject(row).getString("RYBH"));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();             
        }
    }
    
    public JSONArray getArray(String str) {
        try {
            if(str != null && !str.equals("")){
                JSONArray array = new JSONArray(str);
                if(array != null && array.length()>0){
                    return array;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    public String[] getStr (JSONObject obj){
        String [] str= null;
        if(!obj.equals(null)){
            // One cell per header; a key missing from the object leaves that cell null once the
            // exception is logged.
            str = new String[showField.length];
            for(int i=0;i<showField.length;i++){
                try {
                    str[i] = obj.getString(getName[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return str;
        }else{
            return str;
        }
    }
}
