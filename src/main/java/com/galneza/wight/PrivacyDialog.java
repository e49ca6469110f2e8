/*
 * Shows the policy HTML held in AppConfig, plus an optional option line, on the common layout, and
 * cannot be closed with back. A click is sorted into agree (btn_ok) or refuse (any other view).
 * Agreement is written to preferences before the dialog closes, and the listener hears the answer
 * last.
 */
package com.galneza.wight;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.galneza.config.AppConfig;

/**
 * The privacy policy the server sent (AppConfig.privateSetting, with privateOption under it).
 * Agreeing is remembered, so later starts go straight on: "_record" / is_show_private = false.
 */
public class PrivacyDialog extends BaseDialog {
    private PrivacyDialogListener listener;

    public PrivacyDialog(Activity activity) {
        super(activity, "sjdialog_common");
        // Back cannot close it, so the player has to choose one of the buttons.
        setCancelable(false);
        text("sj_title", "用户协议与隐私政策");
        // A null privateSetting becomes an empty string, so Html.fromHtml never gets null.
        text("sj_content", Html.fromHtml(AppConfig.privateSetting == null ? "" : AppConfig.privateSetting));
        // An empty or null privateOption passes null instead of parsed HTML, so nothing is parsed
        // for that view.
        text("sj_option", TextUtils.isEmpty(AppConfig.privateOption) ? null : Html.fromHtml(AppConfig.privateOption));
        bind("close", null);
        bind("btn_reject", "不同意");
        bind("btn_ok", "同意");
    }

    public void setListener(PrivacyDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        boolean agree = is(view, "btn_ok");
        if (agree) {
            // Only agreement is stored; refusing leaves any earlier value of is_show_private as it
            // was. apply writes asynchronously, after the edit is committed in memory.
            getContext().getSharedPreferences("_record", Context.MODE_PRIVATE).edit()
                    .putBoolean("is_show_private", false).apply();
        }
        dismiss();
        // With no listener the click still closes the dialog and still stores agreement.
        if (listener == null) {
            return;
        }
        if (agree) {
            listener.onAgree();
        } else {
            listener.onRefuse();
        }
    }
}
