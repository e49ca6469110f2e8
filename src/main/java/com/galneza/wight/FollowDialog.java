package com.galneza.wight;

import android.app.Activity;
import android.view.View;

/**
 * Invites the player to follow the game's official account; "去关注" reports success.
 */
public class FollowDialog extends BaseDialog {
    private SuccessListener listener;

    public FollowDialog(Activity activity) {
        super(activity, "sjdialog_common");
        text("sj_title", "关注我们");
        text("sj_content", "关注官方公众号，第一时间获取游戏福利和活动。");
        bind("close", "X");
        bind("btn_reject", "以后再说");
        bind("btn_ok", "去关注");
    }

    public void setListener(SuccessListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (is(view, "btn_ok") && listener != null) {
            listener.onSuccess();
        }
    }
}
