/*
 * Every reporting call (init, register, pay, role creation, level change) only writes its
 * arguments as a verbose log line, and nothing is sent anywhere.
 */
package com.galneza.analysis.utils;

import android.app.Application;
import android.util.Log;

/**
 * Default build of the Ks ad-platform reporting helper: like GDTHelper and BdHelper it only logs what it
 * would report.
 */
public class KsHelper {

    public static void init(Application application) {
        log("ks default !! init");
    }

    public static void register() {
        log("ks default !! register");
    }

    public static void pay(float amount) {
        log("ks default !! pay amount=" + amount);
    }

    public static void GameCreateRole(String roleName) {
        log("ks default !! createRole roleName=" + roleName);
    }

    public static void UpdateLevel(int level) {
        log("ks default !! updateLevel level=" + level);
    }

    /**
     * All the other methods go through here, so changing the tag "kslog" or the log level changes
     * every line.
     */
    public static void log(String info) {
        Log.v("kslog", info);
    }
}
