/*
 * Stand-in for AMap's PoiSearch (POI search is done by AMap's servers, which can't be had here):
 * searches the places of places.json. A place matches when its name or address holds the keyword
 * and its type the category (empty matches all); with a SearchBound, only places within the radius,
 * nearest first, otherwise only those of the query's city. Pages count from 1. The page reaches the
 * listener on the main thread with code 1000.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.Places;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String query, ctgr, city;
        int pageSize = 20, pageNum = 1;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        /** 以 center 为圆心、radius 米为半径 */
        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        Places.post(new Runnable() {
            @Override
            public void run() {
                List<Places.Place> found = new ArrayList<>();
                for (Places.Place p : Places.all()) {
                    if (holds(p.name + p.address, query.query) && holds(p.type, query.ctgr)
                            && (bound != null ? Places.distance(bound.center, p.point()) <= bound.radius : holds(p.city, query.city))) {
                        found.add(p);
                    }
                }
                if (bound != null) {
                    Collections.sort(found, new Comparator<Places.Place>() {
                        @Override
                        public int compare(Places.Place a, Places.Place b) {
                            return Double.compare(Places.distance(bound.center, a.point()), Places.distance(bound.center, b.point()));
                        }
                    });
                }
                ArrayList<PoiItem> page = new ArrayList<>();
                int from = (query.pageNum - 1) * query.pageSize;
                for (int i = Math.max(from, 0); i < found.size() && i < from + query.pageSize; i++) {
                    page.add(item(found.get(i)));
                }
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(page), Places.SUCCESS);
                }
            }
        });
    }

    private static boolean holds(String text, String part) {
        return part == null || part.isEmpty() || text.contains(part);
    }

    private PoiItem item(Places.Place p) {
        PoiItem item = new PoiItem(p.id, p.point(), p.name, p.address);
        item.setProvinceName(p.province);
        item.setCityName(p.city);
        item.setDirection(bound == null ? "" : direction(bound.center, p.point()));
        return item;
    }

    // 从搜索中心看该点所在的方位（八方向）
    private static String direction(LatLonPoint from, LatLonPoint to) {
        double dLat = to.getLatitude() - from.getLatitude();
        double dLng = (to.getLongitude() - from.getLongitude()) * Math.cos(Math.toRadians(from.getLatitude()));
        if (dLat == 0 && dLng == 0) {
            return "";
        }
        double bearing = (Math.toDegrees(Math.atan2(dLng, dLat)) + 360) % 360;
        return DIRECTIONS[(int) Math.round(bearing / 45) % 8];
    }
}
