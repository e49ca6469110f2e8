/*
 * A Runnable that, when run, only writes a download log line naming the CheckUpdateTask's app,
 * with no second value.
 */
package com.galneza.utils;

/**
 * The update names no package URL: there is nothing to download, and nothing is shown.
 */
class NoDownloadInfoTask implements Runnable {
    final CheckUpdateTask task;

    NoDownloadInfoTask(CheckUpdateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        UpdateManager.logDownload("no download url for " + task.app, null);
    }
}
