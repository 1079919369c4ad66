package com.oblevik.wan.utils;

import android.view.View;

class AdClickListener implements View.OnClickListener {

    final SplashDialogTask owner;

    AdClickListener(SplashDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        SplashManager.dismissSplash(owner.activity);
    }
}
