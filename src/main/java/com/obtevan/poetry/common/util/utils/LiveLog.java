/*
 * Sends messages to Android's error log under one fixed tag.
 */
package com.obtevan.poetry.common.util.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class LiveLog {
    private static final String TAG = "LiveLog";

    public static void loge(String msg) {
        Log.e(TAG, msg);
    }
}
