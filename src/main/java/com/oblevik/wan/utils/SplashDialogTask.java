/*
 * Builds and shows the splash dialog on the UI thread. It loads the image file with Glide, wires
 * the image click and starts a 3000 ms countdown on the skip button, whose progress listener
 * dismisses the splash at zero. The dialog, image view and button are stored in SplashManager's
 * static fields, which AdCountDownListener and SplashDismissTask later read, replacing any earlier
 * ones.
 */
package com.oblevik.wan.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.bumptech.glide.Glide;
import com.oblevik.wan.R;

import java.io.File;

final class SplashDialogTask implements Runnable {

    final Activity activity;
    final boolean fullscreen;
    final File imageFile;

    SplashDialogTask(Activity activity, boolean fullscreen, File imageFile) {
        this.activity = activity;
        this.fullscreen = fullscreen;
        this.imageFile = imageFile;
    }

    @Override
    public void run() {
        // A finishing activity gets no dialog, and the static fields keep their previous values.
        if (!activity.isFinishing()) {
            // The fullscreen flag only chooses the dialog theme.
            SplashManager.splashDialog = new Dialog(activity, fullscreen ? R.style.SplashScreen_Fullscreen : R.style.SplashScreen_SplashTheme);
            SplashManager.splashDialog.setContentView(R.layout.launch_screen);
            SplashManager.splashImage = SplashManager.splashDialog.findViewById(R.id.splash_iv);
            Glide.with(activity)
                    .load(imageFile)
                    .into(SplashManager.splashImage);
            SplashManager.splashImage.setOnClickListener(new AdImageClickListener(this));
            SplashManager.skipButton = SplashManager.splashDialog.findViewById(R.id.btnSkip);
            SplashManager.skipButton.setVisibility(View.VISIBLE);
            SplashManager.skipButton.setTimeMillis(3000L);
            SplashManager.skipButton.start();
            SplashManager.skipButton.setProgressListener(new AdCountDownListener(this));
            SplashManager.skipButton.setOnClickListener(new SkipButtonClickListener(this));
            // Back presses do not close it; the countdown listener or SplashManager.dismissSplash
            // removes it.
            SplashManager.splashDialog.setCancelable(false);
            if (!SplashManager.splashDialog.isShowing()) {
                SplashManager.splashDialog.show();
            }
        }
    }

}
