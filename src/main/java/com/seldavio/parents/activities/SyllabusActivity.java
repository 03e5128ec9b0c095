/*
 * Supplies the syllabus request and turns each topic into a two-line row for showRows.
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
 * The student's syllabus, one row a topic: subject and title over its description.
 */
public class SyllabusActivity extends PlainListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Syllabus");
    }

    @Override
    protected Call<JsonObject> request(AppService service, String authKey) {
        return service.syllabus(authKey);
    }

    @Override
    protected void show(JsonObject payload) {
        List<String[]> rows = new ArrayList<>();
        // Missing fields become "", so the separator always shows. Subject "Math" and title
        // "Algebra" give "Math : Algebra"; with neither, the line is " : ".
        for (JsonElement item : array(payload, "syllabus"))
            rows.add(new String[]{text(item, "subject") + " : " + text(item, "title"), text(item, "description")});
        showRows(rows);
    }
}
