package com.lk.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the app's property files under assets/: the settings (config.properties) and the code
 * tables that turn a code into its name. A missing file or key gives "".
 */
public class GetResource {

	private static final String ASSETS = "/assets/";
	private static final Map<String, Properties> loaded = new HashMap<String, Properties>();

	/** A setting of assets/config.properties, such as servicesURL. */
	public static String getResource(String key) {
		return getProperties(ASSETS + "config.properties", key);
	}

	/** The name of a code in assets/{folder}{file}, such as ("person/", "xb.properties", "1"). */
	public static String getResource(String folder, String file, String key) {
		return getProperties(ASSETS + folder + file, key);
	}

	/** A piece of an address (prefix, suffix) by its code in assets/{folder}{file}. */
	public static String getAddressResource(String folder, String file, String key) {
		return getProperties(ASSETS + folder + file, key);
	}

	/** The value of key in the property file at path on the class path. */
	public static String getProperties(String path, String key) {
		if (key == null) {
			return "";
		}
		String value = load(path).getProperty(key);
		return value == null ? "" : value;
	}

	private static synchronized Properties load(String path) {
		Properties properties = loaded.get(path);
		if (properties == null) {
			properties = new Properties();
			try (InputStream in = GetResource.class.getResourceAsStream(path)) {
				if (in != null) {
					properties.load(new InputStreamReader(in, "UTF-8"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			loaded.put(path, properties);
		}
		return properties;
	}
}
