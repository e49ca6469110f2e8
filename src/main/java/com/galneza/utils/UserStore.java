/*
 * Stores each logged-in user as Gson JSON in the "sj_user_store" preferences, keyed by uid, and
 * reads it back.
 */
package com.galneza.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galneza.user.UserInfo;
import com.google.gson.Gson;

/**
 * 登录成功的用户，按 uid 保存
 */
public class UserStore {
    private static final String PREFS = "sj_user_store";

    public static void saveUser(Context context, String userName, String uid, String password) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        UserInfo user = new UserInfo(userName, password, uid);
        UserInfo old = findUser(context, uid);
        if (old != null) {
            // Saving again for a uid that is already stored keeps the earlier record's ctime, so
            // the stored creation time survives later logins.
            user.ctime = old.ctime;
        }
        prefs.edit().putString(uid, new Gson().toJson(user)).apply();
    }

    public static UserInfo findUser(Context context, String uid) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(uid, null);
        // An unknown uid returns null.
        return json == null ? null : new Gson().fromJson(json, UserInfo.class);
    }
}
