/*
 * A form for sending a help request with a title, a type picked from a radio group and a
 * description. The submit button checks the title, the type label and then the description, and
 * shows a toast for the first one that is empty. saveHelp then posts the three values with the
 * authorization key. On success it clears the fields, shows the server's message and closes the
 * screen.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class CreateNewHelpActivity extends BaseActivity {

    private RadioGroup radioHelpGroup;
    private RadioButton radioHelpButton;
    private TextView objectLbl;
    private EditText editDescription;
    private EditText editTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_help);
        objectLbl = findViewById(R.id.txt_title_lbl);
        this.radioHelpGroup = findViewById(R.id.radioHelp);
        // Holds the button checked when the screen is created; the click check reads this button's
        // label, while saveHelp looks up the button checked at submit time.
        radioHelpButton = findViewById(radioHelpGroup.getCheckedRadioButtonId());
        editTitle = findViewById(R.id.text_title);
        editDescription = findViewById(R.id.text_description);
        Button btn = findViewById(R.id.submit_help_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is trimmed first, so a title made only of spaces counts as empty.
                if(editTitle.getText().toString().trim().length()>0 && editTitle.getText()!=null){
                    if(radioHelpButton.getText().toString().trim().length()>0 && radioHelpButton.getText()!=null) {
                        if(editDescription.getText().toString().trim().length()>0 && editDescription.getText()!=null) {
                            saveHelp();
                        }else{
                            Toast.makeText(CreateNewHelpActivity.this, "Please Enter Some Description", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(CreateNewHelpActivity.this, "Please Select Type", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(CreateNewHelpActivity.this, "Please Enter Title", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void saveHelp(){
        // Reads the selection at submit time, so a change made after onCreate is the one sent.
        int selectedId = radioHelpGroup.getCheckedRadioButtonId();

        // find the radiobutton by returned id
        radioHelpButton = findViewById(selectedId);
        // The type is sent as the lower-cased button label; for example, a label "Complaint" is
        // sent as "complaint".
        String help_type=radioHelpButton.getText().toString().toLowerCase();
        AppService service =  ServiceLoader.createService(AppService.class);
        Call<JsonObject> call = service.saveHelp(Util.getAuthorizationKey(this),editTitle.getText().toString(),help_type,editDescription.getText().toString());
        call.enqueue(new DataCallback<JsonObject>(this, true, false) {
            @Override
            protected void success(Response<JsonObject> response) {
                // A successful body is expected to carry a "message" key, which is shown before
                // the activity finishes.
                JsonObject payload = response.body();
                editTitle.setText("");
                editDescription.setText("");
                Toast.makeText(CreateNewHelpActivity.this, payload.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                finish();

            }

            // Failures leave the form filled in, so the user can submit it again.
            @Override
            protected void failure(Throwable t) {

            }

            @Override
            protected void failure(Response<JsonObject> response) {

            }
        });
    }
}
