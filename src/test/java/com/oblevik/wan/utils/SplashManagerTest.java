/*
 * Robolectric tests for the splash dialog that SplashManager shows over the host activity with an
 * ad image. Before each test, the app icon is copied to a file, the splash is shown with it, and
 * the test checks that the dialog is up with its skip button visible. The tests then close it by
 * countdown, by a tap on the image, by the skip button or through dismissSplash.
 */
package com.oblevik.wan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.oblevik.wan.BridgeHost;
import com.oblevik.wan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashManagerTest {
    private BridgeHost host;
    private Dialog splash;

    @Before
    public void showSplash() throws Exception {
        host = new BridgeHost();
        // A bundled resource is copied into a real file because showSplash takes a File.
        // REPLACE_EXISTING matters because showSplash runs twice in one test.
        File image = new File(host.app.getFilesDir(), "ad.png");
        try (InputStream in = host.app.getResources().openRawResource(R.mipmap.app_icon)) {
            Files.copy(in, image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SplashManager.showSplash(host.activity, true, image);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the one just shown, which makes it the new splash after the second
        // showSplash call.
        splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btnSkip).getVisibility());
    }

    @Test
    public void theCountDownDismissesAfterThreeSeconds() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(splash.isShowing());
        // At 2.5 seconds the skip button's progress lies strictly between 0 and 100.
        assertTrue(SplashManager.skipButton.progress > 0 && SplashManager.skipButton.progress < 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The splash is gone by 3.1 seconds, so the countdown ends between 2.5 and 3.1 seconds.
        assertFalse(splash.isShowing());
        assertEquals(View.GONE, SplashManager.skipButton.getVisibility());
    }

    @Test
    public void aTapOnTheImageStoresTheClickAndDismisses() {
        splash.findViewById(R.id.splash_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isShowing());
        // The default is null, so an empty string proves the tap wrote the key.
        assertEquals("", PreferenceUtils.getString(host.app, "WMClickLaunchAdsKey", null));
    }

    @Test
    public void theSkipButtonOrDismissSplashCloses() throws Exception {
        splash.findViewById(R.id.btnSkip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isShowing());

        showSplash();
        // dismissSplash accepts null and still closes the splash.
        SplashManager.dismissSplash(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isShowing());
    }
}
