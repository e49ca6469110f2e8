/*
 * Loads a URL into the activity's WebView; startApp posts it so the call runs on the UI thread.
 */
package com.galneza.component;

class LoadUrlRunnable implements Runnable {
	final SjJavaScriptInterface jsInterface;
	final String url;

	LoadUrlRunnable(SjJavaScriptInterface jsInterface, String url) {
		this.jsInterface = jsInterface;
		this.url = url;
	}

	@Override
	public void run() {
		jsInterface.activity.mWebView.loadUrl(url);
	}
}
