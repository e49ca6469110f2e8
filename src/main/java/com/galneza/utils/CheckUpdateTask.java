/*
 * Runs on UpdateManager's executor and starts an update check. It checks the download info, then
 * sends an asynchronous request to the download URL. CheckUpdateCallback handles the response and
 * reads this task's fields back.
 */
package com.galneza.utils;

import static com.galneza.utils.UpdateManager.logDownload;

import android.content.Context;
import android.text.TextUtils;

import com.galneza.component.UpdateNaticeLogic.CheckListener;
import com.galneza.remote.bean.UpdateApp;

import okhttp3.OkHttpClient;
import okhttp3.Request;

class CheckUpdateTask implements Runnable {
    final UpdateManager manager;
    final UpdateApp app;
    final CheckListener listener;
    final Context context;

    CheckUpdateTask(UpdateManager manager, UpdateApp app, CheckListener listener, Context context) {
        this.manager = manager;
        this.app = app;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void run() {
        // A null app or an empty URL is reported through NoDownloadInfoTask on the main thread,
        // and no request is made.
        if (app == null || TextUtils.isEmpty(app.downloadUrl)) {
            logDownload("no download info! return", null);
            manager.mainHandler.post(new NoDownloadInfoTask(this));
            return;
        }
        Request request = new Request.Builder().url(app.downloadUrl)
                .addHeader("Connection", "close").build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new CheckUpdateCallback(CheckUpdateTask.this));
    }
}
