/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), written here because the
 * real map draws only through Google Play services, which cannot run here. Only what the app calls.
 */
package com.google.android.gms.maps;

/**
 * Receives the map once it can be used.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
