/*
 * Converts between a country or region short code and its Chinese name using the gj_category
 * string array. Each array item is read as code=name. Both lookups reload the array on every call,
 * scan it in order, and return the first match or a fixed fallback string.
 */
package com.utils;

import android.content.Context;

import com.lk.R;

public class CountryCodeMatchUtils {
	private static final int INDEX_EN = 0;
	private static final int INDEX_CN = 1;

	/**
	 * Each item needs an '=' with the code before it; without one, split returns a single element
	 * and reading index 1 throws.
	 */
	private static int MAP_LIST_RESOURCE = R.array.gj_category;

	/**
	 * 获取数组
	 * 
	 * @param context
	 * @return
	 */
	private static String[] getArray(Context context) {
		String[] array = context.getResources().getStringArray(
				MAP_LIST_RESOURCE);
		return array;
	}

	/**
	 * @Description 获取国际代号（简码）
	 * @param context
	 *            上下文，供获取Resource实例用
	 * @param cnName
	 *            输入的地区/国家中文名字（如：中国、北京等）
	 * @return 地区/国家简码
	 */
	public static String getEnSimpleCode(Context context, String cnName) {
		String[] array = getArray(context);
		for (String item : array) {
			String[] split = item.split("=");
			// A null cnName never equals any entry, so the loop ends and "XXX" is returned.
			if (split[INDEX_CN].equals(cnName)) {
				return split[INDEX_EN];
			}
		}
		return "XXX";
	}

	/**
	 * @Description 获取国家名
	 * @param context
	 * @param enCode
	 *            入简码（如：AR）
	 * @return 对应的国家名
	 */
	public static String getCnName(Context context, String enCode) {
		String[] array = getArray(context);
		for (String item : array) {
			String[] split = item.split("=");
			// For an item "X=Y", split gives ["X","Y"], so a match on "X" returns "Y".
			if (split[INDEX_EN].equals(enCode)) {
				return split[INDEX_CN];
			}
		}
		return "无国籍（未声明国籍）";
	}
}
