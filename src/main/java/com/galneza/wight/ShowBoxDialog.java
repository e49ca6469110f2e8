package com.galneza.wight;

import android.app.Activity;
import android.view.View;

/**
 * Offers the game-box app, which is not installed; "去下载" reports to the listener, which
 * downloads it.
 */
public class ShowBoxDialog extends BaseDialog {
    private SuccessListener listener;

    public ShowBoxDialog(Activity activity) {
        super(activity, "sjdialog_common");
        text("sj_title", "游戏盒子");
        text("sj_content", "安装游戏盒子，领取专属福利，畅玩更多游戏。");
        bind("close", "X");
        bind("btn_reject", "取消");
        bind("btn_ok", "去下载");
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
