/* Stand-in for Baidu's map SDK (a renderer): a change of the map's centre and/or zoom. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    /** The parts to change: an unset target (null) or zoom (NaN) keeps the current one. */
    private final MapStatus change;

    MapStatusUpdate(MapStatus change) {
        this.change = change;
    }

    MapStatus applyTo(MapStatus current) {
        return new MapStatus(change.target == null ? current.target : change.target,
                Float.isNaN(change.zoom) ? current.zoom : change.zoom);
    }
}
