/*
 * Each call opens an editor on the private "push_info" preferences, writes its keys and applies
 * them asynchronously. Later reads in this process see the new values at once, while the disk
 * write lags behind. Each call replaces the earlier values of its keys.
 */
package com.galneza.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.galneza.utils.Logger;

/**
 * The push subscription of this device: the game's topic (app id and channel), the player's uid as
 * alias, and the role's tags. They are kept in the "push_info" preferences for the push channel.
 */
public class PushClient {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("push_info", Context.MODE_PRIVATE);
    }

    public static void subscribedTopics(Context context, int appId, String channel) {
        // The topic joins the two values with an underscore: app id 1001 and channel "cps" give
        // "1001_cps", and a null channel gives "1001_null".
        prefs(context).edit().putString("topic", appId + "_" + channel).apply();
        Logger.debug("push topic " + appId + "_" + channel);
    }

    public static void setUid(Context context, String uid) {
        prefs(context).edit().putString("alias", uid).apply();
        Logger.debug("push alias " + uid);
    }

    public static void setRoleInfo(Context context, String deviceId, String roleId, String serverId, String vipLevel,
                                   String roleLevel, String balance) {
        // All six role keys go into one editor, so they are applied together.
        prefs(context).edit().putString("device", deviceId).putString("role", roleId)
                .putString("server", serverId).putString("vip", vipLevel).putString("level", roleLevel)
                .putString("balance", balance).apply();
        Logger.debug("push role " + roleId + " server " + serverId);
    }
}
