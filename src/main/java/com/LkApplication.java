/*
 * Keeps the Application instance in a static field set in onCreate and registers the ExitAPPUtils
 * singleton for activity lifecycle callbacks; getContext throws NullPointerException if called
 * before onCreate.
 */
package com;

import android.app.Application;
import android.content.Context;

import com.lk.util.ExitAPPUtils;

public class LkApplication extends Application {

    private static LkApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        registerActivityLifecycleCallbacks(ExitAPPUtils.getInstance());
    }

    public static LkApplication getApplication() {
        return application;
    }

    public static Context getContext() {
        return application.getApplicationContext();
    }
}
