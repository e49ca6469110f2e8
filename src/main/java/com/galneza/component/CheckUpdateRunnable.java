/*
 * Runs the update check for the bridge's activity; checkupdate posts it to the UI thread.
 */
package com.galneza.component;

class CheckUpdateRunnable implements Runnable {
	final SjJavaScriptInterface jsInterface;

	CheckUpdateRunnable(SjJavaScriptInterface jsInterface) {
		this.jsInterface = jsInterface;
	}

	@Override
	public void run() {
		UpdateNaticeLogic.toCheckUpdate(jsInterface.activity);
	}
}
