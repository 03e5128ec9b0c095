/*
 * Lists videos as rows of three texts. showRows shows only the first two, and the third, the URL,
 * is kept in the row for the tap handler.
 */
package com.seldavio.parents.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seldavio.parents.service.AppService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The school's videos: title over description. A tap opens the video's URL in whatever app
 * handles it, the same way the Website tile opens its URL.
 */
public class VideoGalleryActivity extends PlainListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Video Gallery");
        // Set after super.onCreate, which assigns listView.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index 2 is the URL stored by show. The adapter's items are the String arrays
                // themselves.
                String url = ((String[]) parent.getItemAtPosition(position))[2];
                // A missing URL comes back from text as "", so such a tap does nothing.
                if (url.length() > 0)
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    @Override
    protected Call<JsonObject> request(AppService service, String authKey) {
        return service.videoGallery(authKey);
    }

    @Override
    protected void show(JsonObject payload) {
        List<String[]> rows = new ArrayList<>();
        for (JsonElement video : array(payload, "videos"))
            rows.add(new String[]{text(video, "title"), text(video, "description"), text(video, "url")});
        showRows(rows);
    }
}
