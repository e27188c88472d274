package com.lk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The encoding that requests put on their SQL pieces and login fields: the server takes such a
 * field as Base64 of its UTF-8 text.
 */
public class EncryptUtils {

	public static String getStrToJm(String str) {
		if (str == null) {
			return null;
		}
		return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
