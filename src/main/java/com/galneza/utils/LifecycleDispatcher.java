package com.galneza.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galneza.analysis.ANSManager;
import com.galneza.analysis.AnalysisImpl;
import com.galneza.common.ApiListenerInfo;
import com.galneza.common.ExitListener;
import com.galneza.common.InitListener;
import com.galneza.common.UserApiListenerInfo;
import com.galneza.pay.SjyxPaymentInfo;
import com.galneza.user.LoginInfo;

/**
 * Receives every call the game makes on the SDK, before SjyxSDK handles it. The game Activity's
 * lifecycle goes on to the analytics helpers, and the cashier's result (request code 49001) to the
 * listener of the payment that started it.
 */
public class LifecycleDispatcher {
    private static final int PAY_REQUEST_CODE = 49001;
    private static final LifecycleDispatcher instance = new LifecycleDispatcher();
    private ApiListenerInfo payListener;

    public static LifecycleDispatcher getInstance() {
        return instance;
    }

    public void onApplicationInit(Context context) {
        Logger.debug("onApplicationInit");
    }

    public void onApplicationDestroy(Context context) {
        Logger.debug("onApplicationDestroy");
    }

    public void onInit(Context context, int appId, String appKey, String appSecret, Boolean debugMode, InitListener listener) {
        Logger.debug("onInit appId=" + appId);
    }

    public void onWelcome(Activity activity) {
        Logger.debug("onWelcome");
    }

    public void setUserListener(UserApiListenerInfo listener) {
        Logger.debug("setUserListener");
    }

    public void onLogin(Activity activity, LoginInfo loginInfo, ApiListenerInfo listener) {
        Logger.debug("onLogin");
    }

    public void onExtData(Context context, String type, String action, String roleId, String roleName, String roleLevel,
                          String serverId, String serverName, String balance, String vip, String party) {
        Logger.debug("onExtData " + action);
    }

    public void onPayment(Activity activity, SjyxPaymentInfo paymentInfo, ApiListenerInfo listener) {
        this.payListener = listener;
    }

    public void onExit(Activity activity, ExitListener listener) {
        Logger.debug("onExit");
    }

    public void onCreate(Activity activity) {
        AnalysisImpl.onCreate(activity);
    }

    public void onRestart(Activity activity) {
        Logger.debug("onRestart");
    }

    public void onResume(Activity activity) {
        AnalysisImpl.onResume(activity);
        ANSManager.getInstance(activity).onResume(activity);
    }

    public void onPause(Activity activity) {
        ANSManager.getInstance(activity).onPause(activity);
    }

    public void onStop(Activity activity) {
        Logger.debug("onStop");
    }

    public void onDestroy(Activity activity) {
        Logger.debug("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Logger.debug("onNewIntent");
    }

    /**
     * The cashier closes with RESULT_OK once the order is paid.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == PAY_REQUEST_CODE && resultCode == Activity.RESULT_OK && payListener != null) {
            ApiListenerInfo listener = payListener;
            payListener = null;
            listener.onSuccess("success");
        }
    }
}
