/*
 * Stand-in for AMap's map controller (the AMap map SDK draws through native code and AMap's servers,
 * so it can't run here). It keeps the camera, the markers and the lines as state and calls the
 * listeners set on it: camera changes when the camera moves (moveCamera, a drag on the MapView, the
 * first location fix), marker and map clicks from taps on the MapView, map loaded after
 * MapView.onCreate, and the location source's activate/deactivate with my-location on and off.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.view.MotionEvent;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        /** 返回 false 时地图把视角移到该 marker */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    private static final int TOUCH_SLOP = 10;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    // SDK 的默认视角：北京，缩放级别 10
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private OnMapLoadedListener mapLoadedListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled, locationActive, located, destroyed;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    // 定位源报来的位置：首次定位把视角移到该处（SDK 默认的“定位一次并居中”）
    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!located && locationActive) {
                located = true;
                moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
            }
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * AMap returns only the markers inside the visible screen, but this stub returns a copy of
     * every added marker, whether it is on screen or not.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        if (locationActive) {
            locationActive = false;
            locationSource.deactivate();
        }
        locationSource = source;
        updateLocation();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocation();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, projection);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        polylines.add(line);
        return line;
    }

    private void updateLocation() {
        boolean active = myLocationEnabled && locationSource != null && !destroyed;
        if (active != locationActive) {
            locationActive = active;
            if (active) {
                locationSource.activate(locationListener);
            } else if (locationSource != null) {
                locationSource.deactivate();
            }
        }
    }

    int width() {
        return mapView.getWidth();
    }

    int height() {
        return mapView.getHeight();
    }

    void loaded() {
        if (!destroyed && mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    void destroy() {
        destroyed = true;
        updateLocation();
        markers.clear();
        polylines.clear();
    }

    /** 手势：拖动平移视角（结束时 onCameraChangeFinish），轻点命中 marker 或地图 */
    boolean onTouch(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) < TOUCH_SLOP) {
                    return true;
                }
                dragging = true;
                LatLng target = projection.fromScreenLocation(new Point(Math.round(width() / 2f - (x - lastX)),
                        Math.round(height() / 2f - (y - lastY))));
                camera = new CameraPosition(target, camera.zoom);
                lastX = x;
                lastY = y;
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(camera);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChangeFinish(camera);
                    }
                } else {
                    tap(x, y);
                }
                return true;
        }
        return false;
    }

    private void tap(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (hit(marker, x, y)) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    // marker 图标按锚点摆放，点在图标范围内即命中
    private boolean hit(Marker marker, float x, float y) {
        MarkerOptions o = marker.getOptions();
        BitmapDescriptor icon = o.getIcon();
        // A marker with no icon can never be hit in this stub, whereas AMap draws such a marker
        // with its default icon and it can be tapped.
        if (icon == null) {
            return false;
        }
        Point p = projection.toScreenLocation(marker.getPosition());
        float left = p.x - o.getAnchorU() * icon.getWidth(), top = p.y - o.getAnchorV() * icon.getHeight();
        return x >= left && x <= left + icon.getWidth() && y >= top && y <= top + icon.getHeight();
    }
}
