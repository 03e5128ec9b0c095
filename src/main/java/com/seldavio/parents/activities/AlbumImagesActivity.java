/*
 * Loads one album's images and fills a list that the grid's adapter holds, so each reply is shown
 * by refilling that same list and notifying the adapter. A tap passes the whole list and the
 * tapped index to GalleryAlbumActivity, which then runs in its viewer mode. The load runs once, in
 * onCreate, and only when online.
 */
package com.seldavio.parents.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.GalleryAdapter;
import com.seldavio.parents.model.Gallery;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The images of one album ("album_id", titled "album_title") in a two-column grid. Tapping an image
 * opens the full-size viewer at that position, as in GalleryActivity.
 */
public class AlbumImagesActivity extends BaseActivity {
    /**
     * The same instance is given to the adapter and to the viewer intent, so it is refilled in
     * place rather than replaced.
     */
    private final ArrayList<Gallery> galleries = new ArrayList<>();
    private GalleryAdapter mAdapter;
    private FrameLayout frameLayout;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_images);
        setTitle(getIntent().getStringExtra("album_title"));
        frameLayout = findViewById(R.id.album_images_root);
        emptyView = findViewById(R.id.album_images_empty);
        RecyclerView recyclerView = findViewById(R.id.album_images_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter = new GalleryAdapter(this, galleries);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnItemTouchListener(new GalleryAdapter.RecyclerTouchListener(this, recyclerView, new GalleryAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(AlbumImagesActivity.this, GalleryAlbumActivity.class);
                // An ArrayList goes in as a Serializable extra, which GalleryAlbumActivity reads
                // back under the same key.
                intent.putExtra("galleries", galleries);
                intent.putExtra("position", position);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        if (isConnectedToInternet()) {
            // A missing "album_id" gives 0.
            getImages(getIntent().getIntExtra("album_id", 0));
        } else {
            Snackbar.make(frameLayout, "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }
    }

    private void getImages(int albumId) {
        showProgress(this, "Loading...");
        Call<JsonObject> call = ServiceLoader.createService(AppService.class).albumImages(Util.getAuthorizationKey(this), albumId);
        call.enqueue(new DataCallback<JsonObject>(this) {
            @Override
            protected void success(Response<JsonObject> response) {
                hideProgress();
                JsonObject payload = response.body();
                // Cleared first so a reply adds no duplicates; a reply without "images" leaves the
                // grid empty and shows the empty view.
                galleries.clear();
                if (Util.validateResponseKey(payload, "images")) {
                    Gallery[] images = Util.convert(Util.json(payload.get("images").getAsJsonArray()), Gallery[].class);
                    galleries.addAll(Arrays.asList(images));
                }
                mAdapter.notifyDataSetChanged();
                emptyView.setVisibility(galleries.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                // On failure the grid keeps whatever it showed before.
                hideProgress();
            }

            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }
        });
    }
}
