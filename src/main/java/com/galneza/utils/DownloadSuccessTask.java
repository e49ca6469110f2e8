/*
 * When run, it calls onSuccess(false) on the listener of the callback's task, and does nothing
 * when that listener is null.
 */
package com.galneza.utils;

/**
 * The package is downloaded: the download's listener goes on to the install.
 */
class DownloadSuccessTask implements Runnable {
    final DownloadCallback callback;

    DownloadSuccessTask(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.task.listener != null) {
            callback.task.listener.onSuccess(false);
        }
    }
}
