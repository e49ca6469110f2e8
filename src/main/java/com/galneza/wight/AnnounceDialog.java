/*
 * Shows a notice on the common layout and routes the close mark and the "我知道了" button to an
 * optional listener.
 */
package com.galneza.wight;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;

/**
 * A notice: its (HTML) content under a title, with a close mark and a confirm button. Both go to
 * the listener, which closes the dialog.
 */
public class AnnounceDialog extends BaseDialog {
    private final AnnounceClickListenerIface listener;

    public AnnounceDialog(Context context, String content, AnnounceClickListenerIface listener) {
        // Without a title, the title view is hidden.
        this(context, content, null, listener);
    }

    public AnnounceDialog(Activity activity, String content, String title, AnnounceClickListenerIface listener) {
        // The cast makes the call resolve to the private constructor rather than to this one.
        this((Context) activity, content, title, listener);
    }

    private AnnounceDialog(Context context, String content, String title, AnnounceClickListenerIface listener) {
        super(context, "sjdialog_common");
        this.listener = listener;
        text("sj_title", title);
        // Null content shows as empty text, and HTML tags in it are rendered as styled text.
        text("sj_content", Html.fromHtml(content == null ? "" : content));
        bind("close", "X");
        bind("btn_reject", null);
        bind("btn_ok", "我知道了");
    }

    @Override
    public void onClick(View view) {
        // With a listener, the dialog stays open until the listener dismisses it; without one, any
        // button closes it.
        if (listener != null) {
            listener.onClick(this, view);
        } else {
            dismiss();
        }
    }
}
