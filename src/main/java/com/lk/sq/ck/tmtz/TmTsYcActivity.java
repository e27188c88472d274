/*
 * Shows a three-entry menu for one person, identified by the "rybh" extra, and routes each entry
 * to another screen. The first entry opens an add screen at once. The other two post a query on a
 * worker thread, and their handlers open a list screen when data comes back, show an error alert
 * on failure, or offer an add screen when the reply is empty. ShowLoading and CloseLoading bracket
 * each query: every worker path sends exactly one message, and its handler dismisses the dialog
 * before anything else.
 */
package com.lk.sq.ck.tmtz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lk.R;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TmTsYcActivity extends Activity {

	private ListView listview;
	/**
	 * ImagesId and valueId are paired by index and must have the same length, and their order
	 * fixes what the click listener treats as positions 0, 1 and 2.
	 */
	private int[] ImagesId = new int[] { R.drawable.one, R.drawable.two,
			R.drawable.three };
	private int[] valueId = new int[] { R.string.tm_tz, R.string.yc_tz,
			R.string.ts_tz };
	private String rybh;

	private ProgressDialog m_progressDlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.gl_items);

		this.initlistview();
	}

	private void initlistview() {
		this.listview = (ListView) this.findViewById(R.id.mlistView);
		Intent intent = getIntent();
		// rybh is read once here and passed to every screen and request below.
		this.rybh = intent.getStringExtra("rybh");
		ArrayList<HashMap<String, Object>> isItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < this.ImagesId.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// These map keys match the from-array given to SimpleAdapter, which binds each value
			// to the view id at the same index.
			map.put("ItemImage", this.ImagesId[i]);
			map.put("ItemTitle", this.getString(this.valueId[i]));
			isItem.add(map);
		}
		SimpleAdapter sim = new SimpleAdapter(this, isItem,
				R.layout.complex_list_items,
				new String[] { "ItemImage", "ItemTitle" }, new int[] {
						R.id.ItemImage, R.id.ItemTitle });

		this.listview.setAdapter(sim);

		this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Each branch checks Validate.isFastClick itself, and a tap is acted on only when
				// it returns false.
				if (position == 0) {
					if ( !Validate.isFastClick()) {
					Intent i = new Intent(TmTsYcActivity.this, TmtzAddActivity.class);
					i.putExtra("rybh", rybh);
					startActivity(i);

					// finish() removes the menu from the back stack, so leaving the add screen
					// returns to the screen before this one.
					finish();
					}
				}

				if (position == 1) {
					
					if ( ! Validate.isFastClick()) {
						TmTsYcActivity.this.ShowLoading(TmTsYcActivity.this,
								"正在查询数据...");
						Thread tmtzThread = new Thread(new getYctz());
						tmtzThread.start();
					}
				}
				
				if (position == 2) {
					if ( !Validate.isFastClick()) {
					TmTsYcActivity.this.ShowLoading(TmTsYcActivity.this,
							"正在查询数据...");
					Thread tmtzThread = new Thread(new getTstz());
					tmtzThread.start();
					}
				}
			}

		});

	}

	/**
	 * Each call replaces m_progressDlg with a new dialog, and CloseLoading dismisses only the
	 * latest one, so CloseLoading needs ShowLoading to have run first.
	 */
	public void ShowLoading(Context context, String message) {
		m_progressDlg = new ProgressDialog(context);
		m_progressDlg.setMessage(Html.fromHtml(message));
		m_progressDlg.show();
	}

	public void CloseLoading() {
		m_progressDlg.dismiss();
	}

	class getYctz implements Runnable {

		@SuppressWarnings("unused")
		@Override
		public void run() {

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("RYBH", rybh));

			// The static timeout set here also applies to other OptRequest calls.
			OptRequest.timeout = 30 * 1000;
			String ipAdress=GetResource.getResource("servicesURL");
			byte[] rspPacket = OptRequest.doPost(ipAdress + "/tmtz/getBaseList.action",params, TmTsYcActivity.this);

			Message message = new Message();
			Bundle bundle = new Bundle();
			// A missing response or a parse failure sends result false with its error text. An
			// empty response sends none, and the handler offers to add a record.
			if (rspPacket != null && rspPacket.length > 0) {

				try {
					Info.Msg msg = Info.Msg.parseFrom(rspPacket);

					String jsons = msg.getJsons();

					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					yctzHandler.sendMessage(message);

				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					yctzHandler.sendMessage(message);
				}

			} else {
				bundle.putBoolean("result", false);
				if (rspPacket == null) {
					bundle.putString("msg", "网路连接异常，请检查网络");
				}
				message.setData(bundle);
				yctzHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Built on the UI thread, so it handles getYctz's message there and picks one of three
	 * outcomes from the "result" flag and whether "msg" is set.
	 */
	Handler yctzHandler = new Handler() {

		public void handleMessage(Message msg) {

			TmTsYcActivity.this.CloseLoading();

			boolean result = msg.getData().getBoolean("result");
			String errMsg = msg.getData().getString("msg");

			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();

				// These labels and the JSON keys in getName are paired by index for
				// TmtzListActivity.
				String[] showField = { "牙方位", "牙齿位", "牙" };
				String[] getName = { "YFW", "YCW", "YC" };
				i.putExtra("showField", showField);
				i.putExtra("getName", getName);
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);

				i.setClass(TmTsYcActivity.this, TmtzListActivity.class);
				startActivity(i);

				// The menu closes once the list screen has been started.
				finish();

			} else if (errMsg != null) {
				new AlertDialog.Builder(TmTsYcActivity.this).setTitle("提示").setMessage(errMsg)
						.setPositiveButton("确定", null).create().show();
			} else {
				// Reached only for an empty reply, since getYctz sets "msg" on both other
				// failures. Confirming opens YctzAddActivity and closes the menu, while cancelling
				// only dismisses the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(TmTsYcActivity.this)
				.setMessage("暂无牙齿特征信息,是否添加新的信息？")
				.setTitle("提示")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								Intent i = new Intent();
								i.putExtra("rybh", rybh);
								i.setClass(TmTsYcActivity.this, YctzAddActivity.class);
								startActivity(i);

								finish();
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
		}
	};

	/**
	 * Sends the same request as getYctz but to the tstz endpoint, and reports to tstzHandler.
	 */
	class getTstz implements Runnable {

		@SuppressWarnings("unused")
		@Override
		public void run() {

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("RYBH", rybh));

			OptRequest.timeout = 30 * 1000;
			String ipAdress=GetResource.getResource("servicesURL");
			byte[] rspPacket = OptRequest.doPost(ipAdress + "/tstz/getBaseList.action",params, TmTsYcActivity.this);

			Message message = new Message();
			Bundle bundle = new Bundle();
			// These are the same failure rules as getYctz.
			if (rspPacket != null && rspPacket.length > 0) {

				try {
					Info.Msg msg = Info.Msg.parseFrom(rspPacket);

					String jsons = msg.getJsons();

					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					tstzHandler.sendMessage(message);

				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					tstzHandler.sendMessage(message);
				}

			} else {
				bundle.putBoolean("result", false);
				if (rspPacket == null) {
					bundle.putString("msg", "网路连接异常，请检查网络");
				}
				message.setData(bundle);
				tstzHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Mirrors yctzHandler: it closes the dialog, then opens TstzListActivity with the returned
	 * JSON, shows the error text, or offers TstzAddActivity when the reply was empty.
	 */
	Handler tstzHandler = new Handler() {

		public void handleMessage(Message msg) {
			TmTsYcActivity.this.CloseLoading();

			boolean result = msg.getData().getBoolean("result");
			String errMsg = msg.getData().getString("msg");

			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();

				// Each label here is shown for the JSON key at the same index in getName.
				String[] showField = { "部位", "特殊标记", "登记日期" };
				String[] getName = { "BW", "TSBJ", "DJRQ" };
				i.putExtra("showField", showField);
				i.putExtra("getName", getName);
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);

				i.setClass(TmTsYcActivity.this, TstzListActivity.class);
				startActivity(i);

				finish();

			} else if (errMsg != null) {
				new AlertDialog.Builder(TmTsYcActivity.this).setTitle("提示").setMessage(errMsg)
						.setPositiveButton("确定", null).create().show();
			} else {

				AlertDialog.Builder builder = new AlertDialog.Builder(TmTsYcActivity.this)
						.setMessage("暂无特殊特征信息,是否添加新的信息？")
						.setTitle("提示")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

										Intent i = new Intent();
										i.putExtra("rybh", rybh);
										i.setClass(TmTsYcActivity.this,
												TstzAddActivity.class);
										startActivity(i);

										finish();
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
		}
	};

}
