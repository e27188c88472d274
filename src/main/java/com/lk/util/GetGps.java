/*
 * Shows the device's GPS position and returns it to the calling activity. onCreate displays the
 * last known fix and registers locationListener for updates at least 2000 ms and 1 m apart. If GPS
 * is off, it opens location settings. Each update rewrites the latitude and longitude fields and
 * the text. Pressing back returns them with result code 2, and onDestroy unregisters the listener.
 */
package com.lk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.R;

public class GetGps extends Activity {
	TextView tv;
	/**
	 * Both stay 0.0 until a non-null location arrives, so that is what the caller receives when no
	 * fix was ever seen.
	 */
	private double lat = 0.0;
	private double lng = 0.0;
	LocationManager mLocationManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getgps);
		tv = (TextView) findViewById(R.id.result);
		// 启动位置服务
		String serviceString = Context.LOCATION_SERVICE;
		mLocationManager = (LocationManager) getSystemService(serviceString);
		String provider = LocationManager.GPS_PROVIDER;
		Location location = mLocationManager.getLastKnownLocation(provider);
		getLocationInfo(location); // 显示当前位置
		mLocationManager.requestLocationUpdates(provider, 2000, 1,locationListener);
		if (!mLocationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Toast.makeText(this, "请打开GPS设置...", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(intent, 0);
		}
	}
	
	@Override
	protected void onDestroy() {
		mLocationManager.removeUpdates(locationListener);
		super.onDestroy();
	}
	
	/**
	 * As a field initializer, it is already set when onCreate registers it. Provider changes pass
	 * null, which leaves the display and fields unchanged.
	 */
	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
		@Override
		public void onProviderEnabled(String provider) {
			getLocationInfo(null);
		}
		@Override
		public void onProviderDisabled(String provider) {
			getLocationInfo(null);
		}
		@Override
		public void onLocationChanged(Location location) {
			getLocationInfo(location);
			Toast.makeText(GetGps.this, "Location change", Toast.LENGTH_LONG).show();
		}
	};
	
	private void getLocationInfo(Location location) {
		String latLongInfo = null;
		if (location != null) {
			lat = location.getLatitude();
			lng = location.getLongitude();
			latLongInfo = "纬度：" + lat + "\n经度：" + lng;
			tv.setText(latLongInfo);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//监听返回的上一层页面
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
			Intent in=new Intent();
			// Longitude goes under zbjd and latitude under zbwd.
			in.putExtra("zbjd", lng);
			in.putExtra("zbwd", lat);
	    	setResult(2,in);
	    	finish();
	    	return true;
		}
		return false;
	}	
}
