/*
 * Sends SDK message 3 with a switch-account text and 500; switchLogin runs this on the UI thread.
 */
package com.galneza.component;

import com.galneza.controller.SjyxSDK;

class SwitchLoginRunnable implements Runnable {
	final SjJavaScriptInterface jsInterface;

	SwitchLoginRunnable(SjJavaScriptInterface jsInterface) {
		this.jsInterface = jsInterface;
	}

	@Override
	public void run() {
		SjyxSDK.getInstance().send(3, "切换账号", 500);
	}
}
