/*
 * Shows gallery albums in a two-column grid and opens the album screen on a tap. onCreate binds
 * the adapter to the galleries list; onResume fills that list from the cached array under gallery,
 * then, when online, imageLoader fetches the gallery, caches it and refills the list. fetchImages
 * changes the list the adapter holds in place and then notifies the adapter.
 */
package com.seldavio.parents.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.GalleryAdapter;
import com.seldavio.parents.model.Gallery;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class GalleryActivity extends BaseActivity {
    /**
     * Shared with mAdapter, so it is cleared and refilled in place, never replaced by a new list.
     */
    private ArrayList<Gallery> galleries;
    private GalleryAdapter mAdapter;
    private RecyclerView recyclerView;
    private RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        setTitle("Gallery");
        relativeLayout = findViewById(R.id.relativeLayout);
        recyclerView = findViewById(R.id.recycler_view);
        galleries = new ArrayList<>();
        mAdapter = new GalleryAdapter(this, galleries);
        recyclerView.addOnItemTouchListener(new GalleryAdapter.RecyclerTouchListener(this, recyclerView, new GalleryAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(GalleryActivity.this, GalleryAlbumActivity.class);
                // The whole list goes as a Serializable extra together with the tapped position,
                // so its Gallery elements have to be serializable as well.
                intent.putExtra("galleries", galleries);
                intent.putExtra("position", position);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Two columns per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Drawing the cached array first keeps the grid filled while the request runs.
        Gallery[] gallery = Util.readObject(Gallery[].class, this, "gallery", null);
        if (gallery != null && gallery.length > 0) {
            fetchImages(gallery);
        }
        // Runs on every resume, so each return to the screen refetches the gallery.
        if (isConnectedToInternet())
            imageLoader();
        else {
            Snackbar snackbar = Snackbar.make(relativeLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.show();
        }

    }

    /**
     * Unlike the other screens' requests, this call sends no authorization key. A non-empty reply
     * is mapped to Gallery objects, cached under gallery and shown; failures are ignored.
     */
    private void imageLoader() {
        AppService apiService = ServiceLoader.createService(AppService.class);
        Call<JsonArray> call = apiService.gallery();
        call.enqueue(new DataCallback<JsonArray>(this, true, false) {
            @Override
            protected void success(Response<JsonArray> response) {
                JsonArray jsonArray = response.body();
                // An empty reply leaves the cached albums on screen.
                if (!jsonArray.isJsonNull() && jsonArray.size() > 0) {
                    Gallery[] gallery = Util.convert(Util.json(jsonArray), Gallery[].class);
                    Util.writeObject(GalleryActivity.this, "gallery", gallery);
                    fetchImages(gallery);
                }
            }

            @Override
            protected void failure(Response<JsonArray> response) {

            }

            @Override
            protected void failure(Throwable t) {

            }
        });


    }

    /**
     * Clears first so a refresh replaces the albums rather than appending to them, then copies
     * them in reply order.
     */
    private void fetchImages(Gallery[] gallery) {
        galleries.clear();
        for (Gallery object : gallery) {
            try {
                galleries.add(object);

            } catch (JsonIOException e) {
                Log.e("Tag", "Json parsing error: " + e.getMessage());
            }
        }
        // The whole data set is reported changed, so every cell is rebound.
        mAdapter.notifyDataSetChanged();
    }
}
