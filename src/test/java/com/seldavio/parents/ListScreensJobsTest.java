/*
 * Robolectric tests that open tiles through TestSupport.openTile, wait until the plain list has an
 * adapter, and match the screen's text against regular expressions with TestSupport.assertShows.
 * The server rule wraps every test. The offline test instead clears the active network before
 * opening a tile, then checks the toast and that no adapter was set.
 */
package com.seldavio.parents;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages and the five plain screens: each tile's screen shows what its URL returns.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensJobsTest {

    /**
     * As an ExternalResource rule it runs its before and after steps around each test method, so
     * every test here starts from what TestSupport.signedIn sets up.
     */
    @Rule
    public final ExternalResource server = TestSupport.signedIn();

    /**
     * Returns the screen only once its list has an adapter, so callers that read the shown text
     * see filled rows rather than an empty list.
     */
    private static Activity open(String tile) throws Exception {
        Activity screen = TestSupport.openTile(tile).get();
        ListView list = screen.findViewById(R.id.plain_list);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return screen;
    }

    @Test
    public void messagesShowTimeSenderAndBody() throws Exception {
        // Dates are matched by pattern rather than fixed values, so the assertion holds on any
        // day; the trailing .* lets further rows follow the first one.
        TestSupport.assertShows("Class Teacher\n\\d\\d-\\w{3}-\\d{4} 08:15:00 AM\nTomorrow is a half day. School closes at 12:30 PM.\nPrincipal\n.*", TestSupport.shown(open("Messages")));
    }

    @Test
    public void plainScreensShowWhatTheirUrlReturns() throws Exception {
        TestSupport.assertShows("Present : 10    Absent : 2\n\\d{4}-\\d\\d-\\d\\d\npresent\n.*", TestSupport.shown(open("Attendance")));
        TestSupport.assertShows("Monday - Period 1 : Mathematics\nMrs. Kavita Rao  08:00-08:45\n.*", TestSupport.shown(open("Time Table")));
        TestSupport.assertShows("Mathematics : Term 1\nRational numbers, linear equations, quadrilaterals, data handling.\n.*", TestSupport.shown(open("Syllabus")));
        TestSupport.assertShows("The expert in anything was once a beginner.\nHelen Hayes  \\d{4}-\\d\\d-\\d\\d\n.*", TestSupport.shown(open("Today's Thought")));
        Activity videos = open("Video Gallery");
        TestSupport.assertShows("Annual Day Highlights\nPerformances from the annual day.\nSports Meet\n.*", TestSupport.shown(videos));
        ((ListView) videos.findViewById(R.id.plain_list)).performItemClick(null, 1, 1);
        // The click on row position 1 just above should have started a view Intent carrying that
        // row's address, read here from the activity's shadow.
        Intent view = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com/demo-public-school/videos/sports-meet", view.getDataString());
    }

    @Test
    public void offlineScreenSaysNoInternetConnection() throws Exception {
        // With no active network info the device looks offline before the tile opens.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity screen = TestSupport.openTile("Messages").get();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // A null adapter shows the list was never filled after the offline toast.
        assertNull(((ListView) screen.findViewById(R.id.plain_list)).getAdapter());
    }
}
