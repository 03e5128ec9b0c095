/*
 * Loads the school's media items into a card list. The adapter is attached empty at once, and
 * getMedia, called only from onCreate, fills it from the reply. Offline, a snackbar shows and no
 * request is sent. Every reply path hides the progress dialog. A failed request, or a reply
 * without the media key, leaves the list as it was.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.MediaAdapter;
import com.seldavio.parents.model.MediaGallery;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.Constants;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The school's media items (news) as cards. A card opens MediaDetailActivity.
 */
public class MediaActivity extends BaseActivity {
    /**
     * Kept as a field so the reply callback can swap the adapter's items without touching the
     * RecyclerView.
     */
    private MediaAdapter mAdapter;
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        setTitle("Media Gallery");
        // Root layout, used only as the anchor view for the offline snackbar.
        frameLayout = findViewById(R.id.media_root);
        RecyclerView recyclerView = findViewById(R.id.media_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list so the RecyclerView has an adapter before any reply arrives.
        mAdapter = new MediaAdapter(this, recyclerView, new ArrayList<MediaGallery>());
        recyclerView.setAdapter(mAdapter);

        if (isConnectedToInternet()) {
            getMedia();
        } else {
            Snackbar.make(frameLayout, "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }
    }

    private void getMedia() {
        showProgress(this, "Loading...");
        // Sends the stored authorization key with the gallery request.
        Call<JsonObject> call = ServiceLoader.createService(AppService.class).mediaGallery(Util.getAuthorizationKey(this));
        call.enqueue(new DataCallback<JsonObject>(this) {
            @Override
            protected void success(Response<JsonObject> response) {
                hideProgress();
                JsonObject payload = response.body();
                // Only a reply that passes the check on the media key replaces the items.
                // Otherwise the cards stay as they were.
                if (Util.validateResponseKey(payload, Constants.App.MEDIA)) {
                    MediaGallery[] media = Util.convert(Util.json(payload.get(Constants.App.MEDIA).getAsJsonArray()), MediaGallery[].class);
                    mAdapter.resetItems(Arrays.asList(media));
                }
            }

            // Both failure paths only close the progress dialog and show nothing more to the user.
            @Override
            protected void failure(Response<JsonObject> response) {
                hideProgress();
            }

            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }
        });
    }
}
