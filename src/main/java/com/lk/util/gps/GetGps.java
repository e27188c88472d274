/*
 * Shows GPS coordinates that GpsService sends as broadcasts and hands the last pair back to the
 * calling activity when Back is pressed. When GPS is off at creation, only the location settings
 * screen opens, and onResume starts the service once GPS is on. The receiver field also marks that
 * startGps has already run. Because of that, the service start and the registration happen once
 * per activity, and onDestroy undoes them.
 */
package com.lk.util.gps;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.ljq.activity.GpsService;
import com.lk.R;

public class GetGps extends Activity {
	private static final String TAG = GetGps.class.getSimpleName();
	private TextView xyView = null;
	private MyReceiver receiver = null;
	/**
	 * Latest longitude and latitude from the broadcasts. Both stay null until the first broadcast
	 * arrives, so the result extras can be null.
	 */
	String lon;
	String lat;
 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getgps);
		xyView = (TextView) findViewById(R.id.result);
		LocationManager loctionManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Log.i(TAG, UtilTool.isGpsEnabled(loctionManager)+"");
		// When GPS is off, only the settings screen opens. The service starts and the receiver is
		// registered in onResume, once GPS is on.
		if(!UtilTool.isGpsEnabled(loctionManager)){//GPS没有打开，则跳转到定位设置
			Toast.makeText(this, "GSP当前已禁用，请在您的系统设置屏幕启动。", Toast.LENGTH_LONG).show();
			Intent callGPSSettingIntent = new Intent (android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);//定位服务
			startActivity(callGPSSettingIntent);
		}else{
			startGps();
		}
		
		
		
	}

	/** Starts GpsService and registers the receiver for its coordinates. */
	private void startGps() {
		startService(new Intent(this, GpsService.class));
		//注册广播接收器，接收从GpsService中发出的广播信息
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// Only broadcasts carrying exactly this action string reach MyReceiver.
		filter.addAction("com.ljq.activity.GpsService");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If onCreate already called startGps, receiver is non-null and this is skipped. Coming
		// back from the settings screen with GPS now on starts it here instead.
		if (receiver == null && UtilTool.isGpsEnabled((LocationManager) getSystemService(Context.LOCATION_SERVICE))) {
			startGps();
		}
	}

	@Override
	protected void onDestroy() {
		// 接收器只在GPS开启时注册过，且只能注销一次
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		stopService(new Intent(GetGps.this, GpsService.class));
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// onDestroy, after finish, unregisters the receiver and stops the service.
			Intent in = new Intent();
			in.putExtra("zbjd", lon);
			in.putExtra("zbwd", lat);
			// Result code 2 carries the longitude under zbjd and the latitude under zbwd.
			setResult(2,in);
			finish();
			return true;
		} else {
			return false;
		}

	}

	private class MyReceiver extends BroadcastReceiver {
		// 广播接收器
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// 获取接收坐标值
			lon = bundle.getString("lon");
			lat = bundle.getString("lat");
			if (lon != null && !"".equals(lon) && lat != null && !"".equals(lat)) {
				// 显示坐标值
				xyView.setText("目前经纬度" + "\n经度：" + lon
						+ "\n纬度：" + lat);
			} else {

				xyView.setText("目前经纬度" + "\n经度：" + lon
						+ "\n纬度：" + lat);
			}

		}
	}

}
