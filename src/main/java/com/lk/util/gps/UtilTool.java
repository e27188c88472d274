package com.lk.util.gps;

import android.location.LocationManager;

/**
 * GPS 工具：定位前检查 GPS 是否打开。
 */
public class UtilTool {

	/** Whether the device's GPS provider is switched on. */
	public static boolean isGpsEnabled(LocationManager locationManager) {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
