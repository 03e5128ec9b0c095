/*
 * Stand-in for iOSDialogClickListener of the outside iOS-style dialog library
 * (com.gdacciaro.iOSDialog), written here because no registry here serves that library.
 */
package com.gdacciaro.iOSDialog;

/**
 * Called when a button of an iOSDialog is tapped, with that dialog.
 */
public interface iOSDialogClickListener {
    void onClick(iOSDialog dialog);
}
