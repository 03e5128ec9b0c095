/*
 * Tests the leave list. It checks five rows with their sidebar glyphs and colours, and Cancel on
 * the first two rows only. Declining the cancel dialog leaves the server's status as Approved.
 * Confirming it cancels the leave: the row's sidebar turns to "x" and a toast appears. askToCancel
 * taps a row's Cancel and checks the dialog text.
 */
package com.seldavio.parents;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seldavio.parents.activities.LeaveRequestActivity;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LeaveJobsTest {

    @Rule
    public final ExternalResource server = TestSupport.signedIn();

    /**
     * Returns the dialog so each caller chooses which button to press.
     */
    private static AlertDialog askToCancel(RecyclerView rows, int position) {
        rows.getChildAt(position).findViewById(R.id.cancel).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.shown(dialog).contains("Cancel Leave\nDo you really want to cancel your leave?\n"));
        return dialog;
    }

    @Test
    public void leaveIsCancelledAfterTheParentConfirms() throws Exception {
        LeaveRequestActivity screen = TestSupport.<LeaveRequestActivity>openTile("Leaves").get();
        RecyclerView rows = screen.findViewById(R.id.leave_list_rv);
        TestSupport.waitFor(() -> rows.getChildCount() == 5);
        // Dates are matched as yyyy-MM-dd, whatever the day.
        String day = "\\d{4}-\\d\\d-\\d\\d\n";
        // The sidebars read i, +, +, ! and x, and only the first two rows offer Cancel.
        TestSupport.assertShows("i\n" + day + "Family function out of town\nCancel\n\\+\n" + day + "Doctor's appointment\nCancel\n\\+\n"
                + day + "Fever\n!\n" + day + "Travel\nx\n" + day + "Cousin's wedding\nLeaves\n", TestSupport.shown(screen));
        // Lime, green, green, red and cyan follow the rows in order.
        int[] colours = {R.color.material_lime_500, R.color.material_green_500, R.color.material_green_500, R.color.material_red_500, R.color.material_cyan_500};
        for (int i = 0; i < colours.length; i++)
            assertEquals(screen.getColor(colours[i]), ((ColorDrawable) rows.getChildAt(i).findViewById(R.id.sidebar).getBackground()).getColor());

        // The negative button declines, so the leave must stay approved.
        askToCancel(rows, 1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Reads the leaves straight from the server with the screen's auth key.
        JsonObject reply = ServiceLoader.createService(AppService.class).leaves(Util.getAuthorizationKey(screen)).execute().body();
        assertEquals("Approved", reply.getAsJsonArray("leaves").get(1).getAsJsonObject().get("status").getAsString());
        askToCancel(rows, 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cancel completes asynchronously, so the test waits for row 1's sidebar to show "x".
        TestSupport.waitFor(() -> "x".equals(((TextView) rows.getChildAt(1).findViewById(R.id.sidebar)).getText().toString()));
        assertEquals("Leave cancelled", ShadowToast.getTextOfLatestToast());
        // Row 1 now shows x with no Cancel button.
        TestSupport.assertShows("i\n" + day + "Family function out of town\nCancel\nx\n" + day + "Doctor's appointment\n\\+\n.*", TestSupport.shown(screen));
    }
}
