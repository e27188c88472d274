/*
 * Shows a coloured menu of record categories for one person, keyed by the rybh extra, and opens
 * the matching screen or starts a server query when a row is tapped. Query rows start a Thread
 * running one of the inner Runnable classes, which posts the person key to a getBaseList.action
 * endpoint, decodes the byte reply into Info.Msg and sends a Message to its paired Handler. Each
 * Handler runs on the main thread, hides the loading indicator, and then starts a list Activity
 * with the returned JSON, shows an error toast, or offers to add a first record. Each query row
 * calls ShowLoading before starting its worker, and each Handler calls CloseLoading before
 * anything else, so the two calls stay paired. The rybh field is set once in onCreate and is read
 * both by the menu and by the worker threads.
 */
package com.lk.sq.wl;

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
import com.lk.sq.dw.DwSearchActivity;
import com.lk.sq.jw.ryzf.RyzfAddActivity;
import com.lk.sq.jw.ryzf.RyzfListActivity;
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

/**
 * Menu screen built on TopBarActivity, from which it inherits onCreateActivity,
 * setLeftBtnListener, ShowLoading and CloseLoading.
 */
public class WlRyInfoActivity extends TopBarActivity {
	/**
	 * Person key from the launching Intent's rybh extra. It is null when the extra is absent, and
	 * it is read from worker threads without synchronisation after onCreate has set it.
	 */
	private String rybh;

	/**
	 * Receives the basic-info result from getJbxx. It is created as a field while the Activity is
	 * built on the main thread, so it binds to the main Looper and handleMessage runs on the UI
	 * thread.
	 */
	Handler jbxxHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			// getBoolean yields false for a missing key, so a Message sent without data takes the
			// failure branch.
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				// The JSON string is handed to JbxxUpdateActivity as is, without being parsed
				// here.
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();
				i.putExtra("jsons", jsonStr);
				i.setClass(WlRyInfoActivity.this, JbxxUpdateActivity.class);
				startActivity(i);
			} else {
				String error = msg.getData().getString("msg");
				// The fixed no-records text is used only when the Message carries no msg string.
				Toast.makeText(WlRyInfoActivity.this, error != null ? error : "没有符合条件的记录，请重新查询！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Handles the getJwryzf result. On success it opens RyzfListActivity with the JSON and rybh.
	 * Without error text it offers RyzfAddActivity instead.
	 */
	Handler jwryzfHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();
				// showField and getName are parallel arrays of equal length. The label at index k
				// goes with the JSON key at index k, so index 2 pairs the third label with DJRQ.
				i.putExtra("showField", new String[] { "工作信息类别", "工作信息标题",
						"登记日期" });
				i.putExtra("getName", new String[] { "GZXXLB", "GZXXBT", "DJRQ" });
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(WlRyInfoActivity.this, RyzfListActivity.class);
				startActivity(i);
			} else {
				String error = msg.getData().getString("msg");
				// Error text means the request or decoding failed, so only a toast is shown and no
				// add dialog is offered.
				if (error != null) {
					Toast.makeText(WlRyInfoActivity.this, error, Toast.LENGTH_SHORT).show();
					return;
				}
				// An empty result leads to this dialog. Confirm starts the add screen with the
				// same rybh. Cancel has an empty listener, so the button only closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						WlRyInfoActivity.this)
						.setMessage("暂无走访信息,是否添加新的信息？")
						.setTitle("提示")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int whichButton) {
										Intent i = new Intent();
										i.putExtra("rybh", rybh);
										i.setClass(WlRyInfoActivity.this,
												RyzfAddActivity.class);
										startActivity(i);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								});
				builder.create().show();
			}
		}
	};
	/**
	 * Handles the getRygx result. On success it opens RygxListActivity with four label/key pairs.
	 * Without error text it offers RygxAddActivity instead.
	 */
	Handler rygxHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();
				i.putExtra("showField", new String[] { "姓名", "关系类别", "人员关系",
						"身份证号" });
				i.putExtra("getName", new String[] { "XM", "GXLB", "RYGX",
						"GMSFHM" });
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(WlRyInfoActivity.this, RygxListActivity.class);
				startActivity(i);
			} else {
				String error = msg.getData().getString("msg");
				if (error != null) {
					Toast.makeText(WlRyInfoActivity.this, error, Toast.LENGTH_SHORT).show();
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(
						WlRyInfoActivity.this)
						.setMessage("暂无关系人员信息,是否添加新的关系人员？")
						.setTitle("提示")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int whichButton) {
										Intent i = new Intent();
										i.putExtra("rybh", rybh);
										i.setClass(WlRyInfoActivity.this,
												RygxAddActivity.class);
										startActivity(i);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								});
				builder.create().show();
			}
		}
	};
	/**
	 * Handles the getXsbx result, started from menu row 7. On success it opens JfglListActivity.
	 * Without error text it offers JfglAddActivity instead.
	 */
	Handler xsbxHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();
				i.putExtra("showField", new String[] { "登记单位", "走访人", "走访时间" });
				i.putExtra("getName", new String[] { "DJDWMC", "ZFRYXM", "ZFSJ" });
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(WlRyInfoActivity.this, JfglListActivity.class);
				startActivity(i);
			} else {
				String error = msg.getData().getString("msg");
				if (error != null) {
					Toast.makeText(WlRyInfoActivity.this, error, Toast.LENGTH_SHORT).show();
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(
						WlRyInfoActivity.this)
						.setMessage("暂无积分信息,是否添加新的信息？")
						.setTitle("提示")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int whichButton) {
										Intent i = new Intent();
										i.putExtra("rybh", rybh);
										i.setClass(WlRyInfoActivity.this,
												JfglAddActivity.class);
										startActivity(i);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								});
				builder.create().show();
			}
		}
	};
	/**
	 * Handles the getRyjl result. On success it opens RyjlListActivity with record, start, end and
	 * registration date columns. Without error text it offers RyjlAddActivity instead.
	 */
	Handler ryjlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();
				i.putExtra("showField", new String[] { "处罚记录", "起始日期", "终止日期",
						"登记日期" });
				i.putExtra("getName", new String[] { "CFJL", "QSRQ", "ZZRQ",
						"DJRQ" });
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(WlRyInfoActivity.this, RyjlListActivity.class);
				startActivity(i);
			} else {
				String error = msg.getData().getString("msg");
				if (error != null) {
					Toast.makeText(WlRyInfoActivity.this, error, Toast.LENGTH_SHORT).show();
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(
						WlRyInfoActivity.this)
						.setMessage("暂无人员经历信息,是否添加新的信息？")
						.setTitle("提示")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int whichButton) {
										Intent i = new Intent();
										i.putExtra("rybh", rybh);
										i.setClass(WlRyInfoActivity.this,
												RyjlAddActivity.class);
										startActivity(i);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								});
				builder.create().show();
			}
		}
	};
	/**
	 * Handles the getClxx result. On success it opens ClxxListActivity with vehicle type, plate
	 * and registration date columns. Without error text it offers ClxxAddActivity instead.
	 */
	Handler clxxHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();
				i.putExtra("showField", new String[] { "车辆类型", "车辆号牌", "登记日期" });
				i.putExtra("getName", new String[] { "CLLX", "CLHP", "DJRQ" });
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(WlRyInfoActivity.this, ClxxListActivity.class);
				startActivity(i);
			} else {
				String error = msg.getData().getString("msg");
				if (error != null) {
					Toast.makeText(WlRyInfoActivity.this, error, Toast.LENGTH_SHORT).show();
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(
						WlRyInfoActivity.this)
						.setMessage("暂无车辆信息信息,是否添加新的信息？")
						.setTitle("提示")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int whichButton) {
										Intent i = new Intent();
										i.putExtra("rybh", rybh);
										i.setClass(WlRyInfoActivity.this,
												ClxxAddActivity.class);
										startActivity(i);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								});
				builder.create().show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class sets the layout, title and back icon. The layout has to provide the
		// colorlistview that initData looks up.
		super.onCreateActivity(R.layout.ctrl_colorblock_list_view,
				savedInstanceState, "无户人员管理", R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		// The key is read before initData so that every row handler and worker sees it.
		rybh = getIntent().getStringExtra("rybh");
		initData();

	}

	/**
	 * Fills the colour-block list with the eight category names and routes each tap by its row
	 * position.
	 */
	private void initData() {
		ListView listView = (ListView) findViewById(R.id.colorlistview);
		ColorBlockAdapter adapter = new ColorBlockAdapter(this);
		String[] NameArray = { "人员照片采集", "基本信息", "从业登记", "关系人员", "网络身份",
				"人员经历", "体貌特征", "积分管理" };

		// Colours are taken from the second array in order, restarting at item_block_color1 after
		// item_block_color6.
		adapter.AppendData(NameArray,
				new int[] { R.color.item_block_color1,
						R.color.item_block_color2, R.color.item_block_color3,
						R.color.item_block_color4, R.color.item_block_color5,
						R.color.item_block_color6, R.color.item_block_color1,
						R.color.item_block_color2, R.color.item_block_color3,
						R.color.item_block_color4 });

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// position follows NameArray order: 0 photo capture, 1 basic info, 2 employment
				// registration, 3 related persons, 4 online identity, 5 history, 6 physical
				// features, 7 points management.
				switch (position) {
				case 0:
					// If Validate.isFastClick returns false, the photo screen opens and control
					// carries on into case 1. If it returns true, break leaves the switch before
					// any query starts.
					if (!Validate.isFastClick()) {
						Intent intent = new Intent();
						intent.putExtra("rybh", rybh);
						intent.putExtra("gmsfhm", "");
						intent.setClass(WlRyInfoActivity.this, AddPhoto.class);
						startActivity(intent);
					} else {
						break;
					}
					// falls through to the basic info query
				case 1:
					// On the fall-through path isFastClick is called a second time right after the
					// case 0 call, so whether the basic-info query also runs depends on this
					// second result.
					if (!Validate.isFastClick()) {
						// The indicator is shown before the thread starts, so it already exists
						// when jbxxHandler calls CloseLoading.
						ShowLoading(WlRyInfoActivity.this, "正在查询数据...");
						Thread jbxxThread = new Thread(new getJbxx());
						jbxxThread.start();
					}
					break;
				case 2:
					if (!Validate.isFastClick()) {
						Intent i = new Intent(WlRyInfoActivity.this,
								DwSearchActivity.class);
						startActivity(i);
					}
					break;
				case 3:
					// The related-persons query is started without an isFastClick check, so each
					// tap shows the indicator and starts a new thread.
					ShowLoading(WlRyInfoActivity.this, "正在查询数据...");
					Thread rygxThread = new Thread(new getRygx());
					rygxThread.start();
					break;
				case 4:
					// Opens LxWlGlActivity directly with rybh. This screen makes no server call
					// for this row.
					Intent i = new Intent(WlRyInfoActivity.this,
							LxWlGlActivity.class);
					i.putExtra("rybh", rybh);
					startActivity(i);
					break;
				case 5:
					if (!Validate.isFastClick()) {
						ShowLoading(WlRyInfoActivity.this, "正在查询数据...");
						Thread ryjlThread = new Thread(new getRyjl());
						ryjlThread.start();
					}
					break;
				case 6:
					if (!Validate.isFastClick()) {
						// Opens TmTsYcActivity directly with rybh, again without a request from
						// this screen.
						Intent tmti = new Intent(WlRyInfoActivity.this,
								TmTsYcActivity.class);
						tmti.putExtra("rybh", rybh);
						startActivity(tmti);
					}
					break;
				case 7:
					if (!Validate.isFastClick()) {
						// The points row sends its query through getXsbx and xsbxHandler.
						ShowLoading(WlRyInfoActivity.this, "正在查询数据...");
						Thread xsbxThread = new Thread(new getXsbx());
						xsbxThread.start();
					}
					break;
				default:
					break;
				}
			}
		});

	}

	public void exit() {

	}

	/**
	 * Runs on its own Thread, started from menu rows 0 and 1, so the HTTP post stays off the UI
	 * thread. It posts RYBH to localPerson/getBaseList.action and reports to jbxxHandler.
	 */
	class getJbxx implements Runnable {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			// timeout is a static field of OptRequest, so this assignment also applies to any
			// later request made through that class.
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(
					GetResource.getResource("servicesURL")
							+ "/localPerson/getBaseList.action", params,
					WlRyInfoActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null or zero-length reply is reported as a network error. A non-empty reply that
			// cannot be decoded is reported as a query failure, with its own message text.
			if (by != null && by.length > 0) {
				try {
					// Only the jsons field of the decoded Info.Msg is passed on. The handler
					// receives it under the key jsons together with result true.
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
	 * Same request and reply handling as getJbxx, against jwryzf/getBaseList.action, reporting to
	 * jwryzfHandler.
	 */
	class getJwryzf implements Runnable {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(
					GetResource.getResource("servicesURL")
							+ "/jwryzf/getBaseList.action", params,
					WlRyInfoActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					jwryzfHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					jwryzfHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				jwryzfHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Same request and reply handling as getJbxx, against rygx/getBaseList.action, reporting to
	 * rygxHandler for menu row 3.
	 */
	class getRygx implements Runnable {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(
					GetResource.getResource("servicesURL")
							+ "/rygx/getBaseList.action", params,
					WlRyInfoActivity.this);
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
	 * Same request and reply handling as getJbxx, against ryjl/getBaseList.action, reporting to
	 * ryjlHandler for menu row 5.
	 */
	class getRyjl implements Runnable {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(
					GetResource.getResource("servicesURL")
							+ "/ryjl/getBaseList.action", params,
					WlRyInfoActivity.this);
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
	 * Same request and reply handling as getJbxx, against xsbx/getBaseList.action, reporting to
	 * xsbxHandler for menu row 7.
	 */
	class getXsbx implements Runnable {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// This endpoint receives the person key under the parameter name GLBH rather than
			// RYBH.
			params.add(new BasicNameValuePair("GLBH", rybh));
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(
					GetResource.getResource("servicesURL")
							+ "/xsbx/getBaseList.action", params,
					WlRyInfoActivity.this);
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
	 * Same request and reply handling as getJbxx, against ryclxx/getBaseList.action, reporting to
	 * clxxHandler.
	 */
	class getClxx implements Runnable {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Here the person key is sent under the parameter name CDRKBH.
			params.add(new BasicNameValuePair("CDRKBH", rybh));
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(
					GetResource.getResource("servicesURL")
							+ "/ryclxx/getBaseList.action", params,
					WlRyInfoActivity.this);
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

}
