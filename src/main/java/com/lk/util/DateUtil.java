/*
 * Turns a compact string into a labeled one by splitting it into two-character pairs and appending
 * a Chinese unit after each pair except the first. getDatesWithName keeps at most 14 characters,
 * getRyRq at most 8. A null input returns null, and an input shorter than two characters comes
 * back unchanged. An odd trailing character is dropped.
 */
package com.lk.util;

public class DateUtil {
	public static String getDatesWithName(String date) {
		String str = null;
		String[] sp = { "", "年", "月", "日", "时", "分", "秒" };
		StringBuffer sb = new StringBuffer();
		if (date != null) {
			if (date.length() > 13) {
				str = date.substring(0, 14);
				int l = str.length() / 2;
				if (l > 0 && l <= sp.length) {
					for (int i = 0; i < l; i++) {
						sb.append(str.substring(i * 2, (i + 1) * 2));
						sb.append(sp[i]);
					}
					return sb.toString();
				}
			} else {
				int l = date.length() / 2;
				if (l > 0 && l <= sp.length) {
					for (int i = 0; i < l; i++) {
						sb.append(date.substring(i * 2, (i + 1) * 2));
						sb.append(sp[i]);
					}
					return sb.toString();
				}
				return date;
			}
		}
		return str;
	}

	public static String getRyRq(String rq) {
		String str = null;
		String[] sp = { "", "年", "月", "日" };
		StringBuffer sb = new StringBuffer();
		if (rq != null) {
			// Example: "abcdefgh" becomes "abcd年ef月gh日", because the first pair gets the empty
			// suffix.
			if (rq.length() > 7) {
				str = rq.substring(0, 8);
				int l = str.length() / 2;
				if (l > 0 && l <= sp.length) {
					for (int i = 0; i < l; i++) {
						sb.append(str.substring(i * 2, (i + 1) * 2));
						sb.append(sp[i]);
					}
					return sb.toString();
				}
			} else {
				int l = rq.length() / 2;
				if (l > 0 && l <= sp.length) {
					for (int i = 0; i < l; i++) {
						sb.append(rq.substring(i * 2, (i + 1) * 2));
						sb.append(sp[i]);
					}
					return sb.toString();
				}
				return rq;
			}
		}
		return str;
	}

}
