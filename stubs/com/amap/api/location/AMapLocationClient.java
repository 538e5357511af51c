/*
 * Stand-in for AMap's AMapLocationClient (AMap's location SDK needs the device's positioning and
 * AMap's servers, so it can't run here). The position comes from a setting: the system properties
 * travelyunnan.latitude / travelyunnan.longitude (default Kunming, 25.0389, 102.7183), with the
 * address text from travelyunnan.city / travelyunnan.address. startLocation() delivers a fix to the
 * listener on the main thread, then again every interval unless the option asks for one fix only,
 * until stopLocation().
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started || listener == null) {
                return;
            }
            // Always a fix with error code 0 taken from system properties, unlike AMap's SDK,
            // which locates the device and can report errors.
            AMapLocation location = new AMapLocation("gps");
            location.setLatitude(Double.parseDouble(System.getProperty("travelyunnan.latitude", "25.0389")));
            location.setLongitude(Double.parseDouble(System.getProperty("travelyunnan.longitude", "102.7183")));
            if (option.needAddress) {
                location.city = System.getProperty("travelyunnan.city", "昆明市");
                location.address = System.getProperty("travelyunnan.address", "云南省昆明市盘龙区东风东路东风广场");
            }
            if (option.onceLocation) {
                started = false;
            }
            listener.onLocationChanged(location);
            if (started) {
                handler.postDelayed(this, option.interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(fix);
        started = true;
        handler.post(fix);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
