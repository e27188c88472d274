/*
 * Shows the paged results of an address search and lets the user pick one record. The search
 * criteria and column settings arrive in the starting intent. getDzList posts them to the server
 * on a background thread, decodes the Info.Msg reply, and hands its JSON text through
 * getDwListHandler to setListData, which appends rows to both the adapter and arr. Scrolling to
 * the bottom raises pageIndex and fetches the next page. Tapping a row runs checkDzxx on the
 * server; if the check passes and the record's SSSQ equals the user's unit code, the fhzd fields
 * are returned with result code 1, and otherwise a dialog offers a handling page.
 */
package com.lk.sq.adress;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lk.R;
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

public class CheckOfAdressList extends TopBarActivity {

	SimpleTableListAdapter tableAdapter;

	/**
	 * Every record loaded so far, in the same order as the adapter rows, so a tapped row position
	 * indexes straight into it.
	 */
	private JSONArray arr = new JSONArray();

	/**
	 * Starts at 1. The scroll listener raises it before a fetch, and it is lowered again when that
	 * page fails or comes back empty.
	 */
	private int pageIndex = 1;

	/**
	 * One past the index of the last visible row, updated in onScroll.
	 */
	private int m_nLastItem = 0;

	/**
	 * 找到所有记录个数
	 */
	private int totalNum = 0;

	private String djdw;
	private String mph;// 门牌
	private String fh;// 副号
	private String zlh;// 栋楼号
	private String dyh;// 单元号
	private String sh;// 室号楼
	private String zzbh;// 栋建筑地址编号
	private String jlx;

	ListView listView;

	/**
	 * ZZBH of the tapped record, sent by checkDzxx.
	 */
	private String dzbh;

	private String[] getName;
	private String[] fhzd;
	private String[] showField;
	/**
	 * Adapter count before a later page is appended, used to scroll to the first new row after the
	 * adapter is set again.
	 */
	private int selectnum = 0;
	/**
	 * Index of the tapped row, kept so the handler can find the record after the background check
	 * finishes.
	 */
	private int position = 0;
	private String jcbz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreateActivity(R.layout.activity_list_tempate,
				savedInstanceState, "列表显示", R.drawable.control_back, "");
		setLeftBtnListener(new OnClickBack());
		initData();
		addListener();
		ShowLoading(CheckOfAdressList.this, "正在加载请稍候...");
		new Thread(new getDzList()).start();
	}

	public JSONArray getArray(String sql) {
		// Returns null for null or empty text, invalid JSON, or an empty array; setListData treats
		// all of these as no data.
		JSONArray jsonArr = null;
		try {
			if (sql != null && !sql.equals("")) {
				JSONArray dataArr = new JSONArray(sql);
				if(dataArr!=null&&dataArr.length()>0){
					jsonArr = dataArr;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArr;
	}

	public String[] getStr(JSONObject key) {
		// Cell i gets the record's getName[i] field. A missing field leaves that cell null and
		// prints the exception. The array is sized by showField, so getName needs at least that
		// many entries.
		String[] value = null;
		if (!key.equals(null)) {
			value = new String[showField.length];// 拆解后的value
			for (int i = 0; i < showField.length; i++) {
				try {
					value[i] = key.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return value;
		}
		return null;
	}

	private void initData() {
		Intent intent = getIntent();
		djdw = intent.getStringExtra("DJDW");
		mph = intent.getStringExtra("MPH");
		fh = intent.getStringExtra("FH");
		zlh = intent.getStringExtra("ZLH");
		dyh = intent.getStringExtra("DYH");
		sh = intent.getStringExtra("SH");
		jlx = intent.getStringExtra("JLX");
		zzbh = intent.getStringExtra("ZZBH");
		getName = intent.getStringArrayExtra("getName");
		fhzd = intent.getStringArrayExtra("fhzd");
		showField = intent.getStringArrayExtra("showField");
		jcbz=intent.getStringExtra("JCBZ");
		// Adapter column headers come from showField.
		tableAdapter = new SimpleTableListAdapter(this, showField, false);
		tableAdapter
				.setOnListItemClickListener(new SimpleTableListAdapter.OnListItemClickListener() {

					@Override
					public void onItemClick(int position) {
						// Stored before the background thread starts, because the handler reads it
						// later.
						CheckOfAdressList.this.position = position;
						JSONObject item;
						try {
							item = arr.getJSONObject(CheckOfAdressList.this.position);
							dzbh=item.getString("ZZBH");
							ShowLoading(CheckOfAdressList.this, "正在检查地址数据信息...");
							new Thread(new checkDzxx()).start();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		listView = findViewById(R.id.list_view);
	}
	Handler checkDzxxHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On failure the toast shows the server's text or the local error message.
			CloseLoading();
			boolean isTrue = msg.getData().getBoolean("result");
			if (isTrue) {
				Intent intent = new Intent();
				try {
					JSONObject item = arr.getJSONObject(CheckOfAdressList.this.position);
					SharedPreferences sp = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
					// Compares the record's community code with "dwdm" from the "policeInfo"
					// preferences; only a match returns the record.
					if (item.getString("SSSQ") != null
							&& item.getString("SSSQ").equals(
									sp.getString("dwdm", null))) {
						for (int i = 0; i < fhzd.length; i++) {
							// optString puts "" for a field the record lacks.
							intent.putExtra(fhzd[i],
									item.optString(fhzd[i]));
						}
						// Result code 1; AdressSearchOfCheck's request-code-1 branch only checks
						// that data is not null.
						setResult(1, intent);
						CheckOfAdressList.this.finish();
					} else {
						showDeleteMsg("该地址非本社区地址", item.getString("SSSQ"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				IToast.toast(msg.getData().getString("msg"));
			}
		}
	};
	Handler getDwListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			CloseLoading();
			boolean isTrue = msg.getData().getBoolean("result");

			if (isTrue) {
				// totalNum is taken only from the first page; later pages rely on it for the stop
				// check in the scroll listener.
				if (pageIndex == 1) {
					totalNum = msg.getData().getInt("totalNum");
				}
				String jsons = msg.getData().getString("jsons");
				setListData(jsons);
			} else {
				// Undoing the increment means the next scroll to the bottom requests the same page
				// again.
				if (pageIndex > 1) {
					pageIndex = pageIndex - 1;
				}
				IToast.toast("查询信息为空,请更换查询条件！");
			}
		}
	};

	/**
	 * 设置datalist的数据
	 */
	private void setListData(String jsons) {
		JSONArray jsonArr = getArray(jsons);
		if (jsonArr != null) {
			// Later pages are appended to arr and the adapter; the first page replaces arr.
			if (pageIndex > 1) {
				selectnum=tableAdapter.getCount();
				for (int i = 0; i < jsonArr.length(); i++) {
					try {
						arr.put(jsonArr.get(i));
						tableAdapter.AppendData(getStr(jsonArr.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				arr = jsonArr;
				for (int i = 0; i < jsonArr.length(); i++) {
					try {
						tableAdapter.AppendData(getStr(jsonArr
								.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (pageIndex > 1) {
			pageIndex = pageIndex - 1;
		}
		// Setting the adapter again resets the scroll position, so setSelection moves to selectnum
		// (0 for the first page). The title button shows the loaded row count, for example "20条".
		listView.setAdapter(tableAdapter);
		listView.setSelection(selectnum);
		this.setRightBtnTx(tableAdapter.getCount()+"条");
	}

	private void addListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: with 20 rows loaded, totalNum 35 and rows 12–19 visible, m_nLastItem is
				// 12+8=20, which equals the count. When scrolling stops, page 2 is fetched. Once
				// m_nLastItem reaches totalNum, the listener is removed and a toast is shown.
				if (m_nLastItem < totalNum) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& m_nLastItem == tableAdapter.getCount()) {
						pageIndex = pageIndex + 1;
						ShowLoading(CheckOfAdressList.this, "正在加载请稍候...");
						new Thread(new getDzList()).start();
					}
				} else {
					listView.setOnScrollListener(null);
					IToast.toast("已经到达最后一条数据");
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 最后一条可见的item索引
				m_nLastItem = firstVisibleItem + visibleItemCount;
			}
		});
	}

	/**
	 * The positive button opens xxczActivity with the record's community code; the negative button
	 * only closes the dialog.
	 */
	public void showDeleteMsg(String msg, final String sssq) {
		CustomDialog.Builder builder = new com.lk.ui.dialog.CustomDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("处理方法",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						Intent intent = new Intent();
						intent.putExtra("sssq", sssq);
						intent.setClass(CheckOfAdressList.this,
								xxczActivity.class);
						startActivity(intent);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	class checkDzxx implements Runnable {
		@Override
		public void run() {
			getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ZZBH", dzbh));
			params.add(new BasicNameValuePair("JCBZ", jcbz));
			// Assigns the 30-second timeout through the class, before the request is made.
			OptRequest.timeout = 30000;
			byte[] buf = OptRequest.doPost(GetResource
							.getResource("servicesURL") + "/address/checkMsgOfDz.action",
					params, CheckOfAdressList.this);
			Message msg = new Message();
			Bundle b = new Bundle();
			// Each path sends exactly one message, so the handler always closes the loading
			// dialog. The message carries the server's flag (with its text when false), a decode
			// error, or an empty response.
			if (buf != null && buf.length > 0) {
				try {
					Info.Msg result = Info.Msg.parseFrom(buf);
					if(!result.getMessage()){
						b.putString("msg", result.getJsons());
					}
					b.putBoolean("result", result.getMessage());
					msg.setData(b);
					checkDzxxHandler.sendMessage(msg);
				} catch (Exception e) {
					b.putString("msg", "检查地址信息异常，请重试！");
					b.putBoolean("result", false);
					msg.setData(b);
					checkDzxxHandler.sendMessage(msg);
				}
			} else {
				b.putString("msg", "检查地址信息网络异常，请重试！");
				b.putBoolean("result", false);
				msg.setData(b);
				checkDzxxHandler.sendMessage(msg);
			}

		}
	}

	class getDzList implements Runnable {

		@Override
		public void run() {
			SharedPreferences sp = getSharedPreferences("policeInfo",
					Context.MODE_PRIVATE);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Sends the search criteria together with the user's community code and the current
			// page number.
			params.add(new BasicNameValuePair("SSSQ", sp
					.getString("dwdm", null)));
			params.add(new BasicNameValuePair("DJDW", djdw));
			params.add(new BasicNameValuePair("MPH", mph));
			params.add(new BasicNameValuePair("FH", fh));
			params.add(new BasicNameValuePair("ZLH", zlh));
			params.add(new BasicNameValuePair("SH", sh));
			params.add(new BasicNameValuePair("JLX", jlx));
			params.add(new BasicNameValuePair("ZZBH", zzbh));
			params.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
			// DYH is sent only when the unit code is not "000".
			if (!dyh.equals("000")) {
				params.add(new BasicNameValuePair("DYH", dyh));
			}
			OptRequest.timeout = 30000;
			byte[] buf = OptRequest.doPost(GetResource
					.getResource("servicesURL")
					+ "/address/getBaseList.action", params, CheckOfAdressList.this);
			Message msg = new Message();
			Bundle b = new Bundle();
			if (buf != null && buf.length > 0) {
				try {
					Info.Msg result = Info.Msg.parseFrom(buf);
					String jsons = result.getJsons();
					// The server's total record count is kept by the handler for the first page
					// only.
					b.putInt("totalNum", result.getTotalnum());
					b.putBoolean("result", result.getMessage());
					b.putString("jsons", jsons);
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
