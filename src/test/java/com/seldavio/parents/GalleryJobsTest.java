/*
 * Tests the gallery screens. The Gallery tile lists three albums, the second album shows its three
 * images, and tapping the third image opens the viewer at index 2. The side-menu Gallery entry
 * opens a nine-image grid whose fourth image opens the viewer at 3, and which still shows nine
 * items with the server stopped. A Media Gallery card opens its detail. assertViewerOpensAt taps
 * by touch events and checks the viewer's page and title.
 */
package com.seldavio.parents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.seldavio.parents.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {

    @Rule
    public final TestRule signedIn = TestSupport.signedIn();

    @Test
    public void galleryTileListsAlbumsAndAnAlbumShowsItsImages() {
        Activity albums = TestSupport.start(TestSupport.tile("Gallery")).get();
        RecyclerView rows = albums.findViewById(R.id.album_list);
        // Waits until all three album rows are laid out.
        TestSupport.waitFor(() -> rows.getChildCount() == 3);
        // A blank description is hidden.
        assertEquals("Annual Day\nMoments from the annual day celebration.\n4 images\nSports Day\n3 images\n"
                + "Science Exhibition\nStudent projects on display.\n2 images\nGallery\n", TestSupport.shown(albums));
        rows.getChildAt(1).performClick();
        Activity images = TestSupport.start(shadowOf(albums).getNextStartedActivity()).get();
        RecyclerView grid = images.findViewById(R.id.album_images_list);
        TestSupport.waitFor(() -> grid.getChildCount() == 3);
        assertEquals("Sports Day 1\nSports Day 2\nSports Day 3\nSports Day\n", TestSupport.shown(images));
        // Index 2 is the third image, and the viewer's title is that image's caption.
        assertViewerOpensAt(images, grid, 2, "Sports Day 3");
    }

    @Test
    public void galleryGridOpensTheViewerAtTheTappedImageAndShowsTheCacheOffline() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menus = main.findViewById(R.id.side_menu_list);
        // Scans the menu for the "Gallery" label; if it is absent, the loop runs off the adapter's
        // end.
        int position = 0;
        while (!"Gallery".equals(menus.getAdapter().getItem(position)))
            position++;
        menus.performItemClick(menus.getAdapter().getView(position, null, menus), position, position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity gallery = TestSupport.start(intent).get();
        RecyclerView grid = gallery.findViewById(R.id.recycler_view);
        // Requires all nine items and more than three laid-out children, because the helper reads
        // child 3.
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 9 && grid.getChildCount() > 3);
        assertViewerOpensAt(gallery, grid, 3, "Annual Day 4");

        TestSupport.stopServer();
        RecyclerView cached = TestSupport.start(intent).get().findViewById(R.id.recycler_view);
        // No wait is needed: the cached items are there as soon as the screen starts.
        assertEquals(9, cached.getAdapter().getItemCount());
    }

    @Test
    public void mediaCardOpensItsDetail() {
        Activity media = TestSupport.start(TestSupport.tile("Media Gallery")).get();
        RecyclerView cards = media.findViewById(R.id.media_list);
        TestSupport.waitFor(() -> cards.getAdapter().getItemCount() == 3 && cards.getChildCount() > 1);
        cards.getChildAt(1).performClick();
        Activity detail = TestSupport.start(shadowOf(media).getNextStartedActivity()).get();
        // The detail shows the title, a date 20 days back in the school's zone, the description,
        // two empty texts and the toolbar title.
        assertEquals("Tree plantation drive\n" + java.time.LocalDate.now(java.time.ZoneId.of("Asia/Kolkata")).minusDays(20)
                + "\nStudents planted 200 saplings around the campus.\n\n\nMedia Gallery\n", TestSupport.shown(detail));
    }

    /**
     * Taps a grid image as a finger would (the grid reads gestures, not clicks).
     */
    private static void assertViewerOpensAt(Activity screen, RecyclerView grid, int position, String title) {
        View image = grid.getChildAt(position);
        // getLeft and getTop are relative to the grid, so the centre is in the grid's own
        // coordinates, which dispatchTouchEvent expects.
        float x = image.getLeft() + image.getWidth() / 2f, y = image.getTop() + image.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An up event 50 ms after the down, at the same point, reads as a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Activity viewer = TestSupport.start(shadowOf(screen).getNextStartedActivity()).get();
        // The viewer pager must open at the same index as the tapped cell.
        assertEquals(position, ((ViewPager) viewer.findViewById(R.id.image_pager)).getCurrentItem());
        assertEquals(title, viewer.getTitle().toString());
    }
}
