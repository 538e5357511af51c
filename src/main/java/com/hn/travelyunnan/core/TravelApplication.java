/*
 * Creates the AppStatusTracker when the process starts, before any activity's onCreate can call
 * getInstance.
 */
package com.hn.travelyunnan.core;

import android.app.Application;

public class TravelApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppStatusTracker.init(this);
    }
}
