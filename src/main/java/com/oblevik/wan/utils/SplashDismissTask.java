/*
 * Dismisses the shared splash dialog if it is showing, then clears it so repeated dismiss calls do
 * nothing.
 */
package com.oblevik.wan.utils;

final class SplashDismissTask implements Runnable {

    SplashDismissTask() {

    }

    @Override
    public void run() {
        if (SplashManager.splashDialog != null && SplashManager.splashDialog.isShowing()) {
            SplashManager.splashDialog.dismiss();
            SplashManager.splashDialog = null;
        }
    }
}
