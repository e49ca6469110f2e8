/*
 * On each progress report, it joins app.i and app.h as "i/h" and hands that string, with null, to
 * UpdateManager.logDownload.
 */
package com.galneza.utils;

import com.galneza.remote.bean.UpdateApp;

/**
 * UpdateManager's own observer: it logs the progress of the download.
 */
class DefaultUpdateObserver implements UpdateObserver {
    final UpdateManager manager;

    DefaultUpdateObserver(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onProgress(UpdateApp app) {
        UpdateManager.logDownload(app.i + "/" + app.h, null);
    }
}
