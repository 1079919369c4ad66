/* Stand-in for Baidu's search SDK (a map server): the places near a point, nearest first, and the
   address of the nearest. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class ReverseGeoCodeResult {
    public static class AddressComponent {
        public final String province;
        public final String district;

        AddressComponent(String province, String district) {
            this.province = province;
            this.district = district;
        }
    }

    private final List<PoiInfo> poiList;
    private final AddressComponent addressDetail;

    ReverseGeoCodeResult(List<PoiInfo> poiList, AddressComponent addressDetail) {
        this.poiList = poiList;
        this.addressDetail = addressDetail;
    }

    /** Empty when no place is near. */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    /** Null when no place is near. */
    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}
