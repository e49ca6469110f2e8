/*
 * Reads values from the application's manifest meta-data and builds a random default account name.
 * Every read fetches the meta-data again from PackageManager; nothing is cached.
 */
package com.galneza.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galneza.device.DeviceInfoHelper;

import java.util.Random;

/**
 * 读取 AndroidManifest 中 application 的 meta-data，及其他应用信息
 */
public class MetaDataReader {

    private static Bundle metaData(Context context) {
        try {
            Bundle bundle = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A package with no meta-data, or one that cannot be found, yields an empty Bundle, so
            // the getters never see null and a lookup simply misses.
            return bundle != null ? bundle : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static int getInt(Context context, String key) {
        // A missing key, or a value that is not an int, gives 0.
        return metaData(context).getInt(key);
    }

    public static String getString(Context context, String key) {
        Object value = metaData(context).get(key);
        // A value of any stored type comes back as text, so a numeric meta-data value returns its
        // digits; a missing key gives null.
        return value != null ? String.valueOf(value) : null;
    }

    public static String getNetworkType(Context context) {
        return DeviceInfoHelper.getNetworkType(context);
    }

    // 注册时预填的随机账号：字母开头，共 8 位
    public static String getDefaultUsername() {
        Random random = new Random();
        // The name is one lowercase letter a–z followed by seven digits 0–9, for example
        // "k4829103", and digits may repeat.
        StringBuilder name = new StringBuilder().append((char) ('a' + random.nextInt(26)));
        for (int i = 0; i < 7; i++) {
            name.append(random.nextInt(10));
        }
        return name.toString();
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
