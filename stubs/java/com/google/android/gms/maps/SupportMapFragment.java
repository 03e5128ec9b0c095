/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), written here because the
 * real map draws only through Google Play services, which cannot run here. Only what the app calls.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A fragment whose view is plain text listing what its map holds, redrawn after every change.
 */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap(this::refresh);
    private TextView textView;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        textView = new TextView(inflater.getContext());
        frame.addView(textView);
        refresh();
        return frame;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        textView = null;
    }

    /**
     * Hands the map to the callback on the main thread, after the caller returns.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    private void refresh() {
        if (textView != null)
            textView.setText(map.describe());
    }
}
