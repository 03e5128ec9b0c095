package com.seldavio.parents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.seldavio.parents.activities.ESchoolMainActivity;
import com.seldavio.parents.model.QuickMenu;
import com.seldavio.parents.model.School;
import com.seldavio.parents.model.Student;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.Constants;
import com.seldavio.parents.util.Util;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.server.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps for the job tests: the school server's stand-in at the address the app's setting
 * names, the seed parent's sign-in, and waiting on the main looper for replies.
 */
public final class TestSupport {

    public static final String SCHOOL_CODE = "DEMO01";
    public static final String MOBILE = "9876543210";
    public static SchoolServer server;

    private TestSupport() {
    }

    /**
     * Starts the server on the port of the app's base_url setting, with the seed's fresh state.
     */
    public static void startServer() throws IOException {
        server = SchoolServer.start(Uri.parse(baseUrl()).getPort());
    }

    public static String baseUrl() {
        return RuntimeEnvironment.getApplication().getString(R.string.base_url);
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Runs the main looper until the condition holds; replies arrive on OkHttp's threads and are
     * posted to it.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The OTP from the last SMS the server's gateway sent to that number.
     */
    public static String otpFor(String mobile) {
        String sms = server.lastSms(mobile);
        return sms.substring(sms.lastIndexOf(Constants.OTP_DELIMITER) + 1).trim();
    }

    /**
     * Signs the seed parent in against the server and stores school, key and student the way the
     * school code and sign-in screens do, so a job can start from its own screen.
     */
    public static void signIn(Context context) throws IOException {
        ServiceLoader.reCreate(context, baseUrl() + "/api/");
        AppService service = ServiceLoader.createService(AppService.class);
        JsonObject reply = service.verifySchoolCode(SCHOOL_CODE).execute().body();
        School school = Util.convert(Util.json(reply.get("school")), School.class);
        Util.setSchool(context, school);
        Util.setBaseUrl(school.getHost());
        service.sendOtp(MOBILE).execute();
        reply = service.verifyOtp(MOBILE, otpFor(MOBILE)).execute().body();
        Util.writeObject(context, Constants.Login.AUTHORIZATION_KEY, reply.get(Constants.Login.AUTHORIZATION_KEY).getAsString());
        Util.writeObject(context, Constants.App.STUDENT, Util.convert(Util.json(reply.get("student")), Student.class));
    }

    /**
     * The texts an activity's window shows, one visible text view a line.
     */
    public static String shown(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Grants the permissions that the school code screen asks for, as the user does in its dialog.
     */
    public static void grantPermissions() {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static java.nio.file.Path storage;

    /**
     * Puts external storage and its public folders (Downloads) under one folder for the whole run,
     * as on a device: Robolectric gives the two different folders, new in each test, and
     * FileProvider keeps the roots it first reads.
     */
    public static void deviceStorage() throws IOException {
        if (storage == null)
            storage = java.nio.file.Files.createTempDirectory("storage");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(storage);
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(storage);
    }

    /**
     * Opens the dashboard of the signed-in user, taps the tile of that name once the tiles show and
     * returns the intent it starts.
     */
    public static Intent tile(String name) {
        ESchoolMainActivity main = Robolectric.buildActivity(ESchoolMainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.quick_menu_list_rv);
        waitFor(() -> grid.getAdapter() != null);
        ListAdapter tiles = grid.getAdapter();
        for (int i = 0; i < tiles.getCount(); i++) {
            if (((QuickMenu) tiles.getItem(i)).getName().equals(name)) {
                grid.performItemClick(tiles.getView(i, null, grid), i, i);
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("No tile " + name);
    }

    /**
     * Creates, starts and resumes the activity that an intent names, as the system would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the tile of that name on the signed-in user's dashboard and sets up the screen it starts.
     */
    public static <T extends Activity> ActivityController<T> openTile(String name) {
        return start(tile(name));
    }

    /**
     * The texts a dialog shows, one visible text view a line.
     */
    public static String shown(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * A rule giving each test the server with fresh seed state and the seed parent signed in.
     */
    public static ExternalResource signedIn() {
        return new ExternalResource() {
            @Override
            protected void before() throws IOException {
                startServer();
                signIn(RuntimeEnvironment.getApplication());
            }

            @Override
            protected void after() {
                stopServer();
            }
        };
    }

    public static void assertShows(String pattern, String shown) {
        if (!shown.matches("(?s)" + pattern))
            throw new AssertionError("Shown:\n" + shown + "\nExpected:\n" + pattern);
    }
}
