/*
 * Shows a menu of eight colored entries for one person, whose rybh, xm and sfzh extras are read in
 * onCreate, and routes each tap either straight to another screen or through a server query. For a
 * queried entry, a Runnable on a new thread posts the person key to an endpoint under the
 * servicesURL resource and parses the reply bytes as an Info.Msg. It then sends a Bundle holding
 * result, plus either jsons or msg, to the matching Handler. Each Handler closes the loading
 * indicator and then opens a list screen, shows a toast, or offers to open an add screen. The
 * three person fields are the state shared by the click code, the worker threads and the handlers.
 */
package com.lk.sq.tsqt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.sq.ck.gxry.RygxAddActivity;
import com.lk.sq.ck.gxry.RygxListActivity;
import com.lk.sq.ck.jfgl.JfglAddActivity;
import com.lk.sq.ck.jfgl.JfglListActivity;
import com.lk.sq.ck.lxfs.LxWlGlActivity;
import com.lk.sq.ck.ryjl.RyjlAddActivity;
import com.lk.sq.ck.ryjl.RyjlListActivity;
import com.lk.sq.ck.tmtz.TmTsYcActivity;
import com.lk.sq.ck.zjxx.ZjxxAddActivity;
import com.lk.sq.ck.zjxx.ZjxxListActivity;
import com.lk.sq.dw.DwSearchActivity;
import com.lk.sq.zdry.jbxx.ZdryxxActivity;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.ColorBlockAdapter;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TsqtInfoActivity extends TopBarActivity {
	/**
	 * Person key, ID number and name from the launching Intent; an absent extra stays null and is
	 * passed unchanged into request parameters and outgoing extras.
	 */
	private String rybh,sfzh,xm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base-class helper sets the layout, title and back icon; it must run before initData,
		// whose findViewById needs that layout.
		super.onCreateActivity(R.layout.ctrl_colorblock_list_view, savedInstanceState,
				"特殊群体日常管理", R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		// The extras are read before initData, so they are set before any tap can start a thread
		// or a handler can read them.
		rybh=getIntent().getStringExtra("rybh");
		xm=getIntent().getStringExtra("xm");
		sfzh=getIntent().getStringExtra("sfzh");
		initData();
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		ListView listView = (ListView) findViewById(R.id.colorlistview);
		ColorBlockAdapter adapter = new ColorBlockAdapter(this);
		// The click switch keys only on list position, so this order must match the case numbers:
		// 0 基本信息, 1 关系人员, 2 网络身份, 3 人员经历, 4 积分管理, 5 体貌特征, 6 从业登记, 7 证件信息.
		String[] NameArray = { "基本信息", "关系人员", "网络身份", "人员经历", "积分管理", "体貌特征", "从业登记", "证件信息"};
		adapter.AppendData(NameArray, new int[] { R.color.item_block_color1,
				R.color.item_block_color2, R.color.item_block_color3,
				R.color.item_block_color4, R.color.item_block_color5, R.color.item_block_color6,
				R.color.item_block_color1, R.color.item_block_color2, R.color.item_block_color3,
				R.color.item_block_color4});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cases 0, 1, 3, 4 and 7 query the server and navigate from a handler; cases 2, 5
				// and 6 open a screen directly without a query.
				switch (position) {
				case 0:
					// A tap is dropped when Validate.isFastClick() returns true; otherwise the
					// loading indicator is shown before the thread starts, and the receiving
					// handler closes it.
					if (!Validate.isFastClick()) {
						ShowLoading(TsqtInfoActivity.this, "正在查询数据...");
						// OptRequest.doPost returns the reply bytes synchronously, so the request
						// runs on its own thread rather than the one handling the tap.
						Thread jbxxThread = new Thread(new getJbxx());
						jbxxThread.start();
					}
					break;
				case 1:
					if (!Validate.isFastClick()) {
						ShowLoading(TsqtInfoActivity.this, "正在查询数据...");
						Thread rygxThread = new Thread(new getRygx());
						rygxThread.start();
					}
					break;
				case 2: {
					// Only rybh is passed here, and this case has no fast-click check.
					Intent i = new Intent(TsqtInfoActivity.this,LxWlGlActivity.class);
					i.putExtra("rybh", rybh);
					startActivity(i);
					break;
				}
				case 3:
					if (!Validate.isFastClick()) {
						ShowLoading(TsqtInfoActivity.this, "正在查询数据...");
						Thread ryjlThread = new Thread(new getRyjl());
						ryjlThread.start();
					}
					break;
				case 4:
					if (!Validate.isFastClick()) {
						ShowLoading(TsqtInfoActivity.this, "正在查询数据...");
						Thread xsbxThread = new Thread(new getXsbx());
						xsbxThread.start();
					}
					break;
				case 5:
					if (!Validate.isFastClick()) {
						Intent i = new Intent(TsqtInfoActivity.this,TmTsYcActivity.class);
						i.putExtra("rybh", rybh);
						startActivity(i);
					}
					break;
				case 6:
					if (!Validate.isFastClick()) {
						// DwSearchActivity receives no extras, so none of this person's fields
						// reach it.
						Intent i = new Intent(TsqtInfoActivity.this,DwSearchActivity.class);
						startActivity(i);
					}
					break;
				case 7:
					if (!Validate.isFastClick()) {
						ShowLoading(TsqtInfoActivity.this, "正在查询数据...");
						Thread zjxxThread = new Thread(new getZjxx());
						zjxxThread.start();
					}
					break;
				default:
					break;
				}
			}
		});
	}
	//基本信息网络请求
	class getJbxx implements Runnable {
		@Override
		public void run() {
			// The server receives one parameter, RYBH, holding the person key from the Intent.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			// timeout is a shared static on OptRequest; setting it to 30000 here applies to this
			// request and to any later request that does not set it again.
			OptRequest.timeout = 30000;
			// The endpoint is the servicesURL resource plus a fixed path; the activity is passed
			// as the context for the call.
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")+"/localPerson/getBaseList.action", params,TsqtInfoActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null or zero-length reply is reported as a network error; a reply that fails to
			// parse is reported as a query failure, and both send result false with a msg.
			if (by != null && by.length > 0) {
				try {
					// The bytes are parsed as an Info.Msg, and only its jsons string is forwarded
					// to the handler, unparsed.
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					// Bundle contract read by the handlers: result is always set, jsons only on
					// success, msg on each failure path here.
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					jbxxHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					jbxxHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				jbxxHandler.sendMessage(message);
			}
		}
	}
	//证件信息网络请求
	class getZjxx implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			// Same 30000 setting of the shared static timeout as in getJbxx.
			OptRequest.timeout = 30000;
			// Same flow as getJbxx, against the /zjxx endpoint, reporting to zjxxHandler.
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")+"/zjxx/getBaseList.action", params,TsqtInfoActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					zjxxHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					zjxxHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				zjxxHandler.sendMessage(message);
			}
		}
	}
	//关系人员网络请求
	class getRygx implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			OptRequest.timeout = 30000;
			// Same flow as getJbxx, against the /rygx endpoint, reporting to rygxHandler.
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")+"/rygx/getBaseList.action", params,TsqtInfoActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					rygxHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					rygxHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				rygxHandler.sendMessage(message);
			}
		}
	}
	//人员经历网络请求
	class getRyjl implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			OptRequest.timeout = 30000;
			// Same flow as getJbxx, against the /ryjl endpoint, reporting to ryjlHandler.
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")+"/ryjl/getBaseList.action", params,TsqtInfoActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					ryjlHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					ryjlHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				ryjlHandler.sendMessage(message);
			}
		}
	}
	//积分管理网络请求
	class getXsbx implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Unlike the other queries, the person key is sent under the name GLBH rather than
			// RYBH.
			params.add(new BasicNameValuePair("GLBH", rybh));
			OptRequest.timeout = 30000;
			// Same flow as getJbxx, against the /xsbx endpoint, reporting to xsbxHandler.
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")+"/xsbx/getBaseList.action", params,TsqtInfoActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					xsbxHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					xsbxHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				xsbxHandler.sendMessage(message);
			}
		}
	}
	/**
	 * A Handler built with no Looper argument binds to the thread that constructs the activity, so
	 * handleMessage runs on that thread and can show toasts and start activities.
	 */
	Handler jbxxHandler = new Handler(){
		public void handleMessage(Message msg) {
			// The indicator is closed before branching, so it is dismissed on success and on
			// failure alike.
			CloseLoading();
			boolean result=msg.getData().getBoolean("result");
			if(result){
				String jsonStr=msg.getData().getString("jsons");
				Intent i=new Intent();
				// The raw jsons string is handed on unchanged for ZdryxxActivity to read; this
				// handler has no add option, so failure only shows a toast.
				i.putExtra("jsons", jsonStr);
				i.setClass(TsqtInfoActivity.this, ZdryxxActivity.class);
				startActivity(i);
			}else{
				Toast.makeText(TsqtInfoActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			}
		}
	};
	Handler zjxxHandler = new Handler(){
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result=msg.getData().getBoolean("result");
			if(result){
				String jsonStr=msg.getData().getString("jsons");
				Intent i=new Intent();
				// showField and getName are parallel arrays of equal length: label i goes with
				// JSON key i, for example index 1 pairs 证件姓名 with ZJXM.
				String[] NameArray = { "证件国家地区", "证件姓名", "制发日期", "证件号码"};
				String[] keyArray = { "ZJGJDQ", "ZJXM", "ZFRQ", "ZJHM"};
				i.putExtra("showField", NameArray);
				i.putExtra("getName", keyArray);
				i.putExtra("jsons", jsonStr);
				// This list screen also gets xm and sfzh, unlike the other list screens, which get
				// only rybh.
				i.putExtra("rybh", rybh);
				i.putExtra("xm", xm);
				i.putExtra("sfzh", sfzh);
				i.setClass(TsqtInfoActivity.this, ZjxxListActivity.class);
				startActivity(i);
			}else if(msg.getData().getString("msg") != null){
				Toast.makeText(TsqtInfoActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			}else{
				// Confirming opens ZjxxAddActivity with all three person fields; the negative
				// button has an empty listener, so choosing it only closes the dialog.
				AlertDialog.Builder b = new AlertDialog.Builder(TsqtInfoActivity.this).setMessage("暂无证件信息,是否添加新的信息？").setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent i=new Intent();
						i.putExtra("rybh", rybh);
						i.putExtra("xm", xm);
						i.putExtra("sfzh", sfzh);
						i.setClass(TsqtInfoActivity.this, ZjxxAddActivity.class);
						startActivity(i);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				b.create().show();
			}
		}
	};
	Handler rygxHandler = new Handler(){
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result=msg.getData().getBoolean("result");
			if(result){
				String jsonStr=msg.getData().getString("jsons");
				Intent i=new Intent();
				// Four label and key pairs; for example 关系类别 is shown from the GXLB field of each
				// JSON record.
				String[] NameArray = { "姓名", "关系类别", "人员关系", "身份证号"};
				String[] keyArray = { "XM", "GXLB", "RYGX", "GMSFHM"};
				i.putExtra("showField", NameArray);
				i.putExtra("getName", keyArray);
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(TsqtInfoActivity.this, RygxListActivity.class);
				startActivity(i);
			}else if(msg.getData().getString("msg") != null){
				Toast.makeText(TsqtInfoActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			}else{
				// Confirming opens RygxAddActivity with only rybh; cancelling just closes the
				// dialog.
				AlertDialog.Builder b = new AlertDialog.Builder(TsqtInfoActivity.this).setMessage("暂无关系人员信息,是否添加新的关系人员？").setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent i=new Intent();
						i.putExtra("rybh", rybh);
						i.setClass(TsqtInfoActivity.this, RygxAddActivity.class);
						startActivity(i);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				b.create().show();
			}
		}
	};
	Handler xsbxHandler = new Handler(){
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result=msg.getData().getBoolean("result");
			if(result){
				String jsonStr=msg.getData().getString("jsons");
				Intent i=new Intent();
				// Only three columns here, for example 走访时间 comes from ZFSJ.
				String[] NameArray = { "登记单位","走访人", "走访时间"};
				String[] keyArray = { "DJDWMC", "ZFRYXM", "ZFSJ" };
				i.putExtra("showField", NameArray);
				i.putExtra("getName", keyArray);
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(TsqtInfoActivity.this, JfglListActivity.class);
				startActivity(i);
			}else if(msg.getData().getString("msg") != null){
				Toast.makeText(TsqtInfoActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			}else{
				// Confirming opens JfglAddActivity with only rybh; cancelling just closes the
				// dialog.
				AlertDialog.Builder b = new AlertDialog.Builder(TsqtInfoActivity.this).setMessage("暂无积分信息,是否添加新的信息？").setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent i=new Intent();
						i.putExtra("rybh", rybh);
						i.setClass(TsqtInfoActivity.this, JfglAddActivity.class);
						startActivity(i);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				b.create().show();
			}
		}
	};
	Handler ryjlHandler = new Handler(){
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result=msg.getData().getBoolean("result");
			if(result){
				String jsonStr=msg.getData().getString("jsons");
				Intent i=new Intent();
				// Four label and key pairs; for example 起始日期 comes from QSRQ and 终止日期 from ZZRQ.
				String[] NameArray = { "处罚记录", "起始日期", "终止日期", "登记日期"};
				String[] keyArray = { "CFJL", "QSRQ", "ZZRQ", "DJRQ"};
				i.putExtra("showField", NameArray);
				i.putExtra("getName", keyArray);
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(TsqtInfoActivity.this, RyjlListActivity.class);
				startActivity(i);
			}else if(msg.getData().getString("msg") != null){
				Toast.makeText(TsqtInfoActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			}else{
				// Confirming opens RyjlAddActivity with only rybh; cancelling just closes the
				// dialog.
				AlertDialog.Builder b = new AlertDialog.Builder(TsqtInfoActivity.this).setMessage("暂无人员经历信息,是否添加新的信息？").setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent i=new Intent();
						i.putExtra("rybh", rybh);
						i.setClass(TsqtInfoActivity.this, RyjlAddActivity.class);
						startActivity(i);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				b.create().show();
			}
		}
	};
	public void exit(){
	}
}
