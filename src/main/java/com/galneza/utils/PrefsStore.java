/*
 * Reads and writes single values in named, private SharedPreferences files through the Context
 * given at construction. Each call opens the file by its name, and the put overloads just route to
 * the typed setters.
 */
package com.galneza.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写 SharedPreferences
 */
public class PrefsStore {
    private final Context context;

    public PrefsStore(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs(String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public void put(String file, String key, int value) {
        putInt(file, key, value);
    }

    public void put(String file, String key, long value) {
        putLong(file, key, value);
    }

    public void put(String file, String key, String value) {
        putString(file, key, value);
    }

    public void putInt(String file, String key, int value) {
        // apply returns at once and writes to disk in the background, so a read made right after
        // already sees the new value while the disk write finishes later.
        prefs(file).edit().putInt(key, value).apply();
    }

    public void putLong(String file, String key, long value) {
        prefs(file).edit().putLong(key, value).apply();
    }

    public void putString(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }

    public int getInt(String file, String key, int defValue) {
        return prefs(file).getInt(key, defValue);
    }

    public long getLong(String file, String key, long defValue) {
        return prefs(file).getLong(key, defValue);
    }

    public String getString(String file, String key) {
        // A missing key returns an empty string, never null, so callers cannot tell an unset key
        // from a stored empty one.
        return prefs(file).getString(key, "");
    }
}
