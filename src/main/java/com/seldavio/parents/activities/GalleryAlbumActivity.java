/*
 * Chooses one of two modes in onCreate from whether a "galleries" extra is present, and keeps the
 * choice in isViewer. Viewer mode hides the album list and pages through the passed images with a
 * ViewPager whose title tracks the page. Album mode shows stored albums on each resume and then
 * refreshes them from AppService, writing the reply back to the same cache key. onResume returns
 * at once in viewer mode, which never has an adapter.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.GalleryAlbumsAdapter;
import com.seldavio.parents.model.Gallery;
import com.seldavio.parents.model.GalleryAlbums;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.Constants;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Two screens in one. Opened with a "galleries" list (from GalleryActivity or AlbumImagesActivity),
 * it shows those images full size, one a page, starting at "position". Opened without it (the
 * gallery tile), it lists the school's albums, and an album opens AlbumImagesActivity.
 */
public class GalleryAlbumActivity extends BaseActivity {
    private FrameLayout frameLayout;
    private GalleryAlbumsAdapter mAdapter;
    /**
     * Set once in onCreate; mAdapter exists only when this is false.
     */
    private boolean isViewer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_album);
        frameLayout = findViewById(R.id.album_root);
        // An absent extra gives null, which selects album mode.
        List<Gallery> galleries = (List<Gallery>) getIntent().getSerializableExtra("galleries");
        isViewer = galleries != null;
        if (isViewer) {
            // A missing "position" starts at the first image; any position must lie inside the
            // list, since it is read with get.
            showImages(galleries, getIntent().getIntExtra("position", 0));
        } else {
            setTitle("Gallery");
            RecyclerView recyclerView = findViewById(R.id.album_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // Starts empty; onResume fills it from the cache or the server.
            mAdapter = new GalleryAlbumsAdapter(this, recyclerView, new ArrayList<GalleryAlbums>());
            recyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isViewer) {
            return;
        }
        // The stored albums are shown first, then refreshed when online.
        GalleryAlbums[] albums = Util.readObject(GalleryAlbums[].class, this, Constants.Cache.GALLERY_ALBUMS, null);
        if (albums != null) {
            mAdapter.resetItems(Arrays.asList(albums));
        }
        if (isConnectedToInternet()) {
            // The dialog shows only when nothing is cached. On a first launch albums is null and a
            // dialog shows; on later resumes the cached list stays usable while the refresh runs
            // without one.
            getAlbums(albums == null);
        } else {
            Snackbar.make(frameLayout, "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }
    }

    private void getAlbums(boolean isProgressEnabled) {
        if (isProgressEnabled) {
            showProgress(this, "Loading...");
        }
        Call<JsonObject> call = ServiceLoader.createService(AppService.class).albums(Util.getAuthorizationKey(this));
        call.enqueue(new DataCallback<JsonObject>(this) {
            @Override
            protected void success(Response<JsonObject> response) {
                // hideProgress does nothing when no dialog is showing, which is the cached case.
                hideProgress();
                JsonObject payload = response.body();
                if (Util.validateResponseKey(payload, "albums")) {
                    GalleryAlbums[] albums = Util.convert(Util.json(payload.get("albums").getAsJsonArray()), GalleryAlbums[].class);
                    // The cache is written before the list is reset, so the next resume starts
                    // from this reply; a reply without "albums" leaves both as they were.
                    Util.writeObject(GalleryAlbumActivity.this, Constants.Cache.GALLERY_ALBUMS, albums);
                    mAdapter.resetItems(Arrays.asList(albums));
                }
            }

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

    /**
     * The title follows the image on screen.
     */
    private void showImages(final List<Gallery> galleries, int position) {
        // The album list and the pager share one layout, so the list is hidden in this mode.
        findViewById(R.id.album_list).setVisibility(View.GONE);
        ViewPager viewPager = findViewById(R.id.image_pager);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return galleries.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity is the
                // right test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated without attaching, then added by hand, because the pager expects the
                // adapter to add and remove its pages.
                ImageView imageView = (ImageView) LayoutInflater.from(container.getContext()).inflate(R.layout.item_gallery_image, container, false);
                // The placeholder shows until the image arrives, or stays if the load fails.
                Glide.with(GalleryAlbumActivity.this)
                        .load(galleries.get(position).getThumbnail())
                        .apply(new RequestOptions().placeholder(R.drawable.no_thumbnail))
                        .into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view that instantiateItem added for this page.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitle(galleries.get(position).getTitle());
            }
        });
        // The position is the tapped item of this same list.
        viewPager.setCurrentItem(position, false);
        // Set for the starting page as well, since that title is not left to a swipe.
        setTitle(galleries.get(position).getTitle());
    }
}
