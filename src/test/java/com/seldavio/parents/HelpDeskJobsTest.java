/*
 * Tests the help desk. A suggestion is raised through the form and checked on the server through
 * AppService. A pause and resume refreshes the list to three tickets, and tapping ticket #2 opens
 * a dialog with its comment. Blank titles and descriptions are rejected with their toasts, and the
 * server count stays at 2. The adapter maps six statuses to a label and a colour.
 */
package com.seldavio.parents;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.seldavio.parents.activities.CreateNewHelpActivity;
import com.seldavio.parents.activities.HelpListActivity;
import com.seldavio.parents.adapter.HelpListAdapter;
import com.seldavio.parents.model.HelpList;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpDeskJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final ExternalResource server = TestSupport.signedIn();

    /**
     * Reads the server's complaints straight through the app's own service and auth key,
     * independent of any screen.
     */
    private JsonArray complaints() throws Exception {
        return ServiceLoader.createService(AppService.class).helpList(Util.getAuthorizationKey(app)).execute().body().getAsJsonArray("complaints");
    }

    /**
     * Fills both fields, then clicks submit; the caller checks the outcome.
     */
    private void submit(CreateNewHelpActivity form, String title, String description) {
        ((EditText) form.findViewById(R.id.text_title)).setText(title);
        ((EditText) form.findViewById(R.id.text_description)).setText(description);
        form.findViewById(R.id.submit_help_btn).performClick();
    }

    @Test
    public void ticketIsRaisedFromTheHelpDeskTileAndCommentsShow() throws Exception {
        ActivityController<HelpListActivity> screen = TestSupport.openTile("Help Desk");
        HelpListActivity list = screen.get();
        ListView tickets = list.findViewById(R.id.help_list);
        TestSupport.waitFor(() -> tickets.getAdapter() != null);
        assertTrue(TestSupport.shown(list).contains("#2\nBus arrives late\nIn Process\nThe route 4 bus"));

        list.findViewById(R.id.btn_new_help).performClick();
        CreateNewHelpActivity form = TestSupport.<CreateNewHelpActivity>start(shadowOf(list).getNextStartedActivity()).get();
        ((RadioButton) form.findViewById(R.id.radio_suggestion)).setChecked(true);
        submit(form, "Library hours", "Please keep the library open till 5 PM.");
        TestSupport.waitFor(form::isFinishing);
        assertEquals("Complaint saved", ShadowToast.getTextOfLatestToast());
        // The new ticket is first in the server's list.
        assertEquals("suggestion", complaints().get(0).getAsJsonObject().get("type").getAsString());

        // Resuming reloads the list, and the wait holds until the third ticket appears.
        screen.pause().resume();
        TestSupport.waitFor(() -> tickets.getAdapter().getCount() == 3);
        // "New Ticket" is the button label, and the new ticket #3 heads the list as Pending.
        assertTrue(TestSupport.shown(list).startsWith("New Ticket\n#3\nLibrary hours\nPending\nPlease keep the library open till 5 PM.\n"));

        // Position 1 is ticket #2, and no view is needed for the click.
        tickets.performItemClick(null, 1, 1);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        String dialog = TestSupport.shown(ShadowDialog.getLatestDialog());
        // assertShows takes a regex: a dd-MMM-yyyy date, then the time 10:15:00 AM.
        TestSupport.assertShows("#2 Bus arrives late\nWe have spoken to the transport in-charge\\.\n\\d\\d-\\w{3}-\\d{4} 10:15:00 AM\n.*", dialog);
    }

    @Test
    public void emptyTitleOrDescriptionShowsItsToastAndSendsNothing() throws Exception {
        CreateNewHelpActivity form = Robolectric.setupActivity(CreateNewHelpActivity.class);
        // A title of only a space counts as empty.
        submit(form, " ", "Some text");
        assertEquals("Please Enter Title", ShadowToast.getTextOfLatestToast());
        submit(form, "A title", "  ");
        assertEquals("Please Enter Some Description", ShadowToast.getTextOfLatestToast());
        // Neither attempt reached the server, which still holds its two tickets.
        assertEquals(2, complaints().size());
    }

    @Test
    public void statusesGetTheirLabelAndColour() {
        // Single-quoted JSON is accepted; "RESOLVED" in capitals still maps to Resolved, and
        // "reopened" gets no label but the blue colour.
        HelpList[] items = Util.convert("[{status:'pending'},{status:'RESOLVED'},{status:'closed'},{status:'response_awaited'},{status:'in_process'},{status:'reopened'}]", HelpList[].class);
        HelpListAdapter adapter = new HelpListAdapter(app, items);
        String[] labels = {"Pending", "Resolved", "Closed", "Response Awaited", "In Process", ""};
        int[] colours = {R.color.material_red_400, R.color.material_green_400, R.color.material_green_400, R.color.material_blue_400, R.color.material_blue_400, R.color.material_blue_400};
        for (int i = 0; i < items.length; i++) {
            TextView status = adapter.getView(i, null, new ListView(app)).findViewById(R.id.txt_help_status);
            assertEquals(labels[i], status.getText().toString());
            assertEquals(app.getColor(colours[i]), status.getCurrentTextColor());
        }
    }
}
