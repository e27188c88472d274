/*
 * Serves as the landlord's home screen: it lists the houses passed in, greets the user by time of
 * day, and fetches a house's current tenants when its row is tapped. initMvp must run initIntent
 * before createListViewLayout, because the table reads showField, getName and jsons. jzrqxx runs
 * after that, since it uses the views and the fzxm found there. A tap stores the chosen house in
 * fields, the getCzrxx thread posts its query, and czrHandler reads those fields again to open
 * FwCzrListhActivity or to offer adding a tenant. Pressing Back twice within two seconds exits the
 * app.
 */
package com.lk.shcj.fw;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.R;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapter;
import com.lk.util.ExitAPPUtils;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import edition.lkapp.common.view.BaseActivity;

import info.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述：(租房列表) 
 */
public class FwListhActivity extends BaseActivity {
  /**
   * Parsed house rows in adapter order, so a tapped row index selects the matching house.
   */
  private JSONArray arr;
  private String jsons;
  private String num;
  private TextView fzxmVeiw;
  private TextView fwslVeiw;
  private TextView dlwhVeiw;
  private TextView dlsjVeiw;
  private TextView lbVeiw;
  /**
   * fzxm and fzsfz are overwritten on every loop pass, so they end up holding the last house's
   * values.
   */
  private String fzxm;
  private String fzsfz;
  private String fwbh;
  private String szdxz;
  private String[] showField;
  private String[] getName;
  /**
   * fwjsons, czfwbh and szdxz are written by cxCzr on the main thread and then read by the worker
   * thread and the handler.
   */
  private String fwjsons;
  private String czfwbh;
  
  @Override
  protected int getStatusBarColor(){
    return STATUS_BLUE;
  }

  @Override
  protected void initMvp() {
    initIntent();
    setContentView(R.layout.activity_fw_list_tempate);
    initTitle();
    createListViewLayout();
    jzrqxx();
    ExitAPPUtils.getInstance().notifyLoginSuccess(this);
  }
  
  private void initTitle() {
    //去掉返回按钮
    findViewById(R.id.iv_left).setVisibility(View.GONE);
    TextView tv_title = (TextView)findViewById(R.id.tv_title);
    tv_title.setText("个人出租房屋自主管理");
    //设置标题栏为蓝色
    View parent = (View)tv_title.getParent();
    parent.setBackgroundColor(STATUS_BLUE);
  }
  
  /*--------------------------- 页面事情处理 ---------------------------*/
  /**
   * 初始化列列表的布局及内容
   */
  private void createListViewLayout() {
    fzxmVeiw = (TextView) findViewById(R.id.fzxmVeiw);
    fwslVeiw = (TextView) findViewById(R.id.fwslVeiw);
    dlwhVeiw = (TextView) findViewById(R.id.dlwhVeiw);
    dlsjVeiw = (TextView) findViewById(R.id.dlsjVeiw);
    lbVeiw = (TextView) findViewById(R.id.lbVeiw);
    lbVeiw.setText("房屋情况");
    
    // The table has one action column, so doItemClick handles only column 0.
    String[] editField = {"房屋承租人管理"};
    TableListAdapter adapter = new TableListAdapter(this, showField, editField);
    arr = getArray(jsons);
    if (arr != null) {
      for (int i = 0; i < arr.length(); i++) {
        try {
          fzxm=arr.getJSONObject(i).getString("XM");
          fzsfz=arr.getJSONObject(i).getString("GMSFHM");
          fwbh=arr.getJSONObject(i).getString("FWBH");
          szdxz=arr.getJSONObject(i).getString("SZDXZ");
          // Copies the raw FWLB code into FWLBDM before the next lines overwrite FWLB with its
          // label. Moving the copy after the overwrite would store the label instead of the code.
          arr.getJSONObject(i).put("FWLBDM",arr.getJSONObject(i).getString("FWLB"));
          arr.getJSONObject(i).put("ZLZT",
              GetResource.getResource("house/", "zpzt.properties", arr.getJSONObject(i).getString("ZLZT")));
          arr.getJSONObject(i).put("FWLB",
              GetResource.getResource("house/", "fwlb.properties", arr.getJSONObject(i).getString("FWLB")));
          // All steps for a row share one try, so a missing key skips appending that house
          // entirely.
          adapter.AppendData(getStr(arr.getJSONObject(i)));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    // 注册表格单元格选择事情
    adapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
      @Override
      public void onItemClick(int pos, int col) {
        doItemClick(pos, col);
      }
    });
    ListView list = (ListView) this.findViewById(R.id.list_view);
    list.setAdapter(adapter);
    
    addSy();
  }
  
  /**
   * Uses the same watermark lines as the tenant list: the saved ID number, the saved name and the
   * current minute.
   */
  private void addSy() {
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
    List<String> list = new ArrayList<>();
    SharedPreferences sp = getSharedPreferences("fzxx", Context.MODE_PRIVATE);
    list.add(sp.getString("fzsfz", null));
    list.add(sp.getString("fzxm", null));
    list.add(format.format(new Date()));
    LinearLayout sylayout = (LinearLayout)this.findViewById(R.id.syLayout);
    sylayout.setBackground( new WaterMarkBg(FwListhActivity.this, list,-30, 13));
  }
  /**
   * 读取传入的参数
   */
  private void initIntent(){
    Intent intent = getIntent();
    showField = intent.getStringArrayExtra("showField");
    getName = intent.getStringArrayExtra("getName");
    jsons = intent.getStringExtra("jsons"); // 房东信息加房屋信息
    num = intent.getStringExtra("num");
  }
  
  /*--------------------------- 界面业务处理 ---------------------------*/
  /**
   * 注册底部房主信息处理
   */
  private void jzrqxx() {
    // 获取系统当前时间
    final String today = Validate.getCurrentDateFormat("yyyyMMddHHmm");
    final String rq = Validate.getCurrentDateFormat("HH:mm");
    String rq_str = Validate.getCurrentDateFormat("MM月dd日");
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
    Date d = null;
    try {
      d = formatter.parse(today);
    } catch (Exception e) {
      e.printStackTrace();
    }
    StringBuilder sb = new StringBuilder(0);
    // Shows num in red inside the house-count sentence.
    sb.append("您名下共有<font color=\"#ff4444\">" + num + "</font>套房屋在出租");
    fwslVeiw.setText(Html.fromHtml(sb.toString()));
    // The hour picks the greeting: 0–10 gives morning, 11–12 noon, 13–17 afternoon and 18–23
    // evening. For example, hour 14 gives "下午好！", and every hour from 0 to 23 falls into exactly
    // one branch.
    int time = Integer.parseInt(Validate.getCurrentDateFormat("HH"));
    if (time < 11) {
      dlwhVeiw.setText("早上好！");
      fzxmVeiw.setText(fzxm);
      fwslVeiw.setText(Html.fromHtml(sb.toString()));
      // Produces text in the form "MM月dd日/" plus the week helper's text plus "HH:mm".
      dlsjVeiw.setText(rq_str + "/" + Validate.getCurrentWeekOfMonth(d) + rq);
    } else if (time < 13) {
      dlwhVeiw.setText("中午好！");
      fzxmVeiw.setText(fzxm);
      dlsjVeiw.setText(rq_str + "/" + Validate.getCurrentWeekOfMonth(d) + rq);
    } else if (time < 18) {
      dlwhVeiw.setText("下午好！");
      fzxmVeiw.setText(fzxm);
      dlsjVeiw.setText(rq_str + "/" + Validate.getCurrentWeekOfMonth(d) + rq);
    } else if (time < 24) {
      dlwhVeiw.setText("晚上好！");
      fzxmVeiw.setText(fzxm);
      dlsjVeiw.setText(rq_str + "/" + Validate.getCurrentWeekOfMonth(d) + rq);
    }
  }
  
  /**
   * 注册list表格点击事件处理方法
   */
  private void doItemClick(int row, int col) {
    switch (col) {
      case 0:
        cxCzr(row);
        break;
      default:
    }
  }

  /**
   * 查询承租人信息
   */
  private void cxCzr(int row) {
    // The house fields are stored before the thread starts, so the thread and the handler read
    // this row's values. The loading dialog opened here is closed in czrHandler.
    try {
      fwjsons=arr.getJSONObject(row).toString();
      czfwbh=arr.getJSONObject(row).getString("FWBH");
      szdxz=arr.getJSONObject(row).getString("SZDXZ");
      createLoadingDialog();
      new Thread(new getCzrxx()).start(); // 子线程获取数据
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取承租人信息
   */
  class getCzrxx implements Runnable {
    @Override
    public void run() {
      // 封装String查询房屋条件(参数)
      List params = new ArrayList();
      StringBuffer whereStr = new StringBuffer(0);
      whereStr.append(" FWBH='");
      // 转义单引号，防止拼接条件被篡改
      whereStr.append(czfwbh == null ? null : czfwbh.replace("'", "''"));
      whereStr.append("' and czbs < 3 and zxbs = '0' and djr is not null and czr is not null");
      params.add(new BasicNameValuePair("WhereStr", whereStr.toString()));
      params.add(new BasicNameValuePair("SearchStr",
          "FWCZBH,FWBH,RYBH,SZDXZ,TZRQ,QZRQ,ZXBS,"
              + "XM,GMSFHM,MZ,XB,DJR,DJRQ,DJDW,LXDH,"
              + "ZY,FWCS,SSSQ,SSZRQ,CZR,CZDW"));
      params.add(new BasicNameValuePair("TableName", "Y015"));
      // Assigns 30000 to OptRequest.timeout before this post.
      OptRequest.timeout=30000;
      byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL") + "/ybss/searchList.action", params,
          FwListhActivity.this);
      Message ms = new Message();
      Bundle b = new Bundle(); // 存放数据
      // There are three outcomes: a parsed reply passes on the server's result flag and JSON; a
      // parse failure sends false with "查询信息失败"; and an empty reply sends false with the network
      // message.
      if (result != null && result.length > 0) {
        try {
          Info.Msg msg = Info.Msg.parseFrom(result);
          String jsons = msg.getJsons();
          // A false server result carries no "msg" key, so the handler takes the "no tenants"
          // dialog branch for it.
          b.putBoolean("result", msg.getMessage());
          b.putString("jsons", jsons);
          ms.setData(b);
          czrHandler.sendMessage(ms);
        } catch (Exception e) {
          b.putBoolean("result", false);
          b.putString("msg", "查询信息失败");
          ms.setData(b);
          czrHandler.sendMessage(ms);
        }
      } else {
        b.putBoolean("result", false);
        b.putString("msg", "网路连接异常，请检查网络");
        ms.setData(b);
        czrHandler.sendMessage(ms);
      }
    }
  }

  /**
   * Runs on the main thread and closes the loading dialog before handling any branch.
   */
  Handler czrHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      closeLoadingDialog();
      Boolean result = msg.getData().getBoolean("result");
      if (result) {
        String jsons = msg.getData().getString("jsons");
        try {
          // The array length sets the caption; for example, 3 rows give "共有3条承租人员信息". showField
          // and getName are parallel arrays that FwCzrListhActivity.getStr reads by the same
          // index. If jsons is not a JSON array, nothing opens.
          JSONArray array=new JSONArray(jsons);
          Intent intent = new Intent();
          intent.putExtra("num", "共有"+array.length()+"条承租人员信息");
          intent.putExtra("showField", new String[] {"姓名", "性别", "起租日期", "身份证"});
          intent.putExtra("getName", new String[] {"XM", "XB", "QZRQ", "GMSFHM"});
          intent.putExtra("jsons", jsons); // 承租人员信息
          intent.putExtra("jsons_fwxx", fwjsons); // 该房屋信息 
          intent.putExtra("szdxz", szdxz); // 房屋所在地址
          intent.setClass(FwListhActivity.this, FwCzrListhActivity.class);
          FwListhActivity.this.startActivity(intent);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else if (msg.getData().getString("msg") != null) {
        IToast.toast(msg.getData().getString("msg"));
      } else {
        // The server reported no result, so the user is asked whether to add a tenant for the
        // tapped house, using fwjsons.
        new AlertDialog.Builder(FwListhActivity.this).setMessage("暂无承租人信息,是否添加新的信息？").setTitle("提示")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("jsons", fwjsons);
                intent.setClass(FwListhActivity.this, CzrAddActivity.class);
                FwListhActivity.this.startActivity(intent);
              }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
              }
            }).create().show();
      }
    }
  };
  
  /**
   * 获取格式化的数据
   * 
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
   * firstTime starts at 0, so the first Back press always shows the toast. For example, a second
   * press 1500 ms later exits, while a press 2500 ms later shows the toast again and resets the
   * timer.
   */
  private long firstTime = 0;
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        if (System.currentTimeMillis() - firstTime > 2000) {
            IToast.toast("再按一次退出程序...");
            firstTime = System.currentTimeMillis();
        } else {
            ExitAPPUtils.getInstance().exit(FwListhActivity.this);
        }

        // Returning true consumes every Back press, so the activity is never finished by the
        // default Back handling.
        return true;
    }

    return super.onKeyDown(keyCode, event);
}
 
}
