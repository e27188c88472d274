/*
 * Lists the tenants of one rental house in a two-action table and sends each action to another
 * screen. The caller passes the tenant JSON array, the house JSON, the address, a count caption
 * and two parallel arrays of column titles and JSON keys. createListViewLayout fills the adapter
 * from these and keeps the parsed array in arr, so a click can look up its row by index. Column 0
 * opens photo capture, column 1 opens checkout, and the top-right button opens the add-tenant
 * screen with the house JSON; each of the three closes this screen.
 */
package com.lk.shcj.fw;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.addphoto.AddPhoto;
import com.lk.sq.fw.czr.CzrZxActivity;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapterOne;
import com.lk.util.GetResource;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述：(租房人员列表) 
 */
public class FwCzrListhActivity extends TopBarActivity {
  private String num;
  private TextView dzxzView;
  private String[] showField;
  private String[] getName;
  /**
   * Parsed tenant rows in the same order they were appended to the adapter, so a clicked row index
   * can be used directly as an index here.
   */
  private JSONArray arr;
  private String jsons;
  private String szdxz;
  /**
   * House JSON string, passed unchanged to the checkout and add-tenant screens.
   */
  private String jsons_fwxx;
  
  private Intent getIn;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreateActivity(R.layout.activity_czr_list_tempate, savedInstanceState, "承租人员列表",
        R.drawable.control_back, "登记");
    setLeftBtnListener(new OnClickBack());
    setRightBtnListener(new OnClickSaveListener());
    createListViewLayout();
    addSy();
  }
  /**
   * Draws a watermark behind the layout from three lines: the ID number and name saved in the
   * "fzxx" preferences, and the current time to the minute. A missing preference gives a null
   * line.
   */
  private void addSy(){
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
    List<String> list = new ArrayList<>();
    SharedPreferences sp = getSharedPreferences("fzxx", Context.MODE_PRIVATE);
    list.add(sp.getString("fzsfz", null));
    list.add(sp.getString("fzxm", null));
    list.add(format.format(new Date()));
    LinearLayout sylayout = (LinearLayout)this.findViewById(R.id.syLayout);
    sylayout.setBackground( new WaterMarkBg(FwCzrListhActivity.this, list,-30, 13));
  }

  /*--------------------------- 页面事情处理 ---------------------------*/
  /**
   * 初始化列列表的布局及内容
   */
  private void createListViewLayout() {
    getIn = this.getIntent();
    showField = getIn.getStringArrayExtra("showField");
    getName = getIn.getStringArrayExtra("getName");
    jsons = getIn.getStringExtra("jsons"); // 承租人员信息
    jsons_fwxx = getIn.getStringExtra("jsons_fwxx"); //房屋信息
    szdxz = getIn.getStringExtra("szdxz");
    num = getIn.getStringExtra("num");
    
    dzxzView = (TextView) findViewById(R.id.dzxzView);
    // The caller's num is a caption such as "共有3条承租人员信息", so this line shows the address followed
    // by the tenant count.
    dzxzView.setText(Validate.ToDBC(szdxz + num));
    String[] editField={"承租人照片采集", "退租注销"};
    TableListAdapterOne listAdapter = new TableListAdapterOne(this, showField, editField);
    arr = getArray(jsons);
    if (arr != null) {
      for (int i = 0; i < arr.length(); i++) {
        try {
          // Replaces the XB code in the row with its label from xb.properties, so the table and
          // any later lookup in arr see the label. This has its own try, so a row without XB is
          // still appended below.
          arr.getJSONObject(i).put("XB",
              GetResource.getResource("person/", "xb.properties", arr.getJSONObject(i).getString("XB")));
        } catch (JSONException e) {
          e.printStackTrace();
        }
        try {
          // A key missing from getName leaves that cell null instead of dropping the row.
          listAdapter.AppendData(getStr(arr.getJSONObject(i)));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    // 注册表格单元格选择事情
    listAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
      @Override
      public void onItemClick(int pos, int col) {
        doItemClick(pos, col);
      }
    });
    ListView list = (ListView) this.findViewById(R.id.list_view);
    list.setAdapter(listAdapter);
  }

  /**
   * 注册list表格点击事件处理方法
   */
  private void doItemClick(int row, int col) {
    // Column numbers follow the editField order above: 0 is photo capture and 1 is checkout.
    switch (col) {
      case 0:
        heCzr(row);
        break;
      case 1:
        zxCzr(row);
      default:
    }
  }


  /**
   * If any of the five keys is missing, getString throws before startActivity, so nothing opens
   * and this screen stays. When it succeeds, finish() closes this screen, so Back does not return
   * to the list.
   */
  private void heCzr(int row) {
    try {
      Intent intent = new Intent();
      intent.putExtra("rybh", arr.getJSONObject(row).getString("RYBH")) ;
      intent.putExtra("gmsfhm", arr.getJSONObject(row).getString("GMSFHM"));
      intent.putExtra("xm", arr.getJSONObject(row).getString("XM"));
      intent.putExtra("czdw", arr.getJSONObject(row).getString("CZDW"));
      intent.putExtra("czr", arr.getJSONObject(row).getString("CZR"));
      intent.setClass(this, AddPhoto.class);
      startActivity(intent);
      finish();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Passes the house JSON on so the checkout screen gets the house as well as the tenant and
   * rental numbers.
   */
  private void zxCzr(int row) {
    try {
        Intent intent = new Intent(this, CzrZxActivity.class);
        intent.putExtra("rybh",  arr.getJSONObject(row).getString("RYBH"));
        intent.putExtra("fwczbh",  arr.getJSONObject(row).getString("FWCZBH"));
        intent.putExtra("jsons", jsons_fwxx);
        this.startActivity(intent);
        finish();
      } catch (JSONException e1) {
        e1.printStackTrace();
      }
  }
  /**
   * 获取格式化的数据
   * @param arr
   * @return
   */
  public JSONArray getArray(String arr) {
    try {
      if (arr != null && !arr.equals("")) {
        JSONArray dataArray = new JSONArray(arr);
        if (dataArray != null && dataArray.length() > 0) {
          return dataArray;
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  // 将JSON转化为相应的字符串
  public String[] getStr(JSONObject obj) {
    if (!obj.equals(null)) {
      String[] ret = new String[showField.length];
      for (int i = 0; i < showField.length; i++) {
        try {
          ret[i] = obj.getString(getName[i]);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      return ret;
    } else {
      return null;
    }
  }

  /**
   * 注册顶部监听按钮监听事件
   */
  class OnClickSaveListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      Intent intent = new Intent(FwCzrListhActivity.this, CzrAddActivity.class);
      intent.putExtra("jsons", jsons_fwxx);
      FwCzrListhActivity.this.startActivity(intent);
      finish();
    }
  }
}
