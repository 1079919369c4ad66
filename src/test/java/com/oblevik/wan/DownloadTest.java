/*
 * Tests downloadedImage and downloadApp against a loopback HttpServer that answers every path with
 * the app icon's bytes, except paths starting with /missing. Each test gets a fresh BridgeHost and
 * a server on a free port, which tearDown stops. The module downloads on background threads, so
 * tests wait with idleUntil for a preference, a notification change or a started activity while
 * the main looper runs. They then check the "0" or "1" callback answers, where and what was saved,
 * the imagePath, imageUrl and imageDown preferences, progress notifications, toasts and the
 * install intent.
 */
package com.oblevik.wan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.oblevik.wan.utils.FileCopier;
import com.oblevik.wan.utils.PreferenceUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private BridgeHost host;
    private HttpServer server;
    private String base;
    private byte[] image;

    @Before
    public void setUp() throws Exception {
        host = new BridgeHost();
        // The icon's bytes are both the body the server sends and the content the saved files are
        // compared with.
        try (InputStream in = host.app.getResources().openRawResource(R.mipmap.app_icon)) {
            image = in.readAllBytes();
        }
        // A loopback server: every path but /missing answers the image's bytes.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context matches every request path, so any URL under base reaches this handler.
        server.createContext("/", exchange -> {
            boolean found = !exchange.getRequestURI().getPath().startsWith("/missing");
            // A 404 is sent with length -1, meaning no body; for example /missing-123.png answers
            // 404 and /ad.png answers the image.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? image.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(found ? image : new byte[0]);
            }
        });
        server.start();
        // Port 0 made the system pick a free port; base uses the one actually bound.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    @Test
    public void downloadedImageSavesTheImageOnceWithPermission() throws Exception {
        // Without WRITE_EXTERNAL_STORAGE the module answers "0" at once and downloads nothing.
        host.module.downloadedImage(base + "/ad.png", host.callback);
        assertEquals(List.of("0"), host.answers);

        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // nanoTime gives a URL not used before, so the module downloads it instead of treating it
        // as already saved.
        String url = base + "/ad-" + System.nanoTime() + ".png";
        // The wait below ends when imagePath changes from this earlier value.
        String before = PreferenceUtils.getString(host.app, "imagePath", "");
        host.module.downloadedImage(url, host.callback);
        // The answer comes before the preferences are stored.
        host.idleUntil(() -> !before.equals(PreferenceUtils.getString(host.app, "imagePath", "")));
        assertEquals("1", host.answers.get(1));
        File saved = new File(PreferenceUtils.getString(host.app, "imagePath", ""));
        // The image is saved in the wanduoduo folder on external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "wanduoduo"), saved.getParentFile());
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
        assertEquals(url, PreferenceUtils.getString(host.app, "imageUrl", ""));
        assertTrue(PreferenceUtils.getBoolean(host.app, "imageDown", false));

        // With the server stopped, the third "1" can only come from the stored imageUrl and
        // imageDown for the same URL, and it comes without any idling.
        server.stop(0);
        host.module.downloadedImage(url, host.callback);
        assertEquals(List.of("0", "1", "1"), host.answers);
    }

    @Test
    public void aFailedDownloadAnswersZeroAndTheNextOneStillDownloads() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 404 download still writes imageDown, which is what the wait watches for.
        host.module.downloadedImage(base + "/missing-" + System.nanoTime() + ".png", host.callback);
        host.idleUntil(() -> host.app.getSharedPreferences("sp_config", 0).contains("imageDown"));
        assertEquals(List.of("0"), host.answers);

        // A working URL after the failure is downloaded and answered "1", so the failure leaves
        // nothing that blocks later downloads.
        host.module.downloadedImage(base + "/ad.png", host.callback);
        host.idleUntil(() -> !PreferenceUtils.getString(host.app, "imagePath", "").isEmpty());
        assertEquals(List.of("0", "1"), host.answers);
    }

    @Test
    public void anImageFileThatCannotBeWrittenAnswersZeroOnce() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain file stands where the folder should be.
        File folder = new File(Environment.getExternalStorageDirectory(), "wanduoduo");
        // With a plain file at the folder's path, the image cannot be saved inside it.
        assertTrue(folder.createNewFile());
        host.module.downloadedImage(base + "/ad.png", host.callback);
        long end = System.currentTimeMillis() + 1000;
        // Here idleUntil serves as a one-second wait, long enough for a second answer to show up
        // if one came.
        host.idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(List.of("0"), host.answers);

        File source = new File(host.app.getFilesDir(), "ad.png");
        Files.write(source.toPath(), image);
        // FileCopier.copyFile returns false when the target's parent is a file, not a folder.
        assertFalse(FileCopier.copyFile(source, new File(folder, "ad.png")));
    }

    @Test
    public void downloadAppDownloadsWithProgressThenInstalls() throws Exception {
        // Before the download finishes, downloadApp has already posted one notification and shown
        // a toast.
        host.module.downloadApp(base + "/files/wan.apk", "2.0");
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals("后台下载中...", ShadowToast.getTextOfLatestToast());

        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // takes that same one.
        host.idleUntil(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        Intent install = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent names the apk by a FileProvider content URI for wan.apk in the app's
        // files folder, with the package archive MIME type.
        assertEquals("content://com.oblevik.wan.fileprovider/apk/wan.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(image, Files.readAllBytes(new File(host.app.getFilesDir(), "wan.apk").toPath()));
        // The progress notification is removed once the download ends.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // A url that names no .apk saves as wdd_.apk.
        host.module.downloadApp(base + "/latest?v=2", "2.0");
        host.idleUntil(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        assertTrue(shadowOf(host.app).getNextStartedActivity().getDataString().endsWith("/apk/wdd_.apk"));
    }

    @Test
    public void aFailedDownloadCancelsTheNotificationAndSaysSo() throws Exception {
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A 404 for the apk cancels the notification and shows the network error toast.
        host.module.downloadApp(base + "/missing/wan.apk", "2.0");
        host.idleUntil(() -> shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());

        // With the server stopped the connection fails, yet the notification is posted first and
        // then cancelled with the same toast.
        server.stop(0);
        host.module.downloadApp(base + "/wan.apk", "2.0");
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        host.idleUntil(() -> shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
