/*
 * Keeps the gesture pattern and a logged-in flag in the app's default SharedPreferences. Each
 * write is committed synchronously, so a read that follows sees it.
 */
package com.telrelio;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LockPatternUtils{
	
	/**
	 * Preference key for the login flag; it is public and not final, so assigning it changes where
	 * the flag is read and written.
	 */
	public static String loginKey = "login_key";
	
	/** 
     * 保存手势密码  
     */  
    public static void saveLockPattern(Context context,String key,String locks) {  
		SharedPreferences settings = PreferenceManager  
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, locks);
		editor.commit();
    }  
  
    /** 
     * 获取手势密码 
     */  
    public static String getLockPattern(Context context,String key) {
		// Returns null when nothing was ever saved; after a clear it returns whatever string was
		// stored, such as "".
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(key, null);
    }  
    
    /** 
     * 设置是否登录 
     */  
    public static void setLogin(Context context,boolean isLogin) {
		SharedPreferences settings = PreferenceManager  
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(loginKey, isLogin);
		editor.commit();
    } 
    
    /** 
     * 是否已登录 
     */  
    public static boolean isLogin(Context context) {
		SharedPreferences setting = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Defaults to false when the flag was never written.
		return setting.getBoolean(loginKey, false);
    } 
}
