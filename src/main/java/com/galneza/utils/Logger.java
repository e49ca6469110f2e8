/*
 * Sends messages to the Android log under one fixed tag. The many methods are aliases that differ
 * only in log level. Each turns its argument into text with String.valueOf, so a null message is
 * logged as the word "null" instead of throwing.
 */
package com.galneza.utils;

import android.util.Log;

/**
 * 日志打印
 */
public final class Logger {
    private static final String TAG = "galneza";

    private Logger() {
    }

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void print(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void verbose(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    /**
     * This is the only method that lets the caller choose the tag, and it always logs at info
     * level.
     */
    public static void logWithTag(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logWarn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(Throwable e) {
        // Passing the Throwable as a separate argument makes the log show its stack trace after
        // the message line.
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void printException(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
