/*
 * Lists address records from a paged server query and returns the fields of a chosen row to the
 * calling activity. Search values and three field-name arrays arrive through the launching intent.
 * getDzList posts them from a worker thread and hands the reply to getDwListHandler, which passes
 * it to setListData to fill the adapter and the parallel arr of raw rows. Scrolling to the bottom
 * while fewer than totalNum rows are loaded raises pageIndex and starts another fetch. A tap
 * returns the row only when its SSSQ equals the stored dwdm; otherwise a dialog offers to open
 * xxczActivity.
 */
package com.lk.ybss;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lk.R;
import com.lk.sq.adress.xxczActivity;
import com.lk.ui.TopBarActivity;
import com.lk.ui.dialog.CustomDialog;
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

public class YbssAdressList extends TopBarActivity {

    /**
     * Raw JSON rows, kept in the same order as the adapter's rows so that a clicked position
     * indexes straight into this array.
     */
    private JSONArray arr = new JSONArray();

	ListView listView;
	/**
	 * Page to request next. It starts at 1 and is stepped back whenever a later page brings no
	 * rows, so the next scroll asks for the same page again.
	 */
	private int pageIndex = 1;
	/**
	 * One past the index of the last visible row, updated on every scroll callback.
	 */
	private int m_nLastItem = 0;
	private int totalNum = 0;
	/**
	 * Row to scroll to after a refresh: the row count before the latest page was appended, so the
	 * first new row comes into view.
	 */
	private int selectnum = 0;
	private String djdw;
	private String mph;
	private String fh;
	private String zlqz;
	private String zlh;
	private String dyh;
	private String sh;
	private String jlx;
	private String zzbh;
	private String[] getName;
	private String[] fhzd;
	private String[] showField;
	SimpleTableListAdapter tableAdapter;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "列表显示", R.drawable.control_back,"");
		super.setLeftBtnListener(new TopBarActivity.OnClickBack());
        // initData must run before addListener, because it looks up the ListView that the scroll
        // listener is attached to.
        initData();
		addListener();
		ShowLoading(YbssAdressList.this, "正在加载请稍候...");
		new Thread(new YbssAdressList.getDzList()).start();
	}

	/**
	 * 将String转json数组
	 */
	public JSONArray getArray(String str) {
		JSONArray arr = null;
		try {
			// Null is returned for a null or empty string, for text that does not parse as an
			// array, and for an empty array; callers treat all of these as no rows.
			if (str != null && !str.equals("")) {
				JSONArray parseObject = new JSONArray(str);
				if (parseObject != null && parseObject.length() > 0) {
					arr = parseObject;

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arr;
	}

	public String[] getStr(JSONObject obj) {
		String[] One = null;
		if (!obj.equals(null)) {
			// Entry i is read with key getName[i] and shown in column showField[i], so getName
			// needs at least as many entries as showField; a missing key leaves that entry null.
			One = new String[showField.length];
			for (int i = 0; i < showField.length; i++) {
				try {
					One[i] = obj.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return One;
	}
	private void initData() {
		Intent cIntent = this.getIntent();
		djdw = cIntent.getStringExtra("DJDW"); // 登记单位
		mph = cIntent.getStringExtra("MPH");
		fh = cIntent.getStringExtra("FH");// 房号
		zlqz = cIntent.getStringExtra("ZLQZ");
		zlh = cIntent.getStringExtra("ZLH");
		dyh = cIntent.getStringExtra("DYH"); // 单元号
		sh = cIntent.getStringExtra("SH");
		jlx = cIntent.getStringExtra("JLX");
		zzbh = cIntent.getStringExtra("ZZBH");
		getName = cIntent.getStringArrayExtra("getName");// 需要查询键
		fhzd = cIntent.getStringArrayExtra("fhzd");// 返回字段
		showField = cIntent.getStringArrayExtra("showField"); // 显示字段
		tableAdapter = new SimpleTableListAdapter(this, showField, false);

		tableAdapter.setOnListItemClickListener(new SimpleTableListAdapter.OnListItemClickListener() {
			@Override
			public void onItemClick(int position) {
				Intent intent = new Intent();



				try {
					// 取选中项
					JSONObject jsonobj = arr.getJSONObject(position);

					SharedPreferences preferences = getSharedPreferences("policeInfo", MODE_PRIVATE);
					String sssqNotSend = null;
					// A row without SSSQ throws here, so the tap is only logged and nothing else
					// happens.
					String sssqSend = jsonobj.getString("SSSQ");
					// A null stored dwdm never matches, because equals is called on the row's
					// value and compared with null.
					if(sssqSend!=null && sssqSend.equals(preferences.getString("dwdm",sssqNotSend))){
						// 收集数据
						for(int i=0;i<fhzd.length;i++){
							// A missing fhzd key is returned empty.
							intent.putExtra(fhzd[i], jsonobj.optString(fhzd[i]));
						}
						// The caller receives result code 1 with the fhzd values as extras, and
						// this screen closes at once.
						setResult(1, intent);
						finish();
					}else{

						showDeleteMsg("该地址非本社区地址",jsonobj.getString("SSSQ"));

					}


				} catch (JSONException e) {
					e.printStackTrace();
				}


			}

		});
		listView = (ListView)findViewById(R.id.list_view);
	}

	/**
	 * 刷新adapter
	 */
	private void setListData(String result) {

		// 将json字符串转为list
		JSONArray cArr = getArray(result);
		if (cArr != null) {
			// Later pages are appended to both arr and the adapter, and selectnum is taken first.
			// For example, 20 rows shown plus a 20-row page gives selectnum 20, the first row of
			// the new page.
			if (pageIndex > 1) {
				selectnum = tableAdapter.getCount();
				for (int i = 0; i < cArr.length(); i++) {
					// 填充tabledata
					try {
						arr.put(cArr.get(i));
						tableAdapter.AppendData(getStr(cArr.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				// For the first page, arr is replaced outright and selectnum keeps its previous
				// value.
				arr = cArr;
				for (int i = 0; i < cArr.length(); i++) {
					// 填充tabledata
					try {
						tableAdapter.AppendData(getStr(cArr.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		} else if (pageIndex > 1) {
			// An empty or unparseable later page steps pageIndex back, so the same page is
			// requested on the next scroll.
			pageIndex--;
		}
		// The adapter is set again after every load; setSelection then restores the position, and
		// the top bar shows the loaded row count.
		listView.setAdapter(tableAdapter);
		// 定位数据
		listView.setSelection(selectnum);
		// 显示已加载条数
		setRightBtnTx(tableAdapter.getCount()+"条");
	}
	/**
	 * 添加事件监听
	 */
	private void addListener() {

		// 列表滑动监听
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				m_nLastItem = firstVisibleItem + visibleItemCount;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Worked case: totalNum 45, with 20 rows loaded and the last one visible, gives
				// m_nLastItem 20, so page 2 is fetched once scrolling stops. When m_nLastItem
				// reaches totalNum, the listener is removed and no further pages load.
				if (m_nLastItem < totalNum) {
					if (scrollState == SCROLL_STATE_IDLE && m_nLastItem == tableAdapter.getCount()) {
						pageIndex++;
						ShowLoading(YbssAdressList.this, "正在加载请稍候...");
						new Thread(new YbssAdressList.getDzList()).start();
					}
				} else {
					listView.setOnScrollListener(null);
					IToast.toast("已经到达最后一条数据");
				}
			}
		});


	}
	public void showDeleteMsg(String msg,String sssq){
		CustomDialog.Builder builder = new CustomDialog.Builder(YbssAdressList.this);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("处理方法", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				// The row's SSSQ is passed on to xxczActivity, and this list stays open beneath
				// it.
				intent.putExtra("sssq",sssq);
				intent.setClass(YbssAdressList.this, xxczActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

    /**
     * Created along with the activity, so it runs on the main thread and can update the views,
     * which the worker thread in getDzList cannot.
     */
    Handler getDwListHandler = new Handler() {
        public void handleMessage(Message msg) {
            CloseLoading();
            // 接收消息
            Bundle b = msg.getData();
            boolean result = b.getBoolean("result");
            if (result) {
                // totalNum is taken only from the first page's reply and then bounds all later
                // paging.
                if (pageIndex == 1) {
                    totalNum = b.getInt("totalNum");
                }
                // 填充列表
                setListData(b.getString("jsons"));
            } else {
                // A failed later page steps pageIndex back, while a failed first page leaves it at
                // 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                IToast.toast("查询信息为空,请更换查询条件！");
            }
        };
    };


	/**
	 * 获取地址列表
	 *
	 */
	class  getDzList implements Runnable  {
        /**
         * Runs off the main thread and reads pageIndex and the search fields as they are when it
         * starts. dyh must be non-null, because equals is called on it.
         */
        public void run() {
			// 获取本地存储变量
            SharedPreferences preferences = getSharedPreferences("policeInfo", MODE_PRIVATE);
            // 加入请求参数
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("SSSQ", preferences.getString("dwdm", null)));
            params.add(new BasicNameValuePair("DJDW", djdw));
            params.add(new BasicNameValuePair("MPH", mph));
            params.add(new BasicNameValuePair("FH", fh));
            params.add(new BasicNameValuePair("ZLQZ", zlqz));
            params.add(new BasicNameValuePair("ZLH", zlh));
            params.add(new BasicNameValuePair("SH", sh));
            params.add(new BasicNameValuePair("JLX", jlx));
            params.add(new BasicNameValuePair("ZZBH", zzbh));
			params.add(new BasicNameValuePair("pageIndex", "" + pageIndex));
			// 单元号为"000"时不传单元号
            if (!dyh.equals("000")) {
                params.add(new BasicNameValuePair("DYH", dyh));
            }

            // 公用请求类服务请求
			// This is a static field, so the 30 s timeout applies to every later OptRequest call.
			OptRequest.timeout = 30000;
			byte[] datas = OptRequest.doPost(GetResource.getResource("servicesURL") + "/address/getBaseList.action", params, YbssAdressList.this);
			Message msg = new Message();
			Bundle b = new Bundle();
			// Each branch sends exactly one message; an empty reply or any parse error is reported
			// as result false with no rows.
			if (datas != null && datas.length > 0) {
				try {
					// 获取返回数据 Msg类
					Info.Msg info = Info.Msg.parseFrom(datas);
					String result = info.getJsons();
					b.putInt("totalNum", info.getTotalnum());
					b.putBoolean("result", info.getMessage());
					b.putString("jsons", result);
					msg.setData(b);
					getDwListHandler.sendMessage(msg);
				} catch (Exception e) {
					b.putBoolean("result", false);
					msg.setData(b);
					getDwListHandler.sendMessage(msg);
				}
			} else {
				b.putBoolean("result", false);
				msg.setData(b);
				getDwListHandler.sendMessage(msg);
			}
		}
	}
}
