/*
 * Robolectric tests for the circulars screens. The first test goes from the list to a circular's
 * detail and checks its text and description size. It then drives the attachment through the
 * permission request, a download that opens a viewer with a toast and a notification, a reopened
 * detail that opens the saved file straight away, and a download from a local server that breaks
 * off mid-stream. The second test scrolls through pages of 20, 20 and 5 rows, then stops the
 * server to check that no further request goes out and that a new list fills from the cache.
 */
package com.seldavio.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavio.parents.util.DownloadClickListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class CircularJobsTest {

    @Rule
    public final TestRule signedIn = TestSupport.signedIn();

    @Test
    public void attachmentDownloadsOpensAndShowsAsDownloaded() throws IOException {
        // Runs before the screen opens, so storage is set up before any download is tapped.
        TestSupport.deviceStorage();
        Activity list = TestSupport.start(TestSupport.tile("Circulars")).get();
        RecyclerView rows = list.findViewById(R.id.circular_list_rv);
        // Rows arrive asynchronously, so the click waits until at least one row is laid out.
        TestSupport.waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        // The row click only queues the intent in the shadow, so the detail is started by hand
        // from that intent.
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        Activity detail = TestSupport.start(detailIntent).get();
        Context app = RuntimeEnvironment.getApplication();
        String description = "The schedule for the half-yearly examination is attached as a PDF. Please download it and keep a copy at home.";
        // Each shown view's text ends in a newline: the date in the school's zone, the title, the
        // description, the PDF icon glyph, the file name and the download glyph; the "Parents"
        // toolbar title is stripped out.
        assertEquals(java.time.LocalDate.now(java.time.ZoneId.of("Asia/Kolkata")) + "\nHalf-Yearly Examination Schedule\n" + description + "\n"
                + app.getString(R.string.seldavio_icon_file_pdf) + "\nexam_schedule.pdf\n" + app.getString(R.string.seldavio_icon_download) + "\n",
                TestSupport.shown(detail).replace("Parents\n", ""));
        // Over 100 characters: 16 sp.
        TextView descriptionView = detail.findViewById(R.id.circular_description);
        // Text size is in pixels, so 16 sp becomes 16 times scaledDensity, checked to within 0.01.
        assertEquals(16f * app.getResources().getDisplayMetrics().scaledDensity, descriptionView.getTextSize(), 0.01);

        // Without storage permission the tap only asks for it.
        ViewGroup attachments = detail.findViewById(R.id.attachments);
        attachments.getChildAt(0).performClick();
        // The first tap only records a request whose first permission is WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        // The permission dialog, where the host starts one, is not the viewer.
        shadowOf(detail).getNextStartedActivity();
        // Both read and write are granted, so the second tap passes the check and downloads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        attachments.getChildAt(0).performClick();
        // The download finishes off the main thread, so the test polls until an activity is
        // queued.
        TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        // The file is served through a content URI, with the id 45 appended to the name before the
        // extension, under seldavio_/Circulars.
        assertEquals("content://com.seldavio.parents.provider/downloads/seldavio_/Circulars/exam_schedule_45.pdf", viewer.getDataString());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("File Downloaded", ShadowToast.getTextOfLatestToast());
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Download complete", done.extras.getString(Notification.EXTRA_TITLE));

        // Opened again, the attachment shows as downloaded and a tap opens it straight away.
        Activity again = TestSupport.start(detailIntent).get();
        ViewGroup attachment = (ViewGroup) ((ViewGroup) again.findViewById(R.id.attachments)).getChildAt(0);
        // Once the file exists, the folder-open glyph replaces the download glyph.
        assertEquals(app.getString(R.string.seldavio_icon_folder_open), ((TextView) attachment.findViewById(R.id.download_file)).getText().toString());
        attachment.performClick();
        // The tap opens the same URI the first download produced.
        assertEquals(viewer.getDataString(), shadowOf(again).getNextStartedActivity().getDataString());

        // A download that breaks off keeps no file and opens nothing.
        HttpServer broken = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Length 0 makes the JDK server send a chunked body; 8192 zero bytes are flushed, then the
        // handler throws, so the client sees a stream cut off partway.
        broken.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[8192]);
            exchange.getResponseBody().flush();
            throw new IOException("Connection lost");
        });
        broken.start();
        try {
            // Built directly with id 46, so the file the listener would save is notice_46.pdf,
            // which is checked below.
            new DownloadClickListener(again, again, "notice.pdf", "application/pdf", 46, "Circulars",
                    "http://localhost:" + broken.getAddress().getPort() + "/notice.pdf").onClick(attachment);
            // The failure toast is the only sign that the background download has ended.
            TestSupport.waitFor(() -> "Please try later".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // stop(0) closes the server at once, even if the assertions above threw.
            broken.stop(0);
        }
        // No viewer was queued for the broken download.
        assertNull(shadowOf(again).getNextStartedActivity());
        // The partly written file must not remain in the public Downloads folder.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "seldavio_/Circulars/notice_46.pdf").exists());
    }

    @Test
    public void pagesLoadOnScrollUntilAShortPageThenTheCacheStandsInForTheServer() {
        // The same intent is kept so the list can be reopened after the server stops.
        Intent intent = TestSupport.tile("Circulars");
        RecyclerView rows = TestSupport.start(intent).get().findViewById(R.id.circular_list_rv);
        // The first page holds 20 rows.
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 20);
        for (int count : new int[]{40, 45}) {
            // Scrolling far past the end asks for the next page: 40 rows, then 45, and the 5-row
            // page is short of 20.
            rows.scrollBy(0, 100000);
            TestSupport.waitFor(() -> rows.getAdapter().getItemCount() == count);
        }
        // After the short page no request goes out: the loading row goes away at once, and no
        // failure follows from the stopped server.
        TestSupport.stopServer();
        rows.scrollBy(0, 100000);
        // Idling the main looper runs any posted removal of the loading row before the count is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(45, rows.getAdapter().getItemCount());
        // About 500 ms of real time gives a stray request the chance to fail and post a toast.
        long end = System.currentTimeMillis() + 500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        assertNull(ShadowToast.getTextOfLatestToast());

        // With the server stopped, the reopened list still fills all 45 rows from the cache and
        // shows the no-connection toast.
        RecyclerView cached = TestSupport.start(intent).get().findViewById(R.id.circular_list_rv);
        TestSupport.waitFor(() -> cached.getAdapter().getItemCount() == 45);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
