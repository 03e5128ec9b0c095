/*
 * Shows tests grouped by subject and opens a tapped test's detail. show builds the grouping on
 * each load, and the click handler reads the Test straight from the adapter. subjectOf maps a null
 * subject to "", for both the grouping key and the extra.
 */
package com.seldavio.parents.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.seldavio.parents.model.Test;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * The student's tests, grouped by subject in the order the subjects first appear in the reply.
 * Each row reads subject over title and date; a tap opens WeeklyTestDetailActivity.
 */
public class TestActivity extends PlainListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Tests");
        // Set after super.onCreate, which is where listView is assigned.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are Test objects, so the tapped position gives the test
                // directly.
                Test test = (Test) parent.getItemAtPosition(position);
                Intent intent = new Intent(TestActivity.this, WeeklyTestDetailActivity.class);
                intent.putExtra("test", test);
                // The detail screen appends the subject to the title and needs it non-null.
                intent.putExtra("subject", subjectOf(test));
                startActivity(intent);
            }
        });
    }

    @Override
    protected Call<JsonObject> request(AppService service, String authKey) {
        return service.tests(authKey);
    }

    /**
     * Tests with a null subject share the "" key, so they form one group.
     */
    private static String subjectOf(Test test) {
        return test.getSubject() == null ? "" : test.getSubject();
    }

    @Override
    protected void show(JsonObject payload) {
        Test[] tests = Util.convert(Util.json(array(payload, "tests")), Test[].class);
        // LinkedHashMap keeps the order in which subjects first appear. Tests with subjects A, B,
        // A become rows A, A, B, and each group keeps its tests in reply order.
        Map<String, List<Test>> bySubject = new LinkedHashMap<>();
        for (Test test : tests) {
            if (!bySubject.containsKey(subjectOf(test)))
                bySubject.put(subjectOf(test), new ArrayList<Test>());
            bySubject.get(subjectOf(test)).add(test);
        }
        // Flattens the groups back into one list for the adapter.
        List<Test> rows = new ArrayList<>();
        for (List<Test> group : bySubject.values())
            rows.addAll(group);

        // super.getView fills text1 with the item's toString. Both lines are then overwritten with
        // the subject and the title and date.
        listView.setAdapter(new ArrayAdapter<Test>(this, android.R.layout.simple_list_item_2, android.R.id.text1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Test test = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(subjectOf(test));
                ((TextView) row.findViewById(android.R.id.text2)).setText(test.getTitle() + " (" + Util.formatDate(test.getTest_date(), "yyyy-MM-dd", "dd MMM yyyy") + ")");
                return row;
            }
        });
    }
}
