/*
 * Static entry points the game calls, each passing its arguments unchanged to SjyxSDK.
 * startWelcomanie, applicationInit, applicationDestroy and setExtData go to static SjyxSDK
 * methods; the rest go to the SjyxSDK singleton. No state is kept here. Results come back only
 * through the listener objects passed in: InitListener, ApiListenerInfo, ExitListener and
 * UserApiListenerInfo.
 */
package com.galneza.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.galneza.controller.SjyxSDK;
import com.galneza.pay.SjyxPaymentInfo;
import com.galneza.user.LoginInfo;

/**
 * The SDK's public face for the game: every call goes to SjyxSDK on the main thread.
 */
public final class Sjyx {

    /**
     * Private so the class cannot be instantiated; it only carries static methods.
     */
    private Sjyx() {
    }

    public static void startWelcomanie(Activity activity) {
        SjyxSDK.startWelcomanie(activity);
    }

    public static void applicationInit(Application application) {
        SjyxSDK.applicationInit(application);
    }

    public static void applicationDestroy(Context context) {
        SjyxSDK.applicationDestroy(context);
    }

    public static void onCreate(Activity activity) {
        SjyxSDK.getInstance().onCreate(activity);
    }

    public static void setUserListener(UserApiListenerInfo listener) {
        SjyxSDK.getInstance().setUserListener(listener);
    }

    public static void onRestart(Activity activity) {
        SjyxSDK.getInstance().onRestart(activity);
    }

    public static void onResume(Activity activity) {
        SjyxSDK.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        SjyxSDK.getInstance().onPause(activity);
    }

    public static void onstop(Activity activity) {
        SjyxSDK.getInstance().onstop(activity);
    }

    public static void onNewIntent(Intent intent) {
        SjyxSDK.getInstance().onNewIntent(intent);
    }

    public static void onDestroy(Activity activity) {
        SjyxSDK.getInstance().onDestroy(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SjyxSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * appId, appKey, appSecret and debugMode pass straight through, and the outcome reaches the
     * listener's Success or fail.
     */
    public static void initInterface(Activity activity, int appId, String appKey, String appSecret, boolean debugMode,
                                     InitListener listener) {
        SjyxSDK.getInstance().initInterface(activity, appId, appKey, appSecret, debugMode, listener);
    }

    /**
     * The login result is delivered to listener.onSuccess as a plain Object.
     */
    public static void login(Activity activity, LoginInfo loginInfo, ApiListenerInfo listener) {
        SjyxSDK.getInstance().login(activity, loginInfo, listener);
    }

    /**
     * (type, action, roleId, roleName, roleLevel, serverId, serverName, balance, vip, party,
     * createTime, levelUpTime), action being createRole, enterServer or levelUp.
     */
    public static void setExtData(Context context, String type, String action, String roleId, String roleName,
                                  String roleLevel, String serverId, String serverName, String balance, String vip,
                                  String party, long createTime, long levelUpTime) {
        // Unlike the Activity calls, this needs only a Context and goes to a static SjyxSDK
        // method; createTime and levelUpTime are longs and the rest are strings.
        SjyxSDK.setExtData(context, type, action, roleId, roleName, roleLevel, serverId, serverName, balance, vip,
                party, createTime, levelUpTime);
    }

    /**
     * The exit dialog's result reaches the listener's ExitSuccess or fail.
     */
    public static void exit(Activity activity, ExitListener listener) {
        SjyxSDK.getInstance().exit(activity, listener);
    }

    /**
     * paymentInfo is the game's order, and the result reaches listener.onSuccess.
     */
    public static void payment(Activity activity, SjyxPaymentInfo paymentInfo, ApiListenerInfo listener) {
        SjyxSDK.getInstance().payment(activity, paymentInfo, listener);
    }
}
