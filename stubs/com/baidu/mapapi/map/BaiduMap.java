/* Stand-in for Baidu's map SDK (a renderer): keeps the map status and tells the status listener,
   at once, when it changes. Nothing is drawn, so the location layer settings are ignored. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    /** A new map looks at the centre of Beijing. */
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private OnMapStatusChangeListener listener;

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /** There is no animation: the status changes at once, as with setMapStatus. */
    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    private void apply(MapStatusUpdate update) {
        MapStatus next = update.applyTo(status);
        if (next.zoom == status.zoom && next.target.latitude == status.target.latitude
                && next.target.longitude == status.target.longitude) {
            return;
        }
        status = next;
        if (listener != null) {
            listener.onMapStatusChangeStart(next);
            listener.onMapStatusChange(next);
            listener.onMapStatusChangeFinish(next);
        }
    }
}
