/*
 * Shows one question paper that arrives through the launching Intent, along with the timezone and
 * list status the caller sends. onCreate fills every field once and uses that status and the
 * paper's flags to choose which of the attempt, answer-key and result buttons and the marks row
 * appear. The expiry label compares the current time with the paper's end time in the given
 * timezone. Tapping attempt first asks the server to validate the attempt and only then opens
 * QuestionAttemptActivity with the same paper; a refusal that carries a message is shown in a
 * dialog.
 */
package com.seldavio.parents.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gdacciaro.iOSDialog.iOSDialog;
import com.gdacciaro.iOSDialog.iOSDialogBuilder;
import com.gdacciaro.iOSDialog.iOSDialogClickListener;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.model.QuestionPaper;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.DateTimeUtil;
import com.seldavio.parents.util.DownloadClickListener;
import com.seldavio.parents.util.Util;

import retrofit2.Response;

public class QuestionPaperDetailActivity extends BaseActivity{
    /**
     * Deserialized from the "question_paper" extra; onCreate uses it without a null check, so
     * every caller must supply it.
     */
    QuestionPaper questionPaper;
    String timezone;
    /**
     * Status of the list tab that opened this screen, such as "pending" or "attempted"; it is
     * compared ignoring case, and when it is null no status-based button is shown.
     */
    String status;
    Button btn_answer_key,btn_result,btn_attempt;
    LinearLayout ll_marks_obtained;
    TextView tv_title;
    TextView tv_description;
    TextView tv_start_at;
    TextView tv_expire_at;
    TextView tv_duration;
    TextView tv_pass_max_marks;
    TextView lbl_expire_on;
    TextView tv_obtained_marks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_paper_detail);
        setTitle("Question Paper Description");

        tv_obtained_marks = findViewById(R.id.tv_obtained_marks);
        btn_result = findViewById(R.id.btn_result);
        btn_answer_key = findViewById(R.id.btn_answer_key);
        btn_attempt = findViewById(R.id.btn_attempt);
        btn_attempt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptPaper();
            }
        });
        lbl_expire_on = findViewById(R.id.lbl_expire_on);
        ll_marks_obtained = findViewById(R.id.ll_marks_obtained);
        tv_title = findViewById(R.id.tv_title);
        tv_description = findViewById(R.id.tv_description);
        tv_start_at = findViewById(R.id.tv_start_at);
        tv_expire_at = findViewById(R.id.tv_expire_at);
        tv_duration = findViewById(R.id.tv_duration);
        tv_pass_max_marks = findViewById(R.id.tv_pass_max_marks);
        questionPaper = (QuestionPaper)getIntent().getSerializableExtra("question_paper");
        timezone = getIntent().getStringExtra("timezone");
        status = getIntent().getStringExtra("status");
        // Only these two status cases change the attempt button; any other status, such as
        // "upcoming", leaves it as the layout sets it.
        if(status!=null && status.equalsIgnoreCase("pending")){
            btn_attempt.setVisibility(View.VISIBLE);
        }
        // An attempted paper whose submission flag is still 0 shows both the marks row and the
        // attempt button again.
        if(status!=null && status.equalsIgnoreCase("attempted") && questionPaper.getIs_submitted()==0) {
            ll_marks_obtained.setVisibility(View.VISIBLE);
            btn_attempt.setVisibility(View.VISIBLE);
        }
        if(questionPaper.getPublish_answer_key()==1){
            btn_answer_key.setVisibility(View.VISIBLE);
        }
        if(questionPaper.getResult_published()==1){
            // Built from the attempt id, not the paper id, with the authorization key appended as
            // a query parameter; the saved file name joins both ids, e.g. paper 12 and attempt 34
            // give result_12_34.pdf.
            String url = Util.getBaseUrl()+"/api/parent/questionpapers/attempt/"+questionPaper.getAttempt_id()+"/result?authorization_key="+ Util.getAuthorizationKey(this);
            btn_result.setVisibility(View.VISIBLE);
            btn_result.setOnClickListener(new DownloadClickListener(this,this,"result_"+questionPaper.getId()+"_"+questionPaper.getAttempt_id()+".pdf","application/pdf",questionPaper.getAttempt_id(),"result",url));
            tv_obtained_marks.setText(String.valueOf(questionPaper.getObtained_marks()));
            ll_marks_obtained.setVisibility(View.VISIBLE);
        }
        tv_title.setText(questionPaper.getTitle());
        if(questionPaper.getInstructions()!=null)
            tv_description.setText(questionPaper.getInstructions());
        tv_start_at.setText(Util.formatDateWithMonthNameAndTime(questionPaper.getStart_at(),"dd-MMM-yyyy hh:mm a"));
        tv_expire_at.setText(Util.formatDateWithMonthNameAndTime(questionPaper.getEnd_at(),"dd-MMM-yyyy hh:mm a"));
        // The duration is split with integer division into hours and minutes, e.g. 135 gives "2
        // hour 15 min ".
        String duration = ((questionPaper.getDuration()/60)+" hour "+(questionPaper.getDuration()%60)+" min ");
        tv_duration.setText(duration);
        tv_pass_max_marks.setText(questionPaper.getPassing_marks()+"/"+questionPaper.getMax_marks());

        // Both times are read in the list's timezone; at exactly the end time isAfter is false, so
        // the label still reads "Expiring On".
        if(DateTimeUtil.now(timezone).isAfter(DateTimeUtil.parseDateTime(questionPaper.getEnd_at(),timezone))){
            lbl_expire_on.setText("Expired On");
        }else{
            lbl_expire_on.setText("Expiring On");
        }
    }

    /**
     * Asks the server to validate an attempt on this paper before opening it; the attempt screen
     * starts only when the response passes validateResponseStatus, and it receives the same paper
     * object.
     */
    public void attemptPaper(){
        AppService appService = ServiceLoader.createService(AppService.class);
        appService.attemptValidate(questionPaper.getId(), Util.getAuthorizationKey(this)).enqueue(new DataCallback<JsonObject>(this, true, false) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject json = response.body();
                if (Util.validateResponseStatus(json, QuestionPaperDetailActivity.this)) {
                    Intent intent = new Intent(QuestionPaperDetailActivity.this, QuestionAttemptActivity.class);
                    intent.putExtra("question_paper",questionPaper);
                    startActivity(intent);
                }else if (Util.validateResponseKey(json, "message")) {
                    iOSDialogBuilder builder = new iOSDialogBuilder(QuestionPaperDetailActivity.this);
                    // The dialog is not cancelable, so only its Ok button closes it.
                    builder.setTitle("Time Over!")
                            .setSubtitle(json.get("message").getAsString())
                            .setBoldPositiveLabel(true)
                            .setCancelable(false)
                            .setPositiveListener("Ok", new iOSDialogClickListener() {
                                @Override
                                public void onClick(iOSDialog dialog) {
                                    dialog.dismiss();
                                    return;
                                }
                            })
                            .build()
                            .show();
                }
            }

            @Override
            protected void failure(Response<JsonObject> response) {

            }

            @Override
            protected void failure(Throwable t) {
            }
        });
    }
}
