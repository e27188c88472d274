/*
 * Shows a paged table list whose table name, filter, search text, column captions and JSON keys
 * all arrive as Intent extras. Each page is fetched on a worker thread from
 * searchListForPage.action. The main-thread handler records the total from the first page and
 * appends rows through setListData, and the scroll listener asks for the next page when scrolling
 * stops at the last loaded row. Fetched objects are kept in arr in the same order as the adapter
 * rows, so a tap can forward the tapped object to the activity named by className.
 */
package com.lk.ui.baselist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.SimpleTableListAdapter;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.utils.IToast;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页加载的列表页面
 */
public class BasePageList extends TopBarActivity{
	ListView listView;
	/**
	 * Position i here matches adapter row i. Item clicks depend on that match to find the tapped
	 * object.
	 */
	private JSONArray arr = new JSONArray();
	private int pageNumber = 1;
	/**
	 * One past the index of the last visible row, updated by onScroll.
	 */
	private int m_nLastItem = 0;
    /**
     * The server's total row count. It is 0 until the first page arrives, and while it is 0 each
     * request asks for the total (SFTJ=y).
     */
    private int totalNum = 0;
    /**
     * Row count before the latest page was appended. The list is scrolled there so the new rows
     * follow the old ones.
     */
    int selectnum = 0;

	SimpleTableListAdapter tableAdapter;
	private String[] showField;  //要显示的字段
	/**
	 * The JSON keys read for each column, matched by index to showField.
	 */
	private String[] getName;
	private String tableName;
	private String whereStr;
	private String searchStr;
	private String className;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate,savedInstanceState, "列表显示",R.drawable.control_back,"");
		setLeftBtnListener(new OnClickBack());
		initData();
		addListener();
		ShowLoading(this, "正在加载请稍候...");
		new Thread(new getDzList()).start();
	}
	
	/**
	 * Returns null for null, "", invalid JSON or an empty array, and setListData then changes
	 * nothing.
	 */
	public JSONArray getArray(String jsons){
	    try {
            if (jsons != null && !jsons.equals("")) {
                JSONArray rtn = new JSONArray(jsons);
                if (rtn != null && rtn.length() > 0) {
                    return rtn;
                }
            }
        }
        catch(JSONException e){
	        e.printStackTrace();
        }
	    return null;
	}

    public String[] getStr(JSONObject obj){
        if(!obj.equals(null)) {
            // The array is sized by showField but filled using getName keys at the same index. A
            // missing key leaves that column null.
            String[] value = new String[showField.length];
            for (int i = 0; i < showField.length; i++) {
                try {
                    value[i] = obj.getString(getName[i]);
                }
                catch(JSONException e){
                    e.printStackTrace();
                }
            }
            return value;
        }
        return null;
    }

    private void initData(){
		Intent intent = getIntent();
		getName = intent.getStringArrayExtra("getName");
		showField = intent.getStringArrayExtra("showField");
		tableName = intent.getStringExtra("tableName");
		whereStr = intent.getStringExtra("whereStr");
		searchStr = intent.getStringExtra("searchStr");
		className = intent.getStringExtra("className");
		tableAdapter = new SimpleTableListAdapter(this, showField, false);
		tableAdapter.setOnListItemClickListener(new SimpleTableListAdapter.OnListItemClickListener() {
			@Override
			public void onItemClick(int postion) {

				try {
					// With no target className, row taps do nothing.
					if (className != null && !"".equals(className)) {
						Intent intent = new Intent();
						intent.putExtra("jsons", arr.getJSONObject(postion).toString());
                        intent.setClassName(BasePageList.this, className);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		listView = (ListView) findViewById(R.id.list_view);
	}

    private void setListData(String jsons) {
        JSONArray data = getArray(jsons);
        if(data!=null) {
            // Later pages append to arr and the adapter, and the first page replaces arr. For
            // example, with 20 rows loaded, page 2 sets selectnum to 20, so the list reopens at
            // row 20.
            if (pageNumber > 1) {
                selectnum = tableAdapter.getCount();
                for (int i = 0; i < data.length(); i++) {
                    try {

                        arr.put(data.get(i));
                        tableAdapter.AppendData(getStr(data.getJSONObject(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                arr = data;
                for (int i = 0; i < data.length(); i++) {
                    try {
                        tableAdapter.AppendData(getStr(data.getJSONObject(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The adapter is set again after each page, and the right button shows the loaded
            // count, for example "40条".
            listView.setAdapter(tableAdapter);
            listView.setSelection(selectnum);
            setRightBtnTx(tableAdapter.getCount() + "条");
        }
    }

     private void addListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// For example, with first visible row 15 and 5 rows visible, the value is 20.
				m_nLastItem = firstVisibleItem + visibleItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//如果没有到达总数量，则继续添加
				if (m_nLastItem < totalNum) {
					// Scroll state 0 means idle. With total 45 and 20 loaded, stopping with
					// m_nLastItem 20 requests page 2.
					if(scrollState == 0 && m_nLastItem == tableAdapter.getCount()){
		            	pageNumber = pageNumber + 1;
				    	ShowLoading(BasePageList.this, "正在加载请稍候...");
		            	new Thread(new getDzList()).start();
					}
				}else{
				   // Once the loaded count reaches the total, the listener is removed so no
				   // further page requests start.
				   listView.setOnScrollListener(null);
				   IToast.toast("已经到达最后一条数据");
				}
				
			}
		});
	}
	
	class getDzList implements Runnable{

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();			
			params.add(new BasicNameValuePair("WhereStr", whereStr));
			params.add(new BasicNameValuePair("SearchStr", searchStr));
			
			params.add(new BasicNameValuePair("TableName", tableName));
			params.add(new BasicNameValuePair("PageNumber", pageNumber+""));
			// SFTJ=y is sent only while the total is still unknown.
			if(totalNum == 0){
				params.add(new BasicNameValuePair("SFTJ","y" ));
			}
			// Sets the static request timeout to 30 seconds for this and later requests.
			OptRequest.timeout = 30000;
			byte[] data = OptRequest.doPost("" + GetResource.getResource("servicesURL") + "/ybss/searchListForPage.action", params, BasePageList.this);
			Message msg = new Message();
			Bundle bd = new Bundle();
			if (data != null && data.length > 0) {
				try {
					Info.Msg rtn = Info.Msg.parseFrom(data);
					String jsons = rtn.getJsons();	
					
					bd.putInt("totalNum", rtn.getTotalnum());
					bd.putBoolean("result", rtn.getMessage());
					bd.putString("jsons", jsons);
					msg.setData(bd);
					getDwListHandler.sendMessage(msg);
				} catch (Exception e) {
					bd.putBoolean("result", false);
					msg.setData(bd);
					getDwListHandler.sendMessage(msg);
				}
			} else {
				bd.putBoolean("result", false);
				msg.setData(bd);
				getDwListHandler.sendMessage(msg);
			}
		}
		
	}
	
	Handler getDwListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			CloseLoading();
			if (msg.getData().getBoolean("result")) {
                // The total is taken only from the first page's reply.
                if (pageNumber == 1) {
                    totalNum = msg.getData().getInt("totalNum");
                }
				setListData(msg.getData().getString("jsons"));
			} else{
                // A failed later page steps pageNumber back, so the next scroll retries the same
                // page.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                IToast.toast("查询信息为空,请更换查询条件！");
			}
		}
	};

}
