/*
 * Runs a two-request OTP sign-in against AppService and keeps its result. sendOtp checks the
 * mobile number and shows the OTP field once the server accepts it. verifyOtp re-reads the number,
 * sends it with the OTP and, on a reply with a good status, an authorization key and a student,
 * stores both, records the account through addAccount and hands over to the main screen. Both
 * requests share one progress dialog from BaseActivity and toast any server "message".
 */
package com.seldavio.parents.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.model.Student;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.Constants;
import com.seldavio.parents.util.ContentProvider;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import retrofit2.Response;

/**
 * Signs a parent in with a one-time password: the mobile number gets an OTP, and the checked OTP
 * gives the authorization key and the student. Both are stored, the account joins the stored
 * accounts, and the main screen opens.
 */
public class ESchoolLoginActivity extends BaseActivity {

    EditText mobileView;
    EditText otpView;
    /**
     * Made visible only after a send that passes the status check.
     */
    View otpLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("Login");
        mobileView = findViewById(R.id.mobile);
        otpView = findViewById(R.id.otp);
        otpLayout = findViewById(R.id.otp_layout);

        Button sendOtp = findViewById(R.id.send_otp_button);
        sendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOtp();
            }
        });
        Button verifyOtp = findViewById(R.id.verify_otp_button);
        verifyOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyOtp();
            }
        });
    }

    /**
     * The send button stays on screen after the OTP field appears, so it also resends the OTP.
     */
    private void sendOtp() {
        mobileView.setError(null);
        String mobile = mobileView.getText().toString().trim();
        // Input is trimmed, so a number of only spaces counts as empty and sends nothing.
        if (TextUtils.isEmpty(mobile)) {
            mobileView.setError("Enter Mobile Number");
            mobileView.requestFocus();
            return;
        }
        showProgress(this, "Sending OTP");
        AppService service = ServiceLoader.createService(AppService.class);
        service.sendOtp(mobile).enqueue(new DataCallback<JsonObject>(this, true) {
            @Override
            protected void success(Response<JsonObject> response) {
                hideProgress();
                JsonObject result = response.body();
                if (Util.validateResponseStatus(result, ESchoolLoginActivity.this)) {
                    otpLayout.setVisibility(View.VISIBLE);
                    otpView.requestFocus();
                }
                // Shown whatever the status, so the user sees the server's text both when the OTP
                // went out and when it did not.
                if (Util.validateResponseKey(result, "message")) {
                    Toast.makeText(getApplicationContext(), result.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                hideProgress();
            }

            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * A wrong OTP comes back as an error reply, whose message DataCallback shows.
     */
    private void verifyOtp() {
        otpView.setError(null);
        // Read again here, so editing the number after sending verifies against the edited number.
        final String mobile = mobileView.getText().toString().trim();
        String otp = otpView.getText().toString().trim();
        if (TextUtils.isEmpty(otp)) {
            otpView.setError("Enter OTP");
            otpView.requestFocus();
            return;
        }
        showProgress(this, "Verifying OTP");
        AppService service = ServiceLoader.createService(AppService.class);
        service.verifyOtp(mobile, otp).enqueue(new DataCallback<JsonObject>(this, true) {
            @Override
            protected void success(Response<JsonObject> response) {
                hideProgress();
                JsonObject result = response.body();
                // All three checks must pass; a reply that passes the status check but lacks the
                // key or student falls through to the message toast.
                if (Util.validateResponseStatus(result, ESchoolLoginActivity.this)
                        && Util.validateResponseKey(result, Constants.Login.AUTHORIZATION_KEY)
                        && Util.validateResponseKey(result, Constants.App.STUDENT)) {
                    String authKey = result.get(Constants.Login.AUTHORIZATION_KEY).getAsString();
                    Student student = Util.convert(Util.json(result.get(Constants.App.STUDENT).getAsJsonObject()), Student.class);
                    // The key and student are stored before the next screen opens, since that
                    // screen starts from them.
                    Util.writeObject(ESchoolLoginActivity.this, Constants.Login.AUTHORIZATION_KEY, authKey);
                    Util.writeObject(ESchoolLoginActivity.this, Constants.App.STUDENT, student);
                    addAccount(student.getName(), authKey);

                    // The main screen class is looked up under "eschool", whichever login subclass
                    // is running.
                    startActivity(new Intent(ESchoolLoginActivity.this, ContentProvider.getMainActivity("eschool")));
                    // Finished so that Back from the main screen does not return to the login
                    // form.
                    finish();
                } else if (Util.validateResponseKey(result, "message")) {
                    Toast.makeText(getApplicationContext(), result.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                hideProgress();
            }

            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Appends {name, authorization_key} to the stored accounts. A key that is already there is
     * not added twice.
     */
    private void addAccount(String name, String authKey) {
        // Null when nothing is stored yet, which starts an empty list.
        JsonArray accounts = Util.readObject(JsonArray.class, this, Constants.Cache.PROFILES, null);
        if (accounts == null) {
            accounts = new JsonArray();
        }
        // Entries without a key are passed over. For example, with [{name:"A",
        // authorization_key:"k1"}] stored, adding k1 returns at once, while adding k2 appends a
        // second entry.
        for (JsonElement element : accounts) {
            JsonObject account = element.getAsJsonObject();
            if (Util.validateResponseKey(account, Constants.Login.AUTHORIZATION_KEY)
                    && authKey.equals(account.get(Constants.Login.AUTHORIZATION_KEY).getAsString())) {
                return;
            }
        }
        JsonObject account = new JsonObject();
        account.addProperty("name", name);
        account.addProperty(Constants.Login.AUTHORIZATION_KEY, authKey);
        accounts.add(account);
        // The whole array is written back under the same key.
        Util.writeObject(this, Constants.Cache.PROFILES, accounts);
    }
}
