/*
 * Stand-in for the entry point of the ad SDK (com.cf.cfadsdk.common.CfAd), a separate library the SDK starts after
 * init and tells about each login. The ad networks behind it are other services: this stand-in keeps the app id it is
 * started with and logs every call under the tag "adlog".
 */
package com.cf.cfadsdk.common;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class CfAd {

    private static CfAd instance;

    private String appId;

    public static synchronized CfAd getInstance() {
        if (instance == null) {
            instance = new CfAd();
        }
        return instance;
    }

    public void initOuter(Context context, String appId, String appKey, String topOnAppId, String topOnAppKey,
                          List plans, Object outerConfig, String oaId) {
        this.appId = appId;
        Log.v("adlog", "initOuter appId=" + appId + " topOnAppId=" + topOnAppId + " plans="
                + (plans == null ? 0 : plans.size()) + " oaId=" + oaId);
    }

    public void loginOuter(String uid, String userName, String token, String openId) {
        if (appId == null) {
            Log.v("adlog", "loginOuter before initOuter uid=" + uid);
        } else {
            Log.v("adlog", "loginOuter appId=" + appId + " uid=" + uid + " openId=" + openId);
        }
    }
}
