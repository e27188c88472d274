/*
 * Lists visitor units from a JSON array passed in the intent and lets the user open today's
 * visitors for one unit. createListViewLayout turns each array item into a row using the parallel
 * showField and getName extras and stores the clicked row's DWBH in jgbh. Tapping the single query
 * column builds a where clause on that unit and opens BasePageList over table G012, whose rows
 * open XqfkInfoActivity. A second path, getPerson running on a worker thread and reporting to
 * personHandler, looks up persons by the same jgbh and opens a JSON list screen.
 */
package com.lk.sq.xqfk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lk.R;
import com.lk.sq.search.person.PersonInfoActivity;
import com.lk.ui.TopBarActivity;
import com.lk.ui.baselist.BasePageList;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapterOne;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import edition.lkapp.common.view.BaseJsonArraysActivity;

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

public class XqfkListActivity extends TopBarActivity {

	/**
	 * Column captions; its length sets how many values each row gets.
	 */
	private String[] showField;
	/**
	 * JSON keys read for each row, matched by index to showField, so it must be at least as long
	 * as showField.
	 */
	private String[] getName;
	private String jsons;
	private String jgbh;
	/**
	 * Kept after building the list so a click can read its row's DWBH by position.
	 */
	private JSONArray arr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "访客单位列表", R.drawable.control_back);
		setLeftBtnListener(new TopBarActivity.OnClickBack());
		createListViewLayout();
		addSy();
	}
	
	private void addSy() {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm"); 
		List<String> mlist = new ArrayList<>();
		SharedPreferences sp = getSharedPreferences("policeInfo",MODE_PRIVATE);
		mlist.add(sp.getString("user_account", null));
		mlist.add(sp.getString("jyxm", null));
		mlist.add(sdf.format(new Date()));
		LinearLayout linearLayout = findViewById(R.id.syLayout);
		WaterMarkBg waterMarkBg = new WaterMarkBg(this, mlist, -30, 13);
		Drawable drawable = waterMarkBg;
		linearLayout.setBackground(drawable);
	}
	
	private void createListViewLayout()
	{
		Intent intent = getIntent();
		showField = intent.getStringArrayExtra("showField");
		getName = intent.getStringArrayExtra("getName");
		jsons = intent.getStringExtra("jsons");
		
		// One query column, so the only click index that does anything is 0.
		String[] queryField = new String[]{"查看今日进入访客"};
		TableListAdapterOne adapter =new TableListAdapterOne(this,showField,queryField);
	 	arr = getArray(jsons);
		// getArray returns null for a missing, empty, unparseable or zero-length array, and the
		// list is then left empty.
		if(arr!=null){
			for(int i=0; i<arr.length(); i++){
				try {
					// Every row is stamped with SFAZ before its values are read, so a getName
					// entry of "SFAZ" shows that fixed text.
					arr.getJSONObject(i).put("SFAZ", "已安装");
					adapter.AppendData(getStr(arr.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		adapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
			
			@Override
			public void onItemClick(int position, int index) {
				try {
					// jgbh is set from the clicked row before the query runs; if DWBH is missing
					// it keeps the previous row's value.
					jgbh = arr.getJSONObject(position).getString("DWBH");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				doItemClick(position, index);
			}
		});
		ListView listView =  findViewById(R.id.list_view);
		listView.setAdapter(adapter);
	}
	
	private void doItemClick(int position,int index) {
		if(index==0){
			jrfk(position);
		}
	}
	
	private void jrfk(int position){
		String currday=Validate.getCurrentDateFormat("yyyyMMdd");
		// Matches rows whose leading CZSJ characters equal today's yyyyMMdd string, limited to the
		// chosen unit and ordered by xtsj, newest first.
		StringBuilder whereSB=new StringBuilder("substr(CZSJ,0,8) = '"+currday+"'");
		// The unit number is escaped before being placed between the single quotes that open here
		// and close on the next line.
		whereSB.append(" AND JGBH='").append(quoteLiteral(jgbh));
		whereSB.append("' order by xtsj desc");//需要排序
		//条目点击后需要详细信息
		Intent intent=new Intent();
        intent.setClass(XqfkListActivity.this, BasePageList.class);
        // BasePageList receives the table, filter, selected columns, captions, display keys and
        // the detail screen's class name as plain extras.
        intent.putExtra("tableName", "G012");
        intent.putExtra("whereStr",whereSB.toString());
        intent.putExtra("searchStr","VISITORNAME,SEX,NATION,IDCARD,ADDRESS,TELPHONE,"
        		+ "REASONS,CHECKINTIME,CHECKOUTTIME,CARNUM,JGFKBH,CZSJ");
        intent.putExtra("showField", new String[]{"姓名","身份证号码","进入时间","出去时间"});
        intent.putExtra("getName", new String[]{"VISITORNAME","IDCARD","CZSJ","CHECKOUTTIME"});
        intent.putExtra("className",  "com.lk.sq.xqfk.XqfkInfoActivity");//进入详细信息
        startActivity(intent);
		
	}
	
	/**
	 * Doubles each single quote so the value stays one SQL literal, e.g. A'B becomes A''B; null is
	 * returned unchanged.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	public JSONArray getArray(String jsons){
		try {
			if(jsons!=null&&!jsons.equals("")){
				JSONArray array = new JSONArray(jsons);
				if(array!=null&&array.length()>0){
					return array;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Returns one value per showField caption; a key missing from the object leaves null in that
	 * slot because the exception is only printed.
	 */
	public String[] getStr(JSONObject object){
		if(!object.equals(null)){
			String[] vals = new String[showField.length];
			for(int i=0; i<showField.length;i++){
				try {
					vals[i] = object.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return vals;
		}
		return null;
	}
	
	/**
	 * Runs on the main thread. On success it opens BaseJsonArraysActivity with the result array
	 * and a count caption, e.g. three items give 共3条; a bad array shows a query-failure toast.
	 */
	Handler personHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			if(msg.getData().getBoolean("result")){
				try {
					String jsons = msg.getData().getString("jsons");
					JSONArray arr = new JSONArray(jsons);
					Intent intent = new Intent();
					intent.putExtra("num", "共"+arr.length()+"条");
					intent.putExtra("className", PersonInfoActivity.class);
					intent.putExtra("showField", new String[]{"姓名","性别","民族","身份证号"});
					intent.putExtra("getName", new String[]{"XM","XB","MZ","GMSFHM"});
					intent.putExtra("jsons", jsons);
					intent.setClass(XqfkListActivity.this, BaseJsonArraysActivity.class);
					startActivity(intent);
				} catch (JSONException e) {
					IToast.toast("查询信息失败！");
				}
			}else{
				String failMsg = msg.getData().getString("msg");
				// A false server flag puts no "msg" in the bundle, so the empty-result prompt is
				// shown; network and parse failures carry their own text.
				IToast.toast(failMsg != null ? failMsg : "查询信息为空,请更改查询条件！");
			}
		}
		
	};
	
	/**
	 * Posts the unit number to the person-list service and forwards the server's flag and JSON, or
	 * a failure message, to personHandler as one message.
	 */
	class getPerson implements Runnable{
		
		@Override
		public void run() {
			String url = GetResource.getResource("servicesURL") + "/localPerson/getBaseList.action";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("JGBH", jgbh));
			//获取服务器数据
			OptRequest.timeout = 10000;
			byte[] buffer = OptRequest.doPost(url, params, XqfkListActivity.this);
			OptRequest.timeout = 30000;
			Message msgMessage = new Message();
			Bundle bundle = new Bundle();
			// An empty response counts as a network failure, the same as null.
			if(buffer!=null&&buffer.length>0){
				try{
					Info.Msg msg = Info.Msg.parseFrom(buffer);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons", jsons);
					msgMessage.setData(bundle);
					personHandler.sendMessage(msgMessage);
				}catch(Exception e){
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					msgMessage.setData(bundle);
					personHandler.sendMessage(msgMessage);
				}
			}else{
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				msgMessage.setData(bundle);
				personHandler.sendMessage(msgMessage);
			}
		}
	}
}
