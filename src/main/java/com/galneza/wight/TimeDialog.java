/*
 * One instance serves every notice type. The constructor builds the fixed parts. showWithType
 * fills in the message and button label, remembers the type and shows the dialog. onClick later
 * reads that stored type to decide whether closing also finishes the game's Activity. Back cannot
 * close the dialog, so its button is the only way out.
 */
package com.galneza.wight;

import android.app.Activity;
import android.view.View;

/**
 * Anti-addiction notices. Types 1 (rest period) and 2 (play time used up) stop the game: their
 * button closes the game's Activity. 3 and 5 block a payment, 4 tells a minor of the limits, any
 * other type (10001) warns that the play time is nearly used up.
 */
public class TimeDialog extends BaseDialog {
    private final Activity activity;
    /**
     * Written by showWithType and read by onClick. It is 0 until the first show, and 0 does not
     * finish the Activity.
     */
    private int type;

    public TimeDialog(Activity activity) {
        super(activity, "sjdialog_common");
        this.activity = activity;
        setCancelable(false);
        text("sj_title", "防沉迷提示");
        bind("close", null);
        bind("btn_reject", null);
    }

    public void showWithType(int type) {
        this.type = type;
        String message;
        switch (type) {
            case 1:
                message = "根据国家防沉迷规定，每日22时至次日8时不得为未成年人提供游戏服务，请合理安排时间。";
                break;
            case 2:
                message = "您今日的游戏时间已用完，请注意休息，合理安排游戏时间。";
                break;
            case 3:
                message = "根据国家防沉迷规定，您当前的账号无法进行充值。";
                break;
            case 4:
                message = "您的账号为未成年人账号，已纳入防沉迷系统，游戏时间和充值将受到限制。";
                break;
            case 5:
                message = "根据国家防沉迷规定，本次充值金额超出了您的单次充值限额。";
                break;
            // Any value not listed, such as 10001 or 0, gets this warning and the "我知道了" button.
            default:
                message = "您今日的游戏时间即将用完，请合理安排游戏时间。";
                break;
        }
        text("sj_content", message);
        // The same type check as in onClick, so the "退出游戏" label always goes with finishing the
        // Activity.
        bind("btn_ok", type == 1 || type == 2 ? "退出游戏" : "我知道了");
        // If the Activity is null or finishing, the texts and type are still updated but the
        // dialog is not shown.
        if (activity != null && !activity.isFinishing()) {
            show();
        }
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (type == 1 || type == 2) {
            // Finishes the Activity passed to the constructor. For every other type, the click
            // only closes the dialog.
            activity.finish();
        }
    }
}
