/*
 * Edits one person-relationship record. The form is prefilled from intent extras, checked on save
 * and posted to the server on a background thread. On success the person's relationship list is
 * fetched again and shown in a new RygxListActivity. getSZ splits "code=name" resource entries
 * into parallel code and name arrays held in fields. The save thread turns each spinner position
 * back into a code through those arrays. Results reach the main thread through updateHandler and
 * then rygxHandler.
 */
package com.lk.sq.ck.gxry;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RygxUpdateActivity extends TopBarActivity {
   private List<InputItemBase> dataList;
   private String gxrybh, gxlb, rygx, xm, sfzh, rybh;
   /**
    * Index i of gxlb_xb holds the code for the name at gxlb_[i]. getSZ fills both arrays, and the
    * save thread reads the code array.
    */
   private String[] gxlb_xb, gxlb_;// 关系类别代码、显示名称
   private String[] rygx_xb, rygx_;// 人员关系代码、显示名称
   InputContainer m_gridView = null;// 输入详情窗口
   // 输入信息 信息队列model
   private InputItemSpinner gxlb_adpterBase, rygx_adpterBase;
   private InputItemText xm_adpterBase, sfzh_adpterBase;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "人员关系信息维护", R.drawable.control_back, getString(R.string.save));
      // 点击返回
      setLeftBtnListener(new OnClickBack());
      // 保存
      setRightBtnListener(new OnClickSaveListener());

      m_gridView = (InputContainer)this.findViewById(R.id.InputContainer);
      Intent intent = this.getIntent();
      gxrybh = intent.getStringExtra("gxrybh");
      gxlb = intent.getStringExtra("gxlb");
      rygx = intent.getStringExtra("rygx");
      xm = intent.getStringExtra("xm");
      sfzh = intent.getStringExtra("gmsfhm");
      rybh = intent.getStringExtra("rybh");

      // 初始化 详情列表队列
      initData();

   }

   /**
    * 初始化输入项列表
    */
   private void initData() {
      if (m_gridView != null) {
         List<InputItemBase> stringList = new ArrayList<InputItemBase>();
         // getSZ is called here and fills the code arrays that updateGxryHandler indexes later, so
         // a save only works after initData has run.
         stringList.add(new InputItemSpinner("关系类别", getSZ(getResources().getStringArray(R.array.gxlb_category), "gxlb"), true));
         stringList.add(new InputItemSpinner("人员关系", getSZ(getResources().getStringArray(R.array.gxry_category), "rygx"), true));
         stringList.add(new InputItemText("身份证号", "", true));
         stringList.add(new InputItemText("姓名", "", true));
         m_gridView.AppendData(stringList);
         // Positions 0 to 3 of the container's list are the four items added above.
         // OnClickSaveListener and updateGxryHandler cast by these same indices, so the add order
         // must not change.
         dataList = m_gridView.GetData();
         gxlb_adpterBase = (InputItemSpinner)dataList.get(0);
         rygx_adpterBase = (InputItemSpinner)dataList.get(1);
         sfzh_adpterBase = (InputItemText)dataList.get(2);
         xm_adpterBase = (InputItemText)dataList.get(3);

         // Prefills the form with the values of the list row that was tapped.
         gxlb_adpterBase.SetSelect(gxlb);
         rygx_adpterBase.SetSelect(rygx);
         xm_adpterBase.SetValue(xm);
         sfzh_adpterBase.SetValue(sfzh);
      }
   }

   /**
    * 数组转换：拆分“代码=名称”，返回名称数组
    */
   public String[] getSZ(String[] str, String bz) {
      // For an entry "01=X", the code array gets "01" at index i and the name array gets "X". The
      // method returns null when the input is empty or bz is neither "gxlb" nor "rygx".
      if (str != null && str.length > 0) {
         if (bz.equals("gxlb")) {
            gxlb_xb = new String[str.length];
            gxlb_ = new String[str.length];
            for (int i = 0; i < str.length; i++) {
               String[] spStr = str[i].split("=");
               if (spStr != null && spStr.length > 0) {
                  gxlb_xb[i] = spStr[0];
                  gxlb_[i] = spStr[1];
               }
            }
            return gxlb_;
         }
         else if (bz.equals("rygx")) {
            rygx_xb = new String[str.length];
            rygx_ = new String[str.length];
            for (int i = 0; i < str.length; i++) {
               String[] spStr = str[i].split("=");
               if (spStr != null && spStr.length > 0) {
                  rygx_xb[i] = spStr[0];
                  rygx_[i] = spStr[1];
               }
            }
            return rygx_;
         }
      }
      return null;
   }

   /**
    * 保存人员关系信息
    */
   class OnClickSaveListener implements View.OnClickListener {
      public void onClick(View v) {
         // Returns early whenever Validate.isFastClick reports true, so those taps start no upload
         // thread.
         if (Validate.isFastClick()) {
            return;
         }
         dataList = m_gridView.GetData();
         sfzh_adpterBase = (InputItemText)dataList.get(2);
         xm_adpterBase = (InputItemText)dataList.get(3);
         String str1 = sfzh_adpterBase.GetStringResult();
         String str2 = xm_adpterBase.GetStringResult();
         // The ID number must be exactly 18 characters and the name must be non-empty; otherwise a
         // toast is shown and nothing is sent.
         if (str1.length() == 0 || str1.length() != 18 || str2.length() == 0) {
            Toast.makeText(RygxUpdateActivity.this, "身份证位数不正确或者填写完整数据在修改", Toast.LENGTH_LONG).show();
            return;
         }
         // The loading indicator stays up until updateHandler calls CloseLoading.
         ShowLoading(RygxUpdateActivity.this, "正在更新数据...");
         // 启动线程
         Thread upGxryThread = new Thread(new updateGxryHandler());
         upGxryThread.start();
      }
   }

   /**
    * 点击返回事件
    */
   class OnClickSearchListener implements View.OnClickListener {
      public void onClick(View v) {
         finish();
      }
   }

   /**
    * 存储人员关系。
    */
   class updateGxryHandler implements Runnable {
      public void run() {
         List<NameValuePair> params = new ArrayList<NameValuePair>();
         // 读取用户信息
         SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);

         // The form is read again on the worker thread.
         dataList = m_gridView.GetData();
         gxlb_adpterBase = (InputItemSpinner)dataList.get(0);
         rygx_adpterBase = (InputItemSpinner)dataList.get(1);
         sfzh_adpterBase = (InputItemText)dataList.get(2);
         xm_adpterBase = (InputItemText)dataList.get(3);

         // Each spinner's result is parsed as a position and used as an index into its code array.
         // For example, a result of "2" sends gxlb_xb[2] as GXLB.
         int _gxlb = Integer.parseInt(gxlb_adpterBase.GetStringResult());
         int _rygx = Integer.parseInt(rygx_adpterBase.GetStringResult());

         params.add(new BasicNameValuePair("GXRYBH", gxrybh));
         params.add(new BasicNameValuePair("GXLB", gxlb_xb[_gxlb]));
         params.add(new BasicNameValuePair("RYGX", rygx_xb[_rygx]));
         params.add(new BasicNameValuePair("GMSFHM", sfzh_adpterBase.GetStringResult()));
         params.add(new BasicNameValuePair("XM", xm_adpterBase.GetStringResult()));
         // The operator id and unit come from the "jyid" and "dwdm" preferences and are null when
         // not stored.
         params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
         params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));

         // OptRequest.timeout is a shared static value, set to 30000 ms before each request.
         OptRequest.timeout = 30 * 1000; // 设置连接超时时长
         byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/rygx/updateRygx.action", params, RygxUpdateActivity.this);
         Message message = new Message();
         Bundle bundle = new Bundle();
         // Only a parsed reply whose getMessage is true reports success. A null response, a parse
         // failure or a false message all send result=false.
         if (by != null) {
            try {
               Info.Msg msg = Info.Msg.parseFrom(by);
               if (msg.getMessage()) {
                  bundle.putBoolean("result", true);
                  message.setData(bundle);
                  updateHandler.sendMessage(message);
               }
               else {
                  bundle.putBoolean("result", false);
                  message.setData(bundle);
                  updateHandler.sendMessage(message);
               }
            }
            catch (InvalidProtocolBufferException e) {
               bundle.putBoolean("result", false);
               message.setData(bundle);
               updateHandler.sendMessage(message);
            }
         }
         else {
            bundle.putBoolean("result", false);
            message.setData(bundle);
            updateHandler.sendMessage(message);
         }
      }
   }

   // 修改信息返回结果
   Handler updateHandler = new Handler() {
      public void handleMessage(Message msg) {
         CloseLoading();
         boolean result = msg.getData().getBoolean("result");

         if (result == true) {
            // The list reload starts just before this screen finishes. Its result still reaches
            // rygxHandler, which opens the refreshed list.
            Thread rygxThread = new Thread(new getRygx());
            rygxThread.start();
            finish();
         }
         else {
            Toast.makeText(RygxUpdateActivity.this, "人员证件信息修改失败！", Toast.LENGTH_LONG).show();
         }
      }
   };

   /**
    * 查询人员关系
    */
   class getRygx implements Runnable {
      public void run() {
         List<NameValuePair> params = new ArrayList<NameValuePair>();
         params.add(new BasicNameValuePair("RYBH", rybh));
         OptRequest.timeout = 30 * 1000; // 设置连接超时时长
         byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/rygx/getBaseList.action", params, RygxUpdateActivity.this);
         Message message = new Message();
         Bundle bundle = new Bundle();
         // An empty response is treated like no response and reported as a network error.
         if (by != null && by.length > 0) {
            try {
               Info.Msg msg = Info.Msg.parseFrom(by);
               String jsons = msg.getJsons();
               bundle.putBoolean("result", true);
               bundle.putString("jsons", jsons);
               message.setData(bundle);
               rygxHandler.sendMessage(message);
            }
            catch (Exception e) {
               bundle.putBoolean("result", false);
               bundle.putString("msg", "查询信息失败");
               message.setData(bundle);
               rygxHandler.sendMessage(message);
            }
         }
         else {
            bundle.putBoolean("result", false);
            bundle.putString("msg", "网路连接异常，请检查网络");
            message.setData(bundle);
            rygxHandler.sendMessage(message);
         }
      }
   }

   // 获取人员关系列表
   Handler rygxHandler = new Handler() {
      public void handleMessage(Message msg) {
         CloseLoading();
         boolean result = msg.getData().getBoolean("result");
         if (result == true) {
            String jsonStr = msg.getData().getString("jsons");
            Intent i = new Intent();
            // Titles and keys are parallel arrays: column i shows key i. RygxListActivity's getStr
            // depends on this.
            i.putExtra("showField", new String[] {"姓名", "关系类别", "人员关系", "身份证号"});
            i.putExtra("getName", new String[] {"XM", "GXLB", "RYGX", "GMSFHM"});
            i.putExtra("jsons", jsonStr);
            i.putExtra("rybh", rybh);
            i.setClass(RygxUpdateActivity.this, RygxListActivity.class);
            startActivity(i);
         }
         else {
            Toast.makeText(RygxUpdateActivity.this, msg.getData().getString("msg"), Toast.LENGTH_LONG).show();
         }
      }
   };
}
