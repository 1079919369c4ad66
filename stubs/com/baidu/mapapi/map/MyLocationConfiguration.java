/* Stand-in for Baidu's map SDK (a renderer): how the device's location is drawn on the map. */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL
    }

    /** Nothing is drawn: the mode, the direction flag and the marker (null: the default) are ignored. */
    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection, BitmapDescriptor customMarker) {
    }
}
