/*
 * Shows a list of units passed in by the previous screen and lets the user open a unit's current
 * or historical employees. createListViewLayout turns the "jsons" extra into table rows using the
 * showField/getName column pairs, and keeps the parsed array so a tapped row can be mapped back to
 * its JGBH. A tap in column 0 or 1 starts a worker thread that posts the JGBH to a service. The
 * worker reports through a Bundle to personHandler or historyHandler, which opens the next list
 * screen or shows a toast.
 */
package com.lk.sq.dw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.sq.dw.cyry.CyryglList;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.AddBaseList;
import com.lk.ui.list.BaseList;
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

/**
 * 此类描述的是：单位查询列表界面
 * 
 */
public class DwListActivity extends TopBarActivity {

	/**
	 * JGBH of the most recently tapped row, written on the UI thread before a worker thread is
	 * started.
	 */
	String jgbh = "";
	/**
	 * Column titles and, at the same positions, the JSON keys whose values fill each column;
	 * getName must be at least as long as showField.
	 */
	private String[] showField;
	private String[] getName;
	private String jsons;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The "num" extra is the count text built by the caller, such as "共3条" for three units,
		// and is passed on as the top bar text.
		super.onCreateActivity(R.layout.activity_list_tempate,savedInstanceState,getString(R.string.dan_wei_list), 
				R.drawable.control_back,getIntent().getStringExtra("num"));
		setLeftBtnListener(new OnClickBack());
		createListViewLayout();
	}

	/**
	 * Parsed unit rows kept so a row index from a tap can be looked up again for its JGBH; null
	 * when the input was empty or unreadable.
	 */
	private JSONArray arr;
	/**
	 * 创建listView的布局
	 */
	private void createListViewLayout() {
		Intent getIn = getIntent();
		jsons = getIn.getStringExtra("jsons");
		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
		jsons = getIn.getStringExtra("jsons");
		// Two button labels handed to the adapter; doItemClick acts only on column 0 (current
		// employees) and column 1 (historical employees).
		String[] BtnTextList = new String[] { "从业人员", "历史从业人员" };
		TableListAdapter tableAdapter = new TableListAdapter(this,showField, BtnTextList);

		//赋值
		arr = getArray(jsons);
		// With no usable data the adapter gets no rows, but the click listener and ListView are
		// still set up.
		if(arr!=null){
			for(int i=0;i<arr.length();i++){
				try {
					// A row that is not a JSON object is skipped after its stack trace is printed,
					// so the remaining rows still load.
					tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		tableAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
			public void onItemClick(int row, int col) {
				doItemClick(row, col);
			}
		});
		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(tableAdapter);
	}
	
	/**
	 * 
	 * @param row
	 *            行号
	 * @param col
	 *            列号
	 */
	private void doItemClick(int row, int col) {
		// Columns other than 0 and 1 do nothing.
		switch (col) {
		case 0:
			gotoEmployeeInfo(row);
			break;
		case 1:
			gotoHistoryEmployeeInfo(row);
			break;
		}
	}
	
	private void gotoEmployeeInfo(int row){
		try {
			// Each worker keeps the JGBH of its own tapped row and hands it on to personHandler.
			// The next screen receives that value.
			jgbh = arr.getJSONObject(row).getString("JGBH");
			Thread getCyry = new Thread(new getPerson());
			getCyry.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void gotoHistoryEmployeeInfo(int row){
		try {
			// Unlike getPerson, getHistoryCyry does not capture this value when it is built; it
			// reads the jgbh field when its thread runs.
			jgbh = arr.getJSONObject(row).getString("JGBH");
			Thread getHistoryCyry1 = new Thread(new getHistoryCyry());
			getHistoryCyry1.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 将String类型的json转成JSONArray类型
	 * @param str
	 * @return
	 */
	public JSONArray getArray(String str) {
		JSONArray array = null;
		try {
			// Returns null for a null or empty string, for text that does not parse, and for "[]",
			// so callers need only one null check meaning "no rows".
			if (str != null && !str.equals("")) {
				array = new JSONArray(str);
				if (array != null && array.length() > 0) {
				}else{
					array = null;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * 获取展示的字段列名对应字段内容
	 * @param obj
	 * @return
	 */
	public String[] getStr(JSONObject obj) {
		String[] str = null;
		if (!obj.equals(null)) {
			// One cell per shown column, filled in showField order from the key at the same index
			// in getName.
			str = new String[showField.length];
			for (int i = 0; i < showField.length; i++) {
				try {
					// A missing key prints a stack trace and leaves that cell null instead of
					// stopping the row.
					str[i] = obj.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}
	
	/**
	 * 获取从业人员信息,并跳转
	 */
	Handler personHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Three outcomes: success opens the employee list; a Bundle with "msg" (network or
			// parse failure) shows that text; a server reply of false with no "msg" is treated as
			// zero employees.
			if(msg.getData().getBoolean("result")){
				try {
				String jsons = msg.getData().getString("jsons");
				JSONArray arr = new JSONArray(jsons);
				Intent in = new Intent();
				// Count text comes from the length of the returned array, e.g. two employees give
				// "共2条".
				in.putExtra("num", "共"+arr.length()+"条");
				in.putExtra("className", "com.lk.sq.dw.cyry.CyryInfo");
				in.putExtra("addPageView", "com.lk.sq.dw.cyry.AddCyry");
				in.putExtra("showField", new String[]{"姓名","身份证号"});
				in.putExtra("getName", new String[]{"XM","GMSFHM"});
				in.putExtra("jsons", jsons);
				// The unit's JGBH goes with the list so the next screen knows which unit it
				// belongs to.
				in.putExtra("jgbh",msg.getData().getString("jgbh"));
				in.setClass(DwListActivity.this, CyryglList.class);
				DwListActivity.this.startActivity(in);
				}catch(JSONException e){
					Toast.makeText(DwListActivity.this, "查询信息失败！", Toast.LENGTH_SHORT).show();
				}
			}else if(msg.getData().getString("msg")!=null){
				Toast.makeText(DwListActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			}else{
				// Even with no employees, the add-employee screen is opened with an empty list and
				// the unit's JGBH so a first employee can still be added.
				Toast.makeText(DwListActivity.this, "查询信息为空！", Toast.LENGTH_SHORT).show();
				Intent in = new Intent();
				in.putExtra("addPageView", "com.lk.sq.dw.cyry.AddCyry");
				in.putExtra("num", "共0条");
				in.putExtra("jsons", "");
				in.putExtra("jgbh",msg.getData().getString("jgbh"));
				in.setClass(DwListActivity.this,AddBaseList.class);
				DwListActivity.this.startActivity(in);
			}
		}
	};
	
	/**
	 * 获取从业人员信息
	 */
	class getPerson implements Runnable{

		/**
		 * Field initializer runs when the Runnable is constructed on the UI thread, fixing the
		 * JGBH before the thread starts.
		 */
		private final String unitJgbh = jgbh;

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();  
			params.add(new BasicNameValuePair("JGBH",unitJgbh));
			// The static timeout is lowered to 10000 for this call and returns to 30000 as soon
			// as the request ends.
			OptRequest.timeout = 10000;
			byte[] info = OptRequest.doPost(GetResource.getResource("servicesURL")+"/cyry/getCyryList.action", params,DwListActivity.this);
			OptRequest.timeout = 30000;
			Message message=new Message();
			Bundle b=new Bundle();
			// jgbh is put in every Bundle, so personHandler can forward it on each path, including
			// the empty-result path.
			b.putString("jgbh", unitJgbh);
			if(info!=null && info.length>0){
				try {
					Info.Msg msg = Info.Msg.parseFrom(info);
					// The server's own flag decides success; false is sent without "msg", which
					// personHandler handles as an empty result.
					if(msg.getMessage()){
						String jsons = msg.getJsons();
						b.putBoolean("result", true);
						b.putString("jsons", jsons);
					}else{
						b.putBoolean("result", false);
					}
					message.setData(b);
					personHandler.sendMessage(message);
				} catch (Exception e) {
					b.putBoolean("result", false);
					b.putString("msg", "查询信息失败");
					message.setData(b);
					personHandler.sendMessage(message);
				} 
			}else{
				b.putBoolean("result", false);
				// A null or zero-length reply is reported as a network problem.
				b.putString("msg", "网路连接异常，请检查网络");
				message.setData(b);
				personHandler.sendMessage(message);
			}
		}
		
	}
	
	/**
	 * 获取历史从业人员信息
	 */
	
	Handler historyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only success, "jsons" and "msg" are read here. No jgbh is forwarded to BaseList.
			if(msg.getData().getBoolean("result")){
				try {
				String jsons = msg.getData().getString("jsons");
				JSONArray arr = new JSONArray(jsons);
				Intent in = new Intent();
				in.putExtra("num", "共"+arr.length()+"条");
				in.putExtra("className", "com.lk.sq.dw.cyry.CyryInfo");
				// Four columns for history, each title paired with the JSON key at the same
				// position.
				in.putExtra("showField", new String[]{"姓名","性别","民族","身份证号"});
				in.putExtra("getName", new String[]{"XM","XB","MZ","GMSFHM"});
				in.putExtra("jsons", jsons);
				in.setClass(DwListActivity.this, BaseList.class);
				DwListActivity.this.startActivity(in);
				}catch(JSONException e){
					Toast.makeText(DwListActivity.this, "查询信息失败！", Toast.LENGTH_SHORT).show();
				}
			}else if(msg.getData().getString("msg")!=null){
				Toast.makeText(DwListActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			}else{
				// A server reply of false with no "msg" only shows a toast; no screen is opened.
				Toast.makeText(DwListActivity.this, "查询信息为空！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	class getHistoryCyry implements Runnable{

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();  
			params.add(new BasicNameValuePair("JGBH",jgbh));
			OptRequest.timeout = 10000;
			// Same request shape as getPerson but a different action; results go to
			// historyHandler, and no JGBH is put in the Bundle.
			byte[] info = OptRequest.doPost(GetResource.getResource("servicesURL")+"/cyry/getHistoryCyry.action", params,DwListActivity.this);
			OptRequest.timeout = 30000;
			Message message=new Message();
			Bundle b=new Bundle();
			if(info!=null && info.length>0){
				try {
					Info.Msg msg = Info.Msg.parseFrom(info);
					if(msg.getMessage()){
						String jsons = msg.getJsons();
						b.putBoolean("result", true);
						b.putString("jsons", jsons);
					}else{
						b.putBoolean("result", false);
					}
					message.setData(b);
					historyHandler.sendMessage(message);
				} catch (Exception e) {
					b.putBoolean("result", false);
					b.putString("msg", "查询信息失败");
					message.setData(b);
					historyHandler.sendMessage(message);
				} 
			}else{
				b.putBoolean("result", false);
				b.putString("msg", "网路连接异常，请检查网络");
				message.setData(b);
				historyHandler.sendMessage(message);
			}
		}
		
	}
	


}
