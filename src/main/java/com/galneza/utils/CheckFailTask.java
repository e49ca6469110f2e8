/*
 * Holds the CheckUpdateCallback and, when run, calls onNoDownload(false) on its task's listener,
 * doing nothing if no listener is set.
 */
package com.galneza.utils;

/**
 * The check request failed: the package counts as not downloaded.
 */
class CheckFailTask implements Runnable {
    final CheckUpdateCallback callback;

    CheckFailTask(CheckUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.task.listener != null) {
            callback.task.listener.onNoDownload(false);
        }
    }
}
