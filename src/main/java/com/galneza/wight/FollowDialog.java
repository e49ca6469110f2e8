/*
 * A two-button offer built by OfferDialog with a follow-us title, a message, and the labels "以后再说"
 * and "去关注".
 */
package com.galneza.wight;

import android.app.Activity;

/**
 * Invites the player to follow the game's official account; "去关注" reports success.
 */
public class FollowDialog extends OfferDialog {
    public FollowDialog(Activity activity) {
        super(activity, "关注我们", "关注官方公众号，第一时间获取游戏福利和活动。", "以后再说", "去关注");
    }
}
