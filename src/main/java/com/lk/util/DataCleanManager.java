/*
 * Static helpers that empty the app's cache, external cache and files folders and clear each
 * preferences file. Folders are emptied, not removed.
 */
package com.lk.util;

import android.content.Context;

import java.io.File;

/**
 * Clears the app's caches, files and settings.
 */
public class DataCleanManager {

	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	public static void cleanExternalCache(Context context) {
		deleteContents(context.getExternalCacheDir());
	}

	public static void cleanFiles(Context context) {
		deleteContents(context.getFilesDir());
	}

	public static void cleanSharedPreference(Context context) {
		// Lists the preference files by name and clears each one through SharedPreferences, which
		// also clears copies already loaded in memory; a missing folder lists null and is skipped.
		String[] names = new File(context.getApplicationInfo().dataDir, "shared_prefs").list();
		for (String name : names == null ? new String[0] : names) {
			if (name.endsWith(".xml")) {
				context.getSharedPreferences(name.substring(0, name.length() - 4),
						Context.MODE_PRIVATE).edit().clear().commit();
			}
		}
	}

	private static void deleteContents(File directory) {
		File[] files = directory == null ? null : directory.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Children are emptied first because File.delete fails on a folder that is not empty.
			// For a plain file listFiles returns null, so the recursion returns at once.
			deleteContents(file);
			file.delete();
		}
	}
}
