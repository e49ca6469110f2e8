/*
 * Handles the check request sent by CheckUpdateTask, on an OkHttp worker thread. It copies the
 * server's content length into the task's app, loads the info UpdateManager saved earlier, and
 * compares the two. A match posts LocalFileCheckTask to the main thread to inspect the local
 * package, and any other result posts NoUpdateTask. A network failure posts CheckFailTask.
 */
package com.galneza.utils;

import static com.galneza.utils.UpdateManager.logDownload;

import com.galneza.remote.bean.UpdateApp;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.Response;

class CheckUpdateCallback implements Callback {
    final CheckUpdateTask task;

    CheckUpdateCallback(CheckUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        e.printStackTrace();
        task.manager.mainHandler.post(new CheckFailTask(this));
        logDownload("check fail url = " + task.app.downloadUrl, null);
    }

    @Override
    public void onResponse(okhttp3.Call call, Response response) {
        // h is set before isSameUpdate compares it, so a file size on the server that differs from
        // the saved one counts as a new update.
        task.app.h = response.body()
                .contentLength();
        response.close();
        final UpdateApp localInfo = UpdateManager.getInstance()
                .getSavedUpdateApp(task.context);
        if (localInfo != null) {
            Logger.d("localInfo:" + localInfo.toString());
        }
        if (task.app != null) {
            Logger.d("info:" + task.app.toString());
        }
        // 本地保存的更新信息与服务器一致时检查本地安装包
        if (task.manager.isSameUpdate(localInfo, task.app)) {
            task.manager.mainHandler.post(new LocalFileCheckTask(CheckUpdateCallback.this, localInfo));
        } else {
            task.manager.mainHandler.post(new NoUpdateTask(this));
        }
    }
}
