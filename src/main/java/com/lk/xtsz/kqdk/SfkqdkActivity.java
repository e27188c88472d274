/*
 * Lets the user switch ID-card reading through a card-reader back clip on or off, and keeps that
 * choice as a row in the local SFDK table. onCreate shows a loading dialog and reads the saved
 * DKBS value on a worker thread. The handler then checks the matching radio button and only
 * afterwards attaches the change listener through into(). Each later change clears SFDK and, when
 * enabling on a supported model, inserts a fresh row.
 */
package com.lk.xtsz.kqdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lk.R;
import com.lk.util.DBHelper;
import com.lk.util.Validate;

/**
 * 刷卡打卡
 * 
 */
public class SfkqdkActivity extends Activity {
	private RadioGroup genderGroup = null;
	private RadioButton kqBtn;
	private RadioButton gbBtn;
	private ProgressDialog m_progressDlg;
	private ImageButton ImageBtn;
	private DBHelper db;
	/**
	 * Device model read from the policeInfo preferences under key sbxh; the enable branch looks
	 * for HD508 in it.
	 */
	private String sbxx;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.sfzdka);
		super.setTitle("开启关闭背夹读卡");
		db = new DBHelper(this);
		fview();
		setupBackButton();
		// The dialog stays up until getJrrwListHandler calls CloseLoading after the worker thread
		// reports back.
		ShowLoading(this, "正在加载背夹状态...");
		Thread getList = new Thread(new getJrrwList());
		getList.start();
	}

	/**
	 * 加载页面控件
	 */
	private void fview() {
		genderGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		kqBtn = (RadioButton) findViewById(R.id.radio1);
		gbBtn = (RadioButton) findViewById(R.id.radio2);
		ImageBtn = (ImageButton) findViewById(R.id.ImageBtn);
		SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);
		sbxx = spf.getString("sbxh", null);
	}

	/**
	 * 设置返回按钮
	 */
	private void setupBackButton() {
		ImageBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SfkqdkActivity.this.finish();
			}
		});
	}

	/**
	 * Must run only after the initial radio state is set; attached earlier, the handler's
	 * setChecked would fire this listener and rewrite the table at startup.
	 */
	private void into() {
		genderGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == kqBtn.getId()) {
							// With NFC on, enabling is refused: both dialog buttons check gbBtn,
							// which fires this listener's close branch and clears the stored state
							// again.
							boolean hasNfc = Validate.hasNfc(SfkqdkActivity.this);
							if (hasNfc) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										SfkqdkActivity.this)
										.setMessage("该设备已经开启NFC,开启背夹读卡请先到手机设置-更多关闭nfc")
										.setTitle("提示")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														gbBtn.setChecked(true);
														Intent intent = new Intent();
														intent = new Intent(
																android.provider.Settings.ACTION_WIRELESS_SETTINGS);
														startActivity(intent);
													}
												})

										.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														gbBtn.setChecked(true);
														deleteDate();
														Toast.makeText(
																SfkqdkActivity.this,
																"该设备已经开启NFC,开启背夹读卡请先到手机设置-更多关闭nfc，否则影响读取身份证",
																Toast.LENGTH_SHORT)
																.show();
													}
												});
								builder.create().show();
							} else {

								// Old state is removed first, so enabling on a phone whose model
								// lacks HD508 leaves the table empty and the next load shows the
								// off button.
								deleteDate();
								if (sbxx.indexOf("HD508") != -1) {
									ContentValues cvs = new ContentValues();
									cvs.put("DKBS", "true");
									cvs.put("SBXX", sbxx);
									db.insertData("SFDK", cvs);
									Toast.makeText(SfkqdkActivity.this,
											"背夹读取身份证开启状态！",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(SfkqdkActivity.this,
											"普通手机暂不支持背夹读身份证！",
											Toast.LENGTH_SHORT).show();
								}

							}
						}
						if (checkedId == gbBtn.getId()) {
							deleteDate();
							Toast.makeText(SfkqdkActivity.this, "背夹读取身份证关闭状态！",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 页面销毁
	 */
	@Override
	protected void onDestroy() {
		// Closes the helper's database when the page goes away; the worker thread and the listener
		// both go through this same db.
		if (db != null) {
			db.sqlClose();
		}
		super.onDestroy();
	}

	/**
	 * Keeps the dialog in m_progressDlg so CloseLoading can dismiss it, which means ShowLoading
	 * has to be called first; the text goes through Html.fromHtml, so markup in it is rendered.
	 */
	public void ShowLoading(Context context, String str) {
		m_progressDlg = new ProgressDialog(context);
		String text = str;
		m_progressDlg.setMessage(Html.fromHtml(text));
		m_progressDlg.show();
	}

	public void CloseLoading() {
		m_progressDlg.dismiss();
	}

	public void DialogBox(Context context, String str) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(str)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {
							}
						}).show();
	}

	/**
	 * 读取本地保存的背夹读卡状态
	 * 
	 */
	class getJrrwList implements Runnable {
		public void run() {
			String kqbs = "";
			Cursor cs = null;
			try {
				String sql = "select DKBS from SFDK";
				cs = db.selectData(sql, null);
				// Walks every row and keeps the last DKBS read; with no rows kqbs stays empty,
				// which the handler treats as off.
				while (cs.moveToNext()) {
					kqbs = cs.getString(cs.getColumnIndex("DKBS"));
				}
				if (kqbs == null || kqbs.equals("")) {
					cs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cs != null) {
					cs.close();
				}
			}

			// result is false only if building or sending the message throws; a failed query still
			// reports true with whatever kqbs holds.
			Bundle bundle = new Bundle();
			Message message = new Message();
			try {
				bundle.putString("kqbs", kqbs);
				bundle.putBoolean("result", true);
				message.setData(bundle);
				getJrrwListHandler.sendMessage(message);
			} catch (Exception e) {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				getJrrwListHandler.sendMessage(message);
			}
		}
	};

	/**
	 * Created with the activity on the UI thread, so handleMessage runs there and may touch the
	 * radio buttons and the dialog.
	 */
	Handler getJrrwListHandler = new Handler() {
		public void handleMessage(Message msg) {
			CloseLoading();
			if (msg.getData().getBoolean("result")) {
				// Only the exact string true selects kqBtn; an empty value from an empty table
				// selects gbBtn.
				if (msg.getData().getString("kqbs").equals("true")) {
					kqBtn.setChecked(true);
				} else {
					gbBtn.setChecked(true);
				}
			} else {
				Toast.makeText(SfkqdkActivity.this, "今日工作信息加载失败！",
						Toast.LENGTH_SHORT).show();
			}
			into();
		}
	};

	/**
	 * 删除刷卡打卡信息
	 */
	private void deleteDate() {
		db.deleteData("SFDK", null, null);
	}
}
