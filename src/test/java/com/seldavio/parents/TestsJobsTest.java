/*
 * Checks the Tests tile's list and detail screens for the seed parent. The rule starts the server
 * and signs in before each test. openTheList then taps the tile on the dashboard and waits for the
 * rows. detail taps a row, starts the intent it gives and returns the shown text, and assertShows
 * matches that text against a regex.
 */
package com.seldavio.parents;

import android.app.Activity;
import android.widget.ListView;

import com.seldavio.parents.activities.TestActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestsJobsTest {

    /**
     * Matches a day and month such as "07 Jan".
     */
    private static final String DATE = "\\d\\d \\w{3}";
    private TestActivity list;

    @Rule
    public final ExternalResource server = TestSupport.signedIn();

    @Before
    public void openTheList() throws Exception {
        list = TestSupport.<TestActivity>openTile("Tests").get();
        ListView rows = list.findViewById(R.id.plain_list);
        // The rows come from a server reply, so the adapter is set only later.
        TestSupport.waitFor(() -> rows.getAdapter() != null);
    }

    private String detail(int position) throws Exception {
        ((ListView) list.findViewById(R.id.plain_list)).performItemClick(null, position, position);
        Activity detail = TestSupport.start(shadowOf(list).getNextStartedActivity()).get();
        return TestSupport.shown(detail);
    }

    @Test
    public void testsListBySubjectAndADeclaredResultShowsMarksAndPercentage() throws Exception {
        // assertShows adds (?s), so .* also spans lines.
        TestSupport.assertShows("Mathematics\nWeekly Test 5 \\(" + DATE + " \\d{4}\\)\nMathematics\nWeekly Test 6 .*\nScience\nWeekly Test 5 .*\nEnglish\nWeekly Test 5 .*", TestSupport.shown(list));
        // For row 0, 18 of 25 marks gives 72.0%.
        TestSupport.assertShows("Weekly Test 5 \\(Mathematics\\)\n" + DATE + "\nMarks:\n18 out of 25\nPercentage:\n72.0%\nDescription\nChapters 3 and 4\n.*", detail(0));
    }

    @Test
    public void absentAndUndeclaredTestsShowTheirRows() throws Exception {
        // Row 1 has no declared result, so only its date and max marks show. Row 2 shows Absent.
        TestSupport.assertShows("Weekly Test 6 \\(Mathematics\\)\nOn " + DATE + "\nMax. Marks:\n25\nDescription\nChapter 5\n.*", detail(1));
        TestSupport.assertShows("Weekly Test 5 \\(Science\\)\n" + DATE + "\nAbsent\nTest\n", detail(2));
    }
}
