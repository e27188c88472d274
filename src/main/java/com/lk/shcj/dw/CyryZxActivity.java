/*
 * Lets the user enter a deregistration date and reason for one staff member and posts them to the
 * server, then reloads the institution's staff list. Identifiers arrive as intent extras: cyrybh
 * directly, and jgbh, czdw, czr and dwmc parsed from the dwjsons JSON in initData. Saving runs
 * checkAll, which starts zxCyry on a worker thread. zxCyry posts its result to zxCyryHandler on
 * the main thread. On success that handler shows a loading indicator and starts getCyry, whose
 * reply goes to czrHandler. czrHandler then opens DwCyrListhActivity with the rows, or offers to
 * add a new staff member when the server reports none.
 */
package com.lk.shcj.dw;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemDatePicker;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import info.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CyryZxActivity extends TopBarActivity {
	InputContainer m_gridView = null;
	List<InputItemBase> stringList;
	private String zxrq;//注销日期
	private String zxyy;//注销原因
	/**
	 * cyrybh comes straight from the intent. jgbh, czdw, czr and dwmc come from dwjsons in
	 * initData and stay null if that JSON is empty or fails to parse before they are read.
	 */
	private String cyrybh;
	private String jgbh;
	private String dwjsons;
	private String dwmc;
	private String czdw;
	private String czr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, getResources().getString(R.string.cyryzx), R.drawable.control_back, getString(R.string.save));
		setLeftBtnListener(new TopBarActivity.OnClickBack());
		setRightBtnListener(new OnClickAppendListener());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		initData();
		((InputItemText)stringList.get(1)).bigText(120);
		addSy();
	}
	/**
	 * Sets a watermark background made from the frsfz and frxm values stored in the frxx
	 * preferences plus the current time as twelve yyyyMMddHHmm digits.
	 */
	private void addSy() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");   
		List<String > list = new ArrayList<String>();
		SharedPreferences sp = getSharedPreferences("frxx", MODE_PRIVATE); 
		list.add(sp.getString("frsfz", null));
		list.add(sp.getString("frxm", null));
		list.add(formatter.format(new Date()));
 		Drawable draw = new WaterMarkBg(this, list, -30,13);
 		LinearLayout oprea = (LinearLayout) findViewById(R.id.syLayout);
 		oprea.setBackground(draw);}
	private void initData() {
		if(null == m_gridView) {return;}
		stringList = new ArrayList<InputItemBase>();
		stringList.add(new InputItemDatePicker("注销日期","",true));
		stringList.add(new InputItemText("注销原因","",true));
		m_gridView.AppendData(stringList);
		cyrybh = getIntent().getStringExtra("cyrybh");
		dwjsons = getIntent().getStringExtra("dwjsons");
		JSONObject obj;
		try {
			obj = new JSONObject(dwjsons);
			// An empty object skips all four reads; a missing key throws at that read, so fields
			// read before it keep their values and later ones stay unset.
			if (obj.length() > 0) {
				jgbh = obj.getString("JGBH");
				czdw = obj.getString("CZDW");
				czr = obj.getString("CZR");
				dwmc = obj.getString("DWMC");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
}
	//点击保存按钮事件
	class OnClickAppendListener implements View.OnClickListener {
        public void onClick(View v) {
        	// Drops taps that Validate.isFastClick flags, so one save press cannot start two
        	// deregistration threads.
        	if (Validate.isFastClick())
				return;
        	checkAll();
        }
    }
	/**
	 * Checks the date first and then the reason, stopping at the first blank one with a toast;
	 * only when both are filled does it start zxCyry, which sends the zxrq and zxyy values stored
	 * here.
	 */
	private void checkAll() {
		InputItemBase ib1 = stringList.get(0); 
        InputItemText ib2 = (InputItemText) stringList.get(1);
        zxrq = ib1.GetStringResult();
        zxyy = ib2.GetStringResult();
        if (zxrq == null ||  zxrq.equals("")) {
			IToast.toast("请填写注销日期");
			return;
        } else if (zxyy == null ||  zxyy.equals("")) {
			IToast.toast("请填写注销原因");
 			return;
        } else {
        	new Thread(new zxCyry()).start();
        }
	}
	//查询从业人员
	class getCyry implements Runnable {
		public void run() {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			StringBuffer buffer = new StringBuffer(0);
			// Single quotes are doubled before being placed inside the quoted SQL literal, e.g.
			// O'K becomes O''K; a null jgbh becomes the text null.
			buffer.append(" JGBH='").append(String.valueOf(jgbh).replace("'", "''")).append("'");
			buffer.append(" AND CZBS < 3");
			buffer.append(" AND ZXBS = '0'");
			buffer.append(" AND DJR IS NOT NULL");
			buffer.append(" AND CZR IS NOT NULL");
			params.add(new BasicNameValuePair("WhereStr", buffer.toString()));
			params.add(new BasicNameValuePair("SearchStr","JGBH,CYRYBH,CZR,CZDW,RYBH,GMSFHM,XM,XB,MZ,CSRQ,ZZMM,HYZK,HJDXZ,DJRQ,DJDW,LWXZ,SGRQ,CYDWMC,DJRQ,LXDH,DJR"));
			params.add(new BasicNameValuePair("TableName", "Y003"));
			byte[] b = OptRequest.doPost(GetResource.getResource("servicesURL") + "/ybss/searchList.action", params,CyryZxActivity.this);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			if(b != null && b.length > 0) {
		    	try {
					Info.Msg result = Info.Msg.parseFrom(b);
					String jsons = result.getJsons();
					// A parsed reply whose flag is false carries no msg key, so czrHandler treats
					// it as no rows and shows the add dialog.
					bundle.putBoolean("result", result.getMessage());
					bundle.putString("jsons", jsons);
					msg.setData(bundle);
					czrHandler.sendMessage(msg);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					msg.setData(bundle);
					czrHandler.sendMessage(msg);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				msg.setData(bundle);
				czrHandler.sendMessage(msg);
			}
		}
	}
	/**
	 * Runs on the main thread; CloseLoading ends the indicator that zxCyryHandler showed before
	 * starting getCyry.
	 */
	Handler czrHandler = new Handler() {
		public void handleMessage(Message msg) {
			CloseLoading();
			if (msg.getData().getBoolean("result")) {
				String jsons = msg.getData().getString("jsons");
				try {
					JSONArray arr = new JSONArray(jsons);
					Intent it = new Intent();
					// With 3 rows the text reads 共有3条从业人员信息. showField and getName are parallel
					// arrays of column titles and the JSON keys that fill them.
					it.putExtra("num", "共有"+arr.length()+"条从业人员信息");
					it.putExtra("showField", new String[] { "姓名",  "身份证号"});
					it.putExtra("getName", new String[] { "XM", "GMSFHM" });
					it.putExtra("jsons", jsons);
					it.putExtra("jgbh", jgbh);
					it.putExtra("dwmc", dwmc);
					it.putExtra("dwjsons", dwjsons);
					it.setClass(CyryZxActivity.this, DwCyrListhActivity.class);
					startActivity(it);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
			String errMsg = msg.getData().getString("msg");
			// Network and parse failures in getCyry always set msg and end here with a toast, so
			// only a server reply with a false flag reaches the dialog.
			if (errMsg != null) {
				IToast.toast(errMsg);
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(CyryZxActivity.this);
			builder.setMessage("暂无从业人员信息,是否添加新的信息？")
					.setTitle("提示")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent it = new Intent();
							it.putExtra("jsons", dwjsons);
							it.setClass(CyryZxActivity.this, CyryAddActivity.class);
							startActivity(it);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {}
					});
			builder.create().show();
			}
		};
	};
	//注销从业人员
	class zxCyry implements Runnable {
		public void run() {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("ZXDW",czdw));
			params.add(new BasicNameValuePair("ZXR",czr));
			params.add(new BasicNameValuePair("ZXRQ",zxrq));
			params.add(new BasicNameValuePair("ZXYY",zxyy));
			params.add(new BasicNameValuePair("CYRYBH",cyrybh));
			byte[] b = OptRequest.doPost(GetResource.getResource("servicesURL") + "/cyry/zxCyry.action", params,CyryZxActivity.this);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			if(b != null && b.length > 0) {
		    	try {
					Info.Msg result = Info.Msg.parseFrom(b);
					bundle.putBoolean("result", result.getMessage());
					msg.setData(bundle);
					zxCyryHandler.sendMessage(msg);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					msg.setData(bundle);
					zxCyryHandler.sendMessage(msg);
				}
			} else {
				bundle.putBoolean("result", false);
				msg.setData(bundle);
				zxCyryHandler.sendMessage(msg);
			}
		}
	}
	/**
	 * On success it reloads the list, which czrHandler then opens as a new screen on top of this
	 * one.
	 */
	Handler zxCyryHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.getData().getBoolean("result")) {
				IToast.toast("从业人员注销成功！");
				ShowLoading(CyryZxActivity.this, "正在从新加载数据...");
				new Thread(new getCyry()).start();
 			}else{
				IToast.toast("从业人员注销失败");
			}
		};
	};
}
