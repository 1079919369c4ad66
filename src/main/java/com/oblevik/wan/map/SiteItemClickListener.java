/*
 * Applies a tap in the city popup: the chosen city entry becomes selectedCity, and its "site_name"
 * value becomes currentCity and the city label. Then the popup closes.
 */
package com.oblevik.wan.map;

import android.view.View;
import android.widget.AdapterView;

class SiteItemClickListener implements AdapterView.OnItemClickListener {
    final MapActivity activity;

    SiteItemClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        this.activity.selectedCity = this.activity.cityList.get(position);
        this.activity.currentCity = this.activity.cityList.get(position).get("site_name");
        this.activity.cityTextView.setText(this.activity.currentCity);
        this.activity.cityPopup.dismiss();
    }
}
