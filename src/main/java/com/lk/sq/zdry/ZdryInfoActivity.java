/*
 * Shows a menu of daily-management sections for one person, whose identifiers arrive as Intent
 * extras, and opens the screen for the section the user taps. Some sections open a screen
 * directly. Others show a loading indicator and start a worker thread that posts the person
 * identifier to a server endpoint and parses the reply into a JSON string. The worker packs that
 * string, or an error text, into a Message for the handler paired with the section. The handler
 * runs on the main thread, closes the loading indicator, and then opens a list or detail screen
 * with the JSON or shows a Toast.
 */
package com.lk.sq.zdry;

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

public class ZdryInfoActivity extends TopBarActivity {

	public void exit() {
	}

	/**
	 * Set once in onCreate and never reassigned; the worker threads send it as the request value
	 * and the handlers forward it to the next screen. It is null when the launching Intent had no
	 * "rybh" extra.
	 */
	private String rybh;

	/**
	 * Read only by zjxxHandler, which forwards both values to the certificate list and add
	 * screens; the other handlers forward rybh alone.
	 */
	private String xm;
	private String sfzh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout supplies R.id.colorlistview, which initData looks up, so this call must come
		// before initData.
		super.onCreateActivity(R.layout.ctrl_colorblock_list_view, savedInstanceState, "重点人员日常管理",
				R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		// The extras are read before initData so that every click listener, worker thread and
		// handler created afterwards sees the final values.
		rybh = getIntent().getStringExtra("rybh");
		xm = getIntent().getStringExtra("xm");
		sfzh = getIntent().getStringExtra("sfzh");

		initData();
	}

	private void initData() {
		ListView listView = (ListView) findViewById(R.id.colorlistview);
		ColorBlockAdapter adapter = new ColorBlockAdapter(this);
		// Each name's array index is the position that onItemClick switches on, so reordering this
		// array changes which action a row triggers.
		String NameArray[] = { "基本信息",
				"关系人员",
				"网络身份",
				"人员经历",
				"积分管理",
				"体貌特征",
				"从业登记",
				"证件信息" };
		adapter.AppendData(NameArray, new int[] { R.color.item_block_color1, R.color.item_block_color2,
				R.color.item_block_color3, R.color.item_block_color4, R.color.item_block_color5,
				R.color.item_block_color6,
				R.color.item_block_color1, R.color.item_block_color2,
				R.color.item_block_color3, R.color.item_block_color4 });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0, 1, 3, 4 and 7 query the server first; positions 2, 5 and 6 open a
				// screen straight away.
				switch (position) {
				case 0:
					// 基本信息查询
					if (!Validate.isFastClick()) {
						// The indicator shown here stays up until jbxxHandler calls CloseLoading.
						// Each branch of getJbxx.run sends one message to that handler, covering
						// success, a parse failure or an empty reply.
						ShowLoading(ZdryInfoActivity.this, "正在查询数据...");
						// The network call runs off the main thread; its outcome reaches the UI
						// only through jbxxHandler.
						Thread jbxxThread = new Thread(new getJbxx());
						jbxxThread.start();
					}
					break;
				case 1:
					// 关系人员
					if (!Validate.isFastClick()) {
						ShowLoading(ZdryInfoActivity.this, "正在查询数据...");
						Thread rygxThread = new Thread(new getRygx());
						rygxThread.start();
					}
					break;
				case 2:
					// Unlike the other rows, this one skips the Validate.isFastClick gate, so
					// every tap starts the activity.
					Intent i = new Intent(ZdryInfoActivity.this, LxWlGlActivity.class);
					i.putExtra("rybh", rybh);
					startActivity(i);
					break;

				case 3:
					// 人员经历
					if (!Validate.isFastClick()) {
						ShowLoading(ZdryInfoActivity.this, "正在查询数据...");
						Thread ryjlThread = new Thread(new getRyjl());
						ryjlThread.start();
					}
					break;
				case 4:
					// 积分管理
					if (!Validate.isFastClick()) {
						ShowLoading(ZdryInfoActivity.this, "正在查询数据...");
						// The points section uses the getXsbx worker and xsbxHandler.
						Thread xsbxThread = new Thread(new getXsbx());
						xsbxThread.start();
					}
					break;

				case 5:
					// 体貌特征
					if (!Validate.isFastClick()) {
						// No server query is made here; the target screen gets only rybh.
						Intent intent = new Intent(ZdryInfoActivity.this, TmTsYcActivity.class);
						intent.putExtra("rybh", rybh);
						startActivity(intent);
					}
					break;
				case 6:
					// 从业登记
					if (!Validate.isFastClick()) {
						// No extras are passed, so DwSearchActivity receives nothing about the
						// current person.
						Intent intent = new Intent(ZdryInfoActivity.this, DwSearchActivity.class);
						startActivity(intent);
					}
					break;
				case 7:
					// 证件信息
					if (!Validate.isFastClick()) {
						// The indicator stays up until zjxxHandler calls CloseLoading.
						ShowLoading(ZdryInfoActivity.this, "正在查询数据...");
						Thread zjxxThread = new Thread(new getZjxx());
						zjxxThread.start();
					}
				default:
					break;
				}
			}
		});
	}

	/**
	 * 查询基本信息
	 */
	class getJbxx implements Runnable {

		public void run() {
			// The request carries a single form parameter, the person identifier under the key
			// "RYBH".
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			// The timeout lives on the OptRequest class, not on this request, so every caller
			// shares it. The value is 30 * 1000 = 30000.
			OptRequest.timeout = 30 * 1000;
			// The endpoint is the configured "servicesURL" base followed by a fixed path. The
			// other workers differ from this one only in that path, the parameter key and the
			// target handler.
			byte[] bytes = OptRequest.doPost(GetResource.getResource("servicesURL") + "/localPerson/getBaseList.action",
					params, ZdryInfoActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null or zero-length reply is reported as a network error rather than parsed.
			if (bytes != null && bytes.length > 0) {
				try {
					// Any exception thrown while parsing the bytes or reading jsons falls through
					// to the catch below, which reports a query failure instead.
					Info.Msg msg = Info.Msg.parseFrom(bytes);
					String jsons = msg.getJsons();
					// The handler reads three Bundle keys: "result" always, "jsons" when result is
					// true, and "msg" when it is false.
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);

					message.setData(bundle);
					// sendMessage queues the Message on the handler's Looper, so handleMessage
					// runs on the main thread, not on this worker.
					jbxxHandler.sendMessage(message);
				} catch (Exception e) {
					// "jsons" is not set on failure; the handler only reads it when result is
					// true.
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					jbxxHandler.sendMessage(message);
				}

			} else {
				// 访问服务器异常
				bundle.putBoolean("result", false);
				// A reply that is null or empty gets a different message from a reply that fails
				// to parse.
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				jbxxHandler.sendMessage(message);
			}
		}
	}

	/**
	 * 查询关系人员信息
	 */
	class getRygx implements Runnable {

		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// This worker matches getJbxx but posts to the "/rygx" path and reports to
			// rygxHandler.
			params.add(new BasicNameValuePair("RYBH", rybh));
			OptRequest.timeout = 30 * 1000;
			byte[] bytes = OptRequest.doPost(GetResource.getResource("servicesURL") + "/rygx/getBaseList.action",
					params, ZdryInfoActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (bytes != null && bytes.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(bytes);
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
				// 访问服务器异常
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				rygxHandler.sendMessage(message);
			}
		}
	}

	/**
	 * 查询人员经历
	 */
	class getRyjl implements Runnable {

		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// This worker matches getJbxx but posts to the "/ryjl" path and reports to
			// ryjlHandler.
			params.add(new BasicNameValuePair("RYBH", rybh));
			OptRequest.timeout = 30 * 1000;
			byte[] bytes = OptRequest.doPost(GetResource.getResource("servicesURL") + "/ryjl/getBaseList.action",
					params, ZdryInfoActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (bytes != null && bytes.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(bytes);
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
				// 访问服务器异常
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				ryjlHandler.sendMessage(message);
			}
		}
	}

	/**
	 * 查询积分信息
	 */
	class getXsbx implements Runnable {

		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The points endpoint takes the same rybh value, but under the key "GLBH" instead of
			// "RYBH".
			params.add(new BasicNameValuePair("GLBH", rybh));
			OptRequest.timeout = 30 * 1000;
			byte[] bytes = OptRequest.doPost(GetResource.getResource("servicesURL") + "/xsbx/getBaseList.action",
					params, ZdryInfoActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (bytes != null && bytes.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(bytes);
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
				// 访问服务器异常
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				xsbxHandler.sendMessage(message);
			}
		}
	}

	/**
	 * 查询证件信息
	 */
	class getZjxx implements Runnable {

		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// This worker matches getJbxx but posts to the "/zjxx" path and reports to
			// zjxxHandler.
			params.add(new BasicNameValuePair("RYBH", rybh));
			OptRequest.timeout = 30 * 1000;
			byte[] bytes = OptRequest.doPost(GetResource.getResource("servicesURL") + "/zjxx/getBaseList.action",
					params, ZdryInfoActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (bytes != null && bytes.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(bytes);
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
				// 访问服务器异常
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				zjxxHandler.sendMessage(message);
			}
		}
	}

	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates it. Field
	 * initializers run while the activity is constructed on the main thread, so the Toast and
	 * startActivity calls here run on that thread.
	 */
	Handler jbxxHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The indicator is closed before branching, so it disappears on success and failure
			// alike.
			CloseLoading();
			// Bundle.getBoolean returns false when the key is absent, so a Message without
			// "result" is treated as a failure.
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsons = msg.getData().getString("jsons");
				Intent i = new Intent();
				// Only the raw JSON string is forwarded; ZdryxxActivity receives no rybh, xm or
				// sfzh.
				i.putExtra("jsons", jsons);
				i.setClass(ZdryInfoActivity.this, ZdryxxActivity.class);
				startActivity(i);
			} else {
				// 访问服务器异常
				Toast.makeText(ZdryInfoActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			}

			return;
		}
	};
	/**
	 * On success, opens the certificate list. A failed query shows its error; otherwise it offers
	 * to add a new certificate instead.
	 */
	Handler zjxxHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsons = msg.getData().getString("jsons");
				Intent i = new Intent();
				// showField and getName are parallel arrays matched by index. Label "证件国家地区" at
				// index 0 pairs with key "ZJGJDQ", and so on through index 3, "证件号码" with "ZJHM".
				// Both arrays must stay the same length and order.
				i.putExtra("showField", new String[] { "证件国家地区", "证件姓名", "制发日期", "证件号码" });
				i.putExtra("getName", new String[] { "ZJGJDQ", "ZJXM", "ZFRQ", "ZJHM" });
				i.putExtra("jsons", jsons);
				// xm and sfzh are forwarded as well so that the certificate list screen has the
				// person's name and ID number.
				i.putExtra("rybh", rybh);
				i.putExtra("xm", xm);
				i.putExtra("sfzh", sfzh);
				i.setClass(ZdryInfoActivity.this, ZjxxListActivity.class);
				startActivity(i);
			} else if (msg.getData().getString("msg") != null) {
				Toast.makeText(ZdryInfoActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			} else {
				// 没有查询到符合条件的记录
				AlertDialog.Builder builder = new AlertDialog.Builder(ZdryInfoActivity.this).setMessage("暂无证件信息,是否添加新的信息？")
						.setTitle("提示")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										// The add screen receives the same three identifiers as
										// the list screen.
										Intent i = new Intent();
										i.putExtra("rybh", rybh);
										i.putExtra("xm", xm);
										i.putExtra("sfzh", sfzh);
										i.setClass(ZdryInfoActivity.this, ZjxxAddActivity.class);
										startActivity(i);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									// The empty listener still closes the dialog, because
									// AlertDialog buttons dismiss it by default.
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								});
				builder.create().show();
			}

			return;
		}
	};

	/**
	 * Same pattern as zjxxHandler: on success it opens the relation list; a failed
	 * query shows its error, and otherwise it offers to add a relation. Only rybh is forwarded.
	 */
	Handler rygxHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsons = msg.getData().getString("jsons");
				Intent i = new Intent();
				// Four column labels are paired by index with the JSON keys on the next line; for
				// example "身份证号" at index 3 reads "GMSFHM".
				i.putExtra("showField", new String[] { "姓名", "关系类别", "人员关系", "身份证号" });
				i.putExtra("getName", new String[] { "XM", "GXLB", "RYGX", "GMSFHM" });
				i.putExtra("jsons", jsons);
				// Unlike zjxxHandler, this handler forwards only rybh, not xm or sfzh.
				i.putExtra("rybh", rybh);
				i.setClass(ZdryInfoActivity.this, RygxListActivity.class);
				startActivity(i);
			} else if (msg.getData().getString("msg") != null) {
				Toast.makeText(ZdryInfoActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			} else {
				// 没有查询到符合条件的记录
				AlertDialog.Builder builder = new AlertDialog.Builder(ZdryInfoActivity.this).setMessage("暂无关系人员信息,是否添加新的关系人员？")
						.setTitle("提示")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										Intent i = new Intent();
										i.putExtra("rybh", rybh);
										// The relation add screen receives rybh alone.
										i.setClass(ZdryInfoActivity.this, RygxAddActivity.class);
										startActivity(i);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								});
				builder.create().show();
			}

			return;
		}
	};

	/**
	 * On success it opens the points list; a failed query shows its error, and otherwise it
	 * offers to add points. Only rybh is forwarded.
	 */
	Handler xsbxHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsons = msg.getData().getString("jsons");
				Intent i = new Intent();
				// This list has three columns instead of four, so both arrays here have three
				// entries that must stay aligned.
				i.putExtra("showField", new String[] { "登记单位", "走访人", "走访时间" });
				i.putExtra("getName", new String[] { "DJDWMC", "ZFRYXM", "ZFSJ" });
				i.putExtra("jsons", jsons);
				// The points list receives rybh, the same value the worker sent under "GLBH".
				i.putExtra("rybh", rybh);
				i.setClass(ZdryInfoActivity.this, JfglListActivity.class);
				startActivity(i);
			} else if (msg.getData().getString("msg") != null) {
				Toast.makeText(ZdryInfoActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			} else {
				// 没有查询到符合条件的记录
				AlertDialog.Builder builder = new AlertDialog.Builder(ZdryInfoActivity.this).setMessage("暂无积分信息,是否添加新的信息？")
						.setTitle("提示")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										Intent i = new Intent();
										i.putExtra("rybh", rybh);
										// The points add screen receives rybh alone.
										i.setClass(ZdryInfoActivity.this, JfglAddActivity.class);
										startActivity(i);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								});
				builder.create().show();
			}

			return;
		}
	};

	/**
	 * On success it opens the experience list; a failed query shows its error, and otherwise it
	 * offers to add an experience record. Only rybh is forwarded.
	 */
	Handler ryjlHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsons = msg.getData().getString("jsons");
				Intent i = new Intent();
				// Four labels map by index to keys; for example "起始日期" at index 1 reads "QSRQ"
				// from each JSON record.
				i.putExtra("showField", new String[] { "处罚记录", "起始日期", "终止日期", "登记日期" });
				i.putExtra("getName", new String[] { "CFJL", "QSRQ", "ZZRQ", "DJRQ" });
				i.putExtra("jsons", jsons);
				i.putExtra("rybh", rybh);
				i.setClass(ZdryInfoActivity.this, RyjlListActivity.class);
				startActivity(i);
			} else if (msg.getData().getString("msg") != null) {
				Toast.makeText(ZdryInfoActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			} else {
				// 没有查询到符合条件的记录
				AlertDialog.Builder builder = new AlertDialog.Builder(ZdryInfoActivity.this).setMessage("暂无人员经历信息,是否添加新的信息？")
						.setTitle("提示")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										Intent i = new Intent();
										i.putExtra("rybh", rybh);
										// The experience add screen receives rybh alone, matching
										// what the list screen gets.
										i.setClass(ZdryInfoActivity.this, RyjlAddActivity.class);
										startActivity(i);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								});
				builder.create().show();
			}

			return;
		}
	};

}
