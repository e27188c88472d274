/*
 * Shows a person's relationship records, passed in as a JSON array string, as a table with an edit
 * button per row and an add button in the top bar. createListViewLayout reads the "jsons", "rybh",
 * "showField" and "getName" extras and turns each JSON object into one row whose cells follow
 * getName order. An edit tap checks pdQx, then opens RygxUpdateActivity with that row's fields.
 * Both the edit and add paths finish this screen, so it is rebuilt from fresh data afterwards.
 */
package com.lk.sq.ck.gxry;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapterOne;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @describe 人员关系列表
 */

public class RygxListActivity extends TopBarActivity {
   private JSONArray arr;
   private String jsons;
   private String[] showField, getName;
   private String rybh;// 人员编号
   private String djr;//关系登记人
   private String djr_;//登录人警员id
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "人员关系", R.drawable.control_back, "新增");

      // 点击返回
      setLeftBtnListener(new OnClickBack());
      // The right top-bar button opens RygxAddActivity for the same rybh; nothing is saved here.
      setRightBtnListener(new OnClickSaveListener());
      createListViewLayout();
   }

   /*
    * 初始化列表显示界面
    */
   private void createListViewLayout() {
      Intent getIn = this.getIntent();
      jsons = getIn.getStringExtra("jsons");
      rybh = getIn.getStringExtra("rybh");
      showField = getIn.getStringArrayExtra("showField");
      getName = getIn.getStringArrayExtra("getName");
      // 定义自己的Adapter
      String[] BtnTextList = {"修改"};
      TableListAdapterOne tableAdapter = new TableListAdapterOne(this, showField, BtnTextList);
      // arr is kept in a field because gotoManage later reads the same row index. getArray returns
      // null for empty or unparsable input, which leaves the list empty.
      arr = getArray(jsons);
      if (arr != null) {
         for (int i = 0; i < arr.length(); i++) {
            try {
               // Rows are appended in array order, so adapter row i matches arr index i, which
               // gotoManage relies on.
               tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
            }
            catch (JSONException e) {
               e.printStackTrace();
            }
         }
      }
      tableAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
         public void onItemClick(final int row, final int col) {
            doItemClick(row, col);
         }
      });

      // 获取列表控件
      ListView listView = (ListView)this.findViewById(R.id.list_view);
      // 设置列表项适配对象
      listView.setAdapter(tableAdapter);
   }

   private void doItemClick(final int row, final int col) {

      // Only column 0 is handled; clicks reported for any other column do nothing.
      switch (col) {
         case 0:
            gotoManage(row);
            break;
      }
   }

   /**
    * 跳转到修改关系界面
    */
   private void gotoManage(int row) {
      try {
         // djr must be set before pdQx runs, since pdQx compares it with djr_.
         djr = arr.getJSONObject(row).getString("DJR");
         djr_ = this.getSharedPreferences("policeInfo", Context.MODE_PRIVATE).getString("jyid", null);//登陆人警员id
         if(pdQx()) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            Intent i = new Intent(this, RygxUpdateActivity.class);
            i.putExtra("data_map", map);
            // The update screen passes gxlb and rygx straight to its spinners' SetSelect and
            // prefills the two text fields with xm and gmsfhm.
            i.putExtra("gxrybh", arr.getJSONObject(row).getString("GXRYBH"));
            i.putExtra("gxlb", arr.getJSONObject(row).getString("GXLB"));
            i.putExtra("rygx", arr.getJSONObject(row).getString("RYGX"));
            i.putExtra("xm", arr.getJSONObject(row).getString("XM"));
            i.putExtra("gmsfhm", arr.getJSONObject(row).getString("GMSFHM"));
            i.putExtra("rybh", rybh);
            this.startActivity(i);
            // After a successful save, the update screen opens a new list rather than returning to
            // this one.
            this.finish();
         }
         else {
            Toast.makeText(this, "不是本人登记信息，无权修改！", Toast.LENGTH_SHORT).show();
         }
      }
      catch (JSONException e) {
         e.printStackTrace();
      }
   }

   /**
    * Returns null for null input, an empty string, an empty array or text that fails to parse, so
    * callers must check for null.
    */
   public JSONArray getArray(String str) {
      try {
         if (str != null && !str.equals("")) {
            JSONArray array = new JSONArray(str);
            if (array != null && array.length() > 0) {
               return array;
            }
         }
      }
      catch (JSONException e) {
         e.printStackTrace();
      }

      return null;
   }

   /**
    * Cell i is read from key getName[i], so getName must be at least as long as showField. A
    * missing key leaves that cell null. For example, getName {"XM","GXLB"} with {"XM":"a"} gives
    * {"a", null}.
    */
   public String[] getStr(JSONObject obj) {
      String[] str = null;
      if (!obj.equals(null)) {
         str = new String[showField.length];
         for (int i = 0; i < showField.length; i++) {
            try {
               str[i] = obj.getString(getName[i]);
            }
            catch (JSONException e) {
               e.printStackTrace();
            }
         }

         return str;
      }
      return str;
   }
   
   /**
    * Edit rights are granted when the stored "zw" value is exactly "true". Otherwise they are
    * granted only when the row's DJR equals the logged-in jyid.
    */
   private boolean pdQx() {
      SharedPreferences spf = this.getSharedPreferences("policeInfo", MODE_APPEND);
      String zw = spf.getString("zw", null);
      if("true".equals(zw)) {
         return true;
      }
      if(djr.equals(djr_)) {
         return true;
      }
      return false;
   }
   
   class OnClickSaveListener implements View.OnClickListener {
      public void onClick(View v) {
         Intent i = new Intent(RygxListActivity.this, RygxAddActivity.class);
         i.putExtra("rybh", rybh);
         startActivity(i);
         finish();
      }
   }
}
