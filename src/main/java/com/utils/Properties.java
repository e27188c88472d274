/*
 * Reads configuration values by key through GetResource; getHostValue looks up servicesURL.
 */
package com.utils;

import com.lk.util.GetResource;

public class Properties {
	
	public static String getHostValue() {
		return getPropertyValue("servicesURL");
	}

	public static String getPropertyValue(String key) {
		return GetResource.getResource(key);
	}



}
