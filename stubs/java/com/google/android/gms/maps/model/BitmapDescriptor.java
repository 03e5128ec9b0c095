/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.model), written here because
 * the real map draws only through Google Play services, which cannot run here. Only what the app calls.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker icon.
 */
public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
