/*
 * Ties the app to a school's server. If a school with a non-empty host is already saved, it points
 * the base URL and the rebuilt service loader at that host and goes straight to
 * ESchoolLoginActivity. Otherwise it uses the default base URL from resources and asks for a
 * school code. Submitting the code calls verifySchoolCode; on success the returned school is
 * saved, its host becomes the base URL and API root, and login opens.
 */
package com.seldavio.parents.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.model.School;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.Constants;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import retrofit2.Response;

public class SchoolCodeVerificationActivity extends Activity {
    EditText username;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // One request covers all three permissions whenever any one of them is missing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            if (ContextCompat.checkSelfPermission(SchoolCodeVerificationActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(SchoolCodeVerificationActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(SchoolCodeVerificationActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The request code is matched in onRequestPermissionsResult. Denying any of the
                // three permissions closes this screen.
                ActivityCompat.requestPermissions(SchoolCodeVerificationActivity.this,
                        new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        Constants.Requests.READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE);
            }
        }

        // A saved school with a blank or null host is treated as no school, so the code must be
        // entered again.
        School school = Util.getSchool(SchoolCodeVerificationActivity.this);
        if (school != null && school.getHost() != null && school.getHost().trim().length() > 0) {
            Util.setBaseUrl(school.getHost());
            // The API root is the host followed by "/api/", the same form used after verification.
            ServiceLoader.reCreate(SchoolCodeVerificationActivity.this, school.getHost() + "/api/");
            startActivity(new Intent(SchoolCodeVerificationActivity.this, ESchoolLoginActivity.class));
            // finish() does not end onCreate: the layout below is still set and the button wired
            // while the activity closes.
            finish();
        }else{
            // With no saved host, the verification request goes to the default server named in
            // resources.
            Util.setBaseUrl(getString(R.string.base_url));
            ServiceLoader.reCreate(SchoolCodeVerificationActivity.this, getString(R.string.base_url) + "/api/");
        }
        setContentView(R.layout.activity_school_code_verification);
        username = findViewById(R.id.username);

        Button login = findViewById(R.id.sign_in_button);
        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (username.getText().toString() != null) {
                    login();
                }
            }
        });
    }




    /**
     * The code is trimmed, so an empty or whitespace-only entry sets an error on the field and
     * focuses it without any request.
     */
    private void login() {
        username.setError(null);
        View focusView = null;
        boolean cancel = false;
        String userName =username.getText().toString().trim();

        if (TextUtils.isEmpty(userName)) {
            username.setError("Enter School Code");
            focusView = username;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            showProgress("Logging In");
            AppService appService = ServiceLoader.createService(AppService.class);
            // Every outcome, whether clearLoader, either failure callback or success, hides the
            // spinner; hideProgress tolerates repeated calls.
            appService.verifySchoolCode(userName).enqueue(new DataCallback<JsonObject>(this, true) {
                @Override
                public void clearLoader() {
                    hideProgress();
                }

                @Override
                protected void failure(Response<JsonObject> response) {
                    hideProgress();
                    // Any failed response is reported as an invalid code, whatever its content.
                    Toast.makeText(getBaseContext(), "Invalid School Code", Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void success(Response<JsonObject> response) {
                    hideProgress();
                    JsonObject loginResult = response.body();
                    if (Util.validateResponseStatus(loginResult, SchoolCodeVerificationActivity.this)) {

                        // The response must carry a "school" object with a host, because both are
                        // used without checks.
                        School school = Util.convert(Util.json(loginResult.get("school").getAsJsonObject()), School.class);
                        // The school is saved first so the next launch takes the shortcut in
                        // onCreate; the base URL and service are then rebuilt so later calls go to
                        // the school's host.
                        Util.setSchool(SchoolCodeVerificationActivity.this, school);
                        Util.setBaseUrl(school.getHost());
                        ServiceLoader.reCreate(SchoolCodeVerificationActivity.this, school.getHost() + "/api/");

                        startActivity(new Intent(SchoolCodeVerificationActivity.this, ESchoolLoginActivity.class));
                        finish();
                    } else {
                        // A rejected code shows the server's message only when the "message" key
                        // exists.
                        if (Util.validateResponseKey(loginResult, "message")) {
                            Toast.makeText(getApplicationContext(), loginResult.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                @Override
                protected void failure(Throwable t) {
                    hideProgress();
                }

            });
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden.
     */
    protected void hideProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * One dialog is created and reused, and only its message changes; it cannot be cancelled, so
     * it stays until a callback hides it.
     */
    protected void showProgress(String msg) {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
        }
        dialog.setMessage(msg);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a spinner still showing when the screen closes.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Constants.Requests.READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE:
                // All three results must be granted, in the order the permissions were requested;
                // an empty result array also counts as a refusal.
                if (!(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(SchoolCodeVerificationActivity.this, "Please give proper permissions to access application.", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }


}
