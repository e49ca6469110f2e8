/*
 * Thread that fetches the game-box folder from CommonUtils off the main thread and logs an error
 * when the path is not a directory.
 */
package com.galneza.module.point;

import com.galneza.utils.CommonUtils;
import com.galneza.utils.Logger;

import java.io.File;

/**
 * Started by FloatManager.init: makes the folder the user-centre bundles are copied into
 * (/sdcard/49app) before loadFloatAssets needs it, off the main thread.
 */
class FloatDownloadThread extends Thread {

    final FloatManager manager;

    FloatDownloadThread(FloatManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        File dir = CommonUtils.getGameBoxDir();
        // Nothing retries or stops later steps. The failure is only logged.
        if (!dir.isDirectory()) {
            Logger.error("cannot create " + dir);
        }
    }
}
