/*
 * Builds the app's home screen: it shows the time, the date with a week value, a greeting chosen
 * by hour and the unit name read from the "policeInfo" preferences, plus a four-item grid and
 * three buttons that start other activities. Today's counts of visited households, collected
 * records and cancellations are read from the local database on a worker thread, both in onCreate
 * and in onRestart. The results reach the UI thread as a Message to getJrrwListHandler, which
 * fills three views and closes the progress dialog. The counts stay in fields and decide whether
 * tapping a count view opens its list or shows a toast.
 */
package com.lk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.jrgz.jrsq.JrSqListActivity;
import com.lk.jrgz.jrzx.JrZxListActivity;
import com.lk.jrgz.rhzf.RhjlListActivity;
import com.lk.jrgz.rhzf.RhzfMacageActivity;
import com.lk.sq.XxcjMacageActivity;
import com.lk.sq.XxglMacageActivity;
import com.lk.sq.lk.LkSearchActivity;
import com.lk.sq.search.SearchMacageActivity;
import com.lk.sq.sqcj.SqCjAddActivity;
import com.lk.ui.MyGridView;
import com.lk.util.DBHelper;
import com.lk.util.ExitAPPUtils;
import com.lk.util.ImageAdapter;
import com.lk.util.Validate;
import com.lk.xtsz.XtszMacageActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能：应用主界面类
 */
public class MainActivity extends Activity {

	/**
	 * Time in milliseconds of the last back press that showed the exit prompt. Starting at 0 makes
	 * the first press always prompt.
	 */
	private long firstTime = 0;
	private MyGridView gridview;
	private Intent intent;
	private Button rhzfBtn;
	private Button jrzxBtn;
	private Button jrsqBtn;
	private TextView rhzfView;
	private TextView jrsqView;
	private TextView jrzxView;
	private TextView sj;
	private TextView xq;
	private TextView jyxm;
	private TextView jydw;
	private ProgressDialog m_progressDlg;
	private DBHelper db;
	/**
	 * The three counts stay 0 until the handler parses a successful result, so a tap before
	 * loading finishes shows the "no records" toast.
	 */
	private int jrrhsl;
	private int jrlkzx;
	private int jrsqsl;
	/**
	 * Set in onDestroy and checked first in handleMessage, so a result that arrives after
	 * destruction touches no views.
	 */
	private boolean destroyed;
	
	//Handler消息
	Handler getJrrwListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created while the activity is built on the main thread, so this
			// method runs there and may update views directly.
			if(destroyed){
				return;
			};
			CloseLoading();  //加载完毕关闭进度条
			// The counts are parsed only when the worker reported success, which requires all
			// three strings to be non-empty. An empty string would make parseInt throw.
			if(msg.getData().getBoolean("result")){
				jrrhsl = Integer.parseInt(msg.getData().getString("jrrhzs"));
				jrlkzx = Integer.parseInt(msg.getData().getString("jrlkzx"));
				jrsqsl = Integer.parseInt(msg.getData().getString("jrsqcj"));
				rhzfView.setText("已入户"+jrrhsl);
				jrsqView.setText("采集"+jrsqsl+"条");
				jrzxView.setText("注销"+jrlkzx+"人");
			}else{
				Toast.makeText(MainActivity.this, "今日工作信息加载失败！", Toast.LENGTH_SHORT).show();
			};
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);		
		// initDate must run first: it looks up the buttons that rhzf, jtzx and jtsq attach
		// listeners to, and it creates db, which the worker thread queries.
		initDate();
		initView();
		rhzf();
		jtzx();
		jtsq();
		//加载今日入户及轨迹信息
		ShowLoading(this, "正在加载今天工作情况...");
		//获取今日工作信息
		Thread getList = new Thread(new getJrrwList());
		// The dialog is shown before the thread starts, so m_progressDlg exists when the handler
		// calls CloseLoading.
		getList.start();		
	}
	
	/**
	 * 初始化数据
	 */
	private void initDate(){
		rhzfView = (TextView) findViewById(R.id.rhzfView);
		jrzxView = (TextView) findViewById(R.id.jrzxView);
		jrsqView = (TextView) findViewById(R.id.jrsqView);
		sj = (TextView) findViewById(R.id.shijianView);
		xq = (TextView) findViewById(R.id.zhoumoView);
		jyxm = (TextView) findViewById(R.id.jyxmView);
		jydw = (TextView) findViewById(R.id.jydwView);
		rhzfBtn = (Button) findViewById(R.id.rhzfBtn);
		jrzxBtn = (Button) findViewById(R.id.jrzxBtn);
		jrsqBtn = (Button) findViewById(R.id.jrsqBtn);
		db = new DBHelper(this);
		//加载日期信息
		jzrqxx();
		//加载今日入户信息
		jzrhxx();
		//加载采集信息
		jzsqxx();
		//加载今日注销信息
		jzlkxx();
	}
	
	/**
	 * 加载日期信息
	 */
	private void jzrqxx(){		
		// The timestamp is formatted and then parsed back only to get a Date for
		// getCurrentWeekOfMonth. If parsing fails, date stays null and is passed on as null.
		String strSj = Validate.getCurrentDateFormat("yyyyMMddHHmm");
		String strSj24 = Validate.getCurrentDateFormat("HH:mm");
		String strYr = Validate.getCurrentDateFormat("MM月dd日");
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		Date date = null;
		try {
			date = sdf.parse(strSj);
		} catch (Exception e) {
			e.printStackTrace();			
		}		
		sj.setText(strSj24);		
		//日期
		xq.setText(strYr+"/"+Validate.getCurrentWeekOfMonth(date));
		//获取存储的民警信息
		SharedPreferences spf = this.getSharedPreferences("policeInfo", MODE_PRIVATE);
		//根据时间问候警员姓名
		int strSj12 = Integer.parseInt(Validate.getCurrentDateFormat("HH"));
		// The hour thresholds split the day as 0–10 morning, 11–12 noon, 13–17 afternoon and 18–23
		// evening. For example, "12" parses to 12, which fails <11 but passes <13, so the noon
		// greeting is used.
		if(strSj12<11){
			jyxm.setText("早上好！"+spf.getString("jyxm", null));
		}else if(strSj12<13){
			jyxm.setText("中午好！"+spf.getString("jyxm", null));
		}else if(strSj12<18){
			jyxm.setText("下午好！"+spf.getString("jyxm", null));
		}else if(strSj12<24){				
			jyxm.setText("晚上好！"+spf.getString("jyxm", null));
		};		
		jydw.setText(spf.getString("dwmc", null));
	}

	/**
	 * 加载主界面今日入户信息显示
	 */
	private void jzrhxx(){
		rhzfView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// jrrhsl holds the last loaded count, so this branch depends on when the worker
				// last finished.
				if(jrrhsl>0){
					Intent i = new Intent();
					i.setClass(MainActivity.this, RhjlListActivity.class);
					startActivity(i);
				}else{
					Toast.makeText(MainActivity.this, "无走访信息！", Toast.LENGTH_SHORT).show();
				};								
			}
		});
	}
	
	/**
	 * 加载主界面今日采集信息显示
	 */
	private void jzsqxx(){
		jrsqView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(jrsqsl>0){
					Intent i = new Intent();
					i.setClass(MainActivity.this, JrSqListActivity.class);
					startActivity(i);
				}else{
					Toast.makeText(MainActivity.this, "暂无采集信息！", Toast.LENGTH_SHORT).show();
				};
			}
		});
	}
	
	/**
	 * 加载主界面今日注销信息显示
	 */
	private void jzlkxx(){
		jrzxView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(jrlkzx>0){
					Intent i = new Intent();
					i.setClass(MainActivity.this, JrZxListActivity.class);
					startActivity(i);
				}else{
					Toast.makeText(MainActivity.this, "暂无注销信息！", Toast.LENGTH_SHORT).show();
				};				
			}
		});
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		gridview = (MyGridView) findViewById(R.id.gridview);
		gridview.setAdapter(new ImageAdapter(this));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// Positions 0–3 map to the grid's first four items. Each case starts its activity
				// only when Validate.isFastClick returns false, and any other position does
				// nothing.
				switch (position) {
				case 0:
					if (!Validate.isFastClick()) {
						intent = new Intent();
						intent.setClass(MainActivity.this, XxcjMacageActivity.class);
						startActivity(intent);
					};
					break;
				case 1:
					if (!Validate.isFastClick()) {
						intent = new Intent();	
						intent.setClass(MainActivity.this, XxglMacageActivity.class);
						startActivity(intent);
					};
					break;
				case 2:
					if (!Validate.isFastClick()) {
						intent = new Intent();			
						intent.setClass(MainActivity.this, SearchMacageActivity.class);
						startActivity(intent);
					};
				    break;
				case 3:
					if (!Validate.isFastClick()) {
						intent = new Intent();
						intent.setClass(MainActivity.this, XtszMacageActivity.class);
						startActivity(intent);
					};
					break;				
				default:
					break;
				}
			}
		});
	}

	/**
	 * 人户走访
	 */
	private void rhzf() {
		rhzfBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the other two buttons, this one starts its activity without the
				// isFastClick check.
				Intent in = new Intent();
				in.setClass(MainActivity.this, RhzfMacageActivity.class);
				startActivity(in);
			}

		});

	}

	/**
	 * 积分注销
	 */
	private void jtzx() {
		jrzxBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				if (!Validate.isFastClick()) {
					Intent i = new Intent();
					i.setClass(MainActivity.this, LkSearchActivity.class);
					startActivity(i);
				};
			}
		});
	}

	/**
	 * 积分申请
	 */
	private void jtsq() {
		jrsqBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				if (!Validate.isFastClick()) {
					Intent i = new Intent();
					i.setClass(MainActivity.this, SqCjAddActivity.class);
					startActivity(i);
				};
			}

		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two back presses within 2000 ms exit through ExitAPPUtils. For example, a press at
			// t=10000 with firstTime 0 shows the toast and stores 10000. A second press at t=11500
			// gives a difference of 1500, which is not over 2000, so the app exits.
			if ((System.currentTimeMillis() - firstTime) > 2000) {
				Toast.makeText(MainActivity.this, "再按一次退出程序...",
						Toast.LENGTH_SHORT).show();
				firstTime = System.currentTimeMillis();
			} else {
				ExitAPPUtils.getInstance().exit();
			}
			// Returning true consumes the back key, so the default handling does not finish the
			// activity on the first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//显示对话框
	public void ShowLoading(Context context, String Msg) {

		// Each call creates a new dialog and overwrites the field, so CloseLoading and onDestroy
		// act only on the most recent one.
		m_progressDlg = new ProgressDialog(context);
		m_progressDlg.setMessage(Html.fromHtml(Msg));
		m_progressDlg.show();
	}
	
	//退出销毁之前
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag and the cleared message queue together drop any result the worker posts after
		// this point.
		destroyed = true;
		getJrrwListHandler.removeCallbacksAndMessages(null);
		if(m_progressDlg!=null && m_progressDlg.isShowing()){
			m_progressDlg.dismiss();
		};
		if(db!=null){
		    // The database helper is closed here, after the pending handler messages have been
		    // removed.
		    db.sqlClose();
		};        
	}

	//关闭对话框
	public void CloseLoading() {
		// This is called from handleMessage on every result, whether it succeeded or failed.
		m_progressDlg.dismiss();
	}
	
	//onRestart状态下
	@Override
	public void onRestart() {
		//加载今日入户及轨迹信息
		ShowLoading(this, "正在加载今天工作情况...");
		//获取今日工作信息
		Thread getList = new Thread(new getJrrwList());
		// Starting a new worker on restart refreshes the counts after the user returns from
		// another screen.
		getList.start();
		super.onRestart();
	}

	/**
	 * 获取今日入户走访、轨迹信息
	 */
	class getJrrwList implements Runnable {		
		
		@Override
		public void run() {
			// The yyyyMMdd string is used as a LIKE prefix, so each query matches only rows whose
			// time column starts with today's date.
			String strSj_8 = Validate.getCurrentDateFormat("yyyyMMdd");
			String sql_rh="";
			String jrrhzs = "";
			Cursor cs_rh = null;
			//今日入户
			try {		
				// count(distinct nfcdzbh) counts each address number once, however many visit rows
				// it has today. An aggregate query returns one row, so the loop keeps that single
				// value. On an exception the string stays empty, and the result flag becomes
				// false.
				sql_rh = "select count(distinct nfcdzbh) as rhjl from NFCRHJL where RHSJ like '"+strSj_8+"%'";
				cs_rh = db.selectData(sql_rh, null);					
				while (cs_rh.moveToNext()) {
					jrrhzs = cs_rh.getString(cs_rh.getColumnIndex("rhjl"));					
				};				
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cs_rh!=null){
					cs_rh.close();
				};
			};
			
			//今日采集
			String sql_sq="";
			String jrsqcj = "";
			Cursor cs_sq = null;
			try {		
				// Unlike the visit query, this counts every collection row stamped today,
				// including repeats.
				sql_sq = "select count(*) as jrsqcj from SQCJXX where CJSJ like '"+strSj_8+"%'";
				cs_sq = db.selectData(sql_sq, null);					
				while (cs_sq.moveToNext()) {
					jrsqcj = cs_sq.getString(cs_sq.getColumnIndex("jrsqcj"));					
				};				
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cs_sq!=null){
					cs_sq.close();
				};
			};
			if(cs_sq!=null){
				cs_sq.close();
			};
			
			//今日注销
			String sql_lk="";
			String jrlkzx = "";
			Cursor cs_lk = null;
			try {		
				// This cancellation count uses the same pattern, with ZXSJ as the date column.
				sql_lk = "select count(*) as jrlkzx from LKZXXX where ZXSJ like '"+strSj_8+"%'";
				cs_lk = db.selectData(sql_lk, null);					
				while (cs_lk.moveToNext()) {
					jrlkzx = cs_lk.getString(cs_lk.getColumnIndex("jrlkzx"));					
				};				
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cs_lk!=null){
					cs_lk.close();
				};
			};
			if(cs_lk!=null){
				cs_lk.close();
			};
			
    		// The bundle keys must match the ones handleMessage reads: "result", "jrrhzs",
    		// "jrsqcj" and "jrlkzx".
    		Bundle bundle = new Bundle();
    		Message message = new Message();
			try {
				//今日入户走访人户
				bundle.putString("jrrhzs", jrrhzs);
				//采集数量
				bundle.putString("jrsqcj", jrsqcj);
				//注销人
				bundle.putString("jrlkzx", jrlkzx);
				//成功标识
				bundle.putBoolean("result", jrrhzs.length()>0 && jrsqcj.length()>0 && jrlkzx.length()>0);
				// The flag is true only when all three counts were read. The catch branch sends the same
				// keys path with false, and the handler then only shows a toast.
				message.setData(bundle);		 
				getJrrwListHandler.sendMessage(message);					
			}catch (Exception e) {
				//加载失败
				bundle.putBoolean("result", false);
				message.setData(bundle);		 
				getJrrwListHandler.sendMessage(message);		
			};
		}
	};
}
