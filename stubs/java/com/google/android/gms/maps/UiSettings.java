/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), written here because the
 * real map draws only through Google Play services, which cannot run here. Only what the app calls.
 */
package com.google.android.gms.maps;

/**
 * The map's gesture and toolbar switches. The stand-in map only keeps them.
 */
public class UiSettings {
    private boolean scrollGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean mapToolbarEnabled = true;

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
