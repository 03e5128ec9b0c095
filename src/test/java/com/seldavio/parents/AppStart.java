package com.seldavio.parents;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.seldavio.parents.activities.SchoolCodeVerificationActivity;
import com.seldavio.parents.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: brings up the school server's stand-in, launches the app from its
 * launcher activity under Robolectric, prints what the school code screen shows, enters the seed
 * school code and prints the sign-in screen it reaches. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        try {
            TestSupport.grantPermissions();
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Intent next = shadowOf(splash).getNextStartedActivity();
            SchoolCodeVerificationActivity screen = Robolectric.buildActivity(SchoolCodeVerificationActivity.class, next).setup().get();
            System.out.println("== " + screen.getClass().getSimpleName() + " ==\n" + TestSupport.shown(screen));

            ((EditText) screen.findViewById(R.id.username)).setText(TestSupport.SCHOOL_CODE);
            ((Button) screen.findViewById(R.id.sign_in_button)).performClick();
            TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            next = shadowOf(screen).getNextStartedActivity();
            android.app.Activity signIn = Robolectric.buildActivity(
                    (Class<? extends android.app.Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            System.out.println("== " + signIn.getClass().getSimpleName() + " ==\n" + TestSupport.shown(signIn));
        } finally {
            TestSupport.stopServer();
        }
    }
}
