/*
 * Ignores isExit: every result shows the install dialog for the app again and passes the update id
 * and 1 to recode, using the AppConfig app id and key.
 */
package com.galneza.component;

import com.galneza.config.AppConfig;
import com.galneza.remote.bean.UpdateApp;

class UpdateSuccessListener implements UpdateNaticeLogic.UpdataListener {
	final UpdateNaticeLogic logic;
    final UpdateApp app;
    final boolean forced;

    UpdateSuccessListener(UpdateNaticeLogic logic, UpdateApp app, boolean forced) {
        this.logic = logic;
        this.app = app;
        this.forced = forced;
    }

    @Override
    public void onSuccess(boolean isExit) {
        logic.showInstallDialog(app, forced);
        logic.recode(logic, AppConfig.appId, AppConfig.appKey, String.valueOf(app.updateId), 1);
    }
}
