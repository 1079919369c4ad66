/* Stand-in for Baidu's search SDK (a map server): reverse geocodes from the stand-in's place table,
   answering later on the main thread. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Place;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    /** How far from the point, in metres, a place counts as near. */
    private static final double RADIUS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** The answer goes to the listener set when it is delivered, if any. */
    public void reverseGeoCode(ReverseGeoCodeOption option) {
        List<PoiInfo> pois = new ArrayList<>();
        ReverseGeoCodeResult.AddressComponent address = null;
        for (Place place : Place.near(option.location, RADIUS)) {
            if (address == null) {
                address = new ReverseGeoCodeResult.AddressComponent(place.province, place.district);
            }
            pois.add(new PoiInfo(place.name, place.address, place.city, place.location));
        }
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(pois, address);
        handler.post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
    }

    /** Drops the answers not delivered yet. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
