/*
 * Writes a debug log line through Logger when SDK init succeeds and when an Activity releases it.
 * Both calls go through one shared instance that is created when the class loads.
 */
package com.galneza.utils;

import android.app.Activity;

/**
 * Marks in the log, for local testing, where the SDK's init ends and where exiting the game
 * releases it.
 */
public class LocalTestHelper {
    private static final LocalTestHelper instance = new LocalTestHelper();

    public static LocalTestHelper getInstance() {
        return instance;
    }

    public void onInitSuccess() {
        Logger.debug("init success");
    }

    public void release(Activity activity) {
        Logger.debug("released by " + activity);
    }
}
