/*
 * Passes the task's app to the manager's own observer first, then to each registered observer in
 * list order, all with the same object.
 */
package com.galneza.utils;

/**
 * Tells the observers how far the download has come.
 */
class DownloadProgressTask implements Runnable {
    final DownloadCallback callback;

    DownloadProgressTask(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        UpdateManager manager = callback.task.manager;
        manager.observer.onProgress(callback.task.app);
        for (UpdateObserver observer : manager.observers) {
            observer.onProgress(callback.task.app);
        }
    }
}
