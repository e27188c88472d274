/*
 * Lists local records from the LKZXXX table and, when a row is tapped, asks the server for the
 * people tied to that row's number, then opens a generic list screen with the answer. onCreate
 * fills rhjlList through Query before the adapter is attached, so the adapter sees the full list
 * at once. The click handler stores the row's number in ldrkbh and starts a getLkxx worker thread,
 * which reads that field. The worker returns its outcome in a Message whose Bundle carries
 * "result" plus either "jsons" or "msg", and lkHandler acts on it on the UI thread.
 */
package com.lk.jrgz.jrzx;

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

public class JrZxListActivity extends TopBarActivity {

	private ListView rhjlListview;
	private TextView tvTitle;
	private List<JrZxModel> rhjlList;
	MyAdapter myAdapter;
	
	private String ldrkbh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.houst_list);
		// The list must exist before Query runs, because Query appends to it.
		rhjlList=new ArrayList<JrZxModel>();
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_cx);
		tvTitle=(TextView) findViewById(R.id.tleText);
		tvTitle.setText("今日注销记录"); 
		Query();
		myAdapter=new MyAdapter(this);
        rhjlListview=(ListView) findViewById(R.id.mlistView);
		rhjlListview.setAdapter(myAdapter);
		rhjlListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> paren, View view, int position,
					long id) {
				// The number comes from the tapped row's hidden TextView, not from rhjlList by
				// position.
				final TextView bhtext=(TextView) view.findViewById(R.id.item_zzbh);
				// Shared with the getLkxx worker. Each click overwrites it before a new thread
				// starts.
				ldrkbh=bhtext.getText().toString();
				ShowLoading(JrZxListActivity.this, "正在加载当前房屋下居住人员数据");
				Thread czrThread = new Thread(new getLkxx());
				czrThread.start();
			}
		});
	}

	/**
	 * Reads every LKZXXX row's LKZXBH and XM columns into a JrZxModel, in cursor order, and
	 * appends it to rhjlList. On an exception the trace is printed and rows added before the
	 * failure stay. The cursor is closed in finally, and the helper is closed afterwards.
	 */
	public void Query(){
		DBHelper db =new DBHelper(this);
		Cursor cs=null;
		try{
			String sql= "select LKZXBH,XM from LKZXXX";
			cs = db.selectData(sql, null);
			while (cs.moveToNext()) {
				String lkbh=cs.getString(cs.getColumnIndex("LKZXBH"));
				String xm=cs.getString(cs.getColumnIndex("XM"));
				JrZxModel rhjlModel=new JrZxModel(lkbh, xm);
				rhjlList.add(rhjlModel);
			}
		}catch(Exception e){  
			e.printStackTrace();
		}  
		finally{              
			if(cs!=null){
				cs.close();
			}
		}
		db.sqlClose();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Reads rhjlList directly, so the row count is the list size at the time the ListView asks.
	 */
	class MyAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private  Context context;
		public MyAdapter(Context context) {
			this.context=context;
			this.inflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return rhjlList.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JrZxModel rhjl = rhjlList.get(position);
			ViewHolder viewHolder;
			// Inflates a row only when there is no recycled view. The holder kept in the tag saves
			// repeated findViewById calls on reuse.
			if(convertView ==null){//说明没有有缓存，就去实例化 
				viewHolder=new ViewHolder();
				convertView=inflater.inflate(R.layout.houst_items, null);
				viewHolder.txt_zzbh=(TextView) convertView.findViewById(R.id.item_zzbh);
				viewHolder.txt_zzxz=(TextView) convertView.findViewById(R.id.item_zzxz);
				convertView.setTag(viewHolder);
			}
			else{//缓存直接填充
				viewHolder=(ViewHolder) convertView.getTag();
			}
			viewHolder.txt_zzbh.setText(rhjl.getRybh());
			viewHolder.txt_zzxz.setText(rhjl.getXm());
			// The number stays in the row so the click handler can read it, but it takes no space
			// on screen.
			viewHolder.txt_zzbh.setVisibility(View.GONE);
			return convertView;
		}
	}

	class ViewHolder {
		private TextView txt_zzbh;
		private TextView txt_zzxz;
	}

	/**
	 * 提示加载数据
	 * @param mContext
	 * @param msg
	 */
	@Override
	public void ShowLoading(Context mContext,String msg){
		// Each call creates a new dialog in m_progressDlg, so CloseLoading dismisses only the most
		// recently shown one.
		m_progressDlg=new ProgressDialog(mContext);
		m_progressDlg.setMessage(Html.fromHtml(msg));
		m_progressDlg.show();
	}

	/**
	 * 加载数据完成关闭
	 */
	@Override
	public void CloseLoading(){
		m_progressDlg.dismiss();
	}

	/**
	 * Runs off the UI thread. SSSQ is the "dwdm" preference, or null if it is absent, and LDRKBH
	 * is the number from the tapped row.
	 */
	class getLkxx implements Runnable{

		@Override
		public void run() {
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			SharedPreferences spf=getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
			params.add(new BasicNameValuePair("SSSQ", spf.getString("dwdm",null)));
			params.add(new BasicNameValuePair("LDRKBH", ldrkbh));
			// timeout is set through the class, so the 30-second value stays in effect for later
			// OptRequest calls.
			OptRequest.timeout=30*1000;//将连接时间调整为30秒
			byte[] by=OptRequest.doPost(GetResource.getResource("servicesURL")+"/lk/getZxLkList.action", params, JrZxListActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// Each branch sends one message, so the handler always closes the dialog. Non-empty
			// bytes that parse give true with the JSON. A parse error or an empty or null reply
			// gives false with an explanatory text.
			if(by!=null&&by.length>0){
				try {
					Info.Msg msg=Info.Msg.parseFrom(by);
					String jsons=msg.getJsons();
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
			}else{
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				lkHandler.sendMessage(message);
			}
		}

	}
	/**
	 * Created on the UI thread, so handleMessage runs there. The dialog is dismissed before any
	 * branch. A failed request shows the worker's msg string, a false answer a fixed text. A JSON
	 * error is only printed and opens nothing.
	 */
	Handler lkHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result=msg.getData().getBoolean("result");
			if(result){
				try {
					String jsonStr=msg.getData().getString("jsons");
					JSONArray arr = new JSONArray(jsonStr);
					Intent in = new Intent();
					// For example, a three-element array gives the count text 共3条.
					in.putExtra("num", "共"+arr.length()+"条");
					in.putExtra("className", "com.lk.sq.search.lk.LkInfoActivity");
					// showField and getName are paired by index: the label 姓名 displays key XM, 性别
					// displays XB, and so on.
					in.putExtra("showField", new String[]{"姓名","性别","民族","身份证号"});
					in.putExtra("getName", new String[]{"XM","XB","MZ","GMSFHM"});
					in.putExtra("jsons", jsonStr);
					in.setClass(JrZxListActivity.this, BaseList.class);
					startActivity(in);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				String failMsg = msg.getData().getString("msg");
				Toast.makeText(JrZxListActivity.this, failMsg != null ? failMsg : "查询信息为空！", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
