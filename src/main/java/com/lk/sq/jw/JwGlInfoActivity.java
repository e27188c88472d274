/*
 * Shows a ten-item color-block menu for one overseas resident, identified by the rybh extra, and
 * routes each tap either straight to another screen or to a background server query. A query tap
 * shows a loading indicator and starts a Runnable. The Runnable posts rybh to a getBaseList.action
 * endpoint under the servicesURL resource, parses the reply as an Info.Msg, and sends a Bundle
 * holding result plus jsons or msg to its paired Handler. That Handler closes the indicator and
 * opens a list or edit screen. The rybh field is set once in onCreate, read by every worker
 * thread, and forwarded to the list and add screens.
 */
package com.lk.sq.jw;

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
 * 境外常住管理
 */
public class JwGlInfoActivity extends TopBarActivity {

	/**
	 * Person number taken from the launching Intent; the background Runnables and the Handler
	 * callbacks read it after onCreate has stored it, so it must be set before initData wires up
	 * the taps.
	 */
	private String rybh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Builds the shared top-bar layout with the color-block list and a back button, so the
		// list view looked up in initData exists only after this call.
		super.onCreateActivity(R.layout.ctrl_colorblock_list_view,
				savedInstanceState, "境外常住口人员管理",
				R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());

		Intent intent = getIntent();
		// May be null if the caller did not supply the extra; it is then passed on as-is into
		// every request parameter and follow-up Intent.
		rybh = intent.getStringExtra("rybh");
		// Must run after rybh is assigned, because the click listener and query threads created
		// here read the field later.
		initData();
	}

	/*
	 * 初始化数据
	 */
	private void initData() {
		ListView listView = (ListView) findViewById(R.id.colorlistview);
		ColorBlockAdapter adapter = new ColorBlockAdapter(this);
		// Array index equals list position, so the labels here must stay in the same order as the
		// cases of the switch below.
		String[] NameArray = new String[] { "人员照片采集", "基本信息", "日常走访", "从业登记",
				"车辆", "关系人员", "网络身份", "人员经历", "体貌特征", "积分管理" };
		// Ten colors for ten labels, cycling colors 1 to 6 and then restarting; for example,
		// position 6 (网络身份) gets item_block_color1 and position 9 (积分管理) gets item_block_color4.
		adapter.AppendData(NameArray, new int[] { R.color.item_block_color1,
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
				// Positions 1, 2, 4, 5, 7 and 9 start a server query whose Handler decides the
				// next screen; positions 3, 6 and 8 open a screen directly without a query.
				switch (position) {
				// 人员照片采集
				case 0:
					// Validate.isFastClick gates most cases so a rapid double tap does not start
					// the same screen or query twice.
					if (!Validate.isFastClick()) {
						Intent intent = new Intent();
						intent.putExtra("rybh", rybh);
						intent.putExtra("gmsfhm", "");
						intent.setClass(JwGlInfoActivity.this, AddPhoto.class);
						startActivity(intent);
					} else {
						// A fast click leaves the switch here; otherwise control falls through
						// into case 1, where a second isFastClick check decides whether the
						// basic-info query also starts.
						break;
					}
					// after launching the photo screen, continue with the basic info query
				// 基本信息
				case 1:
					if (!Validate.isFastClick()) {
						ShowLoading(JwGlInfoActivity.this, "正在查询数据...");
						Thread jbxxThread = new Thread(new getJbxx());
						jbxxThread.start();
					}
					break;
				// 日常走访
				case 2:
					if (!Validate.isFastClick()) {
						ShowLoading(JwGlInfoActivity.this, "正在查询数据...");
						Thread zjxxThread = new Thread(new getJwryzf());
						zjxxThread.start();
					}
					break;
				// 从业登记
				case 3:
					if (!Validate.isFastClick()) {
						// Opens the unit search screen without passing rybh.
						Intent i = new Intent(JwGlInfoActivity.this, DwSearchActivity.class);
						startActivity(i);
					}
					break;
				// 车辆
				case 4:
					if (!Validate.isFastClick()) {
						ShowLoading(JwGlInfoActivity.this, "正在查询数据...");
						Thread clxxThread = new Thread(new getClxx());
						clxxThread.start();
					}
					break;
				// 关系人员
				case 5:
					// Starts the related-persons query without the fast-click check used by the
					// other query cases.
					ShowLoading(JwGlInfoActivity.this, "正在查询数据...");
					Thread rygxThread = new Thread(new getRygx());
					rygxThread.start();
					break;
				// 网络身份
				case 6:
					// Opens the network-identity screen directly with rybh, with no server query
					// and no fast-click check.
					Intent i = new Intent(JwGlInfoActivity.this, LxWlGlActivity.class);
					i.putExtra("rybh", rybh);
					startActivity(i);
					break;
				// 人员经历
				case 7:
					if (!Validate.isFastClick()) {
						ShowLoading(JwGlInfoActivity.this, "正在查询数据...");
						Thread ryjlThread = new Thread(new getRyjl());
						ryjlThread.start();					}
					break;
				// 体貌特征
				case 8:
					if (!Validate.isFastClick()) {
						Intent i8 = new Intent(JwGlInfoActivity.this, TmTsYcActivity.class);
						i8.putExtra("rybh", rybh);
						startActivity(i8);
					}
					break;
				// 积分管理
				case 9:
					if (!Validate.isFastClick()) {
						ShowLoading(JwGlInfoActivity.this, "正在查询数据...");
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

	/**
	 * Vehicle query worker run off the main thread. It sends the person number under the key
	 * CDRKBH rather than RYBH and reports to clxxHandler.
	 */
	class getClxx implements Runnable {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("CDRKBH", rybh));

			// Writes the shared static timeout of OptRequest to 30000 before each post, so the
			// value applies to this request and any later one until another caller changes it.
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/ryclxx/getBaseList.action", params, JwGlInfoActivity.this);

			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null or empty body is treated as a network failure; a non-empty body that fails to
			// parse as Info.Msg is reported as a query failure instead.
			if (by != null && by.length > 0) {
				try {
					// The reply is a protobuf-style message whose jsons field carries the record
					// list as a JSON string, passed on unparsed to the handler.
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
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and may safely dismiss the loader and start activities.
	 */
	Handler clxxHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Closes the loading indicator first on every branch, so each message posted by a
			// worker ends the wait state shown at the tap.
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();
				// showField holds the column labels and getName the matching JSON keys, paired by
				// index, e.g. 车辆号牌 is read from CLHP.
				i.putExtra("showField", new String[] { "车辆类型", "车辆号牌", "登记日期" });
				i.putExtra("getName", new String[] { "CLLX", "CLHP", "DJRQ" });
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(JwGlInfoActivity.this, ClxxListActivity.class);
				startActivity(i);
			} else if (msg.getData().getString("msg") != null) {
				Toast.makeText(JwGlInfoActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			} else {
				// Offers to create a first vehicle record; confirming opens ClxxAddActivity with
				// rybh, and cancelling only closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(JwGlInfoActivity.this)
						.setMessage("暂无车辆信息信息,是否添加新的信息？")
						.setTitle("提示")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Intent i = new Intent();
										i.putExtra("rybh", rybh);
										i.setClass(JwGlInfoActivity.this,
												ClxxAddActivity.class);
										startActivity(i);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
				builder.create().show();
			}

		};
	};

	/**
	 * Related-persons query worker; it sends the person number as RYBH to the rygx endpoint and
	 * reports to rygxHandler.
	 */
	class getRygx implements Runnable {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));

			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/rygx/getBaseList.action", params, JwGlInfoActivity.this);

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

	Handler rygxHandler = new Handler() {
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();
				// Four labels matched by index to the keys XM, GXLB, RYGX and GMSFHM for
				// RygxListActivity.
				i.putExtra("showField", new String[] { "姓名", "关系类别", "人员关系",
						"身份证号" });
				i.putExtra("getName", new String[] { "XM", "GXLB", "RYGX",
						"GMSFHM" });
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(JwGlInfoActivity.this, RygxListActivity.class);
				startActivity(i);
			} else if (msg.getData().getString("msg") != null) {
				Toast.makeText(JwGlInfoActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			} else {
				// Offers to add a related person through RygxAddActivity when the query ends
				// without a result and without a msg.
				AlertDialog.Builder builder = new AlertDialog.Builder(JwGlInfoActivity.this)
						.setMessage("暂无关系人员信息,是否添加新的关系人员？")
						.setTitle("提示")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Intent i = new Intent();
										i.putExtra("rybh", rybh);
										i.setClass(JwGlInfoActivity.this,
												RygxAddActivity.class);
										startActivity(i);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
				builder.create().show();
			}

		};
	};

	/**
	 * Points-management query worker for menu position 9. It posts the person number under the key
	 * GLBH to the xsbx endpoint and reports to xsbxHandler.
	 */
	class getXsbx implements Runnable {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("GLBH", rybh));

			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/xsbx/getBaseList.action", params, JwGlInfoActivity.this);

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
	 * Opens the points list on success, shows the error of a failed query, or offers JfglAddActivity.
	 */
	Handler xsbxHandler = new Handler() {
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();
				// Columns shown by JfglListActivity, paired by index with DJDWMC, ZFRYXM and ZFSJ
				// from each JSON record.
				i.putExtra("showField", new String[] { "登记单位", "走访人", "走访时间" });
				i.putExtra("getName", new String[] { "DJDWMC", "ZFRYXM",
						"ZFSJ" });
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(JwGlInfoActivity.this, JfglListActivity.class);
				startActivity(i);
			} else if (msg.getData().getString("msg") != null) {
				Toast.makeText(JwGlInfoActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(JwGlInfoActivity.this)
						.setMessage("暂无积分信息,是否添加新的信息？")
						.setTitle("提示")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Intent i = new Intent();
										i.putExtra("rybh", rybh);
										i.setClass(JwGlInfoActivity.this,
												JfglAddActivity.class);
										startActivity(i);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
				builder.create().show();
			}

		};
	};

	/**
	 * Personal-history query worker; it sends RYBH to the ryjl endpoint and reports to
	 * ryjlHandler.
	 */
	class getRyjl implements Runnable {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));

			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/ryjl/getBaseList.action", params, JwGlInfoActivity.this);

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
	 * Same three-way outcome as the other list handlers: open RyjlListActivity on success, toast a
	 * msg when present, otherwise offer RyjlAddActivity.
	 */
	Handler ryjlHandler = new Handler() {
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();
				// Four labels matched by index to CFJL, QSRQ, ZZRQ and DJRQ.
				i.putExtra("showField", new String[] { "处罚记录", "起始日期",
						"终止日期", "登记日期" });
				i.putExtra("getName", new String[] { "CFJL", "QSRQ", "ZZRQ",
						"DJRQ" });
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(JwGlInfoActivity.this, RyjlListActivity.class);
				startActivity(i);
			} else if (msg.getData().getString("msg") != null) {
				Toast.makeText(JwGlInfoActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(JwGlInfoActivity.this)
						.setMessage("暂无人员经历信息,是否添加新的信息？")
						.setTitle("提示")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Intent i = new Intent();
										i.putExtra("rybh", rybh);
										i.setClass(JwGlInfoActivity.this,
												RyjlAddActivity.class);
										startActivity(i);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
				builder.create().show();
			}

		};
	};

	/**
	 * Daily-visit query worker for menu position 2; it sends RYBH to the jwryzf endpoint and
	 * reports to jwryzfHandler.
	 */
	class getJwryzf implements Runnable {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));

			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/jwryzf/getBaseList.action", params, JwGlInfoActivity.this);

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
	 * Opens RyzfListActivity on success, shows the error of a failed query, or offers RyzfAddActivity.
	 */
	Handler jwryzfHandler = new Handler() {
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();
				// Three labels matched by index to GZXXLB, GZXXBT and DJRQ for RyzfListActivity.
				i.putExtra("showField", new String[] { "工作信息类别", "工作信息标题",
						"登记日期" });
				i.putExtra("getName", new String[] { "GZXXLB", "GZXXBT", "DJRQ" });
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(JwGlInfoActivity.this, RyzfListActivity.class);
				startActivity(i);
			} else if (msg.getData().getString("msg") != null) {
				Toast.makeText(JwGlInfoActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(JwGlInfoActivity.this)
						.setMessage("暂无走访信息,是否添加新的信息？")
						.setTitle("提示")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Intent i = new Intent();
										i.putExtra("rybh", rybh);
										i.setClass(JwGlInfoActivity.this,
												RyzfAddActivity.class);
										startActivity(i);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
				builder.create().show();
			}

		};
	};

	/**
	 * Basic-info query worker for menu position 1 (and for position 0 when it falls through). It
	 * sends RYBH to the localPerson endpoint and reports to jbxxHandler.
	 */
	class getJbxx implements Runnable {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/localPerson/getBaseList.action", params, JwGlInfoActivity.this);

			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null && by.length > 0) {
				try {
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
	 * Unlike the list handlers, this one has only two outcomes: open the edit screen or toast the
	 * msg text, with no add dialog.
	 */
	Handler jbxxHandler = new Handler() {
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();
				// Only the JSON is forwarded, without rybh, so JbxxUpdateActivity must take the
				// person's identity from the returned record.
				i.putExtra("jsons", jsonStr);
				i.setClass(JwGlInfoActivity.this, JbxxUpdateActivity.class);
				startActivity(i);
			} else {
				Toast.makeText(JwGlInfoActivity.this, msg.getData().getString("msg"),
						Toast.LENGTH_SHORT).show();
			}

		};
	};

	/**
	 * Has an empty body, so calling it has no effect on this screen.
	 */
	public void exit() {
	}
}
