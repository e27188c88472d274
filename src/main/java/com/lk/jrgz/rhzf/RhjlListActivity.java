package com.lk.jrgz.rhzf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.R;
import com.lk.jrgz.rhzf.fwxx.RhFwxxActivity;
import com.lk.ui.TopBarActivity;
import com.lk.util.DBHelper;
import com.lk.util.Validate;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日入户记录：本地NFCRHJL表中今天走访过的地址，点击打开该地址的房屋信息
 */
public class RhjlListActivity extends TopBarActivity {
	private TextView tvTitle;
	private List<RhjlModel> rhjlList;
	private ListView rhjlListview;
	MyAdapter myAdapter;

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
				if (Validate.isFastClick()) {
					return;
				}
				RhjlModel rhjl = rhjlList.get(position);
				Intent in = new Intent();
				in.putExtra("zzbh", rhjl.getNfcdzbh());
				in.putExtra("zzxz", rhjl.getNfcdzmc());
				in.setClass(RhjlListActivity.this, RhFwxxActivity.class);
				startActivity(in);
			}
		});
	}

	/**
	 * 今天的入户记录，同一地址只列一次（与主界面“已入户”的计数一致）
	 */
	public void Query() {
		DBHelper db = new DBHelper(this);
		Cursor cs = null;
		try {
			String sql = "select NFCDZBH,NFCDZMC from NFCRHJL where RHSJ like ? group by NFCDZBH order by max(RHSJ) desc";
			cs = db.selectData(sql, new String[] { Validate.getCurrentDateFormat("yyyyMMdd") + "%" });
			while (cs.moveToNext()) {
				rhjlList.add(new RhjlModel(cs.getString(cs.getColumnIndex("NFCDZBH")),
						cs.getString(cs.getColumnIndex("NFCDZMC"))));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RhjlModel rhjl = rhjlList.get(position);
			ViewHolder viewHolder;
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
