/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.model), written here because
 * the real map draws only through Google Play services, which cannot run here. Only what the app calls.
 */
package com.google.android.gms.maps.model;

/**
 * A marker on the map. Changes to its title or position make the map redraw.
 */
public final class Marker {
    private final Runnable onChange;
    private LatLng position;
    private String title;
    private final BitmapDescriptor icon;
    private float rotation;
    private boolean flat;
    private boolean infoWindowShown;

    /**
     * Made by GoogleMap.addMarker, which passes its redraw action.
     */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.onChange = onChange;
        position = options.position;
        title = options.title;
        icon = options.icon;
        rotation = options.rotation;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        onChange.run();
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
