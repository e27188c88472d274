package com.lk.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Record keys made on the device.
 */
public class GetKey {

	private static long last;

	/**
	 * A 32-character key: the unit code (12 characters, padded with 0), the time to the
	 * millisecond (17) and a 3-digit sequence, so that keys of one unit never repeat.
	 */
	public static synchronized String getYdjzKey32(String dwdm) {
		String unit = (dwdm == null ? "" : dwdm) + "000000000000";
		long now = System.currentTimeMillis() * 1000;
		last = Math.max(last + 1, now);
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(last / 1000));
		return unit.substring(0, 12) + time + String.format("%03d", last % 1000);
	}
}
