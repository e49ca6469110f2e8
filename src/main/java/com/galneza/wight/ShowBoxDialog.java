/*
 * Passes the game-box texts to OfferDialog. Closing the dialog and calling the listener on btn_ok
 * both come from that superclass.
 */
package com.galneza.wight;

import android.app.Activity;

/**
 * Offers the game-box app, which is not installed; "去下载" reports to the listener, which
 * downloads it.
 */
public class ShowBoxDialog extends OfferDialog {
    public ShowBoxDialog(Activity activity) {
        super(activity, "游戏盒子", "安装游戏盒子，领取专属福利，畅玩更多游戏。", "取消", "去下载");
    }
}
