/*
 * Runs the helper's installer preparation, then installs only if a temp.apk file now exists in the
 * app cache directory, and otherwise just logs.
 */
package com.galneza.utils;

import java.io.File;

/**
 * Run on its own thread by GameBoxHelper.downloadBox: copies the game box APK that ships in the
 * assets to the cache (no download traffic) and opens the installer for it.
 */
class ApkDownloadTask implements Runnable {
    final GameBoxHelper helper;

    ApkDownloadTask(GameBoxHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.prepareInstaller();
        // The file check, not a return value, decides whether the install step runs.
        if (new File(helper.context.getCacheDir(), "temp.apk").exists()) {
            helper.installDownloadedApk();
        } else {
            Logger.debug("no game box apk to install");
        }
    }
}
