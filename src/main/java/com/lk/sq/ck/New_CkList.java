/*
 * Loads a paged list of person records from the server, using search values taken from the
 * launching intent, and appends the next page when the user scrolls to the bottom. The getDzList
 * worker thread posts the query for the current pageIndex and hands the decoded reply to
 * getDwListHandler, which runs setListData on the UI thread. arr and the adapter grow in step, so
 * a tapped row position indexes the matching JSON object. pageIndex is raised before each further
 * request and lowered again when a page fails or comes back empty, so the next scroll asks for the
 * same page.
 */
package com.lk.sq.ck;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.SimpleTableListAdapter;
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

public class New_CkList extends TopBarActivity{
	private String sfzh,zzbh,xm,hjdpcs,ryzt,sfrh,mpbs;
	private String[] showField;
	private String[] getName;
	private JSONArray arr=new JSONArray();
	private int pageIndex=1;
	/**
	 * Holds firstVisibleItem + visibleItemCount from the last scroll callback, which is the number
	 * of rows down to the bottom of the screen.
	 */
	private int m_nLastItem=0;//listView中记录到底的控制，即是否为列表的最后一项  
    /**
     * Set only from the first page's reply. While it is 0, the first scroll state change ends
     * paging.
     */
    private int totalNum=0;
    ListView listView;
    SimpleTableListAdapter tableAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "列表显示", R.drawable.control_back,"");
		setLeftBtnListener(new OnClickBack());
		initData();
		addListener();
		// getDwListHandler closes this dialog on both success and failure.
		ShowLoading(this, "正在加载请稍候...");
		Thread getList = new Thread(new getDzList());
		getList.start();
	}
	
	// 将json数据变成jsonarray方法
	public JSONArray getArray(String str) {
		try {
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
	
	private void initData(){
		Intent getIn = getIntent();
		sfzh=getIn.getStringExtra("GMSFHM");
		zzbh=getIn.getStringExtra("ZZBH");
		xm=getIn.getStringExtra("XM");
		hjdpcs=getIn.getStringExtra("HJDPCS");
		ryzt=getIn.getStringExtra("RYZT");
		sfrh=getIn.getStringExtra("SFRH");
		mpbs=getIn.getStringExtra("MPBS");
		getName = getIn.getStringArrayExtra("getName");
		showField = getIn.getStringArrayExtra("showField");
		tableAdapter = new SimpleTableListAdapter(this, showField,false);
		tableAdapter.setOnListItemClickListener(new SimpleTableListAdapter.OnListItemClickListener() {	
			@Override
			public void onItemClick(int position) {
				try {
					Intent i = new Intent();
					i.putExtra("rybh", arr.getJSONObject(position).getString("RYBH"));
					i.putExtra("hh", arr.getJSONObject(position).getString("HH"));
					i.putExtra("xm", arr.getJSONObject(position).getString("XM"));
					i.putExtra("sfzh", arr.getJSONObject(position).getString("GMSFHM"));
					i.setClass(New_CkList.this,CkGlInfoActivity.class);
					startActivity(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		listView = (ListView)findViewById(R.id.list_view);
	}
	
	/**
	 * Created as a field, so it is bound to the UI thread that builds the activity. This lets
	 * getDzList post results from its worker thread.
	 */
	Handler getDwListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean b = msg.getData().getBoolean("result");
			if (b) {
				if(pageIndex==1){
					totalNum=msg.getData().getInt("totalNum");
				}
				setListData(msg.getData().getString("jsons"));
			} else {
				if (pageIndex > 1) {
					pageIndex--;
				}
				Toast.makeText(New_CkList.this, "查询信息为空,请更换查询条件！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private void setListData(String jsons){
		JSONArray ja = getArray(jsons);
		if (ja != null) {
			// Later pages are appended to both arr and the adapter. Page 1 replaces arr and is
			// appended to the still-empty adapter.
			if(pageIndex>1){
				for (int i = 0; i < ja.length(); i++) {
					try {
						arr.put(arr.length(), ja.get(i));
						tableAdapter.AppendData(getStr(ja.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else{
				arr=ja;
				for (int i = 0; i < ja.length(); i++) {
					try {
						tableAdapter.AppendData(getStr(ja.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (pageIndex > 1) {
			pageIndex--;
		}
		// Setting the adapter again resets the scroll, so the first visible row and its pixel
		// offset are saved and restored. Example: firstPos 12 and firstTop -30 become
		// setSelectionFromTop(12, -30), and the user stays on the same row after page 2 arrives.
		int firstPos = listView.getFirstVisiblePosition();
		int firstTop = listView.getChildCount() > 0 ? listView.getChildAt(0).getTop() : 0;
		listView.setAdapter(tableAdapter);
		listView.setSelectionFromTop(firstPos, firstTop);
		// The right button shows the number of rows loaded so far, for example "40条" after two
		// pages of 20.
		setRightBtnTx(tableAdapter.getCount()+"条");
	}
	
	
	private void addListener() {	
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				m_nLastItem = firstVisibleItem + visibleItemCount;
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int getNum=m_nLastItem;
				// Example: with totalNum 45, 20 rows loaded and rows 10 to 19 visible, m_nLastItem
				// is 20. That is below 45 and equals the adapter count, so page 2 is requested
				// once scrolling stops.
				if (getNum<totalNum) {					
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&& m_nLastItem == tableAdapter.getCount()) {
						pageIndex++;
						ShowLoading(New_CkList.this, "正在加载请稍候...");
						Thread getList = new Thread(new getDzList());
						getList.start();
					}
				}else {
					// Once the visible bottom reaches totalNum, the listener is removed, so no
					// further pages are requested in this activity.
					listView.setOnScrollListener(null);
					Toast.makeText(New_CkList.this, "已经到达最后一条数据",Toast.LENGTH_LONG).show();
				}	
			}
		});		
	}
	
	
	class getDzList implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("GMSFHM", sfzh));
			params.add(new BasicNameValuePair("ZZBH", zzbh));
			params.add(new BasicNameValuePair("XM", xm));
			params.add(new BasicNameValuePair("HJDPCS", hjdpcs));
			params.add(new BasicNameValuePair("RYZT", ryzt));
			params.add(new BasicNameValuePair("SFRH", sfrh));
			params.add(new BasicNameValuePair("MPBS", mpbs));
			params.add(new BasicNameValuePair("pageIndex", pageIndex+""));
			// timeout is a static field of OptRequest, so the value set here stays after this
			// call.
			OptRequest.timeout=30000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/ck/getCkList.action", params, New_CkList.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null or empty reply, or bytes that fail to parse as Info.Msg, is reported as
			// result false. Only a parsed reply carries totalNum and jsons.
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putInt("totalNum", msg.getTotalnum());
					// The reply's message flag decides the result, so a parsed reply with the flag
					// off also reaches the "查询信息为空" toast.
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					getDwListHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					getDwListHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				getDwListHandler.sendMessage(message);
			}
		}
	
	}	
}
