/*
 * Login screen that prefills the saved account, checks the typed name and password, and refuses to
 * continue until GPS is on before handing off to LoadingActivity. In parallel, a worker thread
 * checks for a newer app version. onCreate binds the views, restores the saved name and wires the
 * login button, in that order, then starts the version-check thread. That thread waits two
 * seconds, calls GetEdition.checkVersion and posts the outcome to updateHandler on the main
 * thread. The handler either opens FindNew with the version number or, when no update is reported,
 * makes sure xzs.db exists in the app's files directory.
 */
package com.lk.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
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

public class LoginActivity extends Activity {
	private ClearEditText etUserName = null;
	private ClearEditText etPassword = null;
	private ImageButton btnLogin = null;
	private TextView wjmmView;
	/**
	 * Shared by the login button and the update handler for whichever screen is started next.
	 */
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_login);
		// findView must run before findViews, which writes into the two edit fields, and findViews
		// must run before Landing, which needs btnLogin to be set.
		findView();
		findViews();
		Landing();
		// The version check runs off the main thread, and its answer comes back only through
		// updateHandler.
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
				Toast.makeText(LoginActivity.this, "忘记密码请联系警综管理员！", Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	public void findViews() {
		btnLogin = (ImageButton) findViewById(R.id.loginBut);
		SharedPreferences spf = getSharedPreferences("policeInfo",
				Context.MODE_APPEND);
		String userName = spf.getString("jyjh", "");
		// If a name is stored under jyjh, it is shown and focus moves to the password field;
		// otherwise both fields are cleared.
		if (!"".equals(userName)) {
			this.etUserName.setText(userName);
			this.etPassword.requestFocus();
		} else {
			this.etUserName.setText("");
			this.etPassword.setText("");
		}
	}

	/**
	 * Created as a field on the main thread, so the no-argument constructor binds it to the main
	 * looper and handleMessage can touch the UI and start activities.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A missing result key reads as false, which sends control to the database branch.
			Boolean result = msg.getData().getBoolean("result");
			if (result) {
				if (hasSDCard()) {
					// The version arrives as an int and is passed on as a String extra, e.g. 12
					// becomes "12".
					String versionnum = Integer.toString(msg.getData().getInt(
							"versionnum"));
					intent = new Intent();
					intent.putExtra("versionnum", versionnum);
					intent.setClass(LoginActivity.this, FindNew.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(LoginActivity.this, "请插入SDCard！", Toast.LENGTH_LONG).show();
				}
			} else {
				// The copy happens only when the file is absent, so an existing xzs.db is not
				// replaced by this path.
				String dictFile = getFilesDir() + "/xzs.db";
				if (!isexist(dictFile)) {
					CopyDataBase cdb = new CopyDataBase(LoginActivity.this);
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
		// Only the plain mounted state counts; a read-only card fails this check.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private void Landing() {
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click that Validate reports as too soon after the previous one is dropped
				// without any feedback.
				if (Validate.isFastClick()) {
				} else {
					String yhzh = etUserName.getText().toString();
					String yhmm = etPassword.getText().toString();
					if (yhzh.length() == 0) {
						Toast.makeText(LoginActivity.this, "用户名不能为空", Toast.LENGTH_LONG).show();
					} else if (yhmm.length() == 0) {
						Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
					} else {
						// Login is blocked while the GPS provider is disabled, even when both
						// fields are filled.
						boolean b = isOpen();
						if (b) {
							intent = new Intent();
							intent.setClass(LoginActivity.this,
									LoadingActivity.class);
							Bundle bundle = new Bundle();
							// The account is upper-cased before handoff, e.g. "ab12" is sent as
							// "AB12", while the password is passed exactly as typed.
							bundle.putString("yhzh", yhzh.toUpperCase());
							bundle.putString("yhmm", yhmm);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(LoginActivity.this, "请先开启设备GPS", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});
	}

	private boolean isOpen() {
		LocationManager locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return gps;
	}

	class GetVersionHandler implements Runnable {
		public void run() {
			try {
				// The pause delays the check by two seconds; an interrupt only cuts the wait short
				// and the check still runs.
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message message = new Message();
			Bundle bundle = new Bundle();
			boolean update = GetEdition.checkVersion(LoginActivity.this);
			// nowEdition is a static field read right after checkVersion returns, so it carries
			// whatever value that call left there.
			int versionnum = GetEdition.nowEdition;
			System.out.println("服务器版本号是：" + versionnum);
			bundle.putBoolean("result", update);
			bundle.putInt("versionnum", versionnum);
			message.setData(bundle);
			updateHandler.sendMessage(message);
		}
	}
}
