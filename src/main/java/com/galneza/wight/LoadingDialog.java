/*
 * A progress dialog on the sjdialog_loading layout; the theme is passed through to BaseDialog,
 * where 0 picks the SDK's own style.
 */
package com.galneza.wight;

import android.content.Context;
import android.view.View;

/**
 * A progress dialog with a message and, when shown, a cancel button that goes to the cancel
 * listener (or just closes the dialog). Built by LoadingDialogBuilder.
 */
public class LoadingDialog extends BaseDialog {
    private final DialogCancelListener cancelListener;

    LoadingDialog(Context context, int theme, String message, boolean showProgress, boolean showCancel,
                  DialogCancelListener cancelListener) {
        super(context, theme, "sjdialog_loading");
        this.cancelListener = cancelListener;
        // A null message hides the text view.
        text("sj_message", message);
        view("sj_progress").setVisibility(showProgress ? View.VISIBLE : View.GONE);
        bind("btn_cancel", showCancel ? "取消" : null);
    }

    @Override
    public void onClick(View view) {
        // btn_cancel is the only bound view, and a listener, when given, is left to dismiss the
        // dialog itself.
        if (cancelListener != null) {
            cancelListener.onCancel(view);
        } else {
            dismiss();
        }
    }
}
