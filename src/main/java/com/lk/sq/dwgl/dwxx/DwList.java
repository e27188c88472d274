/*
 * Lists units from a JSON array string passed by the caller, with column titles in showField and
 * matching JSON keys in getName, and three buttons on each row. The first button passes the row's
 * JSON object to DwglActivity. The other two copy the row's JGBH into jgbh and start a background
 * thread that posts it to the service. That thread decodes the reply as Info.Msg into a Bundle
 * with result, jsons and msg keys and sends it to a Handler. On the main thread the Handler opens
 * the employee list or shows a toast.
 */
package com.lk.sq.dwgl.dwxx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.sq.dwgl.cyry.CyryglList;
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

public class DwList  extends TopBarActivity{
	/**
	 * showField and getName are parallel: getName[i] is the JSON key read for column showField[i].
	 */
	private String[] showField ;
	private String[] getName ;
	private String jsons ;
	private JSONArray arr ;
	/**
	 * Unit id of the last row whose employee button was tapped.
	 */
	String jgbh="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The count text shown in the top bar comes from the caller's "num" extra.
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState,
				getString(R.string.dan_wei_list), R.drawable.control_back,getIntent().getStringExtra("num"));
		this.setLeftBtnListener(new OnClickBack());
		
		createListViewLayout();
	}

	private void createListViewLayout() {
		Intent getIn = getIntent();
		jsons = getIn.getStringExtra("jsons");
		showField = getIn.getStringArrayExtra("showField") ;
		getName = getIn.getStringArrayExtra("getName")	;
		jsons = getIn.getStringExtra("jsons");
		 
		
		String[] BtnTextList={"管理","从业人员","历史从业人员"} ;
		
		TableListAdapter tableAdapter = new TableListAdapter(
				this ,  showField, BtnTextList);

		// Rows are appended in array order, so the row index the adapter reports is later used
		// directly as an index into arr.
		arr = getArray(jsons);
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				try {
					tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		tableAdapter
				.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
					public void onItemClick(int row, int col) {
						doItemClick(row, col);
					}
				});

		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(tableAdapter);
		
	}
	
	/**
	 * col is the button index in BtnTextList: 0 is 管理, 1 is 从业人员, 2 is 历史从业人员.
	 */
	private void doItemClick(int row, int col) {
		switch (col) {
		case 0:
			gotoManage(row);
			break;
		case 1:
			gotoEmployeeInfo(row) ;
			break ;
		case 2:
			gotoHistoryEmployeeInfo(row) ;
			break ;
		default:
			break;
		}
	}
	
	private void gotoManage(int row) {	
		Intent _intentIntent = new Intent(this, DwglActivity.class);
		// If the row cannot be read, an empty string is sent as json_str.
		String json_str = "";
		try {
			json_str = arr.getJSONObject(row).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		_intentIntent.putExtra("json_str", json_str);
		startActivity(_intentIntent);	
	}

	private void gotoEmployeeInfo(int row) {
		try {
			// jgbh is copied into the worker when it is constructed, so it must be set before
			// the worker is created.
			jgbh= arr.getJSONObject(row).getString("JGBH");
			Thread getCyry = new Thread(new getPerson());
			getCyry.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	private void gotoHistoryEmployeeInfo(int row) {
		try {
			jgbh=arr.getJSONObject(row).getString("JGBH");
			Thread getHistoryCyry1 = new Thread(new getHistoryCyry());
			getHistoryCyry1.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built with the no-argument Handler constructor during activity construction, so it handles
	 * messages on the main thread and may start activities and show toasts.
	 */
	Handler personHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.getData().getBoolean("result")) {
					try {
						String jsonStr = msg.getData().getString("jsons");
						// Parsing here only counts the rows, for example three objects give "共3条".
						// A JSONException shows a failure toast instead of opening the list.
						JSONArray arr = new JSONArray(jsonStr);
						Intent in = new Intent();
						in.putExtra("num","共"+arr.length()+"条") ;
						in.putExtra("className","com.lk.sq.dwgl.cyry.CyryInfo") ;
						in.putExtra("addPageView","com.lk.sq.dwgl.cyry.AddCyry") ;
						in.putExtra("showField", new String[]{"姓名","身份证号"}) ;
						in.putExtra("getName", new String[]{"XM","GMSFHM"}) ;
						in.putExtra("jsons", jsonStr) ;
						// Uses the unit id the worker put in the Bundle, so the employee list and
						// its add page refer to the unit that was queried.
						in.putExtra("jgbh", msg.getData().getString("jgbh")) ;
						in.setClass(DwList.this, CyryglList.class);
						startActivity(in) ;
					} catch (JSONException e) {
						Toast.makeText(DwList.this, "查询信息失败！", Toast.LENGTH_SHORT).show() ;
					}
			}else if (msg.getData().getString("msg") != null) {
				Toast.makeText(DwList.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show() ;
			}else{
				// An empty answer carries no "msg": the add page then opens with no data.
				Toast.makeText(DwList.this, "查询信息为空！", Toast.LENGTH_SHORT).show() ;
				Intent in = new Intent();
				in.putExtra("addPageView","com.lk.sq.dwgl.cyry.AddCyry") ;
				in.putExtra("num","共0条") ;
				in.putExtra("jsons", "") ;
				in.putExtra("jgbh", msg.getData().getString("jgbh")) ;
				in.setClass(DwList.this, AddBaseList.class);
				startActivity(in) ;
			}
		}
		
	};
	/**
	 * Posts JGBH to getCyryList.action and reports to personHandler. Every path sets result, and
	 * every path also puts jgbh in the Bundle.
	 */
	class getPerson implements Runnable{
		private final String jgbh = DwList.this.jgbh;
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("JGBH",jgbh));
			byte[] by;
			// timeout is static, so this 10-second value applies to any request made while it is
			// set. It goes back to 30000 once the request returns.
			OptRequest.timeout=10000;
			by = OptRequest.doPost(GetResource.getResource("servicesURL")+"/cyry/getCyryList.action", params, DwList.this);
			OptRequest.timeout=30000;
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("jgbh", jgbh);
			// A null or zero-length body is reported as a network error, and a body that fails to
			// parse as a query failure. A reply whose message flag is false sends result false
			// with no msg, which the handler treats as an empty result.
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					if(msg.getMessage()){
						String jsons = msg.getJsons() ;
						bundle.putBoolean("result", true) ;
						bundle.putString("jsons", jsons) ; 
					}else{	
						bundle.putBoolean("result", false) ;
					}
					message.setData(bundle);
					personHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false) ;
					bundle.putString("msg", "查询信息失败") ;
					message.setData(bundle);
					personHandler.sendMessage(message);
				} 
			}else{
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				personHandler.sendMessage(message);
			}
		}
	}
	/**
	 * Same Bundle handling as personHandler, but it opens the read-only BaseList with four columns
	 * and no unit id. An empty result only shows a toast.
	 */
	Handler historyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.getData().getBoolean("result")) {
					try {
						String jsonStr = msg.getData().getString("jsons");
						JSONArray arr = new JSONArray(jsonStr);
						Intent in = new Intent();
						in.putExtra("num","共"+arr.length()+"条") ;
						in.putExtra("className","com.lk.sq.dwgl.cyry.CyryInfo") ;
						in.putExtra("showField", new String[]{"姓名","性别","民族","身份证号"}) ;
						in.putExtra("getName", new String[]{"XM","XB","MZ","GMSFHM"}) ;
						in.putExtra("jsons", jsonStr) ;
						in.setClass(DwList.this, BaseList.class);
						startActivity(in) ;
					} catch (JSONException e) {
						Toast.makeText(DwList.this, "查询信息失败！", Toast.LENGTH_SHORT).show() ;
					}
			}else if (msg.getData().getString("msg") != null) {
				Toast.makeText(DwList.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show() ;
			}else{
				Toast.makeText(DwList.this, "查询信息为空！", Toast.LENGTH_SHORT).show() ;
			}
		}
		
	};
	/**
	 * Reads DwList.this.jgbh when run() executes, not when the object is built.
	 */
	class getHistoryCyry implements Runnable{
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("JGBH",jgbh));
			byte[] by;
			OptRequest.timeout=10000;
			by = OptRequest.doPost(GetResource.getResource("servicesURL")+"/cyry/getHistoryCyry.action", params, DwList.this);
			OptRequest.timeout=30000;
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					if(msg.getMessage()){
						String jsons = msg.getJsons() ;
						bundle.putBoolean("result", true) ;
						bundle.putString("jsons", jsons) ; 
					}else{	
						bundle.putBoolean("result", false) ;
					}
					message.setData(bundle);
					historyHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false) ;
					bundle.putString("msg", "查询信息失败") ;
					message.setData(bundle);
					historyHandler.sendMessage(message);
				} 
			}else{
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				historyHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Returns null for null, "", unparseable text or an empty array. For example "[]" yields null,
	 * so the list stays empty and arr stays null.
	 */
	public JSONArray getArray(String str) {
		JSONArray array=null;
		try {
			if (str != null && !str.equals("")) {
				 array = new JSONArray(str);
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
	 * Builds one table row by reading getName[i] for each of the showField.length columns, so
	 * getName needs at least that many entries. A missing key leaves that cell null. For example
	 * {"XM":"a"} with getName {"XM","GMSFHM"} gives {"a", null}.
	 */
	public String[] getStr(JSONObject obj) {
		String[] str = null; 
		if (!obj.equals(null)) {
			str = new String[showField.length];
			for (int i = 0; i < showField.length; i++) {
				try {
					str[i] = obj.getString(getName[i]) ;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return str ;
		}			
		return str ;	
	}
	
}
