/*
 * Stand-in for the carrier one-key login SDK's OneKeyLoginManager (the vendor ships it as an AAR that is not on Maven
 * Central). There is no carrier network here, so it cannot get the device's phone number by itself: it refuses by
 * default, like a phone without a mobile-data SIM, and the SDK's fallback runs. When a test or the example calls
 * acceptToken(token) with the carrier token for a phone number (the backend stand-in issues one for a number, as the
 * carrier would), the auth page "opens" and the user's tap on one-key login is answered with that token; the page
 * stays open until finishAuthActivity.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private static volatile String token;
    private static volatile boolean authPageOpen;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** Whether the auth page opened and has not been finished since. */
    public static boolean isAuthPageOpen() {
        return authPageOpen;
    }

    /** The carrier token for this device's phone number; null (the default) refuses. */
    public static void acceptToken(String carrierToken) {
        token = carrierToken;
    }

    public void init(Context context, String appId, InitListener listener) {
        listener.getInitStatus(1022, "init ok");
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (token == null) {
            listener.getPhoneInfoStatus(1023, "no phone number");
        } else {
            listener.getPhoneInfoStatus(1022, "ok");
        }
    }

    /**
     * The themes are ignored in this stub, unlike the real SDK, which applies them to the auth
     * page it draws.
     */
    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
    }

    /**
     * No auth Activity is started here, and the login answer comes at once; in the real SDK it
     * comes only after the user taps on its page.
     */
    public void openLoginAuth(boolean finishOnClick, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        String carrierToken = token;
        if (carrierToken == null) {
            openListener.getOpenLoginAuthStatus(1023, "no phone number");
            loginListener.getOneKeyLoginStatus(1023, "no phone number");
            return;
        }
        authPageOpen = true;
        openListener.getOpenLoginAuthStatus(1000, "auth page opened");
        try {
            loginListener.getOneKeyLoginStatus(1000, new JSONObject().put("token", carrierToken).toString());
        } catch (JSONException e) {
            loginListener.getOneKeyLoginStatus(1023, e.getMessage());
        }
    }

    public void finishAuthActivity() {
        authPageOpen = false;
    }
}
