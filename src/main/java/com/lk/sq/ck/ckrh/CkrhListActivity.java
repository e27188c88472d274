/*
 * Lists records handed in as a JSON array string and, when a row's "人员入户" button is tapped, sends
 * an update request for that row to the server. createListViewLayout stores the address values
 * from the intent and keeps the parsed array in arr. gotoManage copies the row's HCYBH, RYBH and
 * HH into fields and starts CkrhHandler on a worker thread, which adds the stored address and the
 * officer values saved under "policeInfo". rhHandler then closes the loading dialog and reports
 * the outcome; the list itself is not reloaded.
 */
package com.lk.sq.ck.ckrh;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lk.R;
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

public class CkrhListActivity extends TopBarActivity {
	private JSONArray arr;
	private String jsons;
	private String[] showField;
	private String[] getName;
	/**
	 * Apart from hh, which comes from the tapped row, these come from the launching intent and are
	 * sent unchanged with every update.
	 */
	private String dzxz,zzbh,hh,jlx,mlxz,mlph,xzjd,jwh;
	/**
	 * gotoManage sets these on the UI thread before the worker starts, so CkrhHandler reads the
	 * values of the row last tapped.
	 */
	private String rybh;
	private String hcybh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "常住人员入户",
				R.drawable.control_back);	
		setLeftBtnListener(new OnClickBack());
		createListViewLayout();
	}

	private void createListViewLayout() {
		Intent getIn = getIntent();
		dzxz=getIn.getStringExtra("dzxz");
		zzbh=getIn.getStringExtra("zzbh");
		jlx=getIn.getStringExtra("jlx");
		mlxz=getIn.getStringExtra("mlxz");
		mlph=getIn.getStringExtra("mlph");
		xzjd=getIn.getStringExtra("xzjd");
		jwh=getIn.getStringExtra("jwh");
		jsons = getIn.getStringExtra("jsons");
		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
		jsons = getIn.getStringExtra("jsons");
		String[] BtnTextList = { "人员入户" };
		TableListAdapter tableAdapter = new TableListAdapter(this, showField,
				BtnTextList);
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

		tableAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
			
			@Override
			public void onItemClick(int row, int col) {
				doItemClick(row, col);			
			}
		});
		ListView listView = (ListView)findViewById(R.id.list_view);
		listView.setAdapter(tableAdapter);
	}

	private void doItemClick(int row, int col) {
		// Column 0 starts the update, column 1 only shows a "not enabled" toast, and column 2 does
		// nothing.
		switch (col) {
		case 0:
			gotoManage(row);
			break;
		case 1:
			gotoEmployeeInfo(row);
			break;
		case 2:
			gotoHistoryEmployeeInfo(row);
			break;
		default:
			break;
		}
	}

	private void gotoManage(int row) {
		try {
			// If one of the three keys is missing, JSONException skips the request and no loading
			// dialog appears. Fields assigned before the failing key keep their new values.
			hcybh=arr.getJSONObject(row).getString("HCYBH");
			rybh=arr.getJSONObject(row).getString("RYBH");
			hh=arr.getJSONObject(row).getString("HH");
			
			ShowLoading(CkrhListActivity.this, "正在人员入户操作...");
			Thread ckrhThread = new Thread(new CkrhHandler());
			ckrhThread.start();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void gotoEmployeeInfo(int row) {
		Toast.makeText(this, "暂未开启该功能！", Toast.LENGTH_LONG).show();
	}
	
	private void gotoHistoryEmployeeInfo(int row) {
	}
	
	// 将json数据变成jsonarray方法
	public JSONArray getArray(String str) {
		try {
			// Returns null for missing, blank or malformed text and for an empty array, and the
			// list then stays empty.
			if (str != null && !str.equals("")) {
				JSONArray array = new JSONArray(str);
				if (array != null && array.length() > 0)
					return array;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	//拿到显示内容数组
	public String[] getStr(JSONObject obj){
		String[] str = null;
		// Slot i holds obj's value under getName[i]. A missing key leaves null in that slot.
		if (!obj.equals(null)) {
			 str = new String[showField.length];
			for (int i = 0; i < showField.length; i++) {
				try {
					str[i] = obj.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return str;
		}else{
			return str;
		}
	}
	
	
	class CkrhHandler implements Runnable{
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// dwdm is sent whole as CZDW and its first six characters as HCYXZQH. Example:
			// "123456789" gives HCYXZQH "123456". A dwdm that is absent or shorter than six
			// characters makes this line throw on the worker thread before any request is sent.
			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);
			String dw=spf.getString("dwdm", null);
			params.add(new BasicNameValuePair("RYBH", rybh));
			params.add(new BasicNameValuePair("HH", hh));
			params.add(new BasicNameValuePair("HCYBH", hcybh));
			params.add(new BasicNameValuePair("HCYXZQH",dw.substring(0, 6) ));
			params.add(new BasicNameValuePair("HCYXZJD", xzjd));
			params.add(new BasicNameValuePair("HCYJCWH", jwh));
			params.add(new BasicNameValuePair("HCYJLX", jlx));
			params.add(new BasicNameValuePair("HCYMLPH", mlph));
			params.add(new BasicNameValuePair("HCYMLXZ", mlxz));
			params.add(new BasicNameValuePair("ZZBH", zzbh));
			params.add(new BasicNameValuePair("HJDXZ", dzxz));
			params.add(new BasicNameValuePair("CZR",spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW", dw));
			byte[] by = OptRequest.doPost(
					GetResource.getResource("servicesURL")
					+ "/ckrh/updateCkrh.action", params,
					CkrhListActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();			
			// A null reply, or one that fails to parse as Info.Msg, sends result false. Otherwise
			// the reply's message flag is passed on as the result.
			if (by!=null) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					if(msg.getMessage()){
						bundle.putBoolean("result", true);
						message.setData(bundle);
						rhHandler.sendMessage(message);
					}else{
						bundle.putBoolean("result", false);
						message.setData(bundle);
						rhHandler.sendMessage(message);
					}
				} catch (InvalidProtocolBufferException e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					rhHandler.sendMessage(message);
				}				
			}else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				rhHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Bound to the UI thread because it is created with the activity. Success opens a dialog and
	 * failure shows a toast; in both cases the list keeps its rows.
	 */
	Handler rhHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				DialogBox(CkrhListActivity.this, "人员入户成功");
			} else {
				Toast.makeText(CkrhListActivity.this, "人员入户失败！", Toast.LENGTH_LONG).show();
			}
		};
	};
}
