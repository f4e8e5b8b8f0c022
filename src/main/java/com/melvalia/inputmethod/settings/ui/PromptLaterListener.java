package com.melvalia.inputmethod.settings.ui;

import android.content.DialogInterface;

/**
 * Closes the rating prompt; it comes back after the next interval.
 */
final class PromptLaterListener implements DialogInterface.OnClickListener {
    final SettingOneActivity activity;

    PromptLaterListener(SettingOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
