/*
 * Receives a Baidu location result for WMBridgeUtilModule.getLocationAddress and copies the
 * address parts and coordinates into React Native maps. It hands the combined map to the JS
 * callback, then stops the client that delivered the result.
 */
package com.oblevik.wan.Platform;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.oblevik.wan.utils.ImageBridgeState;

class LocationReceiver extends BDAbstractLocationListener {
    final WMBridgeUtilModule module;
    final WritableMap resultMap;
    final WritableMap addressMap;
    final Callback callback;
    final LocationClient locationClient;

    LocationReceiver(WMBridgeUtilModule module, WritableMap resultMap, WritableMap addressMap, Callback callback,
            LocationClient locationClient) {
        this.module = module;
        this.resultMap = resultMap;
        this.addressMap = addressMap;
        this.callback = callback;
        this.locationClient = locationClient;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // resultMap carries the current ImageBridgeState.locationEnable value and, under
        // addressData, the address map. shortAddress takes the street field.
        resultMap.putString("locationEnable", ImageBridgeState.locationEnable);
        addressMap.putString("city", location.getAddress().city);
        addressMap.putString("address", location.getAddress().address);
        addressMap.putString("country", location.getAddress().country);
        addressMap.putString("province", location.getAddress().province);
        addressMap.putString("shortAddress", location.getAddress().street);
        WritableMap coordinateMap = Arguments.createMap();
        // Latitude and longitude are sent to JS as their decimal text, not as numbers.
        coordinateMap.putString("latitude", "" + location.getLatitude());
        coordinateMap.putString("longitude", "" + location.getLongitude());
        addressMap.putMap("coordinate", coordinateMap);
        resultMap.putMap("addressData", addressMap);
        callback.invoke(this.resultMap);
        // The module configured a 1000 ms scan span, so stopping the client here ends those
        // periodic requests after the first result.
        locationClient.stop();
    }
}
