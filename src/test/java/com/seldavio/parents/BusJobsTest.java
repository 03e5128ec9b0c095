/*
 * Opens the Bus Tracking tile under Robolectric with the rule from TestSupport. It reads what the
 * screen shows through TestSupport.shown, a line-per-item text dump. The first test checks the
 * ten-second polling, the speed and place updates, and that a chosen map type outlives the screen.
 * The second points ServiceLoader at a local server whose reply holds only a message, and checks
 * that the message is toasted without markers.
 */
package com.seldavio.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.seldavio.parents.service.ServiceLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class BusJobsTest {

    /**
     * JUnit applies this rule around each test method.
     */
    @Rule
    public final TestRule signedIn = TestSupport.signedIn();

    @Test
    public void busMovesEveryTenSecondsWhileShownAndTheMapTypeIsKept() {
        Intent intent = TestSupport.tile("Bus Tracking");
        ActivityController<Activity> controller = TestSupport.start(intent);
        Activity screen = controller.get();
        // The first place name appears only once the first poll's reply has been drawn.
        TestSupport.waitFor(() -> TestSupport.shown(screen).contains("Habibganj Naka"));
        String shown = TestSupport.shown(screen);
        assertTrue(shown, shown.contains("School at (23.2599, 77.4126)\nRoute 4 at (23.2332, 77.4343)\n"));
        assertTrue(shown, shown.endsWith("Route 4\nMP04 PA 1234\n0kmp\nHabibganj Naka\nBus Tracking\n"));
        // Timing starts at the first reply. The second place must show 10 s later, give or take
        // 1.5 s, so 8.5 to 11.5 s passes.
        long first = System.currentTimeMillis();
        TestSupport.waitFor(() -> TestSupport.shown(screen).contains("Board Office Square"));
        assertEquals(10, (System.currentTimeMillis() - first) / 1000.0, 1.5);
        assertTrue(TestSupport.shown(screen).contains("Route 4 at (23.2381, 77.4302)\n"));
        // The speed line moves from 0kmp to 41kmp between the two polls.
        assertTrue(TestSupport.shown(screen).contains("\n41kmp\n"));
        shadowOf(screen).clickMenuItem(R.id.normal_satellite);
        // The shown text reflects the new map type at once, before the screen is closed.
        assertTrue(TestSupport.shown(screen).contains("Map: satellite\n"));
        // Destroying the screen stops the polling before it is opened again.
        controller.pause().stop().destroy();

        // Opened again and left before the first poll (1 s): the map is the chosen one and no poll comes.
        ActivityController<Activity> again = TestSupport.start(intent);
        again.pause();
        // Waits 2 s, past the 1 s first poll, so a poll that ignored the pause would have added
        // markers.
        long end = System.currentTimeMillis() + 2000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        // Only the map line and title show, so the satellite choice survived and no markers were
        // placed.
        assertEquals("Map: satellite\nBus Tracking\n", TestSupport.shown(again.get()));
    }

    @Test
    public void aMessageReplyIsToastedAndPlacesNoMarkers() throws IOException {
        // Port 0 lets the system pick a free port.
        HttpServer notice = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        notice.createContext("/", exchange -> {
            // The reply is status true with a message and no vehicle fields.
            byte[] body = "{\"error\":false,\"status\":true,\"message\":\"The bus has not started yet\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        notice.start();
        try {
            Intent intent = TestSupport.tile("Bus Tracking");
            // Must come before start: services created earlier keep the old base URL. The "/api/"
            // is appended here because reCreate takes the full base.
            ServiceLoader.reCreate(RuntimeEnvironment.getApplication(), "http://localhost:" + notice.getAddress().getPort() + "/api/");
            ActivityController<Activity> controller = TestSupport.start(intent);
            TestSupport.waitFor(() -> "The bus has not started yet".equals(ShadowToast.getTextOfLatestToast()));
            // The default normal map remains and no marker lines appear.
            assertEquals("Map: normal\nBus Tracking\n", TestSupport.shown(controller.get()));
            controller.pause();
        } finally {
            // A delay of 0 closes the server without waiting on open exchanges.
            notice.stop(0);
        }
    }
}
