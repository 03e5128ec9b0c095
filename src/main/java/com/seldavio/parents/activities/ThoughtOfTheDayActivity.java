/*
 * Supplies the thoughts request and turns each thought into a two-line row for showRows.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seldavio.parents.service.AppService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The school's thoughts of the day: the thought over its author and date.
 */
public class ThoughtOfTheDayActivity extends PlainListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Today's Thought");
    }

    @Override
    protected Call<JsonObject> request(AppService service, String authKey) {
        return service.thoughts(authKey);
    }

    @Override
    protected void show(JsonObject payload) {
        List<String[]> rows = new ArrayList<>();
        // The second line joins author and date with two spaces. A missing author leaves the line
        // starting with those spaces.
        for (JsonElement item : array(payload, "thoughts"))
            rows.add(new String[]{text(item, "thought"), text(item, "author") + "  " + text(item, "date")});
        showRows(rows);
    }
}
