/*
 * Base class for the two-choice offer dialogs on the shared common layout. The constructor fills
 * in the title and message and labels the close mark and both buttons, so a subclass only passes
 * in texts. A click on any bound view first closes the dialog. Only btn_ok then goes on to the
 * listener, and only when one was set.
 */
package com.galneza.wight;

import android.app.Activity;
import android.view.View;

/**
 * Offers the player something: a title and a message with a close mark, a button that declines
 * and one that accepts. Every button closes it; accepting reports success to the listener.
 */
abstract class OfferDialog extends BaseDialog {
    /**
     * Set after construction through setListener, so it is null until then and btn_ok then only
     * closes the dialog.
     */
    private SuccessListener listener;

    OfferDialog(Activity activity, String title, String message, String decline, String accept) {
        super(activity, "sjdialog_common");
        text("sj_title", title);
        text("sj_content", message);
        bind("close", "X");
        bind("btn_reject", decline);
        bind("btn_ok", accept);
    }

    public void setListener(SuccessListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Dismissing comes first and happens for every view, so declining and the close mark need
        // no branch of their own.
        dismiss();
        if (is(view, "btn_ok") && listener != null) {
            listener.onSuccess();
        }
    }
}
