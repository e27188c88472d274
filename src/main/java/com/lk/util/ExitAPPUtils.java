/*
 * Lifecycle callback that keeps each created, not yet destroyed activity in a list so exit() can
 * finish all of them. It also sends the broadcast that tells the entry screen a login succeeded.
 * The shared instance from getInstance must be the one registered, or the list stays empty.
 */
package com.lk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 退出程序：关闭所有打开的界面 (LkApplication registers it for every screen's lifecycle)
 */
public class ExitAPPUtils implements Application.ActivityLifecycleCallbacks {

    /** Index.ACTION_LOGIN_SUCCESS: the entry screen closes when a login succeeds. */
    private static final String ACTION_LOGIN_SUCCESS = "action_login_success";

    private static ExitAPPUtils instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized ExitAPPUtils getInstance() {
        if (instance == null) {
            instance = new ExitAPPUtils();
        }
        return instance;
    }

    public void exit() {
        // Loops over a copy in case onActivityDestroyed removes entries during the loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }

    /**
     * The context is not used; this overload does the same as exit().
     */
    public void exit(Context context) {
        exit();
    }

    /** Tells the entry screen that a login succeeded. */
    public void notifyLoginSuccess(Context context) {
        // The action must match the one the entry screen's receiver listens for; the data extra
        // carries true.
        Intent intent = new Intent(ACTION_LOGIN_SUCCESS);
        intent.putExtra("data", true);
        context.sendBroadcast(intent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Lifecycle callbacks arrive on the main thread, so only that thread adds to and removes
        // from the list.
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
