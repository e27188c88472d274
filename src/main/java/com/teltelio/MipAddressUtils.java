/*
 * Turns the data returned by a scan activity into the scanned string; returns null unless the
 * result code is RESULT_OK and the "result" extra is non-empty, and shows a toast when it is
 * empty.
 */
package com.teltelio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.utils.IToast;

/**
 * 二维码扫描结果处理
 */
public class MipAddressUtils {

    public static String getHouseIdString(int result,Intent data){
        if (result != Activity.RESULT_OK) {
            return null;
        }
        Bundle bundle = data.getExtras();
        String scanResult = bundle.getString("result"); // 扫描到的字符串
        if (TextUtils.isEmpty(scanResult)){
            IToast.toast("二维码扫描为空！");
            return null;
        }
        return scanResult;
    }
}
