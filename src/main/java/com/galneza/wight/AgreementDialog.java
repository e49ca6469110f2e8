/*
 * Loads the agreement or privacy URL from AppConfig into a WebView in the sjdialog_web layout. Any
 * type other than 1 shows the privacy policy.
 */
package com.galneza.wight;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galneza.config.AppConfig;

/**
 * Shows the user agreement (type 1) or the privacy policy (type 2) page.
 */
public class AgreementDialog extends BaseDialog {

    public AgreementDialog(Context context, int type) {
        super(context, "sjdialog_web");
        text("sj_title", type == 1 ? "用户协议" : "隐私政策");
        bind("btn_cancel", null);
        bind("btn_accept", "我知道了");
        WebView page = view("sj_web");
        // A plain WebViewClient keeps tapped links inside this WebView instead of opening a
        // browser.
        page.setWebViewClient(new WebViewClient());
        page.loadUrl(type == 1 ? AppConfig.agreementUrl : AppConfig.privacyUrl);
    }

    @Override
    public void onClick(View view) {
        // Both buttons only close the dialog, and btn_cancel is hidden.
        dismiss();
    }
}
