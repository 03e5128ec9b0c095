/*
 * Lists the user's help tickets and shows one ticket's comments on request, each through its own
 * AppService call with the stored authorization key. The list request runs in onResume and
 * replaces the list's adapter with a new one on each reply. Tapping a row starts a second request
 * whose reply is shown in a dialog built on the spot. Both requests show the shared progress
 * dialog and hide it on every outcome.
 */
package com.seldavio.parents.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.HelpCommentsAdapter;
import com.seldavio.parents.adapter.HelpListAdapter;
import com.seldavio.parents.model.HelpComments;
import com.seldavio.parents.model.HelpList;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import retrofit2.Response;

/**
 * Help desk tickets. The list is fetched on every resume, so a ticket saved in CreateNewHelpActivity
 * shows when the user comes back. Tapping a ticket shows its comments in a dialog.
 */
public class HelpListActivity extends BaseActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_list);
        setTitle("Help Desk");

        listView = findViewById(R.id.help_list);
        // Shown by the ListView whenever it has no adapter or the adapter is empty.
        listView.setEmptyView(findViewById(R.id.txt_help_empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's item is the HelpList that HelpListAdapter holds at that position.
                getComments((HelpList) parent.getItemAtPosition(position));
            }
        });

        Button btnNew = findViewById(R.id.btn_new_help);
        btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HelpListActivity.this, CreateNewHelpActivity.class));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isConnectedToInternet()) {
            getHelpList();
        } else {
            // Offline, the list keeps whatever adapter it last had.
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public void getHelpList() {
        AppService service = ServiceLoader.createService(AppService.class);
        showProgress(this, "Loading...");
        service.helpList(Util.getAuthorizationKey(this)).enqueue(new DataCallback<JsonObject>(this) {
            @Override
            protected void success(Response<JsonObject> response) {
                hideProgress();
                JsonObject payload = response.body();
                if (Util.validateResponseKey(payload, "complaints")) {
                    HelpList[] complaints = Util.convert(Util.json(payload.get("complaints").getAsJsonArray()), HelpList[].class);
                    // A new adapter on each reply; a reply without "complaints" keeps the old one.
                    listView.setAdapter(new HelpListAdapter(HelpListActivity.this, complaints));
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
     * Fetches the ticket's comments; the ticket id fills the {complaint_id} segment of the path.
     */
    public void getComments(final HelpList helpItem) {
        AppService service = ServiceLoader.createService(AppService.class);
        showProgress(this, "Loading...");
        service.helpComments(helpItem.getTicketId(), Util.getAuthorizationKey(this)).enqueue(new DataCallback<JsonObject>(this) {
            @Override
            protected void success(Response<JsonObject> response) {
                hideProgress();
                JsonObject payload = response.body();
                // Defaults to empty, so a reply without "comments" shows "No Comments".
                HelpComments[] comments = new HelpComments[0];
                if (Util.validateResponseKey(payload, "comments"))
                    comments = Util.convert(Util.json(payload.get("comments").getAsJsonArray()), HelpComments[].class);
                // For ticket 42 titled "Fee" the title reads "#42 Fee"; OK with a null listener
                // only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(HelpListActivity.this)
                        .setTitle("#" + helpItem.getTicketId() + " " + helpItem.getTitle())
                        .setPositiveButton(android.R.string.ok, null);
                if (comments.length > 0)
                    builder.setAdapter(new HelpCommentsAdapter(HelpListActivity.this, comments), null);
                else
                    builder.setMessage("No Comments");
                builder.show();
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                // On failure no dialog opens.
                hideProgress();
            }

            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }
        });
    }
}
