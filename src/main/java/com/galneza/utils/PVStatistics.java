/*
 * Keeps one counter per event in private SharedPreferences through a single process-wide instance.
 * The instance is built on the application context, so the Context first passed in is not
 * retained.
 */
package com.galneza.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the page views and events of the SDK's screens, one counter per event name, kept in the
 * "pv_statistics" preferences.
 */
public class PVStatistics {
    private static PVStatistics instance;
    private final SharedPreferences prefs;

    private PVStatistics(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("pv_statistics", Context.MODE_PRIVATE);
    }

    public static synchronized PVStatistics getInstance(Context context) {
        if (instance == null) {
            instance = new PVStatistics(context);
        }
        return instance;
    }

    public void push(String event) {
        // Reads the current count (0 when the event is new), adds one and writes it back with
        // apply, which saves to disk in the background; for example, the third push of "login"
        // stores 3.
        prefs.edit().putInt(event, prefs.getInt(event, 0) + 1).apply();
        Logger.debug("pv " + event);
    }

    /**
     * A failed one-key login, counted under its carrier code.
     */
    public void pushShanyanfail(String code, String message) {
        push("shanyan_fail_" + code);
        Logger.debug("shanyan fail " + code + " " + message);
    }
}
