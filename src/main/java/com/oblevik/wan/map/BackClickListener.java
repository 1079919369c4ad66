/*
 * Click listener that closes the MapActivity it was given by calling finish() on it.
 */
package com.oblevik.wan.map;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MapActivity activity;

    BackClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
