/*
 * Runs on the main thread after CheckUpdateCallback finds that the saved info matches the server,
 * and reports the local package to the CheckListener. The listener gets onDownload when the file
 * exists and the saved k is 1, onNoDownload(true) when the file exists with any other k, and
 * onNoDownload(false) when it is missing. A null listener receives nothing.
 */
package com.galneza.utils;

import com.galneza.remote.bean.UpdateApp;

import java.io.File;

class LocalFileCheckTask implements Runnable {
    final CheckUpdateCallback callback;
    final UpdateApp localInfo;

    LocalFileCheckTask(CheckUpdateCallback callback, UpdateApp localInfo) {
        this.callback = callback;
        this.localInfo = localInfo;
    }

    @Override
    public void run() {
        String path = callback.task.manager.getFilePath(callback.task.app.fileName);
        File file = new File(path);
        if (file.exists()) {
            //文件存在
            Logger.d("file exist!");
            if (localInfo.k == 1) { //状态为1表示已下载完成
                if (callback.task.listener != null) {
                    callback.task.listener.onDownload();
                }
            } else {
                // 未下载完成
                Logger.d("file not exist!");
                if (callback.task.listener != null) {
                    callback.task.listener.onNoDownload(true);
                }
            }
        } else {
            Logger.d("file not exist!");
            if (callback.task.listener != null) {
                callback.task.listener.onNoDownload(false);
            }
        }
    }
}
