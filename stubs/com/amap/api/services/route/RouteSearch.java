/*
 * Stand-in for AMap's RouteSearch (routes are planned by AMap's servers, which can't be had here):
 * a drive route runs from the start through the passed-by points to the end in straight steps, one
 * per pair of points, each with its haversine distance. The result reaches the listener on the main
 * thread with code 1000.
 */
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.Places;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;
        final List<LatLonPoint> passedByPoints;
        final List<List<LatLonPoint>> avoidPolygons;
        final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        Places.post(new Runnable() {
            @Override
            public void run() {
                // Mode, avoid polygons and avoid road are ignored; AMap plans along roads by that
                // strategy and keeps out of those areas and that road.
                List<LatLonPoint> points = new ArrayList<>();
                points.add(query.fromAndTo.from);
                if (query.passedByPoints != null) {
                    points.addAll(query.passedByPoints);
                }
                points.add(query.fromAndTo.to);
                List<DriveStep> steps = new ArrayList<>();
                float distance = 0;
                for (int i = 1; i < points.size(); i++) {
                    DriveStep step = new DriveStep(Arrays.asList(points.get(i - 1), points.get(i)),
                            (float) Places.distance(points.get(i - 1), points.get(i)));
                    distance += step.getDistance();
                    steps.add(step);
                }
                List<DrivePath> paths = new ArrayList<>();
                paths.add(new DrivePath(steps, distance));
                if (listener != null) {
                    listener.onDriveRouteSearched(new DriveRouteResult(paths), Places.SUCCESS);
                }
            }
        });
    }
}
