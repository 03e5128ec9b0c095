/*
 * Robolectric tests for the tile screen and the side menu screen, run against a test server
 * started before each test and stopped after it. Each test signs in or seeds stored data through
 * Util.writeObject, builds an activity and waits for its views to fill. It then taps list items by
 * their shown title through tap, which reads the next started Intent from the activity's shadow.
 * Stopping the server before building a screen drives the offline paths: stored student, stored
 * permissions and cached dashboard. Stored profiles are removed through the account dialog and its
 * popup list.
 */
package com.seldavio.parents;

import static com.seldavio.parents.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldavio.parents.activities.ESchoolMainActivity;
import com.seldavio.parents.activities.FeeActivity;
import com.seldavio.parents.activities.HomeworkActivity;
import com.seldavio.parents.activities.MainActivity;
import com.seldavio.parents.activities.SchoolCodeVerificationActivity;
import com.seldavio.parents.activities.VideoGalleryActivity;
import com.seldavio.parents.model.QuickMenu;
import com.seldavio.parents.model.Student;
import com.seldavio.parents.util.Constants;
import com.seldavio.parents.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * The tile screen (ESchoolMainActivity) and the side menu screen (MainActivity) with its
 * dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /**
     * The message body the dashboard shows once the server reply arrives; tests wait on it as the
     * sign that the reply has been applied.
     */
    private static final String SEED_MESSAGE = "Tomorrow is a half day. School closes at 12:30 PM.";
    /**
     * The Robolectric application context; Util reads and writes stored objects through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws IOException {
        // Started for every test, so server state, or a test that stops the server, doesn't carry
        // into the next test.
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Runs after every test, including those that stopped or restarted the server themselves.
        TestSupport.stopServer();
    }

    /**
     * Reads a view's text by id; a view that isn't a TextView fails the cast.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Taps a grid tile or a side menu by the title it shows; returns what it started, or null.
     */
    private static Intent tap(Activity screen, int list, String title) {
        // Works for both the grid and the side menu because both are AdapterViews; their items are
        // either plain strings or QuickMenu objects.
        AdapterView<?> view = screen.findViewById(list);
        for (int i = 0; i < view.getCount(); i++) {
            Object item = view.getItemAtPosition(i);
            // A String item is compared as is; any other item is cast to QuickMenu and its name
            // compared, so a list of other types throws ClassCastException.
            if (title.equals(item instanceof String ? item : ((QuickMenu) item).getName())) {
                view.performItemClick(null, i, i);
                // Returns null when the click started nothing, as with the offline link tiles that
                // only show a toast.
                return shadowOf(screen).getNextStartedActivity();
            }
        }
        // A title missing from the list fails the test instead of returning null, so a null result
        // always means the tap started nothing.
        throw new AssertionError("No " + title);
    }

    /**
     * The stored student with the given fields changed.
     */
    private void storeStudent(String json) {
        // Reads the student stored at sign-in; with nothing stored the null default makes the next
        // line throw.
        JsonObject student = Util.readObject(JsonObject.class, context, Constants.App.STUDENT, null);
        // Each top-level field of the given JSON replaces the stored one whole, so {"school":{}}
        // swaps the school object for an empty one rather than merging into it.
        JsonParser.parseString(json).getAsJsonObject().entrySet().forEach(e -> student.add(e.getKey(), e.getValue()));
        Util.writeObject(context, Constants.App.STUDENT, student);
    }

    @Test
    public void tileScreenShowsTheReplysProfileAndTilesThatOpenTheirScreens() throws IOException {
        TestSupport.signIn(context);
        // A stale stored name makes the wait below prove the screen shows the server's reply, not
        // the stored copy.
        storeStudent("{\"name\":\"Old Name\"}");
        ESchoolMainActivity screen = Robolectric.buildActivity(ESchoolMainActivity.class).setup().get();
        waitFor(() -> text(screen, R.id.txt_student_name).equals("Aarav Sharma"));
        assertEquals("Class VIII-A", text(screen, R.id.txt_class_name));
        assertEquals("12 Lake View Road, Bhopal, Madhya Pradesh 462001", text(screen, R.id.txt_address));
        // The grid and the stored permissions both hold 19 entries, tying the shown tiles to the
        // permissions saved from the reply.
        assertEquals(19, ((AdapterView<?>) screen.findViewById(R.id.quick_menu_list_rv)).getCount());
        assertEquals(19, Util.readObject(Student.AppPermission[].class, context, "app_permissions", null).length);

        // Each tap consumes the next started Intent, so the taps are checked one at a time in
        // order.
        assertEquals(FeeActivity.class.getName(), tap(screen, R.id.quick_menu_list_rv, "Fee").getComponent().getClassName());
        Intent website = tap(screen, R.id.quick_menu_list_rv, "Website");
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://www.example.com/demo-public-school", website.getDataString());
        assertEquals("https://www.facebook.com/DemoPublicSchool", tap(screen, R.id.quick_menu_list_rv, "Facebook").getDataString());

        // Device info reaches the server keyed on the stored authorization key; the wait covers
        // its asynchronous arrival.
        String key = Util.getAuthorizationKey(context);
        waitFor(() -> TestSupport.server.deviceInfo(key) != null);
        assertEquals(Build.MODEL, TestSupport.server.deviceInfo(key).get("model"));
    }

    @Test
    public void offlineTileScreenShowsTheStoredStudentSavedTilesAndMissingUrls() throws IOException {
        TestSupport.signIn(context);
        // A blank permanent address and an empty school object: the screen falls back to another
        // stored address, and the link tiles find no URL.
        storeStudent("{\"permanent_address\":\" \",\"school\":{}}");
        // Only two permissions are stored, so with the server stopped the grid shows exactly these
        // two tiles.
        Util.writeObject(context, "app_permissions", JsonParser.parseString("[{\"name\":\"website\"},{\"name\":\"facebook\"}]"));
        // Stopping the server after seeding leaves the screen only the stored data.
        TestSupport.stopServer();
        ESchoolMainActivity screen = Robolectric.buildActivity(ESchoolMainActivity.class).setup().get();
        assertEquals("Aarav Sharma", text(screen, R.id.txt_student_name));
        assertEquals("Flat 4B, Green Residency, Arera Colony, Bhopal 462016", text(screen, R.id.txt_address));
        assertEquals(2, ((AdapterView<?>) screen.findViewById(R.id.quick_menu_list_rv)).getCount());

        // With no URL the tap starts nothing and a toast names what is missing.
        assertNull(tap(screen, R.id.quick_menu_list_rv, "Website"));
        assertEquals("No Website URL Found", ShadowToast.getTextOfLatestToast());
        assertNull(tap(screen, R.id.quick_menu_list_rv, "Facebook"));
        assertEquals("No Facebook URL Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sideMenuScreenShowsTheDashboardAndOpensMenus() throws IOException {
        TestSupport.signIn(context);
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(screen, R.id.txt_message).equals(SEED_MESSAGE));
        String homework = text(screen, R.id.txt_homework);
        // The homework text is cut to 204 characters ending in four dots, and the View More link
        // is shown.
        assertEquals(204, homework.length());
        assertTrue(homework.endsWith("...."));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_view_more_homework).getVisibility());
        screen.findViewById(R.id.txt_view_more_homework).performClick();
        assertEquals(HomeworkActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The image slider holds three pages.
        assertEquals(3, ((ViewPager) screen.findViewById(R.id.image_slider)).getAdapter().getCount());

        // Side menu items are plain strings, matched here against the menu's string resources.
        Intent fee = tap(screen, R.id.side_menu_list, screen.getString(R.string.FEE_MENU));
        assertEquals(FeeActivity.class.getName(), fee.getComponent().getClassName());
    }

    @Test
    public void dashboardShowsTheCachedCopyFirstThenTheReply() throws IOException {
        TestSupport.signIn(context);
        // A cached dashboard with null homework and one message body; with the server stopped, the
        // screen can only show this copy.
        Util.writeObject(context, "dashboard", JsonParser.parseString("{\"homework\":null,\"message\":{\"body\":\"Cached\"}}"));
        TestSupport.stopServer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity screen = controller.get();
        // Null homework shows the fallback text.
        assertEquals("Today homework not found", text(screen, R.id.txt_homework));
        assertEquals("Cached", text(screen, R.id.txt_message));

        // After the restart the sign-in is repeated, and pause then resume makes the screen fetch
        // the dashboard again.
        TestSupport.startServer();
        TestSupport.signIn(context);
        controller.pause().resume();
        waitFor(() -> text(screen, R.id.txt_message).equals(SEED_MESSAGE));
        assertTrue(text(screen, R.id.txt_homework).startsWith("Complete exercise 4.2"));
        // The fresh reply also overwrites the cached dashboard.
        JsonObject cached = Util.readObject(JsonObject.class, context, "dashboard", null);
        assertEquals(SEED_MESSAGE, cached.getAsJsonObject("message").get("body").getAsString());
    }

    @Test
    public void videoGalleryMenuOpensTheVideoGalleryAndLogoutReturnsToTheLoginScreen() throws IOException {
        TestSupport.signIn(context);
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent videos = tap(screen, R.id.side_menu_list, screen.getString(R.string.VIDEO_GALLERY_MENU));
        assertEquals(VideoGalleryActivity.class.getName(), videos.getComponent().getClassName());

        // Logout starts the login screen with FLAG_ACTIVITY_CLEAR_TASK set, finishes this screen
        // and removes the stored key and student.
        Intent login = tap(screen, R.id.side_menu_list, screen.getString(R.string.LOGOUT_MENU));
        assertEquals(SchoolCodeVerificationActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(screen.isFinishing());
        assertNull(Util.getAuthorizationKey(context));
        assertNull(Util.getStudentObject(context));
    }

    @Test
    public void manageAccountRemovesTheAccountFromTheListAndFromStorage() {
        // Two stored profiles and no sign-in; the account dialog lists both.
        Util.writeObject(context, Constants.Cache.PROFILES, JsonParser.parseString(
                "[{\"name\":\"Aarav\",\"authorization_key\":\"k1\"},{\"name\":\"Diya\",\"authorization_key\":\"k2\"}]"));
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The result is ignored because this menu opens a dialog, not an activity.
        tap(screen, R.id.side_menu_list, Constants.Menu.MANAGE_ACCOUNT);
        ListView accounts = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, accounts.getCount());

        // Builds the first row's view from the dialog's adapter and clicks its settings control,
        // which opens a popup list.
        accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.txt_account_settings).performClick();
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The first popup entry removes the account: the dialog list drops to one row and the
        // stored profiles keep only the second key.
        popup.performItemClick(popup.getAdapter().getView(0, null, popup), 0, 0);
        assertEquals(1, accounts.getCount());
        assertEquals("Diya", ((JsonObject) accounts.getItemAtPosition(0)).get("name").getAsString());
        JsonArray stored = Util.readObject(JsonArray.class, context, Constants.Cache.PROFILES, null);
        assertEquals(1, stored.size());
        assertEquals("k2", stored.get(0).getAsJsonObject().get(Constants.Login.AUTHORIZATION_KEY).getAsString());
    }
}
