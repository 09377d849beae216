/*
 * Turns a failure into a toast and reports whether it was recognised: API errors and network
 * failures return true, anything else returns false after a generic toast and a printed stack
 * trace.
 */
package com.meltetec.mobile.error;

import android.content.Context;

import com.meltetec.mobile.activity.LoginActivity;
import com.meltetec.mobile.util.CommonUtils;

public final class ErrorHandler {
    public static boolean handle(Throwable tr, Context context) {
        if (tr instanceof ApiException) {
            ApiException ex = (ApiException) tr;
            // Code 300 shows a fixed login prompt instead of the server message.
            if (ex.code == 300) {
                CommonUtils.showToast("您尚未登录，请登录");

                // A null context still gets the toast but skips opening the login screen.
                if (context != null) LoginActivity.start(context);
            } else {
                CommonUtils.showToast(tr.getMessage());
            }
            return true;
        } else if (CommonUtils.isNetworkException(tr)) {
            CommonUtils.showToast("无法连接到网络，请检查网络设置");
            return true;
        } else {
            CommonUtils.showToast("操作失败");
            tr.printStackTrace();
            return false;
        }
    }
}
