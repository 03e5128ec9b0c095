/*
 * Lists circulars in pages of limit items, loaded from the server as the user scrolls and cached
 * on the device for offline use. onPostCreate loads the first page with a progress dialog; after
 * that, the adapter's load-more listener asks for further pages while the last reply was full.
 * Each success appends items, rewrites the whole cached list and decides whether more remain. Any
 * failure replaces the list with the cached copy and recomputes the page counter from it.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.CircularListAdapter;
import com.seldavio.parents.model.Circular;
import com.seldavio.parents.scroll.OnLoadMoreListener;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class CircularActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private CircularListAdapter mAdapter;


    /**
     * page counts the pages already requested, and the request offset is page*limit; for example,
     * page 2 asks for items from offset 40.
     */
    int limit = 20;
    int page = 0;
    /**
     * Stays true while the last reply filled a whole page.
     */
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circular);

        recyclerView = findViewById(R.id.circular_list_rv);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        setTitle("Circulars");

        // Reset here so every new instance starts from offset 0.
        limit = 20;
        page = 0;
        hasMoreData = true;
        mAdapter = new CircularListAdapter(this, recyclerView, new ArrayList<Circular>(), new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When the last page came back short, no request is made and removeItem(null) is
                // called, the same call each reply handler makes before it changes the list.
                if (hasMoreData) {
                    fetchData(false);
                } else {
                    mAdapter.removeItem(null);
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first page is requested here, after onCreate has set the adapter, and with a
        // progress dialog; later pages load without one.
        fetchData(true);
    }

    private void fetchData(boolean isProgressEnabled){
        AppService service = ServiceLoader.createService(AppService.class);
        Call<JsonObject> call = service.circulars(Util.getAuthorizationKey(this), page * limit, limit);
        // page is advanced before the reply arrives; the failure handlers recompute it from the
        // cache.
        page++;
        if(isProgressEnabled) {
            showProgress(this, "Loading...");
        }
        call.enqueue(new DataCallback<JsonObject>(this, false, true) {
            @Override
            protected void success(Response<JsonObject> response) {
                hideProgress();
                JsonObject payload = response.body();
                JsonArray items = payload.get("circulars").getAsJsonArray();
                Circular[] circulars = Util.convert(Util.json(items), Circular[].class);
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<Circular>(Arrays.asList(circulars)));
                // The whole list shown, not only the new page, is saved under "circulars", so the
                // cache always mirrors the screen.
                Util.writeObject(getBaseContext(), "circulars", mAdapter.getDataSet().toArray(new Circular[mAdapter.getItemCount()]));
                // For example, with a limit of 20, a reply of 20 items allows another load, while
                // 7 items stops further requests.
                hasMoreData = limit == circulars.length;
            }

            @Override
            protected void failure(Throwable t) {
                hideProgress();
                mAdapter.removeItem(null);
                // With a cache, the list is replaced and page becomes length/limit. For example,
                // 45 cached items give page 2, so the next request starts at offset 40. With no
                // cache, the list is left unchanged.
                Circular[] circulars = Util.readObject(Circular[].class, getBaseContext(), "circulars", null);
                if (circulars != null) {
                    mAdapter.resetItems(Arrays.asList(circulars));
                    page = circulars.length / limit;
                }
            }

            // An error reply from the server is handled the same way as a network failure: the
            // list falls back to the cache.
            @Override
            protected void failure(Response<JsonObject> response) {
                hideProgress();
                mAdapter.removeItem(null);
                Circular[] circulars = Util.readObject(Circular[].class, getBaseContext(), "circulars", null);
                if (circulars != null) {
                    mAdapter.resetItems(Arrays.asList(circulars));
                    page = circulars.length / limit;
                }
            }
        });
    }

}
