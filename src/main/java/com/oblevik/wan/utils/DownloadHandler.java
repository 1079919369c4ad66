/*
 * Turns the download thread's codes into work on this handler's thread. Code 1 redraws
 * notification 1 with the current progress, 2 cancels it and installs the APK, and 3 cancels it
 * and reports a download error. It reads and writes the downloader's package-visible notification
 * fields directly.
 */
package com.oblevik.wan.utils;

import android.app.Notification;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class DownloadHandler extends Handler {

    final ApkDownloader downloader;

    DownloadHandler(ApkDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Skipped until startDownload has built the first notification.
                if (downloader.notification != null && downloader.notificationBuilder != null) {
                    // The float progress is truncated, so 99.9 shows as 99%.
                    downloader.notificationBuilder.setProgress(100, (int) downloader.progress, false);
                    downloader.notificationBuilder.setContentText("下载进度:" + (int) downloader.progress + "%");

                    downloader.notification = downloader.notificationBuilder.build();
                    // Every rebuild needs FLAG_NO_CLEAR again, since build returns a fresh
                    // Notification without it.
                    downloader.notification.flags |= Notification.FLAG_NO_CLEAR;
                    Log.i("Download", "[DownLoad]  notificationManager.notify progress = " + (int) downloader.progress);
                    downloader.notificationManager.notify(1, downloader.notification);
                }

                break;
            case 2:
                if (downloader.notificationManager != null) {
                    Log.i("Download", "[DOWNLOAD_FINISH]  notificationManager.cancel！");
                    downloader.notificationManager.cancel(1);
                }

                downloader.installApk();
                break;
            case 3:
                if (downloader.notificationManager != null) {
                    Log.i("Download", "[DOWNLOAD_FALIED]  notificationManager.cancel！");
                    downloader.notificationManager.cancel(1);
                }

                downloader.onDownloadError(ApkDownloader.DOWNLOAD_ERROR);
                break;

            default:
                break;
        }
    }
}
