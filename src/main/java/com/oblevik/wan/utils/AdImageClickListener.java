/*
 * Handles a tap on the launch image: clears WMClickLaunchAdsKey, stops and hides the shared skip
 * button, then dismisses the splash from the owner's activity.
 */
package com.oblevik.wan.utils;

import android.view.View;

class AdImageClickListener implements View.OnClickListener {

    final SplashDialogTask owner;

    AdImageClickListener(SplashDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        FileNameUtil.saveValue("WMClickLaunchAdsKey", "");
        SplashManager.skipButton.stop();
        SplashManager.skipButton.setVisibility(View.GONE);
        SplashManager.dismissSplash(owner.activity);
    }
}
