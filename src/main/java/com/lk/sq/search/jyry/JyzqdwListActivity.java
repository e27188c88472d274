/*
 * Shows a read-only table of records passed in through the launching Intent, with a watermark of
 * the signed-in account behind it. initMvp sets the layout first, because createListViewLayout and
 * addSy both look up views in it. createListViewLayout parses the "jsons" extra with getArray and
 * stamps each object with an SBQK status chosen from the fltjbs extra and its matching count
 * extra. It then turns each object into a table row with getStr. Tapping a cell in the first
 * column only shows a toast.
 */
package com.lk.sq.search.jyry;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.R;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapter;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import edition.lkapp.common.view.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JyzqdwListActivity extends BaseActivity {
    private String jsons;
    private String fltjbs;
    private String jrwsb;
    private String jrysb;
    private String stwsb;
    private String stysb;
    /**
     * showField is handed to the adapter and sets how many cells each row has; getName[i] is the
     * JSON key read for cell i, so getName needs at least as many entries as showField.
     */
    private String[] showField;
    private String[] getName;
    private JSONArray arr;

    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    @Override
    protected void initMvp() {
        setContentView(R.layout.activity_base_list_layout);
        TextView tvTitle =findViewById(R.id.tv_title);
        ((View) tvTitle.getParent()).setBackgroundColor(STATUS_BLUE);
        tvTitle.setText("医院（诊所）信息");
        createListViewLayout();

        addSy();
    }

    private void addSy() {
        // The watermark has three text lines: the stored account, the stored jyxm value (null if
        // never saved) and the current time to the minute.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        List<String> data = new ArrayList<>();
        SharedPreferences preferences = getSharedPreferences("policeInfo", MODE_PRIVATE);
        data.add(preferences.getString("user_account", null));
        data.add(preferences.getString("jyxm", null));
        data.add(simpleDateFormat.format(new Date()));
        LinearLayout linearLayout = findViewById(R.id.syLayout);
        linearLayout.setBackground(new WaterMarkBg(this, data, -30, 13));
    }

    private void createListViewLayout(){
        Intent intent   = getIntent();
        jsons     	= intent.getStringExtra("jsons");
        fltjbs      = intent.getStringExtra("fltjbs");
        jrwsb       = intent.getStringExtra("jrwsb");
        jrysb       = intent.getStringExtra("jrysb");
        stwsb       = intent.getStringExtra("stwsb");
        stysb       = intent.getStringExtra("stysb");
        showField 	= intent.getStringArrayExtra("showField");
        getName   	= intent.getStringArrayExtra("getName");

        View tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.tv_right)).setText(intent.getStringExtra("num") + "家");
        String[] widthArr = new String[]{"功能暂无"};

        TableListAdapter adapter = new TableListAdapter(this, showField, widthArr);
        //添加表格中的数据
        arr = getArray(jsons);
        if(arr!=null){
            for (int i=0;i<arr.length();i++) {
                try {
                    // The status depends only on the extras, so every row gets the same SBQK
                    // value. For fltjbs "1" and "3" a count other than "0" means 未上报; for "2" and
                    // "4" it means 已上报. For example, fltjbs "2" with jrysb "0" gives 未上报. Any
                    // other fltjbs leaves SBQK unset.
                    if(fltjbs.equals("1")){
                        if(!jrwsb.equals("0")){
                            arr.getJSONObject(i).put("SBQK","未上报");
                        }else{
                            arr.getJSONObject(i).put("SBQK","已上报");
                        }
                    }
                    if(fltjbs.equals("2")){
                        if(!jrysb.equals("0")){
                            arr.getJSONObject(i).put("SBQK","已上报");
                        }else{
                            arr.getJSONObject(i).put("SBQK","未上报");
                        }
                    }

                    if(fltjbs.equals("3")){
                        if(!stwsb.equals("0")){
                            arr.getJSONObject(i).put("SBQK","未上报");
                        }else{
                            arr.getJSONObject(i).put("SBQK","已上报");
                        }
                    }
                    if(fltjbs.equals("4")){
                        if(!stysb.equals("0")){
                            arr.getJSONObject(i).put("SBQK","已上报");
                        }else{
                            arr.getJSONObject(i).put("SBQK","未上报");
                        }
                    }
                    // put changes the object inside arr in place, so getStr can show SBQK if
                    // getName lists that key. A JSONException skips only the current row.
                    adapter.AppendData(getStr(arr.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        adapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
            @Override
            public void onItemClick(int row, int col) {
                doItemClick(row,col);
            }
        });

        ((ListView)findViewById(R.id.list_view)).setAdapter(adapter);
    }

    private void doItemClick(int row,int col){
        // Only column 0 reacts; clicks on other columns are ignored.
        if(col == 0){
            gotoManage(row);
        }
    }

    private void gotoManage(int row){
        IToast.toast("暂不开启后续功能！");
    }

    public JSONArray getArray(String jsons) {
        JSONArray arr = null;
        try {
            if (jsons != null && !jsons.equals("")) {
                arr = new JSONArray(jsons);
                if (arr != null && arr.length() > 0) {
                    return arr;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String[] getStr(JSONObject	json){
        if(!json.equals(null)){
            String[] arr=new String[showField.length];
            for(int i=0;i<showField.length;i++){
                try {
                    // A key missing from the object leaves that cell null after the stack trace is
                    // printed, and the row is still added.
                    arr[i]=json.getString(getName[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return arr;
        }else{
            return null;
        }
    }
}
