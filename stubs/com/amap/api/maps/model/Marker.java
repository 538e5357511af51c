/*
 * Stand-in for AMap's Marker (the AMap map SDK can't run here): a marker on the map, at a point or
 * fixed at a pixel of the MapView (its point then follows the camera), with its info window shown
 * or not. remove() takes it off the map.
 */
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.Projection;

import java.util.List;

public final class Marker {

    private final MarkerOptions options;
    private final List<Marker> owner;
    private final Projection projection;
    private LatLng position;
    private Point pixel;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, List<Marker> owner, Projection projection) {
        this.options = options;
        this.owner = owner;
        this.projection = projection;
        position = options.getPosition();
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return pixel != null ? projection.fromScreenLocation(pixel) : position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pixel = null;
    }

    public void setPositionByPixels(int x, int y) {
        pixel = new Point(x, y);
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        owner.remove(this);
    }
}
