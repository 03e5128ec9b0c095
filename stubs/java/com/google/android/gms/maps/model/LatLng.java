/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.model), written here because
 * the real map draws only through Google Play services, which cannot run here. Only what the app calls.
 */
package com.google.android.gms.maps.model;

/**
 * A point in degrees.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "(" + latitude + ", " + longitude + ")";
    }
}
