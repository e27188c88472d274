package com.lk.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.apache.http.NameValuePair;

import java.util.ArrayList;

import info.Info;

/**
 * The app's version against the newest one that the server offers.
 */
public class GetEdition {

	/** The server's version, as the last checkVersion read it. */
	public static int nowEdition;

	/** True when the server offers a newer version than the installed one. */
	public static boolean checkVersion(Context context) {
		try {
			byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/version/getVersion.action", new ArrayList<NameValuePair>(), context);
			if (result == null) {
				return false;
			}
			nowEdition = Info.Msg.parseFrom(result).getVersion();
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return nowEdition > info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
