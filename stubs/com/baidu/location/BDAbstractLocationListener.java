/* Stand-in for Baidu's location SDK (a device service): receives the fixes of a LocationClient. */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
