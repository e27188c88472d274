/*
 * Lets the user mark inspection items as failing for one record, identified by the fwbh extra,
 * then posts them to the service and opens the refreshed inspection list. The items come from a
 * string array resource whose entries are split on '=', and the right-hand parts fill the list
 * rows. The show button collects the checked indexes from the adapter's mChecked, turns them into
 * bhgs and bhgx, and starts addFwxcThread, which posts to the insert action and reports to
 * addHandler. On success addHandler starts getXclb, which fetches the list and passes it to
 * xclbHandler to open FwxcListActivity. Network calls run on plain threads, and their results
 * return to the UI through the two handlers.
 */
package com.lk.sq.fw.fwxc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.checkbox.Person;
import com.lk.ui.checkbox.ViewHolder;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;

import info.Info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class XcAddActivity extends TopBarActivity {
	/**
	 * fwbh is read once from the intent; bhgs and bhgx are set on the UI thread by the show button
	 * and read by addFwxcThread, so they must be set before that thread starts.
	 */
	private String fwbh,bhgx;
	private int bhgs;

	private TextView tvTitle;
	private MyListAdapter adapter;
	private List<Person> persons = new ArrayList<Person>();
	private ListView lv;
	private Context mContext;
	private Button show;
	/**
	 * Zero-based indexes of the checked rows, rebuilt on each press of the show button.
	 */
	private List<Integer> listItemID=new ArrayList<Integer>();// 内容列表
	/**
	 * Filled by getStr: xcStr holds the text after '=' in each resource entry and xcStr_ the text
	 * before it.
	 */
	private String[] xcStr,xcStr_;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.fw_xcdj_list);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_cx);

		tvTitle = (TextView) findViewById(R.id.tleText);
		tvTitle.setText("工作巡查列表");
		
		// This context is used by the adapter to inflate each row.
		mContext = getApplicationContext();
		show = (Button) findViewById(R.id.show);
		lv = (ListView) findViewById(R.id.lvperson);
		
		fwbh = getIntent().getStringExtra("fwbh");

		// persons must be filled before the adapter is built, because the adapter sizes mChecked
		// from the list once, in its constructor.
		initPersonData();
		adapter = new MyListAdapter(persons);
		lv.setAdapter(adapter);

		show.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Cleared first so that indexes from an earlier press are not counted again.
				listItemID.clear();
				for (int i = 0; i < adapter.mChecked.size(); i++) {
					if(adapter.mChecked.get(i)){
						listItemID.add(i);
					}
				}
				bhgs = listItemID.size();
				if(bhgs !=0){
					StringBuilder sb= new StringBuilder();
					for (int i = 0; i < listItemID.size(); i++) {
						// Indexes become one-based and each is quoted; checked rows 0 and 2 give
						// bhgs 2 and bhgx "'1','3'".
						int xb = listItemID.get(i)+1;
						if(i==0){
							sb.append("'").append(xb).append("'");
						}else{
							sb.append(",'").append(xb).append("'");
						}
					}
					bhgx = sb.toString();
					
					ShowLoading(XcAddActivity.this, "正在添加数据");
  	  			
  	  			Thread fwxcThread = new Thread(new addFwxcThread());
  	  			fwxcThread.start();
  	  			
				}else{
					
					// With nothing checked, the user must confirm before an entry with no failing
					// items is sent; bhgs stays 0.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							XcAddActivity.this).setMessage("没有选中任何记录,是否登记巡查信息？")
							.setTitle("提示").setPositiveButton("确定",
									new DialogInterface.OnClickListener() { // 为构建器设置属性
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											
											// bhgx becomes "0" here, but because bhgs is 0 the
											// worker sends an empty BHGX.
											bhgx="0";
											
											ShowLoading(XcAddActivity.this, "正在添加数据");
								  			
								  			Thread fwxcThread = new Thread(new addFwxcThread());
								  			fwxcThread.start();
			        		  			
			          					}
			      					}).setNegativeButton("取消",
			          					new DialogInterface.OnClickListener() {
			          						public void onClick(DialogInterface dialog, int which) {
			          						}
			          		    		});
	      			//创建出AlertDialog对象
      						AlertDialog dialog = builder.create();
      						dialog.show();//显示对话框
					
				}
			}
		});

	}

	/**
	 * Each resource entry becomes one Person with a fixed name, and its address is the part of the
	 * entry after '='.
	 */
	private void initPersonData() {
		String[] xclb=getStr(getResources().getStringArray(R.array.fwxc_sj));
		if(xclb !=null && xclb.length>0){
		for (int i = 0; i < xclb.length; i++) {
			Person mPerson = new Person();
			mPerson.setName("不合格");
			mPerson.setAddress(xclb[i]);
			persons.add(mPerson);
		}
		}
	}

	class MyListAdapter extends BaseAdapter {
		/**
		 * Caches one inflated row per position, so convertView is never reused and each row keeps
		 * its own checkbox.
		 */
		HashMap<Integer, View> map = new HashMap<Integer, View>();
		List<Person> listPerson = new ArrayList<Person>();
		/**
		 * Check state by position, all false at the start; the row checkbox listeners keep it in
		 * step and the show button reads it.
		 */
		List<Boolean> mChecked;

		public MyListAdapter(List<Person> list) {
			listPerson = list;
			mChecked = new ArrayList<Boolean>();
			for (int i = 0; i < list.size(); i++)
				mChecked.add(false);
		}

		public int getCount() {
			return listPerson.size();
		}

		public Object getItem(int position) {
			return listPerson.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder = null;

			if (map.get(position) == null) {

				/** 根据布局来生成 View 对象 */
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.fw_xcdj_item, null);

				holder = new ViewHolder();
				holder.selected = (CheckBox) view.findViewById(R.id.list_select);
				holder.name = (TextView) view.findViewById(R.id.list_name);
				holder.address = (TextView) view.findViewById(R.id.list_address);

				final int p = position;
				map.put(position, view);
				holder.selected.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// 重新将mChecked里面的值更改一下
						CheckBox cb = (CheckBox) v;
						mChecked.set(p, cb.isChecked());
					}
				});

				view.setTag(holder);

			} else {
				// 将已生成的 View 对象取出
				Log.e("MainActivity", "position2 = " + position);
				view = map.get(position);
				holder = (ViewHolder) view.getTag();
			}

			// 每次到这一步都要判断是否被选中了 如果选中则进行绘制，没选中也要进行绘制 这样才可以保证每个checkBox都是独立的
			holder.selected.setChecked(mChecked.get(position));
			holder.name.setText(listPerson.get(position).getName());
			holder.address.setText(listPerson.get(position).getAddress());

			return view;
		}
	}
	
	/**
	 * Created as a field while the activity is built on the UI thread, so its messages run there.
	 * A false result only shows a toast, which leaves the checked rows in place for another try.
	 */
	Handler addHandler = new Handler() {
  		public void handleMessage(Message msg) {
  			CloseLoading();
  			Boolean result = msg.getData().getBoolean("result");
  			if (result) {
  				ShowLoading(XcAddActivity.this, "正在添加巡查信息！");
    			Thread xclbThread = new Thread(new getXclb());
    			xclbThread.start();
  			} else {
  				Toast toast = Toast.makeText(XcAddActivity.this,"巡查登记信息添加失败，请重试！", Toast.LENGTH_LONG);toast.show();
  			}
  		
  		}
  	};
  	
  	/**
  	 * For an input of ["k=v"], xcStr_ becomes ["k"] and the returned xcStr becomes ["v"]. A null
  	 * or empty array returns null, and initPersonData then adds no rows.
  	 */
  	public String[] getStr(String[] str) {
		if(str !=null && str.length>0){
			xcStr=new String[str.length];
			xcStr_=new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr=str[i].split("=");
				if(spStr !=null && spStr.length>0){
					
					xcStr_[i]=spStr[0];
					xcStr[i]=spStr[1];
				}
				}
			} else
			return null;
		return xcStr;
	}
  	
    /**
     * Sends FWBH, BHGS and BHGX, plus CZR and CZDW read from the "policeInfo" preferences; a key
     * missing from the preferences gives a null value.
     */
    class addFwxcThread implements Runnable {

  		public void run() {

  			List<NameValuePair> params = new ArrayList<NameValuePair>();
  			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);
  			params.add(new BasicNameValuePair("FWBH",fwbh));
  			if(bhgs == 0){
  				params.add(new BasicNameValuePair("BHGS","0"));
  				params.add(new BasicNameValuePair("BHGX",""));
  			}else{
  				params.add(new BasicNameValuePair("BHGS",bhgs+""));
  				params.add(new BasicNameValuePair("BHGX",bhgx));
  			}
  			params.add(new BasicNameValuePair("CZR",spf.getString("jyid", null)));
  			params.add(new BasicNameValuePair("CZDW",spf.getString("dwdm", null)));
  			
  			// The timeout is a shared static field, so it is set again before each request.
  			OptRequest.timeout = 30000;
  			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")+"/fwxc/insertFwGzxc.action",params, XcAddActivity.this);

  			Message message = new Message();
  			Bundle bundle = new Bundle();
  			// result is true only when a reply arrives, parses as Info.Msg and getMessage() is
  			// true. A null reply and a parse failure both report false, and every path sends
  			// exactly one message to addHandler.
  			if (by != null) {  				
  				try {
  					Info.Msg msg = Info.Msg.parseFrom(by);  										
  					
					if (msg.getMessage()
							) {// 添加成功
  						bundle.putBoolean("result", true);  						
  						message.setData(bundle);
      					addHandler.sendMessage(message);  						
  					} else {// 添加失败
  						bundle.putBoolean("result", false);//登记失败
  						message.setData(bundle);
      					addHandler.sendMessage(message);  						
  					}
  				} catch (InvalidProtocolBufferException e) {
  					bundle.putBoolean("result", false);
  					message.setData(bundle);
  					addHandler.sendMessage(message);
  				}
  			} else {
  				bundle.putBoolean("result", false);
  				message.setData(bundle);
  				addHandler.sendMessage(message);
  			}

  		}

  	}
  	
  	/**
  	 * On failure the loading dialog is closed, the reason is shown and the user stays on this screen. On success
  	 * this activity finishes after opening the list.
  	 */
  	Handler xclbHandler = new Handler() {
  		public void handleMessage(Message msg) {
  			CloseLoading();
  			Boolean result = msg.getData().getBoolean("result");
  			if (result) {
  				String jsonStr = msg.getData().getString("jsons");
  				Intent i = new Intent();
			    i.putExtra("showField", new String[]{"登记单位","登记人","登记日期","不合格数"});
				i.putExtra("getName", new String[]{"DJDW","DJR","DJSJ","BHGS"});
        	  	i.putExtra("jsons", jsonStr);
        	  	i.putExtra("fwbh", fwbh);
        	  	i.setClass(XcAddActivity.this, FwxcListActivity.class);
        	  	startActivity(i);  
        	  	finish();
  			} else {
  				Toast.makeText(XcAddActivity.this, msg.getData().getString("msg"), Toast.LENGTH_LONG).show();
  			}
  		}
  	};
  	  	
  	/**
  	 * A reply that fails to parse reports that no records matched, and a null or empty reply
  	 * reports a network problem. On success the jsons string is passed on as it is, even if it is
  	 * empty.
  	 */
  	class getXclb implements Runnable {

  		public void run() {

  			List<NameValuePair> params = new ArrayList<NameValuePair>();
  			params.add(new BasicNameValuePair("FWBH",fwbh));
  			OptRequest.timeout = 30000;
  			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")+"/fwxc/getBaseList.action",params, XcAddActivity.this);

  			Message message = new Message();
  			Bundle bundle = new Bundle();
  			if ((by != null) && (by.length > 0)) {
  				try {
  					Info.Msg msg = Info.Msg.parseFrom(by);
  					String jsons= msg.getJsons();
  						bundle.putBoolean("result", true);
  						bundle.putString("jsons", jsons);
  	  	  				message.setData(bundle);
  	  	  				xclbHandler.sendMessage(message);
  				} catch (Exception e) {// 如果没有查询到数据则提示
  					bundle.putBoolean("result", false);
  					bundle.putString("msg", "没有符合条件的记录，请重新查询！");
  					message.setData(bundle);
  					xclbHandler.sendMessage(message);
  				}				
  			} else {// 网络链接异常
  				bundle.putBoolean("result", false);
  				bundle.putString("msg", "网路连接异常，请检查网络");
  				message.setData(bundle);
  				xclbHandler.sendMessage(message);
  			}

  		}

  	}

}
