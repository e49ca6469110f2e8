/*
 * Stand-in for the carrier one-key login SDK's OneKeyLoginManager (the vendor ships it as an AAR that is not on Maven
 * Central). There is no carrier network here, so it cannot learn the device's phone number by itself: it refuses by
 * default, like a phone without a mobile-data SIM, and the SDK's fallback runs. When a test or the example calls
 * acceptPhone(number), the auth page "opens" and the user's tap on one-key login is answered with a token for that
 * number, which the backend stand-in exchanges for the account of that phone.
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
    private static final String TOKEN_PREFIX = "sy-";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private static volatile String phone;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** The number the carrier reports for this device; null (the default) refuses. */
    public static void acceptPhone(String number) {
        phone = number;
    }

    public void init(Context context, String appId, InitListener listener) {
        listener.getInitStatus(1022, "init ok");
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (phone == null) {
            listener.getPhoneInfoStatus(1023, "no phone number");
        } else {
            listener.getPhoneInfoStatus(1022, "ok");
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
    }

    public void openLoginAuth(boolean finishOnClick, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        String number = phone;
        if (number == null) {
            openListener.getOpenLoginAuthStatus(1023, "no phone number");
            loginListener.getOneKeyLoginStatus(1023, "no phone number");
            return;
        }
        openListener.getOpenLoginAuthStatus(1000, "auth page opened");
        try {
            loginListener.getOneKeyLoginStatus(1000, new JSONObject().put("token", TOKEN_PREFIX + number).toString());
        } catch (JSONException e) {
            loginListener.getOneKeyLoginStatus(1023, e.getMessage());
        }
    }

    public void finishAuthActivity() {
    }
}
