package com.oblevik.wan.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;

public class SplashManager {

    /**
     * The dialog.
     */
    static Dialog splashDialog;

    /**
     * The image view
     */
    static ImageView splashImage;

    /**
     * The skip button
     */
    static CountDownProgressView skipButton;

    /**
     * The activity that shows the splash screen
     */
    private static WeakReference<Activity> activityRef;

    /**
     * Removes the Dialog that displays the splash screen
     */
    public static void dismissSplash(Activity activity) {
        if (activity == null && activityRef != null) {
            activity = activityRef.get();
        }
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new SplashDismissTask());
    }

    public static void showSplash(Activity activity, boolean fullscreen, File imageFile) {
        if (activity == null) {
            return;
        }
        activityRef = new WeakReference<>(activity);
        activity.runOnUiThread(new SplashDialogTask(activity, fullscreen, imageFile));
    }

}
