/* Stand-in for Baidu's location SDK (a device service): reports this device's last known fix from
   Android's LocationManager to its listeners, on the main thread, right after start() and then
   every scan span until stop(). */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable round = this::locate;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private int scanSpan;

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener::onReceiveLocation);
    }

    public void setLocOption(LocationClientOption option) {
        scanSpan = option.scanSpan;
    }

    public void start() {
        handler.removeCallbacks(round);
        handler.post(round);
    }

    public void stop() {
        handler.removeCallbacks(round);
    }

    /**
     * Reports the fix, if any. The next round is posted first, so a listener may stop the client.
     * Without a fix, it tries again a scan span (at least 1000 ms) later.
     */
    private void locate() {
        Location fix = lastKnownFix();
        if (fix == null || scanSpan >= 1000) {
            handler.postDelayed(round, Math.max(scanSpan, 1000));
        }
        if (fix == null) {
            return;
        }
        BDLocation location = new BDLocation(fix);
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }

    private Location lastKnownFix() {
        for (String provider : PROVIDERS) {
            Location fix = locationManager.getLastKnownLocation(provider);
            if (fix != null) {
                return fix;
            }
        }
        return null;
    }
}
