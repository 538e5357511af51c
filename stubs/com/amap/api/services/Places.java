/*
 * Part of the stand-ins for AMap's search services (AMap's servers can't be had here): the places
 * they search, read from places.json beside this class, the distance between two points (haversine)
 * and the hand-off of results to the main thread, where the SDK delivers them.
 */
package com.amap.api.services;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public final class Places {

    /** 搜索成功的返回码（SDK 的 AMapException.CODE_AMAP_SUCCESS） */
    public static final int SUCCESS = 1000;

    public static class Place {
        public String id, name, type, province, city, district, address;
        public double lat, lng;

        public LatLonPoint point() {
            return new LatLonPoint(lat, lng);
        }
    }

    private static List<Place> places;

    private Places() {
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            try (Reader in = new InputStreamReader(Places.class.getResourceAsStream("places.json"), StandardCharsets.UTF_8)) {
                places = Arrays.asList(new Gson().fromJson(in, Place[].class));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return places;
    }

    /** 两点间的球面距离，单位米 */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    public static void post(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }
}
