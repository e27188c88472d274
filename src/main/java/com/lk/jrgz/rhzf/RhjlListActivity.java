/*
 * Lists today's visited addresses from the local NFCRHJL table. When an entry is tapped, it asks
 * the server for that address and opens RhFwxxActivity on it. onCreate fills rhjlList through
 * Query before the adapter is attached, so the first draw already shows the rows. A tap stores the
 * chosen number in nfcdzbh, shows the loading dialog and starts a getDzxx thread. That thread
 * posts the request and sends the outcome as a Bundle to getDzxxHandler, which closes the dialog
 * on the main thread and then either starts the next screen or shows a toast.
 */
package com.lk.jrgz.rhzf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lk.jrgz.rhzf.fwxx.RhFwxxActivity;
import com.lk.ui.TopBarActivity;
import com.lk.util.DBHelper;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * 今日入户记录：本地NFCRHJL表中今天走访过的地址（二维码或NFC标签的编号），点击按编号查询地址并打开其房屋信息
 */
public class RhjlListActivity extends TopBarActivity {
	private TextView tvTitle;
	private List<RhjlModel> rhjlList;
	private ListView rhjlListview;
	MyAdapter myAdapter;
	/**
	 * Each tap sets this just before it starts a getDzxx thread, and that thread reads it when it
	 * builds its request.
	 */
	private String nfcdzbh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.houst_list);
		rhjlList = new ArrayList<RhjlModel>();
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_cx);
		tvTitle = (TextView) findViewById(R.id.tleText);
		tvTitle.setText("今日入户记录");
		Query();
		myAdapter = new MyAdapter(this);
		rhjlListview = (ListView) findViewById(R.id.mlistView);
		rhjlListview.setAdapter(myAdapter);
		rhjlListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> paren, View view, int position, long id) {
				// A tap that Validate.isFastClick reports as too quick is dropped, so no second
				// dialog or request starts.
				if (Validate.isFastClick()) {
					return;
				}
				nfcdzbh = rhjlList.get(position).getNfcdzbh();
				ShowLoading(RhjlListActivity.this, "正在加载请稍候...");
				Thread getList = new Thread(new getDzxx());
				getList.start();
			}
		});
	}

	/**
	 * 打开查询到的房屋信息
	 */
	Handler getDzxxHandler = new Handler() {
		// The Handler was created along with the activity on the main thread, so this runs there
		// and can touch the dialog and start activities.
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			if (msg.getData().getBoolean("result")) {
				try {
					// Only the first element is used. An empty array throws here and is caught, so
					// no screen opens and no toast shows.
					JSONArray arr = new JSONArray(msg.getData().getString("jsons"));
					Intent in = new Intent();
					in.putExtra("zzxz", arr.getJSONObject(0).getString("DZXZ"));
					in.putExtra("zzbh", arr.getJSONObject(0).getString("ZZBH"));
					in.setClass(RhjlListActivity.this, RhFwxxActivity.class);
					startActivity(in);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(RhjlListActivity.this, "查询信息为空,请更换查询条件！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 按入户记录的编号查询地址
	 */
	class getDzxx implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ZZBH", nfcdzbh));
			// timeout is a static field, so this value also stays in effect for later OptRequest
			// calls.
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/address/getOneAddresList.action", params, RhjlListActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null or empty reply and a reply that Info.Msg.parseFrom rejects both end up as
			// result false, which the handler turns into the toast.
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons", msg.getJsons());
				} catch (Exception e) {
					bundle.putBoolean("result", false);
				}
			} else {
				bundle.putBoolean("result", false);
			}
			message.setData(bundle);
			getDzxxHandler.sendMessage(message);
		}
	}

	/**
	 * 今天的入户记录，同一地址只列一次（与主界面“已入户”的计数一致）
	 */
	public void Query() {
		DBHelper db = new DBHelper(this);
		Cursor cs = null;
		try {
			// RHSJ must be text that starts with the date as yyyyMMdd, because the LIKE pattern is
			// today's date followed by %. Grouping by NFCDZBH keeps one row per address, and the
			// newest visit comes first.
			String sql = "select NFCDZBH,NFCDZMC from NFCRHJL where RHSJ like ? group by NFCDZBH order by max(RHSJ) desc";
			cs = db.selectData(sql, new String[] { Validate.getCurrentDateFormat("yyyyMMdd") + "%" });
			while (cs.moveToNext()) {
				rhjlList.add(new RhjlModel(cs.getString(cs.getColumnIndex("NFCDZBH")),
						cs.getString(cs.getColumnIndex("NFCDZMC"))));
			}
		} catch (Exception e) {
			// Rows added before an error stay in the list, so the screen opens with whatever was
			// read.
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		// The DBHelper is created for this query alone and is closed after the cursor.
		db.sqlClose();
	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return rhjlList.size();
		}

		@Override
		public Object getItem(int position) {
			return rhjlList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, because the rows carry no stable key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RhjlModel rhjl = rhjlList.get(position);
			ViewHolder viewHolder;
			// A row is inflated only when no view is recycled. The ViewHolder on the row's tag
			// spares repeated findViewById calls.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.houst_items, null);
				viewHolder.txt_zzbh = (TextView) convertView.findViewById(R.id.item_zzbh);
				viewHolder.txt_zzxz = (TextView) convertView.findViewById(R.id.item_zzxz);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.txt_zzbh.setText(rhjl.getNfcdzbh());
			viewHolder.txt_zzxz.setText(rhjl.getNfcdzmc());
			// The number is still set but hidden, so each row shows only the address name.
			viewHolder.txt_zzbh.setVisibility(View.GONE);
			return convertView;
		}
	}

	class ViewHolder {
		private TextView txt_zzbh;
		private TextView txt_zzxz;
	}

	/**
	 * 入户记录：地址编号和地址
	 */
	static class RhjlModel {
		private String nfcdzbh;
		private String nfcdzmc;

		RhjlModel(String nfcdzbh, String nfcdzmc) {
			this.nfcdzbh = nfcdzbh;
			this.nfcdzmc = nfcdzmc;
		}

		String getNfcdzbh() {
			return nfcdzbh;
		}

		String getNfcdzmc() {
			return nfcdzmc;
		}
	}
}
