/*
 * Click listener that empties MapActivity's search field and hides the suggestion list under it.
 */
package com.oblevik.wan.map;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
    final MapActivity activity;

    ClearSearchClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchEdit.setText("");
        activity.searchPoiList.setVisibility(View.GONE);
    }
}
