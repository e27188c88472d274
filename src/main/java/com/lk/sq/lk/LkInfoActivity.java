/*
 * Shows a menu of colored blocks for one person, identified by the rybh, xm and sfzh extras, and
 * routes each tapped block to a detail screen. Some blocks open a screen directly. Others show a
 * loading indicator and start a background thread whose Runnable posts a form request carrying the
 * person key, parses the reply as an Info.Msg and sends a result Bundle to a paired Handler. Each
 * Handler is created on the main thread, so it closes the loading indicator there and then opens a
 * list or detail screen with the returned JSON, or shows a toast or an offer to add a record. The
 * runnables share the static OptRequest.timeout and read the three person fields set in onCreate.
 */
package com.lk.sq.lk;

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
import com.lk.sq.addphoto.AddPhoto;
import com.lk.sq.ck.clxx.ClxxAddActivity;
import com.lk.sq.ck.clxx.ClxxListActivity;
import com.lk.sq.ck.gxry.RygxAddActivity;
import com.lk.sq.ck.gxry.RygxListActivity;
import com.lk.sq.ck.jbxx.JbxxUpdateActivity;
import com.lk.sq.ck.jfgl.JfglAddActivity;
import com.lk.sq.ck.jfgl.JfglListActivity;
import com.lk.sq.ck.lxfs.LxWlGlActivity;
import com.lk.sq.ck.ryjl.RyjlAddActivity;
import com.lk.sq.ck.ryjl.RyjlListActivity;
import com.lk.sq.ck.tmtz.TmTsYcActivity;
import com.lk.sq.ck.zjxx.ZjxxAddActivity;
import com.lk.sq.ck.zjxx.ZjxxListActivity;
import com.lk.sq.dw.DwSearchActivity;
import com.lk.sq.search.jzz.JzzListhActivity;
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
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The fields are written once in onCreate and then only read, both by the menu listener and by the
 * background runnables and handlers that forward them to child screens.
 */
public class LkInfoActivity extends TopBarActivity {
	/**
	 * Person key sent as RYBH, CDRKBH or GLBH depending on the query, and forwarded as the "rybh"
	 * extra to most child screens. It is null when the launching intent has no "rybh" extra.
	 */
	private String rybh;
	/**
	 * Forwarded only by the document and scoring screens (as "xm") and the photo screen (as
	 * "gmsfhm" from sfzh); null when the extra is missing.
	 */
	private String xm;
	private String sfzh;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
	  // The layout must contain the colorlistview list that initData looks up, so it has to be set
	  // before initData runs.
	  super.onCreateActivity(R.layout.ctrl_colorblock_list_view, savedInstanceState,"流动人员管理", R.drawable.control_back); 
	  this.setLeftBtnListener(new OnClickBack());
	  // The three extras are read before initData because the click listener and every runnable
	  // capture these fields, and they are not re-read later.
	  Intent getIn = this.getIntent();
	  rybh=getIn.getStringExtra("rybh");
	  xm=getIn.getStringExtra("xm");
	  sfzh=getIn.getStringExtra("sfzh");
	  initData();
	}

	/**
	 * Builds the menu from two arrays passed to ColorBlockAdapter and wires one click listener
	 * whose switch uses the row position. Reordering NameArray without changing the switch cases
	 * would send taps to the wrong screen.
	 */
	private void initData() {
		ListView listView = (ListView) findViewById(R.id.colorlistview);
		ColorBlockAdapter adapter = new ColorBlockAdapter(LkInfoActivity.this);
		// Index in this array equals the switch case below, for example "积分管理" sits at index 7 and
		// case 7 starts the scoring query.
		String[] NameArray = { "人员照片采集", "基本信息",  "居住证信息","从业登记","关系人员", "网络身份", "人员经历", "积分管理","体貌特征"};
		int[] colorArray = { R.color.item_block_color1, R.color.item_block_color2,
				R.color.item_block_color3, R.color.item_block_color4, R.color.item_block_color5,
				R.color.item_block_color6, R.color.item_block_color1, R.color.item_block_color2,
				R.color.item_block_color3, R.color.item_block_color4};
		adapter.AppendData(NameArray, colorArray);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// Positions 0, 3, 5 and 8 open a screen at once. Positions 1, 2, 4, 6 and 7 start
				// a network query whose Handler decides what to open. Any other position does
				// nothing.
				switch(position){
				case 0:
					// Each case checks Validate.isFastClick so a rapid second tap does not start a
					// second screen or query. If the check reports a fast click, case 0 breaks out
					// without doing anything.
					if (!Validate.isFastClick()) {
						Intent intent = new Intent();
						intent.putExtra("rybh",rybh);
						intent.putExtra("gmsfhm", sfzh);
						intent.setClass(LkInfoActivity.this, AddPhoto.class);
						startActivity(intent);
					} else {
						break;
					}
					// falls through to the basic info query
				case 1:
					// Reached both by tapping row 1 and by the fall-through from case 0 after the
					// photo screen starts. The fast-click check is called again here, so whether
					// the basic info query also runs after case 0 depends on what that second call
					// returns.
					if (!Validate.isFastClick()) {
						ShowLoading(LkInfoActivity.this, "正在查询数据...");
						Thread jbxxThread = new Thread(new getJbxx());
						jbxxThread.start();
					}
				
					break;
				case 2:	
					// Starts the residence permit query (getJzz), which uses a shorter timeout
					// than the other queries.
					if (!Validate.isFastClick()) {
					//居住证状态
					ShowLoading(LkInfoActivity.this, "正在查询数据...");
					Thread getAjMsg = new Thread(new getJzz());
					getAjMsg.start();
					}
					
					
					break;
				case 3:	
					if (!Validate.isFastClick()) {
					// Opens the search screen without passing rybh, xm or sfzh.
					Intent i = new Intent(LkInfoActivity.this,DwSearchActivity.class);
					startActivity(i);
					}
					break;
				case 4:						
					if (!Validate.isFastClick()) {	
					//关系人员
					ShowLoading(LkInfoActivity.this, "正在查询数据...");
					Thread rygxThread = new Thread(new getRygx());
					rygxThread.start();	
					}
					break;
				case 5:
					// Opens the contact screen with rybh and, unlike the other cases, without the
					// fast-click check, so repeated taps each start the screen.
					Intent i=new Intent(LkInfoActivity.this,LxWlGlActivity.class);
				    i.putExtra("rybh",rybh);
					startActivity(i);
					break;	
				case 6:
					if (!Validate.isFastClick()) {	
					//人员经历
					ShowLoading(LkInfoActivity.this, "正在查询数据...");
					Thread ryjlThread = new Thread(new getRyjl());
					ryjlThread.start();	
					}
					break;	
				case 7:
					if (!Validate.isFastClick()) {
					ShowLoading(LkInfoActivity.this, "正在查询数据...");
					Thread xsbxThread = new Thread(new getXsbx());
					xsbxThread.start();	
					}
					break;	
				case 8:
					if (!Validate.isFastClick()) {
					//体貌特征
					Intent i1=new Intent(LkInfoActivity.this,TmTsYcActivity.class);
					i1.putExtra("rybh",rybh);
					startActivity(i1);
					}
					break;	
					default:
						
				}
			
			}

		});

	}

	
	
	/**
	 * Runs on a worker thread. It posts RYBH to getBaseList.action and always sends exactly one
	 * message to jbxxHandler, so the loading indicator opened by the click is always closed.
	 */
	class getJbxx implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			// Sets the shared timeout to 30000 ms before posting so a value left by another query
			// does not apply here.
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(
					GetResource.getResource("servicesURL")
							+ "/localPerson/getBaseList.action", params,
					LkInfoActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null or zero-length reply is treated as a network failure, with a "msg" text for
			// the toast.
			if (by != null && by.length > 0) {
				try {
					// Any exception from parsing or reading the reply is caught below and reported
					// as a query failure instead of ending the thread.
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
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
	
	/**
	 * Runs on the main thread. On success it opens the edit screen with the raw JSON; on failure
	 * it toasts the "msg" text carried in the Bundle.
	 */
	Handler jbxxHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closed first so the indicator goes away on every branch, including failures.
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();
				i.putExtra("jsons", jsonStr);
				i.setClass(LkInfoActivity.this, JbxxUpdateActivity.class);
				startActivity(i);
			} else {
				Toast.makeText(LkInfoActivity.this,msg.getData().getString("msg"),Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Same request flow as getJbxx, posting RYBH to the relation endpoint and reporting to
	 * rygxHandler.
	 */
	class getRygx implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(
					GetResource.getResource("servicesURL")
							+ "/rygx/getBaseList.action", params,
					LkInfoActivity.this);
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
	
	/**
	 * On success it opens the relation list. A failure with "msg" becomes a toast. A false result
	 * with no "msg" asks whether to add a relation.
	 */
	Handler rygxHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();
				// Labels and JSON keys are passed as two arrays in the same order, for example
				// "姓名" at index 0 pairs with "XM" at index 0. Adding a column means adding an
				// entry at the same index in both arrays.
				String[] showField = new String[]{
						"姓名","关系类别","人员关系","身份证号"};
				String[] getName = new String[]{
						"XM","GXLB","RYGX","GMSFHM"};
				i.putExtra("showField", showField);
                i.putExtra("getName", getName);
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(LkInfoActivity.this, RygxListActivity.class);
				startActivity(i);
			} else if (msg.getData().getString("msg") != null) {
				Toast.makeText(LkInfoActivity.this,msg.getData().getString("msg"),Toast.LENGTH_SHORT).show();
			} else {
				// Confirming opens the relation add screen with rybh.
				AlertDialog.Builder builder = new AlertDialog.Builder(LkInfoActivity.this).setMessage("暂无关系人员信息,是否添加新的关系人员？").setTitle(
						"提示").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent i = new Intent();
								i.putExtra("rybh", rybh);
								i.setClass(LkInfoActivity.this,RygxAddActivity.class);
								startActivity(i);
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							// The cancel listener is empty, so the button only closes the dialog.
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				builder.create().show();
			}
		}
	};
	/**
	 * Same flow as the other runnables but posts RYBH to the document endpoint and reports to
	 * zjxxHandler. No menu case starts it.
	 */
	class getZjxx implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(
					GetResource.getResource("servicesURL")
							+ "/zjxx/getBaseList.action", params,
					LkInfoActivity.this);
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
	
	/**
	 * On success it opens the document list and forwards xm and sfzh together with rybh, because
	 * the document screens need all three.
	 */
	Handler zjxxHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();
				String[] showField = new String[]{
						"证件国家地区","证件姓名","制发日期","证件号码"};
				String[] getName = new String[]{
						"ZJGJDQ","ZJXM","ZFRQ","ZJHM"};
				i.putExtra("showField", showField);
                i.putExtra("getName", getName);
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.putExtra("xm", xm);
				i.putExtra("sfzh", sfzh);
				i.setClass(LkInfoActivity.this, ZjxxListActivity.class);
				startActivity(i);
			} else if (msg.getData().getString("msg") != null) {
				Toast.makeText(LkInfoActivity.this,msg.getData().getString("msg"),Toast.LENGTH_SHORT).show();
			} else {
				// A false result without "msg" is shown as having no documents. Confirming opens
				// the add screen with rybh, xm and sfzh.
				AlertDialog.Builder builder = new AlertDialog.Builder(LkInfoActivity.this).setMessage("暂无证件信息,是否添加新的信息？").setTitle(
						"提示").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent i = new Intent();
								i.putExtra("rybh", rybh);
								i.putExtra("xm", xm);
								i.putExtra("sfzh", sfzh);
								i.setClass(LkInfoActivity.this,ZjxxAddActivity.class);
								startActivity(i);
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				builder.create().show();
			}
		}
	};
	/**
	 * Posts RYBH to the residence permit status endpoint. Unlike the other runnables, it takes the
	 * result flag from the reply instead of fixing it to true.
	 */
	class getJzz implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			// The timeout is a static field on OptRequest shared by every request. This query uses
			// 10000 ms and sets it back to 30000 once the request returns. The other queries
			// in this class each set 30000 themselves before posting.
			OptRequest.timeout = 10000;
			byte[] by = OptRequest.doPost(
					GetResource.getResource("servicesURL")
							+ "/jzzzt/getBaseList.action", params,
					LkInfoActivity.this);
			// Restored only after doPost returns. Any query that runs at the same moment and reads
			// the field without setting it first would see the 10000 ms value.
			OptRequest.timeout = 30000;
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();				
					// Whether the list opens depends on the server's message flag. A reply that
					// parses but has a false flag reaches the handler with no "msg" and ends in
					// the "empty" toast.
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					jzzHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					jzzHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				jzzHandler.sendMessage(message);
			}
		}
	}

	/**
	 * On success the JSON must parse as a JSONArray. Its length becomes the "num" extra, for
	 * example an array of 3 elements gives "共3条".
	 */
	Handler jzzHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				try {
					String jsonStr = msg.getData().getString("jsons");
					JSONArray arr = new JSONArray(jsonStr);
					Intent in = new Intent();
					in.putExtra("num", "共" + arr.length() + "条");
					String[] showField = new String[]{
							"姓名","办理状态","身份证号","居住地址"};
					String[] getName = new String[]{
							"XM","BLZT","SFZH","SJJZDXZ"};
					in.putExtra("showField", showField);
                    in.putExtra("getName", getName);
					in.putExtra("jsons", jsonStr);
					in.setClass(LkInfoActivity.this, JzzListhActivity.class);
					startActivity(in);
				} catch (JSONException e) {
					Toast.makeText(LkInfoActivity.this,"没有符合条件的记录，请重新查询！",Toast.LENGTH_SHORT).show();
				}
			} else if (msg.getData().getString("msg") != null) {
				Toast.makeText(LkInfoActivity.this,msg.getData().getString("msg"),Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(LkInfoActivity.this,"查询信息为空,请更改查询条件！",Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Posts RYBH to the history endpoint with the same flow and failure texts as getJbxx,
	 * reporting to ryjlHandler.
	 */
	class getRyjl implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(
					GetResource.getResource("servicesURL")
							+ "/ryjl/getBaseList.action", params,
					LkInfoActivity.this);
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
	
	/**
	 * On success it opens the history list with four label and key pairs and rybh.
	 */
	Handler ryjlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();
				String[] showField = new String[]{
						"处罚记录","起始日期","终止日期","登记日期"};
				String[] getName = new String[]{
						"CFJL","QSRQ","ZZRQ","DJRQ"};
				i.putExtra("showField", showField);
                i.putExtra("getName", getName);
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(LkInfoActivity.this, RyjlListActivity.class);
				startActivity(i);
			} else if (msg.getData().getString("msg") != null) {
				Toast.makeText(LkInfoActivity.this,msg.getData().getString("msg"),Toast.LENGTH_SHORT).show();
			} else {
				// A false result without "msg" is shown as having no history. Confirming opens the
				// add screen for this rybh.
				AlertDialog.Builder builder = new AlertDialog.Builder(LkInfoActivity.this).setMessage("暂无人员经历信息,是否添加新的信息？").setTitle(
						"提示").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent i = new Intent();
								i.putExtra("rybh", rybh);
								i.setClass(LkInfoActivity.this,RyjlAddActivity.class);
								startActivity(i);
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				builder.create().show();
			}
		}
	};
	
	/**
	 * Sends the person key under CDRKBH rather than RYBH, and reports to clxxHandler. No menu case
	 * starts it.
	 */
	class getClxx implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("CDRKBH", rybh));
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(
					GetResource.getResource("servicesURL")
							+ "/ryclxx/getBaseList.action", params,
					LkInfoActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					clxxHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					clxxHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				clxxHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * On success this opens the vehicle list. A failure shows its "msg"; a false result without
	 * one offers the vehicle add screen for this rybh.
	 */
	Handler clxxHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();
				String[] showField = new String[]{
						"车辆类型","车辆号牌","登记日期"};
				String[] getName = new String[]{
						"CLLX","CLHP","DJRQ"};
				i.putExtra("showField", showField);
                i.putExtra("getName", getName);
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(LkInfoActivity.this, ClxxListActivity.class);
				startActivity(i);
			} else if (msg.getData().getString("msg") != null) {
				Toast.makeText(LkInfoActivity.this,msg.getData().getString("msg"),Toast.LENGTH_SHORT).show();
			} else {
				// Confirming opens the vehicle add screen with rybh only.
				AlertDialog.Builder builder = new AlertDialog.Builder(LkInfoActivity.this).setMessage("暂无车辆信息信息,是否添加新的信息？").setTitle(
						"提示").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent i = new Intent();
								i.putExtra("rybh", rybh);
								i.setClass(LkInfoActivity.this,ClxxAddActivity.class);
								startActivity(i);
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				builder.create().show();
			}
		}
	};
	/**
	 * The scoring query sends the person key under GLBH and reports to xsbxHandler. It is started
	 * by menu position 7.
	 */
	class getXsbx implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("GLBH", rybh));
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(
					GetResource.getResource("servicesURL")
							+ "/xsbx/getBaseList.action", params,
							LkInfoActivity.this);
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
	 * On success this opens the scoring list with the visit fields. A failure shows its "msg"; a
	 * false result without one offers the scoring add screen for this rybh.
	 */
	Handler xsbxHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();
				// The list shows three visit columns, each label paired with the JSON key at the
				// same index. xm and sfzh are forwarded as well as rybh.
				String[] showField = new String[]{
						"登记单位","走访人","走访时间"};
				String[] getName = new String[]{
						"DJDWMC","ZFRYXM","ZFSJ"};
				i.putExtra("showField", showField);
                i.putExtra("getName", getName);
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.putExtra("xm", xm);
				i.putExtra("sfzh", sfzh);
				i.setClass(LkInfoActivity.this, JfglListActivity.class);
				startActivity(i);
			} else if (msg.getData().getString("msg") != null) {
				Toast.makeText(LkInfoActivity.this,msg.getData().getString("msg"),Toast.LENGTH_SHORT).show();
			} else {
				// Confirming opens the scoring add screen with rybh only, without xm or sfzh.
				AlertDialog.Builder builder = new AlertDialog.Builder(LkInfoActivity.this).setMessage("暂无积分信息,是否添加新的信息？").setTitle("提示").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
						Intent i = new Intent();
						i.putExtra("rybh", rybh);
						i.setClass(LkInfoActivity.this, JfglAddActivity.class);
						startActivity(i);
					}
				}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
			}
		}
	};

	
	public void exit() {
	}
}
