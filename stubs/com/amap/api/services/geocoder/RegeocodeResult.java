/*
 * Stand-in for AMap's RegeocodeResult (AMap's search services can't be had here): a reverse
 * geocode's answer.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {

    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
