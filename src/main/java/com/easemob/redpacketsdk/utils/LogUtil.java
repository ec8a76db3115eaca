/*
 * Thin wrappers over android.util.Log: d, log and debug all write at debug level, and i writes at
 * info level.
 */
package com.easemob.redpacketsdk.utils;

import android.util.Log;

/**
 * 红包 SDK 的日志
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
