/* Stand-in for Baidu's map SDK (a renderer): an image drawn on the map. Nothing is drawn here. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
