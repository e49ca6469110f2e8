package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Stand-in for the U8 game framework's U8SDK, which the game supplies and no registry serves. It
 * keeps the game's Activity and Application, passes the game Activity's lifecycle and
 * onActivityResult on to the callback the channel SDK (ChangFeiSDK) gave it, and hands the channel
 * SDK's results to the listener the game set.
 */
public class U8SDK {
    private static final U8SDK instance = new U8SDK();
    private Activity context;
    private Application application;
    private ActivityCallbackAdapter activityCallback;
    private Listener listener;

    /**
     * What the game receives from the channel SDK.
     */
    public interface Listener {
        void onResult(int code, String msg);

        void onLoginResult(String result);

        void onLogout();
    }

    public static U8SDK getInstance() {
        return instance;
    }

    /**
     * The game hands over its Activity when it starts.
     */
    public void init(Activity context) {
        this.context = context;
    }

    public void setSDKListener(Listener listener) {
        this.listener = listener;
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        if (application == null && context != null) {
            return context.getApplication();
        }
        return application;
    }

    /**
     * Each call replaces the single callback kept here. U8SDK keeps a list and passes each
     * lifecycle call to every callback in it.
     */
    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    public void onResult(int code, String msg) {
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onLoginResult(String result) {
        if (listener != null) {
            listener.onLoginResult(result);
        }
    }

    public void onLogout() {
        if (listener != null) {
            listener.onLogout();
        }
    }

    /**
     * These app hooks only record the Application here, and two of them ignore it. U8SDK also
     * calls the channel's application listeners from them.
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        this.application = application;
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
    }

    public void onAppCreateAll(Application application) {
        this.application = application;
    }

    public void onAppCreate(Application application) {
        this.application = application;
    }

    public void onTerminate() {
    }

    // The game Activity's lifecycle, passed on to the channel SDK's callback.

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRestart() {
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(intent);
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }
}
