/*
 * Picks the next step after an update check. A package that is already downloaded goes to the
 * install dialog. Otherwise, forced updates or disabled auto-update show the tips, Wi-Fi downloads
 * at once, and mobile data shows the tips when mobilePrompt is 1 or else downloads.
 */
package com.galneza.component;

import com.galneza.remote.bean.UpdateApp;
import com.galneza.utils.Logger;
import com.galneza.utils.UpdateManager;

class UpdateCheckListener implements UpdateNaticeLogic.CheckListener {
	final UpdateNaticeLogic logic;
	final UpdateApp app;
	final boolean forced;

	UpdateCheckListener(UpdateNaticeLogic logic, UpdateApp app, boolean forced) {
		this.logic = logic;
		this.app = app;
		this.forced = forced;
	}

	@Override
	public void onDownload() {
		Logger.debug("checkDownloadSucceed true");
		logic.showInstallDialog(app, forced);
	}

	@Override
	public void onNoDownload(boolean isDownload) {
		if (this.forced || !UpdateManager.getInstance().isAutoUpdate(logic)) {
			logic.showUpdateTips(app, isDownload, forced, false);
			return;
		}
		if (logic.isWifi()) {
			// Wifi环境 直接下载
			boolean isForced = forced;
			// A forceUpdate of 1 from the server also shows the tips and forces the download, even
			// when this listener was not forced.
			if (app.forceUpdate == 1) {
				isForced = true;
				// 提示框
				logic.showUpdateTips(app, isDownload, isForced, false);
			}
			logic.download(app, isDownload, isForced);
			return;
		}
		if (app.mobilePrompt == 1) {
			// 非Wifi, 需要提示时只显示更新提示
			logic.showUpdateTips(app, isDownload, forced, false);
			return;
		}
		// 非Wifi 自动下载
		logic.download(app, isDownload, forced);
	}
}
