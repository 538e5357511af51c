/*
 * Builds a readable device label from the build manufacturer and model fields.
 */
package com.hn.travelyunnan.util;

import android.os.Build;

public class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * 厂商加型号，如 "Google Pixel"
     */
    public static String getDeviceName() {
        // Null fields become empty strings, so an empty manufacturer matches any model through
        // startsWith and the bare model is returned.
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        if (model.startsWith(manufacturer)) {
            return model;
        }
        return manufacturer + " " + model;
    }
}
