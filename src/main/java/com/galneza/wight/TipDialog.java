package com.galneza.wight;

import android.content.Context;
import android.view.View;

/**
 * A message with "确定", which reports to the listener, and "取消", which only closes.
 */
public class TipDialog extends BaseDialog {
    private final SuccessListener listener;

    public TipDialog(Context context, String message, SuccessListener listener) {
        super(context, "sjdialog_common");
        this.listener = listener;
        text("sj_title", "提示");
        text("sj_content", message);
        bind("close", null);
        bind("btn_reject", "取消");
        bind("btn_ok", "确定");
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (is(view, "btn_ok") && listener != null) {
            listener.onSuccess();
        }
    }
}
