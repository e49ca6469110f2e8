/*
 * Routes the three buttons of DialogActivity back into UpdateNaticeLogic, which also serves as the
 * Context for hideDialog.
 */
package com.galneza.component;

import android.view.View;

import com.galneza.remote.bean.UpdateApp;
import com.galneza.wight.DialogClickListener;

/**
 * Buttons of the new-version tips: update downloads the package (going on from a partial download)
 * and then offers the install; exit leaves the game; later only closes.
 */
class UpdateTipsCallback implements DialogClickListener {
    final UpdateNaticeLogic logic;
    final UpdateApp app;
    final boolean tipsOnly;
    final boolean downloaded;
    final boolean isManual;

    UpdateTipsCallback(UpdateNaticeLogic logic, UpdateApp app, boolean tipsOnly, boolean downloaded, boolean isManual) {
        this.logic = logic;
        this.app = app;
        this.tipsOnly = tipsOnly;
        this.downloaded = downloaded;
        this.isManual = isManual;
    }

    @Override
    public void onInstall(View view) {
        // In tips-only mode the OK button only closes the dialog and starts no download;
        // DialogActivity already routes that case to onRemindLater.
        if (!tipsOnly) {
            logic.download(app, downloaded, true);
        }
    }

    @Override
    public void onExit(View view) {
        DialogActivity.hideDialog(logic);
        // isExit true makes InstallCallback finish the game's current Activity.
        new InstallCallback(logic).onSuccess(true);
    }

    @Override
    public void onRemindLater(View view) {
        DialogActivity.hideDialog(logic);
    }
}
