/*
 * Starts a package download on UpdateManager's executor. A URL already in downloadingUrls makes it
 * return at once. Otherwise the URL is added and stays there until DownloadCallback removes it.
 * The request always carries a Range header starting at the app's i, so the callback can append to
 * a partial file.
 */
package com.galneza.utils;

import static com.galneza.utils.UpdateManager.logDownload;

import android.content.Context;
import android.text.TextUtils;

import com.galneza.component.UpdateNaticeLogic.UpdataListener;
import com.galneza.remote.bean.UpdateApp;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;

class DownloadTask implements Runnable {
    final UpdateManager manager;
    final UpdateApp app;
    final boolean resume;
    final Context context;
    final UpdataListener listener;

    DownloadTask(UpdateManager manager, UpdateApp app, boolean resume, Context context, UpdataListener listener) {
        this.manager = manager;
        this.app = app;
        this.resume = resume;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (app == null || TextUtils.isEmpty(app.downloadUrl)) {
            logDownload("no download info! return", null);
            return;
        }

        // 验证是否在下载当中
        synchronized (manager.downloadingUrls) {
            if (manager.downloadingUrls.contains(app.downloadUrl)) {
                return;
            } else {
                manager.downloadingUrls.add(app.downloadUrl);
            }
        }

        if (TextUtils.isEmpty(app.fileName)) {
            // With no file name set, the text after the last slash is used: ".../pkg/app.apk"
            // gives "app.apk".
            app.fileName = app.downloadUrl.substring(app.downloadUrl
                    .lastIndexOf("/") + 1);
        }
        String path = manager.downloadDir
                + File.separator + app.fileName;
        logDownload("download apk:" + app.downloadUrl,null);
        logDownload("apk_name:" + path,null);
        final File file = new File(path);
        file.getParentFile().mkdirs();
        // When resume is set and a file exists, the range starts at the file's length: 4096 bytes
        // on disk sends "bytes=4096-".
        if (file.exists() && resume) { // 文件已经存在,
            // 取出当前文件的大小,发给服务器,让服务器返回剩下的部分(分段下载)
            app.i = file.length();
        }
        Request request = new Request.Builder().url(app.downloadUrl)
                .addHeader("RANGE", "bytes=" + app.i + "-")
                .addHeader("Connection", "close").build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new DownloadCallback(DownloadTask.this, file, path));


    }
}
