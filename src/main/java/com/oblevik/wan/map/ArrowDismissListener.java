/*
 * When a popup closes, resets the activity's arrow icon to the downward image with zero rotation,
 * so the arrow shows the closed state again.
 */
package com.oblevik.wan.map;

import android.widget.PopupWindow;

import com.oblevik.wan.R;

class ArrowDismissListener implements PopupWindow.OnDismissListener {
    final MapActivity activity;

    ArrowDismissListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.arrowView.setImageResource(R.mipmap.arrow_bottom);
        activity.arrowView.setRotation(0);
    }
}
