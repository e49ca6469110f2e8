/*
 * Static logging facade in which only info and infoWithTag reach android.util.Log, at info level,
 * under the fixed BLEND tag or a tag the caller gives; debug, warn, error and logException have
 * empty bodies and drop their input.
 */
package com.dordavex.rh.utils;

import android.util.Log;

/**
 * 日志信息打印类
 *
 */
public class BlendLog {
    // 调试输出已关闭
    private static final boolean debugEnabled = false;
    private static final String logTag = "BLEND";

    private BlendLog() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void debug(String data) {
    }

    public static void logException(Exception e) {
    }

    public static void info(String data) {
        Log.i(logTag, data);
    }

    public static void infoWithTag(String tag, String data) {
        Log.i(tag, data);
    }

    public static void warn(String data) {
    }

    public static void error(String data) {
    }
}
