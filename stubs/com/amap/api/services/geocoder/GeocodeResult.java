/*
 * Stand-in for AMap's GeocodeResult (AMap's search services can't be had here): only named by
 * GeocodeSearch's listener; the app geocodes no address, so none is made.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {

    private GeocodeResult() {
    }
}
