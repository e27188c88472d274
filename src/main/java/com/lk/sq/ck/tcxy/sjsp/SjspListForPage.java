/*
 * Lists records from a server query described by intent extras, lets the user filter them by
 * typing, and sends an UPDATE for a chosen row after a confirmation dialog. onCreate reads the
 * extras, builds the adapter and text watcher, draws a watermark, then starts getTyryList on a
 * background thread. Its reply comes back through getTyryListHandler, which fills arr and the
 * list. Typing rebuilds the list from arr and keeps matches in sx_arr, so a clicked row index
 * refers to sx_arr while a filter is active and to arr otherwise. Confirming a review builds the
 * statement into shSql and runs shTcxy, whose result addTcxyHandler reports.
 */
package com.lk.sq.ck.tcxy.sjsp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapterOne;
import com.lk.util.EncryptUtils;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;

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

public class SjspListForPage extends TopBarActivity{
	
	/**
	 * Set on the UI thread just before shTcxy starts, and read by that worker thread.
	 */
	private String shSql;

	private EditText imputText;

	ListView listView;

	TableListAdapterOne tableAdapter;

	/**
	 * Full server result; stays null until a non-empty array has been parsed.
	 */
	private JSONArray arr = null;

	/**
	 * Filtered subset of arr; non-null only while a filter with at least one match is shown, which
	 * tells gotoManage which array a row index belongs to.
	 */
	private JSONArray sx_arr = null;

	private String tableName;
	private String searchWhere;
	private String searchField;
	private String translateField;
	private String [] showField;
	/**
	 * getStr reads getName[i] for each index of showField, so getName needs at least as many
	 * entries as showField.
	 */
	private String [] getName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = this.getIntent();
		
		super.onCreateActivity(R.layout.activity_impute_list_tempate, savedInstanceState,
				intent.getStringExtra("titleName"), R.drawable.control_back, "");
		setLeftBtnListener(new OnClickBack());
		
		createListViewLayout();
		addSy();
		// The loading indicator is closed in getTyryListHandler on success and on failure alike.
		ShowLoading(this, "正在加载请稍候...");
		new Thread(new getTyryList()).start();
	}
	
	private void addSy(){
		// Minute precision gives twelve digits, shown with the account and jyxm values in the
		// watermark.
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmm");
		List<String> logName = new ArrayList<String>();
		SharedPreferences sharedPreferences = getSharedPreferences("policeInfo", Activity.MODE_PRIVATE); 
		logName.add(sharedPreferences.getString("user_account", null));
		logName.add(sharedPreferences.getString("jyxm", null));
		logName.add(sf.format(new Date()));
		LinearLayout wlayout = (LinearLayout) findViewById(R.id.syLayout);
		wlayout.setBackground(new WaterMarkBg(this, logName, -30, 13));
	}

	private void createListViewLayout() {
		
		Intent intent = this.getIntent();
		getName = intent.getStringArrayExtra("getName");
		showField = intent.getStringArrayExtra("showField");
		tableName = intent.getStringExtra("tableName");
		searchWhere = intent.getStringExtra("searchWhere");
		searchField = intent.getStringExtra("searchField");
		translateField = intent.getStringExtra("translateField");
		
		String[] buttons = { "审核" };
		tableAdapter = new TableListAdapterOne(this, showField, buttons);
		tableAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
			@Override
			public void onItemClick(int row, int column) {
				doItemClick(row, column);
			}
		});
		
		listView = (ListView) findViewById(R.id.list_view);
		imputText = (EditText) findViewById(R.id.input_text);
		imputText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke filters the whole of arr again, not the previous result.
				String text = imputText.getText().toString(); 
				setListSelectData(text);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	private void doItemClick(int row, int column) {
		// Only column 0 opens the review dialog; clicks in any other column do nothing.
		if (column == 0) {
			gotoManage(row);
		} 
	}
	
	/**
	 * Holds the row index until the dialog callback runs later.
	 */
	int selectnum = 0;
	private void gotoManage(int num){
		selectnum = num;
		new AlertDialog.Builder(this).setMessage("是否确定审核？")
		.setTitle("提示")
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						try{
							SharedPreferences sharedPreferences = getSharedPreferences("policeInfo", Activity.MODE_PRIVATE); 
							StringBuilder strbu = new StringBuilder(0);
							
							strbu.append("UPDATE SJRY_JBXX SET ");
							strbu.append("SPDW='");
							// Single quotes are doubled so each value stays inside its quoted
							// literal; if the preference is missing, the null default makes
							// replace throw, and the catch shows the failure toast.
							strbu.append(sharedPreferences.getString("dwdm", null).replace("'", "''"));
							strbu.append("',");
							strbu.append("SPR='");
							strbu.append(sharedPreferences.getString("jyid", null).replace("'", "''"));
							strbu.append("',");
							// SPSJ and CZSJ get the quoted text (XTSJ), not a time computed on the
							// device.
							strbu.append("SPSJ='(XTSJ)',");
							strbu.append("CZDW='");
							strbu.append(sharedPreferences.getString("dwdm", null).replace("'", "''"));
							strbu.append("',");
							strbu.append("CZR='");
							strbu.append(sharedPreferences.getString("jyid", null).replace("'", "''"));
							strbu.append("',");
							strbu.append("CZSJ='(XTSJ)',");
							strbu.append("SPZT='02'");

							strbu.append(" WHERE SJRYBH='");
							
							// Row indexes follow the displayed list. For example, if a filter
							// keeps arr rows 3 and 7, clicking row 1 updates the SJRYBH of arr row
							// 7.
							if(sx_arr != null){

								strbu.append(sx_arr.getJSONObject(selectnum).getString("SJRYBH").replace("'", "''"));
								strbu.append("'");
							}else{
								
								strbu.append(arr.getJSONObject(selectnum).getString("SJRYBH").replace("'", "''"));
								strbu.append("'");
							}
							
							// The statement passes through EncryptUtils.getStrToJm before the
							// worker posts it.
							shSql = EncryptUtils.getStrToJm(strbu.toString());
							new Thread(new shTcxy()).start();
						} catch (Exception e) {
							Toast.makeText(SjspListForPage.this, "审核失败", Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						
					}
				}).create().show();
	}

	/**
	 * 将json字符串转数组
	 * @param json
	 * @return
	 */
	public JSONArray getArray(String json) {
		try {
			// Null, empty text, unparseable JSON and an empty array all return null, so callers
			// handle an empty result the same way as a failed parse.
			if (json != null && !json.equals("")) {
				JSONArray array = new JSONArray(json);
				if (array != null && array.length() > 0) {
					return array;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将json中提取需要信息，并拼接成字符数组
	 * @param object
	 * @return
	 */
	public String[] getStr(JSONObject object) {
		if (!object.equals(null)) {
			String[] sttr = new String[showField.length];
			for (int i = 0; i < showField.length; i++) {
				try {
					// A missing key leaves that slot null; the exception is only printed.
					sttr[i] = object.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return sttr;
		}
		return null;
	}
	
	private void setListData(String json) {
		// Rows are appended without clearing first; in the shown code this runs once, from the
		// initial load.
		arr = getArray(json);
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				try {
					tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			listView.setAdapter(tableAdapter);
			// The row count goes into the top bar's right button text.
			setRightBtnTx("共"+arr.length()+"条");		}
	}
	
	private void setListSelectData(String selectstr) {
		try {
			// Blank input clears sx_arr and rebuilds the full list from arr.
			if(selectstr == null || selectstr.trim().length() <= 0){
				sx_arr = null;
				tableAdapter.removeTableListAdapter();
				if(arr != null){
					for (int i = 0; i < arr.length(); i++) {
						tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
					}
					listView.setAdapter(tableAdapter);
				}
			}else{
				sx_arr = new JSONArray();
				boolean i = Validate.isInteger(selectstr);
				String s = selectstr.toUpperCase();
				String x = "X";
				// Input containing x or X (e.g. "12x", searched as "12X") matches GMSFHM in upper
				// case; otherwise input that Validate.isInteger accepts matches GMSFHM as typed;
				// any other input matches XM.
				boolean b = s.indexOf(x) != -1 ? true : false;
					for (int j = 0; j < arr.length(); j++) {
						if(b){
							if(arr.getJSONObject(j).getString("GMSFHM").contains(s)){
								sx_arr.put(arr.getJSONObject(j));
							}
						}else if(i){
							if(arr.getJSONObject(j).getString("GMSFHM").contains(selectstr)){
								sx_arr.put(arr.getJSONObject(j));
							}
						}else{
							if(arr.getJSONObject(j).getString("XM").contains(selectstr)){
								sx_arr.put(arr.getJSONObject(j));
							}
						}
					}
				// With no matches, sx_arr goes back to null and the list is emptied, so no stale
				// rows remain clickable.
				if(sx_arr.length() > 0){
					tableAdapter.removeTableListAdapter();
					if(sx_arr != null){
						for (int showi = 0; showi < sx_arr.length(); showi++) {
							tableAdapter.AppendData(getStr(sx_arr.getJSONObject(showi)));
						}
						listView.setAdapter(tableAdapter);
					}
				}else{
					sx_arr = null;
					tableAdapter.removeTableListAdapter();
					listView.setAdapter(tableAdapter);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may update
	 * views.
	 */
	Handler getTyryListHandler = new Handler() {
		public void handleMessage(Message msg) {
			CloseLoading();
			Bundle bundle = msg.getData();
			// result is false also when the post returned nothing or parsing threw.
			if (bundle.getBoolean("result")) {
				setListData(msg.getData().getString("jsons"));
			} else {
				Toast.makeText(SjspListForPage.this, "查询信息为空,请更换查询条件！", Toast.LENGTH_SHORT).show();
				setRightBtnTx("共0条");
			}
		}
	};

	class getTyryList implements Runnable {
		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("searchWhere", searchWhere));
			params.add(new BasicNameValuePair("searchField", searchField));
			params.add(new BasicNameValuePair("tableName", tableName));
			params.add(new BasicNameValuePair("translateField", translateField));
			
			// Blocking network call, which is why it runs on a worker thread.
			byte[] doPost = OptRequest.doPost(GetResource.getResource("servicesURL") + "/dwxj/searchListBySql.action", params,SjspListForPage.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (doPost != null && doPost.length > 0) {
				try {
					// Any parse or read exception is turned into a false result below, so the
					// handler always receives exactly one message.
					Info.Msg msg = Info.Msg.parseFrom(doPost);
					String jsons = msg.getJsons();
					bundle.putInt("totalNum", msg.getTotalnum());
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					getTyryListHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					getTyryListHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				getTyryListHandler.sendMessage(message);
			}
		}
	
	}
	
	/**
	 * Only shows a toast; the list is not reloaded after a review.
	 */
	Handler addTcxyHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle.getBoolean("result")) {
				Toast.makeText(SjspListForPage.this, "审核成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SjspListForPage.this, "审核失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	class shTcxy implements Runnable {
		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("updateSql", shSql));
			// The fixed XTSJCD value is sent with every update.
			params.add(new BasicNameValuePair("XTSJCD", "14"));
			byte[] doPost = OptRequest.doPost(GetResource.getResource("servicesURL")+"/dwxj/updateBySql.action", params,SjspListForPage.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (doPost != null && doPost.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(doPost);
					// The server's boolean message flag decides which toast addTcxyHandler shows.
					bundle.putBoolean("result", msg.getMessage());
					message.setData(bundle);
					addTcxyHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					addTcxyHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				addTcxyHandler.sendMessage(message);
			}
		}
	}
	
}
