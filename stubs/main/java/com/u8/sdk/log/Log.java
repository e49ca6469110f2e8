package com.u8.sdk.log;

/**
 * Stand-in for the U8 framework's log: debug lines go to the Android log.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
