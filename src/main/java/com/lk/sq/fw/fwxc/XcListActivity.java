/*
 * Shows a table whose rows come from a JSON array passed in the intent, with column titles and
 * JSON keys given by the showField and getName extras. Clicking a cell stores that row's FWBH in
 * fwbh_xz; column 0 then opens XcAddActivity and column 1 fetches the inspection list on a worker
 * thread. The worker posts to the list action and reports to xclbHandler, which opens
 * FwxcListActivity, shows an error, or offers to add an inspection. Which FWBH is used depends on
 * whether the intent supplied a non-empty fwbh.
 */
package com.lk.sq.fw.fwxc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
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

public class XcListActivity extends TopBarActivity {

	private String[] showField;
	private String[] getName;
	/**
	 * fwbh is the value from the intent; fwbh_xz is overwritten by each row click and used only
	 * when fwbh is non-empty.
	 */
	private String jsons,fwbh,fwbh_xz;
	private JSONArray arr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "信息列表", R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		
		createListViewLayout();
		
		
	}
	
private void createListViewLayout() {		
		
		Intent getIn = getIntent();
		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
		jsons = getIn.getStringExtra("jsons");
		fwbh = getIn.getStringExtra("fwbh");
		
		final String[] BtnTextList = {"巡查登记","巡查轨迹"};
		
		 TableListAdapterOne tableAdapter = new TableListAdapterOne(XcListActivity.this,showField,BtnTextList);
		
	        // arr stays null for a missing, blank, unparsable or empty JSON string, and in that
	        // case no rows are added.
	        arr = getArray(jsons);   

			 if (arr != null) {   
				 for (int i = 0; i < arr.length(); i++) {
					// A row that cannot be read is logged and skipped, and the loop goes on with
					// the next row.
					try {
						tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				 }   
			 }   
			 
		tableAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener(){

			@Override
			public void onItemClick(int row, int col) {
				try {
					// This must run before doItemClick, because both zxCzr and getXclb read
					// fwbh_xz. If the row has no FWBH, the value from the previous click is kept.
					fwbh_xz = arr.getJSONObject(row).getString("FWBH");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				doItemClick(row, col);
				
			}
			
		});
		
		
		// 绑定数据适配器
		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(tableAdapter);
		
		
	}

private void doItemClick(int row, int col) {
	switch(col){
	case 0:
		zxCzr(row);
		break;
	case 1:
		cxCzr(row);
		break;
	default: 
		break; 
	}
	
}

private void zxCzr(int row) {
	Intent i = new Intent(this,XcAddActivity.class);
	// With fwbh non-empty the else branch runs, so the clicked row's FWBH is sent.
	if(fwbh == null || fwbh.equals("")){
		i.putExtra("fwbh", fwbh);
	}else{
		i.putExtra("fwbh", fwbh_xz);
	}
	startActivity(i);
	// The activity finishes so that XcAddActivity takes the place of this screen.
	finish();
}

private void cxCzr(int row) {
	ShowLoading(this, "正在查询数据...");
	Thread xcgjThread = new Thread(new getXclb());
	xcgjThread.start();
		
}

public JSONArray getArray(String str) {
		try {
		if (str != null && !str.equals("")) {
			
				JSONArray array = new JSONArray(str);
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
 * Builds one row with one value per showField column, taken from the key at the same index in
 * getName, so getName needs at least as many entries as showField. A key missing from the object
 * leaves null in that column.
 */
public String[] getStr(JSONObject str) {
	String [] str_ = null;
			if (!str.equals(null)) {
				str_=new String[showField.length];
				for (int i = 0; i < showField.length; i++) {
					try {
						str_[i] = str.getString(getName[i]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} 
	return str_;
}

class getXclb implements Runnable {

	public void run() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Same rule as zxCzr: the intent's fwbh is sent when it is null or empty, otherwise the
		// clicked row's fwbh_xz.
		if(fwbh == null || fwbh.equals("")){
			params.add(new BasicNameValuePair("FWBH",fwbh));
		}else{
			params.add(new BasicNameValuePair("FWBH",fwbh_xz));
		}
		OptRequest.timeout = 30000;
		byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")+"/fwxc/getBaseList.action",params, XcListActivity.this);

		Message message = new Message();
		Bundle bundle = new Bundle();
		if ((by != null) && (by.length > 0)) {
			try {
				Info.Msg msg = Info.Msg.parseFrom(by);
				String jsons= msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
	  				message.setData(bundle);
	  				xclbHandler.sendMessage(message);
			} catch (Exception e) {// 如果没有查询到数据则提示
				bundle.putBoolean("result", false);
				bundle.putString("msg", "没有符合条件的记录，请重新查询！");
				message.setData(bundle);
				xclbHandler.sendMessage(message);
			}				
		} else {// 网络链接异常
			bundle.putBoolean("result", false);
			bundle.putString("msg", "网路连接异常，请检查网络");
			message.setData(bundle);
			xclbHandler.sendMessage(message);
		}

	}

}

/**
 * Unlike the handler in XcAddActivity, this screen stays open. A failure shows the worker's
 * "msg"; a false result without one offers to add a new inspection.
 */
Handler xclbHandler = new Handler() {
	public void handleMessage(Message msg) {
		CloseLoading();
		Boolean result = msg.getData().getBoolean("result");
		if (result) {
			String jsonStr = msg.getData().getString("jsons");
			Intent i = new Intent();
		    // Column titles and JSON keys are paired by index for FwxcListActivity, in the same
		    // way as in XcAddActivity.
		    i.putExtra("showField", new String[]{"登记单位","登记人","登记日期","不合格数"});
			i.putExtra("getName", new String[]{"DJDW","DJR","DJSJ","BHGS"});
    	  	i.putExtra("jsons", jsonStr);
    	  	i.putExtra("fwbh", fwbh);
    	  	i.setClass(XcListActivity.this, FwxcListActivity.class);
    	  	startActivity(i);
		} else if (msg.getData().getString("msg") != null) {
			Toast.makeText(XcListActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(XcListActivity.this, "暂无该房屋巡查记录！", Toast.LENGTH_SHORT).show();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(XcListActivity.this).setMessage("该房屋暂无巡查记录,是否添加新的信息？")
					.setTitle("提示").setPositiveButton("确定",
							new DialogInterface.OnClickListener() { // 为构建器设置属性
								public void onClick(
										DialogInterface dialog,
										int whichButton) {
									// The new inspection uses the intent's fwbh, not the clicked
									// row's fwbh_xz.
									Intent i = new Intent();
									i.putExtra("fwbh", fwbh);
									i.setClass(XcListActivity.this, XcAddActivity.class);
				        	  	startActivity(i);
  					}
  				}).setNegativeButton("取消",
  					new DialogInterface.OnClickListener() {
  						public void onClick(DialogInterface dialog, int which) {
  						}
  		    		});
			//创建出AlertDialog对象
						AlertDialog dialog = builder.create();
						dialog.show();//显示对话框
		}
	}
};

}
