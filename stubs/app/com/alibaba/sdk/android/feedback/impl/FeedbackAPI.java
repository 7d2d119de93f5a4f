/*
 * Stand-in for the FeedbackAPI of an outside feedback SDK, which no registry here serves and whose
 * maker's service can't be had. It keeps the app key and, in place of the feedback screen, shows a
 * plain dialog naming that key.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;

public class FeedbackAPI {
    private static String appKey;

    public static void initAnnoy(Application application, String key) {
        appKey = key;
    }

    public static void initOpenImAccount(Application application, String key, String account, String password) {
        appKey = key;
    }

    /**
     * Throws IllegalStateException when neither init came first.
     */
    public static void openFeedbackActivity(Context context) {
        if (appKey == null) {
            throw new IllegalStateException("FeedbackAPI is not initialised");
        }
        new AlertDialog.Builder(context)
                .setTitle("问题反馈")
                .setMessage("反馈服务的替身（应用密钥：" + appKey + "）")
                .setPositiveButton("确定", null)
                .show();
    }
}
