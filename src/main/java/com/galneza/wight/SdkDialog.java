/*
 * Loads the given URL into the sj_web WebView of the web layout with JavaScript turned on. A plain
 * WebViewClient is set so pages open inside that view. The dialog has no button logic of its own:
 * every click is forwarded together with the dialog itself, so the listener has to dismiss it when
 * needed.
 */
package com.galneza.wight;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page in a dialog with two buttons, btn_cancel and btn_accept; every click goes to the
 * listener, which decides what each one does.
 */
public class SdkDialog extends BaseDialog {
    private final DialogClickListener listener;

    public SdkDialog(Activity activity, String url, DialogClickListener listener) {
        super(activity, "sjdialog_web");
        this.listener = listener;
        text("sj_title", null);
        bind("btn_cancel", "取消");
        bind("btn_accept", "前往");
        WebView page = view("sj_web");
        page.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, the WebView would hand navigation to another app instead of
        // loading it here.
        page.setWebViewClient(new WebViewClient());
        page.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        // Passes this dialog along so the listener can close it or read its views.
        listener.onClick(this, view);
    }
}
