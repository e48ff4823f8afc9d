// Stand-in for AMap's location SDK: a fix is an android.location.Location with an error code
// (0 when the fix is good); the address (province, city, district) is read from the fix's extras.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider) {
        super(provider);
    }

    /** AMap reverse-geocodes a fix; here the address comes in the fix's extras. */
    private String address(String key) {
        return getExtras() == null ? null : getExtras().getString(key);
    }

    public String getProvince() {
        return address("province");
    }

    public String getCity() {
        return address("city");
    }

    public String getDistrict() {
        return address("district");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
