/*
 * Wraps android.util.Log so every message of the H5 bridge layer shares one tag and can be
 * filtered together; the two-argument e also logs the throwable's stack trace.
 */
package com.welbelix.h5.nativesdk.util;

import android.util.Log;

/**
 * H5桥接层日志，固定TAG
 */
public class Logger {
    private static final String TAG = "MkH5NativeSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
