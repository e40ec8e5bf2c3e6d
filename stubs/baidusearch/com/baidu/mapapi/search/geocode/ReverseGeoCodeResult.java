// Replacement of the Baidu search SDK's ReverseGeoCodeResult (not served): the address of a looked-up point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeResult {
    public static class AddressDetail {
        public String province;
        public String city;
        public String district;
    }

    private final LatLng mLocation;
    private final AddressDetail mAddressDetail;

    ReverseGeoCodeResult(LatLng location, AddressDetail addressDetail) {
        mLocation = location;
        mAddressDetail = addressDetail;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public AddressDetail getAddressDetail() {
        return mAddressDetail;
    }
}
