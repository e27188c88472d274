/*
 * Shows the list of units (shop fronts) from an earlier search, passed in as a JSON array string,
 * under a time-of-day greeting and a watermark. initMvp has to read the intent before building the
 * table, because the adapter and its rows come from showField, getName and jsons. It has to build
 * the table before jzrqxx, because the header uses frxm, which the row loop sets. Tapping a row's
 * action column runs a background query for that unit's practitioners. The result goes through
 * cyryHandler on the main thread, which opens the practitioner list, shows an error toast, or
 * offers to add a practitioner.
 */
package com.lk.shcj.dw;

import android.annotation.SuppressLint;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DwListhActivity extends BaseActivity {
	 /**
	  * Parsed rows; cxCzr uses the row number from the table as the index into this array.
	  */
	 private JSONArray arr;// 搜索结果数据
		/**
		 * The selected unit's JSON, name and JGBH are set in cxCzr before the worker thread
		 * starts, and are read later by getCyry and cyryHandler.
		 */
		private String dwjsons;
		private String dwmc;
		 private TextView fzxmVeiw;
		 private TextView fwslVeiw;
		 private TextView lbVeiw;
		private TextView dlwhVeiw;
		 private TextView dlsjVeiw;
		 private String frdbsfzh;
		 /**
		  * Overwritten for each row, so it ends up holding the last row's FRDBXM, which jzrqxx
		  * shows in the header.
		  */
		 private String frxm;
	 private String jgbh;
		/**
		 * Runs parallel to showField: getStr reads getName[i] for each i below showField.length,
		 * so this array must be at least as long.
		 */
		private String[] getName;
		 private String num;
		private String[] showField;
		private String jsons;
		 /**
		  * Time of the last back press in milliseconds; starting at 0 means the first press always
		  * shows the warning toast.
		  */
		 private long firstTime = 0;
	@Override
	protected int getStatusBarColor() {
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
	
	private void initTitle(){
		findViewById(R.id.iv_left).setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("单位店面自主管理");
		((View)title.getParent()).setBackgroundColor(STATUS_BLUE);
		
	}
	 private void initIntent(){
			// 接收从查询页面发送过来的意图以及意图携带的信息
			Intent intent = getIntent();
			showField = intent.getStringArrayExtra("showField");
			
			getName = intent.getStringArrayExtra("getName");	
			jsons = intent.getStringExtra("jsons");
			num = intent.getStringExtra("num");//存储查询返回的数量
		}
		/**
		 * 生成列表布局
		 */
		private void createListViewLayout() {	
			fzxmVeiw = (TextView)findViewById(R.id.fzxmVeiw);
			fwslVeiw = (TextView)findViewById(R.id.fwslVeiw); 
			dlwhVeiw =(TextView) findViewById(R.id.dlwhVeiw); 
			dlsjVeiw =(TextView) findViewById(R.id.dlsjVeiw); 
			lbVeiw =(TextView) findViewById(R.id.lbVeiw); 
			lbVeiw.setText("单位情况");
			// 参数1为上下文，参数2为表头字段名数组,参数3为操作列名
			String[] ziduan = new String[]{"单位从业人员管理"};
			TableListAdapter myAdapter = new TableListAdapter(DwListhActivity.this,
					showField, ziduan);
			// getArray returns null for a null, empty or unparsable string or an empty array,
			// which leaves the table empty and frxm unset.
			arr = getArray(jsons);
			if (arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					try {
						 
						 // A row missing FRDBXM or FRDBGMSFHM throws here, so that row is not
						 // appended to the adapter.
						 frxm = arr.getJSONObject(i).getString("FRDBXM");
						 frdbsfzh = arr.getJSONObject(i).getString("FRDBGMSFHM");
						myAdapter.AppendData(getStr(arr.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
			myAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {

				@Override
				public void onItemClick(int row, int column) {

					doItemClick(row, column);
				}
			});
			ListView listView = (ListView) findViewById(R.id.list_view);
			listView.setAdapter(myAdapter);
			addSy();
}
		/**
		 * 设置水印
		 * 
		 */
		private void addSy() {
			// Watermark text is the stored frsfz and frxm from the "frxx" preferences (null if
			// absent), plus the current time as twelve digits, from year down to minute.
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");// 设置日期格式
			List<String> sylist = new ArrayList<String>();
			SharedPreferences frxx = getSharedPreferences("frxx",
					Context.MODE_PRIVATE);
			sylist.add(frxx.getString("frsfz", null));// 获取法人信息
			sylist.add(frxx.getString("frxm", null));
			sylist.add(df.format(new Date()));// new Date()为获取当前系统时间
			LinearLayout sy = (LinearLayout) findViewById(R.id.syLayout);
			WaterMarkBg waterMarkBg = new WaterMarkBg(DwListhActivity.this, sylist,
					-30, 13);
			sy.setBackground(waterMarkBg);
		}
		/**
		 * 加载问候语与日期信息
		 */
		private void jzrqxx(){
			// 获取当天日期时间
			String riqi = Validate.getCurrentDateFormat("yyyyMMddHHmm");
			String  shijian1 = Validate.getCurrentDateFormat("HH:mm");
			String riqi1 = Validate.getCurrentDateFormat("MM月dd日"); // 获取当前日期
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");//设置时间格式
			// Stays null if parsing the formatted current time fails; that null is then passed to
			// getCurrentWeekOfMonth.
			Date today= null;
			try {
				today = format.parse(riqi);
			} catch (Exception e) {
				e.printStackTrace();
			}
			StringBuilder sb1 = new StringBuilder(0);
			// num is inserted as-is in red; if the extra was missing, the text reads "null".
			sb1.append("您名下共有<font color=\"#ff4444\">" + num + "</font>家单位(店面)");
			fwslVeiw.setText(Html.fromHtml(sb1.toString()));
			// Hour 0–23. Before 11 is morning, 11–12 is noon, 13–17 is afternoon and 18–23 is
			// evening; for example, hour 12 fails the first test, passes the second, and shows
			// 中午好. Only the morning branch sets the count text a second time.
			int time = Integer.parseInt( Validate.getCurrentDateFormat("HH"));
			// 根据当前时间判断显示上午，下午,时间用24小时制
			if (time < 11) {
				dlwhVeiw.setText("早上好！");
				fzxmVeiw.setText(frxm);
				fwslVeiw.setText(Html.fromHtml(sb1.toString()));
				dlsjVeiw.setText(riqi1 + "/" + Validate.getCurrentWeekOfMonth(today)
						+ shijian1);
			} else if (time < 13) {
				dlwhVeiw.setText("中午好！");
				fzxmVeiw.setText(frxm);
				dlsjVeiw.setText(riqi1 + "/" + Validate.getCurrentWeekOfMonth(today)
						+  shijian1);
			} else if (time < 18) {
				dlwhVeiw.setText("下午好！");
				fzxmVeiw.setText(frxm);
				dlsjVeiw.setText(riqi1 + "/" + Validate.getCurrentWeekOfMonth(today)
						+ shijian1);

			} else if (time < 24) {
				dlwhVeiw.setText("晚上好！");
				fzxmVeiw.setText(frxm);
				dlsjVeiw.setText(riqi1 + "/" + Validate.getCurrentWeekOfMonth(today)
						+ shijian1);
			}
		}
		/**
		 * 单击查询项
		 * 
		 * @param value
		 */
		private void doItemClick(int row, int value) {
			if (value == 0) {
				cxCzr(row);
			}
		}
		private void cxCzr(int row) {
			try {
				// Any exception here, such as a missing JGBH or DWMC, is caught, so neither the
				// loading dialog nor the query starts.
				dwjsons = arr.getJSONObject(row).toString();
				jgbh = arr.getJSONObject(row).getString("JGBH");
				dwmc = arr.getJSONObject(row).getString("DWMC");
				createLoadingDialog();
				new Thread(new getCyry()).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * Created together with the activity, so it handles messages on the main thread, where the
		 * worker's results can safely update views and start activities.
		 */
		@SuppressLint("HandlerLeak")
		Handler cyryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every message from getCyry sends exactly one message, so the dialog opened in
				// cxCzr is always closed here.
				closeLoadingDialog();
				Bundle data = msg.getData();
				// result true: open the list. False with a msg: a network or parse failure. False
				// with no msg: the server reported no practitioners, so the user is offered the
				// add screen.
				if (data.getBoolean("result")) {
					String jsons = data.getString("jsons");
					JSONArray arr = null;
					try {
						arr = new JSONArray(jsons);
						Intent intent = new Intent();
						intent.putExtra("num", "共有" + arr.length() + "条从业人员信息");
						// 把字段名数组存入意图,提供给展示数据的页面
						String[] showField = new String[] { "", "身份证号", "性别" };
						intent.putExtra("showField", showField);
						String[] getName = new String[] { "XM", "GMSFHM", "XB" };
						intent.putExtra("getName", getName);
						intent.putExtra("jsons", jsons);
						intent.putExtra("jgbh", jgbh);
						intent.putExtra("dwmc", dwmc);
						intent.putExtra("dwjsons", dwjsons);
						// 跳转到查询列表界面
						intent.setClass(DwListhActivity.this,
								DwCyrListhActivity.class);
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (data.getString("msg") != null) {
					IToast.toast(data.getString("msg"));
				} else {
					new AlertDialog.Builder(DwListhActivity.this)
							.setMessage("暂无从业人员信息,是否添加新的信息？").setTitle("提示")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
	 							Intent intent = new Intent();
									// The add screen receives the whole JSON object of the
									// selected unit.
									intent.putExtra("jsons", dwjsons);
									intent.setClass(DwListhActivity.this,
											CyryAddActivity.class);
									startActivity(intent);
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
		 * 查询从业人员
		 * 
		 */
		class getCyry implements Runnable {
			@Override
			public void run() {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// The filter keeps the selected unit's records with CZBS below 3, ZXBS equal to
				// '0', and both DJR and CZR present.
				StringBuffer loadString = new StringBuffer(0).append(" JGBH='")
						.append(jgbh)
						.append("' AND CZBS < 3 AND ZXBS = '0' AND DJR IS NOT NULL AND CZR IS NOT NULL");
				nameValuePairs.add(new BasicNameValuePair("WhereStr", loadString
						.toString()));
				nameValuePairs
						.add(new BasicNameValuePair(
								"SearchStr",
								"JGBH,CYRYBH,CZR,CZDW,RYBH,GMSFHM,XM,XB,MZ,CSRQ,ZZMM,HYZK,HJDXZ,DJRQ,DJDW,LWXZ,SGRQ,CYDWMC,DJRQ,LXDH,DJR"));
				nameValuePairs.add(new BasicNameValuePair("TableName", "Y003"));
				// A null or empty reply counts as a network failure in the else branch below.
				byte[] msgb = OptRequest.doPost(
						GetResource.getResource("servicesURL")
								+ "/ybss/searchList.action", nameValuePairs,
						DwListhActivity.this);
				Message message = new Message();
				Bundle date = new Bundle();
				if (msgb != null && msgb.length > 0) {
					try {
						// The reply's boolean getMessage becomes the handler's result flag. Any
						// parse error falls into the catch and is reported as a failed query.
						Info.Msg msg = Info.Msg.parseFrom(msgb);
						String jsons = msg.getJsons();
						date.putBoolean("result", msg.getMessage());
						date.putString("jsons", jsons);
						message.setData(date);
						cyryHandler.sendMessage(message);
					} catch (Exception e) {
						date.putBoolean("result", false);
						date.putString("msg", "查询信息失败");
						message.setData(date);
						cyryHandler.sendMessage(message);
					}
				} else {
					date.putBoolean("result", false);
					date.putString("msg", "网路连接异常，请检查网络");
					message.setData(date);
					cyryHandler.sendMessage(message);
				}
			}
		}
		/**
		 * 字符串转成数组
		 */
		public JSONArray getArray(String jsons) {
			try {
				// Null is returned both when nothing was passed and when the array is empty, so
				// callers handle only one "no data" case.
				if (jsons != null && !jsons.equals("")) {
					JSONArray arr = new JSONArray(jsons);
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
		 * 根据显示的字段名来获取对应的字段值
		 */
		public String[] getStr(JSONObject obj) {
			if (!obj.equals(null)) {
				String[] tem = new String[showField.length];

				for (int i = 0; i < showField.length; i++) {
					try {
						// If the key is missing, tem[i] stays null and the rest of the fields are
						// still filled.
						tem[i] = obj.getString(getName[i]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return tem;
			}
			return null;
		}
		/**
		 * 监听返回键，点击两次退出
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				// Two presses within 2000 ms exit the app. For example, a first press at 10000 ms
				// shows the toast, a second at 11500 ms exits, and one at 12500 ms shows the toast
				// again and resets the time. Returning true consumes the back key either way.
				if ((System.currentTimeMillis() - firstTime) > 2000) {
					IToast.toast("再按一次退出程序...");
					firstTime = System.currentTimeMillis();
				} else {
					ExitAPPUtils.getInstance().exit(this);
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
	}
