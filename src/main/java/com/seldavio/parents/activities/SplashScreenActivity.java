/*
 * Shows the splash layout for three seconds, then opens the login activity that ContentProvider
 * returns for "eschool" and finishes. Bugsnag is started and the application context is stored
 * before the delay begins.
 */
package com.seldavio.parents.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.bugsnag.android.Bugsnag;
import com.seldavio.parents.R;
import com.seldavio.parents.SchoolApplication;
import com.seldavio.parents.util.ContentProvider;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before the login screen opens.
     */
    private static int SPLASH_TIME_OUT = 3000;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bugsnag.start(this);
        setContentView(R.layout.activity_splash_screen);
        SchoolApplication.setContext(getApplicationContext());
    }

    @Override
    protected void onStart() {
        // Runs on every start; onStop cancels the pending launch, so each start opens the login
        // screen once.
        super.onStart();
        executeSplash();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A null token removes every pending callback, including the delayed launch.
        handler.removeCallbacksAndMessages(null);
    }

    private void executeSplash(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SplashScreenActivity.this, ContentProvider.getLoginActivity("eschool"));
                startActivity(i);
                // Finishing keeps the back button from returning to the splash.
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
