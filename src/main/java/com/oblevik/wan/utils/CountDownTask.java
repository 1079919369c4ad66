/*
 * Advances a CountDownProgressView one step per run, up or down by its progress type, notifying
 * its listener and reposting after timeMillis / 100 ms. For example, 3000 ms gives 30 ms steps.
 */
package com.oblevik.wan.utils;

class CountDownTask implements Runnable {

    final CountDownProgressView progressView;

    CountDownTask(CountDownProgressView view) {
        progressView = view;
    }


    @Override
    public void run() {
        // Clears any pending post of this runnable so two chains never step the same view.
        progressView.removeCallbacks(this);
        switch (progressView.progressType) {
            case COUNT:
                progressView.progress++;
                break;
            case COUNT_BACK:
                progressView.progress--;
                break;
        }

        // Once progress leaves 0..100 it goes through validateProgress and nothing is reposted,
        // ending the chain. Counting back from 1, onProgress(0) fires, then the next run reaches
        // -1 and stops.
        if (progressView.progress < 0 || progressView.progress > 100) {
            progressView.progress = progressView.validateProgress(progressView.progress);
        } else {
            if (null != progressView.progressListener) {
                progressView.progressListener.onProgress(progressView.progress);
            }
            progressView.invalidate();
            progressView.postDelayed(progressView.progressRunnable, progressView.timeMillis / 100);
        }


    }
}
