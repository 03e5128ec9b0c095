/*
 * Opens the Homework tile over an older cached list, checks that the fresh server list is shown
 * and that the cache now holds its three items. Then, with no active network, the reopened screen
 * shows the same list with a no-connection line.
 */
package com.seldavio.parents;

import android.app.Application;
import android.net.ConnectivityManager;

import com.google.gson.JsonArray;
import com.seldavio.parents.activities.HomeworkActivity;
import com.seldavio.parents.util.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeworkJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final ExternalResource server = TestSupport.signedIn();

    @Test
    public void freshListIsShownAndKeptForOfflineUse() throws Exception {
        // An old one-item list is cached first, so finding 3 items later shows the fresh reply
        // replaced it.
        Util.writeObject(app, "homework", Util.convert("[{homework:'Old sums',created_by:'Mr. A',homework_date:'2020-01-02'}]", JsonArray.class));
        HomeworkActivity screen = TestSupport.<HomeworkActivity>openTile("Homework").get();
        TestSupport.waitFor(() -> TestSupport.shown(screen).contains("Mrs. Kavita Rao"));
        String fresh = TestSupport.shown(screen);
        TestSupport.assertShows("\\d\\d-\\w{3}-\\d{4}\nComplete exercise 4.2 .*\nPosted By: Mrs. Kavita Rao\n.*Posted By: Ms. Neha Gupta\n.*", fresh);
        assertEquals(3, Util.readObject(JsonArray.class, app, "homework", null).size());

        // A null active network makes the device look offline to the screen.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        HomeworkActivity offline = TestSupport.<HomeworkActivity>openTile("Homework").get();
        // Idling lets the cached list and the no-connection line be laid out.
        ShadowLooper.idleMainLooper();
        // The expected text is the fresh text without its toolbar title, then the no-connection
        // line, then the title.
        assertEquals(fresh.replace("Homework\n", "") + "No Internet Connection\nHomework\n", TestSupport.shown(offline));
    }
}
