/*
 * Builds the exit prompt on the blend_notice_main layout and hands every outcome to a
 * DialogActionListener. The dialog never closes itself, so the listener must dismiss it.
 */
package com.galneza.wight;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galneza.config.AppConfig;

/**
 * The exit dialog: "退出游戏" confirms, "继续游戏" and the close mark cancel. Its page shows the
 * text the server configured for the game (AppConfig.configText), and a link tapped in it goes to
 * the listener.
 */
public class ActionDialog extends BaseDialog {
    private final DialogActionListener listener;

    public ActionDialog(Activity activity, DialogActionListener listener) {
        super(activity, "blend_notice_main");
        this.listener = listener;
        // The back key and taps outside cannot close it, so only the buttons decide the outcome.
        setCancelable(false);
        text("sj_title", "温馨提示");
        bind("close", "X");
        bind("btn_reject");
        bind("btn_ok");
        WebView page = view("result_url");
        page.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ActionDialog.this.listener.onLinkClick(ActionDialog.this, url);
                // Returning true stops the WebView from loading the link itself.
                return true;
            }
        });
        // A null or empty server text falls back to a plain exit question.
        String html = TextUtils.isEmpty(AppConfig.configText) ? "确定要退出游戏吗？" : AppConfig.configText;
        page.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    public void onClick(View view) {
        // btn_reject is the confirming button; btn_ok and the close mark both cancel.
        if (is(view, "btn_reject")) {
            listener.onConfirm(this);
        } else {
            listener.onCancel(this);
        }
    }
}
