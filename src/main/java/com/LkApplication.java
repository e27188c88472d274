package com;

import android.app.Application;
import android.content.Context;

public class LkApplication extends Application {

    private static LkApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static LkApplication getApplication() {
        return application;
    }

    public static Context getContext() {
        return application.getApplicationContext();
    }
}
