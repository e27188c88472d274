/*
 * Unlocks the app with a stored gesture pattern and then logs in again in the background. On start
 * it loads the saved pattern, exiting if none is stored, and starts a thread that checks for a
 * newer app version after a pause. updateHandler then either opens the update screen or copies the
 * bundled database if it is missing. A correct gesture shows a progress dialog and runs
 * LoginFailureHandler on a worker thread, which posts the server's answer to loginHandler on the
 * main thread. Too many wrong gestures, or switching account, clears the login flag and the stored
 * pattern before leaving.
 */
package com.telrelio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.MainActivity;
import com.lk.R;
import com.lk.index.LoginZcActivity;
import com.lk.util.CopyDataBase;
import com.lk.util.DataCleanManager;
import com.lk.util.ExitAPPUtils;
import com.lk.util.FindNew;
import com.lk.util.GetEdition;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.view.GestureLockView;

import info.Info;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CheckoutGestureLockActivity extends BaseActivity implements View.OnClickListener
{
	private TextView qtdlText, wjmmText;
	private GestureLockView gestureLockView;
	private TextView textview;
	private Animation animation;

	/**
	 * Wrong gestures counted over this screen's lifetime and compared with limitErrorNum, so with
	 * 5 the fifth miss triggers the logout.
	 */
	private int errorNum;
	private int limitErrorNum = 5;//错误5次以上退出登录

	/**
	 * Created anew by each ShowLoading call; CloseLoading dismisses whichever dialog was created
	 * last.
	 */
	private ProgressDialog m_progressDlg;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//android去掉标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏android的通知栏和标题栏等
		setContentView(R.layout.activity_checkout_gesturelock);
		init();
		setUpListeners();
		//判断软件版本	更新软件，无更新时检查数据库是否存在
        Thread getVersionThread = new Thread(new GetVersionHandler());
        getVersionThread.start();
	}

	public void init(){
		qtdlText = (TextView) findViewById(R.id.qtdlText);
		wjmmText = (TextView) findViewById(R.id.wjmmText);
		gestureLockView = (GestureLockView) findViewById(R.id.gestureLockView);
		textview = (TextView) findViewById(R.id.textview);
		// Shakes the message sideways by pixel offsets from -20 to 20 over 50 ms. A repeat count
		// of 2 with REVERSE mode plays three 50 ms legs in all: right, back, right.
		animation = new TranslateAnimation(-20, 20, 0, 0);
		animation.setDuration(50);
		animation.setRepeatCount(2);
		animation.setRepeatMode(Animation.REVERSE);

		String key = LockPatternUtils.getLockPattern(this, MyApplication.GESTURE_KEY);

		// TextUtils.isEmpty covers both null and the empty string that logouts store, so a cleared
		// pattern also leaves the app here instead of showing a lock that has nothing to match.
		if(TextUtils.isEmpty(key)){
			ExitAPPUtils.getInstance().exit();
			finish();
		}else{
			// The view gets the expected key and decides success itself; the callback only
			// receives the outcome.
			gestureLockView.setKey(key);
		}

		//手势完成的回调接口
		gestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener(){
			@Override
			public void OnGestureFinish(boolean success, String key)
			{
				// Success starts the network login off the main thread; the dialog stays up until
				// loginHandler receives the result.
				if(success){
					textview.setTextColor(Color.WHITE);
					textview.setVisibility(View.VISIBLE);
					textview.setText("手势密码正确");
					//登录操作
					ShowLoading(CheckoutGestureLockActivity.this, "正在登录中...");
					LoginFailureHandler handler = new LoginFailureHandler();
					Thread thread = new Thread(handler);
					thread.start();

				}else{
					errorNum ++;

					// With limitErrorNum at 5, misses one to four only show a counter. The fifth
					// clears the login flag and the stored pattern, opens MainActivity and exits
					// the app.
					if(errorNum >= limitErrorNum){
						Toast.makeText(getApplicationContext(),
								"错误次数超过"+limitErrorNum+"次，请重新登录",Toast.LENGTH_SHORT).show();

						LockPatternUtils.setLogin(getApplicationContext(), false);

						LockPatternUtils.saveLockPattern(getApplicationContext(), MyApplication.GESTURE_KEY, "");
						startActivity(new Intent(CheckoutGestureLockActivity.this, MainActivity.class));
						ExitAPPUtils.getInstance().exit();
						finish();
					}

					textview.setTextColor(Color.parseColor("#FF2525"));
					textview.setVisibility(View.VISIBLE);
					textview.setText("密码错误" + errorNum +"次");

					textview.startAnimation(animation);
				}

			}

		});

	}

	private void setUpListeners() {

		wjmmText.setOnClickListener(this);

		qtdlText.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.wjmmText://忘记密码
				Toast.makeText(this, "请到手机设置-应用程序-移动警务社区管理-清除数据后从新登录使用！！！", Toast.LENGTH_LONG).show();
				break;

			case R.id.qtdlText://切换登录
				// Switching account wipes the stored preferences, the login flag and the gesture
				// pattern, then opens the full login screen.
				DataCleanManager.cleanSharedPreference(this);
				LockPatternUtils.setLogin(getApplicationContext(), false);

				LockPatternUtils.saveLockPattern(getApplicationContext(), MyApplication.GESTURE_KEY, "");
				startActivity(new Intent(this, LoginZcActivity.class));

				finish();
				break;
		}
	}

	/**
	 * Builds the JSON log record sent with the login request from the officer details in
	 * policeInfo. Missing keys are left out because org.json drops null values, and on a
	 * JSONException an empty string is returned.
	 */
	private String getLoginMsg(){
		SharedPreferences spf = this.getSharedPreferences("policeInfo", MODE_APPEND);
		JSONObject jsonObject = new JSONObject();
		String json = "";
		try {
			jsonObject.put("userId", spf.getString("jyjh", null));
			jsonObject.put("userName", spf.getString("jyxm", null));
			jsonObject.put("unitId", spf.getString("dwdm", null));
			jsonObject.put("unitName", spf.getString("dwmc", null));
			jsonObject.put("moduleCode", "yhdl");
			jsonObject.put("moduleName", "用户登录");
			jsonObject.put("detail", "登录警员姓名：" + spf.getString("jyxm", null));
			// A 14-digit local timestamp, from year through seconds.
			jsonObject.put("time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			json = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public void ShowLoading(Context context, String status) {
		m_progressDlg = new ProgressDialog(context);
		// The status is parsed as HTML, so any markup in it is rendered rather than shown
		// literally.
		m_progressDlg.setMessage(Html.fromHtml(status));
		m_progressDlg.show();
	}

	public void CloseLoading() {
		// Requires an earlier ShowLoading call, since m_progressDlg is null until one runs.
		m_progressDlg.dismiss();
	}


	/**
	 * 登录结果处理
	 */
	Handler loginHandler = new Handler() {
		// Runs on the main thread and always closes the dialog first. It then opens MainActivity,
		// or shows the error dialog with a default network message when no text came back.
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				try {
					startActivity(new Intent(CheckoutGestureLockActivity.this, MainActivity.class));
					finish();
				} catch (Exception b) {
					Toast.makeText(CheckoutGestureLockActivity.this, "登陆失败，请重试！", Toast.LENGTH_LONG).show();
				}
			} else {
				String error = msg.getData().getString("msg");
				alertAbout(TextUtils.isEmpty(error) ? "网络异常请稍后再试！" : error);
			}
		}
	};

	/**
	 * 手势验证通过后的登录线程
	 */
	class LoginFailureHandler implements Runnable {

		/**
		 * Posts the saved account name and password, plus the log JSON, to the login action. Every
		 * branch sends exactly one message: the server's flag and text on a parsed reply, a
		 * wrong-password text when parsing fails, or a timeout text when no bytes come back.
		 */
		public void run() {
			// 调用登录接口
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("zhxxInfo", MODE_PRIVATE);
			params.add(new BasicNameValuePair("USER_NAME", spf.getString("dlzh", null)));
			params.add(new BasicNameValuePair("PASSWORD", spf.getString("dlmm", null)));
			params.add(new BasicNameValuePair("logInfo", getLoginMsg()));
			// timeout is a static field, so the 30000 ms value stays set after this request.
			OptRequest.timeout = 30*1000;
			byte[] resultMsg = OptRequest.doPost(GetResource.getResource("servicesURL") + "/login/login.action", params, CheckoutGestureLockActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (resultMsg != null) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(resultMsg);
					boolean result = msg.getMessage();
					bundle.putBoolean("result", result);
					bundle.putString("msg", msg.getJsons());
					message.setData(bundle);
					loginHandler.sendMessage(message);
				} catch (Exception ex) {
					// 出错进行提示
					bundle.putBoolean("result", false);
					bundle.putString("msg", "用户密码错误，请检查后重新输入");
					message.setData(bundle);
					loginHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接超时，请检查网络设置");
				message.setData(bundle);
				loginHandler.sendMessage(message);
			}
		}
	}

	/**
	 * 更新版本处理类
	 */
	Handler updateHandler = new Handler(){
		// A true result means a newer version exists; with external storage mounted it passes the
		// version number as a string to FindNew and closes, otherwise it only asks for a card.
		// With no update, it copies the bundled database when data.db is absent from the files
		// directory.
		public void handleMessage(Message msg) {
			Boolean result = msg.getData().getBoolean("result");
			if(result){

				if(hasSDCard()){
					String versionnum = Integer.toString(msg.getData().getInt("versionnum"));
					intent = new Intent();
					intent.putExtra("versionnum", versionnum);
					intent.setClass(CheckoutGestureLockActivity.this, FindNew.class);
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(CheckoutGestureLockActivity.this, "请插入SDCard！", Toast.LENGTH_LONG).show();
				}
			}else{
				String path = getFilesDir()+"/data.db";
				if(!isexist(path)){//判断数据库是否存在

					CopyDataBase cdb = new CopyDataBase(CheckoutGestureLockActivity.this);
					cdb.copyData();
				}
			}
		}
	};

	/**
	 * 获取版本号，判断是否存在更新
	 */
	class GetVersionHandler implements Runnable{
		@Override
		public void run() {
			try {
				// Delays the version check by two seconds after the lock screen appears; an
				// interrupt only cuts the wait short.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message message = new Message();
			Bundle bundle = new Bundle();
			boolean result = GetEdition.checkVersion(CheckoutGestureLockActivity.this);
			int versionnum = GetEdition.nowEdition;
			System.out.println("服务器版本号是："+versionnum);
			bundle.putBoolean("result", result);
			bundle.putInt("versionnum", versionnum);
			message.setData(bundle);
			updateHandler.sendMessage(message);
		}
	}

	/**
	 * 错误诊断
	 * @param error
	 */
	private void alertAbout(String error) {
		// 对话框
		new AlertDialog.Builder(this)
				.setTitle("错误")
				.setMessage(error)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							// Confirming closes this screen and falls back to the full login
							// screen, so a failed login always leaves the gesture lock.
							public void onClick(DialogInterface dialoginterface,
												int i) {
								finish();

								Intent back = new Intent();
								back.setClass(CheckoutGestureLockActivity.this, LoginZcActivity.class);
								startActivity(back);
							}
						}).show();
	}

	private boolean isexist(String path){
		File file = new File(path);
		return file.exists();

	}

	private boolean hasSDCard(){
		// Only MEDIA_MOUNTED counts, so a read-only mount is treated as having no card.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

}
