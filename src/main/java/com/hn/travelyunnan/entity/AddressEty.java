/*
 * Value object for a chosen address. Its fields are set only by the constructor and read through
 * getters.
 */
package com.hn.travelyunnan.entity;

import java.io.Serializable;

/**
 * 地图选点结果：地址名称和经纬度，经纬度以字符串保存，原样作为请求参数发出。
 * Serializable，因为它通过 Intent/Bundle 在页面之间传递。
 */
public class AddressEty implements Serializable {
    private String addressName;
    /**
     * Latitude and longitude are kept as text, so nothing is parsed or rounded on the way to the
     * request.
     */
    private String latitude;
    private String longitude;

    public AddressEty(String addressName, String latitude, String longitude) {
        this.addressName = addressName;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddressName() {
        return addressName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
