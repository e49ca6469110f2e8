/*
 * Handles WebView events for WebViewActivity: load errors are logged, any certificate error
 * cancels the load, and link clicks follow the activity's isInnerUrl flag.
 */
package com.galneza.component;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galneza.utils.Logger;

class ActivityWebViewClient extends WebViewClient {
	final WebViewActivity activity;

	ActivityWebViewClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		Logger.print(error);
		super.onReceivedError(view, request, error);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// 证书校验失败时取消加载
		handler.cancel();
	}

	/**
	 * Returns true on every path but the empty-url inner case, so WebView never follows a link by
	 * itself. Inner mode reloads http and https links in this view and sends other schemes to
	 * ACTION_VIEW, while outer mode sends every link there. Example: an inner "tel:123" opens the
	 * dialer, and if startActivity throws, the final return true drops the link.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.log(" url + " + url);
		if (activity.isInnerUrl) {
			if (TextUtils.isEmpty(url)) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			if (url.startsWith("http")) {
				view.loadUrl(url);
				return true;
			} else {
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(intent);
					return true;
				} catch (Exception e) {
				}
			}
		} else {
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			} catch (Exception e) {
			}
			return true;
		}
		return true;

	}
}
