/*
 * An account-page reminder whose "去绑定" button opens the user centre's account page, where the
 * phone is bound.
 */
package com.galneza.wight;

import android.app.Activity;

/**
 * Offered in place of the bind-phone form when the gift switch is on: binding the phone earns a
 * gift.
 */
public class GiftDialog extends AccountPageDialog {
    public GiftDialog(Activity activity) {
        super(activity, "绑定领礼包", "绑定手机号即可领取新手礼包。", "去绑定");
    }
}
