/*
 * Stand-in for AMap's Projection (the AMap map SDK can't run here): converts between points and the
 * MapView's pixels around the camera, in Web Mercator with 256-pixel tiles.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public class Projection {

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        float zoom = map.getCameraPosition().zoom;
        double[] p = world(latLng, zoom), c = world(map.getCameraPosition().target, zoom);
        return new Point((int) Math.round(p[0] - c[0] + map.width() / 2.0),
                (int) Math.round(p[1] - c[1] + map.height() / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        float zoom = map.getCameraPosition().zoom;
        double size = 256 * Math.pow(2, zoom);
        double[] c = world(map.getCameraPosition().target, zoom);
        double wx = c[0] + point.x - map.width() / 2.0, wy = c[1] + point.y - map.height() / 2.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(lat, wx / size * 360 - 180);
    }

    // 缩放级别 zoom 下的世界像素坐标
    private static double[] world(LatLng p, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        double sin = Math.sin(Math.toRadians(p.latitude));
        return new double[]{(p.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }
}
