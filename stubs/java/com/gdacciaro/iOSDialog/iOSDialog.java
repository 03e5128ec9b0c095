/*
 * Stand-in for iOSDialog of the outside iOS-style dialog library (com.gdacciaro.iOSDialog), written
 * here because no registry here serves that library. Only what the app calls: a plain Android
 * alert dialog whose buttons call their listeners with this dialog.
 */
package com.gdacciaro.iOSDialog;

import android.app.AlertDialog;
import android.graphics.Typeface;

/**
 * A title, a subtitle and up to two buttons. A button only calls its listener; the listener
 * decides whether to dismiss.
 */
public class iOSDialog {
    private final AlertDialog dialog;
    private final boolean boldPositiveLabel;
    private final iOSDialogClickListener positiveListener;
    private final iOSDialogClickListener negativeListener;

    iOSDialog(iOSDialogBuilder builder) {
        boldPositiveLabel = builder.boldPositiveLabel;
        AlertDialog.Builder alert = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setMessage(builder.subtitle)
                .setCancelable(builder.cancelable);
        if (builder.positiveLabel != null)
            alert.setPositiveButton(builder.positiveLabel, null);
        if (builder.negativeLabel != null)
            alert.setNegativeButton(builder.negativeLabel, null);
        dialog = alert.create();
        dialog.setCanceledOnTouchOutside(builder.cancelable);
        positiveListener = builder.positiveListener;
        negativeListener = builder.negativeListener;
    }

    /**
     * The buttons exist once the dialog is shown. They are wired then, so a tap does not close
     * the dialog by itself.
     */
    public void show() {
        dialog.show();
        wire(AlertDialog.BUTTON_POSITIVE, positiveListener);
        wire(AlertDialog.BUTTON_NEGATIVE, negativeListener);
        if (boldPositiveLabel)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT_BOLD);
    }

    private void wire(int which, final iOSDialogClickListener listener) {
        dialog.getButton(which).setOnClickListener(v -> {
            if (listener != null)
                listener.onClick(iOSDialog.this);
        });
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
