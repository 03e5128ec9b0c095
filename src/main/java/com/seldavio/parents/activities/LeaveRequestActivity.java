/*
 * Loads the student's leave requests into a RecyclerView adapter on every resume and carries out
 * cancels the adapter asks for. The activity gives itself to the adapter as its LeaveCanceller, so
 * the adapter's confirmation leads to cancelLeave here. That method posts the cancel and, on a
 * reply, calls getLeaves again to refresh every row from the server. Each request uses the stored
 * authorization key and the shared progress dialog from BaseActivity.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.LeaveRequestAdapter;
import com.seldavio.parents.base.LeaveCanceller;
import com.seldavio.parents.model.LeaveRequest;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Response;

/**
 * The student's leave requests. The adapter asks before a cancel; this screen sends it and then
 * reloads the list, so the row shows the new status.
 */
public class LeaveRequestActivity extends BaseActivity implements LeaveCanceller {

    private LeaveRequestAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_request);
        setTitle("Leaves");

        RecyclerView recyclerView = findViewById(R.id.leave_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The last argument makes this activity the adapter's LeaveCanceller.
        mAdapter = new LeaveRequestAdapter(this, recyclerView, new ArrayList<LeaveRequest>(), this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen always refetches; offline, the rows
        // from the last load stay.
        if (isConnectedToInternet()) {
            getLeaves();
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public void getLeaves() {
        AppService service = ServiceLoader.createService(AppService.class);
        showProgress(this, "Loading...");
        service.leaves(Util.getAuthorizationKey(this)).enqueue(new DataCallback<JsonObject>(this) {
            @Override
            protected void success(Response<JsonObject> response) {
                hideProgress();
                JsonObject payload = response.body();
                // A reply without "leaves" leaves the current rows in place.
                if (Util.validateResponseKey(payload, "leaves")) {
                    LeaveRequest[] leaves = Util.convert(Util.json(payload.get("leaves").getAsJsonArray()), LeaveRequest[].class);
                    mAdapter.resetItems(Arrays.asList(leaves));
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
     * Called by the adapter after the user confirmed. The server's message is shown and the list
     * is fetched again.
     */
    @Override
    public void cancelLeave(LeaveRequest leaveRequest) {
        AppService service = ServiceLoader.createService(AppService.class);
        showProgress(this, "Cancelling...");
        service.cancelLeave(Util.getAuthorizationKey(this), leaveRequest.getId()).enqueue(new DataCallback<JsonObject>(this) {
            @Override
            protected void success(Response<JsonObject> response) {
                hideProgress();
                JsonObject payload = response.body();
                // The message is shown only when the reply has one.
                if (Util.validateResponseKey(payload, "message"))
                    Toast.makeText(LeaveRequestActivity.this, payload.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                // Reloads on any successful reply, so the rows match the server even when no
                // message came; this shows the dialog again for the reload.
                getLeaves();
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                // A failed cancel does not reload, so the rows stay as they were.
                hideProgress();
            }

            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }
        });
    }
}
