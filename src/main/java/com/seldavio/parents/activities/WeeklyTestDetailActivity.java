/*
 * Shows one test taken from the Parcelable extra "test", with the subject name from the "subject"
 * extra appended to its title. When the test's status says results are declared, it shows the
 * student's marks and percentage, or an absence panel for an absent student. Otherwise it shows
 * the test as upcoming, with its date and maximum marks. The description section is shown only
 * when the test has a non-empty description.
 */
package com.seldavio.parents.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.Test;
import com.seldavio.parents.util.Util;

public class WeeklyTestDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_test_detail);
        setTitle("Test");
        TextView test_date = findViewById(R.id.test_date);
        TextView percentage = findViewById(R.id.percentage);
        TextView test_name = findViewById(R.id.test_name);
        TextView my_marks = findViewById(R.id.my_marks);
        TextView desc_text = findViewById(R.id.description_text);
        LinearLayout marks_item = findViewById(R.id.marks_item);
        LinearLayout percent_item = findViewById(R.id.percentage_item);
        LinearLayout attendence = findViewById(R.id.attendence);

        Intent intent = getIntent();
        Test test = intent.getParcelableExtra("test");
        // The test date is read as yyyy-MM-dd and split into a day number and a short month name,
        // which are joined for the date badge.
        String test_day = Util.formatDate(test.getTest_date(),"yyyy-MM-dd","dd");
        String test_month = Util.formatDate(test.getTest_date(),"yyyy-MM-dd","MMM");
        // marks_txt starts as the raw marks string and is replaced below by AB or NT for the
        // special codes.
        String marks_txt=test.getMarks();
        test_name.setText(test.getTitle()+" ("+ intent.getStringExtra("subject").toString()+")");
        test_date.setText(String.format("%s %s", test_day, test_month));
        if(test.getDescription()!=null && !test.getDescription().toString().equals(""))
        {
            findViewById(R.id.description).setVisibility(View.VISIBLE);
            desc_text.setText(test.getDescription().toString());

        }
        // "-1" marks an absent student, "-2" a test not taken
        switch (test.getMarks()) {
            case "-1":marks_txt="AB";
                break;
            case "-2":
                marks_txt="NT";
                break;
        }
        // Only a status equal to "result_declared", ignoring case and surrounding spaces, shows
        // the scored view.
        if (test.getStatus() != null && test.getStatus().trim().equalsIgnoreCase("result_declared")) {
            // Only AB changes the layout here: it hides the marks and percentage rows and shows
            // the attendance row. NT leaves the layout as it is.
            if(marks_txt.equals("AB") || marks_txt.equals("NT")){
                if(marks_txt.equals("AB"))
                {
                    attendence.setVisibility(View.VISIBLE);
                    marks_item.setVisibility(View.GONE);
                    percent_item.setVisibility(View.GONE);

                }
            }else{
                my_marks.setText(String.format("%s out of %s",marks_txt,test.getMaximum_marks()));
                // Uses the raw marks rather than marks_txt. For example, marks "18" with maximum
                // "25" give 0.72 × 100, shown as "72.0%".
                double percentage_txt=(Double.parseDouble(test.getMarks())/Double.parseDouble(test.getMaximum_marks()))*100d;
                percentage.setText(String.format("%.1f",percentage_txt)+"%");
            }


        } else {
            // For an undeclared test, the marks field is relabelled to show the maximum marks, and
            // the percentage row is hidden.
            test_date.setText(String.format("On %s %s", test_day, test_month));
            ((TextView)findViewById(R.id.max_marks)).setText("Max. Marks:");
            my_marks.setText(test.getMaximum_marks().toString());
            percent_item.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


}
