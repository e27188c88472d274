/*
 * Logs in the account passed as the "dlzh" extra, then routes to the community index screen or
 * back to the login screen. onCreate shows a progress text, prepares the local database and starts
 * LoginFailureHandler on a background thread. That thread posts the account and a JSON log record
 * to the login action and parses the reply bytes as Info.Msg. The outcome reaches loginHandler in
 * a Bundle, while the unit list is shared through the resultarray field. One unit is saved by
 * setUserInfo, and several open a chooser whose pick saveConfig saves, unless the stored badge
 * number already matches the account.
 */
package com.lk.index;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lk.R;
import com.lk.ui.dialog.CustomDialog;
import com.lk.util.CUtil;
import com.lk.util.CopyDataDB;
import com.lk.util.DBHelper;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;

import edition.lkapp.common.view.LogingActivity;
import edition.lkapp.sqry.view.SqryIndexActivity;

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

public class JwyxLoadingActivity extends Activity {

	private TextView jwyxView;

	private String dlzh;

	private String dlmm;

	/**
	 * Sent as the "yhbs" extra on the two routes that go straight from the handler to the index
	 * screen.
	 */
	private String yhbs = "yxyh";

	private Intent intent;

	/**
	 * Written on the login thread before the message is sent, then read and cleared on the main
	 * thread in loginHandler.
	 */
	private JSONArray resultarray = null;

	AlertDialog.Builder builder;

	private DBHelper db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取登录账号
		Bundle bundle = this.getIntent().getExtras();
		// This screen must be started with extras holding "dlzh"; getExtras returns null when no
		// extras were put.
		dlzh = bundle.getString("dlzh");

		// 隐藏标题栏，并禁止截屏
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		// requestFeature only takes effect before setContentView, so the window setup above must
		// stay first.
		setContentView(R.layout.activity_jwyx_loading);

		// 正在登陆
		jwyxView = (TextView) findViewById(R.id.jwyxView);
		String yxdm = "用户" + dlzh + "正在登录...";
		jwyxView.setText(yxdm);

		// The database is prepared before the thread starts, so db is ready when the handler
		// clears and fills SQDZB.
		new CopyDataDB(this).CopyDB();
		db = new DBHelper(this);
		
		LoginFailureHandler login = new LoginFailureHandler();
		// The network call runs off the main thread; every outcome comes back through
		// loginHandler.
		new Thread(login).start();
	}

	// 开启一个线程进行登录
	class LoginFailureHandler implements Runnable {

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("USER_NAME", dlzh));
			// getLoginMsg reads the profile saved by an earlier login; on a first login those
			// values are null, and JSONObject.put with a null value leaves the key out.
			params.add(new BasicNameValuePair("logInfo", getLoginMsg()));

			String url = GetResource.getResource("servicesURL")
					+ "/login/yxlogin.action";

			// A null result is handled below as a network failure.
			byte[] result = OptRequest.doPost(url, params,
					JwyxLoadingActivity.this);

			Message msg = new Message();
			Bundle b = new Bundle();
			if (result != null) {
				try {
					Info.Msg msgObj = Info.Msg.parseFrom(result);
					String jsons = msgObj.getJsons();
					// getMessage is the success flag; getJsons carries the unit array on success
					// and the error text otherwise.
					if (msgObj.getMessage()) {
						// A malformed array throws here and is caught below, which replies with
						// the account-check hint instead.
						resultarray = new JSONArray(jsons);
						b.putString("jsons", msgObj.getJsons());
					} else {
						b.putString("msg", msgObj.getJsons());
					}
					b.putBoolean("result", msgObj.getMessage());
					msg.setData(b);
					loginHandler.sendMessage(msg);
				} catch (Exception e) {
					// 数据解析失败
					b.putBoolean("result", false);
					b.putString("msg", "请检查账号密码是否正确！");
					msg.setData(b);
					loginHandler.sendMessage(msg);
				}
			} else {
				// 网络请求失败
				b.putBoolean("result", false);
				b.putString("msg", "网路连接超时，请检查网络设置");
				msg.setData(b);
				loginHandler.sendMessage(msg);
			}
		}
	}

	// 处理登录结果
	Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String msgmsg = "";
			boolean b = msg.getData().getBoolean("result");

			if (b) {
				try {
					// A success with an empty array shows a message and returns to the login screen.
					if (resultarray == null || resultarray.length() == 0) {
						alertAbout("用户未获取到单位信息");
					} else {
						// o starts as the first unit, whose user fields are saved in the
						// single-unit case; the loop below reassigns it, so the chooser receives
						// the last unit's object.
						JSONObject o = resultarray.getJSONObject(0);

						// 结果只有一条，表示该用户只有一个单位
						if (resultarray.length() == 1) {
							// 删除上次缓存的数据
							db.deleteData("SQDZB", null, null);
							setUserInfo(o);
							intent = new Intent();
							intent.putExtra("dlmm", dlmm);
							intent.putExtra("yhbs", yhbs);
							intent.setClass(JwyxLoadingActivity.this, SqryIndexActivity.class);
							startActivity(intent);
							finish();
						} else {
							// If the stored badge number equals this account, the earlier saved
							// unit choice is reused and no chooser is shown; a null or empty
							// stored value always leads to the chooser.
							SharedPreferences p = getSharedPreferences("policeInfo", MODE_PRIVATE);
							if (p.getString("jyjh", null) != null
									&& !"".equals(p.getString("jyjh", null))
									&& dlzh.equals(p.getString("jyjh", null))) {
								intent = new Intent();
								intent.putExtra("dlmm", dlmm);
								intent.putExtra("yhbs", yhbs);
								intent.setClass(JwyxLoadingActivity.this,SqryIndexActivity.class);
								startActivity(intent);
								finish();

							} else {
								// Filled by the same index: names are shown in the chooser, while
								// codes and duty flags are saved for the picked row.
								String[] dwmcList = new String[resultarray
										.length()];
								String[] dwdmList = new String[resultarray
										.length()];
								String[] zwList = new String[resultarray
										.length()];

								// 删除上次缓存的数据
								db.deleteData("SQDZB", null, null);

								for (int i = 0; i < resultarray.length(); i++) {
									o = resultarray.getJSONObject(i);
									dwmcList[i] = o.getString("JWSNAME");
									dwdmList[i] = o.getString("JWSCODE");
									// ZW "10" or "11" gives "true" and, for example, "12" gives
									// "false"; an empty ZW leaves zwList[i] null, which is then
									// stored as YHZW and later passed to saveConfig.
									if (o.getString("ZW") != null
											&& !"".equals(o.getString("ZW"))) {
										if ("10".equals(o.getString("ZW"))
												|| "11".equals(o
														.getString("ZW"))) {
											zwList[i] = "true";
										} else {
											zwList[i] = "false";
										}
									}
									try {
										ContentValues values = new ContentValues();
										values.put("DWDM",
												o.getString("JWSCODE"));
										values.put("DWMC",
												o.getString("JWSNAME"));
										values.put("YHZW", zwList[i]);

										// Caches each unit as a row of SQDZB.
										db.insertData("SQDZB", values);
									} catch (Exception e) {
										e.printStackTrace();
										if (db != null)
											db.sqlClose();
									}
								}
								if (db != null)
									db.sqlClose();
								MsgList(dwmcList, dwdmList, zwList, o);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A success message carries "jsons" and no "msg", so this getString returns
					// the default text.
					msgmsg = msg.getData().getString("msg", "数据解析失败");
					alertAbout("用户" + msgmsg);
				}
			} else {
				msgmsg = msg.getData().getString("msg");
				alertAbout("用户" + msgmsg);
			}
			// Cleared after every message so a later message cannot see a stale list.
			resultarray = null;
		}
	};

	/**
	 * 提示信息
	 * 
	 * @param msg
	 */
	private void alertAbout(String msg) {
		CustomDialog.Builder builder = new CustomDialog.Builder(JwyxLoadingActivity.this);
		builder.setMessage(msg);
		builder.setTitle("提示");
		// Confirming any alert returns to LogingActivity and finishes this screen.
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(JwyxLoadingActivity.this, LogingActivity.class);
				startActivity(intent);
				finish();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 登录成以后，把用户信息存到手机里面
	 * @param o
	 */
	private void setUserInfo(JSONObject o) {
		TelephonyManager tManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		SharedPreferences p = getSharedPreferences("policeInfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = p.edit();
		try {
			editor.putString("jyxm", o.getString("YHXM")); // 姓名
			editor.putString("jyjh", o.getString("YHM")); // 警号
			editor.putString("jyid", o.getString("USER_ID")); // 警员id
			editor.putString("jysfz", o.getString("GMSFHM")); // 身份证
			editor.putString("dwmc", o.getString("DWMC")); // 单位名称
			editor.putString("dwdm", o.getString("DWDM")); // 单位代码
			editor.putString("zdbh", CUtil.getDeviceId(tManager)); // 终端编号
			editor.putString("jwsdwdm", o.getString("JWSCODE")); // 警务室单位代码
			editor.putString("jwsdwmc", o.getString("JWSNAME")); // 警务室代码名称
			// ZW "10" or "11" gives "true", any other code "false".
			editor.putString("zw", "10".equals(o.optString("ZW")) || "11".equals(o.optString("ZW")) ? "true" : "false");

			Build build = new Build();
			editor.putString("sbxh", build.MODEL); // 设备型号
			// commit writes synchronously before the next screen starts, so that screen reads the
			// new profile.
			editor.commit();
		} catch (JSONException e) {
			// A missing key throws before commit, so none of these edits are saved.
			e.printStackTrace();
		}
	}

	/**
	 * 登录信息
	 * @return
	 */
	private String getLoginMsg() {
		SharedPreferences p = getSharedPreferences("policeInfo", MODE_PRIVATE);
		JSONObject json = new JSONObject();
		try {
			json.put("userId", p.getString("jyjh", null));
			json.put("userName", p.getString("jyxm", null));
			json.put("unitId", p.getString("dwdm", null));
			json.put("unitName", p.getString("dwmc", null));
			json.put("moduleCode", "yhdl");
			json.put("moduleName", "用户登录");
			json.put("detail", "社区登录人员姓名：" + p.getString("jyxm", null));
			// Gives 14 digits, year down to second, in the device's default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			Date a = new Date();
			String date = sdf.format(a);
			json.put("time", date);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent as logInfo when building the JSON fails.
		return "";

	}

	/**
	 * 显示单位选择窗口
	 * @param items
	 * @param values
	 * @param zwValues
	 * @param json
	 */
	private void MsgList(final String[] items, final String[] values, final String[] zwValues, final JSONObject json) {
		builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择单位");
		// -1 preselects no row; picking a row saves it and closes the dialog.
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				try {
					// items, values and zwValues share indexes, so item selects the same unit in
					// each.
					saveConfig(items[item], values[item], zwValues[item], json);
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// Cancel opens the index screen without saving a unit choice, so the stored unit keys keep
		// their previous values.
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				intent=new Intent();
				intent.setClass(JwyxLoadingActivity.this, SqryIndexActivity.class);
				startActivity(intent);
				finish();
				dialog.dismiss();
			}
		});
		
		builder.create().show();
	}

	/**
	 * 保存用户信息
	 * @param dwmc
	 * @param dwdm
	 * @param zw
	 * @param json
	 */
	public void saveConfig(String dwmc, String dwdm, String zw, JSONObject json) {
		try {
			SharedPreferences p = getSharedPreferences("policeInfo", MODE_PRIVATE);
			SharedPreferences.Editor editor = p.edit();
			// The picked unit's code, name and duty flag overwrite the police-station keys, while
			// the user fields come from json.
			editor.putString("jwsdwdm", dwdm);
			editor.putString("jwsdwmc", dwmc);
			editor.putString("zw", zw);

			TelephonyManager tManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			editor.putString("jyxm", json.getString("YHXM")); // 姓名
			editor.putString("jyjh", json.getString("YHM")); // 警号
			editor.putString("jyid", json.getString("USER_ID")); // 警员id
			editor.putString("jysfz", json.getString("GMSFHM")); // 身份证
			editor.putString("dwmc", json.getString("DWMC"));
			editor.putString("dwdm", json.getString("DWDM"));
			// 设备信息
			editor.putString("zdbh", CUtil.getDeviceId(tManager));
			Build build = new Build();
			editor.putString("sbxh", build.MODEL);
			editor.commit();

			Intent intent = new Intent();
			intent.putExtra("dlmm", dlmm);
			intent.setClass(JwyxLoadingActivity.this, SqryIndexActivity.class);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing key in json, shows an alert that leads back to
			// login.
			alertAbout("用户信息保存失败");
		}
	}

	@Override
	protected void onDestroy() {
		// db may be null if onCreate stopped before creating it.
		if (db != null)
			db.sqlClose();
		super.onDestroy();
	}
}
