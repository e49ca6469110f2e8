/*
 * A Runnable that calls onNoDownload(false) on the checking task's listener when run; if the task
 * has no listener, running it does nothing.
 */
package com.galneza.utils;

/**
 * The server's package differs from the one saved here, so nothing of it is downloaded yet.
 */
class NoUpdateTask implements Runnable {
    final CheckUpdateCallback callback;

    NoUpdateTask(CheckUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.task.listener != null) {
            callback.task.listener.onNoDownload(false);
        }
    }
}
