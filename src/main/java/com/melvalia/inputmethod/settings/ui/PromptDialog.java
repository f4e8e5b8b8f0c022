/*
 * Builds the rating prompt with the app name as its title; the two setters attach its buttons,
 * negative for later and positive for rating, and a button appears only once its setter has been
 * called.
 */
package com.melvalia.inputmethod.settings.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.hitap.inputmethod.indic.R;

/**
 * Asks the user to rate the app now or later.
 */
final class PromptDialog extends AlertDialog {

    PromptDialog(Context context) {
        super(context);
        setTitle(R.string.app_name);
        setMessage(context.getString(R.string.feedback_prompt));
    }

    /**
     * Both setters need to run before show(), since AlertDialog builds its buttons when it is
     * first shown.
     */
    void setLaterListener(DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, getContext().getString(R.string.feedback_later), listener);
    }

    void setUpdateListener(DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.setting_feedback_name_good), listener);
    }
}
