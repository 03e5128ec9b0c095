/*
 * Supplies the timetable request and turns each period into a two-line row for showRows.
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
 * The student's time table, one row a period: day, period and subject over teacher and time.
 */
public class TimeTableActivity extends PlainListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Time Table");
    }

    @Override
    protected Call<JsonObject> request(AppService service, String authKey) {
        return service.timetable(authKey);
    }

    @Override
    protected void show(JsonObject payload) {
        List<String[]> rows = new ArrayList<>();
        // Day "Mon", period "2" and subject "English" give "Mon - Period 2 : English". The second
        // line is teacher and time joined by two spaces.
        for (JsonElement period : array(payload, "timetable"))
            rows.add(new String[]{text(period, "day") + " - Period " + text(period, "period") + " : " + text(period, "subject"),
                    text(period, "teacher") + "  " + text(period, "time")});
        showRows(rows);
    }
}
