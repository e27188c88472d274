/*
 * Lets a user record a petition (上访) entry for a person and submits it as a single SQL INSERT
 * string to a server endpoint. initMvp builds the title bar and save button, then asks upHandler
 * to load administrative-division names from the local DBHelper database. Only when that load
 * returns rows does initData build the input form, because the location spinner needs those names.
 * Pressing save runs chackAll on the UI thread, then addSfqk on a worker thread, which assembles
 * the SQL with getInserSql and reports success or failure back through addTcxyHandler as a toast.
 */
package com.lk.sq.ck.tcxy.sfqk;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemDatePicker;
import com.lk.ui.input.InputItemForCodeSpinner;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.DBHelper;
import com.lk.util.GetKey;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.WaterMarkBg;

import edition.lkapp.common.view.BaseActivity;

import info.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SjrySfqkAddActivity extends BaseActivity {

	InputContainer m_gridView = null;
	InputItemText grsq_tx; // 个人诉求
	InputItemText sqjjqk_tx; // 诉求解决情况
	InputItemSpinner sfdd_sp;// 上访地点
	InputItemDatePicker sfsj_tx; // 上访时间

	InputItemText sfqk_tx; // 该人员的上访情况，上访的目的和上访结果等情况

	InputItemForCodeSpinner cxfs_sp; // 出行方式
	InputItemForCodeSpinner sfgm_sp; // 上访规模
	InputItemText jfzzbm_tx;// 接访主责部门

	/**
	 * Fields are added to this list in display order, and the form shows them in the same order.
	 */
	List<InputItemBase> stringList;
	/**
	 * Filled by getXzqh: zdz holds the division names for the location spinner, and xzqhMap maps
	 * each name back to its zddm code for the insert.
	 */
	private String[] zdz;
	private Map<String, String> xzqhMap;
	private DBHelper db;

	/**
	 * Name-to-code maps filled by setMap from the same arrays the code spinners use.
	 */
	private Map<String, String> cxfsMap = new HashMap<String, String>();
	private Map<String, String> sfgmMap = new HashMap<String, String>();

	/**
	 * Parsed from the "json" intent extra; getInserSql reads its SJRYBH and RYBH values.
	 */
	private JSONObject obj_sj;

	/**
	 * Created on the main thread, so handleMessage runs there even though addSfqk sends from a
	 * worker thread; it reads only the "result" boolean.
	 */
	Handler addTcxyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			boolean resultMsg = data.getBoolean("result");
			if (resultMsg) {
				Toast.makeText(SjrySfqkAddActivity.this, "上访情况信息登记成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SjrySfqkAddActivity.this, "上访情况息登记失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void initMvp() {
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);

		setContentView(R.layout.activity_common_layout);
		// 标题
		TextView titleView = findViewById(R.id.tv_title);
		View parent = (View) titleView.getParent();
		parent.setBackgroundColor(STATUS_BLUE);
		titleView.setText("因涉军问题处置情况添加");
		// 顶部右侧按钮
		TextView saveButton = findViewById(R.id.tv_right);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText("保存");
		saveButton.setOnClickListener(new OnClickSaveListener());
		// 顶部搜索按钮
		View searchButton = findViewById(R.id.tv_search);
		searchButton.setVisibility(View.GONE);

		// Looked up after setContentView so the view comes from the inflated common layout.
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		db = new DBHelper(this);
		// Must follow the DBHelper creation, because the message it posts ends in getXzqh, which
		// queries db.
		initJlx();
		addSy();
	}

	/**
	 * Draws a watermark from the stored account, the jyxm value and a minute-precision timestamp
	 * (yyyyMMddHHmm) behind syLayout.
	 */
	private void addSy() {
		SimpleDateFormat dFormat=new SimpleDateFormat("yyyyMMddHHmm");
		List<String> slist = new ArrayList<String>();
		SharedPreferences sp = getSharedPreferences("policeInfo",
				Context.MODE_PRIVATE);
		slist.add(sp.getString("user_account", null));
		slist.add(sp.getString("jyxm", null));
		slist.add(dFormat.format(new Date()));
		LinearLayout syLayout =  findViewById(R.id.syLayout);
		syLayout.setBackground(new WaterMarkBg(this, slist, -30, 13));
	}
	/**
	 * Builds the form; it is reached only after getXzqh has filled zdz. A bad "json" extra is only
	 * logged, which leaves obj_sj null.
	 */
	private void initData() {
		if (m_gridView == null)
			return;

		// 获取数据
		String json = getIntent().getStringExtra("json");
		try {
			obj_sj = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		String[] cxfsData = { "飞机(1)", "火车(2)", "客车(3)", "自驾(4)", "公交(5)", "步行(6)",
				"其他(9)" };
		String[] sfgmData = { "10-50人(1)", "51-100人(2)", "101-500人(3)",
				"501人以上(4)", };
		
		setMap(cxfsData,"cxfsMap");
		setMap(sfgmData,"sfgmMap");
		grsq_tx = new InputItemText("个人诉求", "");
		sqjjqk_tx = new InputItemText("诉求解决情况", "");
		sfsj_tx = new InputItemDatePicker("上访时间", "");
		// The location spinner is fed zdz directly, so the spinner's names are the keys of
		// xzqhMap.
		sfdd_sp = new InputItemSpinner("上访地点", zdz, false, true);
		cxfs_sp = new InputItemForCodeSpinner("出行方式", cxfsData);
		sfgm_sp = new InputItemForCodeSpinner("上访规模", sfgmData);
		jfzzbm_tx = new InputItemText("接访主责部门", "");
		sfqk_tx = new InputItemText("上访情况", "");
		stringList = new ArrayList<InputItemBase>();
		stringList.add(grsq_tx);
		stringList.add(sqjjqk_tx);
		stringList.add(sfsj_tx);
		stringList.add(sfdd_sp);
		stringList.add(cxfs_sp);
		stringList.add(sfgm_sp);
		stringList.add(jfzzbm_tx);
		stringList.add(sfqk_tx);
		m_gridView.AppendData(stringList);
		// 设置多行化
		grsq_tx.bigText(120);
		sqjjqk_tx.bigText(120);
		sfqk_tx.bigText(120);
	}

	/**
	 * 验证插入数据
	 */
	private void chackAll() {

		if (grsq_tx.GetStringResult() == null
				|| grsq_tx.GetStringResult().trim().length() == 0) {
			Toast.makeText(SjrySfqkAddActivity.this, "请填写个人诉求",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (sqjjqk_tx.GetStringResult() == null
				|| sqjjqk_tx.GetStringResult().trim().length() == 0) {
			Toast.makeText(SjrySfqkAddActivity.this, "请填写诉求解决情况",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (sfsj_tx.GetStringResult() == null
				|| sfsj_tx.GetStringResult().trim().length() == 0) {
			Toast.makeText(SjrySfqkAddActivity.this, "请选择上访时间",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (jfzzbm_tx.GetStringResult() == null
				|| jfzzbm_tx.GetStringResult().trim().length() == 0) {
			Toast.makeText(SjrySfqkAddActivity.this, "请填写接访主责部门",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The network post runs off the UI thread; the result comes back through addTcxyHandler.
		new Thread(new addSfqk()).start();

	}

	/**
	 * 拼接插入sql
	 */
	private String getInserSql() {
		StringBuilder sBuilderSqlName = new StringBuilder(0);
		StringBuilder sBuilderSqlValue = new StringBuilder(0);
		SharedPreferences sp = getSharedPreferences("policeInfo",
				Context.MODE_APPEND);
		sBuilderSqlName
				.append("INSERT INTO SJRY_SFXX(SJRYSFQKBH,SJRYBH,RYBH,GRSQ,SQJJQK,SFSJ,JFZZBM,");
		// The record key is generated from the stored dwdm unit code.
		sBuilderSqlValue.append("VALUES('")
				.append(escapeSql(GetKey.getYdjzKey32(sp.getString("dwdm", null))))
				.append("','");
		try {
			sBuilderSqlValue.append(escapeSql(obj_sj.get("SJRYBH"))).append("','");
			sBuilderSqlValue.append(escapeSql(obj_sj.get("RYBH"))).append("','");
			sBuilderSqlValue.append(escapeSql(grsq_tx.GetStringResult())).append("','");
			sBuilderSqlValue.append(escapeSql(sqjjqk_tx.GetStringResult())).append("','");
			sBuilderSqlValue.append(escapeSql(sfsj_tx.GetStringResult())).append("','");
			sBuilderSqlValue.append(escapeSql(jfzzbm_tx.GetStringResult())).append("','");
			
			
			// The spinner's display name is turned back into a division code through xzqhMap.
			if (sfdd_sp.getStringForName() != null) {
				sBuilderSqlName.append("SFDD,");
				sBuilderSqlValue.append(escapeSql(xzqhMap.get(sfdd_sp.getStringForName()))).append(
						"','");
			}
			if (cxfs_sp.getStringForName() != null
					&& !cxfs_sp.getStringForName().equals("null")) {
				sBuilderSqlName.append("CXFS,");
				sBuilderSqlValue.append(escapeSql(cxfs_sp.getSelectItemCode()))
						.append("','");
			}

			if (sfqk_tx.GetStringResult() != null
					&& sfqk_tx.GetStringResult().trim().length() > 0) {
				sBuilderSqlName.append("SFQK,");
				sBuilderSqlValue.append(escapeSql(sfqk_tx.GetStringResult()))
						.append("','");
			}

			if (sfgm_sp.getStringForName() != null
					&& sfgm_sp.getStringForName().length() > 0) {
				sBuilderSqlName.append("SJRYSFGM,");
				sBuilderSqlValue.append(escapeSql(sfgm_sp.getSelectItemCode())).append(
						"','");
			}
			sBuilderSqlName
					.append("DJDW,DJSJ,DJR,CZDW,CZSJ,CZR,CZBS)");
			// Closes both lists with the audit columns: unit and jyid twice, the literal text
			// (XTSJ) for both time columns, and CZBS fixed at 1.
			sBuilderSqlValue.append(escapeSql(sp.getString("dwdm", null)))
				.append("','").append("(XTSJ)','")
				.append(escapeSql(sp.getString("jyid", null))).append("','")
				.append(escapeSql(sp.getString("dwdm", null))).append("','")
				.append("(XTSJ)','")
				.append(escapeSql(sp.getString("jyid", null))).append("','").append("1")
				.append("')");
			return sBuilderSqlName.append(sBuilderSqlValue).toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * 转义字符串常量中的单引号
	 */
	private static String escapeSql(Object value) {
		if (value == null) {
			return null;
		}
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 装载数据
	 * 
	 * @param data
	 *            数据
	 * @param type
	 *            目标map名称
	 */

	private void setMap(String[] data,String type) {
		if (type.equals("cxfsMap")) {
			for (int i = 0; i < data.length; i++) {
				cxfsMap.put(data[i].substring(0, data[i].indexOf("(")),
						data[i].substring(data[i].indexOf("(") + 1,
								data[i].indexOf(")")));
			}
		} else if(type.equals("sfgmMap")) {
			for (int i = 0; i < data.length; i++) {
				sfgmMap.put(data[i].substring(0, data[i].indexOf("(")),
						data[i].substring(data[i].indexOf("(") + 1,
								data[i].indexOf(")")));
			}
		}
	}

	/**
	 * 通知加载行政区划数据
	 */
	private void initJlx() {
		upHandler.sendMessage(Message.obtain());
	}

	/**
	 * Gates form creation on a non-empty division list, and shows a failure toast otherwise.
	 */
	Handler upHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String[] xzqhs = getXzqh(null);
			if (xzqhs != null && xzqhs.length > 0) {
				initData();
			} else {
				Toast.makeText(SjrySfqkAddActivity.this, "行政区划加载失败！",
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * 获取行政区划数据
	 */
	private String[] getXzqh(String sql) {
		Cursor cursor = null;
		try {
			if (sql != null && sql.trim().length() > 0) {
				cursor = db.selectData(sql, null);
			} else {
				// Codes starting with 65 come first, then all the others, each group ordered by
				// zddm.
				StringBuilder builder = new StringBuilder(
						"select * from (select zddm,zdz from xzqh where zddm like '65%' order by zddm)");
				builder.append(" union all");
				builder.append(" select * from (select zddm,zdz from xzqh where substr(zddm,1,2)<>'65' order by zddm)");
				cursor = db.selectData(builder.toString(), null);
			}

			if (cursor.getCount() > 0) {
				xzqhMap = new HashMap<String, String>();
				zdz = new String[cursor.getCount()];

				int index = 0;
				while (cursor.moveToNext()) {
					zdz[index] = cursor.getString(cursor.getColumnIndex("zdz"));
					xzqhMap.put(
							cursor.getString(cursor.getColumnIndex("zdz")),
							cursor.getString(cursor.getColumnIndex("zddm")));
					index++;
				}

				return zdz;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return null;
	}

	/**
	 * Posts the insert SQL and turns the response into a boolean message for addTcxyHandler.
	 */
	class addSfqk implements Runnable {

		@Override
		public void run() {
			List<NameValuePair> parm = new ArrayList<NameValuePair>();
			parm.add(new BasicNameValuePair("insertSql", getInserSql()));
			OptRequest.timeout = 30000;
			byte[] msgBuf = OptRequest
					.doPost(GetResource.getResource("servicesURL")
							+ "/dwxj/insertBySqlReplaceTime.action", parm,
							SjrySfqkAddActivity.this);
			Message message=new Message();
			Bundle bundle=new Bundle();
			// Failure is reported for an empty or null response, and also when Info.Msg cannot be
			// parsed; otherwise the server's message flag is used.
			if (msgBuf!=null&&msgBuf.length>0) {
				Info.Msg msg1;
				try {
					msg1 = Info.Msg.parseFrom(msgBuf);
					bundle.putBoolean("result", msg1.getMessage());
 					message.setData(bundle);
					addTcxyHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					addTcxyHandler.sendMessage(message);
				}
			}else{
				bundle.putBoolean("result", false);
				message.setData(bundle);
				addTcxyHandler.sendMessage(message);
			}
			
		}
		
	}
	/**
	 * Save only validates here; submission starts from chackAll.
	 */
	class OnClickSaveListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			chackAll();
		}
		
	}
	
	@Override
	protected int getStatusBarColor() {
		return STATUS_BLUE;
	}
}
