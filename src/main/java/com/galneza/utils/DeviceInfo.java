/*
 * Derives an identifier for this device from the system, falling back to a random id saved in the
 * app's own preferences. getUdid returns the same value as getDeviceId.
 */
package com.galneza.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识
 */
public class DeviceInfo {
    private final Context context;

    public DeviceInfo(Context context) {
        // Keeps the application Context, so an instance that is held for a long time does not keep
        // an Activity alive.
        this.context = context.getApplicationContext();
    }

    // ANDROID_ID，取不到时用首次生成并保存的 UUID
    public String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("sj_device", Context.MODE_PRIVATE);
        id = prefs.getString("device_id", "");
        if (TextUtils.isEmpty(id)) {
            // The result is 32 hex characters. It is saved on first use and reused until the app's
            // data is cleared.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public String getUdid() {
        return getDeviceId();
    }

    // 没有权限或系统不再提供时为 ""
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            // tm.getDeviceId can return null, which is also turned into "".
            return imei != null ? imei : "";
        } catch (Exception e) {
            return "";
        }
    }
}
