/*
 * Hands out one Gson instance, created at class load, to every caller.
 */
package com.utils;

import com.google.gson.Gson;

public class GsonProvider {
	static Gson gson = new Gson();

	public static Gson instance() {
		return gson;
	}

}
