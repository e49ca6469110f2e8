/*
 * Handles the update dialog's buttons and reports each to the UpdataListener. Install tries the
 * installer and then reports false, exit hides the dialog and reports true, and remind-later hides
 * it, reports false and schedules a reselect.
 */
package com.galneza.component;

import android.view.View;

import com.galneza.remote.bean.UpdateApp;
import com.galneza.utils.Logger;
import com.galneza.utils.UpdateManager;
import com.galneza.wight.DialogClickListener;

class UpdateDialogListener implements DialogClickListener {
	final UpdateNaticeLogic logic;
	final UpdateApp app;
	final UpdateNaticeLogic.UpdataListener listener;

	UpdateDialogListener(UpdateNaticeLogic logic, UpdateApp app, UpdateNaticeLogic.UpdataListener listener) {
		this.logic = logic;
		this.app = app;
		this.listener = listener;
	}

	@Override
	public void onInstall(View view) {
		try {
			Logger.debug("before install " + app.toString());
			UpdateManager.getInstance().installApk(logic, app.fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached even when installApk throws, because the exception is caught above.
		listener.onSuccess(false);
	}

	@Override
	public void onExit(View view) {
		DialogActivity.hideDialog(logic);
		listener.onSuccess(true);
	}

	@Override
	public void onRemindLater(View view) {
		DialogActivity.hideDialog(logic);
		// 取消
		listener.onSuccess(false);
		// 1000 * 60 * 15 ms is fifteen minutes on the logic's handler.
		logic.handler.postDelayed(new ReselectUpdateRunnable(this), 1000 * 60 * 15);
	}
}
