/* Stand-in for Baidu's location SDK (a device service): one fix of this device, with the address
   of the nearest place of the stand-in's place table. */
package com.baidu.location;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.Place;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;
    private final Address address;

    BDLocation(Location fix) {
        latitude = fix.getLatitude();
        longitude = fix.getLongitude();
        radius = fix.getAccuracy();
        direction = fix.getBearing();
        Place place = Place.near(new LatLng(latitude, longitude), Double.POSITIVE_INFINITY).get(0);
        // A municipality such as 上海市 is its own province: its name is written once.
        String city = place.city.equals(place.province) ? "" : place.city;
        address = new Address(place.city, place.province + city + place.district + place.address,
                "中国", place.province, place.address);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** The bearing in degrees. */
    public float getDirection() {
        return direction;
    }

    public String getCity() {
        return address.city;
    }

    public String getProvince() {
        return address.province;
    }

    public Address getAddress() {
        return address;
    }
}
