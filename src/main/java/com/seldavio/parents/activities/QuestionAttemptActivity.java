/*
 * Runs a timed attempt at one question paper. getQuestions fetches the questions, the attempt id
 * and the start time, and updateView shows one question at a time, either as a list of options or
 * as a free-text box. Each answer is stored on its Question object, so answers survive moving
 * between questions. next and previous each send an intermediate save (flag 0) of every answer,
 * built by makeJsonForSubmitAnswer; the submit button and the timer running out send a final
 * submit (flag 1), and a back-press quit sends the quit request. A java.util.Timer posts a tick to
 * the main-thread handler each second to show the time left until endAt, and questionsList stays
 * null until getQuestions succeeds.
 */
package com.seldavio.parents.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gdacciaro.iOSDialog.iOSDialog;
import com.gdacciaro.iOSDialog.iOSDialogBuilder;
import com.gdacciaro.iOSDialog.iOSDialogClickListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.QuestionOptionsAdapter;
import com.seldavio.parents.adapter.QuestionPaperPreviewAdapter;
import com.seldavio.parents.model.Question;
import com.seldavio.parents.model.QuestionPaper;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.DateTimeUtil;
import com.seldavio.parents.util.NetworkUtil;
import com.seldavio.parents.util.Util;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Duration;

import retrofit2.Response;

/**
 * The two adapter listener interfaces are served by index(position) and submitAttempt(),
 * overridden near the end of the class.
 */
public class QuestionAttemptActivity extends BaseActivity implements View.OnClickListener,
        QuestionOptionsAdapter.QuestionOptionsAdapterListener, QuestionPaperPreviewAdapter.QuestionPaperPreviewListener {

    TextView tvQuestionIndex, tvQuestionCount, tvTimeRemaining, tvScore, tvQuestion, tvSheetTimeRemaining, txtNext, txtPrev, txt_not_attempt, txt_attempt, txt_all;
    /**
     * index is the position of the question on screen, shared by the text watcher, updateView and
     * the navigation methods; attempt_id comes from the server and goes with every save, submit
     * and quit request.
     */
    int index = 0, attempt_id;
    QuestionPaper questionPaper;
    List<Question> questionsList;
    RecyclerView optionRecyclerView, previewRecyclerView;
    QuestionOptionsAdapter questionOptionsAdapter;
    QuestionPaperPreviewAdapter questionPaperPreviewAdapter;
    Button btn_submit;
    ImageView img_cancel;
    /**
     * startAt is the server's started_at in the server's timezone, and endAt is startAt plus the
     * paper's duration in minutes; the countdown measures against endAt.
     */
    DateTime startAt, endAt;
    String timeZone;
    /**
     * timer is null whenever no countdown is running, because stopTimer clears it, and the expiry
     * check in the tick uses that null to act only once.
     */
    Timer timer;
    TimerTask timerTask;
    RelativeLayout rl_attempt;
    LinearLayout ll_attempt_preview;
    Menu mainMenu;
    LinearLayout llSubjective, ll_no_connection;
    EditText edt_answer;
    

    NetworkChangeReceiver networkChangeReceiver;
    ImageView imgQuestion;
    /**
     * Created while the activity is constructed on the main thread, so the Runnables posted here
     * by the timer thread update views on the main thread.
     */
    final Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_attempt);

        // The receiver registered here is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        networkChangeReceiver = new NetworkChangeReceiver();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, filter);

        ll_no_connection = findViewById(R.id.ll_no_connection);

        llSubjective = findViewById(R.id.llSubjective);

        edt_answer = findViewById(R.id.edt_answer);
        // setText in updateView also fires this watcher, so loading a subjective question writes
        // its stored answer back unchanged, while the empty text set for objective questions is
        // ignored by the type check.
        edt_answer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //set answer to question
                if (questionsList.get(index).getType().equalsIgnoreCase("subjective"))
                    questionsList.get(index).setAnswer(s.toString());
            }
        });

        txt_not_attempt = findViewById(R.id.txt_not_attempt);
        txt_attempt = findViewById(R.id.txt_attempt);
        txt_all = findViewById(R.id.txt_all);

        tvQuestionIndex = findViewById(R.id.tvQuestionIndex);
        tvQuestionCount = findViewById(R.id.tvQuestionCount);

        tvTimeRemaining = findViewById(R.id.tvTimeRemaining);
        tvSheetTimeRemaining = findViewById(R.id.tvSheetTimeRemaining);

        tvScore = findViewById(R.id.tvScore);

        txtNext = findViewById(R.id.txtNext);
        txtNext.setOnClickListener(this);

        txtPrev = findViewById(R.id.txtPrev);
        txtPrev.setOnClickListener(this);

        tvQuestion = findViewById(R.id.tvQuestion);
        imgQuestion = findViewById(R.id.imgQuestion);

        //get question paper from activity bundle
        questionPaper = (QuestionPaper) getIntent().getSerializableExtra("question_paper");

        //set question option recycler view
        optionRecyclerView = findViewById(R.id.optionRecyclerView);
        optionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        optionRecyclerView.setHasFixedSize(true);
        questionOptionsAdapter = new QuestionOptionsAdapter(this, this);
        optionRecyclerView.setAdapter(questionOptionsAdapter);

        //set question submit button
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        //set question paper preview recycler view
        previewRecyclerView = findViewById(R.id.previewRecyclerView);
        previewRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        previewRecyclerView.setHasFixedSize(true);
        questionPaperPreviewAdapter = new QuestionPaperPreviewAdapter(this, this);
        previewRecyclerView.setAdapter(questionPaperPreviewAdapter);

        img_cancel = findViewById(R.id.img_cancel);
        img_cancel.setOnClickListener(this);

        //set title
        setTitle(questionPaper.getTitle());

        //load question
        getQuestions();

        rl_attempt = findViewById(R.id.rl_attempt);
        ll_attempt_preview = findViewById(R.id.ll_attempt_preview);

    }


    /**
     * DataCallback get question paper questions
     */
    public void getQuestions() {
        AppService service = ServiceLoader.createService(AppService.class);
        // The response must carry both "questions" and "question_paper_attempt_id"; otherwise the
        // screen closes. "timezone" and "started_at" are read without that check.
        service.attemptpaper(questionPaper.getId(), Util.getAuthorizationKey(this)).enqueue(new DataCallback<JsonObject>(this, true, false) {
            // Without its questions the screen has nothing to show or send, so it closes.
            @Override
            protected void failure(Throwable t) {
                finish();
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                finish();
            }

            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject questionJsonObject = response.body();
                if (Util.validateResponseKey(questionJsonObject, "questions")
                        && Util.validateResponseKey(questionJsonObject, "question_paper_attempt_id")) {
                    attempt_id = questionJsonObject.get("question_paper_attempt_id").getAsInt();
                    timeZone = questionJsonObject.get("timezone").getAsString();
                    startAt = DateTimeUtil.parseDateTime(questionJsonObject.get("started_at").getAsString(), timeZone);
                    // For example, a started_at of 10:00 and a duration of 45 give an endAt of
                    // 10:45.
                    endAt = startAt.plusMinutes(questionPaper.getDuration());

                    Question[] questions = Util.convert(Util.json(questionJsonObject.get("questions").getAsJsonArray()), Question[].class);
                    // The list is fixed-size and backed by the array, and answers are set on these
                    // same Question objects, which is how they persist across navigation and reach
                    // the JSON builder.
                    questionsList = Arrays.asList(questions);
                    // index is still 0 here, so the first question is shown, and the countdown
                    // starts only once there are questions to show.
                    updateView(index);
                    startTimer();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Update view
     *
     * @param index position of the question to show
     */
    public void updateView(int index) {
        // Fills the counter, title and marks, and loads the question image from the file base URL
        // joined with the question's file_path, with Glide caching it on disk.
        Question question = questionsList.get(index);
        tvQuestionCount.setText(" / " + questionsList.size());
        tvQuestionIndex.setText(index + 1 + "");
        tvQuestion.setText(question.getTitle());
        tvScore.setText("Marks : " + questionsList.get(index).getMax_marks());
        String url = Util.getFileBaseUrl(this) + question.getFile_path();
        Glide.with(this)
                .load(url)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imgQuestion);

        // Both buttons are reset to the primary style on each call, so the grey style set for the
        // first question goes away as soon as the index moves past 0.
        txtPrev.setTextColor(getResources().getColor(R.color.primary));
        txtPrev.setBackground(getResources().getDrawable(R.drawable.primary_radius_border));
        txtNext.setTextColor(getResources().getColor(R.color.primary));
        txtNext.setBackground(getResources().getDrawable(R.drawable.primary_radius_border));

        // Prev stays clickable on the first question, but previous() does not move there.
        if (index == 0) {
            txtPrev.setTextColor(getResources().getColor(R.color.material_grey_500));
            txtPrev.setBackground(getResources().getDrawable(R.drawable.grey_radius_border));
        }

        // On the last question next() opens the preview, so the label changes to "Preview" to
        // match.
        if (index == questionsList.size() - 1) {
            txtNext.setText("Preview");
        } else {
            txtNext.setText("Next");
        }

        //set subjective question
        if (question.getType().equalsIgnoreCase("subjective")) {
            edt_answer.setText(question.getAnswer());
            optionRecyclerView.setVisibility(View.GONE);
            llSubjective.setVisibility(View.VISIBLE);
            questionOptionsAdapter.setQuestion(question);
        } else {
            edt_answer.setText("");
            llSubjective.setVisibility(View.GONE);
            optionRecyclerView.setVisibility(View.VISIBLE);
            questionOptionsAdapter.setQuestion(question);
        }
    }

    /**
     * Load next question from question list
     */
    private void next() {
        // With 5 questions, index 3 moves to 4, while index 4 fails 5 < 5 and opens the preview.
        // In both cases the save below still runs.
        if (index + 1 < questionsList.size()) {
            index++;
            updateView(index);
        } else {
            preview();
        }
        makeJsonForSubmitAnswer(false, false);
    }

    /**
     * Load previous question from questions list
     */
    private void previous() {
        // At index 0 nothing moves, but an intermediate save is still sent.
        if (index - 1 >= 0) {
            index--;
            updateView(index);
        }
        makeJsonForSubmitAnswer(false, false);

    }

    /**
     * Jump to the question at the given position
     *
     * @param index position of the question
     */

    private void goTo(int index) {
        // Unlike next and previous, this does not send a save and does not check the bounds of
        // index.
        this.index = index;
        updateView(index);
    }

    /**
     * Question paper preview list
     */
    private void preview() {
        // A blank or null answer counts as not attempted. For example, answers "A", "  " and null
        // give attempted 1, not attempted 2 and all 3.
        questionPaperPreviewAdapter.setQuestion(questionsList);

        rl_attempt.setVisibility(View.GONE);
        ll_attempt_preview.setVisibility(View.VISIBLE);

        int attempted = 0, not_attempted = 0;
        for (Question question : questionsList) {
            if (question.getAnswer() == null || question.getAnswer().trim().length() <= 0) {
                not_attempted++;
            } else {
                attempted++;
            }
        }
        txt_attempt.setText(attempted + "");
        txt_not_attempt.setText(not_attempted + "");
        txt_all.setText(questionsList.size() + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Only the positive button sends the final submit, and the dialog can't be
                // dismissed by tapping outside it.
                iOSDialog dialog = new iOSDialogBuilder(this)
                        .setTitle("Submit question paper?")
                        .setSubtitle("You can't able to edit after submission!")
                        .setBoldPositiveLabel(true)
                        .setCancelable(false)
                        .setPositiveListener("Yes,submit it!", new iOSDialogClickListener() {
                            @Override
                            public void onClick(iOSDialog iOSDialog) {
                                iOSDialog.dismiss();
                                makeJsonForSubmitAnswer(false, true);
                            }
                        })
                        .setNegativeListener("Cancel", new iOSDialogClickListener() {
                            @Override
                            public void onClick(iOSDialog iOSDialog) {
                                iOSDialog.dismiss();
                            }
                        }).build();
                dialog.show();
                break;
            case R.id.txtNext:
                next();
                break;
            case R.id.txtPrev:
                previous();
                break;
            // Closes the preview and returns to the question view without changing index.
            case R.id.img_cancel:
                ll_attempt_preview.setVisibility(View.GONE);
                rl_attempt.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Build the answers JSON and send it as quit, final submit or intermediate save
     */
    public void makeJsonForSubmitAnswer(boolean quit, boolean submit) {
        // Answers are keyed by position strings such as "0" and "1". indexOf returns the first
        // element equal to the question, so the keys follow list order when no two elements are
        // equal.
        JsonObject jsonObject = new JsonObject();

        for (Question question : questionsList) {
            JsonObject answerjsonObject = new JsonObject();
            if (question.getType().equalsIgnoreCase("objective")) {
                if (question.getAnswer() != null && question.getAnswer().trim().length() > 0) {
                    // For single selection only the first comma-separated value is sent, so "B,C"
                    // gives "B".
                    if (question.getSelection_type().equalsIgnoreCase("one")) {
                        answerjsonObject.addProperty("answer", question.getAnswer().split(",")[0]);
                        answerjsonObject.addProperty("attempted", 1);
                    } else {
                        // For multiple selection the blank pieces are dropped, so "A,,C" gives
                        // ["A","C"]. If every piece is blank, as with " , ", the entry gets
                        // neither "answer" nor "attempted".
                        String[] array = question.getAnswer().split(",");
                        if (array.length > 0) {
                            JsonArray ansArray = new JsonArray();
                            for (String s : array) {
                                if (s != null && s.trim().length() > 0) {
                                    ansArray.add(s);
                                }
                            }
                            if (ansArray.size() > 0) {
                                answerjsonObject.add("answer", ansArray);
                                answerjsonObject.addProperty("attempted", 1);
                            }
                        }

                    }
                } else {
                    answerjsonObject.add("answer", null);
                    answerjsonObject.addProperty("attempted", 0);
                }
            } else if (question.getType().equalsIgnoreCase("subjective")) {
                if (question.getAnswer() != null && question.getAnswer().trim().length() > 0) {
                    // A subjective answer is sent without an "attempted" property, and a question
                    // of any other type is sent as an empty object.
                    answerjsonObject.addProperty("answer", question.getAnswer());
                } else {
                    answerjsonObject.add("answer", null);
                    answerjsonObject.addProperty("attempted", 0);
                }
            }

            jsonObject.add(questionsList.indexOf(question) + "",
                    answerjsonObject);
        }
        // quit takes precedence over submit, and with both flags false the answers go out as an
        // intermediate save.
        if (quit) {
            quitPaper(jsonObject);
        } else if (submit) {
            submit(jsonObject);
        } else {
            submitAttemptQuestion(jsonObject);
        }
    }

    /**
     * Submit question paper
     *
     * @param jsonObject answers
     */
    public void submit(JsonObject jsonObject) {
        AppService service = ServiceLoader.createService(AppService.class);
        // The flag 1 marks this as the final submission, while submitAttemptQuestion sends 0.
        // Failures are ignored, so the timer keeps running and may submit again when time runs
        // out.
        service.submitPaper(Util.getAuthorizationKey(this),
                attempt_id,
                1,
                jsonObject.toString()).enqueue(new DataCallback<JsonObject>(this, true, false) {
            @Override
            protected void failure(Throwable t) {

            }

            @Override
            protected void failure(Response<JsonObject> response) {

            }

            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject submitResponse = response.body();
                // Only a response that passes validateResponseStatus stops the countdown; the
                // server's "message" is shown, and tapping OK closes the screen.
                if (Util.validateResponseStatus(submitResponse, QuestionAttemptActivity.this)) {
                    stopTimer();
                    iOSDialog dialog = new iOSDialogBuilder(QuestionAttemptActivity.this)
                            .setTitle("Success")
                            .setSubtitle(submitResponse.get("message").getAsString())
                            .setPositiveListener("OK", new iOSDialogClickListener() {
                                @Override
                                public void onClick(iOSDialog iOSDialog) {
                                    iOSDialog.dismiss();
                                    finish();
                                }
                            })
                            .setCancelable(false).build();
                    dialog.show();
                }
            }
        });

    }

    /**
     * Submit question paper attempt
     *
     * @param jsonObject answers
     */
    public void submitAttemptQuestion(JsonObject jsonObject) {
        AppService service = ServiceLoader.createService(AppService.class);
        // Intermediate save: both failures and the response body are ignored, and the screen stays
        // as it is.
        service.submitPaper(Util.getAuthorizationKey(this),
                attempt_id,
                0,
                jsonObject.toString()).enqueue(new DataCallback<JsonObject>(this, true, false) {
            @Override
            protected void failure(Throwable t) {

            }

            @Override
            protected void failure(Response<JsonObject> response) {

            }

            @Override
            protected void success(Response<JsonObject> response) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With the preview open, back only closes it; otherwise it asks before quitting.
        if (ll_attempt_preview.getVisibility() == View.VISIBLE) {
            ll_attempt_preview.setVisibility(View.GONE);
            rl_attempt.setVisibility(View.VISIBLE);
        } else {
            iOSDialog dialog = new iOSDialogBuilder(this)
                    .setTitle("Quit?")
                    .setSubtitle("You can't able to edit after submission!")
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setPositiveListener("Yes,Quit it!", new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog iOSDialog) {
                            iOSDialog.dismiss();
                            makeJsonForSubmitAnswer(true, false);
                        }
                    })
                    .setNegativeListener("Cancel", new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog iOSDialog) {
                            iOSDialog.dismiss();
                        }
                    }).build();
            dialog.show();
        }
    }

    /**
     * Question paper quit
     *
     * @param jsonObject answers
     */
    public void quitPaper(JsonObject jsonObject) {
        AppService service = ServiceLoader.createService(AppService.class);
        // The third argument is sent as an empty string. The timer is not stopped here; it stops
        // in onDestroy once finish() runs after OK.
        service.quitPaper(Util.getAuthorizationKey(this),
                attempt_id,
                "",
                jsonObject.toString()).enqueue(new DataCallback<JsonObject>(this, true, false) {
            @Override
            protected void failure(Throwable t) {

            }

            @Override
            protected void failure(Response<JsonObject> response) {

            }

            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject quitResponse = response.body();
                if (Util.validateResponseStatus(quitResponse, QuestionAttemptActivity.this)) {
                    iOSDialog dialog = new iOSDialogBuilder(QuestionAttemptActivity.this)
                            .setTitle("Quit")
                            .setSubtitle(quitResponse.get("message").getAsString())
                            .setPositiveListener("OK", new iOSDialogClickListener() {
                                @Override
                                public void onClick(iOSDialog iOSDialog) {
                                    iOSDialog.dismiss();
                                    finish();
                                }
                            })
                            .setCancelable(false).build();
                    dialog.show();
                }
            }
        });
    }

    /**
     * Start timer
     */
    public void startTimer() {
        // The first tick comes after 100 ms and then one each 1000 ms, on the Timer's own thread.
        timer = new Timer();
        initializeTimerTask();
        timer.schedule(timerTask, 100, 1000);  // 1 second
    }

    /**
     * Stop timer
     */
    public void stopTimer() {
        // Clearing the field makes a repeat call do nothing, for example onDestroy after a submit
        // has already stopped the timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Initialize timer task
     */
    public void initializeTimerTask() {

        // A new task is built on each start because java.util.Timer refuses to schedule a
        // TimerTask that was already scheduled or cancelled.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //get the current timeStamp
                        DateTime current = DateTimeUtil.now(timeZone);

                        // seconds is positive until endAt. For 3725 seconds: day 0, hours 1,
                        // minute 62 - 60 = 2 and second 3725 - 3720 = 5, shown as "1hr 2min 5sec".
                        // Whole days are taken out of hours but never shown, so 90000 seconds
                        // shows "1hr 0min 0sec".
                        int seconds = (int) new Duration(current, endAt).getStandardSeconds();
                        int day = (int) TimeUnit.SECONDS.toDays(seconds);
                        long hours = TimeUnit.SECONDS.toHours(seconds) - (day * 24);
                        long minute = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds) * 60);
                        int second = (int) (TimeUnit.SECONDS.toSeconds(seconds) - (TimeUnit.SECONDS.toMinutes(seconds) * 60));


                        // Once endAt has passed by less than a minute, seconds is negative (for
                        // example, -1 gives second -1), and the paper is submitted as final, once:
                        // the timer stops here, and a tick posted before that sends nothing.
                        if (second < 0) {
                            if (timer != null) {
                                stopTimer();
                                makeJsonForSubmitAnswer(false, true);
                            }
                        } else {
                            // Both countdown labels get the same text on each tick.
                            tvTimeRemaining.setText(hours + "hr " + minute + "min " + second + "sec");
                            tvSheetTimeRemaining.setText(hours + "hr " + minute + "min " + second + "sec");
                        }
                    }
                });
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Unregistering and stopping the timer here stops ticks from posting to views after the
        // activity is gone.
        super.onDestroy();
        if (networkChangeReceiver != null)
            unregisterReceiver(networkChangeReceiver);

        stopTimer();
    }

    /**
     * Called with a row position from an adapter: closes the preview and shows that question
     * without sending a save.
     */
    @Override
    public void index(int position) {

        ll_attempt_preview.setVisibility(View.GONE);
        rl_attempt.setVisibility(View.VISIBLE);

        goTo(position);
    }

    @Override
    public void submitAttempt() {
        // An adapter asks for an intermediate save of all answers.
        makeJsonForSubmitAnswer(false, false);
    }

    /**
     * Check for Network connectivity
     */
    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            int status = NetworkUtil.getConnectivityStatusString(context);

            // Only connectivity broadcasts toggle the banner.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (status == 0) {
                    ll_no_connection.setVisibility(View.VISIBLE);
                } else {
                    ll_no_connection.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Inflates the main menu and forces the preview action visible; mainMenu is kept but not read
     * elsewhere in this class.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        mainMenu = menu;
        mainMenu.findItem(R.id.action_preview).setVisible(true);
        return true;
    }

    /**
     * Only the preview action is handled; other items return false without calling the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_preview) {
            preview();
            return true;
        }
        return false;
    }
}
