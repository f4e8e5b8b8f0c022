/*
 * Handles the prompt's positive button: the dialog is closed first, then the activity's rateApp()
 * runs.
 */
package com.melvalia.inputmethod.settings.ui;

import android.content.DialogInterface;

/**
 * Opens the store page to rate the app.
 */
final class PromptUpdateListener implements DialogInterface.OnClickListener {
    final SettingOneActivity activity;

    PromptUpdateListener(SettingOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.rateApp();
    }
}
