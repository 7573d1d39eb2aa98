/*
 * Thin wrapper over android.util.Log that writes each message under one fixed tag, after
 * checkLogLevel tests the call's level against getLogLevel4Config.
 */
package com.mk.sdk.utils;

import android.util.Log;

public class MkLog {

    private static String TAG = "mike.platform.sdk";

    /**
     * Returns LV_NOLOG on every call.
     */
    private static int getLogLevel4Config() {
        return LV_NOLOG;
    }

    /**
     * Traced with LV_NOLOG (0): it is neither LV_DEBUG nor LV_INFO, so the last branch runs and,
     * since LV_DEBUG is 1, passes any funLv of 1 or more; d, i, w and e therefore all write. A
     * configured LV_DEBUG passes everything and LV_INFO passes nothing.
     */
    private static boolean checkLogLevel(int funLv) {
        boolean ret = true;
        if (getLogLevel4Config() == LV_NOLOG) {
        }

        if (getLogLevel4Config() == LV_DEBUG) {
            ret = true;
        } else
        if (getLogLevel4Config() == LV_INFO) {
            ret = false;
        } else {
            if (LV_DEBUG > 0) {
                if (funLv >= LV_DEBUG) {
                    ret = true;
                } else {
                    ret = false;
                }
            } else {
                ret = false;
            }
        }

        return ret;
    }

    public static final int LV_NOLOG = 0;
    public static final int LV_DEBUG = 1;
    public static final int LV_INFO = 2;
    public static final int LV_WARN = 3;
    public static final int LV_ERROR = 4;

    public static void d(String msg) {
        if (checkLogLevel(LV_DEBUG)) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String msg, Throwable tr) {
        if (checkLogLevel(LV_DEBUG)) {
            Log.d(TAG, msg, tr);
        }
    }

    public static void i(String msg) {
        if (checkLogLevel(LV_INFO)) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String msg, Throwable tr) {
        if (checkLogLevel(LV_INFO)) {
            Log.i(TAG, msg, tr);
        }
    }

    public static void w(String msg) {
        if (checkLogLevel(LV_WARN)) {
            Log.w(TAG, msg);
        }
    }

    public static void w(String msg, Throwable tr) {
        if (checkLogLevel(LV_WARN)) {
            Log.w(TAG, msg, tr);
        }
    }

    public static void e(String msg) {
        if (checkLogLevel(LV_ERROR)) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (checkLogLevel(LV_ERROR)) {
            Log.e(TAG, msg, tr);
        }
    }

    public static void printStackTrace() {
        if (checkLogLevel(LV_ERROR)) {
            // Captures a fresh Throwable only to log the current call stack; nothing is thrown.
            Log.e(TAG, Log.getStackTraceString(new Throwable()));
        }
    }
}
