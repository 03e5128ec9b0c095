package com.seldavio.parents.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A list screen fed by one request. The request is sent on every resume while online; offline,
 * and on a failed request, the "No Internet Connection" notice is shown and the list stays as it
 * was.
 */
public abstract class PlainListActivity extends BaseActivity {

    protected ListView listView;
    protected TextView summaryView;

    protected abstract Call<JsonObject> request(AppService service, String authKey);

    /**
     * Fills the screen from a successful reply.
     */
    protected abstract void show(JsonObject payload);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_list);
        listView = findViewById(R.id.plain_list);
        listView.setEmptyView(findViewById(R.id.txt_plain_empty));
        summaryView = findViewById(R.id.txt_plain_summary);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isConnectedToInternet()) {
            load();
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public void load() {
        showProgress(this, "Loading...");
        request(ServiceLoader.createService(AppService.class), Util.getAuthorizationKey(this)).enqueue(new DataCallback<JsonObject>(this) {
            @Override
            protected void success(Response<JsonObject> response) {
                hideProgress();
                if (response.body() != null)
                    show(response.body());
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
     * The array under key, or an empty one when the reply has none.
     */
    protected static JsonArray array(JsonObject payload, String key) {
        return Util.validateResponseKey(payload, key) ? payload.get(key).getAsJsonArray() : new JsonArray();
    }

    /**
     * The item's value under key as text; a missing or null value gives "".
     */
    protected static String text(JsonElement item, String key) {
        JsonElement value = item.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /**
     * Shows each row's first two texts as the two lines of a simple list item.
     */
    protected void showRows(List<String[]> rows) {
        listView.setAdapter(new ArrayAdapter<String[]>(this, android.R.layout.simple_list_item_2, android.R.id.text1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position)[0]);
                ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position)[1]);
                return row;
            }
        });
    }
}
