/*
 * Stand-in for AMap's BitmapDescriptorFactory (the AMap map SDK can't run here): wraps the app's
 * bitmaps as marker icons.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
