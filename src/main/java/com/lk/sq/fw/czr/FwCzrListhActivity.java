/*
 * Lists the tenants of one rental address from a JSON array passed in the intent and lets the user
 * act on each row. The intent's showField and getName arrays pair column headers with JSON keys by
 * position, and every row gets two buttons. Column 0 checks the permission with pdQx and opens
 * CzrZxActivity with the row's RYBH and FWCZBH. Column 1 posts RYBH to the local person service on
 * a worker thread, and personHandler opens either a result list or a person detail screen. The
 * top-right button opens CzrAddActivity, and both paths that leave for another screen finish this
 * one.
 */
package com.lk.sq.fw.czr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.R;
import com.lk.sq.search.person.PersonInfoActivity;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.BaseList;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapterOne;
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
 * 承租人列表
 */
public class FwCzrListhActivity extends TopBarActivity {
	private TextView dzxzView;
	private TextView jzrsView;
	private String jsons;
	private String szdxz;
	private String num;
	private Intent getIn;
	private String showField[];
	private String getName[];
	private String jsons_fwxx;
	
	/**
	 * Rows as parsed from the jsons extra; row indexes from table clicks index this array
	 * directly, so it must keep the order the adapter was filled in.
	 */
	private JSONArray arr;
	private String djr;
	private String djr_;
	private String rybh;

    @Override
    public void onCreate(Bundle savedInstanceState) { 
    	super.onCreateActivity(R.layout.activity_czr_list_tempate, savedInstanceState,"承租人员列表", R.drawable.control_back, "登记");

        setLeftBtnListener(new TopBarActivity.OnClickBack());
        setRightBtnListener(new OnClickSaveListener());
        createListViewLayout();
    }

    private void createListViewLayout() {
    	getIn = getIntent();
    	showField  	 = getIn.getStringArrayExtra("showField");
    	getName    	 = getIn.getStringArrayExtra("getName");
		jsons      	 = getIn.getStringExtra("jsons");
		jsons_fwxx 	 = getIn.getStringExtra("jsons_fwxx");
		szdxz    	 = getIn.getStringExtra("szdxz");
		num    		 = getIn.getStringExtra("num");

    	dzxzView  = (TextView)findViewById(R.id.dzxzView);
    	jzrsView  = (TextView)findViewById(R.id.jzrsView);
    	dzxzView.setText("地址："+szdxz);
    	jzrsView.setText(num);
    	
    	String BtnTextList[]  = {"注销人员","人员简略信息"};
    	TableListAdapterOne tableAdapter = new TableListAdapterOne(this,showField,BtnTextList);
    	
    	// Each row's XB value is replaced in place with the text looked up in person/xb.properties
    	// before the row is turned into display strings. The two separate try blocks let a failed
    	// lookup still append the row.
    	arr = getArray(jsons);
		if (arr != null){
			for (int i= 0;i<arr.length();i++){
				try {
					arr.getJSONObject(i).put("XB",
							GetResource.getResource("person/", "xb.properties", arr.getJSONObject(i).getString("XB")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

        tableAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
            @Override
            public void onItemClick(int row,int col) {
            	doItemClick(row,col);
            }
        });

        ListView listView = (ListView) this.findViewById(R.id.list_view);
        listView.setAdapter(tableAdapter);
    }
    
	/**
	 * 表格点击
	 * 0--注销
	 * 1--详细信息
	 */
	private void doItemClick(int row,int col){
		// Column numbers follow the order of BtnTextList, so 0 is deregister and 1 is brief info.
		switch(col){ //根据内容点击
			case 0:
				zxCzr(row);
				break;
			case 1:
				cxCzr(row);
				break;
		}
	}

	/**
	 * 注销承租人
	 */
	private void zxCzr(int row){
		try {
			// djr and djr_ must be set before pdQx runs, because pdQx compares them.
			djr = arr.getJSONObject(row).getString("DJR");
			djr_ = getSharedPreferences("policeInfo", Context.MODE_PRIVATE).getString("jyid",null);
			if(pdQx()){
				Intent i = new Intent(this, CzrZxActivity.class);
				i.putExtra("rybh",  arr.getJSONObject(row).getString("RYBH"));
				i.putExtra("fwczbh",  arr.getJSONObject(row).getString("FWCZBH"));
				i.putExtra("jsons",  jsons_fwxx);
				i.putExtra("szdxz",  szdxz);
				startActivity(i);
				// The list is closed after opening the deregistration screen, so a finished
				// deregistration doesn't return to a stale list.
				finish();
			}else{
				Toast.makeText(this, "不是本人登记信息，无权注销！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	class OnClickSaveListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(FwCzrListhActivity.this, CzrAddActivity.class);
			i.putExtra("jsons",  jsons_fwxx);
			startActivity(i);
			finish();
		}
	}
	
	/**
	 * 查询承租人
	 */
	private void  cxCzr(int row){
		ShowLoading(this, "正在查询数据");
		try {
			// rybh is stored in a field because the getPerson thread reads it from there instead
			// of receiving it as an argument.
			rybh = arr.getJSONObject(row).getString("RYBH");
			// 开启子线程，查询人员基本信息
			Thread rhflThread = new Thread(new getPerson());
			rhflThread.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取json数组
	 * @param s
	 */
	public JSONArray getArray(String s){
		try{
			if(s != null && !s.equals("")){
				JSONArray arr = new JSONArray(s);
				if(arr != null && arr.length() > 0){
					return arr;
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取json关键字对应的值数组
	 * @param obj
	 */
	public String[] getStr(JSONObject obj){
		String value[] = null;
		if(!obj.equals(null)){
			value = new String[showField.length];
			for(int i=0;i<showField.length;i++){
				try {
					value[i]= obj.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return value;
		}
		return value;
	}
	
	/**
	 * 判断权限
	 */
	private boolean pdQx(){
		boolean b = false;
		SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_APPEND);
		String zw = spf.getString("zw", null);
		if("true".equals(zw) || djr.equals(djr_)){
			b = true;
		}
		return b;
	}

	// 查询承租人， handler
	Handler personHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading(); // 收回进度圈
			Bundle data = msg.getData();
			boolean result = data.getBoolean("result");
			if (result) {
				try {
					String jsonStr = data.getString("jsons");
					JSONArray arr = new JSONArray(jsonStr);
					Intent in = new Intent();
					// With two or more results a list screen is opened with four fixed columns.
					// With exactly one result its object goes to PersonInfoActivity. An empty
					// array makes getJSONObject(0) throw, so the user sees the no-records toast.
					if (arr.length() > 1) {// 当返回的条数大于1,跳转到基本列表，否则跳转到明细
						in.putExtra("num", "共" + arr.length() + "条");
						in.putExtra("className", "com.lk.sq.search.person.PersonInfoActivity");
						in.putExtra("showField", new String[] { "姓名","性别", "民族", "身份证号" });
						in.putExtra("getName", new String[] { "XM","XB", "MZ", "GMSFHM" });
						in.putExtra("jsons", jsonStr);
						in.setClass(FwCzrListhActivity.this, BaseList.class);

					} else {
						in.putExtra("jsons", arr.getJSONObject(0).toString());
						in.putExtra("className", "com.lk.sq.search.person.PersonInfoActivity");
						in.setClass(FwCzrListhActivity.this, PersonInfoActivity.class);
					}
					startActivity(in);
				} catch (JSONException e) {
					Toast.makeText(FwCzrListhActivity.this, "没有符合条件的记录，请重新查询！", Toast.LENGTH_SHORT).show();
				}
			}
			else {
				// Only the worker's failure paths put "msg"; a reply whose message flag is false
				// has none, so the default text is shown.
				String failMsg = msg.getData().getString("msg");
				Toast.makeText(FwCzrListhActivity.this, failMsg != null ? failMsg : "查询信息为空,请更改查询条件！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	// 查询本地人员信息
	class getPerson implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			OptRequest.timeout = 30000;
			//执行请求
			byte[] response = OptRequest.doPost(GetResource.getResource("servicesURL") + "/localPerson/getBaseList.action", params,FwCzrListhActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null or empty response is reported as a network error, while any exception from
			// parsing is reported as a query failure.
			if (response != null && response.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(response);
					String jsons = msg.getJsons();
					bundle.putBoolean("result",  msg.getMessage());
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					personHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					personHandler.sendMessage(message);
				}
			}
			else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				personHandler.sendMessage(message);
			}
		}
	}
}
