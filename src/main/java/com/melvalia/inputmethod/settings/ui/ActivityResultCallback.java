/*
 * Facebook share dialog callback that holds the SettingOneActivity it was made for.
 */
package com.melvalia.inputmethod.settings.ui;

import com.facebook.widget.FacebookDialog;

/**
 * Receives the Facebook share dialog's result.
 */
final class ActivityResultCallback implements FacebookDialog.Callback {
    final SettingOneActivity activity;

    ActivityResultCallback(SettingOneActivity activity) {
        this.activity = activity;
    }
}
