/*
 * Robolectric tests that drive the question paper flow against the test server. They cover the
 * list screen with its pending, upcoming and attempted tabs, the paper detail screen, and the
 * attempt screen with its options, preview, connectivity banner and countdown. Screens are chained
 * by taking the next started Intent from the previous screen's shadow and building its target with
 * TestSupport.start. Helpers lay out RecyclerViews by hand so row views exist before taps, and
 * find dialogs by title. Results are checked on screen and in the paper list fetched from the
 * server through AppService; attempt controllers kept in a static list and the Joda clock are
 * reset after each test.
 */
package com.seldavio.parents;

import static com.seldavio.parents.TestSupport.shown;
import static com.seldavio.parents.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seldavio.parents.activities.QuestionAttemptActivity;
import com.seldavio.parents.activities.QuestionPaperDetailActivity;
import com.seldavio.parents.activities.QuestionPaperListActivity;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.Util;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Question papers, from the tile through the paper screen to an attempt that is submitted, quit
 * or ended by the countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionPaperJobsTest {

    /**
     * The first two saved answers the tests expect: one choice for question 0 and a two-option
     * list for question 1; each test appends its own third entry and closes the object.
     */
    private static final String MATHS_ANSWERS = "{\"0\":{\"answer\":\"112\",\"attempted\":1},"
            + "\"1\":{\"answer\":[\"121\",\"123\"],\"attempted\":1},";

    /**
     * As an ExternalResource rule it runs its before and after steps around each test method.
     */
    @Rule
    public final ExternalResource server = TestSupport.signedIn();

    /**
     * Attempt screens opened by a test, destroyed after it as the system would, so that no
     * countdown of an earlier test submits during a later one.
     */
    private static final List<ActivityController<QuestionAttemptActivity>> attempts = new ArrayList<>();

    @After
    public void tearDown() {
        // Undoes the clock offset the countdown test sets; left in place, Joda time would stay
        // shifted for later tests.
        DateTimeUtils.setCurrentMillisSystem();
        // Each attempt screen goes through pause, stop and destroy in lifecycle order.
        for (ActivityController<QuestionAttemptActivity> attempt : attempts)
            attempt.pause().stop().destroy();
        // Cleared so the static list holds no controllers from finished tests.
        attempts.clear();
    }

    @Test
    public void paperFromItsTileIsAnsweredPreviewedAndSubmitted() {
        ActivityController<QuestionPaperListActivity> list = TestSupport.openTile("Question Papers");
        RecyclerView pending = list.get().findViewById(R.id.recyclerViewPending);
        // The pending list fills asynchronously; exactly one pending paper is expected.
        waitFor(() -> pending.getAdapter().getItemCount() == 1);
        assertTrue(shown(list.get()).contains("Pending\nUpcoming\nAttempted\nNot Attempted\nMathematics Unit Test 3\nStart : "));

        // Opens the first pending paper; the detail screen is then built from the Intent this tap
        // started.
        tap(pending, 0);
        QuestionPaperDetailActivity detail = QuestionPaperJobsTest.<QuestionPaperDetailActivity>open(list.get()).get();
        assertTrue(shown(detail).startsWith("Mathematics Unit Test 3\nAnswer all questions."));
        assertTrue(shown(detail).contains("Expiring On\n"));
        // A 45-minute duration, 4 to pass out of 10.
        assertTrue(shown(detail).contains("Duration\n0 hour 45 min \nPassing / Max Marks\n4/10\nAttempt\n"));

        QuestionAttemptActivity attempt = attempt(detail);
        // The timer already reads 44 minutes because a few seconds of the 45-minute duration have
        // passed.
        assertTrue(shown(attempt).startsWith("Question \n1\n / 3\nMarks : 2\n0hr 44min "));
        assertTrue(shown(attempt).contains("What is 12 x 12?\n124\n144\n122\n148\n"));
        RecyclerView options = attempt.findViewById(R.id.optionRecyclerView);
        // Option index 1 becomes the saved single choice for question 0.
        tap(options, 1);
        click(attempt, R.id.txtNext);
        assertEquals("Which of these numbers are prime? (select all)", text(attempt, R.id.tvQuestion));
        tap(options, 0);
        // On the multi-select question both tapped options stay selected.
        tap(options, 2);
        click(attempt, R.id.txtNext);
        // On the last question Next turns into Preview.
        assertEquals("Preview", text(attempt, R.id.txtNext));
        ImageView image = attempt.findViewById(R.id.imgQuestion);
        // Waits for the question image to load before opening the preview.
        waitFor(() -> image.getDrawable() != null);
        click(attempt, R.id.txtNext);
        // Counts read attempted, not attempted, all: two answered, one left, three in total.
        assertEquals("2 1 3", counts(attempt));
        RecyclerView preview = attempt.findViewById(R.id.previewRecyclerView);
        assertTrue(shown(attempt).contains("Q3\nExplain the difference between a square and a rectangle shown in the figure.\nNot Attempted\n"));

        // Tapping the third preview row jumps back to question 3.
        tap(preview, 2);
        assertEquals("3", text(attempt, R.id.tvQuestionIndex));
        ((EditText) attempt.findViewById(R.id.edt_answer)).setText("All four sides of a square are equal.");
        click(attempt, R.id.txtNext);
        // After the typed answer and Next, all three count as attempted.
        assertEquals("3 0 3", counts(attempt));
        click(attempt, R.id.btn_submit);
        // Confirming the submit dialog sends the answers; a Success dialog follows.
        press("Submit question paper?", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Question paper submitted successfully.", message(dialog("Success")));
        press("Success", AlertDialog.BUTTON_POSITIVE);
        assertTrue(attempt.isFinishing());

        // The paper now sits in the server's attempted group, with the typed answer appended after
        // the two choice answers and no attempted flag on it.
        JsonObject paper = listed(1, "attempted");
        assertEquals(MATHS_ANSWERS + "\"2\":{\"answer\":\"All four sides of a square are equal.\"}}", paper.get("answers").toString());
        assertEquals(5, paper.get("obtained_marks").getAsInt());
        // Pause then resume makes the list fetch again, moving the paper from pending to
        // attempted.
        list.pause().resume();
        RecyclerView attempted = list.get().findViewById(R.id.recyclerViewAttempted);
        waitFor(() -> attempted.getAdapter().getItemCount() == 2);
        assertEquals(0, pending.getAdapter().getItemCount());
    }

    /**
     * One selection keeps the last option tapped, many toggle; Next and Prev save the answers, and
     * Back (once the preview is closed) quits with them. The banner follows connectivity.
     */
    @Test
    public void answersAreSavedOnTheWayAndBackQuitsWithThem() {
        QuestionAttemptActivity attempt = attempt(pendingPaper());
        RecyclerView options = attempt.findViewById(R.id.optionRecyclerView);
        tap(options, 0);
        // Two taps on a single-choice question keep only the last, index 1.
        tap(options, 1);
        click(attempt, R.id.txtNext);
        tap(options, 0);
        tap(options, 1);
        tap(options, 2);
        // Taps 0, 1, 2 and again 1 toggle option 1 off, leaving options 0 and 2.
        tap(options, 1);
        // Prev saves the answers to the server, which the wait below checks.
        click(attempt, R.id.txtPrev);
        waitFor(() -> listed(1, "pending").get("answers").toString().contains("121"));
        // Question 3 was never visited, so it is saved as null and not attempted.
        assertEquals(MATHS_ANSWERS + "\"2\":{\"answer\":null,\"attempted\":0}}", listed(1, "pending").get("answers").toString());
        // Lays out the options of question 0 so their views exist; the second is checked, matching
        // the saved choice.
        layout(options);
        assertTrue(((CheckBox) options.getChildAt(1)).isChecked());

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Kept so the network can be restored after the offline check.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        View banner = attempt.findViewById(R.id.ll_no_connection);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A connectivity broadcast follows each change so a receiver listening for it sees the new
        // state.
        attempt.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        attempt.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> banner.getVisibility() == View.GONE);

        // The preview also opens from the menu, with the same 2, 1 and 3 counts.
        shadowOf(attempt).clickMenuItem(R.id.action_preview);
        assertEquals("2 1 3", counts(attempt));
        // The first Back closes the preview and shows the question view again; only the second
        // asks to quit.
        attempt.onBackPressed();
        assertEquals(View.VISIBLE, attempt.findViewById(R.id.rl_attempt).getVisibility());
        attempt.onBackPressed();
        press("Quit?", AlertDialog.BUTTON_POSITIVE);
        assertEquals("You have quit the question paper. Your answers are saved.", message(dialog("Quit")));
        press("Quit", AlertDialog.BUTTON_POSITIVE);
        assertTrue(attempt.isFinishing());
        JsonObject paper = listed(1, "attempted");
        // Quitting still marks the paper submitted and keeps the saved answers.
        assertEquals(1, paper.get("is_submitted").getAsInt());
        assertTrue(paper.get("answers").toString().startsWith(MATHS_ANSWERS));
    }

    /**
     * The ticks that come while the final submit is on its way send nothing more: the server's
     * request log shows one submit.
     */
    @Test
    public void countdownToTheEndSubmitsTheAnswers() throws InterruptedException {
        QuestionAttemptActivity attempt = attempt(pendingPaper());
        tap(attempt.findViewById(R.id.optionRecyclerView), 1);
        // The server's request log goes to standard output; it is captured here to count submit
        // requests.
        PrintStream out = System.out;
        ByteArrayOutputStream requests = new ByteArrayOutputStream();
        // Autoflush pushes each logged line into the buffer at once.
        System.setOut(new PrintStream(requests, true));
        try {
            // Moves the Joda clock (45 × 60 + 5) × 1000 = 2,705,000 ms ahead, five seconds past
            // the 45-minute duration, so the countdown reaches its end.
            DateTimeUtils.setCurrentMillisOffset((45 * 60 + 5) * 1000L);
            // A real sleep gives the countdown time to tick and see the moved clock.
            Thread.sleep(2500);
            assertEquals("Question paper submitted successfully.", message(dialog("Success")));
            // Waits another 1.5 seconds so any extra submit sent by later ticks would reach the
            // log.
            long end = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > end);
        } finally {
            // Restored in finally so a failed assertion doesn't leave output captured.
            System.setOut(out);
        }
        // Splitting on /submit followed by a line break with limit -1 keeps trailing empty pieces,
        // so pieces minus one is the match count: one submit gives two pieces and a count of 1.
        // The log itself is the failure message.
        assertEquals(requests.toString(), 1, requests.toString().split("/submit\\R", -1).length - 1);
        // Only the choice made before time ran out is saved; the other answers are null and not
        // attempted.
        assertEquals("{\"0\":{\"answer\":\"112\",\"attempted\":1},\"1\":{\"answer\":null,\"attempted\":0},\"2\":{\"answer\":null,\"attempted\":0}}",
                listed(1, "attempted").get("answers").toString());
    }

    /**
     * Tabs follow the taps; buttons follow the tab and the paper's flags; the result PDF
     * downloads and opens; a refused attempt shows the server's reason.
     */
    @Test
    public void paperScreenFollowsStatusAndFlagsAndShowsRefusals() throws IOException {
        QuestionPaperListActivity list = list();
        list.findViewById(R.id.tab_attempted).performClick();
        // The attempted tab is the third page, index 2.
        assertEquals(2, ((ViewPager) list.findViewById(R.id.viewPager)).getCurrentItem());
        // The selected tab's text takes the primary color and the others don't.
        int selected = Util.getColor(list, R.color.primary);
        assertEquals(selected, ((TextView) list.findViewById(R.id.tab_text_attempted)).getCurrentTextColor());
        assertTrue(selected != ((TextView) list.findViewById(R.id.tab_text_pending)).getCurrentTextColor());

        tap(list.findViewById(R.id.recyclerViewAttempted), 0);
        QuestionPaperDetailActivity done = QuestionPaperJobsTest.<QuestionPaperDetailActivity>open(list).get();
        assertTrue(shown(done).contains("English Grammar Test\nChoose the correct options.\nStarts On\n"));
        assertTrue(shown(done).contains("Expired On\n"));
        assertTrue(shown(done).contains("4/10\nMarks Obtained\n5\nAnswer Key\nResult\n"));
        TestSupport.deviceStorage();
        // Storage permissions are granted after TestSupport.deviceStorage so the result PDF can be
        // written to the public downloads folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(done, R.id.btn_result);
        // The download runs in the background; the wait ends once the viewer Intent is started.
        waitFor(() -> shadowOf(done).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " application/pdf", viewer.getAction() + " " + viewer.getType());
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "seldavio_/result/result_3_7_7.pdf");
        // ISO-8859-1 maps each byte to one char, so text stored uncompressed in the PDF can be
        // found with contains.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").contains("(Marks obtained: 5 out of 10)"));

        tap(list.findViewById(R.id.recyclerViewUpcoming), 0);
        Intent upcoming = shadowOf(list).getNextStartedActivity();
        // Built from its own Intent, the upcoming paper hides Attempt.
        QuestionPaperDetailActivity later = Robolectric.buildActivity(QuestionPaperDetailActivity.class, upcoming).setup().get();
        assertEquals(View.GONE, later.findViewById(R.id.btn_attempt).getVisibility());
        // With the status extra forced to pending, Attempt shows, but the paper hasn't opened yet,
        // so the tap gives a Time Over dialog and starts nothing.
        later = Robolectric.buildActivity(QuestionPaperDetailActivity.class, upcoming.putExtra("status", "pending")).setup().get();
        click(later, R.id.btn_attempt);
        assertTrue(message(dialog("Time Over!")).startsWith("This question paper opens on "));
        assertNull(shadowOf(later).getNextStartedActivity());

        // Questions that can't be loaded close the attempt screen.
        QuestionPaperDetailActivity pending = pendingPaper();
        click(pending, R.id.btn_attempt);
        waitFor(() -> shadowOf(pending).peekNextStartedActivity() != null);
        // The Intent was queued while the server ran; stopping it now makes the attempt screen's
        // question load fail.
        TestSupport.stopServer();
        QuestionAttemptActivity attempt = QuestionPaperJobsTest.<QuestionAttemptActivity>open(pending).get();
        // The attempt screen finishes itself when its questions can't be loaded.
        waitFor(attempt::isFinishing);
    }

    private static QuestionPaperListActivity list() {
        QuestionPaperListActivity list = Robolectric.buildActivity(QuestionPaperListActivity.class).setup().get();
        // Waits until at least one pending paper is listed.
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.recyclerViewPending)).getAdapter().getItemCount() > 0);
        return list;
    }

    private static QuestionPaperDetailActivity pendingPaper() {
        QuestionPaperListActivity list = list();
        // The detail screen of the first pending paper.
        tap(list.findViewById(R.id.recyclerViewPending), 0);
        return QuestionPaperJobsTest.<QuestionPaperDetailActivity>open(list).get();
    }

    /**
     * Taps Attempt and returns the attempt screen once it shows its first question.
     */
    private static QuestionAttemptActivity attempt(QuestionPaperDetailActivity detail) {
        click(detail, R.id.btn_attempt);
        // The click may start the next screen asynchronously, so this waits for an Intent to be
        // queued.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ActivityController<QuestionAttemptActivity> controller = open(detail);
        // Registered so tearDown destroys it and its countdown can't submit during a later test.
        attempts.add(controller);
        QuestionAttemptActivity attempt = controller.get();
        // The timer text appears once the questions have loaded.
        waitFor(() -> text(attempt, R.id.tvTimeRemaining).length() > 0);
        return attempt;
    }

    private static <T extends Activity> ActivityController<T> open(Activity from) {
        // The caller picks the activity type; one that doesn't match the Intent's target fails
        // only when the result is cast.
        return TestSupport.start(shadowOf(from).getNextStartedActivity());
    }

    private static void layout(RecyclerView list) {
        waitFor(() -> true);
        // A fixed 1000 by 3000 measure and layout makes the RecyclerView bind view holders for its
        // rows; without a layout findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
    }

    private static void tap(RecyclerView list, int position) {
        // Adapters fill asynchronously, so the wait for the row comes before layout.
        waitFor(() -> list.getAdapter().getItemCount() > position);
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        waitFor(() -> true);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The preview's attempted, not attempted and all counts.
     */
    private static String counts(Activity attempt) {
        // Fails at once if the preview isn't showing.
        assertEquals(View.VISIBLE, attempt.findViewById(R.id.ll_attempt_preview).getVisibility());
        layout(attempt.findViewById(R.id.previewRecyclerView));
        return text(attempt, R.id.txt_attempt) + " " + text(attempt, R.id.txt_not_attempt) + " " + text(attempt, R.id.txt_all);
    }

    private static AlertDialog dialog(String title) {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog must be showing and carry the title, so an earlier dialog still held as
            // the latest isn't taken by mistake.
            return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
        });
        // Read again after the wait, since the condition's local variable isn't visible here.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        // String.valueOf turns a null message into the text null instead of throwing.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void press(String title, int button) {
        // The dialog is found by title first, so each press goes only to the expected dialog.
        dialog(title).getButton(button).performClick();
        waitFor(() -> true);
    }

    /**
     * The paper as the server lists it now in the given group.
     */
    private static JsonObject listed(int id, String group) {
        try {
            // Fetches the current paper list from the server with the stored key; the body isn't
            // null-checked, so an error reply throws here.
            JsonObject reply = ServiceLoader.createService(AppService.class)
                    .questionPapers(Util.getAuthorizationKey(RuntimeEnvironment.getApplication())).execute().body();
            // Scans the named group for the id; a missing group fails here.
            for (JsonElement paper : reply.getAsJsonObject("papers").getAsJsonArray(group))
                if (paper.getAsJsonObject().get("id").getAsInt() == id)
                    return paper.getAsJsonObject();
        } catch (IOException e) {
            // A network failure becomes a test failure.
            throw new AssertionError(e);
        }
        // Reached when no paper in the group has the id.
        throw new AssertionError("Paper " + id + " is not listed as " + group);
    }
}
