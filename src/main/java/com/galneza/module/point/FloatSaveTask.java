/*
 * Executor job that forwards its stored arguments to FloatManager.extractUserFiles. Give it either
 * a download URL, response body and expected hash, or only a local archive path, with the other
 * fields null.
 */
package com.galneza.module.point;

import okhttp3.ResponseBody;

class FloatSaveTask implements Runnable {

    final FloatManager manager;
    final String url;
    final ResponseBody body;
    final String localPath;
    final String expectedMd5;

    FloatSaveTask(FloatManager manager, String url, ResponseBody body, String localPath, String expectedMd5) {
        this.manager = manager;
        this.url = url;
        this.body = body;
        this.localPath = localPath;
        this.expectedMd5 = expectedMd5;
    }

    @Override
    public void run() {
        manager.extractUserFiles(url, body, localPath, expectedMd5);
    }
}
