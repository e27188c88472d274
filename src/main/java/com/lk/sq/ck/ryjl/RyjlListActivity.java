/*
 * Lists a person's experience records from the JSON array string passed in the intent, showing the
 * columns named in "showField" with values read from each row under the keys in "getName". The
 * "添加" button opens RyjlAddActivity for the same person number and closes this screen. A row's
 * button opens RyjlUpdateActivity with that row's fields only when pdQx allows it: either the
 * stored "zw" flag is "true", or the row's DJR matches the logged-in "jyid".
 */
package com.lk.sq.ck.ryjl;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapterOne;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RyjlListActivity extends TopBarActivity 
{
	private String jsons;
	/**
	 * Null when jsons is missing, empty, unparsable or an empty array; the list then has no rows,
	 * so gotoManage cannot be reached.
	 */
	private JSONArray arr;
	private String rybh;
	private String[] showField;
	private String[] getName;
	/**
	 * djr holds the row's registrant id and djr_ the logged-in officer id; gotoManage sets both
	 * right before pdQx compares them.
	 */
	private String djr;
	private String djr_;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "人员经历", R.drawable.control_back, "添加");
		//设置返回键监听
		setLeftBtnListener(new OnClickBack());
		//设置添加键监听
		setRightBtnListener(new OnClickSaveListener());
		createListViewLayout();
	}
	
	class OnClickSaveListener implements android.view.View.OnClickListener
    {
		public void onClick(View v) 
    	{
			Intent i = new Intent(RyjlListActivity.this,RyjlAddActivity.class);
			i.putExtra("rybh",rybh);
			startActivity(i);
			// This screen closes, and after a save the add screen opens a new list built from
			// fresh data.
			finish();
		}
    };
	
	private void createListViewLayout()
	{
		//初始化List数据
		Intent getIn = getIntent();
		jsons = getIn.getStringExtra("jsons");
		rybh = getIn.getStringExtra("rybh");
		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
		
		String[] BtnTextList = { "修改"};
		TableListAdapterOne tableAdapter = new TableListAdapterOne(this, showField, BtnTextList);
		arr = getArray(jsons);
		if(arr != null)
		{
			// A row that fails to read is skipped with its stack trace printed, and the later rows
			// still appear.
			for(int i = 0;i < arr.length();i++)
			{
				try 
				 {
					tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		//注册按钮事件监听器
		tableAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener()
		{
			public void onItemClick(int row, int col)
			{
				doItemClick(row, col);	
			}
		});
		
		ListView listView = (ListView)findViewById(R.id.list_view);
		listView.setAdapter(tableAdapter);
	}
	
	
	private void doItemClick(int row, int col)
	{
		// Only column 0 has an action, matching the single "修改" button given to the adapter.
		switch (col) {
		case 0:
			gotoManage(row);
			break;
		}
	}
	
	//跳转到人员经历修改
	private void gotoManage(int row) {
		try {
			// 是否有修改的权限
			djr = arr.getJSONObject(row).optString("DJR");
			djr_ = getSharedPreferences("policeInfo", MODE_PRIVATE).getString("jyid", null);
			if (pdQx()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				Intent i = new Intent(this, RyjlUpdateActivity.class);
				i.putExtra("data_map", map);
				i.putExtra("ryjlbh", arr.getJSONObject(row).optString("RYJLBH"));// 人员经历编号
				i.putExtra("ryjl", arr.getJSONObject(row).optString("RYJL"));// 人员简历
				i.putExtra("cfjl", arr.getJSONObject(row).optString("CFJL"));
				i.putExtra("qsrq", arr.getJSONObject(row).optString("QSRQ")); // 起始日期
				i.putExtra("ms", arr.getJSONObject(row).optString("MS"));// 描述
				i.putExtra("rybh", rybh);
				startActivity(i);
				finish();
			} else {
				Toast.makeText(this, "不是本人登记信息，无权修改！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	  //json转JSONArray
	    public JSONArray getArray(String jsons)
		{
			if(jsons != null && !jsons.equals(""))
			{
				try 
				{
					JSONArray arr = new JSONArray(jsons);
					// An empty array is returned as null, the same as invalid input.
					if(arr != null && arr.length() > 0)
						return arr;
				} 
				catch (JSONException e1) 
				{
					e1.printStackTrace();
				}
			}
			return null;
		}
		
		public String[] getStr(JSONObject obj)
		{
			String[] getStr = null;
			if(!obj.equals(null))
			{
				getStr = new String[showField.length];
				for(int i = 0; i < showField.length; i++)
				{
					try 
					{
						// A key missing from the row leaves that cell null and prints the trace;
						// the other cells still fill.
						getStr[i] = obj.getString(getName[i]);
					} 
					catch (JSONException e1) 
					{
						e1.printStackTrace();
					}
				}
				
				return getStr;
			}
			return getStr;
		}
	
	// 判断是否有修改的权限
	private boolean pdQx() {
		SharedPreferences spf_zw = getSharedPreferences("policeInfo", MODE_APPEND);
		String pdQx = spf_zw.getString("zw", null);
		// A "zw" value of "true" allows editing every row; otherwise only the officer who
		// registered the row may edit it.
		if ("true".equals(pdQx)) {
			return true;
		} else if (djr.equals(djr_)) { // 登入者是本人
			return true;
		} else { // 不是本人登记
			return false;
		}
	}
}
