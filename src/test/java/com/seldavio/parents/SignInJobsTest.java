/*
 * Drives the school code screen and the OTP sign-in screen under Robolectric against a local
 * school server, which is started before each test and stopped after it. Each test builds a
 * screen, fills a field and clicks a button through enter. Replies come back off the main thread,
 * so each step polls with waitFor until a toast appears or an activity starts. The asserts then
 * check the started activity, whether the screen is finishing, the toast texts and what Util
 * stored.
 */
package com.seldavio.parents;

import static com.seldavio.parents.TestSupport.MOBILE;
import static com.seldavio.parents.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldavio.parents.activities.ESchoolLoginActivity;
import com.seldavio.parents.activities.ESchoolMainActivity;
import com.seldavio.parents.activities.SchoolCodeVerificationActivity;
import com.seldavio.parents.util.Constants;
import com.seldavio.parents.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * The school code screen and the OTP sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    @Before
    public void setUp() throws IOException {
        // Each test gets a server with the seed's fresh state, so one test's sign-ins do not carry
        // into the next.
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // The next test starts its server on the same base_url port again.
        TestSupport.stopServer();
    }

    private static SchoolCodeVerificationActivity codeScreen() {
        // setup() creates, starts and resumes the activity, so its views exist and its start-up
        // checks have already run.
        return Robolectric.buildActivity(SchoolCodeVerificationActivity.class).setup().get();
    }

    private static String started(Activity activity) {
        // This takes the intent out of the shadow's queue, unlike peek. It throws if no activity
        // was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void enter(Activity screen, int field, String text, int button) {
        ((EditText) screen.findViewById(field)).setText(text);
        // The click runs the button's listener at once; any server reply arrives later and has to
        // be waited for.
        screen.findViewById(button).performClick();
    }

    /**
     * Enters the mobile number, waits for the reply's toast, then enters the OTP and waits for its
     * reply.
     */
    private static ESchoolLoginActivity signIn(String mobile, String otp) {
        ESchoolLoginActivity screen = Robolectric.buildActivity(ESchoolLoginActivity.class).setup().get();
        // Toast counts add up within a test, so the wait compares against a baseline. For example,
        // if an earlier signIn in the same test showed 2 toasts, this wait needs a third.
        int toasts = ShadowToast.shownToastCount();
        enter(screen, R.id.mobile, mobile, R.id.send_otp_button);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        if (otp != null) {
            // A null OTP stops after sending. An empty one means the real OTP, read from the
            // server's last SMS. Any other text is typed as it is.
            enter(screen, R.id.otp, otp.isEmpty() ? TestSupport.otpFor(mobile) : otp, R.id.verify_otp_button);
            // Either outcome ends the wait: a second toast, or an activity being started.
            waitFor(() -> ShadowToast.shownToastCount() > toasts + 1 || shadowOf(screen).peekNextStartedActivity() != null);
        }
        return screen;
    }

    @Test
    public void seedCodeOpensSignInAndTheStoredSchoolSkipsThereOnTheNextLaunch() {
        // Without the grant the screen asks for the permissions, which the denied-permission test
        // relies on.
        TestSupport.grantPermissions();
        SchoolCodeVerificationActivity screen = codeScreen();
        enter(screen, R.id.username, TestSupport.SCHOOL_CODE, R.id.sign_in_button);
        // Peek leaves the intent queued for started() to read.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(ESchoolLoginActivity.class.getName(), started(screen));
        assertTrue(screen.isFinishing());
        // The stored school's host is the test server's address, so later calls go to it.
        assertEquals(TestSupport.baseUrl(), Util.getSchool(screen).getHost());

        // There is no wait here: with a school already stored, the jump to sign-in happens during
        // setup.
        SchoolCodeVerificationActivity relaunch = codeScreen();
        assertEquals(ESchoolLoginActivity.class.getName(), started(relaunch));
        assertTrue(relaunch.isFinishing());
    }

    @Test
    public void blankAndUnknownCodesKeepTheCodeScreen() {
        TestSupport.grantPermissions();
        SchoolCodeVerificationActivity screen = codeScreen();
        // A whitespace-only code only sets a field error. No toast is shown, which is why the
        // count below is exactly 1.
        enter(screen, R.id.username, "  ", R.id.sign_in_button);
        assertEquals("Enter School Code", ((EditText) screen.findViewById(R.id.username)).getError().toString());

        enter(screen, R.id.username, "NOSUCH", R.id.sign_in_button);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Invalid School Code", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(Util.getSchool(screen));
    }

    @Test
    public void deniedPermissionClosesTheCodeScreen() {
        SchoolCodeVerificationActivity screen = codeScreen();
        // The results are given for exactly the permissions the screen asked for. One denial among
        // three is enough to close it.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        screen.onRequestPermissionsResult(Constants.Requests.READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Please give proper permissions to access application.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void otpSignInStoresKeyStudentAndAccountThenOpensTheMainScreen() {
        // With a null OTP this stops after sending, with the OTP field now shown.
        ESchoolLoginActivity screen = signIn(MOBILE, null);
        assertEquals("OTP sent to " + MOBILE, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.otp_layout).getVisibility());

        enter(screen, R.id.otp, TestSupport.otpFor(MOBILE), R.id.verify_otp_button);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(ESchoolMainActivity.class.getName(), started(screen));
        String key = Util.getAuthorizationKey(screen);
        assertEquals("Aarav Sharma", Util.getStudentObject(screen).getName());
        // PROFILES holds the stored accounts as a JSON array. The default is null when nothing is
        // stored.
        JsonArray accounts = Util.readObject(JsonArray.class, screen, Constants.Cache.PROFILES, null);
        assertEquals(1, accounts.size());
        JsonObject account = accounts.get(0).getAsJsonObject();
        assertEquals("Aarav Sharma", account.get("name").getAsString());
        assertEquals(key, account.get(Constants.Login.AUTHORIZATION_KEY).getAsString());
    }

    @Test
    public void unknownMobileAndWrongOtpShowTheServersMessageAndSignNobodyIn() {
        // An unregistered number leaves the OTP field hidden.
        ESchoolLoginActivity screen = signIn("9000000000", null);
        assertEquals("This mobile number is not registered with the school", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.otp_layout).getVisibility());

        // A fresh screen with the wrong OTP "0" must start nothing and store no key.
        screen = signIn(MOBILE, "0");
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(Util.getAuthorizationKey(screen));
    }

    @Test
    public void signingInAgainKeepsOneStoredAccount() {
        signIn(MOBILE, "");
        // The same mobile signs in a second time; the stored accounts must not gain a duplicate.
        ESchoolLoginActivity again = signIn(MOBILE, "");
        assertEquals(ESchoolMainActivity.class.getName(), started(again));
        assertEquals(1, Util.readObject(JsonArray.class, again, Constants.Cache.PROFILES, null).size());
    }
}
