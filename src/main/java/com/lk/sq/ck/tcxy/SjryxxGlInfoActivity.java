/*
 * Shows a six-item colored menu for one person record, identified by the "rybh" extra, over a
 * watermark of the logged-in account, name and current time. On start, a worker thread posts a
 * query for that person's base record to the server and passes the reply through a Handler, which
 * keeps the first returned row in obj_sj. Item 0 opens an edit screen when obj_sj holds data, or
 * an add screen otherwise, and closes this one. Items 1–5 each open the shared paged list screen,
 * configured by extras for one related table filtered by the same rybh. They only do so once
 * obj_sj is loaded; until the reply arrives they show a toast instead.
 */
package com.lk.sq.ck.tcxy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.list.ColorBlockAdapter;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;

import edition.lkapp.common.view.BaseActivity;

import info.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SjryxxGlInfoActivity extends BaseActivity {

	/**
	 * Parsed from the "json" extra and forwarded to the add screen when no base record exists;
	 * stays null if parsing throws.
	 */
	private JSONObject obj_ck;
	/**
	 * Person number from the "rybh" extra; it is quoted into every searchWhere filter, both in the
	 * base query and in the list screens.
	 */
	private String rybh;
	/**
	 * First row of the base-record reply; null until a successful reply is handled, and its
	 * presence (non-null with at least one key) decides every menu branch.
	 */
	private JSONObject obj_sj;

	@Override
	protected void initMvp() {
		// Must run first because geSjxx reads rybh as soon as the thread starts.
		initIntent();
		setContentView(R.layout.activity_colorblock_listview);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("涉军人员信息");
		((View) tv_title.getParent()).setBackgroundColor(STATUS_BLUE);

		// Needs the layout set above, since it looks up list_view.
		initData();
		addSy();
		// OptRequest.doPost is called synchronously and returns the reply bytes, so the request
		// runs on a worker thread and reports back through getSjListHandler.
		new Thread(new geSjxx()).start();// 查询涉军人员基本信息
	}

	/**
	 * Builds three watermark lines in a fixed order: account, then jyxm from the "policeInfo"
	 * preferences (null when not stored), then the time as 12 digits in yyyyMMddHHmm form.
	 */
	private void addSy() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		List<String> stringList = new ArrayList<String>();
		SharedPreferences pref = getSharedPreferences("policeInfo",
				Context.MODE_PRIVATE);
		stringList.add(0, pref.getString("user_account", null));
		stringList.add(1, pref.getString("jyxm", null));
		stringList.add(2, sdf.format(new Date()));
		LinearLayout syLayout = (LinearLayout) findViewById(R.id.syLayout);
		syLayout.setBackground(new WaterMarkBg(this, stringList, -30, 13));
	}

	@Override
	protected int getStatusBarColor() {
		return STATUS_BLUE;
	}

	private void initIntent() {
		Intent intent = getIntent();
		// Read before the try so rybh is set even when the json extra fails to parse; the read
		// inside the try stores the same value again.
		rybh = intent.getStringExtra("rybh");
		try {
			obj_ck = new JSONObject(intent.getStringExtra("json"));
			rybh = intent.getStringExtra("rybh");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps a value in single quotes and doubles any quote inside it, so O'Neil becomes 'O''Neil';
	 * a null value becomes the text 'null' through String.valueOf.
	 */
	private static String sqlLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	private void initData() {
		ListView listView = (ListView) findViewById(R.id.list_view);

		ColorBlockAdapter adapter = new ColorBlockAdapter(this);
		// Labels and colors pair by index, and that index is the position the click switch tests,
		// so reordering one array means reordering the other and the cases.
		String[] listItemStrings = new String[] { "退役人员基本信息", "上访情况",
				"因涉军问题处置情况", "违法犯罪信息", "参与维权组织", "所涉网络平台" };
		int[] listItemBgArray = new int[] { R.color.item_block_color1,
				R.color.item_block_color2, R.color.item_block_color3,
				R.color.item_block_color4, R.color.item_block_color5,
				R.color.item_block_color6 };
		adapter.AppendData(listItemStrings, listItemBgArray);// 往适配器添加信息
		listView.setAdapter(adapter);// 绑定适配器
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
						// Each case returns early on a rapid repeat tap, so one tap starts at most
						// one screen.
						if (Validate.isFastClick()){
							break;
						}
						Intent intent0 = new Intent();
						// An existing base record goes to the update screen as "sjxx"; otherwise
						// the add screen gets the original json. finish() closes this menu either
						// way, so back does not return to stale data.
						if (obj_sj != null && obj_sj.length() > 0) {
							intent0.setClass(SjryxxGlInfoActivity.this,
									CkTcxyUpActivity.class);
							intent0.putExtra("sjxx", obj_sj.toString());
						} else {
							intent0.setClass(SjryxxGlInfoActivity.this,
									CkTcxyAddActivity.class);
							intent0.putExtra("json", obj_ck.toString());
						}

						startActivity(intent0);
						finish();
					break;
				case 1:
					if (Validate.isFastClick()){
						break;
					}
					// Related records need a base record first. Without one, the tap only shows a
					// toast.
					if (obj_sj != null && obj_sj.length() > 0) {
						Intent intent1 = new Intent();
						intent1.setClass(SjryxxGlInfoActivity.this,
								ByxxListForPage.class);

						// showField labels pair by index with the getName column keys, so both
						// arrays must keep the same length and order.
						String[] showField = new String[] { "操作时间", "上访规模" };// 展示字段
						intent1.putExtra("showField", showField);

						String[] getName = new String[] { "CZSJ", "SJRYSFGM_ZDZ" };// 取值字段
						intent1.putExtra("getName", getName);

						intent1.putExtra("tableName", "SJRY_SFXX");// 要请求获取的信息表

						// With rybh 123 this filter reads CZBS < 3 and RYBH='123'.
						intent1.putExtra("searchWhere", "CZBS < 3"
								+ " and RYBH=" + sqlLiteral(rybh));// 要查询的条件

						// 要查询获取的字段以逗号隔开
						intent1.putExtra("searchField",
								"SJRYSFQKBH,GRSQ,SQJJQK,SFSJ,SFDD,SFQK,CXFS,JFZZBM,DJDW,CZSJ");
						// 要转换的字典值
						intent1.putExtra("translateField",
								"SJRYSFGM=222538");
						// titleName sets the list screen's heading, and the two class names are
						// passed as fully qualified strings for its add and detail actions.
						intent1.putExtra("titleName", "涉军人员上访情况");
						intent1.putExtra("addClassName",
								"com.lk.sq.ck.tcxy.sfqk.SjrySfqkAddActivity");
						intent1.putExtra("infoClassName",
								"com.lk.sq.ck.tcxy.sfqk.SjrySfqkInfoActivity");
						intent1.putExtra("json", obj_sj.toString());
						startActivity(intent1);
					} else {
						Toast.makeText(SjryxxGlInfoActivity.this,
								"请先添加涉军人员比本信息！", Toast.LENGTH_LONG).show();
					}

					break;
				case 2:
					if (Validate.isFastClick()){
						break;
					}
					// Same extras pattern as item 1, but for the disposal table, with an empty
					// translateField.
					if (obj_sj != null && obj_sj.length() > 0) {
						Intent intent2 = new Intent();
						intent2.setClass(SjryxxGlInfoActivity.this,
								ByxxListForPage.class);

						String[] showField = new String[] { "操作时间", "处置地点" };// 展示字段
						intent2.putExtra("showField", showField);

						String[] getName = new String[] { "CZSJ", "CHZDD" };// 取值字段
						intent2.putExtra("getName", getName);

						intent2.putExtra("tableName", "SJRY_CZXX");// 要请求获取的信息表

						intent2.putExtra("searchWhere", "CZBS < 3" + " and RYBH="
								+ sqlLiteral(rybh));// 要查询的条件

						// 要查询获取的字段以逗号隔开
						intent2.putExtra(
								"searchField",
								"CHZSJ,CHZDD,SFSD,JYQK,CZJG,DJDW,DJSJ,DJR,CZDW,CZSJ");
						// 要转换的字典值
						intent2.putExtra("translateField", "");
						intent2.putExtra("titleName", "因涉军问题处置情况");
						intent2.putExtra("addClassName",
								"com.lk.sq.ck.tcxy.czqk.YsjwtczqkAddActivity");
						intent2.putExtra("infoClassName",
								"com.lk.sq.ck.tcxy.czqk.YsjwtczqkInfoActivity");
						intent2.putExtra("json", obj_sj.toString());
						startActivity(intent2);
					} else {
						Toast.makeText(SjryxxGlInfoActivity.this,
								"请先添加涉军人员比本信息！", Toast.LENGTH_LONG).show();
					}
					break;
					case 3:
						if (Validate.isFastClick()){
							break;
						}
						// Same pattern for the offence table, which shows a single column, so
						// showField and getName each hold one entry.
						if (obj_sj != null && obj_sj.length() > 0) {
							Intent intent3 = new Intent();
							intent3.setClass(SjryxxGlInfoActivity.this,
									ByxxListForPage.class);

							String[] showField = new String[] { "操作时间"};// 展示字段
							intent3.putExtra("showField", showField);

							String[] getName = new String[] { "CZSJ"};// 取值字段
							intent3.putExtra("getName", getName);

							intent3.putExtra("tableName", "SJRY_WFFZXX");// 要请求获取的信息表

							intent3.putExtra("searchWhere", "CZBS < 3" + " and RYBH="
									+ sqlLiteral(rybh));// 要查询的条件

							// 要查询获取的字段以逗号隔开
							intent3.putExtra(
									"searchField",
									"WFFZXX,BZ,DJDW,CZSJ,DJSJ");
							// 要转换的字典值
							intent3.putExtra("translateField", "");
							intent3.putExtra("titleName", "违法犯罪信息");
							intent3.putExtra("addClassName",
									"com.lk.sq.ck.tcxy.wffzxx.WffzxxAddActivity");
							intent3.putExtra("infoClassName",
									"com.lk.sq.ck.tcxy.wffzxx.WffzxxInfoActivity");
							intent3.putExtra("json", obj_sj.toString());
							startActivity(intent3);
						} else {
							Toast.makeText(SjryxxGlInfoActivity.this,
									"请先添加涉军人员比本信息！", Toast.LENGTH_LONG).show();
						}
						break;
					case 4:
						if (Validate.isFastClick()){
							break;
						}
						// Same pattern for the organization table, which lists the organization
						// name before the operation time.
						if (obj_sj != null && obj_sj.length() > 0) {
							Intent intent4 = new Intent();
							intent4.setClass(SjryxxGlInfoActivity.this,
									ByxxListForPage.class);

							String[] showField = new String[] { "组织名称","操作时间"};// 展示字段
							intent4.putExtra("showField", showField);

							String[] getName = new String[] { "ZZMC","CZSJ"};// 取值字段
							intent4.putExtra("getName", getName);

							intent4.putExtra("tableName", "SJRY_CYWQZZXX");// 要请求获取的信息表

							intent4.putExtra("searchWhere", "CZBS < 3" + " and RYBH="
									+ sqlLiteral(rybh));// 要查询的条件

							// 要查询获取的字段以逗号隔开
							intent4.putExtra(
									"searchField",
									"ZZMC,CJRS,SFJS,BZ,CZSJ,DJSJ");
							// 要转换的字典值
							intent4.putExtra("translateField", "");
							intent4.putExtra("titleName", "参与维权组织");
							intent4.putExtra("addClassName",
									"com.lk.sq.ck.tcxy.cywqzz.CywqzzAddActivity");
							intent4.putExtra("infoClassName",
									"com.lk.sq.ck.tcxy.cywqzz.CywqzzInfoActivity");
							intent4.putExtra("json", obj_sj.toString());
							startActivity(intent4);
						} else {
							Toast.makeText(SjryxxGlInfoActivity.this,
									"请先添加涉军人员比本信息！", Toast.LENGTH_LONG).show();
						}
						break;
					case 5:
						if (Validate.isFastClick()){
							break;
						}
						// Same pattern for the online platform table, which lists the platform
						// name before the operation time.
						if (obj_sj != null && obj_sj.length() > 0) {
							Intent intent5 = new Intent();
							intent5.setClass(SjryxxGlInfoActivity.this,
									ByxxListForPage.class);

							String[] showField = new String[] { "平台名称","操作时间"};// 展示字段
							intent5.putExtra("showField", showField);

							String[] getName = new String[] { "PTMC","CZSJ"};// 取值字段
							intent5.putExtra("getName", getName);

							intent5.putExtra("tableName", "SJRY_SSWLPTXX");// 要请求获取的信息表

							intent5.putExtra("searchWhere", "CZBS < 3" + " and RYBH="
									+ sqlLiteral(rybh));// 要查询的条件

							// 要查询获取的字段以逗号隔开
							intent5.putExtra(
									"searchField",
									"PTMC,SJRS,SFJS,CZFXPG,YWYDYA,BZ,DJSJ,CZSJ");
							// 要转换的字典值
							intent5.putExtra("translateField", "");
							intent5.putExtra("titleName", "所涉网络平台");
							intent5.putExtra("addClassName",
									"com.lk.sq.ck.tcxy.sswlpt.SswlptAddActivity");
							intent5.putExtra("infoClassName",
									"com.lk.sq.ck.tcxy.sswlpt.SswlptInfoActivity");
							intent5.putExtra("json", obj_sj.toString());
							startActivity(intent5);
						} else {
							Toast.makeText(SjryxxGlInfoActivity.this,
									"请先添加涉军人员比本信息！", Toast.LENGTH_LONG).show();
						}
						break;
				default:
					break;
				}
			}
		});
	}
	// 涉军人员基本信息请求Handler
	Handler getSjListHandler = new Handler() {
		// Created as a field while the activity is built, so this runs on the main thread and
		// obj_sj is only ever written there. On a false result obj_sj keeps its earlier value. An
		// empty array makes getJSONObject(0) throw JSONException, which is caught, leaving obj_sj
		// unset.
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			boolean success = b.getBoolean("result");// 获取成功标志
			if (success) {
				String jsons = b.getString("jsons");
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(jsons);
					obj_sj = jsonArray.getJSONObject(0);// 获取到列表的第一个元素
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	// 查询涉军人员基本信息，并返回到activity
	class geSjxx implements Runnable {
		/**
		 * Sends four form parameters to searchListBySql.action and always posts exactly one
		 * message back, whether the call succeeds, fails to parse, or returns nothing.
		 */
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("searchWhere", "CZBS < 3"
					+ " and RYBH=" + sqlLiteral(rybh)));// 要查询的条件

			// 要查询获取的字段以逗号隔开
			params.add(new BasicNameValuePair(
					"searchField",
					"SJRYBH,RYBH,SJJZDXZ,ZYJJLY,XSZCXFXBT,YFYDW,YFYDD,LKXYFS,TYAZQK,XFWCS,SFPKRY,CBQK,YFYZW,"
							+ "GMSFHM,XM,XB,MZ,CSRQ,WHCD,HYZK,HJQH,HJXZ,DJSJ,CZSJ,LXFS,SFYFC,SFSJ,SFZK,RYSX,SFZDRY,BZ,"
							+ "ZTYPPJ,TYLB"));
			// SJRY_JBXX is the base-record table; the other tables opened from the menu are
			// filtered by the same RYBH.
			params.add(new BasicNameValuePair("tableName", "SJRY_JBXX"));// 要请求获取的信息表
			params.add(new BasicNameValuePair("translateField", ""));// 要转换的字典值
			byte[] bJsons = OptRequest.doPost(
					GetResource.getResource("servicesURL")
							+ "/dwxj/searchListBySql.action", params,
					SjryxxGlInfoActivity.this);
			Message msg = new Message();
			Bundle b = new Bundle();
			// A null or empty body is treated as failure, and the Handler then leaves obj_sj
			// unset.
			if (bJsons != null && bJsons.length > 0) {
				try {
					Info.Msg p = Info.Msg.parseFrom(bJsons);
					String jsons = p.getJsons();
					// The success flag comes from the reply's own message field, so a reply that
					// parses can still report failure.
					b.putBoolean("result", p.getMessage());
					b.putString("jsons", jsons);
					msg.setData(b);
					SjryxxGlInfoActivity.this.getSjListHandler.sendMessage(msg);
				} catch (Exception e) {
					// Any exception while parsing the reply bytes becomes a plain failure message
					// rather than crashing the worker thread.
					b.putBoolean("result", false);
					msg.setData(b);
					SjryxxGlInfoActivity.this.getSjListHandler.sendMessage(msg);
				}
			} else {
				b.putBoolean("result", false);
				msg.setData(b);
				SjryxxGlInfoActivity.this.getSjListHandler.sendMessage(msg);
			}
		}
	}

}
