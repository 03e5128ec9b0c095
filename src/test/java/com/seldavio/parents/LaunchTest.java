/*
 * Checks that the splash screen opens the school code screen exactly 3 s after it starts, and that
 * leaving it and coming back restarts that wait rather than firing early or twice.
 */
package com.seldavio.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.seldavio.parents.activities.SchoolCodeVerificationActivity;
import com.seldavio.parents.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensTheSchoolCodeScreenAfterThreeSeconds() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // At 2900 ms nothing has started yet.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The extra 100 ms reaches 3000 ms, when the start is queued.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(SchoolCodeVerificationActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Left after 1 s and back: the school code screen opens once, 3 s after the return.
        ActivityController<SplashScreenActivity> again = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // Leaves after 1000 ms and returns.
        again.pause().stop().restart().resume();
        // 2900 ms after the return is 3900 ms since start; the old timer would have fired at 3000,
        // so nothing started shows that the wait restarted.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(again.get()).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(SchoolCodeVerificationActivity.class.getName(),
                shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
        // Only one start was queued, so the first timer did not fire as well.
        assertNull(shadowOf(again.get()).getNextStartedActivity());
    }
}
