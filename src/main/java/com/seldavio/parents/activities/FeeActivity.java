/*
 * Shows a student's fee information in three tabs backed by a view pager. On every resume the
 * cached fee JSON under the key fee is drawn first, then, when online, getFeeData fetches fresh
 * data, caches it and rebuilds the tabs. updateFeeTab creates a new pager adapter with one
 * FeeFragment per tab label, each given the whole fee JSON as a string plus its own label. The tab
 * and page listener callbacks are all empty.
 */
package com.seldavio.parents.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.FeeTabAdapter;
import com.seldavio.parents.fragments.FeeFragment;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class FeeActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee);
        linearLayout = findViewById(R.id.linearLayout);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setOnTabSelectedListener(this);
        viewPager = findViewById(R.id.viewpager);
        setTitle("Fees");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null is the default when nothing is cached, which skips the early draw.
        JsonObject feeData = Util.readObject(JsonObject.class, this, "fee", null);
        if (feeData != null && !feeData.isJsonNull()) {
            updateFeeTab(feeData);
        }
        // Fetching on each resume means returning to this screen always requests the fees again.
        if (isConnectedToInternet())
            getFeeData(Util.getAuthorizationKey(this));
        else {
            Snackbar snackbar = Snackbar.make(linearLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    /**
     * On success the body is cached under fee through the application context and the tabs are
     * rebuilt. A failed response with a body logs its message field, and a thrown error logs its
     * message.
     */
    public void getFeeData(String feeAuthKey) {

        Call<JsonObject> call = ServiceLoader.createService(AppService.class).feeDetails(feeAuthKey);
        call.enqueue(new DataCallback<JsonObject>(this, true, false) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject responseBody = response.body();
                // Gson's JsonObject.isJsonNull is false for any object, so any non-null body gets
                // past this check.
                if (!responseBody.isJsonNull()) {
                    Context context = getApplicationContext();
                    Util.writeObject(context, "fee", responseBody);
                    updateFeeTab(responseBody);
                }
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                JsonObject responseBody = response.body();

                if (responseBody != null && !responseBody.isJsonNull()) {
                    // Expects the error body to carry a message string.
                    Log.e("fee failer", responseBody.get("message").getAsString());
                }
            }

            @Override
            protected void failure(Throwable t) {
                // String.valueOf turns a missing message into the text null for the log.
                Log.e("fee faliur", String.valueOf(t.getMessage()));

            }
        });

    }

    /**
     * The three labels are fixed; each fragment receives the full JSON under fee_data and its
     * label under fee_tab, in the order Fee Detail, Receipts, Transactions.
     */
    public void updateFeeTab(JsonObject feeData) {
        FeeTabAdapter adapter = new FeeTabAdapter(getSupportFragmentManager());
        JsonArray feeTabData = new JsonArray();
        feeTabData.add("Fee Detail");
        feeTabData.add("Receipts");
        feeTabData.add("Transactions");
        if (feeTabData.size() > 0) {
            for (int i = 0; i < feeTabData.size(); i++) {
                String value = feeTabData.get(i).getAsString();
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                FeeFragment fragment = new FeeFragment();
                Bundle bundle = new Bundle();
                bundle.putString("fee_data", feeData.toString());
                bundle.putString("fee_tab", value);
                fragment.setArguments(bundle);
                adapter.addFrag(fragment, value);
            }

        }
        // Setting a new adapter replaces the fragments built by any earlier call.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(this);
        // addOnPageChangeListener adds rather than replaces, so each rebuild registers this
        // activity once more; the page callbacks below are empty.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
