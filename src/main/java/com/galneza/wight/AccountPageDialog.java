/*
 * Base for reminders on the common dialog layout; subclasses supply the title, the message and the
 * action label.
 */
package com.galneza.wight;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galneza.component.UserActicity;

/**
 * A reminder whose button opens the account page of the user centre, where the phone is bound and
 * the password set; the other button only closes it.
 */
abstract class AccountPageDialog extends BaseDialog {
    private final Activity activity;

    AccountPageDialog(Activity activity, String title, String message, String action) {
        super(activity, "sjdialog_common");
        this.activity = activity;
        text("sj_title", title);
        text("sj_content", message);
        // The close mark is hidden, so only the two buttons are shown.
        bind("close", null);
        bind("btn_reject", "关闭");
        bind("btn_ok", action);
    }

    @Override
    public void onClick(View view) {
        // Every button closes the dialog first; btn_ok then also opens the user centre on its
        // "account" page.
        dismiss();
        if (is(view, "btn_ok")) {
            // NEW_TASK lets the page start in its own task, and EXCLUDE_FROM_RECENTS keeps it off
            // the recent-apps list.
            activity.startActivity(UserActicity.getCreateIntent(activity, "account")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
        }
    }
}
