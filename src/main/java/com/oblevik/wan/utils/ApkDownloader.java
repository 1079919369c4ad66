/*
 * Downloads an APK on a background thread into the app's files directory, tracks it in
 * notification id 1 and hands the finished file to the system installer. startDownload posts the
 * notification and starts DownloadThread. That thread sets fileName and saveDir, then calls
 * downloadFile. The download loop sends codes 1 (progress), 2 (done) or 3 (failed) to a
 * DownloadHandler, which reads this object's notification fields and calls installApk or
 * onDownloadError.
 */
package com.oblevik.wan.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.oblevik.wan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ApkDownloader {
    public static String MANUAL_CANCEL = "MANUALCANCEL";
    public static String DOWNLOAD_ERROR = "DOWNLOADERROR";

    /**
     * 文件名
     */
    private String fileName = "";

    /**
     * 保存文件的地址
     */
    private String saveDir;

    /**
     * Taken from Content-Length, or -1 when the server omits it; it is the divisor for progress.
     */
    private long contentLength;
    private boolean cancelled = false;
    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that constructs
     * this object, so messages from the download thread are handled there.
     */
    private Handler handler = new DownloadHandler(this);
    /**
     * Percentage written by the download thread and read by DownloadHandler.
     */
    float progress;
    Notification notification;
    NotificationCompat.Builder notificationBuilder;
    /**
     * Set by startDownload and used only to derive fileName; the bytes are fetched from backupUrl.
     */
    private String downloadUrl;
    private final String backupUrl;
    private final String apkName;
    private final Activity activity;

    NotificationManager notificationManager;

    public ApkDownloader(Activity activity, String url, String name) {
        backupUrl = url;
        apkName = name;
        this.activity = activity;
        initNotification();
    }
    /**
     * 启动下载线程
     */
    private void startDownloadThread() {
        DownloadThread downloadThread = new DownloadThread();
        downloadThread.start();
    }

    /**
     * 下载APK
     */
    private class DownloadThread extends Thread {
        @Override
        public void run() {
            Looper.prepare();
            try {
                // Example: a url ending in "/files/app-1.2.apk" gives "/app-1.2.apk", keeping the
                // slash, which File(saveDir, name) still resolves under saveDir. A url ending in
                // "/get?id=5" falls back to "wdd_.apk". With no slash past index 1, the previous
                // fileName is checked and reused.
                String url = downloadUrl;
                int index = url.lastIndexOf("/");
                if (index > 1) {
                    fileName = url.substring(index);
                }
                if (!fileName.endsWith(".apk")) {
                    fileName = "wdd_.apk";
                }else{
                    fileName = fileName.substring(0,fileName.lastIndexOf("."))+".apk";
                }
                // installApk later rebuilds the same path from saveDir and fileName.
                saveDir = activity.getFilesDir().getAbsolutePath();
                downloadFile(backupUrl);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Download", " error = " + e.getMessage());
                handler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * 初始化notification
     */
    private void initNotification() {
        notificationManager = (NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Android 8.0 and later need a channel to post notifications; its sound is cleared so
        // progress updates make no noise.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("wdd_channel", "wdd", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder = new NotificationCompat.Builder(activity, "wdd_channel");
        } else {
            notificationBuilder = new NotificationCompat.Builder(activity);
        }
    }

    /**
     * 安装APK
     */
    final void installApk() {
        // Returns silently if the download never produced the file.
        File file = new File(saveDir, fileName);
        if (!file.exists()) {
            return;
        }
        // Makes the file world-readable; a failure is only printed and installation still goes
        // ahead.
        String command = "chmod 644 " + file.toString();
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri fileUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 判断Android7.0
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileUri = FileProvider.getUriForFile(activity, "com.oblevik.wan.fileprovider", file);
        } else {
            fileUri = Uri.parse("file://" + file.toString());
        }
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    /**
     * 下载
     */
    public void downloadFile(String url) {
        Log.i("Download", "备用地址下载" + url);
        HttpURLConnection httpConnection = null;
        try {
            URL realUrl = new URL(url);

            Log.i("Download", "[DownLoad] is downloadUrl = " + downloadUrl);
            // Any other scheme leaves httpConnection null, so getResponseCode throws and the catch
            // reports code 3.
            if ("https".equals(realUrl.getProtocol())) {
                Log.i("Download", "[DownLoad] is https = true");
                httpConnection = (HttpsURLConnection) realUrl.openConnection();
            } else if ("http".equals(realUrl.getProtocol())) {
                Log.i("Download", "[DownLoad] is http ");
                httpConnection = (HttpURLConnection) realUrl.openConnection();
            }
            Log.i("Download", "baseUrl select");
            int status = httpConnection.getResponseCode();
            contentLength = httpConnection.getContentLength();
            // Both 200 and 302 are accepted and their body is saved; any other status sends code 3
            // and stops.
            if (HttpURLConnection.HTTP_OK == status || HttpURLConnection.HTTP_MOVED_TEMP == status) {

            } else {
                handler.sendEmptyMessage(3);
                return;
            }

            InputStream is = httpConnection.getInputStream();
            File file = new File(saveDir);
            if (!file.exists()) {
                file.mkdir();
            }

            // 保存文件
            File apkFile = new File(saveDir, fileName);
            FileOutputStream fos = new FileOutputStream(apkFile);
            byte buf[] = new byte[1024];
            int numread = 0;
            int downloaded = 0;

            // Progress messages go out at most once per 500 ms; for example, 512000 of 2048000
            // bytes gives progress 25.0.
            long currentTime = System.currentTimeMillis();
            do {
                numread = is.read(buf);
                downloaded += numread;
                progress = (float) downloaded / contentLength * 100.0F;

                if ((System.currentTimeMillis() - currentTime) > 500) {
                    currentTime = System.currentTimeMillis();
                    Log.i("Download", "[DownLoad] progress = " + progress);
                    handler.sendEmptyMessage(1);
                }
                // read returns -1 at end of stream, which sends the finished message and leaves
                // the loop; the loop also ends once cancelled is true.
                if (numread <= 0) {
                    // 下载完成
                    handler.sendEmptyMessage(2);

                    break;
                }
                fos.write(buf, 0, numread);
            } while (!cancelled);
            fos.close();
            is.close();
        } catch (Exception e) {
            handler.sendEmptyMessage(3);
            Log.e("Download", "e" + e);
            e.printStackTrace();
        }
    }

    public void startDownload(String url) {
        downloadUrl = url;
        cancelled = false;
        // Posts notification id 1 at 0%; DownloadHandler later updates and cancels that same id.
        if (notificationBuilder != null && notificationManager != null) {
            notificationBuilder.setContentTitle("正在更新...");
            notificationBuilder.setSmallIcon(R.mipmap.app_icon);
            notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            notificationBuilder.setAutoCancel(false);
            notificationBuilder.setContentText("下载进度:0%");
            notificationBuilder.setProgress(100, 0, false);
            notification = notificationBuilder.build();
            Log.i("Download", "[DownLoad]  notificationManager.notify");
            notificationManager.notify(1, notification);
            Toast.makeText(activity, "后台下载中...", Toast.LENGTH_LONG).show();
        }
        startDownloadThread();
        Log.i("Download", "[DownLoad] url = " + downloadUrl);
    }


    /**
     * Only DOWNLOAD_ERROR shows a toast; MANUAL_CANCEL and any other type are just logged.
     */
    public void onDownloadError(String type) {
        Log.i("[Download]", "[Download] updateFailure (1) type = " + type);
        if (type.equals(DOWNLOAD_ERROR) || type.equals(MANUAL_CANCEL)) {
            if (type.equals(DOWNLOAD_ERROR)) {
                Toast.makeText(activity, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
            }
        }
    }
}
