package com.galneza.module.point;

import android.os.Environment;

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
        File dir = new File(Environment.getExternalStorageDirectory(), "49app");
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.error("cannot create " + dir);
        }
    }
}
