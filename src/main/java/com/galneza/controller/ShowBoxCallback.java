/*
 * Runs in a fixed order: the "download" stat is reported first, then the box download starts, then
 * the game's listener receives "success". The listener is optional and skipped when null.
 */
package com.galneza.controller;

import android.app.Activity;

import com.galneza.common.ApiListenerInfo;
import com.galneza.utils.GameBoxHelper;
import com.galneza.wight.SuccessListener;

/**
 * "去下载" in the game-box dialog: reports the download, downloads the box app and tells the game.
 */
class ShowBoxCallback implements SuccessListener {
    final SjyxSDK sdk;
    final Activity activity;
    final ApiListenerInfo listener;

    ShowBoxCallback(SjyxSDK sdk, Activity activity, ApiListenerInfo listener) {
        this.sdk = sdk;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        sdk.statsEvent(activity, "download");
        new GameBoxHelper(activity).downloadBox();
        if (listener != null) {
            listener.onSuccess("success");
        }
    }
}
