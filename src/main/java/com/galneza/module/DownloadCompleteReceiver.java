/*
 * Reacts to the system's download-complete broadcast for this package by opening the downloaded
 * file with an ACTION_VIEW intent. It uses the URI and MIME type that DownloadManager reports for
 * the download id taken from the broadcast.
 */
package com.galneza.module;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galneza.utils.Logger;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Broadcasts with another action, or aimed at another package or none, are ignored.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction()) && ctx.getPackageName().equals(intent.getPackage())) {
            long downLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DownloadManager downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = downloadManager.getUriForDownloadedFile(downLoadId);
            String type = downloadManager.getMimeTypeForDownloadedFile(downLoadId);
            // A missing id is read as 0, which logs a warning and returns before any intent is
            // built.
            if (downLoadId == 0) {
                Logger.logWarn("downLoad id is " + downLoadId);
                return;
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(uri, type);
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NEW_TASK is required to start an activity from a receiver's non-activity context,
            // and the read grant lets the opening app read the content URI.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // Failures, such as no app handling the type, are printed and swallowed.
                ctx.startActivity(install);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
