/*
 * Loads an HTML string into the activity's WebView; showInfo posts it so the load runs on the UI
 * thread.
 */
package com.galneza.component;

class LoadHtmlRunnable implements Runnable {
	final SjJavaScriptInterface jsInterface;
	final String html;

	LoadHtmlRunnable(SjJavaScriptInterface jsInterface, String html) {
		this.jsInterface = jsInterface;
		this.html = html;
	}

	@Override
	public void run() {
		jsInterface.activity.mWebView.loadData(html, "text/html;charset=utf-8", null);
	}
}
