/*
 * Dismisses the splash from the activity its SplashDialogTask holds when the skip button is
 * tapped.
 */
package com.oblevik.wan.utils;

import android.view.View;

class SkipButtonClickListener implements View.OnClickListener {

    final SplashDialogTask owner;

    SkipButtonClickListener(SplashDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        SplashManager.dismissSplash(owner.activity);
    }
}
