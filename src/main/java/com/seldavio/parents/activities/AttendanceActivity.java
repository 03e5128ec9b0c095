package com.seldavio.parents.activities;

import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seldavio.parents.service.AppService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The student's attendance: present and absent totals over one row a day with its status.
 */
public class AttendanceActivity extends PlainListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Attendance");
    }

    @Override
    protected Call<JsonObject> request(AppService service, String authKey) {
        return service.attendance(authKey);
    }

    @Override
    protected void show(JsonObject payload) {
        // The totals come as numbers beside the day list.
        summaryView.setText("Present : " + text(payload, "present") + "    Absent : " + text(payload, "absent"));
        summaryView.setVisibility(View.VISIBLE);
        List<String[]> rows = new ArrayList<>();
        for (JsonElement day : array(payload, "attendance"))
            rows.add(new String[]{text(day, "date"), text(day, "status")});
        showRows(rows);
    }
}
