/*
 * Lists renters from a JSON array passed in the intent and lets the user deregister one or look
 * one up. createListViewLayout reads the showField, getName and jsons extras, turns each JSON
 * object into a row with getStr, and routes the two row buttons through doItemClick to zxCzr and
 * cxCzr. The click listener stores the row's RYBH in the rybh field before dispatching, and both
 * actions and the getPerson worker read it from that field. cxCzr runs getPerson on a background
 * thread; its result reaches personHandler, which opens BaseList. The top-bar "新增" button opens
 * CzrAddActivity with the house and owner fields held by this activity.
 */
package com.lk.sq.fw.czr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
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

public class CzrListActivity extends TopBarActivity {
    private String szdxz;
    private String fwbh;
    private String fwlb;
    private String fwxz;
    private String fwyt;
    private String fwsyxs;
    private String fwmj;
    private String fzsfzh;
    private String fzxm;
    private String zzbh;
    private String rybh;
    
    /**
     * showField holds column headings and getName holds the JSON keys at matching indexes. getStr
     * walks showField's length, so getName needs at least that many entries.
     */
    private String[] showField,getName;
    private String jsons;
    private JSONArray arr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "承租人信息管理", R.drawable.control_back, "新增");
        setLeftBtnListener(new OnClickBack());
        setRightBtnListener(new OnClickSaveListener());
        createListViewLayout();
    }
    
	/**
	 * 新增出租人
	 */
	class OnClickSaveListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(CzrListActivity.this,CzrAddActivity.class);
			i.putExtra("fwbh", fwbh);//房屋编号
			i.putExtra("szdxz", szdxz);//地址
			i.putExtra("fwlb", fwlb);//房屋类别
			i.putExtra("fwxz", fwxz);//房屋性质
			i.putExtra("fwyt", fwyt);//房屋用途
			i.putExtra("fwsyxs", fwsyxs);//使用形式
			i.putExtra("fwmj", fwmj);//房屋面积

			i.putExtra("fzsfzh", fzsfzh);//房主身份证号
			i.putExtra("fzxm", fzxm);//房主姓名
			// Alongside the house and owner data, zzbh is passed on to the add screen.
			i.putExtra("zzbh", zzbh);
			startActivity(i);
		}
	}
    
    private void createListViewLayout() {
    	Intent getIn = getIntent();
    	showField = getIn.getStringArrayExtra("showField");
    	getName = getIn.getStringArrayExtra("getName");
    	jsons = getIn.getStringExtra("jsons");

        String[] BtnTextList = new String[]{"注销","查看详细"};
        final TableListAdapterOne tableAdapter = new TableListAdapterOne(this, showField,BtnTextList);
        // getArray returns null for a null, empty, unparseable or zero-length string, which leaves
        // the list with no rows.
        arr = getArray(jsons);
        if(arr!=null){
	        for(int i=0;i<arr.length();i++){
				try {
					// An element that is not an object is logged and skipped, so row indexes no
					// longer match arr indexes after it.
					tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        }
        tableAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {

            @Override
            public void onItemClick(int row, int col) {
            	try {
					// The identifier is read before dispatch because zxCzr and getPerson use the
					// field rather than the row argument.
					rybh = arr.getJSONObject(row).getString("RYBH");
				} catch (JSONException e) {
					e.printStackTrace();
				}
                doItemClick(row, col);
            }
        });
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(tableAdapter);
    }

    private void doItemClick(int row, int col) {
        // Column numbers follow BtnTextList: 0 is "注销" (deregister), 1 is "查看详细" (view details).
        switch (col) {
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

	/**
	 * row is not used; the identifier comes from rybh. The list closes after the deregister screen
	 * opens.
	 */
	private void zxCzr(int row) {
		Intent i = new Intent(this,CzrZxActivity.class);
		i.putExtra("rybh",rybh);
		startActivity(i);
		this.finish();
	}

	/**
	 * The worker keeps running after finish(), and its result is still delivered to personHandler.
	 */
	private void cxCzr(int row) {
		ShowLoading(this, "正在查询数据...");
		Thread personThread = new Thread(new getPerson());
		personThread.start();
		this.finish();
	}

	/**
	 * On success, passes the JSON array to BaseList with fixed columns for name, sex, ethnicity
	 * and ID number, read from keys XM, XB, MZ and GMSFHM, plus a count label. A false flag or bad
	 * JSON shows a toast; a failed request shows the worker's "msg" text.
	 */
	Handler personHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	CloseLoading();
            boolean result = msg.getData().getBoolean("result");
            if (result) {
            	try{
            	String jsonStr = msg.getData().getString("jsons");
        		JSONArray arr = new JSONArray(jsonStr);
        		Intent in = new Intent();
        		in.putExtra("num", "共"+arr.length()+"条");
        		in.putExtra("className", "com.teltelio.mpolice.ui.search.bendi.person.PersonInfoActivity");
                final String[] showField = new String[]{"姓名","性别","民族","身份证号"};
        		in.putExtra("showField", showField);// 需要查询显示在列表结果中的条目
                final String[] getName = new String[]{"XM","XB","MZ","GMSFHM"};
        		in.putExtra("getName", getName);// 对应result中的json条目，即返回条目
        		in.putExtra("jsons", jsonStr);
        		in.setClass(CzrListActivity.this, BaseList.class);
        		startActivity(in);
            	}catch(JSONException e){
            		Toast.makeText(CzrListActivity.this, "查询信息失败！", Toast.LENGTH_SHORT).show();
            	}
            }
            else {
               String failMsg = msg.getData().getString("msg");
               Toast.makeText(CzrListActivity.this, failMsg != null ? failMsg : "查询信息为空,请更改查询条件！", Toast.LENGTH_SHORT).show();
            }
        }
    };
    
	/** 
	 * 新建线程，执行查询，访问服务器
	 */
	class getPerson implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				
			// An empty rybh is sent as an empty RYBH value; any other value is sent unchanged.
			if(rybh.equals("")){
				nameValuePairs.add(new BasicNameValuePair("RYBH", ""));//人员编号
			}else{
				nameValuePairs.add(new BasicNameValuePair("RYBH", rybh));
			}
			// OptRequest.timeout is shared and static. It is set to 10000 for this call and set
			// back to 30000 as soon as the request returns.
			OptRequest.timeout = 10000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/localPerson/getBaseList.action", nameValuePairs,CzrListActivity.this);
			OptRequest.timeout = 30000;
			Message message = new Message();
			Bundle bundle = new Bundle();
            // A null or zero-length reply gets its own network-error text and returns early, so
            // only one message is sent.
            if (by == null || by.length <= 0){
            	bundle.putBoolean("result", false);
            	bundle.putString("msg", "网路连接异常，请检查网络");
            	message.setData(bundle);
            	personHandler.sendMessage(message);
            	return;
            }
            try {
                Info.Msg msg = Info.Msg.parseFrom(by);
                String jsons = msg.getJsons();
				// The flag is taken from the server message. A false flag reaches personHandler
				// without "msg", so the default empty-result toast is shown.
				bundle.putBoolean("result", msg.getMessage());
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
	}
	
// =========================================== 以下为JSON分析方法 =================================================

    public JSONArray getArray(String str){
		try {
			// For example, "" and "[]" both give null, while "[{...}]" gives the array.
			if(str==null||str.equals("")){
				return null;
			}
			JSONArray array = new JSONArray(str);
			if(array!=null&&array.length()>0){
				return array;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
    }
    
	/**
	 * Builds one row: str[i] is the value under getName[i]. Example: getName {"XM","XB"} on
	 * {"XM":"A","XB":"B"} gives {"A","B"}. A missing key is logged and leaves null in that slot.
	 */
	public String[] getStr(JSONObject obj){
		String[] str = null;
		if(!obj.equals(null)){
			str = new String[showField.length];
			for(int i=0;i<showField.length;i++){
				try {
		    		str[i] = obj.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return str;
    }
}
