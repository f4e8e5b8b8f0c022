package com.melvalia.inputmethod.settings.ui;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.settings.util.DataSaverUtils;

/**
 * Waits until the keyboard is enabled in the system settings, then shows step 1 as done and makes
 * step 2, choosing the keyboard, the current one.
 */
final class SelectStepRunnable implements Runnable {
    static final long POLL_MS = 500;

    final SettingSelectActivity activity;

    SelectStepRunnable(SettingSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!DataSaverUtils.isInputMethodEnabled()) {
            activity.handler.postDelayed(this, POLL_MS);
            return;
        }
        activity.firstButton.setSelectedStatus(1);
        activity.firstButton.setClickable(false);
        activity.secondButton.setTargetStatus(1);
        activity.secondButton.setClickable(true);
        activity.secondButton.requestFocus();
        activity.secondButton.setSetText();
        activity.titleView.setText(R.string.select_inputmethod_title);
    }
}
