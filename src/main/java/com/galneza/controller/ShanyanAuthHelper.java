/*
 * Starts the one-tap bind on the SDK's current activity. It reads that activity once, so the bind
 * page and the callback's PrefsStore both use it, and passes this helper to the callback for the
 * fallback.
 */
package com.galneza.controller;

import android.app.Activity;

import com.galneza.utils.PrefsStore;
import com.galneza.utils.ShanyanManager;

/**
 * Binds the player's phone through the carrier's one-tap page; when that fails,
 * ShanyanAuthCallback opens the bind-phone form instead.
 */
class ShanyanAuthHelper {
    final SjyxSDK sdk;

    ShanyanAuthHelper(SjyxSDK sdk) {
        this.sdk = sdk;
    }

    void start() {
        Activity activity = sdk.currentActivity;
        ShanyanManager.getInstance().permissionForAuthBind(activity, new ShanyanAuthCallback(this, new PrefsStore(activity)));
    }
}
