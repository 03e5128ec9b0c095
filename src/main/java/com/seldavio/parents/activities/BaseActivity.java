package com.seldavio.parents.activities;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.seldavio.parents.util.NetworkUtil;

/**
 * Common base of the app's screens: a progress dialog and the connectivity check.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog dialog;

    protected void showProgress(String msg) {
        showProgress(this, msg);
    }

    /**
     * One dialog is reused across calls. It cannot be cancelled, so the user cannot back out while
     * a request is running.
     */
    protected void showProgress(Context context, String msg) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
        }
        dialog.setMessage(msg);
        dialog.show();
    }

    protected void hideProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected boolean isConnectedToInternet() {
        return NetworkUtil.getConnectivityStatusString(this) != 0;
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so a dialog still showing does not leak its window.
        hideProgress();
        super.onDestroy();
    }
}
