/* Stand-in for Baidu's map SDK (a renderer): a change of the map's centre and/or zoom. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    private final LatLng target;
    private final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The status after this update: an unset target (null) or zoom (NaN) keeps the current one. */
    MapStatus applyTo(MapStatus current) {
        return new MapStatus(target == null ? current.target : target, Float.isNaN(zoom) ? current.zoom : zoom);
    }
}
