/*
 * Writes the body of DownloadTask's ranged request into the target file, on an OkHttp worker
 * thread. Progress adds up in the app's i field and is posted as DownloadProgressTask after every
 * chunk. Success sets k to 1 and any failure sets it to -1. Every outcome removes the URL from
 * downloadingUrls, so a later DownloadTask can start it again, and saves the app through
 * saveUpdateApp so a later check or resume sees the state.
 */
package com.galneza.utils;

import static com.galneza.utils.UpdateManager.logDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.Callback;
import okhttp3.Response;

class DownloadCallback implements Callback {
    final DownloadTask task;
    final File file;
    final String path;

    DownloadCallback(DownloadTask task, File file, String path) {
        this.task = task;
        this.file = file;
        this.path = path;
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        e.printStackTrace();
        task.app.k = -1;
        synchronized (task.manager.downloadingUrls) {
            task.manager.downloadingUrls.remove(task.app.downloadUrl);
        }
        task.manager.saveUpdateApp(task.context, task.app);
        logDownload("download fail url = " + task.app.downloadUrl, null);
    }

    @Override
    public void onResponse(okhttp3.Call call, Response response) {
        // 下载文件
        int len = 1024 * 10;
        InputStream is = null;
        FileOutputStream fos = null;
        boolean append = false;
        byte[] buffer = new byte[len];
        int length = 0;
        try {
            // Throwing sends error statuses to the catch block, so a non-2xx body never reaches
            // the file.
            if (!response.isSuccessful()) { // 错误应答不写入安装包
                throw new IOException("download answered " + response.code());
            }
            // Any success code other than 206 means the whole file is coming. i restarts at 0, and
            // the file below is then opened without append, which truncates the old partial data.
            if (response.code() != HttpURLConnection.HTTP_PARTIAL) { // 服务器未按RANGE续传,返回整个文件:从头下载
                task.app.i = 0;
            }
            is = response.body()
                    .byteStream();
            // Only a fresh download saves the body length as h. On a 206 resume h keeps its
            // earlier value, because the Content-Length then covers only the remaining bytes.
            if (task.app.i == 0) { // 从头下载时保存一次总大小
                task.app.h = response
                        .body().contentLength();
                task.manager.saveUpdateApp(task.context, task.app);
                logDownload("save total " + task.app.h, null);
            }
            if (task.app.i != 0) {
                append = true;
            }
            fos = new FileOutputStream(file, append);

            // Example: resuming at i = 5000 with a 3000-byte body, read in chunks of at most 10240
            // bytes, ends with i = 8000 and the bytes appended to the file.
            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
                task.app.i += length;
                task.manager.mainHandler.
                        post(new DownloadProgressTask(DownloadCallback.this));
            }
            //重命名
            File file = new File(path);
            String newPath = task.manager.downloadDir
                    + File.separator
                    + task.app.fileName;
            File newfile = new File(newPath);//重命名
            file.renameTo(newfile);

            fos.flush();
            logDownload("download succeed url = " + task.app.downloadUrl, null);
            task.app.k = 1;
            synchronized (task.manager.downloadingUrls) {
                task.manager.downloadingUrls.remove(task.app.downloadUrl);
            }
            task.manager.saveUpdateApp(task.context, task.app);
            // State is saved before the success task is posted, so a check run from that task
            // already sees k = 1.
            task.manager.mainHandler.post(new DownloadSuccessTask(DownloadCallback.this));
        } catch (Exception e) {
            e.printStackTrace();
            task.app.k = -1;
            synchronized (task.manager.downloadingUrls) {
                task.manager.downloadingUrls.remove(task.app.downloadUrl);
            }
            task.manager.saveUpdateApp(task.context, task.app);
            logDownload("download fail url = " + task.app.downloadUrl, null);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
