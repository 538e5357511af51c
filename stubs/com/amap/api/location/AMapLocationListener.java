/*
 * Stand-in for AMap's AMapLocationListener (AMap's location SDK can't run here): receives the
 * location client's fixes on the main thread.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
