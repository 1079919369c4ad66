/* Stand-in for Baidu's search SDK (a map server): a forward geocode answer, never given here. */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
