/*
 * Application subclass that holds the preference key for the gesture pattern.
 */
package com.telrelio;

import android.app.Application;

public class MyApplication extends Application{
	
	/** 手势密码 */
	public static final String GESTURE_KEY = "gesture_key";
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
