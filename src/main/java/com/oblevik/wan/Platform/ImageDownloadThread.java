/*
 * Downloads one image on a background thread through Glide, copies Glide's downloaded file into a
 * target file, and answers a React Native callback with "1" or "0". On success it stores the url,
 * a downloaded flag and the target path in preferences under ImageBridgeState keys.
 * WMBridgeUtilModule.downloadedImage reads the url and flag to answer repeat requests without
 * downloading. The owning module supplies the current activity for both Glide and the preference
 * writes.
 */
package com.oblevik.wan.Platform;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Callback;
import com.oblevik.wan.utils.FileCopier;
import com.oblevik.wan.utils.ImageBridgeState;
import com.oblevik.wan.utils.PreferenceUtils;

import java.io.File;
import java.util.concurrent.ExecutionException;

class ImageDownloadThread extends Thread {
    final WMBridgeUtilModule module;
    final String imageUrl;
    final File targetFile;
    final Callback callback;

    ImageDownloadThread(WMBridgeUtilModule module, String imageUrl, File file, Callback callback) {
        this.module = module;
        this.imageUrl = imageUrl;
        this.targetFile = file;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();

        try {
            // get() blocks this thread until Glide finishes. A load failure arrives as the
            // ExecutionException handled below; 1080 and 1920 are the width and height passed to
            // downloadOnly.
            File srcFile = Glide.with(module.getCurrentActivity()).load(imageUrl).downloadOnly(1080, 1920)
                    .get();
            if (FileCopier.copyFile(srcFile, targetFile)) {
                // JS is answered before the preferences are written, so for a short time the
                // stored url and flag still describe the previous image.
                callback.invoke("1");
                PreferenceUtils.putString(module.getCurrentActivity(), ImageBridgeState.IMAGE_URL_KEY, imageUrl);
                PreferenceUtils.putBoolean(module.getCurrentActivity(), ImageBridgeState.IMAGE_DOWN_KEY, true);
                PreferenceUtils.putString(module.getCurrentActivity(), ImageBridgeState.IMAGE_PATH_KEY,
                        targetFile.getAbsolutePath());
            } else {
                callback.invoke("0");
                // Every failure path clears the downloaded flag and leaves the stored url as it
                // was, so the next request downloads again.
                PreferenceUtils.putBoolean(module.getCurrentActivity(), ImageBridgeState.IMAGE_DOWN_KEY, false);
            }
        } catch (ExecutionException e) {
            callback.invoke("0");
            PreferenceUtils.putBoolean(module.getCurrentActivity(), ImageBridgeState.IMAGE_DOWN_KEY, false);
            e.printStackTrace();
        } catch (InterruptedException e) {
            callback.invoke("0");
            PreferenceUtils.putBoolean(module.getCurrentActivity(), ImageBridgeState.IMAGE_DOWN_KEY, false);
            e.printStackTrace();
        }
    }
}
