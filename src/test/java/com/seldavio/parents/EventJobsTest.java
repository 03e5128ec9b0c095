/*
 * Checks the events calendar for the current month: which days carry markers, the event list with
 * its date ranges, and the toast on tapping a day with or without an event. Paging to the next
 * month must clear both the markers and the list, and paging back must restore them. setUp
 * switches the default time zone to Asia/Kolkata and tearDown restores it, so LocalDate.now() and
 * the seeded days agree. The helpers read whichever Caldroid page is current, so they rely on
 * calendar and list being set first.
 */
package com.seldavio.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.DateGridFragment;
import com.seldavio.parents.activities.EventActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import hirondelle.date4j.DateTime;

@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    /**
     * Set in the test and read by the helpers, which need both fields filled before they run.
     */
    private CaldroidFragment calendar;
    private ListView list;

    /**
     * Captured at construction, before setUp changes the default, so tearDown can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Rule
    public final TestRule signedIn = TestSupport.signedIn();

    /**
     * The seed's event days are the school's (Asia/Kolkata), so the device keeps that time too.
     */
    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void monthShowsItsEventsAndSwipingRebuildsThem() {
        ActivityController<EventActivity> controller = TestSupport.start(TestSupport.tile("Events"));
        EventActivity screen = controller.get();
        calendar = (CaldroidFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        list = screen.findViewById(R.id.list);
        // The adapter is set only once the events have loaded.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // Uses the default zone, which setUp has set to the school's.
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        int last = first.lengthOfMonth();
        // The month end event is on the last day of the shown month.
        assertEquals(new TreeSet<>(Arrays.asList(4, 9, 10, 11, 18, last)), markedDays());
        // Uses the default locale, which must match how the rows print month names.
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.getDefault());
        assertEquals(Arrays.asList(
                "Parent Teacher Meeting " + first.plusDays(3).format(format) + " To " + first.plusDays(3).format(format),
                "Annual Sports Meet " + first.plusDays(8).format(format) + " To " + first.plusDays(10).format(format),
                "Science Exhibition " + first.plusDays(17).format(format) + " To " + first.plusDays(17).format(format),
                "Month End Assembly " + first.withDayOfMonth(last).format(format) + " To " + first.withDayOfMonth(last).format(format)), listed());

        // Day 10 falls inside the sports meet, so its toast ends with CRLF and that title.
        tapDay(10);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("\r\nAnnual Sports Meet"));
        tapDay(1);
        // Day 1 has no event, and its message begins with the zero-padded day.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("No event on 01 "));

        // A month without events: no markers and an empty list.
        calendar.getDateViewPager().setCurrentItem(calendar.getDateViewPager().getCurrentItem() + 1);
        TestSupport.waitFor(() -> listed().isEmpty());
        // getMonthValue runs from 1 to 12, so this also checks that the calendar's month has moved
        // on by one.
        assertEquals(first.plusMonths(1).getMonthValue(), calendar.getMonth());
        assertTrue(markedDays().isEmpty());
        calendar.getDateViewPager().setCurrentItem(calendar.getDateViewPager().getCurrentItem() - 1);
        TestSupport.waitFor(() -> listed().size() == 4);
        // The six marked days are the ones checked at first, counted again after paging back.
        assertEquals(6, markedDays().size());

        // Leaving the screen detaches the calendar without a crash.
        controller.pause().stop().destroy();
    }

    private DateGridFragment page() {
        // Caldroid keeps a fixed ring of page fragments, so the pager position modulo
        // NUMBER_OF_PAGES picks the fragment on screen.
        return calendar.getFragments().get(calendar.getDateViewPager().getCurrentItem() % CaldroidFragment.NUMBER_OF_PAGES);
    }

    /**
     * The grid also shows days from the adjacent months, so a cell counts only if it is in the
     * calendar's month and its event_layout has children; grid children and datetimes are matched
     * by index.
     */
    private Set<Integer> markedDays() {
        Set<Integer> days = new TreeSet<>();
        GridView grid = page().getGridView();
        List<DateTime> dates = page().getGridAdapter().getDatetimeList();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (dates.get(i).getMonth() == calendar.getMonth() && ((ViewGroup) grid.getChildAt(i).findViewById(R.id.event_layout)).getChildCount() > 0)
                days.add(dates.get(i).getDay());
        }
        return days;
    }

    /**
     * Each row is built fresh with a null convertView, and its title and date are joined with one
     * space.
     */
    private List<String> listed() {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ViewGroup row = (ViewGroup) adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.event_title)).getText() + " " + ((TextView) row.findViewById(R.id.event_date)).getText());
        }
        return rows;
    }

    /**
     * Finds the cell for a day in the shown month; a missing day runs past the list and throws,
     * and the click passes the index as both position and id.
     */
    private void tapDay(int day) {
        List<DateTime> dates = page().getGridAdapter().getDatetimeList();
        int i = 0;
        while (dates.get(i).getMonth() != calendar.getMonth() || dates.get(i).getDay() != day)
            i++;
        GridView grid = page().getGridView();
        grid.performItemClick(grid.getChildAt(i), i, i);
    }
}
