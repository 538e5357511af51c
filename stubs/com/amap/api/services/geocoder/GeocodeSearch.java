/*
 * Stand-in for AMap's GeocodeSearch (reverse geocoding is done by AMap's servers, which can't be had
 * here): a point's address is that of the nearest place in places.json, province, city and district,
 * with its street and name when the place lies within the query's radius. The result reaches the listener on
 * the main thread with code 1000.
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.Places;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        Places.post(new Runnable() {
            @Override
            public void run() {
                Places.Place nearest = null;
                double best = Double.MAX_VALUE;
                for (Places.Place p : Places.all()) {
                    // The query's coordinate type is ignored here; AMap converts a GPS point to
                    // its own coordinates before looking it up.
                    double d = Places.distance(query.point, p.point());
                    if (d < best) {
                        best = d;
                        nearest = p;
                    }
                }
                String address = nearest.province + nearest.city + nearest.district
                        + (best <= query.radius ? nearest.address + nearest.name : "");
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(address)), Places.SUCCESS);
                }
            }
        });
    }
}
