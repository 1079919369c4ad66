/*
 * A tap is ignored while the activity's POI list is null; otherwise the tapped position is used
 * directly as an index into that list.
 */
package com.oblevik.wan.map;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.oblevik.wan.utils.ImageBridgeState;

/**
 * Sends the tapped nearby POI back to the JS side through pushVCCallback, then closes the map
 * screen.
 */
class PoiItemClickListener implements AdapterView.OnItemClickListener {
    final MapActivity activity;

    PoiItemClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.activity.poiInfos != null) {
            PoiInfo poi = this.activity.poiInfos.get(position);
            // resultMap belongs to the activity and is filled in place, so keys set by earlier
            // code stay unless they are overwritten here.
            this.activity.resultMap.putString("address", poi.address);
            this.activity.resultMap.putString("city", poi.city);
            // Without an address component, county and province are not written and keep whatever
            // the map already holds.
            if (this.activity.addressComponent != null) {
                this.activity.resultMap.putString("county", this.activity.addressComponent.district);
                this.activity.resultMap.putString("province", this.activity.addressComponent.province);
            }
            // The POI's name becomes the short address, while its address field fills address.
            this.activity.resultMap.putString("shortAddress", poi.name);
            WritableMap coordinateMap = Arguments.createMap();
            // Coordinates travel as strings: a latitude of 39.9 is sent as "39.9".
            coordinateMap.putString("latitude", poi.location.latitude + "");
            coordinateMap.putString("longitude", poi.location.longitude + "");
            this.activity.resultMap.putMap("coordinate", coordinateMap);
            ImageBridgeState.pushVCCallback.invoke(this.activity.resultMap);
            this.activity.finish();
        }
    }
}
