/*
 * Decides for each navigation whether the WebView loads it or the system opens it.
 */
package com.galneza.component;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web pages stay in the dialog's page; other schemes (app links) open outside. A page whose
 * certificate fails is not loaded.
 */
class WebViewClientImpl extends WebViewClient {
    final Activity activity;

    WebViewClientImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // cancel() stops the load instead of going on despite the failed certificate check.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The prefix "http" also matches "https"; returning false lets the WebView load the URL
        // itself.
        if (url == null || url.startsWith("http")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even when no app could open the link, so the WebView never tries to load
        // the unknown scheme.
        return true;
    }
}
