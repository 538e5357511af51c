/*
 * Stand-in for AMap's AMapLocation (AMap's location SDK needs the device's positioning and AMap's
 * servers, so it can't run here): a position fix with its error code and address text.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    int errorCode;
    String city = "";
    String address = "";

    AMapLocation(String provider) {
        super(provider);
    }

    /** 0 表示定位成功 */
    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
