/*
 * Login screen that prefills the saved account, checks that the typed name and password are
 * non-empty and hands them to LoadingZcActivity. In parallel, a worker thread checks for a newer
 * app version. onCreate binds the views, restores the saved name and wires the button, in that
 * order, then starts the thread. After a two-second wait, the thread posts GetEdition's result to
 * updateHandler on the main thread. That handler either opens FindNew with the version number or,
 * when no update is reported, makes sure data.db exists in the files directory.
 */
package com.lk.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.ClearEditText;
import com.lk.util.CopyDataBase;
import com.lk.util.FindNew;
import com.lk.util.GetEdition;
import com.lk.util.Validate;

import java.io.File;

public class LoginZcActivity extends Activity {
	private ClearEditText etUserName = null;
	private ClearEditText etPassword = null;
	private ImageButton btnLogin = null;
	private TextView wjmmView;
	/**
	 * Reused by both the login button and the update handler to start the next screen.
	 */
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_login);
		// The order matters: findViews fills the edit fields that findView binds, and Landing
		// needs the btnLogin that findViews looks up.
		findView();
		findViews();
		Landing();
		Thread getVersionThread = new Thread(new GetVersionHandler());
		getVersionThread.start();
	}

	private void findView() {
		this.etUserName = ((ClearEditText) findViewById(R.id.zhText));
		this.etPassword = ((ClearEditText) findViewById(R.id.pwdText));
		this.wjmmView = ((TextView) findViewById(R.id.wjmmView));
		this.wjmmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(LoginZcActivity.this, "忘记密码请联系警综管理员！", Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	public void findViews() {
		btnLogin = (ImageButton) findViewById(R.id.loginBut);
		SharedPreferences spf = getSharedPreferences("policeInfo",
				Context.MODE_APPEND);
		String userName = spf.getString("jyjh", "");
		// A saved jyjh name is restored and focus jumps to the password; with nothing saved, both
		// fields start empty.
		if (!"".equals(userName)) {
			this.etUserName.setText(userName);
			this.etPassword.requestFocus();
		} else {
			this.etUserName.setText("");
			this.etPassword.setText("");
		}
	}

	/**
	 * Built as a field on the main thread, so its messages are handled on the main looper where UI
	 * work is allowed.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// An absent result key reads as false and leads to the database check.
			Boolean result = msg.getData().getBoolean("result");
			if (result) {
				if (hasSDCard()) {
					// The int version is turned into a String extra, e.g. 7 becomes "7".
					String versionnum = Integer.toString(msg.getData().getInt(
							"versionnum"));
					intent = new Intent();
					intent.putExtra("versionnum", versionnum);
					intent.setClass(LoginZcActivity.this, FindNew.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(LoginZcActivity.this, "请插入SDCard！", Toast.LENGTH_LONG).show();
				}
			} else {
				// data.db is copied in only when missing; an existing file is left untouched.
				String dictFile = getFilesDir() + "/data.db";
				if (!isexist(dictFile)) {
					CopyDataBase cdb = new CopyDataBase(LoginZcActivity.this);
					cdb.copyData();
				}
			}
		}
	};

	private boolean isexist(String path) {
		File file = new File(path);
		return file.exists();
	}

	private boolean hasSDCard() {
		// Only MEDIA_MOUNTED passes; a card mounted read-only does not.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private void Landing() {
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks that Validate flags as too quick after the last one are ignored silently.
				if (Validate.isFastClick()) {
				} else {
					String yhzh = etUserName.getText().toString();
					String yhmm = etPassword.getText().toString();
					if (yhzh.length() == 0) {
						Toast.makeText(LoginZcActivity.this, "用户名不能为空", Toast.LENGTH_LONG).show();
					} else if (yhmm.length() == 0) {
						Toast.makeText(LoginZcActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
					} else {
						// There is no location check here: any non-empty name and password go
						// straight to LoadingZcActivity.
						intent = new Intent();
						intent.setClass(LoginZcActivity.this,
								LoadingZcActivity.class);
						Bundle bundle = new Bundle();
						// The account is upper-cased, e.g. "ab12" becomes "AB12"; the password is
						// sent unchanged.
						bundle.putString("yhzh", yhzh.toUpperCase());
						bundle.putString("yhmm", yhmm);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				}
			}
		});
	}

	class GetVersionHandler implements Runnable {
		public void run() {
			try {
				// Waits two seconds before checking; an interrupt ends the wait early but the
				// check still happens.
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message message = new Message();
			Bundle bundle = new Bundle();
			boolean update = GetEdition.checkVersion(LoginZcActivity.this);
			// This static field is read just after checkVersion, so it holds whatever that call
			// set.
			int versionnum = GetEdition.nowEdition;
			System.out.println("服务器版本号是：" + versionnum);
			bundle.putBoolean("result", update);
			bundle.putInt("versionnum", versionnum);
			message.setData(bundle);
			updateHandler.sendMessage(message);
		}
	}
}
