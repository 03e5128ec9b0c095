/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), written here because the
 * real map draws only through Google Play services, which cannot run here. Only what the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers, map type and camera bounds it is given and tells its fragment to redraw its
 * text after each change. Camera moves take effect at once.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;
    private static final String[] TYPE_NAMES = {"none", "normal", "satellite", "terrain", "hybrid"};

    private final Runnable onChange;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private CameraUpdate camera;

    GoogleMap(Runnable onChange) {
        this.onChange = onChange;
    }

    public void setMapType(int type) {
        mapType = type;
        onChange.run();
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, onChange);
        markers.add(marker);
        onChange.run();
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
        onChange.run();
    }

    /**
     * Camera moves finish at once, so there is never an animation left to stop.
     */
    public void stopAnimation() {
    }

    /**
     * What the map shows: its type, each marker and the camera bounds.
     */
    String describe() {
        StringBuilder text = new StringBuilder("Map: ")
                .append(mapType >= 0 && mapType < TYPE_NAMES.length ? TYPE_NAMES[mapType] : String.valueOf(mapType));
        for (Marker marker : markers)
            text.append('\n').append(marker.getTitle()).append(" at ").append(marker.getPosition());
        if (camera != null)
            text.append("\nCamera: ").append(camera.bounds).append(" padding ").append(camera.padding);
        return text.toString();
    }
}
