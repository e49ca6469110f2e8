/*
 * Receives the OAID from MiitHelper on Android 8.0 and later and stores it in AppConfig, where
 * initAd later reads it. It then sends the init request with InitManager's current channel and
 * loginMode.
 */
package com.galneza.module.init;

import android.util.Log;

import com.galneza.config.AppConfig;
import com.galneza.utils.MiitHelper;

class OaidCallback implements MiitHelper.AppIdsUpdater {
    final InitManager outer;

    OaidCallback(InitManager outer) {
        this.outer = outer;
    }

    @Override
    public void OnGotOAID(String oaid) {
        AppConfig.oaId = oaid;
        Log.v("kk", "got oaid is " + oaid);
        outer.requestInit(outer.context, AppConfig.appId, AppConfig.appKey, outer.channel, outer.loginMode);
    }
}
