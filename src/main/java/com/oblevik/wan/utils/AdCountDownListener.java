/*
 * Watches the skip button's countdown and, when progress reaches zero, stops and hides the button
 * and dismisses the splash for the owning task's activity.
 */
package com.oblevik.wan.utils;

import android.view.View;

class AdCountDownListener implements CountDownProgressView.ProgressListener {

    final SplashDialogTask owner;

    AdCountDownListener(SplashDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(int progress) {
        if (progress == 0) {
            SplashManager.skipButton.stop();
            SplashManager.skipButton.setVisibility(View.GONE);
            SplashManager.dismissSplash(owner.activity);
        }
    }
}
