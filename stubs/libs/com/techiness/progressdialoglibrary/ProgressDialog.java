/*
 * Stand-in for the progress-dialog library (com.techiness.progressdialoglibrary), which no registry
 * here serves: only the members the app calls. Shows a spinner with a "Loading..." text that the
 * user cannot cancel; theme 2 is the dark one, any other the light one.
 */
package com.techiness.progressdialoglibrary;

import android.content.Context;

public class ProgressDialog {

    private final android.app.ProgressDialog dialog;

    public ProgressDialog(Context context, int theme) {
        dialog = new android.app.ProgressDialog(context, theme == 2
                ? android.R.style.Theme_DeviceDefault_Dialog : android.R.style.Theme_DeviceDefault_Light_Dialog);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
