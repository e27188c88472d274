/*
 * Lists the records stored in the local LKZXXX table and, when one is tapped, fetches the people
 * linked to that record from the server and shows them in BaseList. Query fills rhjlList from
 * SQLite once in onCreate, before MyAdapter is attached, so the list shows that snapshot. A tap
 * stores the row's hidden number in ldrkbh, shows a progress dialog and starts getLkxx on a worker
 * thread. getLkxx posts the request and hands either the decoded reply or an error text to
 * lkHandler, which closes the dialog and then starts BaseList or shows a toast.
 */
package com.lk.jrgz.jrsq;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.BaseList;
import com.lk.util.DBHelper;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class JrSqListActivity extends TopBarActivity {
	private TextView tvTitle;
	/**
	 * Filled only by Query; MyAdapter reads it directly for both the row count and the row
	 * contents.
	 */
	private List<JrSqModel> rhjlList;
	private ListView rhjlListview;
	MyAdapter myAdapter;
	/**
	 * Written by the item click on the main thread and read by getLkxx on its worker thread when
	 * the request parameters are built.
	 */
	private String ldrkbh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.houst_list);
		rhjlList = new ArrayList<JrSqModel>();
		getWindow()
				.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_cx);
		tvTitle = (TextView) this.findViewById(R.id.tleText);
		tvTitle.setText("今日注销记录");
		Query();
		myAdapter = new MyAdapter(JrSqListActivity.this);
		rhjlListview = (ListView) findViewById(R.id.mlistView);
		rhjlListview.setAdapter(myAdapter);
		rhjlListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> paren, final View view,
					final int position, long id) {
				TextView bhtext = (TextView) view.findViewById(R.id.item_zzbh);
				// The number is read back from the row's item_zzbh view, which getView fills but
				// hides, so that view must keep holding the number.
				ldrkbh = bhtext.getText().toString();
				ShowLoading(JrSqListActivity.this, "正在加载当前房屋下居住人员数据");
				Thread czrThread = new Thread(new getLkxx());
				czrThread.start();
			}
		});
	}

	/**
	 * 初始化查询
	 */
	public void Query() {
		// Reads every row into rhjlList on the calling thread; on any exception the stack trace is
		// printed and the list keeps whatever rows were added before the failure.
		DBHelper db = new DBHelper(JrSqListActivity.this);
		Cursor cs = null;
		try {
			String sql = "select LKZXBH,XM from LKZXXX";
			cs = db.selectData(sql, null);
			while (cs.moveToNext()) {
				String lkbh = cs.getString(cs.getColumnIndex("LKZXBH"));
				String xm = cs.getString(cs.getColumnIndex("XM"));
				JrSqModel rhjlModel = new JrSqModel(lkbh, xm);
				rhjlList.add(rhjlModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				// Closing the cursor in finally covers both the normal and the exception paths;
				// sqlClose comes after the catch, so it is reached after caught errors too.
				cs.close();
			}
		}
		db.sqlClose();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public MyAdapter(Context context) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return rhjlList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the JrSqModel at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JrSqModel rhjl = rhjlList.get(position);
			ViewHolder viewHolder;
			// A row is inflated only when the ListView has none to recycle; recycled rows get
			// their TextViews back from the ViewHolder tag instead of calling findViewById again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.houst_items, null);
				viewHolder.txt_zzbh = ((TextView) convertView
						.findViewById(R.id.item_zzbh));
				viewHolder.txt_zzxz = ((TextView) convertView
						.findViewById(R.id.item_zzxz));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.txt_zzbh.setText(rhjl.getRybh());
			viewHolder.txt_zzxz.setText(rhjl.getXm());
			// The view is hidden but its text is still set, and the item click depends on that
			// text.
			viewHolder.txt_zzbh.setVisibility(View.GONE);
			return convertView;
		}

	}

	class ViewHolder {
		private TextView txt_zzbh;
		private TextView txt_zzxz;
	}

	/**
	 * Bound to the main looper because it is created as a field on the main thread; CloseLoading
	 * runs first, so the dialog closes on every outcome.
	 */
	Handler lkHandler = new Handler() {
		public void handleMessage(Message msg) {
			CloseLoading();
			// A failed request shows the "msg" text from getLkxx; a false answer shows "查询信息为空！".
			if (msg.getData().getBoolean("result")) {
				try {
					String jsonStr = msg.getData().getString("jsons");
					JSONArray arr = new JSONArray(jsonStr);
					Intent in = new Intent();
					// The count label uses the array length, e.g. a reply of three objects gives
					// "共3条".
					in.putExtra("num", "共" + arr.length() + "条");
					in.putExtra("className", "com.lk.sq.search.lk.LkInfoActivity");
					// The showField labels and getName keys are index-aligned: the first label
					// goes with XM and the fourth with GMSFHM, so both arrays must change
					// together.
					in.putExtra("showField", new String[] { "姓名", "性别", "民族",
							"身份证号" });
					in.putExtra("getName", new String[] { "XM", "XB", "MZ",
							"GMSFHM" });
					in.putExtra("jsons", jsonStr);
					in.setClass(JrSqListActivity.this, BaseList.class);
					startActivity(in);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				String failMsg = msg.getData().getString("msg");
				Toast.makeText(JrSqListActivity.this, failMsg != null ? failMsg : "查询信息为空！", Toast.LENGTH_SHORT)
						.show();
			}
		};
	};

	class getLkxx implements Runnable {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo",
					Context.MODE_PRIVATE);
			// SSSQ takes the saved dwdm value and is null when nothing was saved.
			params.add(new BasicNameValuePair("SSSQ", spf.getString("dwdm",
					null)));
			params.add(new BasicNameValuePair("LDRKBH", ldrkbh));

			// Sets the shared static timeout to 30000 ms before the post is made.
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource
					.getResource("servicesURL")
					+ "/lk/getZxLkList.action", params, JrSqListActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// Three outcomes reach lkHandler. A non-empty reply parsed into Info.Msg sends its
			// jsons text. A parse failure and a null or empty reply each send false with their own
			// msg text.
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					lkHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					lkHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				lkHandler.sendMessage(message);
			}
		}
	}

	@Override
	public void ShowLoading(Context context, String text) {
		// Each call creates a new dialog and stores it in the inherited m_progressDlg, which
		// CloseLoading later dismisses; Html.fromHtml lets the text carry simple markup.
		m_progressDlg = new ProgressDialog(context);
		m_progressDlg.setMessage(Html.fromHtml(text));
		m_progressDlg.show();

	}

	@Override
	public void CloseLoading() {
		m_progressDlg.dismiss();

	}
}
