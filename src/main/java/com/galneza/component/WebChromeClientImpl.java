/*
 * Shows a page's alert message as a short toast instead of the WebView's dialog.
 */
package com.galneza.component;

import android.app.Activity;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * Shows a page's alert() as a toast.
 */
class WebChromeClientImpl extends WebChromeClient {
    final Activity activity;

    WebChromeClientImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        // confirm() completes the script's alert() call so the page goes on; returning true keeps
        // the WebView from drawing its own dialog.
        result.confirm();
        return true;
    }
}
