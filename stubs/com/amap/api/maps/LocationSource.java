/*
 * Stand-in for AMap's LocationSource (the AMap map SDK can't run here): the app's source of the
 * "my location" point; the map activates it when my-location is enabled and deactivates it when
 * disabled or destroyed.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
