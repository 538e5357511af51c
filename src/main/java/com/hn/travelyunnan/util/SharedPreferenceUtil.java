/*
 * Thin wrapper over one private SharedPreferences file. getInstance builds a new wrapper on every
 * call.
 */
package com.hn.travelyunnan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的键值存储
 */
public class SharedPreferenceUtil {

    private static final String FILE_NAME = "travel_yunnan";
    private final SharedPreferences mPreferences;

    private SharedPreferenceUtil(Context context) {
        // Uses the application context, so the wrapper does not keep the context it was given.
        mPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferenceUtil getInstance(Context context) {
        return new SharedPreferenceUtil(context);
    }

    public void save(String key, String value) {
        // apply() writes to disk in the background, but the new value is visible to reads at once.
        mPreferences.edit().putString(key, value).apply();
    }

    public void save(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        // A missing key gives an empty string here and false in getBoolean.
        return mPreferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }
}
