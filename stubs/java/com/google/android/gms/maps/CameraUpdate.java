/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), written here because the
 * real map draws only through Google Play services, which cannot run here. Only what the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move: the bounds to show and the padding around them in pixels.
 */
public final class CameraUpdate {
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
