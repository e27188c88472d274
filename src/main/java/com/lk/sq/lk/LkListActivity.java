/*
 * Shows a table of person records that arrive as a JSON string in the launching intent, with three
 * action buttons on each row. The intent extras "jsons", "showField" and "getName" are read in
 * createListViewLayout; getArray parses the rows and getStr turns each one into cells for
 * TableListAdapter. A click on a button reaches doItemClick, which picks an action by column. The
 * first two actions open other screens with the row's keys. The third copies the row into instance
 * fields, and a background thread (ryhqHandler) posts them to the sign endpoint, then reports a
 * boolean back through addHandler.
 */
package com.lk.sq.lk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lk.R;
import com.lk.sq.lk.dj.LkAddActivity;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapter;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LkListActivity extends TopBarActivity {
	/**
	 * gotoRyhq fills these fields and the worker thread reads them, so each sign click overwrites
	 * the values from the one before.
	 */
	private String ldrkbh,zzbh,xm,sfzh,xb,mz,xzqh,zzxz;
	private String jsons;
	/**
	 * Table row indexes are used directly as indexes into this array by the goto methods.
	 */
	private JSONArray arr;
	/**
	 * Column headers for the table; getStr walks this length and reads getName at the same index,
	 * so getName must be at least as long.
	 */
	private String[] showField;
	private String[] getName;
	private String djr;
	private String djr_;
	private String rybh;
	
	public void onCreate(Bundle savedInstanceState) {
		// 创建布局
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "人员列表", R.drawable.control_back, getIntent().getStringExtra("num")+"    新增");
		
		// 设置返回侦听
		setLeftBtnListener(new OnClickBack());
		// 设置新增按钮的侦听
			setRightBtnListener(new OnClickAppendListener());
		// 在listview中创建自定义列表集合
		createListViewLayout();
	}

	/**
	 * 在list_view中显示人员列表
	 */
	private void createListViewLayout() {
		// 获取上个页面传来的数据
		Intent getIn = getIntent();
		jsons = getIn.getStringExtra("jsons");

		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
		// The button order sets the column numbers that doItemClick switches on: 0 manage, 1
		// cancel, 2 sign.
		String[] BtnTextList = new String[] {"管理", "信息注销", "信息核签"};
		// 通过自定义的TableListAdapter去创建表格
		TableListAdapter tableAdapter = new TableListAdapter(this, showField,BtnTextList);

		//添加数据
		arr = getArray(jsons);
		// getArray returns null for an empty, unparsable or zero-length input, and then the table
		// shows no rows.
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				try {
					tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// 给表格设置点击响应
		tableAdapter
				.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
					public void onItemClick(int row, int col) {
						doItemClick(row, col);
					}
				});
		ListView listView = (ListView) findViewById(R.id.list_view);
		// 填充表格显示数据
		listView.setAdapter(tableAdapter);
	}
	
	/**
	 * 处理表格单元的点击事件
	 * 
	 * @param row
	 *            表格的行索引
	 * @param col
	 *            表格列索引
	 */
	private void doItemClick(final int row, int col) {
		// Only the three button columns have an action; any other column value does nothing.
		switch (col) {
		case 0:
			gotoManage(row);
			break;
		case 1:
			gotoLkxz(row);
			break;
		case 2:
				gotoRyhq(row);
			break;
		}
	}
	
	private boolean pdQx(){
		SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_APPEND);
		String zw = spf.getString("zw", null);
		if("true".equals(zw)||djr.equals(djr_)){
			return true;
		}else{
			return false;
		}
	}
	
	private void gotoManage(int row){
		Intent i = new Intent();
		try {
			// A missing key throws, and the catch below skips the launch, so no screen opens.
			i.putExtra("rybh", arr.getJSONObject(row).getString("RYBH"));
			i.putExtra("xm", arr.getJSONObject(row).getString("XM"));
			i.putExtra("sfzh", arr.getJSONObject(row).getString("GMSFHM"));
			i.setClass(LkListActivity.this, LkInfoActivity.class);
			startActivity(i);
			// Finishing here removes the list from the back stack, so going back from the detail
			// screen does not return to it.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void gotoLkxz(int row){
		final Intent i = new Intent();
		try {
			i.putExtra("ldrkbh", arr.getJSONObject(row).getString("LDRKBH"));
			i.putExtra("rybh", arr.getJSONObject(row).getString("RYBH"));
			i.putExtra("xm", arr.getJSONObject(row).getString("XM"));
			i.setClass(LkListActivity.this, LkZxActivity.class);
			startActivity(i);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void gotoRyhq(int row){
		try {
			// All eight keys are read before the loading dialog and the thread start, so a missing
			// key throws before either happens.
			ldrkbh = arr.getJSONObject(row).getString("LDRKBH");
			zzbh = arr.getJSONObject(row).getString("ZZBH");
			xm = arr.getJSONObject(row).getString("XM");
			sfzh = arr.getJSONObject(row).getString("GMSFHM");
			xb = arr.getJSONObject(row).getString("XBCODE");
			mz = arr.getJSONObject(row).getString("MZCODE");
			xzqh = arr.getJSONObject(row).getString("HJQHCODE");
			zzxz = arr.getJSONObject(row).getString("HJXZ");
			ShowLoading(LkListActivity.this, "数据正在提交...");
			Thread ryhqThread = new Thread(new ryhqHandler());
			ryhqThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 将json数据变成JSONArray，为空或解析失败时返回null
	 */
	public JSONArray getArray(String str) {
		try {
			// An empty string is treated the same as null, and the method returns null instead of
			// an empty array.
			if(null!=str && !str.equals("")){
				JSONArray arr = new JSONArray(str);
				if (null!=arr && arr.length() > 0){
					return arr;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String[] getStr(JSONObject obj) {
		String[] str = null;
		if (!obj.equals(null)) {
			str = new String[showField.length];
			for (int i = 0; i < showField.length; i++) {
				try {
					// A missing key leaves that cell null. For example, getName {"XM","GMSFHM"}
					// gives {value of XM, value of GMSFHM} for a two-column table.
					str[i] = obj.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return str;
		} else {
			return str;
		}
	}

	class OnClickAppendListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Intent i = new Intent();
				i.setClass(LkListActivity.this, LkAddActivity.class);
				startActivity(i);
			}
			
	}

	/**
	 * Created while the activity is constructed on the UI thread, so handleMessage runs there and
	 * can touch views; it closes the loading dialog before it shows the result.
	 */
	Handler addHandler = new Handler() {
		public void handleMessage(Message msg) {
			CloseLoading();
			Bundle data = msg.getData();
			boolean result = data.getBoolean("result");
			if (result) {
				DialogBox(LkListActivity.this, "人员信息核签成功");
			} else {
				Toast.makeText(LkListActivity.this, "流动人员注销失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	
	/**
	 * 人员信息核签线程
	 */
	class ryhqHandler implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
			
			params.add(new BasicNameValuePair("LDRKBH", ldrkbh)); // 流动人口编号
			params.add(new BasicNameValuePair("ZZBH", zzbh)); //租住编号
			params.add(new BasicNameValuePair("XM", xm)); // 姓名
			params.add(new BasicNameValuePair("GMSFHM", sfzh)); // 身份证号
			params.add(new BasicNameValuePair("XB", xb)); // 性别编码
			params.add(new BasicNameValuePair("MZ", mz)); // 民族编码
			params.add(new BasicNameValuePair("HJQH", xzqh)); // 户籍区划
			params.add(new BasicNameValuePair("HJXZ", zzxz)); // 户籍详址
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));
			
			// This is a static setting of 30000 ms, so it also applies to later OptRequest calls
			// from other code.
			OptRequest.timeout = 30000;
			// The endpoint is the configured "servicesURL" resource with "/lk/signPerson.action"
			// appended.
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/lk/signPerson.action", params, LkListActivity.this);
			
			//根据请求结果通知界面
			Message message = new Message();
			Bundle data = new Bundle();
			// Only a non-null response that parses as Info.Msg with getMessage() true counts as
			// success; a null response or a parse error gives false.
			if (by != null) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					boolean result = msg.getMessage(); //返回true表示核签成功
					if (result) {
						data.putBoolean("result", true);
						message.setData(data);
						addHandler.sendMessage(message);
					} else {//核签不成功 
						data.putBoolean("result", false);
						message.setData(data);
						addHandler.sendMessage(message);
					}
				} catch (InvalidProtocolBufferException e) {
					data.putBoolean("result", false);
					message.setData(data);
					addHandler.sendMessage(message);
				}

			} else {
				data.putBoolean("result", false);
				message.setData(data);
				addHandler.sendMessage(message);
			}
		}
	}
}
