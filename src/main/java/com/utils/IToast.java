package com.utils;

import android.widget.Toast;

import com.LkApplication;

/**
 * 将 Toast 封装。
 * 
 */
public class IToast {

    /** 避免出现重复的提示，缓存Toast实例  */
    private static Toast toast;

    /**
     * 弹出一个提示消息
     * 
     * @param msg 提示消息
     */
    public static void toast(String msg) {
        toast(msg, false);
    }

    /**
     * 弹出一个提示消息
     * 
     * @param msgId 提示消息资源Id
     */
    public static void toast(int msgId) {
        String msg = LkApplication.getApplication().getString(msgId);
        toast(msg, false);
    }

    /**
     * 重写 toast() 方法，设置显示提示的时间
     * 
     * @param msg 提示消息
     * @param isLong 该消息显示的时间
     */
    public static void toast(String msg, boolean isLong) {
        // Cancels the previous message so quick repeated calls replace it instead of queueing.
        if (toast != null) {
            toast.cancel();
        }

        // Uses the application context, so no Activity is held by the cached Toast.
        toast =
                Toast.makeText(LkApplication.getApplication(),
                        msg,
                        isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
