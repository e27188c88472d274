/*
 * Runs the same loading step as LoginActivity's counterpart but as a BaseActivity subclass.
 * onCreate reads the credentials, prepares the local database and starts LoginFailureHandler,
 * which sends the login request and the previous user's log record off the UI thread. loginHandler
 * then stores the first returned record in "policeInfo". A single record goes straight to
 * MainActivity, while several rebuild SQDZB and ask the user to choose a unit, unless the screen
 * has already been destroyed. A rejected login, an unreadable reply or no reply shows a toast and
 * returns to LoginZcActivity.
 */
package com.lk.index;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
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
import android.widget.Toast;

import com.lk.MainActivity;
import com.lk.R;
import com.lk.util.CUtil;
import com.lk.util.CopyDataDB;
import com.lk.util.DBHelper;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.telrelio.BaseActivity;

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

/**
 * 登录验证加载页面
 * 
 * 
 */
public class LoadingZcActivity extends BaseActivity
{
	
	/**
	 * First holds the launching intent with the credentials, and is then reused to start
	 * MainActivity.
	 */
	private Intent intent;
	private String dlzh;
	private String dlmm;
	/**
	 * Written by the worker before it posts a success message, and cleared by the handler after
	 * each message.
	 */
	private JSONArray resultarray = null;
	/**
	 * Opened in onCreate, used for SQDZB while the unit picker is prepared, and closed in
	 * onDestroy.
	 */
	private DBHelper db;
	
	AlertDialog.Builder builder;

	/**
	 * Bound to the UI thread's looper because the activity is built there, so the view and dialog
	 * calls below run on the right thread.
	 */
	Handler loginHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			boolean result = msg.getData().getBoolean("result");
			TelephonyManager zdbh = (TelephonyManager) LoadingZcActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
			String IMEI = CUtil.getDeviceId(zdbh);
			if (result)
			{
				JSONObject json1;
				try
				{
					// Every stored field comes from record 0, and an empty array throws here and
					// goes to the catch.
					json1 = resultarray.getJSONObject(0);
					
					String jyxm = json1.getString("YHXM");// 警员姓名
					String jyjh = json1.getString("YHM");// 警员警号
					String jyid = json1.getString("USER_ID");// 警员ID
					String jysfz = json1.getString("GMSFHM");// 警员身份证
					String dwmc = json1.getString("DWMC");// 单位名称
					String dwdm = json1.getString("DWDM");// 单位代码
					String jwsdwdm =json1.getString("JWSCODE");//具体单位代码
					String jwsdwmc = json1.getString("JWSNAME");//具体单位名称
					// yhzw stays "" when ZW is empty; "10" or "11" gives "true" and anything else
					// gives "false". Unlike the per-record loop, a missing ZW key throws.
					String yhzw="";
					if(json1.getString("ZW")!=null&&!"".equals(json1.getString("ZW"))){
						if("10".equals(json1.getString("ZW"))||"11".equals(json1.getString("ZW"))){
							yhzw="true";
						}else{
							yhzw="false";
						}
					}
					
					
					// With one record nothing has to be chosen, so the values are stored and the
					// main screen opens.
					if (resultarray.length() == 1)
					{
						setUserInfo(jyxm, jyjh, jyid, jysfz, dwmc, dwdm,IMEI,jwsdwdm,jwsdwmc,yhzw);
						intent = new Intent();
						intent.setClass(LoadingZcActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
						
					}
					// Several records mean several units, so the user must pick one in the dialog,
					// unless the user has already left this screen and its database is closed.
					if (resultarray.length() > 1 && !isDestroyed())
					{
						
						// The arrays are filled in step, so for three records, row 2 of the dialog
						// maps to _dwdm[2] and _zw[2].
						String[] _dwmc = new String[resultarray.length()];
						String[] _dwdm = new String[resultarray.length()];
						String[] _zw = new String[resultarray.length()];
						// Old rows are deleted first so that the table lists only this login's
						// units.
						db.deleteData("SQDZB", null, null);
						for (int i = 0; i < resultarray.length(); i++)
						{
							JSONObject json11 = resultarray.getJSONObject(i);
							_dwmc[i] = json11.getString("JWSNAME");
							_dwdm[i] = json11.getString("JWSCODE");
							
							if(json11.getString("ZW")!=null&&!"".equals(json11.getString("ZW"))){
								if("10".equals(json11.getString("ZW"))||"11".equals(json11.getString("ZW"))){
									_zw[i]="true";
								}else{
									_zw[i]="false";
								}
							}
							

								ContentValues cvs = new ContentValues();
								cvs.put("DWDM", json11.getString("JWSCODE"));
								cvs.put("DWMC", json11.getString("JWSNAME"));
								cvs.put("YHZW", _zw[i]);

								// An insert error is not caught here and ends the loop early.
								db.insertData("SQDZB", cvs);
							
						}
						
						// Record 0's unit is saved first as a fallback, which the dialog choice
						// may later replace.
						setUserInfo(jyxm, jyjh, jyid, jysfz, dwmc, dwdm,IMEI,jwsdwdm,jwsdwmc,yhzw);
						MsgList(_dwmc, _dwdm,_zw);
					}
					
					
				}
				catch (JSONException e)
				{

					// A bad record leaves the screen open, and the toast shows "msg", which the
					// worker fills only for failures.
					e.printStackTrace();

					String message = msg.getData().getString("msg");
					Toast.makeText(LoadingZcActivity.this, message, Toast.LENGTH_LONG).show();
				}

			}
			else
			{
				String message = msg.getData().getString("msg");
				Toast.makeText(LoadingZcActivity.this, message, Toast.LENGTH_LONG).show();
				Intent in = new Intent();
				in.setClass(LoadingZcActivity.this, LoginZcActivity.class);
				startActivity(in);
				LoadingZcActivity.this.finish();

			}
			// Cleared so that a later message cannot read this login's records.
			resultarray = null;

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
		// 隐藏通知栏
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_loading);

		intent = getIntent();
		dlmm = intent.getStringExtra("yhmm");
		dlzh = intent.getStringExtra("yhzh");

		CopyDataDB data = new CopyDataDB(LoadingZcActivity.this);
		// Runs on the main thread before DBHelper is built and before the login request is sent.
		data.CopyDB();
		db = new DBHelper(LoadingZcActivity.this);
		// The result returns only through loginHandler.
		Thread loginThread = new Thread(new LoginFailureHandler());
		loginThread.start();
	}

	/**
	 * Stores the identity, units, role flag, a device identifier from CUtil and the device model
	 * in one synchronous commit.
	 */
	private void setUserInfo(String jyxm, String jyjh, String jyid, String jysfz, String dwmc, String dwdm,String IMEI,String jwsdwdm,String jwsdwmc,String zw)
	{
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String zdbh = CUtil.getDeviceId(tm);
		SharedPreferences shared = this.getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();

		editor.putString("jyxm", jyxm);
		editor.putString("jyjh", jyjh);
		editor.putString("jyid", jyid);
		editor.putString("jysfz", jysfz);
		editor.putString("dwmc", dwmc);
		editor.putString("dwdm", dwdm);
		editor.putString("zdbh", zdbh);
		
		editor.putString("jwsdwdm", jwsdwdm);
		
		editor.putString("jwsdwmc", jwsdwmc);
		editor.putString("zw", zw);
		new Build();
		editor.putString("sbxh",Build.MODEL);
		
		
		editor.commit();
		 
		

	}

	/**
	 * 
	 * 验证账号密码 获取用户信息及权限信息
	 * 
	 */
	class LoginFailureHandler implements Runnable
	{

		/**
		 * Sets the OptRequest timeout to 30000 ms, posts the form fields to the login action, and
		 * sends exactly one message to the handler on every path.
		 */
		@Override
		public void run()
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("USER_NAME", dlzh));
			params.add(new BasicNameValuePair("PASSWORD", dlmm));
			// The log record describes the user saved by the previous login.
			params.add(new BasicNameValuePair("logInfo", getLoginMsg()));

			String url = GetResource.getResource("servicesURL");
			url += "/login/login.action";
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(url, params, LoadingZcActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// No reply is reported as a network timeout.
			if (by != null)
			{
				try
				{
					Info.Msg msg = Info.Msg.parseFrom(by);
					String json = msg.getJsons();
					if (msg.getMessage())
					{
						// Set before the message is sent. A JSON syntax error is reported as a
						// wrong account or password.
						resultarray = new JSONArray(json);
						bundle.putString("jsons", msg.getJsons());
					}
					else
					{
						bundle.putString("msg", msg.getJsons());
					}
					bundle.putBoolean("result", msg.getMessage());
					message.setData(bundle);
					loginHandler.sendMessage(message);
				}
				catch (Exception e)
				{
					bundle.putBoolean("result", false);
					bundle.putString("msg", "请检查账号密码是否正确！");
					message.setData(bundle);
					loginHandler.sendMessage(message);
				}
			}
			else
			{
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接超时，请检查网络设置");
				message.setData(bundle);
				loginHandler.sendMessage(message);

			}

		}

	}

	/**
	 * 
	 * 登录日志信息
	 * 
	 */
	private String getLoginMsg()
	{
		// Missing keys read as null, and JSONObject.put drops null values, so on a first login
		// those fields are left out.
		SharedPreferences spf = this.getSharedPreferences("policeInfo", Context.MODE_APPEND);
		JSONObject json = new JSONObject();
		String s;
		try
		{
			json.put("userId", spf.getString("jyjh", null));
			json.put("userName", spf.getString("jyxm", null));
			json.put("unitId", spf.getString("dwdm", null));
			json.put("unitName", spf.getString("dwmc", null));
			json.put("moduleCode", "yhdl");
			json.put("moduleName", "用户登录");
			json.put("detail", "登录警员姓名：" + spf.getString("jyxm", null));
			// The time is local and formatted as a 14-digit string from year to second.
			json.put("time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			s = json.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// If building the record fails, an empty logInfo is sent instead.
			s = "";
		}
		return s;
	}

	// 弹出选择单位的对话框

	/**
	 * @param items
	 *            显示数据
	 * @param values
	 *            对应数据
	 */
	private void MsgList(final String[] items, final String[] values,final String[] _zw)
	{
		builder = new AlertDialog.Builder(LoadingZcActivity.this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择单位");
		// No row starts selected; a tap saves that index from all three arrays and leaves the
		// screen.
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					saveConfig(items[which], values[which],_zw[which]);
					dialog.dismiss();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		// Cancel keeps record 0's unit and opens MainActivity anyway.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				intent = new Intent();
				intent.setClass(LoadingZcActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 保存所选单位配置并进入主页面
	 * 
	 * @param strDwmc
	 * @param strDwdm
	 * @param zw
	 */
	public void saveConfig(String strDwmc, String strDwdm,String zw)
	{
		try
		{
			SharedPreferences shared = this.getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			editor.putString("jwsdwdm", strDwdm);
			editor.putString("jwsdwmc", strDwmc);
			editor.putString("zw", zw);
			editor.commit();
			Intent intent = new Intent();
			intent.setClass(LoadingZcActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Closes the helper before the superclass teardown. Once this has run, isDestroyed() is
		// true and the multi-unit branch skips the database.
		db.sqlClose();
		super.onDestroy();
	}

}
