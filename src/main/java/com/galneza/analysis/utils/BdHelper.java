/*
 * Stub analytics hooks: every method except log has an empty body, and log writes its text to
 * Logcat at verbose level under tag bdlog.
 */
package com.galneza.analysis.utils;

import android.app.Application;
import android.util.Log;

public class BdHelper {

    public static void init(Application application) {
    }

    public static void register(String uid) {
    }

    public static void setPrivacyStatus(){
    }

    public static void afterGetPermission(){
    }

    public static void pay(float amount) {
    }

    public static void log(String info) {
        Log.v("bdlog", "" + info);
    }
}
